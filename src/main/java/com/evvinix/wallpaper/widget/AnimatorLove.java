/*
 * Adds a heart image at the touch point on a quick double tap and animates it away. The caller
 * passes raw touch events to doLoveAnim, which keeps the times of the last two ACTION_DOWN events
 * in mHits and fires when they are under 500 ms apart. Each heart gets its own ImageView that
 * shares one drawable. The view is added to this layout, driven by an AnimatorSet built from the
 * static linear-animator helpers, and removed when the set ends.
 */
package com.evvinix.wallpaper.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.evvinix.wallpaper.R;

import java.util.Random;

public class AnimatorLove extends RelativeLayout {
    private Context mContext;
    private Drawable loveDrawable;
    /**
     * Rotation angles in degrees. The random pick in doLoveAnim draws indices 0 to 3 of this
     * array.
     */
    float[] angles = {-30, -20, 0, 20, 30};

    public AnimatorLove(Context context) {
        super(context);
        initView(context);
    }

    public AnimatorLove(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimatorLove(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The drawable is loaded once, and every heart ImageView created later shows this same
        // instance.
        loveDrawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_video_liked, context.getTheme());
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Sliding window of ACTION_DOWN uptimes, with the older one at index 0 and the newest at index
     * 1.
     */
    long[] mHits = new long[2];

    public void doLoveAnim(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The shift drops the oldest time. For example, [1000, 1200] becomes [1200, 1200], and
            // the next line sets the last slot to the new time, giving [1200, 1300].
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            // Each press is compared only with the one before it, so presses at 1000, 1200 and
            // 1300 ms fire at 1200 and again at 1300. Because the array starts as zeros, a first
            // press fires only when uptime is still under 500.
            if (mHits[0] > SystemClock.uptimeMillis() - 500) {
                final ImageView iv = new ImageView(mContext);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The view is shifted left by the drawable's minimum width and up by its intrinsic
                // height, measured from the touch point.
                layoutParams.leftMargin = (int) event.getX() - loveDrawable.getMinimumWidth();
                layoutParams.topMargin = (int) event.getY() - loveDrawable.getIntrinsicHeight();
                iv.setImageDrawable(loveDrawable);
                iv.setLayoutParams(layoutParams);
                addView(iv);
                AnimatorSet animatorSet = new AnimatorSet();
                // All parts start together and are staggered only by start delay (in ms). From 0
                // to 100 the heart pops from 2x to 0.9x and fades in. From 150 to 200 it settles
                // to 1.0x. From 400 it rises 600 px over 800, fades out by 700 and grows to 3x by
                // 1100. The rotation has duration 0, so it jumps straight to the chosen tilt.
                animatorSet.play(scale(iv, "scaleX", 2f, 0.9f, 100, 0))
                        .with(scale(iv, "scaleY", 2f, 0.9f, 100, 0))
                                .with(rotation(iv, 0, 0, angles[new Random().nextInt(angles.length - 1)]))
                        .with(alpha(iv, 0.0f, 1f, 100, 0))
                        .with(scale(iv, "scaleX", 0.9f, 1.0f, 50, 150))
                        .with(scale(iv, "scaleY", 0.9f, 1.0f, 50, 150))
                        .with(translationY(iv, 0, -600f, 800, 400))
                        .with(alpha(iv, 1f, 0, 300, 400))
                        .with(scale(iv, "scaleX", 1.0f, 3f, 700, 400))
                        .with(scale(iv, "scaleY", 1.0f, 3f, 700, 400));
                animatorSet.start();
                // The end callback arrives after the set finishes on a later frame, so a listener
                // added just after start() still receives it.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // removeViewInLayout drops the finished heart without requesting a new
                        // layout pass.
                        removeViewInLayout(iv);//动画结束后删除view
                    }
                });
            }
        }
    }

    /**
     * direction is the float property name to animate, such as "scaleX". The delay runs before the
     * duration starts.
     */
    public static ObjectAnimator scale(View target, String direction, float from, float to, long duration, long delay) {
        final ObjectAnimator scale = ObjectAnimator.ofFloat(target, direction, from, to);
        scale.setInterpolator(new LinearInterpolator());
        scale.setStartDelay(delay);
        scale.setDuration(duration);
        return scale;
    }

    public static ObjectAnimator translationX(View target, float from, float to, long duration, long delay) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(target, "translationX", from, to);
        translationX.setInterpolator(new LinearInterpolator());
        translationX.setStartDelay(delay);
        translationX.setDuration(duration);
        return translationX;
    }

    public static ObjectAnimator translationY(View target, float from, float to, long duration, long delay) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(target, "translationY", from, to);
        translationY.setInterpolator(new LinearInterpolator());
        translationY.setStartDelay(delay);
        translationY.setDuration(duration);
        return translationY;
    }

    public static ObjectAnimator alpha(View target, float from, float to, long duration, long delay) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", from, to);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setStartDelay(delay);
        alpha.setDuration(duration);
        return alpha;
    }

    /**
     * With a single value, ObjectAnimator animates from the view's current rotation to that value.
     * The anonymous interpolator returns its input unchanged, which makes it linear.
     */
    public static ObjectAnimator rotation(View view, long duration, long delay, float... values) {
        final ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", values);
        rotation.setDuration(duration);
        rotation.setStartDelay(delay);
        rotation.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float v) {
                return v;
            }
        });
        return rotation;
    }
}
