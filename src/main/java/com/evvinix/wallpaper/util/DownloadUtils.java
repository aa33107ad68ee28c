package com.evvinix.wallpaper.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.evvinix.wallpaper.MyApp;

/**
 * Downloads through the system DownloadManager into the public Pictures folder.
 */
public class DownloadUtils {
    private final Context context;
    private final DownloadManager downloadManager;
    private BroadcastReceiver receiver;

    public DownloadUtils(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) MyApp.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Registers the receiver for the system's download-complete broadcast.
     */
    public void setReceiver(BroadcastReceiver receiver) {
        this.receiver = receiver;
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Enqueues url under its file name and returns the download id. A download made to set the
     * wallpaper shows its notification only while it runs; a plain download keeps it once done.
     */
    public long downloadImg(String url, boolean setWallpaper) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
        request.setNotificationVisibility(setWallpaper ? DownloadManager.Request.VISIBILITY_VISIBLE
                : DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return downloadManager.enqueue(request);
    }
}
