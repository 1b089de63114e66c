/*
 * Connects PromijeniPinActivity's five annotated view fields to views in its layout and sends taps
 * on the btnPrijava button to onChangePINClicked. The constructor fills the fields and installs
 * the listener. Unbind clears the fields, removes the listener and drops the button reference, and
 * it may be called only once.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class PromijeniPinActivity_ViewBinding implements Unbinder {
  private PromijeniPinActivity target;

  /**
   * Kept only so that unbind can remove the listener installed on the button.
   */
  private View btnPrijavaView;

  public PromijeniPinActivity_ViewBinding(PromijeniPinActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public PromijeniPinActivity_ViewBinding(final PromijeniPinActivity target, View source) {
    this.target = target;

    target.txtStariPIN = Utils.findRequiredViewAsType(source, R.id.editOldPIN, "field 'txtStariPIN'", EditText.class);
    target.txtNoviPIN = Utils.findRequiredViewAsType(source, R.id.editNewPIN, "field 'txtNoviPIN'", EditText.class);
    target.txtPotvrdiPIN = Utils.findRequiredViewAsType(source, R.id.editConfirmPIN, "field 'txtPotvrdiPIN'", EditText.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    // This view has no matching activity field, so it is looked up as a plain View for its click
    // handler alone.
    btnPrijavaView = Utils.findRequiredView(source, R.id.btnPrijava, "method 'onChangePINClicked'");
    // The debouncing listener drops a click that follows another too closely, so a double tap does
    // not start two change requests.
    btnPrijavaView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePINClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PromijeniPinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtStariPIN = null;
    target.txtNoviPIN = null;
    target.txtPotvrdiPIN = null;
    target.imgBanner = null;
    target.ads = null;

    // Removing the listener releases the anonymous listener, which holds the activity through
    // target.
    btnPrijavaView.setOnClickListener(null);
    btnPrijavaView = null;
  }
}
