/*
 * Binds the wallpaper grid's cells. Each cell is either a thumbnail loaded with Glide or an ad
 * whose rendered view goes into the cell's frame_layout. For an ad, convert hides the image,
 * detaches the ad's view from any earlier cell and installs listeners. The ad view is added to the
 * container only when the ad reports a successful render. Download-type ads also get a download
 * listener, which only logs when a download starts.
 */
package com.evvinix.wallpaper.fragment;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvinix.wallpaper.MyApp;
import com.evvinix.wallpaper.R;
import com.evvinix.wallpaper.fragment.bean.CommonBean;
import com.evvinix.wallpaper.util.UIUtils;

import java.util.List;

public class CommonItemAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {
	/**
	 * Screen width less 21 dp, set once in the constructor. Each thumbnail gets half of it.
	 */
	float width = 0;
	/**
	 * Holds the ad view from the most recent ad bind.
	 */
	private View view;

	public CommonItemAdapter(@Nullable List<CommonBean> data) {
		super(R.layout.fragment_picture_item, data);
		width = UIUtils.getScreenWidthPx(MyApp.getInstance()) - UIUtils
		.dp2px(MyApp.getInstance().getApplicationContext(), 21);
	}

	@Override
	protected void convert(BaseViewHolder helper, CommonBean item) {
		// When the width is not positive, the cell is left exactly as it was.
		if (width > 0) {
			// Holders are recycled, so an ad from an earlier bind leaves the container first.
			((FrameLayout) helper.getView(R.id.frame_layout)).removeAllViews();
			if (item.getAd() != null) {
				FrameLayout mExpressContainer = helper.getView(R.id.frame_layout);
				// This ad's view is taken and detached from a cell that showed it before. The cast
				// assumes that parent is a FrameLayout.
				view = item.getAd().getExpressAdView();
				if (view != null) {
					FrameLayout parent = (FrameLayout) view.getParent();
					if (parent != null) {
						parent.removeView(view);
					}
				}
				// The listener is set again on every bind. A render success therefore adds the
				// view to the container of the holder that is showing this ad now.
				bindAdListener(item.getAd(), mExpressContainer);
				// Hidden so that only the ad's view shows in the cell.
				helper.getView(R.id.img_view).setVisibility(View.GONE);
			} else {
				ImageView imageView = helper.getView(R.id.img_view);
				// Made visible again because a recycled holder may have hidden it for an ad.
				imageView.setVisibility(View.VISIBLE);
				// For example, 1017 px of usable width gives each thumbnail 508 px.
				imageView.getLayoutParams().width = (int) (width / 2f);
				Log.e("zxh", "url = " + item.getThumbnail());
				Glide.with(MyApp.getInstance())
				.load(item.getThumbnail())
				.placeholder(R.mipmap.default_location_image)
				.into(imageView);
			}
		}
	}

	private void bindAdListener(TTNativeExpressAd ad, FrameLayout mExpressContainer) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
				Log.d(TAG, "广告被点击");
			}

			@Override
			public void onAdShow(View view, int type) {
				Log.d(TAG, "广告展示");
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				Log.d(TAG, "广告展示");

			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				Log.d(TAG, "onRenderSuccess");
				// Adds the rendered view to the container captured when the listener was set.
				// convert emptied that container beforehand.
				mExpressContainer.addView(view);
			}
		});

		// Only download-type ads need a download listener.
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
				Log.d(TAG, "点击开始下载");
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			}

			@Override
			public void onInstalled(String fileName, String appName) {

			}
		});
	}

}
