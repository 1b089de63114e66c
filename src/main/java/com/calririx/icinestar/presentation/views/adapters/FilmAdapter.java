/*
 * Shows a list of films as rows with title, actors, a poster loaded from the app's files
 * directory, an age-rating icon, format logos and buttons that open other screens through Router.
 * The adapter keeps two lists: allItems holds every film, and subItems holds the rows currently
 * shown. The Filter from getFilter searches allItems and replaces subItems with the matches. The
 * mode flags passed to the constructor are fixed for the adapter's life; they decide which logos
 * show and are passed on to every Router call.
 */
package com.calririx.icinestar.presentation.views.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.content.ContextCompat;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.presentation.utils.Router;
import com.calririx.icinestar.presentation.views.viewholders.FilmViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FilmAdapter extends BaseAdapter implements Filterable {

    private static String TAG = FilmAdapter.class.getSimpleName();
    private LayoutInflater layoutInflater;
    /**
     * getCount, getItem, getItemId and getView all read this list, so after filtering, positions
     * refer to the filtered films. The constructor makes it the same list object as allItems.
     */
    private List<Film> subItems = new ArrayList<>(0);
    /**
     * The list the filter always searches; an empty search hands this same object back as the
     * shown list.
     */
    private List<Film> allItems = new ArrayList<>();
    private Context context;
    private boolean isImax = false, isGoldClass = false, is4dx = false, isNajava = false, isKaptol = false;
    private String path = "";
    private int posterWidth = 0, posterHeight = 0;

    private SharedPreferences prefs;

    public FilmAdapter(
                       Context context,
                       List<Film> items,
                       boolean isImax,
                       boolean isGoldClass,
                       boolean isNajava,
                       boolean is4dx,
                       boolean isKaptol){
        this.context = context;
        this.allItems = items;
        this.subItems = items;
        this.layoutInflater = LayoutInflater.from(context);
        this.isImax = isImax;
        this.isGoldClass = isGoldClass;
        this.is4dx = is4dx;
        this.isNajava = isNajava;
        this.isKaptol = isKaptol;
        path = context.getFilesDir().getPath();

        // Poster width is one fifth of the screen width, using integer division; for example, a
        // 1080 px wide screen gives 216 px.
        posterWidth = Math.round(context.getResources().getDisplayMetrics().widthPixels / 5);
        posterHeight = context.getResources().getDimensionPixelSize(R.dimen.height_poster);

        // Read on every bind to compare the stored CENTAR_OID entry when deciding on the Gold
        // Class and IMAX logos.
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    @Override
    public int getCount() {
        return subItems.size();
    }

    @Override
    public Film getItem(int position) {
        return subItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The film's own id is used, so the id of a position changes when the filter changes the
        // shown list.
        return subItems.get(position).getFilmId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FilmViewHolder viewHolder;
        // A recycled row already holds its FilmViewHolder in its tag, so only a new row is
        // inflated and has its views looked up.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_film, null);
            viewHolder = new FilmViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (FilmViewHolder) convertView.getTag();
        }

        final Film film = subItems.get(position);

        viewHolder.title.setText( film.getFilmTitle() );
        viewHolder.actors.setText( film.getActors() );
        String posterPath = String.format("%s%s/%s/%s", "file://",path, "filmovi", film.getGraphicName());
        // The image is scaled down to fit inside posterWidth by posterHeight, keeping its aspect
        // ratio.
        Picasso.get().load(posterPath)
                .centerInside()
                .resize(posterWidth, posterHeight)
                .into(viewHolder.poster);


        // The icon is hidden for a rating of zero or below; only 12, 15 and 18 select a drawable
        // below.
        viewHolder.rating.setVisibility(film.getRating() > 0 ? View.VISIBLE : View.INVISIBLE);
        switch (film.getRating()){
            case 12: {
                viewHolder.rating.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dvanaest_icon));
            } break;
            case 15: {
                viewHolder.rating.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.petnaest_icon));
            } break;
            case 18: {
                viewHolder.rating.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.osamnaest_icon));
            } break;
        }

        if(!isKaptol) {
            // By operator precedence this reads (film flag "1" AND stored centre matches one of
            // two values) OR Gold Class mode, so in Gold Class mode the logo shows for every film.
            // A missing preference falls back to the default value shown.
            viewHolder.logoGoldClass.setVisibility((film.getGoldclass().equalsIgnoreCase("1") &&
                    (prefs.getString("CENTAR_OID", "10000000014OCPXCOG").equals("zagreb_svi_centri")  ||
                            prefs.getString("CENTAR_OID", "10000000014OCPXCOG").equals("37000000014FEPADHG") ))|| isGoldClass ? View.VISIBLE : View.GONE);

            // Uses the same rule as the Gold Class logo, with the film's IMAX flag and IMAX mode
            // instead.
            viewHolder.logoImax.setVisibility((film.getImax().equalsIgnoreCase("1") &&
                    (prefs.getString("CENTAR_OID", "10000000014OCPXCOG").equals("zagreb_svi_centri")  ||
                    prefs.getString("CENTAR_OID", "10000000014OCPXCOG").equals("37000000014FEPADHG") ))|| isImax ? View.VISIBLE : View.GONE);
            viewHolder.logo4dx.setVisibility(isMovie4DX(film) ? View.VISIBLE : View.GONE);
            // Real 3D, Extreme and Auro logos show only from the film's own flags, and only when
            // no Gold Class, IMAX or 4DX mode is active.
            viewHolder.logoReal3d.setVisibility(film.getTrid().equalsIgnoreCase("True") && !isGoldClass && !isImax && !is4dx ? View.VISIBLE : View.GONE);

            viewHolder.logoExtreme.setVisibility(film.getExtreme().equalsIgnoreCase("1") && !isGoldClass && !isImax && !is4dx? View.VISIBLE : View.GONE);
            viewHolder.logoAuro.setVisibility(film.getAuro().equalsIgnoreCase("1") && !isGoldClass && !isImax && !is4dx? View.VISIBLE : View.GONE);
        }else{
            // In Kaptol mode every format logo is hidden except Real 3D, which follows the same
            // rule as above.
            viewHolder.logoGoldClass.setVisibility(View.GONE);
            viewHolder.logoImax.setVisibility(View.GONE);
            viewHolder.logo4dx.setVisibility(View.GONE);
            viewHolder.logoReal3d.setVisibility(film.getTrid().equalsIgnoreCase("True") && !isGoldClass && !isImax && !is4dx ? View.VISIBLE : View.GONE);
            viewHolder.logoExtreme.setVisibility( View.GONE);
            viewHolder.logoAuro.setVisibility( View.GONE);
        }

        // Listeners are set again on every bind because a recycled row would otherwise still open
        // the film it showed before.
        viewHolder.rootLayout.setOnClickListener( view -> {
            Router.showFilmDetail(context, film, isNajava, isGoldClass, isImax, is4dx, isKaptol);
        } );
        viewHolder.buttonFilmDetail.setOnClickListener( view -> {
            Router.showFilmDetail(context, film, isNajava, isGoldClass, isImax, is4dx, isKaptol);
        } );

        // In announcement mode, a film with a date shows that date on the button and opens the
        // detail screen. Otherwise the button is hidden, but its listener is set to the
        // projections screen.
        if(!TextUtils.isEmpty(film.getDatum()) && isNajava){
            viewHolder.buttonProjekcije.setVisibility(View.VISIBLE);
            viewHolder.buttonProjekcije.setText(film.getDatum());
            viewHolder.buttonProjekcije.setOnClickListener( view -> {
                Router.showFilmDetail(context, film, isNajava, isGoldClass, isImax, is4dx, isKaptol);
            } );
        }else {
            viewHolder.buttonProjekcije.setVisibility(View.GONE);
            viewHolder.buttonProjekcije.setOnClickListener( view -> {
                Router.showFilmProjections(context, film, isGoldClass, isImax, is4dx, isKaptol);
            } );
        }

        return convertView;
    }

    /**
     * A film counts as 4DX if its flag is "1", if the adapter is in 4DX mode, or if its title
     * contains "4DX" (case-sensitive).
     */
    private boolean isMovie4DX(Film film){
        return film.getDx4().equalsIgnoreCase("1") ||
                is4dx ||
                film.getFilmTitle().contains("4DX");

    }

    public Filter getFilter() {

        return new Filter() {

            // Android's Filter calls this on the UI thread after performFiltering, so swapping the
            // list and notifying here updates the rows safely for the ListView.
            protected void publishResults(CharSequence constraint, FilterResults results) {
                subItems = (ArrayList<Film>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            // Runs on a worker thread. It is a case-insensitive substring match on title, actors
            // or description; for example, "ana" keeps a film titled "Anastasia". An empty or null
            // search returns allItems unchanged.
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Film> FilteredArrList = new ArrayList<>();

                if (constraint == null || constraint.toString().length() <= 0) {  // no constraint given, just return all the data. (no search)
                    synchronized (allItems){
                        results.values = allItems;
                        results.count = allItems.size();
                    }
                } else {// do the search
                    for ( int i = 0; i < allItems.size(); i++) {
                        final Film item = allItems.get(i);

                        if( item.getFilmTitle().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            item.getActors().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            item.getDescription().toLowerCase().contains(constraint.toString().toLowerCase()) )
                        FilteredArrList.add( item );
                    }

                    results.values = FilteredArrList;
                    results.count = FilteredArrList.size();
                }

                return results;
            }
        };
    }
}
