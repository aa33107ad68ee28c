/*
 * Shows one settings row with a title, optional right-hand text, a divider line and an arrow icon.
 * The base class inflates the row layout and calls initView while the superclass constructor runs,
 * and initView caches the child views. The three-argument constructor then reads the XML
 * attributes into fields and applies them through updateView. The public setters later change the
 * cached children directly, and they do nothing if a child was not found.
 */
package com.evvinix.wallpaper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinix.wallpaper.R;
import com.evvinix.wallpaper.widget.base.BaseConstraintLayout;

public class SettingItemView extends BaseConstraintLayout {
    private String title;
    private String rightText;
    private boolean showLine;
    private boolean showRightIcon;
    /**
     * These view fields are assigned by initView during the superclass constructor, so they must
     * keep no field initializer, since an initializer would run afterwards and overwrite them.
     */
    private TextView mTvTitle;
    private View mLine;
    private TextView mTvRightText;
    private ImageView mRightIcon;

    /**
     * No attributes are read and updateView is not called here, so only the layout's own defaults
     * apply.
     */
    public SettingItemView(Context context) {
        super(context);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        // By the time this super call returns, the layout is inflated and initView has run, so the
        // child views exist before the attributes below are applied.
        super(context, attrs, defStyleAttr);
        // The line defaults to hidden and the arrow to shown.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        title = ta.getString(R.styleable.SettingItemView_siv_title);
        rightText = ta.getString(R.styleable.SettingItemView_siv_rightText);
        showLine = ta.getBoolean(R.styleable.SettingItemView_siv_showLine, false);
        showRightIcon = ta.getBoolean(R.styleable.SettingItemView_siv_showRightIcon, true);
        // Every attribute read must come before recycle, because the TypedArray cannot be used
        // after it.
        ta.recycle();

        updateView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_item_layout;
    }

    @Override
    protected void initView(View view) {
        if (view == null) {
            return;
        }

        setBackgroundResource(R.drawable.custom_ripple_bg);

        mTvTitle = view.findViewById(R.id.tv_title);
        mLine = view.findViewById(R.id.line);
        mTvRightText = view.findViewById(R.id.tv_right_text);
        mRightIcon = view.findViewById(R.id.iv_arrow);
    }

    private void updateView() {
        // A null or empty title or right text is skipped, leaving whatever text the layout
        // supplies.
        if (mTvTitle != null && !TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }

        if (mTvRightText != null && !TextUtils.isEmpty(rightText)) {
            mTvRightText.setText(rightText);
        }

        if (mLine != null) {
            // INVISIBLE keeps the divider's space in the row, while the arrow below uses GONE and
            // gives up its space.
            mLine.setVisibility(showLine ? VISIBLE : INVISIBLE);
        }

        if (mRightIcon != null) {
            mRightIcon.setVisibility(showRightIcon ? VISIBLE : GONE);
        }
    }


    public void setTitle(String title) {
        // A null or empty title is ignored, so this setter cannot clear the current text.
        if (this.mTvTitle == null || TextUtils.isEmpty(title)) {
            return;
        }

        this.mTvTitle.setText(title);
    }

    public void setRightText(String text) {
        if (mTvRightText == null || TextUtils.isEmpty(text)) {
            return;
        }

        this.mTvRightText.setText(text);
    }

    public void setShowLine(boolean showLine) {
        if (mLine == null) {
            return;
        }
        // Only the view changes here, and the showLine field keeps its constructor value.
        mLine.setVisibility(showLine ? VISIBLE : INVISIBLE);
    }

    public void setShowRightIcon(boolean showRightIcon) {
        if (mRightIcon == null) {
            return;
        }
        mRightIcon.setVisibility(showRightIcon ? VISIBLE : GONE);
    }
}
