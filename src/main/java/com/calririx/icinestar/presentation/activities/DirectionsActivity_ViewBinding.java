/*
 * Fills the four @BindView fields of DirectionsActivity with views looked up by id, and clears
 * them again on unbind. The one-argument constructor searches the activity's decor view.
 * findRequiredViewAsType throws if an id is missing or of the wrong type, and the quoted field
 * name goes into its message. unbind works once only: a second call finds target null and throws
 * IllegalStateException.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class DirectionsActivity_ViewBinding implements Unbinder {
  private DirectionsActivity target;

  public DirectionsActivity_ViewBinding(DirectionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DirectionsActivity_ViewBinding(DirectionsActivity target, View source) {
    this.target = target;

    target.listViewUpute = Utils.findRequiredViewAsType(source, R.id.listview_upute, "field 'listViewUpute'", ListView.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    DirectionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewUpute = null;
    target.imgBanner = null;
    target.ads = null;
    target.tvTitle = null;
  }
}
