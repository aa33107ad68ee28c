/*
 * Computes per-cell offsets from the grid's span count and each cell's adapter position. It then
 * paints every child's decorated bounds in one colour before the cells draw, so the colour stays
 * visible only in the offsets. The Builder gathers spans, a colour resolved from a resource
 * through its Context, and whether the last row keeps its gap. build passes these into final
 * fields.
 */
package com.evvinix.wallpaper.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves horizontalSpan between the columns and verticalSpan under each row of a grid, and fills
 * those gaps with the colour. Without the last line, the last row has no gap under it.
 */
public class GridItemDividerDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    private GridItemDividerDecoration(Builder builder) {
        horizontalSpan = builder.horizontalSpan;
        verticalSpan = builder.verticalSpan;
        showLastLine = builder.showLastLine;
        paint.setColor(builder.color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any layout manager other than a GridLayoutManager counts as one column. Then left is 0
        // and right is horizontalSpan minus horizontalSpan, so only vertical gaps remain.
        int spanCount = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int column = position % spanCount;
        // Each column gives up the same width, so the cells stay equal.
        outRect.left = column * horizontalSpan / spanCount;
        // Example with 3 columns and horizontalSpan 30: column 0 gets left 0 and right 20, column
        // 1 gets 10 and 10, column 2 gets 20 and 0. Each cell gives up 20, and each gap between
        // neighbours adds up to 30.
        outRect.right = horizontalSpan - (column + 1) * horizontalSpan / spanCount;
        // Compares row numbers, assuming each item takes one column. With 3 columns and 7 items,
        // item 6 is in row 6/3 = 2, which equals (7-1)/3, while items 0 to 5 are in rows 0 and 1.
        boolean lastRow = position / spanCount == (count - 1) / spanCount;
        outRect.bottom = lastRow && !showLastLine ? 0 : verticalSpan;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The cells are drawn over this, so only the gaps keep the colour.
        for (int i = 0; i < parent.getChildCount(); i++) {
            // getDecoratedBoundsWithMargins includes the offsets set in getItemOffsets, so the
            // rectangle covers the cell plus its gaps.
            parent.getDecoratedBoundsWithMargins(parent.getChildAt(i), bounds);
            c.drawRect(bounds, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int horizontalSpan;
        private int verticalSpan;
        /**
         * Without setColorResource the paint is transparent, so the gaps show whatever lies behind
         * the list.
         */
        private int color = Color.TRANSPARENT;
        /**
         * The last row keeps its bottom gap unless setShowLastLine(false) is called. Spans left
         * unset stay 0.
         */
        private boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHorizontalSpan(int horizontalSpan) {
            this.horizontalSpan = horizontalSpan;
            return this;
        }

        public Builder setVerticalSpan(int verticalSpan) {
            this.verticalSpan = verticalSpan;
            return this;
        }

        public Builder setColorResource(@ColorRes int resource) {
            this.color = ContextCompat.getColor(context, resource);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public GridItemDividerDecoration build() {
            return new GridItemDividerDecoration(this);
        }
    }
}
