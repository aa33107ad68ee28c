/*
 * Shows a grid of wallpaper thumbnails for one category and type, five columns unless the
 * arguments say otherwise. Another page is loaded from the view model whenever the user scrolls
 * near the end. initView builds the layout and the adapter over the fragment's list, and initData
 * observes the view model and requests the first page. The observer appends each new page and
 * clears loading. Tapping a cell opens WallpaperDetailActivity with the cell's URLs and the type.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvinix.wallpaper.MyApp;
import com.evvinix.wallpaper.R;
import com.evvinix.wallpaper.activity.WallpaperDetailActivity;
import com.evvinix.wallpaper.base.BaseFragment;
import com.evvinix.wallpaper.base.GridItemDividerDecoration;
import com.evvinix.wallpaper.fragment.bean.CommonBean;
import com.evvinix.wallpaper.fragment.viewmodel.CommonViewModel;
import com.evvinix.wallpaper.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class HeadFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
	private static final String ARG_COLUMN_COUNT = "column-count";
	private static final String ARG_TYPE = "type";
	private static final String ARG_CATEGORY = "category";

	/**
	 * These defaults apply only without arguments. With arguments, a missing key reads as 0.
	 */
	private int mColumnCount = 5;
	private int mType = 0;
	private int mCategory = 0;
	List<CommonBean> list = new ArrayList<>();

	CommonViewModel mViewModel;
	HeadItemAdapter mAdapter;

	/**
	 * Set when a near-end scroll requests a page and cleared when the observer appends one, so
	 * scrolling issues one request at a time.
	 */
	private boolean loading;
	/**
	 * The page appended last. The view model keeps it and hands it again to a new view's observer.
	 */
	private List<CommonBean> lastPage;

	public HeadFragment() {
	}

	public static HeadFragment newInstance(int columnCount, int type, int category) {
		HeadFragment fragment = new HeadFragment();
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
	}

	RecyclerView recyclerView;
	GridLayoutManager gridLayoutManager;

	@Override
	protected void initView(View view) {
		mAdapter = new HeadItemAdapter(list);
		if (view instanceof RecyclerView) {
			Context context = view.getContext();
			recyclerView = (RecyclerView) view;
			// The padding is in raw pixels: 30 on the left and 100 on top.
			recyclerView.setPadding(30, 100, 0, 0);
			// A single column gets a linear list with no divider and no scroll listener, so only
			// the first page loads.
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
				// 滑动到接近底部时加载下一页数据
				recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						int itemCount = gridLayoutManager.getItemCount();
						int lastVisiblePosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
						// Triggers once the last fully visible position is among the final two.
						// With 25 items, that means position 23 or 24.
						if (itemCount > 3 && lastVisiblePosition > itemCount - 3) {
							if (!loading) {
								Log.d("initView", "loading");
								loading = true;
								// The next page is requested directly here, with no ad request
								// first.
								mViewModel.loadData(mCategory, mType);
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
			// Skips the page the view model sends again to a new view's observer. Without this,
			// that page would be appended twice to list, which lives as long as the fragment.
			if (models == lastPage) {
				return;
			}
			lastPage = models;
			// Pages are appended after the items already shown, never replacing them.
			list.addAll(list.size(), models);
			mAdapter.notifyDataSetChanged();
			loading = false;
		});
		// Requests the first page; later pages come from the scroll listener.
		mViewModel.loadData(mCategory, mType);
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
