/*
 * Robolectric tests of the detail screen for still images and avatars. They check how it shows the
 * image, and how set-wallpaper, download and share drive a download through the download manager
 * shadow. A finished download then sets the bitmap, toasts the path or sends a content URI; a
 * failed one lets a tap retry. open, idle and text are shared with VideoDetailTest. open launches
 * the main screen, taps the first content item of a section and builds the activity it started.
 * idle advances the main looper's fake clock.
 */
package com.evvinix.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvinix.wallpaper.Downloads;
import com.evvinix.wallpaper.MainActivityTest;
import com.evvinix.wallpaper.R;
import com.evvinix.wallpaper.TestServer;
import com.evvinix.wallpaper.fragment.bean.CommonBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Downloads.SystemDownloadManager.class)
public class WallpaperDetailActivityTest {
    /**
     * The first wallpaper's file on the stub server; the screen receives it as its url extra and
     * requests it when downloading.
     */
    static final String URL = "http://localhost:" + TestServer.PORT + "/files/1-1.png";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** Taps the first item of a section of the launcher (0 wallpapers, 1 videos, 3 avatars). */
    static WallpaperDetailActivity open(int section) throws Exception {
        Activity main = MainActivityTest.launch();
        RecyclerView list = MainActivityTest.section(main, section, 1);
        // When the first bean carries an ad, the tap goes to position 1 instead of 0.
        int position = MainActivityTest.<CommonBean>items(list).get(0).getAd() == null ? 0 : 1;
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Robolectric records the started intent instead of launching it, so the detail activity
        // is built from that intent and taken through create to resume by setup.
        return Robolectric.buildActivity(WallpaperDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static void idle(long ms) {
        // Runs every task due within the next ms of fake time, moving the clock forward without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(WallpaperDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.set_wallpaper)).getText().toString();
    }

    @Test
    public void imageOpensWithItsBigImage() throws Exception {
        WallpaperDetailActivity activity = open(0);
        assertEquals(URL, activity.getIntent().getStringExtra("url"));
        ImageView big = activity.findViewById(R.id.big_image);
        assertEquals(View.VISIBLE, big.getVisibility());
        // The image loads on a real background thread, so each round sleeps 50 ms of real time and
        // then drains the looper, for up to 100 rounds.
        for (int i = 0; i < 100 && big.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertNotNull(big.getDrawable());
        // An image adds no player view to the frame.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.frame_layout)).getChildCount());
    }

    @Test
    public void setWallpaperDownloadsWithProgressThenSetsTheBitmap() throws Exception {
        WallpaperDetailActivity activity = open(0);
        activity.findViewById(R.id.set_wallpaper).performClick();
        // The click enqueues exactly one request, saved under the last segment of the URL.
        assertEquals(1, Downloads.count());
        ShadowDownloadManager.ShadowRequest request = Downloads.last();
        assertEquals(URL, request.getUri().toString());
        assertEquals("1-1.png", request.getDestination().getLastPathSegment());
        // Sizes past 21 MB, such as a video's.
        request.setTotalSize(120_000_000);
        // 30,000,000 of 120,000,000 bytes is 25%, which the button shows once idle lets the
        // progress update run.
        request.setBytesSoFar(30_000_000);
        idle(100);
        assertEquals("25%", text(activity));

        // On success the bitmap becomes the system wallpaper, a toast confirms it, and the button
        // and progress bar return to their idle state.
        Downloads.finish(DownloadManager.STATUS_SUCCESSFUL);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("设置壁纸", text(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void downloadShowsFinishedOnceAndIsNotFetchedAgain() throws Exception {
        WallpaperDetailActivity activity = open(0);
        activity.findViewById(R.id.download).performClick();
        String local = Downloads.finish(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("下载完成", text(activity));
        // The toast shows the local path that finish returned.
        assertEquals(local, ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.download).performClick();
        // A second tap enqueues nothing, and downloading alone leaves the wallpaper unset.
        assertEquals(1, Downloads.count());
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void shareNeedsTheDownloadThenSendsTheFile() throws Exception {
        WallpaperDetailActivity activity = open(0);
        activity.findViewById(R.id.share).performClick();
        assertEquals("未下载", ShadowToast.getTextOfLatestToast());
        // Before any download, share only toasts and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.download).performClick();
        Downloads.finish(DownloadManager.STATUS_SUCCESSFUL);
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The shared stream is a content URI whose last segment is the download's id.
        assertEquals(String.valueOf(Downloads.last().getId()), stream.getLastPathSegment());
    }

    @Test
    public void avatarOnlyDownloads() throws Exception {
        WallpaperDetailActivity activity = open(3);
        // For avatars, share and download are hidden and the main button reads as download;
        // finishing marks it done without touching the wallpaper.
        assertEquals(View.GONE, activity.findViewById(R.id.share).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.download).getVisibility());
        assertEquals("下载", text(activity));
        activity.findViewById(R.id.set_wallpaper).performClick();
        Downloads.finish(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("下载完成", text(activity));
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void failedDownloadShowsTheFailureAndATapTriesAgain() throws Exception {
        WallpaperDetailActivity activity = open(0);
        activity.findViewById(R.id.set_wallpaper).performClick();
        Downloads.finish(DownloadManager.STATUS_FAILED);
        // A failed download toasts the failure and leaves the wallpaper unset; the next tap
        // enqueues a fresh request, making two.
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        activity.findViewById(R.id.set_wallpaper).performClick();
        assertEquals(2, Downloads.count());
    }

    @Test
    public void loadAdShowsAnAdOverTheScreenAndTheDownloadStillRuns() throws Exception {
        WallpaperDetailActivity activity = open(0);
        activity.findViewById(R.id.set_wallpaper).performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad view is the last child of the content frame, so it draws over the screen while
        // the enqueued download is still counted.
        View ad = content.getChildAt(content.getChildCount() - 1);
        assertEquals("AD", ((TextView) ad).getText().toString());
        assertEquals(1, Downloads.count());
    }
}
