/*
 * A plain stand-in, in stubs/, for the Pangle ad SDK (an ad service, not rebuilt here): no ad
 * network, just enough for the app's code to run. See TTAdManager for what it answers.
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {

    void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
