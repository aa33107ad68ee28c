/*
 * A small working replacement, in stubs/, of the yfcommon video player's BaseVideoController (not
 * served by any registry here), with only the members that the app calls: it inflates
 * getLayoutId() into mControllerView, calls initView(), and is told each play state.
 */
package cn.yfcommon.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.yfcommon.videoplayer.player.CacheVideoView;

public abstract class BaseVideoController extends FrameLayout {
    protected View mControllerView;
    /**
     * The player this controller lies over; null until CacheVideoView.setVideoController.
     */
    protected CacheVideoView mMediaPlayer;

    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mControllerView = LayoutInflater.from(context).inflate(getLayoutId(), this, false);
        addView(mControllerView);
        initView();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initView() {
    }

    public void setMediaPlayer(CacheVideoView mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    /**
     * Told each play state: 0 idle, 1 preparing, 3 playing, 4 paused, 5 completed, -1 error.
     */
    public void setPlayState(int playState) {
    }

    /**
     * The position of the video in ms, for a controller that shows it.
     */
    protected int setProgress() {
        return 0;
    }

    /**
     * Pauses a playing video and resumes a paused one.
     */
    protected void doPauseResume() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.resume();
        }
    }
}
