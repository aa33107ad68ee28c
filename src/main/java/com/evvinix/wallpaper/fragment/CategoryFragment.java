/*
 * Shows a two-column grid of categories for one type and opens a detail screen for the tapped
 * category. newInstance stores the type in the arguments. initView sets up the grid, its spacing
 * and the click handling around the shared list. initData reads the type, observes the view
 * model's category list and asks the view model to load it. The adapter is built in initView and
 * used by the observer set up in initData, so initView has to run first.
 */
package com.evvinix.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.evvinix.wallpaper.MyApp;
import com.evvinix.wallpaper.R;
import com.evvinix.wallpaper.activity.DetailCategoryActivity;
import com.evvinix.wallpaper.base.BaseFragment;
import com.evvinix.wallpaper.base.GridItemDividerDecoration;
import com.evvinix.wallpaper.fragment.bean.CategoryBean;
import com.evvinix.wallpaper.fragment.viewmodel.CommonViewModel;
import com.evvinix.wallpaper.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment {
	private static final String ARG_TYPE = "type";

	int mType;
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	CategoryItemAdapter mAdapter;
	CommonViewModel mViewModel;
	public List<CategoryBean> list = new ArrayList<>();

	public CategoryFragment() {
	}

	public static CategoryFragment newInstance(int type) {
		CategoryFragment fragment = new CategoryFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initView(View view) {
		// The cast requires the layout to give the RecyclerView a GridLayoutManager. The span
		// count set here replaces whatever the layout declares.
		GridLayoutManager gridLayoutManager = ((GridLayoutManager)mRecyclerView.getLayoutManager());
		gridLayoutManager.setSpanCount(2);
		GridItemDividerDecoration decoration = new GridItemDividerDecoration.Builder(MyApp.getInstance())
		.setHorizontalSpan(UIUtils.dp2px(MyApp.getInstance(), 5))
		.setVerticalSpan(UIUtils.dp2px(MyApp.getInstance(), 5))
		.setColorResource(R.color.white)
		.setShowLastLine(false)
		.build();
		mRecyclerView.addItemDecoration(decoration);

		mAdapter = new CategoryItemAdapter(list);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener((adapter, view1, position) -> {
			CategoryBean bean = (CategoryBean) adapter.getItem(position);

			// A null item starts no activity. Otherwise the bean's category, title and type travel
			// as extras to DetailCategoryActivity.
			if (null != bean) {
				Intent intent = new Intent(getActivity(), DetailCategoryActivity.class);
				intent.putExtra("category", bean.getCategory());
				intent.putExtra("title", bean.getTitle());
				intent.putExtra("type", bean.getType());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		if (getArguments() != null) {
			// Without arguments, mType stays 0, and that is the type passed to loadCategoryList.
			mType = getArguments().getInt(ARG_TYPE);
		}

		mViewModel = new ViewModelProvider(this).get(CommonViewModel.class);

		mViewModel.getCategoryListData().observe(getViewLifecycleOwner(), models -> {
			// Each delivery replaces the whole list instead of appending to it. A value sent again
			// to a new view's observer therefore shows the same items rather than duplicates.
			list.clear();
			list.addAll(models);
			mAdapter.notifyDataSetChanged();
		});
		mViewModel.loadCategoryList(mType);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_category;
	}
}
