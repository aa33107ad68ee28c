/*
 * A plain stand-in, in stubs/, for the Pangle ad SDK (an ad service, not rebuilt here): no ad
 * network, just enough for the app's code to run. See TTAdManager for what it answers.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each express-ad request answers at once with as many ads as the slot asks for, each a plain
 * view with the word AD at the slot's size; without a network connection it answers with an error.
 */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return (adSlot, listener) -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                listener.onError(-8, "network unavailable");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.adCount; i++) {
                TextView view = new TextView(context);
                view.setText("AD");
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.parseColor("#FF9800"));
                view.setLayoutParams(new ViewGroup.LayoutParams(px(context, adSlot.expressViewWidth), px(context, adSlot.expressViewHeight)));
                ads.add(new TTNativeExpressAd(view));
            }
            listener.onNativeExpressAdLoad(ads);
        };
    }

    private static int px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
