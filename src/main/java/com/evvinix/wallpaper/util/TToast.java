/*
 * Shows short messages through one static Toast built from the application context, and logs the
 * message instead when no Toast is available.
 */
package com.evvinix.wallpaper.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class TToast {

    private static Toast sToast;

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        Toast toast = getToast(context);
        if (toast != null){
            toast.setDuration(duration);
            toast.setText(String.valueOf(msg));
            toast.show();
        }else{
            Log.i("TToast", "toast msg: " + msg);
        }
    }

    private static Toast getToast(Context context) {
        // A null context reuses the last Toast, which is null before the first call and after
        // reset; any non-null context creates a fresh Toast on every call.
        if (context == null) return sToast;
        sToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        return sToast;
    }

    public static void reset() {
        sToast = null;
    }
}
