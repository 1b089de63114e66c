/*
 * Connects FilmDetailActivity to its layout. The constructor looks up each required view by id and
 * casts it into the matching public field. For the seven clickable views it also attaches a click
 * listener that calls the activity's handler, and keeps the view in a private field so unbind can
 * remove the listener. unbind nulls every bound field and may be called only once.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class FilmDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private FilmDetailActivity target;

  /**
   * These seven fields hold the clickable views until unbind, in constructor order: ivFilm,
   * ivFacebook, ivSms, ivEmail, btn1, btn2 and btn3.
   */
  private View view7f0800e3;

  private View view7f0800e2;

  private View view7f0800f0;

  private View view7f0800e1;

  private View view7f080052;

  private View view7f080053;

  private View view7f080054;

  /**
   * Searches the window's decor view, so it must run after setContentView or the required lookups
   * fail.
   */
  public FilmDetailActivity_ViewBinding(FilmDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FilmDetailActivity_ViewBinding(final FilmDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: found as a plain View, cast into the field, stored for
    // unbind, then given its listener.
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so the layout
    // must contain every bound id.
    view = Utils.findRequiredView(source, R.id.ivFilm, "field 'ivFilm' and method 'onPlakatClicked'");
    // castView fails with the description when the found view is not an ImageView.
    target.ivFilm = Utils.castView(view, R.id.ivFilm, "field 'ivFilm'", ImageView.class);
    view7f0800e3 = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession before calling the
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlakatClicked();
      }
    });
    // Non-clickable views are found and cast in a single call.
    target.tvRedatelj = Utils.findRequiredViewAsType(source, R.id.tvRedatelj, "field 'tvRedatelj'", TextView.class);
    target.tvGlumci = Utils.findRequiredViewAsType(source, R.id.tvGlumci, "field 'tvGlumci'", TextView.class);
    target.tvOrigNaziv = Utils.findRequiredViewAsType(source, R.id.tvOrigNaziv, "field 'tvOrigNaziv'", TextView.class);
    target.tvNazivFilma2 = Utils.findRequiredViewAsType(source, R.id.tvNazivFilma2, "field 'tvNazivFilma2'", TextView.class);
    target.tvOpis = Utils.findRequiredViewAsType(source, R.id.tvOpis, "field 'tvOpis'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivFacebook, "field 'ivFacebook' and method 'onFacebookClicked'");
    target.ivFacebook = Utils.castView(view, R.id.ivFacebook, "field 'ivFacebook'", ImageView.class);
    view7f0800e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSms, "field 'ivSms' and method 'onSMSClicked'");
    target.ivSms = Utils.castView(view, R.id.ivSms, "field 'ivSms'", ImageView.class);
    view7f0800f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSMSClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEmail, "field 'ivEmail' and method 'onEmailClicked'");
    target.ivEmail = Utils.castView(view, R.id.ivEmail, "field 'ivEmail'", ImageView.class);
    view7f0800e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailClicked();
      }
    });
    target.ivRating = Utils.findRequiredViewAsType(source, R.id.ivRating, "field 'ivRating'", ImageView.class);
    // Here the ids and fields differ: btn1 binds btnKupovina, btn2 binds btnGallery and btn3 binds
    // btnTrailer.
    view = Utils.findRequiredView(source, R.id.btn1, "field 'btnKupovina' and method 'onKupovinaClicked'");
    target.btnKupovina = Utils.castView(view, R.id.btn1, "field 'btnKupovina'", Button.class);
    view7f080052 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKupovinaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'btnGallery' and method 'onGalleryClicked'");
    target.btnGallery = Utils.castView(view, R.id.btn2, "field 'btnGallery'", Button.class);
    view7f080053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGalleryClicked();
      }
    });
    target.busyCheck = Utils.findRequiredViewAsType(source, R.id.busyCheck, "field 'busyCheck'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn3, "field 'btnTrailer' and method 'onTrailerClicked'");
    target.btnTrailer = Utils.castView(view, R.id.btn3, "field 'btnTrailer'", Button.class);
    view7f080054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrailerClicked();
      }
    });
    target.logoImax = Utils.findRequiredViewAsType(source, R.id.logo_imax, "field 'logoImax'", ImageView.class);
    target.logoGoldClass = Utils.findRequiredViewAsType(source, R.id.logo_goldclass, "field 'logoGoldClass'", ImageView.class);
    target.logoReal3d = Utils.findRequiredViewAsType(source, R.id.logo_real3d, "field 'logoReal3d'", ImageView.class);
    target.logo4dx = Utils.findRequiredViewAsType(source, R.id.logo_4dx, "field 'logo4dx'", ImageView.class);
    target.logoAuro = Utils.findRequiredViewAsType(source, R.id.logo_auro, "field 'logoAuro'", ImageView.class);
    target.logoExtreme = Utils.findRequiredViewAsType(source, R.id.logo_extreme, "field 'logoExtreme'", ImageView.class);
    target.tvStavkaPozicija = Utils.findRequiredViewAsType(source, R.id.tvStavkaPozicija, "field 'tvStavkaPozicija'", TextView.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local and nulls the field first, so a second call throws instead of
    // clearing again.
    FilmDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFilm = null;
    target.tvRedatelj = null;
    target.tvGlumci = null;
    target.tvOrigNaziv = null;
    target.tvNazivFilma2 = null;
    target.tvOpis = null;
    target.tvTitle = null;
    target.ivFacebook = null;
    target.ivSms = null;
    target.ivEmail = null;
    target.ivRating = null;
    target.btnKupovina = null;
    target.btnGallery = null;
    target.busyCheck = null;
    target.btnTrailer = null;
    target.logoImax = null;
    target.logoGoldClass = null;
    target.logoReal3d = null;
    target.logo4dx = null;
    target.logoAuro = null;
    target.logoExtreme = null;
    target.tvStavkaPozicija = null;
    target.imgBanner = null;
    target.ads = null;

    // Each stored view loses its listener, so it no longer calls the activity's handlers after
    // unbind.
    view7f0800e3.setOnClickListener(null);
    view7f0800e3 = null;
    view7f0800e2.setOnClickListener(null);
    view7f0800e2 = null;
    view7f0800f0.setOnClickListener(null);
    view7f0800f0 = null;
    view7f0800e1.setOnClickListener(null);
    view7f0800e1 = null;
    view7f080052.setOnClickListener(null);
    view7f080052 = null;
    view7f080053.setOnClickListener(null);
    view7f080053 = null;
    view7f080054.setOnClickListener(null);
    view7f080054 = null;
  }
}
