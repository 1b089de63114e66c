/*
 * Connects OdabirCentraActivity to its layout: the constructor finds the center radio group, the
 * banner image and the ad layout by id and assigns them to the activity's public fields. unbind
 * nulls those fields and drops the target, so it can run only once.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class OdabirCentraActivity_ViewBinding implements Unbinder {
  private OdabirCentraActivity target;

  public OdabirCentraActivity_ViewBinding(OdabirCentraActivity target) {
    // The decor view is used as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public OdabirCentraActivity_ViewBinding(OdabirCentraActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or of another type, and the quoted text
    // names the field in that error.
    target.radioGroupCentri = Utils.findRequiredViewAsType(source, R.id.radiogroup_centri, "field 'radioGroupCentri'", RadioGroup.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    OdabirCentraActivity target = this.target;
    // target is nulled on the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroupCentri = null;
    target.imgBanner = null;
    target.ads = null;
  }
}
