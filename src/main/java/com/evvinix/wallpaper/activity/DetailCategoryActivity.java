/*
 * Shows a titled screen whose container holds a wallpaper list fragment built from the launching
 * intent's type and category. The back icon finishes the activity.
 */
package com.evvinix.wallpaper.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evvinix.wallpaper.R;
import com.evvinix.wallpaper.base.BaseActivity;
import com.evvinix.wallpaper.fragment.CommonFragment;

/**
 * A category's wallpapers under its title. CategoryFragment opens it with the extras category,
 * title and type.
 */
public class DetailCategoryActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tv_title)
    TextView title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_category;
    }

    @Override
    protected void initView() {
        title.setText(getIntent().getStringExtra("title"));
        back.setOnClickListener(v -> finish());
        // Missing extras default to 0.
        int type = getIntent().getIntExtra("type", 0);
        int category = getIntent().getIntExtra("category", 0);
        // The leading 2 is the same value MainActivity passes for its wallpaper and video
        // sections, so this list is built the same way.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CommonFragment.newInstance(2, type, category))
                .commit();
    }
}
