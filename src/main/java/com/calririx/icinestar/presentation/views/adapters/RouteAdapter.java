/*
 * Shows route steps in a list, one row per Route with its instructions, distance and duration as
 * text. Rows are recycled: a new row is inflated only when none is offered, and its
 * RouteViewHolder is kept in the view's tag, so later binds reuse the looked-up views.
 */
package com.calririx.icinestar.presentation.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Route;
import com.calririx.icinestar.presentation.views.viewholders.RouteViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RouteAdapter extends BaseAdapter {

    private static String TAG = RouteAdapter.class.getSimpleName();
    private LayoutInflater layoutInflater;
    private List<Route> items = new ArrayList<>(0);
    private final Context context;

    public RouteAdapter(Context context, List<Route> items){
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Route getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The route's hash code serves as its row id.
        return items.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RouteViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, so only a missing row is inflated.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_route, null);
            viewHolder = new RouteViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (RouteViewHolder) convertView.getTag();
        }

        final Route route = items.get(position);

        // All three fields are set on every bind so that a recycled row shows nothing left over
        // from the step it held before.
        viewHolder.instructions.setText( route.getInstructions() );
        viewHolder.distance.setText( route.getDistance() );
        viewHolder.duration.setText( route.getDuration() );

        return convertView;
    }
}
