/*
 * Butter Knife binding for PrijavaActivity. The constructor fills the username, password, banner
 * and ads fields from the given root view and wires the login and registration buttons to
 * onPrijavaClicked and onRegistracijaClicked. unbind nulls those fields, detaches both listeners
 * and throws if it is called twice. The one-argument form searches the window decor view, so it
 * must run after setContentView, as onCreate does.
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

public class PrijavaActivity_ViewBinding implements Unbinder {
  private PrijavaActivity target;

  private View btnPrijavaView;

  private View btnRegistracijaView;

  public PrijavaActivity_ViewBinding(PrijavaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrijavaActivity_ViewBinding(final PrijavaActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is of another type.
    target.editUsername = Utils.findRequiredViewAsType(source, R.id.editUsername, "field 'editUsername'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'editPassword'", EditText.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnPrijava, "method 'onPrijavaClicked'");
    btnPrijavaView = view;
    // Debouncing drops further taps until the listener re-enables itself, so a double tap does not
    // start two login tasks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrijavaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegistracija, "method 'onRegistracijaClicked'");
    btnRegistracijaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegistracijaClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PrijavaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editUsername = null;
    target.editPassword = null;
    target.imgBanner = null;
    target.ads = null;

    // Clearing the listeners stops the buttons from keeping this binding and the activity
    // reachable.
    btnPrijavaView.setOnClickListener(null);
    btnPrijavaView = null;
    btnRegistracijaView.setOnClickListener(null);
    btnRegistracijaView = null;
  }
}
