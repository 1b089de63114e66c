/*
 * Holds the views of one film row so that an adapter can fill a recycled row without searching it
 * again: poster, title, actors, rating, six format logos, and the buttonProjekcije and
 * buttonFilmDetail buttons. The constructor binds every field from the given row view through
 * ButterKnife.
 */
package com.calririx.icinestar.presentation.views.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calririx.icinestar.R;

public class FilmViewHolder {

    @BindView(R.id.root_layout)
    public RelativeLayout rootLayout;

    @BindView(R.id.film_poster)
    public ImageView poster;

    @BindView(R.id.film_title)
    public TextView title;

    @BindView(R.id.film_actors)
    public TextView actors;

    @BindView(R.id.film_rating)
    public ImageView rating;


    @BindView(R.id.logo_imax)
    public ImageView logoImax;
    @BindView(R.id.logo_goldclass)
    public ImageView logoGoldClass;
    @BindView(R.id.logo_real3d)
    public ImageView logoReal3d;
    @BindView(R.id.logo_4dx)
    public ImageView logo4dx;
    @BindView(R.id.logo_auro)
    public ImageView logoAuro;
    @BindView(R.id.logo_extreme)
    public ImageView logoExtreme;

    @BindView(R.id.button_projekcije)
    public Button buttonProjekcije;
    @BindView(R.id.button_film_detail)
    public Button buttonFilmDetail;

    /**
     * Pass view to inject elements
     *
     * @param view Root layout of row
     */
    public FilmViewHolder(View view) {
        // ButterKnife.bind uses FilmViewHolder_ViewBinding to fill every @BindView field from
        // view; it throws if any required id is absent, so the row layout must contain all
        // thirteen.
        ButterKnife.bind(this, view);
    }
}
