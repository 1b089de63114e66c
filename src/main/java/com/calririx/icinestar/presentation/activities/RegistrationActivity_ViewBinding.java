/*
 * Binds RegistrationActivity's registration form: text fields and labels, the newsletter, gender
 * and country radio groups, and the banner views are assigned to the activity's fields, and nine
 * views get click listeners that call the activity's handlers. A view that is both a field and a
 * click target is found once with findRequiredView and then cast, so one object serves both roles.
 * Each clickable view is also kept in a private field here, so that unbind can detach its listener
 * after clearing the activity's fields.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class RegistrationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null on the first unbind; a null value marks this binding as already cleared.
   */
  private RegistrationActivity target;

  /**
   * Kept only for unbind to detach the listener; the activity reaches the same view through
   * editTextRodendan.
   */
  private View viewRodendan;

  private View viewTos;

  private View viewKartica;

  private View viewLozinka;

  private View viewClearBirthday;

  /**
   * The save, consent and two privacy views have no activity field, so these references are the
   * only way to remove their listeners.
   */
  private View viewSnimi;

  private View viewPrivola;

  private View viewPrivacyContainer;

  private View viewPrivacyButton;

  public RegistrationActivity_ViewBinding(RegistrationActivity activity) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  public RegistrationActivity_ViewBinding(final RegistrationActivity target, View source) {
    this.target = target;

    // A scratch variable reused for each view that needs both a field assignment and a listener.
    View view;
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'textViewTitle'", TextView.class);
    target.editTextKorisnickoIme = Utils.findRequiredViewAsType(source, R.id.edittext_korisnicko_ime, "field 'editTextKorisnickoIme'", EditText.class);
    target.editTextKorisnickoImeLabel = Utils.findRequiredViewAsType(source, R.id.edittext_korisnicko_ime_label, "field 'editTextKorisnickoImeLabel'", TextView.class);
    target.editTextLozinka = Utils.findRequiredViewAsType(source, R.id.edittext_lozinka, "field 'editTextLozinka'", EditText.class);
    target.editTextLozinkaLabel = Utils.findRequiredViewAsType(source, R.id.edittext_lozinka_label, "field 'editTextLozinkaLabel'", TextView.class);
    target.editTextLozinkaPotvrdi = Utils.findRequiredViewAsType(source, R.id.edittext_lozinka_potvrdi, "field 'editTextLozinkaPotvrdi'", EditText.class);
    target.editTextLozinkaPotvrdiLabel = Utils.findRequiredViewAsType(source, R.id.edittext_lozinka_potvrdi_label, "field 'editTextLozinkaPotvrdiLabel'", TextView.class);
    target.editTextPrezime = Utils.findRequiredViewAsType(source, R.id.edittext_prezime, "field 'editTextPrezime'", EditText.class);
    target.editTextIme = Utils.findRequiredViewAsType(source, R.id.edittext_ime, "field 'editTextIme'", EditText.class);
    target.editTextUlicaBroj = Utils.findRequiredViewAsType(source, R.id.edittext_ulica_broj, "field 'editTextUlicaBroj'", EditText.class);
    target.editTextPostanskiBroj = Utils.findRequiredViewAsType(source, R.id.edittext_postanski_broj, "field 'editTextPostanskiBroj'", EditText.class);
    target.editTextGrad = Utils.findRequiredViewAsType(source, R.id.edittext_grad, "field 'editTextGrad'", EditText.class);
    // The description names both the field and the handler, so an error for a missing view says
    // what depended on it.
    view = Utils.findRequiredView(source, R.id.edittext_rodendan, "field 'editTextRodendan' and method 'onBirthdayClicked'");
    // castView checks the view already found against EditText instead of searching again; a view
    // of another type fails here.
    target.editTextRodendan = Utils.castView(view, R.id.edittext_rodendan, "field 'editTextRodendan'", EditText.class);
    viewRodendan = view;
    // Taps on the birthday field go to onBirthdayClicked, and the debouncing listener drops a
    // second tap that follows too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdayClicked();
      }
    });
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.edittext_email, "field 'editTextEmail'", EditText.class);
    target.textViewNewsletter = Utils.findRequiredViewAsType(source, R.id.textview_newsletter, "field 'textViewNewsletter'", TextView.class);
    target.radioGroupNewsletter = Utils.findRequiredViewAsType(source, R.id.radiogroup_newsletter, "field 'radioGroupNewsletter'", RadioGroup.class);
    target.radioButtonNewsletterDa = Utils.findRequiredViewAsType(source, R.id.radiobutton_newsletter_da, "field 'radioButtonNewsletterDa'", RadioButton.class);
    target.radioButtonNewsletterNe = Utils.findRequiredViewAsType(source, R.id.radiobutton_newsletter_ne, "field 'radioButtonNewsletterNe'", RadioButton.class);
    // The terms button follows the same find-then-cast pattern, with taps routed to onTOSClicked.
    view = Utils.findRequiredView(source, R.id.button_tos, "field 'buttonTOS' and method 'onTOSClicked'");
    target.buttonTOS = Utils.castView(view, R.id.button_tos, "field 'buttonTOS'", Button.class);
    viewTos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTOSClicked();
      }
    });
    target.textViewGender = Utils.findRequiredViewAsType(source, R.id.textview_gender, "field 'textViewGender'", TextView.class);
    target.radioGroupGender = Utils.findRequiredViewAsType(source, R.id.radiogroup_gender, "field 'radioGroupGender'", RadioGroup.class);
    target.radioButtonGenderMale = Utils.findRequiredViewAsType(source, R.id.radiobutton_gender_male, "field 'radioButtonGenderMale'", RadioButton.class);
    target.radioButtonGenderFemale = Utils.findRequiredViewAsType(source, R.id.radiobutton_gender_female, "field 'radioButtonGenderFemale'", RadioButton.class);
    // The card and password buttons are each bound as a Button field and given a handler of their
    // own.
    view = Utils.findRequiredView(source, R.id.button_kartica, "field 'buttonKartica' and method 'onKarticaClicked'");
    target.buttonKartica = Utils.castView(view, R.id.button_kartica, "field 'buttonKartica'", Button.class);
    viewKartica = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKarticaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_lozinka, "field 'buttonLozinka' and method 'onLozinkaClicked'");
    target.buttonLozinka = Utils.castView(view, R.id.button_lozinka, "field 'buttonLozinka'", Button.class);
    viewLozinka = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLozinkaClicked();
      }
    });
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    target.newsletterSubscribeContainer = Utils.findRequiredViewAsType(source, R.id.newsletter_subscribe_container, "field 'newsletterSubscribeContainer'", LinearLayout.class);
    target.newsletterTermsContainer = Utils.findRequiredViewAsType(source, R.id.newsletter_terms_container, "field 'newsletterTermsContainer'", LinearLayout.class);
    target.newsletterTermsYes = Utils.findRequiredViewAsType(source, R.id.newsletter_terms_da, "field 'newsletterTermsYes'", CheckBox.class);
    // clear_date_rodendan is bound as a TextView and also sends taps to
    // onClearSelectedDateClicked.
    view = Utils.findRequiredView(source, R.id.clear_date_rodendan, "field 'clearBirthday' and method 'onClearSelectedDateClicked'");
    target.clearBirthday = Utils.castView(view, R.id.clear_date_rodendan, "field 'clearBirthday'", TextView.class);
    viewClearBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSelectedDateClicked();
      }
    });
    // The country choice binds the radio_group ID to selectCountry, with the two country buttons
    // and a text label bound as separate fields.
    target.selectCountry = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'selectCountry'", RadioGroup.class);
    target.bihCountry = Utils.findRequiredViewAsType(source, R.id.bihButton, "field 'bihCountry'", RadioButton.class);
    target.countryText = Utils.findRequiredViewAsType(source, R.id.country, "field 'countryText'", TextView.class);
    target.hrCountry = Utils.findRequiredViewAsType(source, R.id.hrButton, "field 'hrCountry'", RadioButton.class);
    // From here on the views are click-only: each is found with findRequiredView, never cast, and
    // assigned to no activity field.
    view = Utils.findRequiredView(source, R.id.btnSnimi, "method 'onSaveClicked'");
    viewSnimi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPrivola, "method 'onPrivolaClicked'");
    viewPrivola = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivolaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_container, "method 'onPrivacyPolicyClicked'");
    viewPrivacyContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The two privacy handlers receive the clicked view, while every other handler here takes
        // no argument.
        target.onPrivacyPolicyClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_privacy, "method 'onPrivacyPolicyButtonClicked'");
    viewPrivacyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyPolicyButtonClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationActivity target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are set to null first, so it no longer holds views from a torn-down
    // layout; the listeners are removed after that.
    target.textViewTitle = null;
    target.editTextKorisnickoIme = null;
    target.editTextKorisnickoImeLabel = null;
    target.editTextLozinka = null;
    target.editTextLozinkaLabel = null;
    target.editTextLozinkaPotvrdi = null;
    target.editTextLozinkaPotvrdiLabel = null;
    target.editTextPrezime = null;
    target.editTextIme = null;
    target.editTextUlicaBroj = null;
    target.editTextPostanskiBroj = null;
    target.editTextGrad = null;
    target.editTextRodendan = null;
    target.editTextEmail = null;
    target.textViewNewsletter = null;
    target.radioGroupNewsletter = null;
    target.radioButtonNewsletterDa = null;
    target.radioButtonNewsletterNe = null;
    target.buttonTOS = null;
    target.textViewGender = null;
    target.radioGroupGender = null;
    target.radioButtonGenderMale = null;
    target.radioButtonGenderFemale = null;
    target.buttonKartica = null;
    target.buttonLozinka = null;
    target.imgBanner = null;
    target.ads = null;
    target.newsletterSubscribeContainer = null;
    target.newsletterTermsContainer = null;
    target.newsletterTermsYes = null;
    target.clearBirthday = null;
    target.selectCountry = null;
    target.bihCountry = null;
    target.countryText = null;
    target.hrCountry = null;

    // Each listener is an anonymous class that holds the activity, so removing it cuts the link
    // from the view tree back to the activity, and the private reference is then set to null.
    viewRodendan.setOnClickListener(null);
    viewRodendan = null;
    viewTos.setOnClickListener(null);
    viewTos = null;
    viewKartica.setOnClickListener(null);
    viewKartica = null;
    viewLozinka.setOnClickListener(null);
    viewLozinka = null;
    viewClearBirthday.setOnClickListener(null);
    viewClearBirthday = null;
    viewSnimi.setOnClickListener(null);
    viewSnimi = null;
    viewPrivola.setOnClickListener(null);
    viewPrivola = null;
    viewPrivacyContainer.setOnClickListener(null);
    viewPrivacyContainer = null;
    viewPrivacyButton.setOnClickListener(null);
    viewPrivacyButton = null;
  }
}
