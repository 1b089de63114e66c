/*
 * Fills every @BindView field of BarcodeActivity with its layout view, looked up by id under a
 * root view, and sets them all back to null on unbind. The target reference doubles as the
 * bound/unbound state. Binding must happen after the layout is set, because lookups start from the
 * window's decor view.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class BarcodeActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; a second unbind then throws instead of clearing again.
   */
  private BarcodeActivity target;

  public BarcodeActivity_ViewBinding(BarcodeActivity target) {
    // With no source given, lookups start from the activity window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public BarcodeActivity_ViewBinding(BarcodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view is not the requested type,
    // naming the field in its message.
    target.imgBarCod = Utils.findRequiredViewAsType(source, R.id.barCod, "field 'imgBarCod'", ImageView.class);
    target.tvStavkaTitle = Utils.findRequiredViewAsType(source, R.id.tvStavkaTitle, "field 'tvStavkaTitle'", TextView.class);
    target.tvStavkaKada = Utils.findRequiredViewAsType(source, R.id.tvStavkaKada, "field 'tvStavkaKada'", TextView.class);
    target.tvStavkaGdje = Utils.findRequiredViewAsType(source, R.id.tvStavkaGdje, "field 'tvStavkaGdje'", TextView.class);
    target.tvStavkaPozicija = Utils.findRequiredViewAsType(source, R.id.tvStavkaPozicija, "field 'tvStavkaPozicija'", TextView.class);
    target.tvStavkaWebkod = Utils.findRequiredViewAsType(source, R.id.tvStavkaWebkod, "field 'tvStavkaWebkod'", TextView.class);
    target.tvPayingType = Utils.findRequiredViewAsType(source, R.id.payingTypeTV, "field 'tvPayingType'", TextView.class);
    target.tvCardNumber = Utils.findRequiredViewAsType(source, R.id.cardNumberTV, "field 'tvCardNumber'", TextView.class);
    target.tvWorker = Utils.findRequiredViewAsType(source, R.id.workerTV, "field 'tvWorker'", TextView.class);
    target.tvTransactionId = Utils.findRequiredViewAsType(source, R.id.transactionIdTV, "field 'tvTransactionId'", TextView.class);
    target.tvTransactionTime = Utils.findRequiredViewAsType(source, R.id.transactionTimeTV, "field 'tvTransactionTime'", TextView.class);
    target.timeLanguageTV = Utils.findRequiredViewAsType(source, R.id.timeLanguageTV, "field 'timeLanguageTV'", TextView.class);
    target.blackLine = Utils.findRequiredViewAsType(source, R.id.blackLineTV, "field 'blackLine'", TextView.class);
    target.transactionIdText = Utils.findRequiredViewAsType(source, R.id.transactionIdText, "field 'transactionIdText'", TextView.class);
    target.cardNumberText = Utils.findRequiredViewAsType(source, R.id.cardNumberText, "field 'cardNumberText'", TextView.class);
    target.workerText = Utils.findRequiredViewAsType(source, R.id.workerText, "field 'workerText'", TextView.class);
    target.payingTypeText = Utils.findRequiredViewAsType(source, R.id.payingTypeText, "field 'payingTypeText'", TextView.class);
  }

  @Override
  public void unbind() {
    BarcodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so even a partially completed unbind counts as
    // done.
    this.target = null;

    // Nulling the fields drops this screen's references to its views once they are no longer
    // bound.
    target.imgBarCod = null;
    target.tvStavkaTitle = null;
    target.tvStavkaKada = null;
    target.tvStavkaGdje = null;
    target.tvStavkaPozicija = null;
    target.tvStavkaWebkod = null;
    target.tvPayingType = null;
    target.tvCardNumber = null;
    target.tvWorker = null;
    target.tvTransactionId = null;
    target.tvTransactionTime = null;
    target.timeLanguageTV = null;
    target.blackLine = null;
    target.transactionIdText = null;
    target.cardNumberText = null;
    target.workerText = null;
    target.payingTypeText = null;
  }
}
