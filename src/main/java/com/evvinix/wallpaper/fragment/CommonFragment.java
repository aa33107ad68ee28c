/*
 * Shows a paged grid of wallpapers for one category and type, with ad cells mixed into the pages.
 * initData observes the view model's page stream and starts an ad request. The ad callback asks
 * the view model for the next page whether the request succeeds or fails, and any ads received
 * wait in adList until a page arrives, then go into it at random positions. Scrolling near the end
 * repeats this ad-then-page cycle, and the loading flag keeps one cycle going at a time until the
 * observer appends a page. Tapping a cell opens WallpaperDetailActivity with the cell's URLs and
 * the type.
 */
package com.evvinix.wallpaper.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvinix.wallpaper.MyApp;
import com.evvinix.wallpaper.R;
import com.evvinix.wallpaper.activity.WallpaperDetailActivity;
import com.evvinix.wallpaper.ad.TTAdManagerHolder;
import com.evvinix.wallpaper.base.BaseFragment;
import com.evvinix.wallpaper.base.GridItemDividerDecoration;
import com.evvinix.wallpaper.fragment.bean.CommonBean;
import com.evvinix.wallpaper.fragment.viewmodel.CommonViewModel;
import com.evvinix.wallpaper.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
	private static final String ARG_COLUMN_COUNT = "column-count";
	private static final String ARG_TYPE = "type";
	private static final String ARG_CATEGORY = "category";
	private static final String TAG = CommonFragment.class.getSimpleName();

	/**
	 * These defaults apply only when the fragment has no arguments. With arguments, a missing key
	 * reads as 0.
	 */
	private int mColumnCount = 3;
	private int mType = 0;
	private int mCategory = 0;
	List<CommonBean> list = new ArrayList<>();
	/**
	 * Holds the ads that arrived since the last page. It is emptied when a page takes them.
	 */
	List<CommonBean> adList = new ArrayList<>();

	CommonViewModel mViewModel;
	CommonItemAdapter mAdapter;

	/**
	 * Set when a near-end scroll starts an ad-then-page request. The observer clears it when it
	 * appends the next page.
	 */
	private boolean loading;
	/**
	 * The page appended last. The view model keeps it and hands it again to a new view's observer.
	 */
	private List<CommonBean> lastPage;
	//The AdNative object at the external call advertisement loading operation provides access to the API.
	private TTAdNative mTTAdNative;

	public CommonFragment() {
	}

	public static CommonFragment newInstance(int columnCount, int type, int category) {
		CommonFragment fragment = new CommonFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, columnCount);
		args.putInt(ARG_TYPE, type);
		args.putInt(ARG_CATEGORY, category);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
			mType = getArguments().getInt(ARG_TYPE);
			mCategory = getArguments().getInt(ARG_CATEGORY);
		}
		TTAdManager ttAdManager = TTAdManagerHolder.get();
		// Created here so that loadExpressAd, which initData calls, already has an ad loader.
		mTTAdNative = ttAdManager.createAdNative(MyApp.getInstance());
	}

	RecyclerView recyclerView;
	GridLayoutManager gridLayoutManager;


	@Override
	protected void initView(View view) {
		mAdapter = new CommonItemAdapter(list);
		if (view instanceof RecyclerView) {
			Context context = view.getContext();
			recyclerView = (RecyclerView) view;
			// One column or fewer gets a plain list with no divider and no scroll listener, so
			// only the first page is requested.
			if (mColumnCount <= 1) {
				recyclerView.setLayoutManager(new LinearLayoutManager(context));
			} else {
				gridLayoutManager = new GridLayoutManager(context, mColumnCount);
				recyclerView.setLayoutManager(gridLayoutManager);
				GridItemDividerDecoration decoration = new GridItemDividerDecoration.Builder(MyApp.getInstance())
				.setHorizontalSpan(UIUtils.dp2px(MyApp.getInstance(), 5))
				.setVerticalSpan(UIUtils.dp2px(MyApp.getInstance(), 5))
				.setColorResource(R.color.white)
				.setShowLastLine(false)
				.build();

				recyclerView.addItemDecoration(decoration);
				// 滑动到接近底部时加载广告和下一页数据
				recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						int itemCount = gridLayoutManager.getItemCount();
						int lastVisiblePosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
						// Fires when the last fully visible position is one of the final two. With
						// 30 items, that means position 28 or 29; lists of three items or fewer
						// never trigger it.
						if (itemCount > 3 && lastVisiblePosition > itemCount - 3) {
							if (!loading) {
								Log.d("initView", "loading");
								loading = true;
								loadExpressAd();
							}
						}
					}
				});
			}
			recyclerView.setAdapter(mAdapter);
			mAdapter.setOnItemClickListener((adapter, view1, position) -> {
				CommonBean bean = (CommonBean) adapter.getItem(position);

				Intent intent = new Intent(getActivity(), WallpaperDetailActivity.class);
				intent.putExtra("url", bean.getUrl());
				intent.putExtra("thumbnail", bean.getThumbnail());
				intent.putExtra("type", mType);
				startActivity(intent);
			});
		}
	}

	@Override
	protected void initData() {
		mViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
		mViewModel.getCommonListData().observe(getViewLifecycleOwner(), models -> {
			// Without this check, the page the view model sends again to a new view's observer
			// would be appended a second time to list, which outlives the view.
			if (models == lastPage) {
				return;
			}
			lastPage = models;
			if (adList.size() > 0) {
				int size = models.size();
				for (CommonBean bean : adList) {
					// The first ad goes in at floor(random × size). With a 20-item page and random
					// 0.5, it lands at index 10; an empty page gets it at index 0. Ads are
					// inserted into the delivered page itself, and lastPage still refers to that
					// same list.
					models.add((int) (Math.random() * models.size()) + size - models.size(), bean);
				}
				adList.clear();
			}
			// Each page, with its ads, is appended after the items already shown.
			list.addAll(list.size(), models);
			mAdapter.notifyDataSetChanged();
			// Clearing the flag here lets the next near-end scroll start another request.
			loading = false;
		});

		// The first page is requested only from the ad callback, so it waits until the ad request
		// has finished, whether it succeeded or failed.
		loadExpressAd();
	}

	private void loadExpressAd() {
		AdSlot adSlot = new AdSlot.Builder()
		.setCodeId("YOUR_AD_CODE_ID") // 广告id
		.setSupportDeepLink(true)
		.setAdCount(1)
		.setExpressViewAcceptedSize(100, 300)
		.build();

		// 调用 loadNativeExpressAd 方法进行加载，结束后再加载壁纸数据
		mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.d(TAG, "loadExpressAd code=" + code + "," + message);
				// A failed ad request still loads the page, just without ads.
				mViewModel.loadData(mCategory, mType);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// The page is requested before these ads are stored. They join this page only if
				// the page is delivered after this callback returns; otherwise they wait in adList
				// for the next page.
				mViewModel.loadData(mCategory, mType);
				if (ads == null || ads.isEmpty()) {
					Log.d(TAG, "on FeedAdLoaded: ad is null!");
					return;
				}
				for (TTNativeExpressAd ad : ads) {
					// Each ad is wrapped in a CommonBean so it can sit in the same list as the
					// wallpapers. The adapter tells the two apart by getAd().
					adList.add(CommonBean.build(ad, ad.getImageMode()));
				}
				Log.d(TAG, "loadExpressAd ads=" + ads.size());
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_picture_list;
	}

	@Override
	public void onLoadMoreRequested() {

	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

	}
}
