/*
 * Formats a duration in milliseconds as hours-and-minutes text, and looks up an installed app's
 * label or icon by package name through the application's PackageManager.
 */
package com.evvinix.wallpaper.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvinix.wallpaper.MyApp;

public class Utils {

    /**
     * description 返回时长文本
     */
    public static String getTotalTimeStr(long millis) {
        // Integer division truncates to whole minutes: 150,000 ms becomes 2 and gives "2分钟", while
        // 5,400,000 ms becomes 90 and gives "1小时30分钟". Exactly 60 minutes stays "60分钟", because
        // the test is > 60.
        long totalTime = millis / (1000 * 60);
        int minute = (int) totalTime;
        if (minute == 0) {
            return "小于1分钟";
        } else {
            if (totalTime > 60) {
                return (minute / 60) + "小时" + (minute % 60) + "分钟";
            } else {
                return minute + "分钟";
            }
        }
    }


    /**
     * description
     * 根据包名获取应用名称
     * */
    public static String getAppName(Context ctx, String pckName) {
        // Stays null if the package is not found; the getApplicationIcon call discards its result,
        // but it also throws NameNotFoundException for an unknown package.
        String appName = null;
        PackageManager pckMan = MyApp.getInstance().getPackageManager();
        try {
            PackageInfo packageInfo= pckMan.getPackageInfo(pckName,PackageManager.GET_CONFIGURATIONS);
            pckMan.getApplicationIcon(pckName);
            appName = packageInfo.applicationInfo.loadLabel(pckMan).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }


    /**
     * description
     * 根据包名获取应用图标
     * */
    public static Drawable getAppIcon(Context ctx, String pckName) {
        Drawable drawable = null;
        PackageManager pckMan = MyApp.getInstance().getPackageManager();
        try {
            drawable = pckMan.getApplicationIcon(pckName);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gets the platform default app icon, so a drawable is returned
            // even on failure.
            drawable = ContextCompat.getDrawable(MyApp.getInstance(), android.R.drawable.sym_def_app_icon);
            e.printStackTrace();
        }
        return drawable;
    }

}
