package com.evvinix.wallpaper.ad;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evvinix.wallpaper.MyApp;
import com.evvinix.wallpaper.R;

/**
 * Sets the ad SDK up once for the app and hands out its manager.
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            TTAdSdk.init(MyApp.getInstance(), new TTAdConfig.Builder()
                    .appId("YOUR_APP_ID")
                    .appName(MyApp.getInstance().getString(R.string.app_name))
                    .build());
            sInit = true;
        }
        return TTAdSdk.getAdManager();
    }
}
