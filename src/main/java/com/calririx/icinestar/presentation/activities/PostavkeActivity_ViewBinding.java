/*
 * Butter Knife binding for PostavkeActivity. The constructor looks up the version label, banner
 * image and ads layout in the given root view and routes clicks on the cache button to
 * onRemoveCacheClicked. unbind reverses this and throws if it is called twice. The one-argument
 * form searches the window decor view, so setContentView must have run first.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class PostavkeActivity_ViewBinding implements Unbinder {
  private PostavkeActivity target;

  private View btnRemoveCacheView;

  public PostavkeActivity_ViewBinding(PostavkeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PostavkeActivity_ViewBinding(final PostavkeActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing or the view has another type, so a layout
    // without these views fails at bind time.
    target.textViewVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'textViewVersion'", TextView.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnRemoveCahce, "method 'onRemoveCacheClicked'");
    btnRemoveCacheView = view;
    // The debouncing listener drops repeat taps until it re-enables itself, so one fast double tap
    // cannot run the wipe twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveCacheClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PostavkeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewVersion = null;
    target.imgBanner = null;
    target.ads = null;

    btnRemoveCacheView.setOnClickListener(null);
    btnRemoveCacheView = null;
  }
}
