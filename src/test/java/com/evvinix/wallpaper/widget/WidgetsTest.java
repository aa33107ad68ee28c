/*
 * Robolectric tests of the custom widgets: the dialog's texts, click and divider lines, the
 * settings row's XML attributes and defaults, and the rounded image's clipped corners. They also
 * cover the loading bar's colour, start and stop, the heart on two quick downs, and the grid
 * divider's offsets. Native graphics mode makes drawing real, so draw can render a view into a
 * bitmap whose pixels are read. idle advances the main looper's fake clock for timed behaviour.
 */
package com.evvinix.wallpaper.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvinix.wallpaper.MyApp;
import com.evvinix.wallpaper.R;
import com.evvinix.wallpaper.base.GridItemDividerDecoration;
import com.evvinix.wallpaper.fragment.CategoryItemAdapter;
import com.evvinix.wallpaper.fragment.bean.CategoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    static Activity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Bitmap draw(View view, int width, int height) {
        // Exact measure specs force the given size before layout and draw, since the view may
        // never be attached to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // ARGB_8888 keeps alpha, which the corner check needs.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void customDialogShowsItsTextsAndHidesDividersWithTheButtons() {
        Activity activity = activity();
        // A one-element array lets the lambda count clicks.
        int[] clicks = {0};
        CustomDialog dialog = new CustomDialog(activity).setTitle("提示").setMessage("确定删除？")
                .setLeftBtnText("否").setRightBtnText("是").setRightBtnClickListener(v -> clicks[0]++);
        dialog.show();
        View root = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title).getRootView();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提示", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("确定删除？", ((TextView) root.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("否", ((Button) root.findViewById(R.id.btn_cancel)).getText().toString());
        root.findViewById(R.id.btn_ok).performClick();
        // Clicking OK ran the right button's listener once.
        assertEquals(1, clicks[0]);

        dialog.setLeftBtnGone();
        // Hiding the left button hides the line between the buttons but keeps the one above them;
        // hiding the right one as well removes that too.
        assertEquals(View.GONE, root.findViewById(R.id.middle_vertical_line).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.middle_horizontal_line).getVisibility());
        dialog.setRightBtnGone();
        assertEquals(View.GONE, root.findViewById(R.id.middle_horizontal_line).getVisibility());
    }

    @Test
    public void settingItemShowsItsXmlAttributes() {
        Activity activity = activity();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.siv_title, "缓存")
                .addAttribute(R.attr.siv_rightText, "12MB")
                .addAttribute(R.attr.siv_showLine, "true")
                .addAttribute(R.attr.siv_showRightIcon, "false")
                .build();
        SettingItemView item = new SettingItemView(activity, attrs);
        assertEquals("缓存", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("12MB", ((TextView) item.findViewById(R.id.tv_right_text)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.line).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.iv_arrow).getVisibility());

        SettingItemView plain = new SettingItemView(activity, Robolectric.buildAttributeSet().build());
        // Without attributes the line is INVISIBLE, still taking its space, and the arrow shows.
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.line).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.iv_arrow).getVisibility());
    }

    @Test
    public void roundImageViewClipsItsCorners() {
        RoundImageView view = new RoundImageView(activity());
        view.setImageDrawable(new ColorDrawable(Color.RED));
        view.setScaleType(RoundImageView.ScaleType.FIT_XY);
        // FIT_XY stretches the red drawable over the whole 100 x 100 view.
        Bitmap bitmap = draw(view, 100, 100);
        // The corner pixel is fully transparent while the centre stays opaque red.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
    }

    @Test
    public void loadingViewDrawsItsBackgroundColourAndStartsAndStops() {
        Activity activity = activity();
        HorizontalLoadingView view = new HorizontalLoadingView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hlv_backgroundColor, "#ff0000ff")
                .addAttribute(R.attr.hlv_duration, "200")
                .build());
        // The attribute colour #ff0000ff is opaque blue, and the bar's middle row is checked
        // before the view is attached.
        assertEquals(Color.BLUE, draw(view, 100, 4).getPixel(50, 2));
        activity.setContentView(view);
        // Runs the pending attach and layout work so the view is on screen before start.
        shadowOf(Looper.getMainLooper()).idle();
        view.start();
        // Robolectric runs an animation through at the next idle, so only the posted start runs.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(view.isStart());
        view.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isStart());
        view.start();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Closing the screen detaches the view, which ends its animation.
        activity.setContentView(new View(activity));
        assertFalse(view.isStart());
    }

    @Test
    public void twoDownsWithin500msFloatAHeart() {
        AnimatorLove love = new AnimatorLove(activity());
        // Moves the fake clock on by 1000 ms before the first down.
        idle(1000);
        long now = SystemClock.uptimeMillis();
        // The three events share one timestamp, so only the clock moved by idle separates them; a
        // first down alone adds nothing.
        love.doLoveAnim(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        assertEquals(0, love.getChildCount());
        idle(600);
        // 600 ms after the last down is past the 500 ms window, so still no heart.
        love.doLoveAnim(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        assertEquals(0, love.getChildCount());
        idle(300);
        // 300 ms after the previous down is within 500 ms, so one heart view is added.
        love.doLoveAnim(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        assertEquals(1, love.getChildCount());
    }

    @Test
    public void gridDividerSpacesColumnsAndRowsButNotUnderTheLastRow() {
        Activity activity = activity();
        List<CategoryBean> beans = new ArrayList<>();
        // Five items in two columns form rows of 2, 2 and 1, so item 4 sits alone in the last row.
        for (int i = 0; i < 5; i++) {
            beans.add(new CategoryBean(i, "c" + i, 0, null));
        }
        RecyclerView list = new RecyclerView(activity);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new GridItemDividerDecoration.Builder(MyApp.getInstance())
                .setHorizontalSpan(10).setVerticalSpan(20).setColorResource(R.color.white).setShowLastLine(false).build());
        list.setAdapter(new CategoryItemAdapter(beans));
        activity.setContentView(list);
        // Lets the list lay out so the item views and their decoration offsets exist.
        idle(10);
        View first = layoutManager.findViewByPosition(0);
        assertEquals(0, layoutManager.getLeftDecorationWidth(first));
        assertEquals(5, layoutManager.getRightDecorationWidth(first));
        assertEquals(20, layoutManager.getBottomDecorationHeight(first));
        View second = layoutManager.findViewByPosition(1);
        assertEquals(5, layoutManager.getLeftDecorationWidth(second));
        assertEquals(0, layoutManager.getRightDecorationWidth(second));
        assertEquals(0, layoutManager.getBottomDecorationHeight(layoutManager.findViewByPosition(4)));
    }
}
