/*
 * Starts the system live-wallpaper chooser for a given service class. Each engine plays the video
 * at the path stored in preferences on its own surface. The path is read when the surface is
 * created, so a new value takes effect only with a new surface. The player exists from surface
 * creation until surface destruction and follows visibility, pausing when hidden and starting when
 * shown. A failure while opening, preparing or starting releases the player at once, after which
 * visibility changes do nothing.
 */
package com.evvinix.wallpaper.service;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.evvinix.wallpaper.activity.WallpaperDetailActivity;
import com.evvinix.wallpaper.util.SharedPreferencesUtil;

import java.io.IOException;

/**
 * Live wallpaper that plays the video saved under "path", looping and muted, on the wallpaper's
 * surface.
 */
public class VideoLiveWallpaper extends WallpaperService {
    private static final String TAG = "VideoLiveWallpaper";

    /**
     * Asks the system to show this live wallpaper; the answer comes to onActivityResult.
     */
    public static void setToWallPaper(Activity activity) {
        setToWallPaper(activity, VideoLiveWallpaper.class);
    }

    /**
     * Package-private so that VideoLiveWallpaper2 can send the same chooser request naming its own
     * class. The result returns under WallpaperDetailActivity.REQUEST_LIVE_PAPER.
     */
    static void setToWallPaper(Activity activity, Class<? extends WallpaperService> service) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, service));
        activity.startActivityForResult(intent, WallpaperDetailActivity.REQUEST_LIVE_PAPER);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            mediaPlayer = new MediaPlayer();
            // The surface is attached before prepare, so decoded frames draw onto the wallpaper.
            mediaPlayer.setSurface(holder.getSurface());
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0, 0);
            try {
                mediaPlayer.setDataSource(SharedPreferencesUtil.getInstance().getString("path", null));
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "can't play the saved video", e);
                // Releasing here leaves mediaPlayer null, so later onVisibilityChanged calls
                // return early.
                onSurfaceDestroyed(holder);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mediaPlayer == null) {
                return;
            }
            if (visible) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // Nulling after release keeps visibility changes from reaching a released player.
                mediaPlayer = null;
            }
        }
    }
}
