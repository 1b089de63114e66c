/*
 * Binds RecyclerView rows, where each ProjekcijePresentation is a group of screenings with a date,
 * a centre name and a kind. The first row of each date shows a date header. Each screening in the
 * group becomes its own inflated button inside the row's wrapper. The button's colour and click
 * action depend on Helper.isDateInPast, comparing the screening's date and start time with
 * serverDateTime. groupByDate swaps which label shows the centre and which shows the kind.
 */
package com.calririx.icinestar.presentation.views.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.ProjekcijePresentation;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;
import com.calririx.icinestar.presentation.views.viewholders.ProjekcijeViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ProjekcijeAdapter extends RecyclerView.Adapter<ProjekcijeViewHolder> {

    private List<Centar> centri = new ArrayList<>();
    private List<ProjekcijePresentation> projekcije = new ArrayList<>();
    /**
     * When false, rows show the kind in bold as the main label with the centre beneath it, and the
     * buttons omit their own kind text.
     */
    private boolean groupByDate = true;
    /**
     * The reference time that every screening is compared against to decide whether it has passed.
     */
    private String serverDateTime = "";

    private LayoutInflater projekcijeInflater;

    private Context context;
    private Db db;

    public ProjekcijeAdapter(Context context, Db db, List<Centar> centri, List<ProjekcijePresentation> projekcije, boolean groupByDate, String serverDateTime) {
        this.context = context;
        this.db = db;
        this.centri = centri;
        this.projekcije = projekcije;
        this.groupByDate = groupByDate;
        this.projekcijeInflater = LayoutInflater.from(context);
        this.serverDateTime = serverDateTime;
    }

    @Override
    public ProjekcijeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_projekcije, parent, false);
        ButterKnife.bind(this,view);
        return new ProjekcijeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProjekcijeViewHolder holder, int position) {

        ProjekcijePresentation presentation = projekcije.get(position);
        SimpleDateFormat parseDateFormat = new SimpleDateFormat("yyyy-MM-dddd");
        SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy.");
        // Stays null if parsing fails, and is then set as the header text.
        String formattedDate = null;


        // A parse failure is only printed, so the row still binds its other views.
        try {
            formattedDate = formatDate.format(parseDateFormat.parse(presentation.performanceDate));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // The centre name is shortened by two text replacements before it is shown.
        holder.projekcijaCentarLabel.setText( presentation.centerName.replace("Split Joker centar", "Joker Split").replace("CineStar ", "") );
        holder.projekcijaVrstaLabel.setText(presentation.vrsta);

        if(TextUtils.isEmpty(presentation.performanceDate)) {
            holder.projekcijaMainLabel.setVisibility(View.GONE);
        } else {
            // Only the first row of a date in the list shows its header, however often rows are
            // bound.
            if (!(Stream.of(projekcije).limit(position).filter(x -> presentation.performanceDate.equals(x.performanceDate)).count() > 0)) {
                // The check scans every earlier row, so binding row n compares n items. For
                // example, with dates A, A, B, rows 0 and 2 show a header and row 1 does not.
                holder.projekcijaMainLabel.setText(formattedDate);
                holder.projekcijaMainLabel.setVisibility(View.VISIBLE);
            } else {
                holder.projekcijaMainLabel.setVisibility(View.GONE);
            }
        }

        holder.projekcijaDatumLabel.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(presentation.performanceDate)) {
            holder.projekcijaDatumLabel.setText(formattedDate);
        } else {
            holder.projekcijaDatumLabel.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(presentation.vrsta)) {
            holder.projekcijaVrstaLabel.setText(presentation.vrsta);
            holder.projekcijaVrstaLabel.setVisibility(View.VISIBLE);
        } else {
            holder.projekcijaVrstaLabel.setVisibility(View.GONE);
        }

        // The centre and kind labels trade contents here, overriding what was set above.
        if(!groupByDate) {

            if(!TextUtils.isEmpty(presentation.vrsta)) {
                holder.projekcijaCentarLabel.setText(presentation.vrsta);
                holder.projekcijaCentarLabel.setVisibility(View.VISIBLE);
            } else {
                holder.projekcijaCentarLabel.setVisibility(View.GONE);
            }
            holder.projekcijaCentarLabel.setTypeface(holder.projekcijaCentarLabel.getTypeface(), Typeface.BOLD);
            holder.projekcijaVrstaLabel.setText(presentation.centerName);
            holder.projekcijaVrstaLabel.setVisibility(View.VISIBLE);
        }

        // The buttons of the row bound before are removed, then one per screening is added.
        holder.projekcijaListWrapper.removeAllViews();
        // One button is inflated for each screening, without attaching it at inflation, and is
        // then added below.
        Stream.of(presentation.projekcije).forEach(p ->{

            View v = projekcijeInflater.inflate(R.layout.item_projekcija_single, holder.projekcijaListWrapper, false);

            final LinearLayout vertV = v.findViewById(R.id.projekcija_single_container);
            final TextView tv = v.findViewById(R.id.projekcija_single);
            final TextView vrsta = v.findViewById(R.id.projekcija_single_vrsta);

            // Only in date grouping does each button carry its own kind, because the row then
            // mixes kinds.
            if(groupByDate) vrsta.setText(p.getVrsta());
            else vrsta.setVisibility(View.GONE);


            // An asterisk is appended to the start time when the database reports getFilmPauza as
            // true for that film id.
            if( db.getFilmPauza(p.getFilmId()) == true ) tv.setText( p.getStartTime() + " *" );
            else tv.setText( p.getStartTime() );

            // A screening already past by the two-argument check gets a dark grey button. On click
            // it is checked again with the three-argument form: if that is true, a long toast
            // saying the purchase time has expired is shown; otherwise the ticket-count screen
            // still opens.
            if(Helper.isDateInPast(p.getPerformanceDate() + " " + p.getStartTime(), serverDateTime)) {
                tv.setBackgroundResource(R.drawable.button_grey_dark);
                vertV.setOnClickListener( view -> {
                    if(Helper.isDateInPast(p.getPerformanceDate() + " " + p.getStartTime(), serverDateTime, true)) Toast.makeText(context, "Vrijeme za kupovinu je isteklo.", Toast.LENGTH_LONG).show();
                    else  Router.showBrojUlaznica(context, p);
                } );
            }
            else {
                // Upcoming screenings get a blue button that goes straight to the ticket-count
                // screen.
                tv.setBackgroundResource(R.drawable.button_blue);
                vertV.setOnClickListener( view -> Router.showBrojUlaznica(context, p) );
            }

            holder.projekcijaListWrapper.addView( vertV );
        } );


    }

    @Override
    public int getItemCount() {
        return projekcije.size();
    }
}
