package com.evvinix.wallpaper.service;

import android.app.Activity;

/**
 * The same live wallpaper under a second name, so that the system sees a change when the video
 * changes.
 */
public class VideoLiveWallpaper2 extends VideoLiveWallpaper {

    public static void setToWallPaper(Activity activity) {
        setToWallPaper(activity, VideoLiveWallpaper2.class);
    }
}
