/*
 * Fills FilmViewHolder's public view fields from a row view, and can later clear them. The
 * constructor finds each field by its R.id and checks its type, so a missing or mismatched view
 * makes construction throw. unbind sets every field back to null and may run only once per
 * binding.
 */
package com.calririx.icinestar.presentation.views.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class FilmViewHolder_ViewBinding implements Unbinder {
  /**
   * The bound holder, or null after unbind; the null marks the binding as already cleared.
   */
  private FilmViewHolder target;

  /**
   * The quoted field descriptions name the field in the exception raised when a view is absent or
   * of another type.
   */
  public FilmViewHolder_ViewBinding(FilmViewHolder target, View source) {
    this.target = target;

    // Each lookup is required and runs in order: for example, a layout without R.id.film_poster
    // throws at poster, so title and every later field stay unset.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.poster = Utils.findRequiredViewAsType(source, R.id.film_poster, "field 'poster'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.film_title, "field 'title'", TextView.class);
    target.actors = Utils.findRequiredViewAsType(source, R.id.film_actors, "field 'actors'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.film_rating, "field 'rating'", ImageView.class);
    target.logoImax = Utils.findRequiredViewAsType(source, R.id.logo_imax, "field 'logoImax'", ImageView.class);
    target.logoGoldClass = Utils.findRequiredViewAsType(source, R.id.logo_goldclass, "field 'logoGoldClass'", ImageView.class);
    target.logoReal3d = Utils.findRequiredViewAsType(source, R.id.logo_real3d, "field 'logoReal3d'", ImageView.class);
    target.logo4dx = Utils.findRequiredViewAsType(source, R.id.logo_4dx, "field 'logo4dx'", ImageView.class);
    target.logoAuro = Utils.findRequiredViewAsType(source, R.id.logo_auro, "field 'logoAuro'", ImageView.class);
    target.logoExtreme = Utils.findRequiredViewAsType(source, R.id.logo_extreme, "field 'logoExtreme'", ImageView.class);
    target.buttonProjekcije = Utils.findRequiredViewAsType(source, R.id.button_projekcije, "field 'buttonProjekcije'", Button.class);
    target.buttonFilmDetail = Utils.findRequiredViewAsType(source, R.id.button_film_detail, "field 'buttonFilmDetail'", Button.class);
  }

  @Override
  public void unbind() {
    FilmViewHolder target = this.target;
    // A second unbind throws IllegalStateException rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the check above catches any later
    // call.
    this.target = null;

    target.rootLayout = null;
    target.poster = null;
    target.title = null;
    target.actors = null;
    target.rating = null;
    target.logoImax = null;
    target.logoGoldClass = null;
    target.logoReal3d = null;
    target.logo4dx = null;
    target.logoAuro = null;
    target.logoExtreme = null;
    target.buttonProjekcije = null;
    target.buttonFilmDetail = null;
  }
}
