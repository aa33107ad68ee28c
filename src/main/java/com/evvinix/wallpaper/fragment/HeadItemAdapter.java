/*
 * Binds each CommonBean to a head-grid cell. Its image is one fifth of the screen width and is
 * loaded from the thumbnail URL with Glide.
 */
package com.evvinix.wallpaper.fragment;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvinix.wallpaper.MyApp;
import com.evvinix.wallpaper.R;
import com.evvinix.wallpaper.fragment.bean.CommonBean;
import com.evvinix.wallpaper.util.UIUtils;

import java.util.List;

public class HeadItemAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {
	float width = 0;

	public HeadItemAdapter(@Nullable List<CommonBean> data) {
		super(R.layout.fragment_head_item, data);
		// The full screen width is used with no margin taken off. For example, a 1080 px screen
		// gives 216 px images.
		width = UIUtils.getScreenWidthPx(MyApp.getInstance());
	}

	@Override
	protected void convert(BaseViewHolder helper, CommonBean item) {
		// Nothing is bound while the width is not positive.
		if (width > 0) {
			ImageView imageView = helper.getView(R.id.img_view);
			imageView.getLayoutParams().width = (int) (width / 5f);
			Glide.with(MyApp.getInstance())
			.load(item.getThumbnail())
			.placeholder(R.mipmap.default_location_image)
			.into(imageView);
		}
	}

}
