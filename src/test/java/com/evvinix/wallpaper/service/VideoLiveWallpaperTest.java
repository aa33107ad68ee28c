/*
 * Checks the live wallpaper engine's player lifecycle under Robolectric. With a video path saved
 * in preferences, creating the surface starts a looping, muted MediaPlayer on that path.
 * Visibility changes pause and resume it, and destroying the surface clears it.
 */
package com.evvinix.wallpaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evvinix.wallpaper.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveWallpaperTest {

    @Test
    public void engineLoopsTheSavedVideoMutedWhileVisible() {
        String path = "file:///sdcard/Pictures/4-1.mp4";
        SharedPreferencesUtil.getInstance().putString("path", path);
        // A preparation delay of 0 lets the player prepare at once, so it is already playing right
        // after the surface is created.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // VideoLiveWallpaper2 is set up and used through the base type; the engine is cast to
        // reach its mediaPlayer field.
        VideoLiveWallpaper service = Robolectric.setupService(VideoLiveWallpaper2.class);
        VideoLiveWallpaper.VideoEngine engine = (VideoLiveWallpaper.VideoEngine) service.onCreateEngine();
        SurfaceHolder holder = new SurfaceView(service).getHolder();

        engine.onSurfaceCreated(holder);
        MediaPlayer player = engine.mediaPlayer;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // A left volume of 0 means the sound is muted.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        engine.onVisibilityChanged(false);
        assertFalse(player.isPlaying());
        engine.onVisibilityChanged(true);
        assertTrue(player.isPlaying());
        engine.onSurfaceDestroyed(holder);
        // Destroying the surface also drops the player reference.
        assertNull(engine.mediaPlayer);
    }
}
