/*
 * A plain stand-in, in stubs/, for the Pangle ad SDK (an ad service, not rebuilt here): no ad
 * network, just enough for the app's code to run. See TTAdManager for what it answers.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager adManager;

    public static void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager();
    }

    /**
     * Null until init.
     */
    public static TTAdManager getAdManager() {
        return adManager;
    }
}
