/*
 * Takes GalleryActivity's title text view and gallery widget from a root view by id and assigns
 * them to the activity's fields; unbind clears them.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

/**
 * Binds tvTitle and galleryView. Both are required, so a layout that lacks either fails at bind time.
 */
public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  public GalleryActivity_ViewBinding(GalleryActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.galleryView = Utils.findRequiredViewAsType(source, R.id.ga, "field 'galleryView'", Gallery.class);
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    // target was nulled by the first call, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.galleryView = null;
  }
}
