/*
 * Binds WallpaperDetailActivity's views by copying each required view, found by id in the given
 * root and cast to the field's type, into the activity's package-private fields. unbind nulls
 * those fields and the stored target.
 */
package com.evvinix.wallpaper.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvinix.wallpaper.R;

public class WallpaperDetailActivity_ViewBinding implements Unbinder {
  private WallpaperDetailActivity target;

  public WallpaperDetailActivity_ViewBinding(WallpaperDetailActivity target) {
    // With only the activity given, the window's decor view is used as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public WallpaperDetailActivity_ViewBinding(WallpaperDetailActivity target, View source) {
    this.target = target;

    // A required view that is missing or of the wrong class makes the lookup fail, and the quoted
    // field name identifies which one.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.bigImage = Utils.findRequiredViewAsType(source, R.id.big_image, "field 'bigImage'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.setWallpaper = Utils.findRequiredViewAsType(source, R.id.set_wallpaper, "field 'setWallpaper'", TextView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", ImageView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.videoSettingLayout = Utils.findRequiredViewAsType(source, R.id.ll_video_setting, "field 'videoSettingLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WallpaperDetailActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.bigImage = null;
    target.share = null;
    target.setWallpaper = null;
    target.download = null;
    target.frameLayout = null;
    target.progressBar = null;
    target.videoSettingLayout = null;
  }
}
