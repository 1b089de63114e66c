/*
 * Wires Rezervacija's view fields and click handlers to its layout by id, and undoes that wiring
 * in unbind. Six views get debouncing click listeners: btnBonus, btnRezerviraj, and the minus and
 * plus image views for Ulaznice and for Bodovi; each of these is also stored in a field of the
 * target. The remaining views are only assigned: two edit texts, the text views, two relative
 * layouts and the payment spinner. Every lookup is required, so the layout must already be set
 * when the constructor runs, and unbind may run only once.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class Rezervacija_ViewBinding implements Unbinder {
  private Rezervacija target;

  /**
   * Each clickable view is also held here so unbind can remove its listener without going through
   * the target.
   */
  private View btnBonusView;
  private View ivMinusUlazniceView;
  private View ivPlusUlazniceView;
  private View ivMinusBodoviView;
  private View ivPlusBodoviView;
  private View btnRezervirajView;

  public Rezervacija_ViewBinding(Rezervacija target) {
    // The window's decor view is the search root for all ids below.
    this(target, target.getWindow().getDecorView());
  }

  public Rezervacija_ViewBinding(final Rezervacija target, View source) {
    this.target = target;

    View view;
    // The same view is cast into the field and given the listener; castView throws if it is not a
    // Button.
    view = Utils.findRequiredView(source, R.id.btnBonus, "field 'btnBonus' and method 'onBonusClicked'");
    target.btnBonus = Utils.castView(view, R.id.btnBonus, "field 'btnBonus'", Button.class);
    btnBonusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBonusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMinusUlaznice, "field 'ivMinusUlaznice' and method 'onUlazniceMinusClicked'");
    target.ivMinusUlaznice = Utils.castView(view, R.id.ivMinusUlaznice, "field 'ivMinusUlaznice'", ImageView.class);
    ivMinusUlazniceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only this handler receives the clicked view; the other five handlers take no argument.
        target.onUlazniceMinusClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlusUlaznice, "field 'ivPlusUlaznice' and method 'onUlaznicePlusClicked'");
    target.ivPlusUlaznice = Utils.castView(view, R.id.ivPlusUlaznice, "field 'ivPlusUlaznice'", ImageView.class);
    ivPlusUlazniceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUlaznicePlusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMinusBodovi, "field 'ivMinusBodovi' and method 'onBodoviMinusClicked'");
    target.ivMinusBodovi = Utils.castView(view, R.id.ivMinusBodovi, "field 'ivMinusBodovi'", ImageView.class);
    ivMinusBodoviView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBodoviMinusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlusBodovi, "field 'ivPlusBodovi' and method 'onBodoviPlusClicked'");
    target.ivPlusBodovi = Utils.castView(view, R.id.ivPlusBodovi, "field 'ivPlusBodovi'", ImageView.class);
    ivPlusBodoviView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBodoviPlusClicked();
      }
    });
    // Plain required lookups; each throws if its id is missing or the view has another type.
    target.editUlaznice = Utils.findRequiredViewAsType(source, R.id.editUlaznice, "field 'editUlaznice'", EditText.class);
    target.editBodovi = Utils.findRequiredViewAsType(source, R.id.editBodovi, "field 'editBodovi'", EditText.class);
    target.tvBonusBodovi = Utils.findRequiredViewAsType(source, R.id.tvBonusBodovi, "field 'tvBonusBodovi'", TextView.class);
    target.tvBonusUlaznice = Utils.findRequiredViewAsType(source, R.id.tvBonusUlaznice, "field 'tvBonusUlaznice'", TextView.class);
    target.rezimeNapomena = Utils.findRequiredViewAsType(source, R.id.rezimeNapomena, "field 'rezimeNapomena'", TextView.class);
    target.tvBonusUlaznice_2 = Utils.findRequiredViewAsType(source, R.id.tvBonusUlaznice_2, "field 'tvBonusUlaznice_2'", TextView.class);
    target.rlBonusWrapper = Utils.findRequiredViewAsType(source, R.id.rlBonusWrapper, "field 'rlBonusWrapper'", RelativeLayout.class);
    target.rlIskoristiteBonus = Utils.findRequiredViewAsType(source, R.id.rlIskoristiteBonus, "field 'rlIskoristiteBonus'", RelativeLayout.class);
    target.tvFilmTitle = Utils.findRequiredViewAsType(source, R.id.tvFilmTitle, "field 'tvFilmTitle'", TextView.class);
    // The field names differ from the ids here: tvDatum binds tvDatumProjekcije, and tvFeeNaknada
    // binds tvFeeNaknadaRezervacije.
    target.tvDatum = Utils.findRequiredViewAsType(source, R.id.tvDatumProjekcije, "field 'tvDatum'", TextView.class);
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tvCenter, "field 'tvCenter'", TextView.class);
    target.tvAuditorium = Utils.findRequiredViewAsType(source, R.id.tvAuditorium, "field 'tvAuditorium'", TextView.class);
    target.tvFeeNaknada = Utils.findRequiredViewAsType(source, R.id.tvFeeNaknadaRezervacije, "field 'tvFeeNaknada'", TextView.class);
    target.tvBrojUlaznica = Utils.findRequiredViewAsType(source, R.id.tvBrojUlaznica, "field 'tvBrojUlaznica'", TextView.class);
    target.tvPodrucje = Utils.findRequiredViewAsType(source, R.id.tvPodrucje, "field 'tvPodrucje'", TextView.class);
    target.tvCijena = Utils.findRequiredViewAsType(source, R.id.tvCijena, "field 'tvCijena'", TextView.class);
    // The payment spinner is only bound here; no listener is attached to it.
    target.spinnerVrstaPlacanja = Utils.findRequiredViewAsType(source, R.id.spinnerVrstaPlacanja, "field 'spinnerVrstaPlacanja'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btnRezerviraj, "field 'btnRezerviraj' and method 'onRezervirajClicked'");
    target.btnRezerviraj = Utils.castView(view, R.id.btnRezerviraj, "field 'btnRezerviraj'", Button.class);
    btnRezervirajView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The reserve button calls onRezervirajClicked through the same debouncing guard, so rapid
        // taps trigger it once.
        target.onRezervirajClicked();
      }
    });
  }

  @Override
  public void unbind() {
    Rezervacija target = this.target;
    // A second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 23 bound fields are nulled, so the target keeps no view references after unbinding.
    target.btnBonus = null;
    target.ivMinusUlaznice = null;
    target.ivPlusUlaznice = null;
    target.ivMinusBodovi = null;
    target.ivPlusBodovi = null;
    target.editUlaznice = null;
    target.editBodovi = null;
    target.tvBonusBodovi = null;
    target.tvBonusUlaznice = null;
    target.rezimeNapomena = null;
    target.tvBonusUlaznice_2 = null;
    target.rlBonusWrapper = null;
    target.rlIskoristiteBonus = null;
    target.tvFilmTitle = null;
    target.tvDatum = null;
    target.tvCenter = null;
    target.tvAuditorium = null;
    target.tvFeeNaknada = null;
    target.tvBrojUlaznica = null;
    target.tvPodrucje = null;
    target.tvCijena = null;
    target.spinnerVrstaPlacanja = null;
    target.btnRezerviraj = null;

    // Removing each listener breaks the views' link to the target through the anonymous handlers.
    btnBonusView.setOnClickListener(null);
    btnBonusView = null;
    ivMinusUlazniceView.setOnClickListener(null);
    ivMinusUlazniceView = null;
    ivPlusUlazniceView.setOnClickListener(null);
    ivPlusUlazniceView = null;
    ivMinusBodoviView.setOnClickListener(null);
    ivMinusBodoviView = null;
    ivPlusBodoviView.setOnClickListener(null);
    ivPlusBodoviView = null;
    btnRezervirajView.setOnClickListener(null);
    btnRezervirajView = null;
  }
}
