/*
 * Holds the row views that StavkaAdapter fills for each Stavka: the root layout, five text views,
 * buttonRezervirano and buttonKupiIskoristeno. StavkaAdapter stores one holder in each inflated
 * row's tag, so recycled rows reuse these fields instead of searching the view again.
 */
package com.calririx.icinestar.presentation.views.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calririx.icinestar.R;

public class StavkaViewHolder {
    @BindView(R.id.root_layout)
    public LinearLayout rootLayout;

    @BindView(R.id.textview_filmtitle)
    public TextView textViewFilmTitle;

    @BindView(R.id.textview_centar)
    public TextView textViewCentar;

    @BindView(R.id.textview_datumivrijeme)
    public TextView textViewDatumIVrijeme;

    @BindView(R.id.textview_dvoranaired)
    public TextView textViewDvoranaIRed;

    @BindView(R.id.textview_pickup)
    public TextView textViewPickupBroj;

    @BindView(R.id.button_rezervirano)
    public Button buttonRezervirano;

    @BindView(R.id.button_kupi_iskoristeno)
    public Button buttonKupiIskoristeno;

    /**
     * Pass view to inject elements
     *
     * @param view Root layout of row
     */
    public StavkaViewHolder(View view) {
        // StavkaAdapter passes a view inflated from R.layout.item_stavka; binding requires all
        // eight ids in that view and throws if any one is missing.
        ButterKnife.bind(this, view);
    }
}
