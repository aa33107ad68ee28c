/*
 * Clips the image view's own drawing to a rounded rectangle the size of the view before the normal
 * image drawing runs.
 */
package com.evvinix.wallpaper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView{
    /**
     * Corner radius in pixels. setRadius does not invalidate, so a new value shows at the next
     * redraw.
     */
    private int radius = 20;
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Clipping happens before super.onDraw, so it affects the image content. The background is
        // drawn earlier by View.draw and is not clipped.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
