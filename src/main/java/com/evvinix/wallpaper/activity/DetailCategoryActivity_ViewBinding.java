/*
 * Fills DetailCategoryActivity's back icon and title fields by view id, failing if the layout
 * lacks either, and clears both fields on unbind.
 */
package com.evvinix.wallpaper.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvinix.wallpaper.R;

public class DetailCategoryActivity_ViewBinding implements Unbinder {
  private DetailCategoryActivity target;

  @UiThread
  public DetailCategoryActivity_ViewBinding(DetailCategoryActivity target) {
    // With no source view given, the lookup runs over the whole window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailCategoryActivity_ViewBinding(DetailCategoryActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailCategoryActivity target = this.target;
    // Unbinding twice throws. The first call sets target to null, which marks the binding as
    // spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
  }
}
