/*
 * Holds the views of one screenings item for a RecyclerView: the root layout, four labels and the
 * FlowLayout projekcijaListWrapper. The constructor hands the view to RecyclerView.ViewHolder and
 * then binds every field from it through ButterKnife.
 */
package com.calririx.icinestar.presentation.views.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calririx.icinestar.R;
import com.calririx.icinestar.presentation.utils.FlowLayout;

public class ProjekcijeViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.root_layout)
    public LinearLayout rootLayout;

    @BindView(R.id.main_label)
    public TextView projekcijaMainLabel;

    @BindView(R.id.projekcija_datum_label)
    public TextView projekcijaDatumLabel;

    @BindView(R.id.projekcija_centar_label)
    public TextView projekcijaCentarLabel;

    @BindView(R.id.projekcija_vrsta_label)
    public TextView projekcijaVrstaLabel;

    @BindView(R.id.projekcija_list_wrapper)
    public FlowLayout projekcijaListWrapper;

    /**
     * Pass view to inject elements
     * @param view Root layout of row
     */
    public ProjekcijeViewHolder(View view) {
        // RecyclerView.ViewHolder keeps view as its itemView, and the binding below searches that
        // same view for each @BindView id.
        super(view);
        ButterKnife.bind(this, view);
    }
}
