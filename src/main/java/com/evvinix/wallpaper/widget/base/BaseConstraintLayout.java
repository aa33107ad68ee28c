/*
 * Base for views that build their content from one layout resource: each constructor inflates the
 * layout named by getLayoutId into this view and passes the result to initView. Both hooks run
 * inside the superclass constructor, before any subclass field initializers or constructor code.
 */
package com.evvinix.wallpaper.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * desc: 继承自ConstraintLayout的基础布局
 */
public abstract class BaseConstraintLayout extends ConstraintLayout {


    public BaseConstraintLayout(Context context) {
        super(context);
        initialize(context);
    }

    public BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public BaseConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView(View view);


    private void initialize(Context context) {
        // With this view as the root, inflate attaches the layout's children here and returns this
        // view itself, so initView receives the container.
        initView(inflate(getContext(), getLayoutId(), this));
    }

}
