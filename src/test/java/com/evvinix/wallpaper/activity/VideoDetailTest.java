/*
 * Robolectric tests of the detail screen opened on a video: its player view and cover, single and
 * double taps on the overlay, and setting a live wallpaper. Each test opens the first content item
 * of the video section through the helpers shared with WallpaperDetailActivityTest. Timed events
 * run when idle advances the fake clock. The player's behaviour comes from the media info
 * registered before each test under the video's URL. Downloads are completed through the Downloads
 * helpers under the configured download manager shadow.
 */
package com.evvinix.wallpaper.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.evvinix.wallpaper.activity.WallpaperDetailActivityTest.idle;
import static com.evvinix.wallpaper.activity.WallpaperDetailActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.yfcommon.videoplayer.player.CacheVideoView;

import com.evvinix.wallpaper.Downloads;
import com.evvinix.wallpaper.R;
import com.evvinix.wallpaper.TestServer;
import com.evvinix.wallpaper.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Downloads.SystemDownloadManager.class)
public class VideoDetailTest {
    /** How long the player prepares, in ms. */
    static final int PREPARING = 5000;
    /**
     * Must equal the url extra the activity gets for the first video, since the media info below
     * is registered under it and the first test asserts the match.
     */
    static final String URL = "http://localhost:" + TestServer.PORT + "/files/4-1.mp4";

    @BeforeClass
    public static void server() throws Exception {
        // Does nothing when another class already started the server or the port already answers.
        TestServer.start();
    }

    /** The host's part: Robolectric's MediaPlayer plays what it has a media info for. */
    @Before
    public void media() {
        // Duration 2000 ms and a preparation delay of PREPARING, so the player reports prepared
        // only after the fake clock moves on by 5000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(2000, PREPARING));
    }

    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and x is fixed at 200; only the action and y vary,
        // and the event goes straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 200, y, 0));
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 400);
        // Only 50 ms pass between down and up, which keeps the gesture a quick tap rather than a
        // press.
        idle(50);
        touch(view, MotionEvent.ACTION_UP, 400);
    }

    @Test
    public void videoPlaysOverItsThumbnailAfterTheLoadingBar() throws Exception {
        WallpaperDetailActivity activity = open(1);
        assertEquals(URL, activity.getIntent().getStringExtra("url"));
        assertTrue(((ViewGroup) activity.findViewById(R.id.frame_layout)).getChildAt(0) instanceof CacheVideoView);
        assertEquals(GONE, activity.findViewById(R.id.big_image).getVisibility());
        View cover = activity.findViewById(R.id.iv_thumb);
        assertEquals(VISIBLE, cover.getVisibility());
        assertEquals(VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());

        // Until preparation ends the cover stays on top; once the 5000 ms pass it is hidden and
        // the video shows.
        idle(PREPARING);
        assertEquals(GONE, cover.getVisibility());
    }

    @Test
    public void singleTapPausesAndResumes() throws Exception {
        WallpaperDetailActivity activity = open(1);
        idle(PREPARING);
        View love = activity.findViewById(R.id.love_layout);
        View pause = activity.findViewById(R.id.iv_pause);
        // A single tap is confirmed once the double-tap timeout has passed.
        tap(love);
        idle(600);
        // The first confirmed tap pauses, shown by the pause icon; the second resumes and hides it
        // again.
        assertEquals(VISIBLE, pause.getVisibility());
        tap(love);
        idle(600);
        assertEquals(GONE, pause.getVisibility());
    }

    @Test
    public void doubleTapFloatsAHeartThatGoesAway() throws Exception {
        WallpaperDetailActivity activity = open(1);
        idle(PREPARING);
        ViewGroup love = activity.findViewById(R.id.love_layout);
        tap(love);
        idle(100);
        // The second down comes 100 ms after the first tap, inside the double-tap window, so the
        // heart is added on the down itself.
        touch(love, MotionEvent.ACTION_DOWN, 400);
        assertEquals(1, love.getChildCount());
        touch(love, MotionEvent.ACTION_UP, 400);
        // 1500 ms lets the heart's animation finish and remove it, and the pause icon stays hidden
        // because the double tap did not pause.
        idle(1500);
        assertEquals(0, love.getChildCount());
        assertEquals(GONE, activity.findViewById(R.id.iv_pause).getVisibility());
    }

    @Test
    public void setWallpaperSavesThePathAndSwitchesLiveWallpaperService() throws Exception {
        WallpaperDetailActivity activity = open(1);
        activity.findViewById(R.id.set_wallpaper).performClick();
        // Completes the pending download; the local path it returns is what the activity stores
        // under "path".
        String local = Downloads.finish(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(local, SharedPreferencesUtil.getInstance().getString("path", null));
        // The activity asks for the live wallpaper picker with its request code, naming SERVICE_2
        // for the first video.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperDetailActivity.REQUEST_LIVE_PAPER, request.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, request.intent.getAction());
        ComponentName service = request.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(WallpaperDetailActivity.SERVICE_2, service.getClassName());

        // The system shows it and answers.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // The permission is granted first so setWallpaperComponent is allowed, and the component
        // is set before the result is delivered.
        WallpaperManager.getInstance(activity).setWallpaperComponent(service);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        // On RESULT_OK the chosen service is saved under "service".
        assertEquals(WallpaperDetailActivity.SERVICE_2, SharedPreferencesUtil.getInstance().getString("service", null));

        // The next video asks for the other service.
        activity.findViewById(R.id.set_wallpaper).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        service = request.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // With SERVICE_2 saved, the next request switches to SERVICE_1.
        assertEquals(WallpaperDetailActivity.SERVICE_1, service.getClassName());
        // Still one download: the second click reuses the finished file and enqueues no new
        // request.
        assertEquals(1, Downloads.count());
    }
}
