/*
 * Helpers for screen measurement and display: px/dp conversion, real display height, status bar
 * height, hiding the navigation UI and detecting notched screens. hasNotchScreen ORs several
 * checks, each of which queries a device-specific system property, class or feature through
 * reflection or the package manager and swallows failures, so an unsupported device reads as
 * having no notch. The last check asks the platform for a display cutout on API 28 and above.
 * getHeight combines these: it hides navigation, takes the real height, subtracts the status bar
 * on notched screens and returns dp.
 */
package com.evvinix.wallpaper.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import cn.yfcommon.videoplayer.util.PlayerUtils;

import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UIUtils {

    public final static int VIVO_FILLET = 0x00000008;
    /**
     * Flag passed to isFeatureSupport in hasNotchAtVivo.
     */
    public final static int VIVO_NOTCH = 0x00000020;

    public static int getVideoNeedMargin(Activity activity) {
        int screenWidth = PlayerUtils.getScreenWidth(activity, false);
        int screenHeight = PlayerUtils.getScreenHeight(activity, false);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(activity);
        float screenRate = (screenWidth * 1.0f) / (screenHeight * 1.0f);
        // Only screens narrower than 9:16 with a width of 1440, 1080 or 720 px get a margin: the
        // height beyond a 16:9 area at that width, minus the status bar. Example: 1080x2340 with
        // an 80 px status bar gives a ratio of 0.4615 < 0.5625, so the margin is 2340 - 1920 - 80
        // = 340; any other case returns 0.
        if (screenRate < 9f / 16f) {
            if(screenWidth == 1440){
                //适配2K，QHD显示器
                return screenHeight - 2560 - statusBarHeight;
            }else if(screenWidth == 1080){
                //适配FHD显示器
                return screenHeight - 1920 - statusBarHeight;
            }else if(screenWidth == 720){
                //适配HD显示器
                return screenHeight - 1280 - statusBarHeight;
            }else{
                return 0;
            }
        }
        return 0;
    }

    public static float getScreenWidthPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    // 获得带导航栏的全屏高度
    public static float getHeight(Activity activity) {
        // Runs hideBottomUIMenu first; the height itself comes from real display metrics, so it
        // includes the system bar areas either way.
        hideBottomUIMenu(activity);
        int height = getRealHeight(activity);
        if (hasNotchScreen(activity)) {
            float usableHeight = height - getStatusBarHeight(activity);//实际屏幕高度 - 状态栏高度 = 可用高度
            return px2dip(activity, usableHeight);
        }
        return px2dip(activity, height);
    }

    public static void hideBottomUIMenu(Activity activity) {
        if (activity == null) return;
        //隐藏虚拟按键，并且全屏
        try {
            // From API 12 to 18, only the hide-navigation flag is set; API 19 and later add the
            // stable, full-screen layout flags, immersive mode and translucent navigation.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                View v = activity.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// for new api versions.

                View decorView = activity.getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
                decorView.setSystemUiVisibility(uiOptions);

                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getRealHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics, available from API 17, includes the system decoration areas; older
        // versions fall back to getMetrics, which excludes them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            display.getRealMetrics(dm);
        else display.getMetrics(dm);
        return dm.heightPixels;
    }

    public static float getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform status_bar_height dimension by name and returns 0 if it is not
        // found.
        int resourceId = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int px2dip(Context context, float pxValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        // Guards against dividing by a non-positive density. Example: 300 px at density 2.75 gives
        // 109.09 + 0.5, truncated to 109 dp.
        if (density <= 0) density = 1;
        return (int) (pxValue / density + 0.5f);
    }

    public static boolean hasNotchScreen(Activity activity) {
        // The OR short-circuits, so each later check runs only when every earlier one returned
        // false; the first passes if the system property reads 1.
        return getInt("ro.miui.notch", activity) == 1
                || hasNotchAtHuawei(activity)
                || hasNotchAtOPPO(activity)
                || hasNotchAtVivo(activity)
                || isAndroidPHasNotch(activity);
    }

    /**
     * Android P 刘海屏判断
     *
     * @return true 表示刘海屏
     */
    public static boolean isAndroidPHasNotch(Activity activity) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Class<?> windowInsetsClass = Class.forName("android.view.WindowInsets");
                Method getDisplayCutoutMethod = windowInsetsClass.getMethod("getDisplayCutout");
                // Calls getDisplayCutout reflectively on the decor view's root insets, and any
                // non-null cutout counts as a notch. If the insets are null, invoke throws
                // NullPointerException, which is caught, so the result is false.
                Object windowInsets = getDisplayCutoutMethod.invoke(activity.getWindow().getDecorView().getRootWindowInsets());
                if (windowInsets != null) {
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static int getInt(String key, Activity activity) {
        int result = 0;
        // The property is read only when isMiui finds its build class; otherwise the result stays
        // 0.
        if (isMiui()) {//小米刘海屏
            try {
                ClassLoader classLoader = activity.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("unchecked")
                Method get = SystemProperties.getMethod("getInt", String.class, int.class);
                try {
                    //参数
                    Object[] parameters = new Object[]{key, 0};
                    try {
                        // SystemProperties.getInt is static, so the first invoke argument is
                        // ignored; 0 is the default when the key is unset.
                        result = (Integer) get.invoke(SystemProperties, parameters);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 华为刘海屏判断
     *
     * @return true 表示刘海屏
     */
    public static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // A missing class, a missing method or any other Throwable leaves ret false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * VIVO刘海屏判断
     *
     * @return true 表示刘海屏
     */
    public static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Invokes the static isFeatureSupport with VIVO_NOTCH; any failure leaves ret false.
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * OPPO刘海屏判断
     *
     * @return true 表示刘海屏
     */
    public static boolean hasNotchAtOPPO(Context context) {
        // The feature name goes through getKllkDecryptString before the package manager checks it
        // as a system feature.
        String trimDecryptString = getKllkDecryptString("com.kllk.feature.screen.heteromorphism");
        return context.getPackageManager().hasSystemFeature(trimDecryptString);
    }


    public static boolean isMiui() {
        try {
            // Only the class's existence matters; Class.forName throws rather than returning null,
            // so any failure returns false.
            final Class<?> clazz = Class.forName("miui.os.Build");
            if (clazz != null) {
                return true;
            }
        } catch (final Exception e) {
        }
        return false;
    }

    /**
     * 将字符串中的KLLK/kllk替换为OPPO/oppo
     *
     * @return 替换后的字符串，不含KLLK/kllk时返回空字符串
     */
    public static String getKllkDecryptString(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return "";
        }
        String decryptResult = "";

        // The uppercase marker is checked first, so a string holding both forms has only its
        // uppercase ones replaced; empty input or a string with neither form returns "".
        if (pwd.contains("KLLK")) {
            decryptResult = pwd.replace("KLLK", "OPPO");
        } else if (pwd.contains("kllk")) {
            decryptResult = pwd.replace("kllk", "oppo");
        }
        return decryptResult;
    }

    public static void setShowOnLocked(Activity activity) {
        if (activity == null) return;
        try {
            // Lets the window show over the lock screen and turn the screen on; any failure is
            // ignored.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Throwable e) {
        }
    }

    public static int dp2px(Context context, double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; 10 dp at
        // density 3.0 gives 30 px.
        return (int) (dpValue * scale + 0.5);
    }
}
