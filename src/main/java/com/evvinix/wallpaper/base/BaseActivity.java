/*
 * Gives each subclass a fixed start-up order, so that bound fields are already usable inside
 * initView, and releases those bindings in onDestroy. loadAd asks the shared ad manager for one
 * native express ad. The callbacks go from load to render, and only a view that rendered is added
 * on top of the content. The adView field tracks that view so that a later ad replaces it instead
 * of stacking.
 */
package com.evvinix.wallpaper.base;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evvinix.wallpaper.ad.TTAdManagerHolder;

import java.util.List;

/**
 * Sets the content view from getLayoutId(), binds the views with ButterKnife, then calls initView().
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    private Unbinder unbinder;
    /**
     * The ad shown over the screen; a newer one takes its place.
     */
    private View adView;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding has to follow setContentView because the ids are looked up in the inflated
        // content. initView comes last so that it sees filled fields.
        unbinder = ButterKnife.bind(this);
        initView();
    }

    /**
     * Loads one express ad and shows it over the middle of the screen once it has rendered. The
     * caller's own work goes on whether or not an ad comes.
     */
    protected void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 250)
                .build();
        TTAdManagerHolder.get().createAdNative(this).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "loadAd code=" + code + "," + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result adds nothing and leaves the screen as it is.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Only the first ad is used, in line with the requested count of one.
                ads.get(0).setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.d(TAG, "onRenderFail " + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The earlier ad view is removed from its parent first, so repeated loads
                        // leave just one ad on screen.
                        if (adView != null) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                        adView = view;
                        // addContentView puts the ad in the window's content frame above the
                        // layout, centred by the FrameLayout gravity.
                        addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // unbinder is set in onCreate, so this relies on onCreate having completed. Fields are
        // cleared before the system teardown.
        unbinder.unbind();
        super.onDestroy();
    }
}
