/*
 * Builds the start screen around a bottom tab bar. A click on a tab child replaces the container's
 * fragment with one newly made for that child's index, and marks only that child as selected.
 * initView opens index 0, so a section is showing as soon as the screen starts.
 */
package com.evvinix.wallpaper.activity;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.evvinix.wallpaper.R;
import com.evvinix.wallpaper.base.BaseActivity;
import com.evvinix.wallpaper.fragment.CategoryFragment;
import com.evvinix.wallpaper.fragment.CommonFragment;
import com.evvinix.wallpaper.fragment.HeadFragment;

/**
 * The start: the bar at the bottom switches between wallpapers, videos, categories and avatars.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.tab_bar)
    LinearLayout tabBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            // Copied into an effectively final local so that each listener keeps its own index
            // instead of the loop variable.
            int index = i;
            tabBar.getChildAt(i).setOnClickListener(v -> showSection(index));
        }
        showSection(0);
    }

    /**
     * Each switch shows a new fragment, so its list starts again at the first page.
     */
    private void showSection(int index) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        Fragment fragment;
        switch (index) {
            case 1:
                fragment = CommonFragment.newInstance(2, 1, 0);
                break;
            case 2:
                fragment = CategoryFragment.newInstance(0);
                break;
            case 3:
                fragment = HeadFragment.newInstance(5, 3, 0);
                break;
            // Index 0, and any index other than 1 to 3, lands here and shows the type 0 list.
            default:
                fragment = CommonFragment.newInstance(2, 0, 0);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
