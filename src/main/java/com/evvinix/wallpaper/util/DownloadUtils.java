package com.evvinix.wallpaper.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.evvinix.wallpaper.MyApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Downloads through the system DownloadManager into the public Pictures folder.
 */
public class DownloadUtils {
    private final Context context;
    private final DownloadManager downloadManager;
    private BroadcastReceiver receiver;
    /**
     * Downloads whose completion goes on to the caller's receiver: those made to set the wallpaper.
     */
    private final Set<Long> forwarded = new HashSet<>();

    public DownloadUtils(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) MyApp.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Registers for the system's download-complete broadcast; the receiver hears of the downloads
     * made with setWallpaper.
     */
    public void setReceiver(BroadcastReceiver target) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (forwarded.remove(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1))) {
                    target.onReceive(context, intent);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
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
     * Enqueues url under its file name and returns the download id.
     */
    public long downloadImg(String url, boolean setWallpaper) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
        long id = downloadManager.enqueue(request);
        if (setWallpaper) {
            forwarded.add(id);
        }
        return id;
    }
}
