/*
 * Test helpers for the system side of downloads under Robolectric. The DownloadManager shadow
 * slips a dummy request in before the app's first one, filters query rows by status flags and
 * answers getInt for number columns. count and last report what the app enqueued. finish completes
 * the newest download by copying its URL's content to the destination and then sending the
 * completion broadcast.
 */
package com.evvinix.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * Plays the system's part for Robolectric's DownloadManager shadow.
 */
public final class Downloads {

    /**
     * Robolectric's DownloadManager shadow as the system answers: ids start at 1, a status filter
     * holds, and the cursor reads every number column with getInt too.
     */
    @Implements(DownloadManager.class)
    public static class SystemDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            // The dummy request takes the first id before the app's request is enqueued. count
            // subtracts it again.
            if (getRequestCount() == 0) {
                super.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/id-0")));
            }
            return super.enqueue(request);
        }

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Read by reflection from the Query's private field. A query built without a status
            // filter leaves it null, and then every row passes.
            Integer status = ReflectionHelpers.getField(query, "mStatusFlags");
            return new CursorWrapper(super.query(query)) {
                @Override
                public boolean moveToNext() {
                    while (super.moveToNext()) {
                        // A row is kept when its status shares a bit with the flags. Flags of
                        // STATUS_SUCCESSFUL | STATUS_FAILED keep a successful row and skip a
                        // running one.
                        if (status == null || (status & getInt(getColumnIndex(DownloadManager.COLUMN_STATUS))) != 0) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public int getInt(int column) {
                    // Every column except status is read through getLong and narrowed, so ids and
                    // sizes also come back from getInt. Values beyond int range would wrap.
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }

    /** The number of downloads the app asked for. */
    public static int count() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Subtracting one removes the dummy request, and max keeps the result at 0 before any
        // enqueue.
        return Math.max(0, shadowOf(manager).getRequestCount() - 1);
    }

    public static ShadowDownloadManager.ShadowRequest last() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        long id = -1;
        // Reading to the end leaves id at the last row the query returns, which is taken as the
        // newest download.
        try (Cursor c = manager.query(new DownloadManager.Query())) {
            while (c.moveToNext()) {
                id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
            }
        }
        return shadowOf(shadowOf(manager).getRequest(id));
    }

    /**
     * Ends the last download: on success its file is fetched to the local URI. The progress poll
     * and the download-complete broadcast then run. Returns the local URI.
     */
    public static String finish(int status) throws Exception {
        ShadowDownloadManager.ShadowRequest request = last();
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            File file = new File(request.getDestination().getPath());
            // The destination folder may not exist yet on the test file system, so it is created
            // before the copy.
            file.getParentFile().mkdirs();
            // The request's URL is opened directly, so on success the file holds what that URL
            // serves.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // Total size and bytes so far match the file, so a progress poll sees the download as
            // complete.
            request.setTotalSize(file.length());
            request.setBytesSoFar(file.length());
        }
        request.setStatus(status);
        // The broadcast carries the request's id, which DownloadUtils checks before forwarding to
        // its caller's receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        // Advancing the main looper by 100 ms lets the receivers and any delayed progress poll run
        // before the caller checks results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return request.getDestination().toString();
    }
}
