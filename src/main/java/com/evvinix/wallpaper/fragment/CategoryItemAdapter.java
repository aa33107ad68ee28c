/*
 * Binds each CategoryBean to a category cell. The image and the title are each sized to half of
 * the screen width less 21 dp, and the image URL is loaded with Glide over a placeholder.
 */
package com.evvinix.wallpaper.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvinix.wallpaper.MyApp;
import com.evvinix.wallpaper.R;
import com.evvinix.wallpaper.fragment.bean.CategoryBean;
import com.evvinix.wallpaper.util.UIUtils;

import java.util.List;

public class CategoryItemAdapter extends BaseQuickAdapter<CategoryBean, BaseViewHolder> {
	float width = 0;

	public CategoryItemAdapter(@Nullable List<CategoryBean> data) {
		super(R.layout.fragment_category_item, data);
		// This is computed once per adapter. For example, a 1080 px screen at density 3 gives 1080
		// − 63 = 1017, so each image and title gets 508 px.
		width = UIUtils.getScreenWidthPx(MyApp.getInstance()) - UIUtils
		.dp2px(MyApp.getInstance().getApplicationContext(), 21);
	}

	@Override
	protected void convert(BaseViewHolder helper, CategoryBean item) {
		// If the width is not positive, the cell is left unbound, title included.
		if (width > 0) {
			// A null or empty URL skips both the image load and its width change, but the title is
			// still sized and set.
			if (!TextUtils.isEmpty(item.getUrl())) {
				ImageView imageView = helper.getView(R.id.img_view);
				imageView.getLayoutParams().width = (int) (width / 2f);
				Glide.with(MyApp.getInstance())
				.load(item.getUrl())
				.placeholder(R.mipmap.default_location_image)
				.into(imageView);
			}
			View textView = helper.getView(R.id.text_category);
			if (null != textView) {
				textView.getLayoutParams().width = (int) (width / 2f);
			}
			helper.setText(R.id.text_category, item.getTitle());
		}
	}

}
