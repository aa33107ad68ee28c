/*
 * Robolectric tests that drive the app from its launcher activity against a test server started
 * once per class. They click tabs, idle the main looper until a section's list fills, and check
 * cells, ads and paging. The public static helpers launch, section, waitForList, items and
 * recreateView are usable from other test classes. show prints a text outline of the visible views
 * and writes a PNG of the window.
 */
package com.evvinix.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvinix.wallpaper.activity.DetailCategoryActivity;
import com.evvinix.wallpaper.fragment.bean.CategoryBean;
import com.evvinix.wallpaper.fragment.bean.CommonBean;
import com.evvinix.wallpaper.widget.RoundImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * NATIVE graphics mode makes View.draw produce real pixels, which show needs for its PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** Starts the activity that the manifest names as the launcher. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so no activity class is
        // named here.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and visible, so initView has run
        // and the first section is committed on return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the section whose tab is at index and waits until its list holds count items. */
    public static RecyclerView section(Activity activity, int index, int count) throws InterruptedException {
        ((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildAt(index).performClick();
        // The click replaces the fragment at once. waitForList then idles the looper until the new
        // list has enough items.
        return waitForList(activity, count);
    }

    static RecyclerView waitForList(Activity activity, int count) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, about five seconds in all. Pages load on a
        // background thread and reach the list through posts to the main looper, which idle()
        // runs.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
            // The cast expects a section fragment's root view to be its RecyclerView.
            RecyclerView list = (RecyclerView) fragment.getView();
            // Using >= lets a list that overshoots count, as when pages arrive together, still
            // pass.
            if (list.getAdapter().getItemCount() >= count) {
                return list;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the list did not reach " + count + " items");
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> items(RecyclerView list) {
        // The unchecked cast lets one helper return wallpaper or category cells. The caller's T
        // must match the adapter's item type, or a mismatch appears only when an item is used.
        BaseQuickAdapter<T, ?> adapter = (BaseQuickAdapter<T, ?>) list.getAdapter();
        List<T> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    static int ads(List<CommonBean> items) {
        int ads = 0;
        for (CommonBean bean : items) {
            ads += bean.getAd() != null ? 1 : 0;
        }
        return ads;
    }

    /** Prints what the screen shows and saves it as target/main-screen.png (the README's start). */
    static void show(Activity activity) throws Exception {
        // Twenty rounds of 100 ms sleeping and idling give images and ads time to arrive before
        // the capture.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder("The screen shows:");
        describe(root, screen);
        System.out.println(screen);
        // The bitmap takes the decor view's laid-out size, which the calling test's qualifiers
        // fix.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    static void describe(View view, StringBuilder screen) {
        // Hidden views and everything under them are left out of the outline.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            screen.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof RecyclerView) {
            // A grid reports its adapter's item count, so cells off screen are counted too.
            screen.append("\n a grid of ").append(((RecyclerView) view).getAdapter().getItemCount()).append(" cells:");
        } else if (view instanceof RoundImageView) {
            screen.append(" [image]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }

    /**
     * The qualifiers fix a 360 by 740 dp screen at xhdpi, so the saved PNG and the visible rows
     * come out the same on every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    public void launcherShowsSectionsAndFirstWallpaperPageWithOneAd() throws Exception {
        Activity activity = launch();
        ViewGroup tabs = activity.findViewById(R.id.tab_bar);
        assertEquals(4, tabs.getChildCount());
        assertEquals("壁纸", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        // 21 cells: the 20 wallpapers of page 1, which the no-network test also expects, plus one
        // ad cell.
        RecyclerView list = waitForList(activity, 21);
        List<CommonBean> items = items(list);
        assertEquals(21, items.size());
        assertEquals(1, ads(items));
        int ad = 0;
        // Finds where the adapter placed the ad instead of assuming a position.
        while (items.get(ad).getAd() == null) {
            ad++;
        }
        // Scrolling binds the ad cell's view holder, which the lookup below needs.
        list.scrollToPosition(ad);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = list.findViewHolderForAdapterPosition(ad).itemView.findViewById(R.id.frame_layout);
        assertEquals("AD", ((TextView) container.getChildAt(0)).getText().toString());
        // The neighbouring cell, the one before the ad unless the ad is first, must be a wallpaper
        // image.
        assertTrue(list.findViewHolderForAdapterPosition(ad == 0 ? 1 : ad - 1).itemView.findViewById(R.id.img_view) instanceof RoundImageView);
        // Back to the top so that the saved screen shows the first rows.
        list.scrollToPosition(0);
        show(activity);
    }

    @Test
    public void scrollingToTheEndAppendsPageTwo() throws Exception {
        RecyclerView list = waitForList(launch(), 21);
        // Scrolling to the last cell triggers the load of page 2.
        list.scrollToPosition(20);
        // 32 = 21 + 11. With two ads in all, page 2 adds 10 wallpapers and one ad cell.
        list = waitForList((Activity) list.getContext(), 32);
        List<CommonBean> items = items(list);
        assertEquals(32, items.size());
        assertEquals(2, ads(items));
        assertTrue(items.get(31).getUrl().endsWith("/files/3-8.png"));

        // Two ad cells keep their own ads, and a cell bound again for a wallpaper drops its ad.
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<CommonBean, BaseViewHolder> adapter = (BaseQuickAdapter<CommonBean, BaseViewHolder>) list.getAdapter();
        List<Integer> ads = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAd() != null) {
                ads.add(i);
            }
        }
        // Fresh holders of view type 0 are bound by hand, so the checks do not depend on which
        // holders the list recycles.
        BaseViewHolder first = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(first, ads.get(0));
        adapter.onBindViewHolder(adapter.onCreateViewHolder(list, 0), ads.get(1));
        FrameLayout container = first.getView(R.id.frame_layout);
        assertEquals(1, container.getChildCount());
        assertSame(items.get(ads.get(0)).getAd().getExpressAdView(), container.getChildAt(0));
        // Position 1 is used if the first ad sits at 0, otherwise position 0. Either way a
        // wallpaper cell is bound into the holder that held an ad.
        adapter.onBindViewHolder(first, ads.get(0) == 0 ? 1 : 0);
        assertEquals(0, container.getChildCount());
        items = recreateView((Activity) list.getContext());
        // CommonBean keeps Object's equals, so the set counts distinct instances. A page added a
        // second time would make the set smaller than the list.
        assertEquals(items.size(), new HashSet<>(items).size());
    }

    /** The section's fragment loses its view and gets a new one, as when a pager leaves and comes back. */
    static List<CommonBean> recreateView(Activity activity) throws InterruptedException {
        FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.container);
        // commitNow applies each step at once, so the view is destroyed and recreated before the
        // helper goes on.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        // The sleep gives any load started on re-attachment time to post before the list is read.
        Thread.sleep(300);
        // A count of 0 returns on the first poll, after one looper idle.
        return items(waitForList(activity, 0));
    }

    @Test
    public void pageLoadsWhenTheAdRequestFails() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the test expects the 20 wallpapers of page 1 and no ad cell.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        List<CommonBean> items = items(waitForList(launch(), 20));
        assertEquals(20, items.size());
        assertEquals(0, ads(items));
    }

    @Test
    public void videoAndAvatarSectionsFill() throws Exception {
        Activity activity = launch();
        // The first video cell may be an ad, so the .mp4 check moves to the next cell in that
        // case.
        List<CommonBean> videos = items(section(activity, 1, 6));
        assertEquals(6, videos.size());
        assertTrue(videos.get(videos.get(0).getAd() == null ? 0 : 1).getUrl().endsWith(".mp4"));
        // All 20 avatars of page 1 fit on the screen, so the grid loads page 2 at once.
        RecyclerView avatars = section(activity, 3, 25);
        // 25 = 20 avatars of page 1 plus 5 from page 2, shown in a 5-column grid with no ad cells.
        assertEquals(5, ((GridLayoutManager) avatars.getLayoutManager()).getSpanCount());
        List<CommonBean> items = items(avatars);
        assertEquals(25, items.size());
        assertEquals(0, ads(items));
        items = recreateView(activity);
        // Together the set and size checks show that the rebuilt view neither repeats nor loses
        // cells.
        assertEquals(25, new HashSet<>(items).size());
        assertEquals(25, items.size());
    }

    @Test
    public void categoryTapOpensThatCategorysWallpapers() throws Exception {
        Activity activity = launch();
        // The category section shows 3 cells in 2 columns.
        RecyclerView list = section(activity, 2, 3);
        List<CategoryBean> categories = items(list);
        assertEquals(3, categories.size());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_category);
        assertEquals("城市", title.getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Under Robolectric the click only records the started intent, so the detail activity is
        // built from that intent by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailCategoryActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(DetailCategoryActivity.class, intent).setup().get();
        assertEquals("城市", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // 11 cells. Each must be an ad or a file whose name starts with 2-, which ties the list to
        // the tapped category.
        List<CommonBean> items = items(waitForList(detail, 11));
        assertEquals(11, items.size());
        for (CommonBean bean : items) {
            assertTrue(bean.getAd() != null || bean.getUrl().contains("/files/2-"));
        }
    }
}
