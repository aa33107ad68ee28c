/*
 * Controls a full-screen video player by mapping the play-state codes to the visibility of a cover
 * image, a pause icon, a progress bar and a horizontal loading bar. initView looks up these views
 * from the base class's mControllerView and then forces the idle state. Touches on the heart
 * layout go both to its double-tap heart animation and to a GestureDetector. A confirmed single
 * tap toggles pause and resume through the base class, and a double tap is forwarded to an
 * optional listener.
 */
package com.evvinix.wallpaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.yfcommon.videoplayer.controller.BaseVideoController;
import cn.yfcommon.videoplayer.player.CacheVideoView;

import com.evvinix.wallpaper.R;

public class FullScreenVideoController extends BaseVideoController {

    private HorizontalLoadingView mLoadingView;
    private ProgressBar mProgressBar;
    private ImageView mIvCover, mBtnPlay;
    private AnimatorLove mLoveLayout;
    private GestureDetector mGestureDetector;

    public FullScreenVideoController(@NonNull Context context) {
        super(context);
    }

    public FullScreenVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_full_screen_video_controller;
    }

    /**
     * The state handlers below use these views without null checks, so they rely on this lookup
     * having run.
     */
    @Override
    protected void initView() {
        super.initView();
        mIvCover = mControllerView.findViewById(R.id.iv_thumb);
        mBtnPlay = mControllerView.findViewById(R.id.iv_pause);
        mProgressBar = mControllerView.findViewById(R.id.progress_bar);
        mLoadingView = mControllerView.findViewById(R.id.loading_view);

        mLoveLayout = mControllerView.findViewById(R.id.love_layout);

        mGestureDetector = new GestureDetector(getContext(), new OnDoubleClick());

        // Returning true keeps the rest of each gesture coming to this listener. Both consumers
        // see every event, so one double tap both shows a heart and triggers the double-tap
        // listener.
        mLoveLayout.setOnTouchListener((v, event) -> {
            mLoveLayout.doLoveAnim(event);
            mGestureDetector.onTouchEvent(event);
            return true;
        });

        setPlayState(CacheVideoView.STATE_IDLE);
    }

    public void setBottomMargin(int bottomMargin) {
        // The cast requires the cover's layout params to be MarginLayoutParams; any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mIvCover.getLayoutParams();
        lp.bottomMargin = bottomMargin;
        mIvCover.setLayoutParams(lp);
    }

    /**
     * A code without a case here only reaches super.
     */
    @Override
    public void setPlayState(int playState) {
        // The base class handles the state first, and then the matching handler below updates the
        // views.
        super.setPlayState(playState);
        switch (playState) {
            case CacheVideoView.STATE_IDLE:
                onVideoIdle();
                break;
            case CacheVideoView.STATE_PREPARING:
                onVideoPreparing();
                break;
            case CacheVideoView.STATE_PLAYING:
                onVideoPlaying();
                break;
            case CacheVideoView.STATE_PAUSED:
                onVideoPause();
                break;
            case CacheVideoView.STATE_PLAYBACK_COMPLETED:
                onVideoCompleted();
                break;
            case CacheVideoView.STATE_ERROR:
                onVideoError();
                break;
        }

    }

    @Override
    protected int setProgress() {
        // This returns 0 until a player is attached.
        if (mMediaPlayer == null)
            return 0;

        return (int) mMediaPlayer.getCurrentPosition();

    }

    /**
     * Idle shows the cover and resets the bar to 0 of 100. The loading bar is stopped but stays
     * visible, so its background band still draws.
     */
    public void onVideoIdle() {
        mIvCover.setVisibility(VISIBLE);
        mBtnPlay.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(0);
        if (mLoadingView.isStart()) {
            mLoadingView.stop();
        }
    }

    /**
     * Preparing is the only state that shows and starts the loading bar. Its start is posted, so
     * isStart() stays false until the posted task runs.
     */
    public void onVideoPreparing() {
        mIvCover.setVisibility(VISIBLE);
        mBtnPlay.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
        mLoadingView.start();
    }

    public void onVideoPlaying() {
        mIvCover.setVisibility(GONE);
        mBtnPlay.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
        if (mLoadingView.isStart()) {
            mLoadingView.stop();
        }
    }

    public void onVideoPause() {
        mIvCover.setVisibility(GONE);
        mBtnPlay.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        if (mLoadingView.isStart()) {
            mLoadingView.stop();
        }
    }

    public void onVideoCompleted() {
        mIvCover.setVisibility(GONE);
        mBtnPlay.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        // Progress is set to the full 100 even though the bar is hidden.
        mProgressBar.setProgress(100);
        if (mLoadingView.isStart()) {
            mLoadingView.stop();
        }
    }

    public void onVideoError() {
        // An error shows the same screen as idle.
        onVideoIdle();
    }

    public ImageView getThumb() {
        return mIvCover;
    }

    public void setDoubleClickListener(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    private DoubleClickListener doubleClickListener;

    /**
     * This is an inner class, so it can reach doubleClickListener and doPauseResume. Its return
     * values are ignored because the touch listener always returns true.
     */
    public class OnDoubleClick extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleClickListener != null) {
                doubleClickListener.onDoubleTap();
            }

            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            doPauseResume();
            return false;
        }
    }

    public interface DoubleClickListener {
        void onDoubleTap();
    }
}
