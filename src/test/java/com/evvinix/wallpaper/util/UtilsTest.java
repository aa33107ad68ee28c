/*
 * Robolectric tests of the util helpers: unit and screen-size conversions on fixed device
 * qualifiers, notch detection by system feature or display cutout, and external storage paths and
 * free space on shadowed storage. They also cover toasts with and without a context, and duration,
 * app name and icon lookups. Each test builds what it needs, a plain AppCompatActivity or the
 * application instance, and sets shadow state before calling the helper.
 */
package com.evvinix.wallpaper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;

import androidx.appcompat.app.AppCompatActivity;

import com.evvinix.wallpaper.MyApp;
import com.gyf.immersionbar.ImmersionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    static Activity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void uiUtilsConvertUnitsAndLeaveRoomUnderTallVideos() {
        Activity activity = activity();
        // xxhdpi has density 3: 1.5 dp is 4.5 px, which comes out as 5, and 100 px is 33.3 dp,
        // which comes out as 33.
        assertEquals(5, UIUtils.dp2px(activity, 1.5));
        assertEquals(33, UIUtils.px2dip(activity, 100));
        // 360 dp at density 3 is 1080 px.
        assertEquals(1080f, UIUtils.getScreenWidthPx(activity), 0f);
        // 1080 x 2340: the room left under a full-width 16:9 area and the status bar.
        assertEquals(2340 - 1920 - (int) ImmersionBar.getStatusBarHeight(activity), UIUtils.getVideoNeedMargin(activity));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void noVideoMarginOnA16by9Screen() {
        // 640 dp at density 3 is 1920 px, exactly the 16:9 height for 1080 px, so nothing is left
        // once the status bar is taken off and the margin comes out as 0.
        assertEquals(0, UIUtils.getVideoNeedMargin(activity()));
    }

    @Test
    public void notchCheckFindsTheHiddenScreenFeatureOrADisplayCutout() {
        Activity activity = activity();
        assertFalse(UIUtils.hasNotchScreen(activity));
        String feature = UIUtils.getKllkDecryptString("com.kllk.feature.screen.heteromorphism");
        // Turning the feature on makes the check true without any cutout.
        shadowOf(activity.getPackageManager()).setSystemFeature(feature, true);
        assertTrue(UIUtils.hasNotchScreen(activity));

        shadowOf(activity.getPackageManager()).setSystemFeature(feature, false);
        // The system reports a cutout at the top to the window.
        InsetsController insets = activity.getWindow().getDecorView().getViewRootImpl().getInsetsController();
        // A copy of the controller's state gets an 80 px cutout at the top, and the window reports
        // it once the looper runs.
        InsetsState state = new InsetsState(insets.getState(), true);
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(500, 0, 580, 80), null, null));
        insets.onStateChanged(state);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UIUtils.hasNotchScreen(activity));
    }

    @Test
    public void sdCardPathsAndCapacity() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(SDCardUtils.isMounted());
        assertEquals(SDCardUtils.getSDCardRootPath() + File.separator, SDCardUtils.getSDCardPath());
        assertEquals(SDCardUtils.getSDCardRootPath(), SDCardUtils.sdCardIsAvailable());

        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // 1000 blocks, 250 free and 250 available, with the shadow's 4096-byte blocks: 4,096,000
        // bytes in total and 750 blocks used.
        ShadowStatFs.registerStats(root, 1000, 250, 250);
        SDCardUtils.DiskStat stat = SDCardUtils.getDiskCapacity(root.getPath());
        assertEquals(4096L * 1000, stat.total);
        assertEquals(4096L * 750, stat.used);
        // Available is 4096 * 250 = 1,024,000 bytes. A size counts as enough only while it stays
        // more than 100 bytes below that, so 1,023,899 passes and 1,023,900 fails. The no-argument
        // form asks for more than this.
        assertFalse(SDCardUtils.isEnough());
        assertTrue(SDCardUtils.isEnough(4096L * 250 - 101));
        assertFalse(SDCardUtils.isEnough(4096L * 250 - 100));
        // An empty or nonexistent path yields no stats.
        assertNull(SDCardUtils.getDiskCapacity(""));
        assertNull(SDCardUtils.getDiskCapacity(new File(root, "missing").getPath()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Without mounted storage the root path is empty and the API path is null.
        assertEquals("", SDCardUtils.sdCardIsAvailable());
        assertNull(SDCardUtils.getSDPathBySDKApi());
    }

    @Test
    public void toastShowsAndWithoutContextReusesTheLastOne() {
        Context context = MyApp.getInstance();
        // reset clears the remembered toast, so a null context shows nothing; once a toast has
        // been shown, a null context still shows the new text.
        TToast.reset();
        TToast.show(null, "nothing");
        assertNull(ShadowToast.getLatestToast());
        TToast.show(context, "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        TToast.show(null, "再次");
        assertEquals("再次", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void durationTextAndAppNameAndIcon() {
        // 59,999 ms is under a minute, exactly 60 minutes stays in minutes, and 125 minutes
        // becomes 2 hours 5 minutes.
        assertEquals("小于1分钟", Utils.getTotalTimeStr(59_999));
        assertEquals("60分钟", Utils.getTotalTimeStr(60 * 60_000));
        assertEquals("2小时5分钟", Utils.getTotalTimeStr(125 * 60_000));
        Context context = MyApp.getInstance();
        shadowOf(context.getPackageManager()).setApplicationIcon(context.getPackageName(), new ColorDrawable());
        assertEquals("壁纸", Utils.getAppName(context, context.getPackageName()));
        // An unknown package has no name, yet an icon still comes back.
        assertNull(Utils.getAppName(context, "no.such.app"));
        assertNotNull(Utils.getAppIcon(context, "no.such.app"));
    }
}
