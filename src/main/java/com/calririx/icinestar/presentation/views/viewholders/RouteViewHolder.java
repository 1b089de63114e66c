/*
 * Holds the instruction, distance and duration text views of one route-step row, bound by
 * ButterKnife from the view passed to the constructor.
 */
package com.calririx.icinestar.presentation.views.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calririx.icinestar.R;

public class RouteViewHolder {
    @BindView(R.id.route_instruction)
    public TextView instructions;

    @BindView(R.id.route_distance)
    public TextView distance;

    @BindView(R.id.route_duration)
    public TextView duration;

    public RouteViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
