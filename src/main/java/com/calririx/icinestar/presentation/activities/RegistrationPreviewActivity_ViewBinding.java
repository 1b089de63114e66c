/*
 * Connects RegistrationPreviewActivity's annotated view fields and click handlers to the views in
 * its layout. The constructor looks up each view by id and stores it in the matching field. It
 * wires button_kartica to onMyCardClicked and btnSnimi to onEditClicked through debouncing
 * listeners. unbind reverses this by nulling the fields and removing both listeners, and it may
 * run only once per binding.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class RegistrationPreviewActivity_ViewBinding implements Unbinder {
  private RegistrationPreviewActivity target;

  /**
   * Kept only so unbind can detach the listeners; btnSnimi has no field on the activity itself.
   */
  private View buttonKarticaView;
  private View btnSnimiView;

  public RegistrationPreviewActivity_ViewBinding(RegistrationPreviewActivity target) {
    // Searches from the window's decor view, so any id inside the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public RegistrationPreviewActivity_ViewBinding(final RegistrationPreviewActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field in its message, if the id is absent from the
    // layout or the view has a different type.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'textViewTitle'", TextView.class);
    target.textViewPrezime = Utils.findRequiredViewAsType(source, R.id.textview_prezime, "field 'textViewPrezime'", TextView.class);
    target.textViewIme = Utils.findRequiredViewAsType(source, R.id.textview_ime, "field 'textViewIme'", TextView.class);
    target.textViewUlica = Utils.findRequiredViewAsType(source, R.id.textview_ulica, "field 'textViewUlica'", TextView.class);
    target.textViewPostanskiBroj = Utils.findRequiredViewAsType(source, R.id.textview_postanski_broj, "field 'textViewPostanskiBroj'", TextView.class);
    target.textViewGrad = Utils.findRequiredViewAsType(source, R.id.textview_grad, "field 'textViewGrad'", TextView.class);
    target.textViewDatumRodenja = Utils.findRequiredViewAsType(source, R.id.textview_datum_rodenja, "field 'textViewDatumRodenja'", TextView.class);
    target.textViewEmail = Utils.findRequiredViewAsType(source, R.id.textview_email, "field 'textViewEmail'", TextView.class);
    target.textViewNewsletter = Utils.findRequiredViewAsType(source, R.id.textview_newsletter, "field 'textViewNewsletter'", TextView.class);
    target.textViewGenderHint = Utils.findRequiredViewAsType(source, R.id.textview_gender_hint, "field 'textViewGenderHint'", TextView.class);
    target.textViewGender = Utils.findRequiredViewAsType(source, R.id.textview_gender, "field 'textViewGender'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_kartica, "field 'buttonKartica' and method 'onMyCardClicked'");
    target.buttonKartica = Utils.castView(view, R.id.button_kartica, "field 'buttonKartica'", Button.class);
    buttonKarticaView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // opens the card screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyCardClicked();
      }
    });
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSnimi, "method 'onEditClicked'");
    btnSnimiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationPreviewActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.textViewPrezime = null;
    target.textViewIme = null;
    target.textViewUlica = null;
    target.textViewPostanskiBroj = null;
    target.textViewGrad = null;
    target.textViewDatumRodenja = null;
    target.textViewEmail = null;
    target.textViewNewsletter = null;
    target.textViewGenderHint = null;
    target.textViewGender = null;
    target.buttonKartica = null;
    target.imgBanner = null;
    target.ads = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // handlers.
    buttonKarticaView.setOnClickListener(null);
    buttonKarticaView = null;
    btnSnimiView.setOnClickListener(null);
    btnSnimiView = null;
  }
}
