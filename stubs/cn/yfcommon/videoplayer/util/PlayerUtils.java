/*
 * A small working replacement, in stubs/, of the yfcommon video player's PlayerUtils (not served
 * by any registry here), with only the members that the app calls.
 */
package cn.yfcommon.videoplayer.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PlayerUtils {

    /**
     * With isIncludeNav the whole display, else the part the app may draw in.
     */
    public static int getScreenWidth(Context context, boolean isIncludeNav) {
        return metrics(context, isIncludeNav).widthPixels;
    }

    public static int getScreenHeight(Context context, boolean isIncludeNav) {
        return metrics(context, isIncludeNav).heightPixels;
    }

    private static DisplayMetrics metrics(Context context, boolean isIncludeNav) {
        if (!isIncludeNav) {
            return context.getResources().getDisplayMetrics();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
