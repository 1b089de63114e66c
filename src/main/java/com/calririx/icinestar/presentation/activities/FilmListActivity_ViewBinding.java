/*
 * Takes views from a root view by id, puts them into FilmListActivity's fields, and attaches
 * debounced click listeners that call its center, date and search handlers. The constructor fails
 * if any view is missing or has the wrong type. It also keeps the three clickable views in fields
 * of its own. unbind undoes this once: it clears the activity's fields, removes the listeners and
 * drops the kept views, so the activity must not use those fields afterwards.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class FilmListActivity_ViewBinding implements Unbinder {
  private FilmListActivity target;

  /**
   * Keeps the center-picker button here because unbind nulls the activity's field before it
   * removes this view's click listener.
   */
  private View view7f080058;

  private View view7f08005a;

  private View view7f0800ee;

  public FilmListActivity_ViewBinding(FilmListActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public FilmListActivity_ViewBinding(final FilmListActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler, so an error about a missing view
    // reports both.
    view = Utils.findRequiredView(source, R.id.btnCenterPicker, "field 'btnCenterPicker' and method 'onCenterClicked'");
    target.btnCenterPicker = Utils.castView(view, R.id.btnCenterPicker, "field 'btnCenterPicker'", Button.class);
    view7f080058 = view;
    // The debouncing listener filters out rapid repeat clicks before it calls onCenterClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDatePicker, "field 'btnDatePicker' and method 'onDateClicked'");
    target.btnDatePicker = Utils.castView(view, R.id.btnDatePicker, "field 'btnDatePicker'", Button.class);
    view7f08005a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked();
      }
    });
    target.listViewFilms = Utils.findRequiredViewAsType(source, R.id.listview_films, "field 'listViewFilms'", ListView.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    target.searchContainer = Utils.findRequiredViewAsType(source, R.id.search_container, "field 'searchContainer'", LinearLayout.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'searchIcon' and method 'onSearchClicked'");
    target.searchIcon = Utils.castView(view, R.id.ivSearch, "field 'searchIcon'", ImageView.class);
    view7f0800ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FilmListActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCenterPicker = null;
    target.tvTitle = null;
    target.btnDatePicker = null;
    target.listViewFilms = null;
    target.imgBanner = null;
    target.ads = null;
    target.searchContainer = null;
    target.searchEditText = null;
    target.searchIcon = null;

    // Listeners are removed through the saved views because the activity's fields were already
    // nulled above.
    view7f080058.setOnClickListener(null);
    view7f080058 = null;
    view7f08005a.setOnClickListener(null);
    view7f08005a = null;
    view7f0800ee.setOnClickListener(null);
    view7f0800ee = null;
  }
}
