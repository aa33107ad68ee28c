/*
 * Draws a thin loading bar. It paints the background color and, while loading, a rectangle
 * centered in the view that widens from the middle 40% of the width to the full width on each
 * cycle, fading as it grows. A repeating ValueAnimator writes the current widening into mValue and
 * mProgress, and onDraw turns them into the rectangle and its alpha. start and stop are posted to
 * the view's queue, so they run in call order after pending layout.
 */
package com.evvinix.wallpaper.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evvinix.wallpaper.R;

public class HorizontalLoadingView extends View {
    /**
     * These are the default size (100 dp by 2 dp) reported by onMeasure unless the parent's spec
     * forces another.
     */
    private final int mWidth = (int) dp2px(getContext(), 100);
    private final int mHeight = (int) dp2px(getContext(), 2);
    /**
     * Length of one widening cycle in milliseconds; it can be overridden by the hlv_duration
     * attribute.
     */
    private int mDuration = 500;
    private int mLoadingColor = 0xaaffffff;//默认进度条颜色
    private int mBackgroundColor = 0x88c2c2c2;//默认背景颜色
    private Paint mLoadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect mRect = new Rect();
    /**
     * mProgress is the fraction of the cycle, from 0 to 1. mValue is the number of pixels added to
     * each side of the center rectangle.
     */
    private float mProgress;
    private int mValue;
    private boolean isLoading = false;
    private ValueAnimator mAnimator;
    private int mInitLeft;
    private int mInitRight;

    public HorizontalLoadingView(Context context) {
        this(context, null);
    }

    public HorizontalLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalLoadingView);
        mLoadingColor = typedArray.getColor(R.styleable.HorizontalLoadingView_hlv_loadingColor, mLoadingColor);
        mBackgroundColor = typedArray.getColor(R.styleable.HorizontalLoadingView_hlv_backgroundColor, mBackgroundColor);
        mDuration = typedArray.getInt(R.styleable.HorizontalLoadingView_hlv_duration, mDuration);
        typedArray.recycle();
        init();
    }

    private void init() {
        mLoadingPaint.setStyle(Paint.Style.FILL);
        mLoadingPaint.setColor(mLoadingColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a width of 300, the initial rectangle runs from 90 to 210, which is the middle 40%.
        mInitLeft = (int) (getWidth() * 0.5f - getWidth() * 0.2f);
        mInitRight = (int) (getWidth() * 0.5f + getWidth() * 0.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the default unless the spec is EXACTLY or an AT_MOST smaller than it.
        setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
        if (isLoading) {
            int currentColor = getProgressColor(mProgress, mLoadingColor);
            // With a width of 300, mValue runs from 0 to 90, so the rectangle grows from 90–210 to
            // 0–300.
            int left = mInitLeft - mValue;
            int right = mInitRight + mValue;
            mLoadingPaint.setColor(currentColor);
            mRect.left = left;
            mRect.top = 0;
            mRect.right = right;
            mRect.bottom = getHeight();
            canvas.drawRect(mRect, mLoadingPaint);
        }
    }


    private int getProgressColor(float progress, int color) {
        // Alpha scales as base × (1.2 − progress). For the default base of 170 (0xaa), that gives
        // 204 at the start and 34 at the end. min caps it at 255 for bright bases.
        progress = 1.2f - progress;
        int alpha = Math.min(255, (int) (Color.alpha(color) * progress));
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 开启
     */
    public void start() {
        //需要在View测量完成或者点击完成再开启动画
        post(new Runnable() {
            @Override
            public void run() {
                // Any running animator is cancelled first, so repeated start calls leave only one
                // cycle running.
                if (mAnimator != null) {
                    mAnimator.cancel();
                    mAnimator = null;
                }
                isLoading = true;
                final int totalX = mInitLeft;
                mAnimator = ValueAnimator.ofInt(0, totalX);
                mAnimator.setDuration(mDuration);
                mAnimator.setRepeatMode(ValueAnimator.RESTART);
                mAnimator.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复模式：循环播放
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mValue = (int) animation.getAnimatedValue();
                        mProgress = mValue / (totalX * 1.0f);
                        // Each update redraws, and onDraw reads the new mValue and mProgress.
                        invalidate();
                    }
                });
                mAnimator.start();
            }
        });


    }

    /**
     * 停止
     */
    public void stop() {
        post(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag and the values makes the next draw paint only the background.
                isLoading = false;
                if (mAnimator != null) {
                    mAnimator.cancel();
                    mAnimator = null;
                }
                mValue = 0;
                mProgress = 0;
                invalidate();
            }
        });


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The endless animator would hold the view and its screen after detach, so it ends here.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public boolean isStart() {
        // This is true only between the run of start's posted task and the run of stop's, since
        // those tasks set and clear mAnimator.
        if (mAnimator != null && mAnimator.isStarted()) {
            return true;
        }
        return false;
    }

    /**********************         Helper            **********************************/
    public static float dp2px(Context context, float dpValue) {
        // Converts dp to pixels using the display density. For example, 2 dp at density 3 gives 6
        // px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
