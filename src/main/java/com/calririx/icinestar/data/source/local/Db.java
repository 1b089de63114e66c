/*
 * Caches cinema data in the app's SQLite database and reads it back as model objects: current
 * films and announcements, banners, cities, cinema centres, projections and cart items. Each data
 * method first checks isDbOpen and calls open when needed, so callers never open the connection
 * themselves, and all methods share the single SQLiteDatabase field; after close, the next call
 * reopens it. Most insert methods replace a table's cached rows with a fresh list inside a
 * transaction. Read methods map cursor columns onto the models one setter per column, and the film
 * lists collapse the duplicate FilmId rows produced by joins with projekcije. The pseudo centre
 * IDs zagreb_svi_centri and split_svi_centri are created by getCentri and recognised by the film,
 * date and projection queries, which then match every centre of that city through the centri
 * table.
 */
package com.calririx.icinestar.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.annimon.stream.Stream;
import com.calririx.icinestar.data.models.Banner;
import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.Grad;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.Stavka;
import com.calririx.icinestar.data.utils.DatabaseHelper;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one SQLiteDatabase handle that is obtained lazily. Every data method reopens it through
 * open() when isDbOpen() reports it closed, so an instance stays usable after close().
 */
public class Db {
    /**
     * Needed by open() to obtain the database helper; both constructors set it.
     */
    private Context context;
    private static final String TAG = "DB";
    /**
     * Null until open() runs. It is the only state the query and insert methods share, and each of
     * them checks it through isDbOpen() before use.
     */
    private SQLiteDatabase db;
    /**
     * Default shared preferences of the context; set only by the single-argument constructor.
     */
    private SharedPreferences prefs;
    /**
     * Only stores the context and preferences; no database work happens until the first data
     * method calls open().
     */
    public Db(Context ctx)
    {
        this.context = ctx;
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public Db(Context ctx, boolean reinitialize)
    {
        this.context = ctx;
    }
    /**
     * Asks the helper for a writable database and falls back to a read-only handle if that throws
     * SQLiteException. An exception from the fallback propagates to the caller. With a read-only
     * handle, the insert methods catch and log their write errors, while the plain delete methods
     * let the error reach the caller.
     */
    public void open() throws SQLiteException
    {
        try
        {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            db = dbHelper.getWritableDatabase();
        }
        catch (SQLiteException ex)
        {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            db = dbHelper.getReadableDatabase();
        }
    }

    /**
     * After this, isDbOpen() returns false, so the next data method on this instance reopens the
     * handle through open().
     */
    public void close()
    {
        db.close();
    }
    /**
     * Guards the lazy open used at the start of every data method: a handle that was never opened
     * (null) and a closed one both report false.
     */
    public boolean isDbOpen()
    {
        if (db != null)
        {
            return db.isOpen();
        }
        else
        {
            return false;
        }
    }
    /**
     * Replaces the cached current films with the given list in one transaction. An empty list does
     * nothing, so an empty response keeps the old films. The deletes run inside the transaction.
     * bindString rejects null, so a single null field in any Film makes an insert throw; the catch
     * only logs it, and endTransaction then rolls back the deletes as well, leaving the previous
     * cache intact.
     */
    public void insertFilmovi(ArrayList<Film> filmovi, boolean deleteProjekcije)
    {
        if (!isDbOpen())
            open();

        // With zero films, no transaction is opened and nothing is deleted.
        if(filmovi.size() > 0)
        {
            try {

                db.beginTransaction();
                // Only non-announcement rows are removed here; rows with Is_Najava = 1 are
                // replaced separately by insertNajave.
                db.execSQL("DELETE FROM filmovi where  Is_Najava = 0");
                Log.i("insertFilmovi", "DELETE FROM filmovi where  Is_Najava = 0");
                // Projections are cleared only on request, and the rows of the one auditorium
                // named in the condition are kept; insertProjekcije's delete uses the same
                // exclusion.
                if (deleteProjekcije) {
                    db.execSQL("DELETE FROM projekcije where AuditoriumName <> 'IMAX Diners-10'");
                }
                // On an older schema the Pretprodaja column is added and the cached data is cleared
                boolean addedColumn = false;
                try {
                    // On a current schema this throws because the column exists. The error is only
                    // logged, the transaction continues, and addedColumn stays false.
                    db.execSQL("ALTER TABLE filmovi ADD COLUMN Pretprodaja INTEGER DEFAULT 0");
                    addedColumn = true;
                } catch (Exception ex) {
                    Log.e("db", ex.getMessage());
                }
                if (addedColumn) {
                    // Reached only on the call that added the column. Unlike the delete above,
                    // this one also removes announcement rows.
                    db.execSQL("DELETE FROM filmovi");
                    db.execSQL("DELETE FROM projekcije where AuditoriumName <> 'IMAX Diners-10'");
                }

                // Column list and bind positions must stay in step: 20 is Sort, 25 Datum, 27
                // Pretprodaja. insertNajave uses a different order (Datum at 20, Sort at 22), so
                // binding indexes cannot be copied between the two methods. Is_Najava and
                // Datum_original are not written by this statement.
                SQLiteStatement stmt = db.compileStatement("insert into filmovi (FilmOID,Filmlink,FilmTitle,Orignaziv,Description,Actors,Genre,Director,FilmLength,GraphicName,Trailer,imax,extreme,digital,trid,balet,opera,uzivo,goldclass,Sort,auro,rating,filmId,dx4,Datum,Pauza,Pretprodaja,DatumMo,GalleryName) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                // The statement is compiled once and rebound for each film. All 29 positions are
                // bound on every pass, so no value carries over from the previous film.
                for (int i = 0; i < filmovi.size(); i++) {
                    Film film = filmovi.get(i);
                    stmt.bindString(1, film.getFilmOID());
                    stmt.bindString(2, film.getFilmlink());
                    stmt.bindString(3, film.getFilmTitle());
                    stmt.bindString(4, film.getOrignaziv());
                    stmt.bindString(5, film.getDescription());
                    stmt.bindString(6, film.getActors());
                    stmt.bindString(7, film.getGenre());
                    stmt.bindString(8, film.getDirector());
                    stmt.bindString(9, film.getFilmLength());
                    stmt.bindString(10, film.getGraphicName());
                    stmt.bindString(11, film.getTrailer());
                    stmt.bindString(12, film.getImax());
                    stmt.bindString(13, film.getExtreme());
                    stmt.bindString(14, film.getDigital());
                    stmt.bindString(15, film.getTrid());
                    stmt.bindString(16, film.getBalet());
                    stmt.bindString(17, film.getOpera());
                    stmt.bindString(18, film.getUzivo());
                    stmt.bindString(19, film.getGoldclass());
                    stmt.bindLong(20, film.getSort());
                    stmt.bindString(21, film.getAuro());
                    stmt.bindLong(22, film.getRating());
                    stmt.bindLong(23, film.getFilmId());
                    stmt.bindString(24, film.getDx4());
                    stmt.bindString(25, film.getDatum());
                    stmt.bindString(26, film.getPauza());
                    stmt.bindLong(27, film.getPretprodaja());
                    stmt.bindString(28, film.getDatumMo());
                    stmt.bindString(29, film.getGalleryName());

                    stmt.executeInsert();
                }
                // Reached only when every insert succeeded. Without it, endTransaction discards
                // the deletes and the inserts together.
                db.setTransactionSuccessful();
            }
            catch(Exception ex)
            {
                // The exception is logged and not rethrown, so the caller gets no signal that the
                // cache was left as it was.
                Log.e("Err", "CALRIRIX greska 1: " + ex.getMessage());
            }
            finally
            {
                // Runs after success and failure alike; it commits only if
                // setTransactionSuccessful was called.
                db.endTransaction();
            }
        }
    }

    /**
     * Replaces the cached announcements in one transaction and leaves current films untouched; an
     * empty list does nothing. As in insertFilmovi, a failing insert (for example a null field
     * rejected by bindString) rolls back the delete too. Pretprodaja is not among the columns
     * written for these rows.
     */
    public void insertNajave(ArrayList<Film> najave)
    {
        if (!isDbOpen())
            open();

        if(najave.size() > 0)
        {
            try {
                db.beginTransaction();
                // Only announcement rows are removed, so films written by insertFilmovi survive
                // this refresh.
                db.execSQL("DELETE FROM filmovi where Is_Najava = 1");
                Log.i("insertNajave", "DELETE FROM filmovi where Is_Najava = 1");
                // Thirty positions: 20 Datum, 21 Pauza, 22 Sort, 24 Datum_original, 28 the
                // announcement flag. Keep this list and the binds below aligned when adding a
                // column.
                SQLiteStatement stmt = db.compileStatement("insert into filmovi (FilmOID,Filmlink,FilmTitle,Orignaziv,Description,Actors,Genre,Director,FilmLength,GraphicName,Trailer,imax,extreme,digital,trid,balet,opera,uzivo,goldclass,Datum,Pauza,Sort,auro,Datum_original,rating,filmId,dx4,Is_Najava,DatumMo,GalleryName) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                for (int i = 0; i < najave.size(); i++) {
                    Film film = najave.get(i);
                    stmt.bindString(1, film.getFilmOID());
                    stmt.bindString(2, film.getFilmlink());
                    stmt.bindString(3, film.getFilmTitle());
                    stmt.bindString(4, film.getOrignaziv());
                    stmt.bindString(5, film.getDescription());
                    stmt.bindString(6, film.getActors());
                    stmt.bindString(7, film.getGenre());
                    stmt.bindString(8, film.getDirector());
                    stmt.bindString(9, film.getFilmLength());
                    stmt.bindString(10, film.getGraphicName());
                    stmt.bindString(11, film.getTrailer());
                    stmt.bindString(12, film.getImax());
                    stmt.bindString(13, film.getExtreme());
                    stmt.bindString(14, film.getDigital());
                    stmt.bindString(15, film.getTrid());
                    stmt.bindString(16, film.getBalet());
                    stmt.bindString(17, film.getOpera());
                    stmt.bindString(18, film.getUzivo());
                    stmt.bindString(19, film.getGoldclass());
                    stmt.bindString(20, film.getDatum());
                    stmt.bindString(21, film.getPauza());
                    stmt.bindLong(22, film.getSort());
                    stmt.bindString(23, film.getAuro());
                    stmt.bindString(24, film.getDatumOriginal());
                    stmt.bindLong(25, film.getRating());
                    stmt.bindLong(26, film.getFilmId());
                    stmt.bindString(27, film.getDx4());
                    // Every row written here gets Is_Najava 1, the value getNajave filters on; it
                    // is bound as a string.
                    stmt.bindString(28, String.valueOf(1));
                    stmt.bindString(29, film.getDatumMo());
                    stmt.bindString(30, film.getGalleryName());

                    stmt.executeInsert();
                }
                db.setTransactionSuccessful();
            }
            catch(Exception ex)
            {
                Log.e("Err", "CALRIRIX greska 2: " + ex.getMessage());
            }
            finally
            {
                db.endTransaction();
            }
        }
    }
    /**
     * Reports whether any cached row for the film, announcement or not, has a non-empty Pauza. For
     * two rows with Pauza "" and "15" it returns true; with no rows it returns false. Only Pauza
     * is read, although the projection lists the same columns as getFilm.
     */
    public boolean getFilmPauza(int filmId)
    {
        if (!isDbOpen())
            open();

        Cursor cursor;
        try
        {
            // This projection names Pretprodaja. On a table without that column the query throws,
            // and the catch retries with the same list minus Pretprodaja.
            cursor = db.query("filmovi", new String[]{"FilmOID", "Filmlink", "FilmTitle", "Orignaziv", "Description", "Actors", "Genre", "Director", "FilmLength", "GraphicName", "Trailer", "imax", "extreme", "digital", "trid", "auro", "balet", "opera", "uzivo", "goldclass", "Datum", "Pauza", "Pretprodaja", "Datum_original", "Sort", "Rating", "FilmId", "dx4", "Is_Najava", "DatumMo", "GalleryName"}, "FilmId=" + filmId, null, null, null, null);
        }
        catch (Exception ex) {
            cursor = db.query("filmovi", new String[]{"FilmOID","Filmlink","FilmTitle","Orignaziv","Description","Actors","Genre","Director","FilmLength","GraphicName","Trailer","imax","extreme","digital","trid","auro","balet","opera","uzivo","goldclass","Datum", "Pauza", "Datum_original","Sort","Rating", "FilmId", "dx4", "Is_Najava", "DatumMo", "GalleryName"}, "FilmId=" + filmId, null, null, null, null);
        }
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        boolean ret = false;
        // moveToFirst already positions row 0, so the loop moves the cursor only from the second
        // row on. With zero rows, moveToFirst returns false and the body never runs. Every cursor
        // loop in this class follows this pattern.
        for (int i = 0 ; i < rowCount; ++i) {
            if (i > 0)
                cursor.moveToPosition(i);
            String pauza = cursor.getString(cursor.getColumnIndex("Pauza"));
            if (!android.text.TextUtils.isEmpty(pauza))
                ret = true;
        }

        cursor.close();

        return ret;
    }
    /**
     * Builds one Film from all rows with this FilmId. Each row overwrites every field, so when
     * both a current and an announcement row exist, the last row the cursor yields wins. With no
     * match it returns a new Film holding only its default values, never null.
     */
    public Film getFilm(int filmId)
    {
        if (!isDbOpen())
            open();

        Film film = new Film();
        Cursor cursor;

        try
        {
            cursor = db.query("filmovi", new String[]{"FilmOID", "Filmlink", "FilmTitle", "Orignaziv", "Description", "Actors", "Genre", "Director", "FilmLength", "GraphicName", "Trailer", "imax", "extreme", "digital", "trid", "auro", "balet", "opera", "uzivo", "goldclass", "Datum", "Pauza", "Pretprodaja", "Datum_original", "Sort", "Rating", "FilmId", "dx4", "Is_Najava", "DatumMo", "GalleryName"}, "FilmId=" + filmId, null, null, null, null);
        }
        catch (Exception ex){
            // Fallback for a table without Pretprodaja; the column check below then leaves
            // Pretprodaja at the Film default.
            cursor = db.query("filmovi", new String[]{"FilmOID","Filmlink","FilmTitle","Orignaziv","Description","Actors","Genre","Director","FilmLength","GraphicName","Trailer","imax","extreme","digital","trid","auro","balet","opera","uzivo","goldclass","Datum", "Pauza", "Datum_original","Sort","Rating", "FilmId", "dx4", "Is_Najava", "DatumMo", "GalleryName"}, "FilmId=" + filmId, null, null, null, null);
        }
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            if (i > 0)
                cursor.moveToPosition(i);

            film.setFilmOID(cursor.getString(cursor.getColumnIndex("FilmOID")));
            film.setFilmlink(cursor.getString(cursor.getColumnIndex("Filmlink")));
            film.setFilmTitle(cursor.getString(cursor.getColumnIndex("FilmTitle")));
            film.setOrignaziv(cursor.getString(cursor.getColumnIndex("Orignaziv")));
            film.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
            film.setActors(cursor.getString(cursor.getColumnIndex("Actors")));
            film.setGenre(cursor.getString(cursor.getColumnIndex("Genre")));
            film.setDirector(cursor.getString(cursor.getColumnIndex("Director")));
            film.setFilmLength(cursor.getString(cursor.getColumnIndex("FilmLength")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setTrailer(cursor.getString(cursor.getColumnIndex("Trailer")));
            film.setImax(cursor.getString(cursor.getColumnIndex("imax")));
            film.setExtreme(cursor.getString(cursor.getColumnIndex("extreme")));
            film.setDigital(cursor.getString(cursor.getColumnIndex("digital")));
            film.setBalet(cursor.getString(cursor.getColumnIndex("balet")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setOpera(cursor.getString(cursor.getColumnIndex("opera")));
            film.setUzivo(cursor.getString(cursor.getColumnIndex("uzivo")));
            film.setGoldclass(cursor.getString(cursor.getColumnIndex("goldclass")));
            film.setDatum(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum"))));
            film.setPauza(cursor.getString(cursor.getColumnIndex("Pauza")));
            // getColumnIndex returns -1 when the fallback projection was used, so Pretprodaja is
            // read only when the column came back.
            if (cursor.getColumnIndex("Pretprodaja") > -1) {
                film.setPretprodaja(cursor.getInt(cursor.getColumnIndex("Pretprodaja")));
            }
            film.setDatumMo(Helper.removeNull(cursor.getString(cursor.getColumnIndex("DatumMo"))));
            film.setDatumOriginal(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum_original"))));
            film.setSort(cursor.getInt(cursor.getColumnIndex("Sort")));
            film.setAuro(cursor.getString(cursor.getColumnIndex("auro")));
            film.setTrid(cursor.getString(cursor.getColumnIndex("trid")));
            film.setRating(cursor.getInt(cursor.getColumnIndex("Rating")));
            film.setFilmId(cursor.getInt(cursor.getColumnIndex("FilmId")));
            film.setDx4(cursor.getString(cursor.getColumnIndex("dx4")));
            film.setIsNajava(cursor.getInt(cursor.getColumnIndex("Is_Najava")));
            film.setGalleryName(cursor.getString(cursor.getColumnIndex("GalleryName")));
        }

        cursor.close();

        return film;
    }
    /**
     * Same mapping as getFilm(int), but the first query keeps only rows with Is_Najava = 0. A film
     * cached both as current and as announcement therefore resolves to its current row. The
     * fallback query, used on a table without Pretprodaja, filters by FilmId alone.
     */
    public Film getFilmNeNajava(int filmId)
    {
        if (!isDbOpen())
            open();

        Film film = new Film();
        Cursor cursor;

        try
        {
            cursor = db.query("filmovi", new String[]{"FilmOID", "Filmlink", "FilmTitle", "Orignaziv", "Description", "Actors", "Genre", "Director", "FilmLength", "GraphicName", "Trailer", "imax", "extreme", "digital", "trid", "auro", "balet", "opera", "uzivo", "goldclass", "Datum", "Pauza", "Pretprodaja", "Datum_original", "Sort", "Rating", "FilmId", "dx4", "Is_Najava", "DatumMo", "GalleryName"}, "FilmId=" + filmId + " and Is_Najava=0", null, null, null, null, null);
        }
        catch (Exception ex){
            cursor = db.query("filmovi", new String[]{"FilmOID","Filmlink","FilmTitle","Orignaziv","Description","Actors","Genre","Director","FilmLength","GraphicName","Trailer","imax","extreme","digital","trid","auro","balet","opera","uzivo","goldclass","Datum", "Pauza", "Datum_original","Sort","Rating", "FilmId", "dx4", "Is_Najava", "DatumMo", "GalleryName"}, "FilmId=" + filmId, null, null, null, null);
        }
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            if (i > 0)
                cursor.moveToPosition(i);

            film.setFilmOID(cursor.getString(cursor.getColumnIndex("FilmOID")));
            film.setFilmlink(cursor.getString(cursor.getColumnIndex("Filmlink")));
            film.setFilmTitle(cursor.getString(cursor.getColumnIndex("FilmTitle")));
            film.setOrignaziv(cursor.getString(cursor.getColumnIndex("Orignaziv")));
            film.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
            film.setActors(cursor.getString(cursor.getColumnIndex("Actors")));
            film.setGenre(cursor.getString(cursor.getColumnIndex("Genre")));
            film.setDirector(cursor.getString(cursor.getColumnIndex("Director")));
            film.setFilmLength(cursor.getString(cursor.getColumnIndex("FilmLength")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setTrailer(cursor.getString(cursor.getColumnIndex("Trailer")));
            film.setImax(cursor.getString(cursor.getColumnIndex("imax")));
            film.setExtreme(cursor.getString(cursor.getColumnIndex("extreme")));
            film.setDigital(cursor.getString(cursor.getColumnIndex("digital")));
            film.setBalet(cursor.getString(cursor.getColumnIndex("balet")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setOpera(cursor.getString(cursor.getColumnIndex("opera")));
            film.setUzivo(cursor.getString(cursor.getColumnIndex("uzivo")));
            film.setGoldclass(cursor.getString(cursor.getColumnIndex("goldclass")));
            film.setDatum(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum"))));
            film.setPauza(cursor.getString(cursor.getColumnIndex("Pauza")));
            if (cursor.getColumnIndex("Pretprodaja") > -1) {
                film.setPretprodaja(cursor.getInt(cursor.getColumnIndex("Pretprodaja")));
            }
            film.setDatumMo(Helper.removeNull(cursor.getString(cursor.getColumnIndex("DatumMo"))));
            film.setDatumOriginal(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum_original"))));
            film.setSort(cursor.getInt(cursor.getColumnIndex("Sort")));
            film.setAuro(cursor.getString(cursor.getColumnIndex("auro")));
            film.setTrid(cursor.getString(cursor.getColumnIndex("trid")));
            film.setRating(cursor.getInt(cursor.getColumnIndex("Rating")));
            film.setFilmId(cursor.getInt(cursor.getColumnIndex("FilmId")));
            film.setDx4(cursor.getString(cursor.getColumnIndex("dx4")));
            film.setIsNajava(cursor.getInt(cursor.getColumnIndex("Is_Najava")));
            film.setGalleryName(cursor.getString(cursor.getColumnIndex("GalleryName")));
        }

        cursor.close();

        return film;
    }
    /**
     * Matches FilmOID as a substring through LIKE '%value%', so "AB" also matches "XABY", and '%'
     * or '_' in the argument act as wildcards. SQLite's default LIKE ignores ASCII case. Only one
     * matching row is mapped; with no match a blank Film is returned.
     */
    public Film getFilm(String filmOID)
    {
        if (!isDbOpen())
            open();

        Film film = new Film();
        // There is no ORDER BY, so when several rows match, which one comes first is up to SQLite.
        Cursor cursor = db.rawQuery("select * from filmovi where FilmOID like ?", new String[]{"%" + filmOID + "%"});
        cursor.getCount();
        cursor.moveToFirst();
        // The i < 1 bound stops after the first row even when several rows match.
        for (int i = 0 ; i < 1 && i < cursor.getCount(); ++i) {
            if (i > 0)
                cursor.moveToPosition(i);

            film.setFilmOID(cursor.getString(cursor.getColumnIndex("FilmOID")));
            film.setFilmlink(cursor.getString(cursor.getColumnIndex("Filmlink")));
            film.setFilmTitle(cursor.getString(cursor.getColumnIndex("FilmTitle")));
            film.setOrignaziv(cursor.getString(cursor.getColumnIndex("Orignaziv")));
            film.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
            film.setActors(cursor.getString(cursor.getColumnIndex("Actors")));
            film.setGenre(cursor.getString(cursor.getColumnIndex("Genre")));
            film.setDirector(cursor.getString(cursor.getColumnIndex("Director")));
            film.setFilmLength(cursor.getString(cursor.getColumnIndex("FilmLength")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setTrailer(cursor.getString(cursor.getColumnIndex("Trailer")));
            film.setImax(cursor.getString(cursor.getColumnIndex("imax")));
            film.setExtreme(cursor.getString(cursor.getColumnIndex("extreme")));
            film.setDigital(cursor.getString(cursor.getColumnIndex("digital")));
            film.setBalet(cursor.getString(cursor.getColumnIndex("balet")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setOpera(cursor.getString(cursor.getColumnIndex("opera")));
            film.setUzivo(cursor.getString(cursor.getColumnIndex("uzivo")));
            film.setGoldclass(cursor.getString(cursor.getColumnIndex("goldclass")));
            film.setDatum(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum"))));
            film.setPauza(cursor.getString(cursor.getColumnIndex("Pauza")));
            if (cursor.getColumnIndex("Pretprodaja") > -1) {
                film.setPretprodaja(cursor.getInt(cursor.getColumnIndex("Pretprodaja")));
            }
            film.setDatumMo(Helper.removeNull(cursor.getString(cursor.getColumnIndex("DatumMo"))));
            film.setDatumOriginal(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum_original"))));
            film.setSort(cursor.getInt(cursor.getColumnIndex("Sort")));
            film.setAuro(cursor.getString(cursor.getColumnIndex("auro")));
            film.setTrid(cursor.getString(cursor.getColumnIndex("trid")));
            film.setRating(cursor.getInt(cursor.getColumnIndex("Rating")));
            film.setFilmId(cursor.getInt(cursor.getColumnIndex("FilmId")));
            film.setDx4(cursor.getString(cursor.getColumnIndex("dx4")));
            film.setIsNajava(cursor.getInt(cursor.getColumnIndex("Is_Najava")));
            film.setGalleryName(cursor.getString(cursor.getColumnIndex("GalleryName")));
        }

        cursor.close();

        return film;
    }
    /**
     * Returns current films that have at least one projection in the auditorium named in the
     * subquery, ordered by Sort descending, then by title. The IN subquery yields each film row
     * once, unlike the join-based lists below. Rating, DatumMo, GalleryName and Is_Najava are not
     * mapped by this method.
     */
    public ArrayList<Film> getImaxFilmovi()
    {
        if (!isDbOpen())
            open();

        ArrayList<Film> filmovi = new ArrayList<Film>();
        String query = "SELECT * FROM filmovi F where FilmId in (select FilmId from projekcije where AuditoriumName= 'IMAX Diners-10') and Is_Najava = 0 order by Sort desc, FilmTitle asc";

        Log.i(TAG, "Dohvacam filmove: " + query);
        Cursor cursor = db.rawQuery(query, null);
        Log.i(TAG, "Dohvatio filmove: " + query);
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            Film film = new Film();
            if (i > 0)
                cursor.moveToPosition(i);

            film.setFilmOID(cursor.getString(cursor.getColumnIndex("FilmOID")));
            film.setFilmlink(cursor.getString(cursor.getColumnIndex("Filmlink")));
            film.setFilmTitle(cursor.getString(cursor.getColumnIndex("FilmTitle")));
            film.setOrignaziv(cursor.getString(cursor.getColumnIndex("Orignaziv")));
            film.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
            film.setActors(cursor.getString(cursor.getColumnIndex("Actors")));
            film.setGenre(cursor.getString(cursor.getColumnIndex("Genre")));
            film.setDirector(cursor.getString(cursor.getColumnIndex("Director")));
            film.setFilmLength(cursor.getString(cursor.getColumnIndex("FilmLength")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setTrailer(cursor.getString(cursor.getColumnIndex("Trailer")));
            film.setImax(cursor.getString(cursor.getColumnIndex("imax")));
            film.setExtreme(cursor.getString(cursor.getColumnIndex("extreme")));
            film.setDigital(cursor.getString(cursor.getColumnIndex("digital")));
            film.setBalet(cursor.getString(cursor.getColumnIndex("balet")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setOpera(cursor.getString(cursor.getColumnIndex("opera")));
            film.setUzivo(cursor.getString(cursor.getColumnIndex("uzivo")));
            film.setGoldclass(cursor.getString(cursor.getColumnIndex("goldclass")));
            film.setDatum(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum"))));
            film.setPauza(cursor.getString(cursor.getColumnIndex("Pauza")));
            if (cursor.getColumnIndex("Pretprodaja") > -1) {
                film.setPretprodaja(cursor.getInt(cursor.getColumnIndex("Pretprodaja")));
            }
            film.setDatumOriginal(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum_original"))));
            film.setSort(cursor.getInt(cursor.getColumnIndex("Sort")));
            film.setAuro(cursor.getString(cursor.getColumnIndex("auro")));
            film.setTrid(cursor.getString(cursor.getColumnIndex("trid")));
            film.setFilmId(cursor.getInt(cursor.getColumnIndex("FilmId")));
            film.setDx4(cursor.getString(cursor.getColumnIndex("dx4")));

            // Rows with a null or blank FilmOID are dropped. For the others, the list built so far
            // is scanned for the same FilmId: the first occurrence stays in place, keeping the SQL
            // order, and later duplicates contribute only Pretprodaja. Each scan is linear, so the
            // loop is quadratic in the number of rows.
            if (film.getFilmOID() != null && !android.text.TextUtils.isEmpty(film.getFilmOID().trim()))
            {
                List<Film> filmoviFnd = Stream.of(filmovi)
                        .filter(s -> s.getFilmId() == film.getFilmId())
                        .toList();
                Film existing = null;
                boolean exists = false;
                if(filmoviFnd != null && filmoviFnd.size() > 0) {
                    exists = true;
                    existing = filmoviFnd.get(0);
                }
                if (!exists) {
                    filmovi.add(film);
                } else {
                    // Merges the presale flag: if the kept film has 0, it takes the duplicate's
                    // value. Example: rows for FilmId 42 with Pretprodaja 0, then 1, then 0 give
                    // one film with 1, because a non-zero value is never overwritten.
                    if ((existing != null) && (existing.getPretprodaja() == 0)) {
                        existing.setPretprodaja(film.getPretprodaja());
                    }
                }
            }
        }

        cursor.close();

        return filmovi;
    }

    /**
     * Counts joined rows, not films, so a film with three matching projections adds three. The
     * Vrsta test is a prefix match, case-insensitive for ASCII under SQLite's default LIKE. Unlike
     * getGoldclassFilmovi, it ignores the film's own goldclass column.
     */
    public Integer getGoldclassFilmoviCount()
    {
        if (!isDbOpen())
            open();

        String query = "SELECT * FROM filmovi F inner join projekcije P on P.FilmID = F.FilmID where vrsta like 'GoldClass%' and Is_Najava = 0 order by Sort desc, FilmTitle asc";

        Log.i(TAG, "Dohvacam filmove: " + query);
        Cursor cursor = db.rawQuery(query, null);
        Log.i(TAG, "Dohvatio filmove: " + query);

        return cursor.getCount();
    }

    /**
     * Selects current films whose goldclass column is the text '1' and that have at least one
     * projection of any kind. The join yields one row per projection, and the loop collapses them
     * to one film per FilmId with the merged Pretprodaja flag.
     */
    public ArrayList<Film> getGoldclassFilmovi()
    {
        if (!isDbOpen())
            open();

        ArrayList<Film> filmovi = new ArrayList<Film>();
        // The condition is on the film's goldclass column, not on a projection's Vrsta, so a
        // flagged film is listed for every kind of projection it has.
        String query = "SELECT * FROM filmovi F inner join projekcije P on P.FilmID = F.FilmID where goldclass = '1' and Is_Najava = 0 order by Sort desc, FilmTitle asc";

        Log.i(TAG, "Dohvacam filmove: " + query);
        Cursor cursor = db.rawQuery(query, null);
        Log.i(TAG, "Dohvatio filmove: " + query);

        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            Film film = new Film();
            if (i > 0)
                cursor.moveToPosition(i);

            film.setFilmOID(cursor.getString(cursor.getColumnIndex("FilmOID")));
            film.setFilmlink(cursor.getString(cursor.getColumnIndex("Filmlink")));
            film.setFilmTitle(cursor.getString(cursor.getColumnIndex("FilmTitle")));
            film.setOrignaziv(cursor.getString(cursor.getColumnIndex("Orignaziv")));
            film.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
            film.setActors(cursor.getString(cursor.getColumnIndex("Actors")));
            film.setGenre(cursor.getString(cursor.getColumnIndex("Genre")));
            film.setDirector(cursor.getString(cursor.getColumnIndex("Director")));
            film.setFilmLength(cursor.getString(cursor.getColumnIndex("FilmLength")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setTrailer(cursor.getString(cursor.getColumnIndex("Trailer")));
            film.setImax(cursor.getString(cursor.getColumnIndex("imax")));
            film.setExtreme(cursor.getString(cursor.getColumnIndex("extreme")));
            film.setDigital(cursor.getString(cursor.getColumnIndex("digital")));
            film.setBalet(cursor.getString(cursor.getColumnIndex("balet")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setOpera(cursor.getString(cursor.getColumnIndex("opera")));
            film.setUzivo(cursor.getString(cursor.getColumnIndex("uzivo")));
            film.setGoldclass(cursor.getString(cursor.getColumnIndex("goldclass")));
            film.setDatum(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum"))));
            film.setPauza(cursor.getString(cursor.getColumnIndex("Pauza")));
            if (cursor.getColumnIndex("Pretprodaja") > -1) {
                film.setPretprodaja(cursor.getInt(cursor.getColumnIndex("Pretprodaja")));
            }
            film.setDatumOriginal(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum_original"))));
            film.setSort(cursor.getInt(cursor.getColumnIndex("Sort")));
            film.setAuro(cursor.getString(cursor.getColumnIndex("auro")));
            film.setTrid(cursor.getString(cursor.getColumnIndex("trid")));
            film.setFilmId(cursor.getInt(cursor.getColumnIndex("FilmId")));
            film.setDx4(cursor.getString(cursor.getColumnIndex("dx4")));

            if (film.getFilmOID() != null && !android.text.TextUtils.isEmpty(film.getFilmOID().trim()))
            {
                List<Film> filmoviFnd = Stream.of(filmovi)
                        .filter(s -> s.getFilmId() == film.getFilmId())
                        .toList();

                Film existing = null;
                boolean exists = false;
                if(filmoviFnd != null && filmoviFnd.size() > 0) {
                    exists = true;
                    existing = filmoviFnd.get(0);
                }

                if (!exists) {
                    filmovi.add(film);
                } else {
                    if ((existing != null) && (existing.getPretprodaja() == 0)) {
                        existing.setPretprodaja(film.getPretprodaja());
                    }
                }
            }
        }

        cursor.close();

        return filmovi;
    }
    /**
     * Selects current films with at least one projection whose Vrsta contains 4DX anywhere,
     * ignoring ASCII case. Each such projection is a separate joined row, and the FilmId
     * de-duplication in the loop reduces them to one film each.
     */
    public ArrayList<Film> get4DXFilmovi()
    {
        if (!isDbOpen())
            open();

        ArrayList<Film> filmovi = new ArrayList<Film>();
        String query = "SELECT * FROM filmovi F inner join projekcije P on P.FilmID = F.FilmID where (P.vrsta like '%4DX%') and Is_Najava = 0 order by Sort desc, FilmTitle asc";

        Log.i(TAG, "Dohvacam 4DX filmove: " + query);
        Cursor cursor = db.rawQuery(query, null);
        Log.i(TAG, "Dohvatio 4DX filmove: " + query);
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            Film film = new Film();
            if (i > 0)
                cursor.moveToPosition(i);

            film.setFilmOID(cursor.getString(cursor.getColumnIndex("FilmOID")));
            film.setFilmlink(cursor.getString(cursor.getColumnIndex("Filmlink")));
            film.setFilmTitle(cursor.getString(cursor.getColumnIndex("FilmTitle")));
            film.setOrignaziv(cursor.getString(cursor.getColumnIndex("Orignaziv")));
            film.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
            film.setActors(cursor.getString(cursor.getColumnIndex("Actors")));
            film.setGenre(cursor.getString(cursor.getColumnIndex("Genre")));
            film.setDirector(cursor.getString(cursor.getColumnIndex("Director")));
            film.setFilmLength(cursor.getString(cursor.getColumnIndex("FilmLength")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setTrailer(cursor.getString(cursor.getColumnIndex("Trailer")));
            film.setImax(cursor.getString(cursor.getColumnIndex("imax")));
            film.setExtreme(cursor.getString(cursor.getColumnIndex("extreme")));
            film.setDigital(cursor.getString(cursor.getColumnIndex("digital")));
            film.setBalet(cursor.getString(cursor.getColumnIndex("balet")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setOpera(cursor.getString(cursor.getColumnIndex("opera")));
            film.setUzivo(cursor.getString(cursor.getColumnIndex("uzivo")));
            film.setGoldclass(cursor.getString(cursor.getColumnIndex("goldclass")));
            film.setDatum(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum"))));
            film.setPauza(cursor.getString(cursor.getColumnIndex("Pauza")));
            if (cursor.getColumnIndex("Pretprodaja") > -1) {
                film.setPretprodaja(cursor.getInt(cursor.getColumnIndex("Pretprodaja")));
            }
            film.setDatumOriginal(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum_original"))));
            film.setSort(cursor.getInt(cursor.getColumnIndex("Sort")));
            film.setAuro(cursor.getString(cursor.getColumnIndex("auro")));
            film.setTrid(cursor.getString(cursor.getColumnIndex("trid")));
            film.setFilmId(cursor.getInt(cursor.getColumnIndex("FilmId")));
            film.setDx4(cursor.getString(cursor.getColumnIndex("dx4")));

            if (film.getFilmOID() != null && !android.text.TextUtils.isEmpty(film.getFilmOID().trim()))
            {
                List<Film> filmoviFnd = Stream.of(filmovi)
                        .filter(s -> s.getFilmId() == film.getFilmId())
                        .toList();

                Film existing = null;
                boolean exists = false;
                if(filmoviFnd != null && filmoviFnd.size() > 0) {
                    exists = true;
                    existing = filmoviFnd.get(0);
                }

                if (!exists) {
                    filmovi.add(film);
                } else {
                    if ((existing != null) && (existing.getPretprodaja() == 0)) {
                        existing.setPretprodaja(film.getPretprodaja());
                    }
                }
            }
        }

        cursor.close();

        return filmovi;
    }
    /**
     * Lists films with any cached projection at a centre, with no date limit and no Is_Najava
     * filter. The two pseudo IDs from getCentri select every centre whose City is exactly Zagreb
     * or Split, through a join with centri. Any other value is bound as a parameter and compared
     * with the projection's CenterOID. The result holds one film per FilmId, in Sort-then-title
     * order, with Pretprodaja merged.
     */
    public ArrayList<Film> getFilmoviByCenterOID(String centerOID)
    {
        if (!isDbOpen())
            open();

        ArrayList<Film> filmovi = new ArrayList<Film>();
        prefs.getString("CURRENT_DATE", "").equalsIgnoreCase("");
        String query = "";
        String[] args = null;
        if (centerOID.equalsIgnoreCase("zagreb_svi_centri"))
            query ="SELECT * FROM filmovi F inner join projekcije P on P.FilmID = F.FilmID inner join centri C on C.CenterOID = P.CenterOID where C.City = 'Zagreb' order by Sort desc, FilmTitle asc";
        else if (centerOID.equalsIgnoreCase("split_svi_centri"))
            query ="SELECT * FROM filmovi F inner join projekcije P on P.FilmID = F.FilmID inner join centri C on C.CenterOID = P.CenterOID where C.City = 'Split' order by Sort desc, FilmTitle asc";
        else {
            // Bound as a parameter, so any string can be passed. An ID with no projections gives
            // an empty list.
            query = "SELECT * FROM filmovi F inner join projekcije P on P.FilmID = F.FilmID where P.CenterOID = ?  order by Sort desc, FilmTitle asc";
            args = new String[]{centerOID};
        }
        Log.i(TAG, "Dohvacam filmove: " + query);
        Cursor cursor = db.rawQuery(query, args);
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            Film film = new Film();
            if (i > 0)
                cursor.moveToPosition(i);

            film.setFilmOID(cursor.getString(cursor.getColumnIndex("FilmOID")));
            film.setFilmlink(cursor.getString(cursor.getColumnIndex("Filmlink")));
            film.setFilmTitle(cursor.getString(cursor.getColumnIndex("FilmTitle")));
            film.setOrignaziv(cursor.getString(cursor.getColumnIndex("Orignaziv")));
            film.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
            film.setActors(cursor.getString(cursor.getColumnIndex("Actors")));
            film.setGenre(cursor.getString(cursor.getColumnIndex("Genre")));
            film.setDirector(cursor.getString(cursor.getColumnIndex("Director")));
            film.setFilmLength(cursor.getString(cursor.getColumnIndex("FilmLength")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setTrailer(cursor.getString(cursor.getColumnIndex("Trailer")));
            film.setImax(cursor.getString(cursor.getColumnIndex("imax")));
            film.setExtreme(cursor.getString(cursor.getColumnIndex("extreme")));
            film.setDigital(cursor.getString(cursor.getColumnIndex("digital")));
            film.setBalet(cursor.getString(cursor.getColumnIndex("balet")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setOpera(cursor.getString(cursor.getColumnIndex("opera")));
            film.setUzivo(cursor.getString(cursor.getColumnIndex("uzivo")));
            film.setGoldclass(cursor.getString(cursor.getColumnIndex("goldclass")));
            film.setDatum(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum"))));
            film.setPauza(cursor.getString(cursor.getColumnIndex("Pauza")));
            if (cursor.getColumnIndex("Pretprodaja") > -1) {
                film.setPretprodaja(cursor.getInt(cursor.getColumnIndex("Pretprodaja")));
            }
            film.setDatumOriginal(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum_original"))));
            film.setSort(cursor.getInt(cursor.getColumnIndex("Sort")));
            film.setAuro(cursor.getString(cursor.getColumnIndex("auro")));
            film.setTrid(cursor.getString(cursor.getColumnIndex("trid")));
            film.setRating(cursor.getInt(cursor.getColumnIndex("Rating")));
            film.setFilmId(cursor.getInt(cursor.getColumnIndex("FilmId")));
            film.setDx4(cursor.getString(cursor.getColumnIndex("dx4")));
            if (film.getFilmOID() != null && !android.text.TextUtils.isEmpty(film.getFilmOID().trim()))
            {
                List<Film> filmoviFnd = Stream.of(filmovi)
                        .filter(s -> s.getFilmId() == film.getFilmId())
                        .toList();

                Film existing = null;
                boolean exists = false;
                if(filmoviFnd != null && filmoviFnd.size() > 0) {
                    exists = true;
                    existing = filmoviFnd.get(0);
                }

                if (!exists) {
                    filmovi.add(film);
                } else {
                    if ((existing != null) && (existing.getPretprodaja() == 0)) {
                        existing.setPretprodaja(film.getPretprodaja());
                    }
                }
            }
        }

        cursor.close();

        return filmovi;
    }

    /**
     * Same as the single-argument overload, but only projections on the given PerformanceDate
     * count, so the string must equal the stored value exactly. Films whose uzivo field is "1" are
     * moved to the front of the list.
     */
    public ArrayList<Film> getFilmoviByCenterOID(String centerOID, String date)
    {
        if (!isDbOpen())
            open();

        ArrayList<Film> filmovi = new ArrayList<Film>();
        prefs.getString("CURRENT_DATE", "").equalsIgnoreCase("");
        // This centre ID is handled as the Zagreb pseudo ID, so the list covers every Zagreb
        // centre rather than that centre alone.
        if (centerOID.equals("87000000014FEPADHG"))
            centerOID = "zagreb_svi_centri";

        String query = "";
        String[] args;
        if (centerOID.equalsIgnoreCase("zagreb_svi_centri")) {
            query ="SELECT * FROM filmovi F inner join projekcije P on P.FilmID = F.FilmID inner join centri C on C.CenterOID = P.CenterOID where C.City = 'Zagreb' and P.PerformanceDate = ? order by Sort desc, FilmTitle asc";
            args = new String[]{date};
        }
        else if (centerOID.equalsIgnoreCase("split_svi_centri")) {
            query ="SELECT * FROM filmovi F inner join projekcije P on P.FilmID = F.FilmID inner join centri C on C.CenterOID = P.CenterOID where C.City = 'Split' and P.PerformanceDate = ? order by Sort desc, FilmTitle asc";
            args = new String[]{date};
        }
        else {
            // Both the date and the centre are bound; the date comes first in args to match the
            // order of the placeholders.
            query = "SELECT * FROM filmovi F inner join projekcije P on P.FilmID = F.FilmID where P.PerformanceDate = ? and P.CenterOID = ? order by F.Sort desc, F.FilmTitle asc";
            args = new String[]{date, centerOID};
        }

        Log.i(TAG, "Dohvacam filmove: " + query);
        Cursor cursor = db.rawQuery(query, args);
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            Film film = new Film();
            if (i > 0)
                cursor.moveToPosition(i);

            film.setFilmOID(cursor.getString(cursor.getColumnIndex("FilmOID")));
            film.setFilmlink(cursor.getString(cursor.getColumnIndex("Filmlink")));
            film.setFilmTitle(cursor.getString(cursor.getColumnIndex("FilmTitle")));
            film.setOrignaziv(cursor.getString(cursor.getColumnIndex("Orignaziv")));
            film.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
            film.setActors(cursor.getString(cursor.getColumnIndex("Actors")));
            film.setGenre(cursor.getString(cursor.getColumnIndex("Genre")));
            film.setDirector(cursor.getString(cursor.getColumnIndex("Director")));
            film.setFilmLength(cursor.getString(cursor.getColumnIndex("FilmLength")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setTrailer(cursor.getString(cursor.getColumnIndex("Trailer")));
            film.setImax(cursor.getString(cursor.getColumnIndex("imax")));
            film.setExtreme(cursor.getString(cursor.getColumnIndex("extreme")));
            film.setDigital(cursor.getString(cursor.getColumnIndex("digital")));
            film.setBalet(cursor.getString(cursor.getColumnIndex("balet")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setOpera(cursor.getString(cursor.getColumnIndex("opera")));
            film.setUzivo(cursor.getString(cursor.getColumnIndex("uzivo")));
            film.setGoldclass(cursor.getString(cursor.getColumnIndex("goldclass")));
            film.setDatum(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum"))));
            film.setPauza(cursor.getString(cursor.getColumnIndex("Pauza")));
            if (cursor.getColumnIndex("Pretprodaja") > -1) {
                film.setPretprodaja(cursor.getInt(cursor.getColumnIndex("Pretprodaja")));
            }
            film.setDatumOriginal(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum_original"))));
            film.setSort(cursor.getInt(cursor.getColumnIndex("Sort")));
            film.setAuro(cursor.getString(cursor.getColumnIndex("auro")));
            film.setTrid(cursor.getString(cursor.getColumnIndex("trid")));
            film.setRating(cursor.getInt(cursor.getColumnIndex("Rating")));
            film.setFilmId(cursor.getInt(cursor.getColumnIndex("FilmId")));
            film.setDx4(cursor.getString(cursor.getColumnIndex("dx4")));

            if (film.getFilmOID() != null && !android.text.TextUtils.isEmpty(film.getFilmOID().trim()))
            {
                List<Film> filmoviFnd = Stream.of(filmovi)
                        .filter(s -> s.getFilmId() == film.getFilmId())
                        .toList();

                Film existing = null;
                boolean exists = false;

                if(filmoviFnd != null && filmoviFnd.size() > 0) {
                    exists = true;
                    existing = filmoviFnd.get(0);
                }

                if (!exists) {
                    // Films with uzivo "1" are inserted at index 0 as they are met, so several of
                    // them end up ahead of the rest in reverse SQL order. With sorted rows A
                    // (uzivo), B, C (uzivo), the list grows to [A], then [A, B], then [C, A, B].
                    // Duplicates are still looked up in the whole list, wherever the first copy
                    // was placed.
                    if (film.getUzivo().equals("1")) {
                        filmovi.add(0, film);
                    } else {
                        filmovi.add(film);
                    }
                } else {
                    if ((existing != null) && (existing.getPretprodaja() == 0)) {
                        existing.setPretprodaja(film.getPretprodaja());
                    }
                }
            }
        }

        cursor.close();

        return filmovi;
    }

    /**
     * Reads only announcement rows, ordered by the date part of Datum_original ascending, then by
     * title ignoring case. SQLite's date() yields NULL for text it cannot parse, and NULLs sort
     * first in ascending order. Rows with a blank FilmOID are skipped, but duplicates are not
     * merged, and Pretprodaja, DatumMo and GalleryName are not read.
     */
    public ArrayList<Film> getNajave()
    {
        if (!isDbOpen())
            open();

        ArrayList<Film> filmovi = new ArrayList<Film>();

        Cursor cursor = db.query("filmovi", new String[]{"FilmOID","Filmlink","FilmTitle","Orignaziv","Description","Actors","Genre","Director","FilmLength","GraphicName","Trailer","imax","extreme","digital","trid","auro","balet","opera","uzivo","goldclass","Datum", "Pauza", "Datum_original","Sort","Rating", "FilmId", "dx4", "is_najava"}, "Is_Najava = 1" , null, null, null, "date(Datum_original) asc, FilmTitle COLLATE NOCASE COLLATE LOCALIZED asc");
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            Film film = new Film();
            if (i > 0)
                cursor.moveToPosition(i);

            film.setFilmOID(cursor.getString(cursor.getColumnIndex("FilmOID")));
            film.setFilmlink(cursor.getString(cursor.getColumnIndex("Filmlink")));
            film.setFilmTitle(cursor.getString(cursor.getColumnIndex("FilmTitle")));
            film.setOrignaziv(cursor.getString(cursor.getColumnIndex("Orignaziv")));
            film.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
            film.setActors(cursor.getString(cursor.getColumnIndex("Actors")));
            film.setGenre(cursor.getString(cursor.getColumnIndex("Genre")));
            film.setDirector(cursor.getString(cursor.getColumnIndex("Director")));
            film.setFilmLength(cursor.getString(cursor.getColumnIndex("FilmLength")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setTrailer(cursor.getString(cursor.getColumnIndex("Trailer")));
            film.setImax(cursor.getString(cursor.getColumnIndex("imax")));
            film.setExtreme(cursor.getString(cursor.getColumnIndex("extreme")));
            film.setDigital(cursor.getString(cursor.getColumnIndex("digital")));
            film.setBalet(cursor.getString(cursor.getColumnIndex("balet")));
            film.setGraphicName(cursor.getString(cursor.getColumnIndex("GraphicName")));
            film.setOpera(cursor.getString(cursor.getColumnIndex("opera")));
            film.setUzivo(cursor.getString(cursor.getColumnIndex("uzivo")));
            film.setGoldclass(cursor.getString(cursor.getColumnIndex("goldclass")));
            film.setDatum(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum"))));
            film.setPauza(cursor.getString(cursor.getColumnIndex("Pauza")));
            film.setDatumOriginal(Helper.removeNull(cursor.getString(cursor.getColumnIndex("Datum_original"))));
            film.setSort(cursor.getInt(cursor.getColumnIndex("Sort")));
            film.setAuro(cursor.getString(cursor.getColumnIndex("auro")));
            film.setTrid(cursor.getString(cursor.getColumnIndex("trid")));
            film.setRating(cursor.getInt(cursor.getColumnIndex("Rating")));
            film.setFilmId(cursor.getInt(cursor.getColumnIndex("FilmId")));
            film.setDx4(cursor.getString(cursor.getColumnIndex("dx4")));
            film.setIsNajava(cursor.getInt(cursor.getColumnIndex("Is_Najava")));

            // A plain append with no FilmId check, so every announcement row appears in the
            // result.
            if (film.getFilmOID() != null && !android.text.TextUtils.isEmpty(film.getFilmOID().trim()))
            {
                filmovi.add(film);
            }
        }

        cursor.close();

        return filmovi;
    }

    /**
     * Replaces all cached banners; an empty list leaves them as they are. The DELETE runs before
     * beginTransaction, so it is committed on its own. If an insert then fails, the rollback
     * undoes only the inserts, and the table stays empty.
     */
    public void insertBanners(ArrayList<Banner> banners)
    {
        if (!isDbOpen())
            open();

        if(banners.size() > 0)
        {
            try
            {
                db.execSQL("DELETE FROM banners");

                db.beginTransaction();

                SQLiteStatement stmt = db.compileStatement("insert into banners (slika,link,fileName,filmOID) values (?,?,?,?)");
                for (int i = 0; i < banners.size(); i++) {
                    stmt.bindString(1, banners.get(i).getSlika());
                    stmt.bindString(2, banners.get(i).getLink());
                    stmt.bindString(3, banners.get(i).getFileName());
                    stmt.bindString(4, banners.get(i).getFilmOID());

                    stmt.executeInsert();
                }
                db.setTransactionSuccessful();
            }
            catch(Exception ex)
            {
                Log.e("Err", "CALRIRIX greska: " + ex.getMessage());
            }
            finally
            {
                // endTransaction is skipped when the handle has been closed in the meantime,
                // because ending a transaction on a closed database throws.
                if (db.isOpen())
                    db.endTransaction();
            }
        }
    }
    /**
     * Returns every cached banner in the order SQLite yields them, since there is no ORDER BY; an
     * empty table gives an empty list.
     */
    public ArrayList<Banner> getBanners()
    {
        if (!isDbOpen())
            open();

        ArrayList<Banner> banneri = new ArrayList<Banner>();

        Cursor cursor = db.query("banners", new String[]{"slika","link", "fileName", "filmOID"}, null , null, null, null, null);
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            Banner b = new Banner();
            if (i > 0)
                cursor.moveToPosition(i);

            b.setSlika(cursor.getString(cursor.getColumnIndex("slika")));
            b.setLink(cursor.getString(cursor.getColumnIndex("link")));
            b.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
            b.setFilmOID(cursor.getString(cursor.getColumnIndex("filmOID")));
            banneri.add(b);
        }

        cursor.close();

        return banneri;
    }

    /**
     * Replaces the city list using the same pattern as insertBanners: an empty list does nothing,
     * and the DELETE is committed before the transaction starts.
     */
    public void insertGradovi(ArrayList<Grad> gradovi)
    {
        if (!isDbOpen())
            open();

        if(gradovi.size() > 0)
        {
            try
            {
                db.execSQL("DELETE FROM gradovi");

                db.beginTransaction();

                SQLiteStatement stmt = db.compileStatement("insert into gradovi (grad) values (?)");
                for (int i = 0; i < gradovi.size(); i++) {
                    stmt.bindString(1, gradovi.get(i).getGrad());
                    stmt.executeInsert();
                }
                db.setTransactionSuccessful();
            }
            catch(Exception ex)
            {
                Log.e("Err", "CALRIRIX greska: " + ex.getMessage());
            }
            finally
            {
                db.endTransaction();
            }
        }
    }

    /**
     * Replaces the cached centres. It first upgrades older tables by adding the CenterAbbr,
     * Currency, DX4 and Sort columns one at a time. Each ALTER has its own try, so a column that
     * already exists fails alone without stopping the others or the insert. The insert names all
     * four columns, so it relies on these upgrades having succeeded at some point.
     */
    public void insertCentri(ArrayList<Centar> centri)
    {
        if (!isDbOpen())
            open();

        if(centri.size() > 0)
        {
            try
            {
                // Columns added in later schema versions; fails harmlessly when they already exist
                try {
                    db.execSQL("ALTER TABLE centri ADD COLUMN CenterAbbr TEXT null");
                }
                catch (Exception ex)
                {
                    Log.e("db", ex.getMessage());
                }
                try
                {
                    db.execSQL("ALTER TABLE centri ADD COLUMN Currency TEXT null");
                }
                catch (Exception ex)
                {
                    Log.e("db", ex.getMessage());
                }
                try
                {
                    db.execSQL("ALTER TABLE centri ADD COLUMN DX4 TEXT null");
                }
                catch (Exception ex)
                {
                    Log.e("db", ex.getMessage());
                }
                try
                {
                    db.execSQL("ALTER TABLE centri ADD COLUMN Sort LONG DEFAULT 0");
                }
                catch (Exception ex)
                {
                    Log.e("db", ex.getMessage());
                }

                // This delete runs outside the transaction that follows, so it stays in effect
                // even when an insert fails and the inserts are rolled back.
                db.execSQL("DELETE FROM centri");
                Log.i("insertCentri", "Delete from centri");
                db.beginTransaction();

                // Sort is bound first. Positions 10 to 12 hold the columns added by the ALTER
                // statements above.
                SQLiteStatement stmt = db.compileStatement("insert into centri (Sort, CenterOID,CenterName,City,Address,Phone,Fax,longitude,latitude,CenterAbbr, Currency, DX4) values (?,?,?,?,?,?,?,?,?,?,?,?)");

                for (int i = 0; i < centri.size(); i++) {
                    stmt.bindLong(1, centri.get(i).getSort());
                    stmt.bindString(2, centri.get(i).getCenterOID());
                    stmt.bindString(3, centri.get(i).getCenterName());
                    stmt.bindString(4, centri.get(i).getCity());
                    stmt.bindString(5, centri.get(i).getAddress());
                    stmt.bindString(6, centri.get(i).getPhone());
                    stmt.bindString(7, centri.get(i).getFax());
                    stmt.bindString(8, centri.get(i).getLongitude());
                    stmt.bindString(9, centri.get(i).getLatitude());
                    stmt.bindString(10, centri.get(i).getCenterAbbr());
                    stmt.bindString(11, centri.get(i).getCurrency());
                    stmt.bindString(12, centri.get(i).getDX4());
                    stmt.executeInsert();
                }
                db.setTransactionSuccessful();
            }
            catch(Exception ex)
            {
                Log.e("Err", "CALRIRIX greska: " + ex.getMessage());
            }
            finally
            {
                if (db.isOpen())
                    db.endTransaction();
            }
        }
    }
    /**
     * Returns the centre with this ID, or a blank Centar when none is cached; if several rows
     * share the ID, the last one wins. The first query names the newer columns and throws on a
     * table that lacks them, in which case the catch queries an older column set.
     */
    public Centar getCentar(String centerOID)
    {
        if (!isDbOpen())
            open();

        Centar centar = new Centar();

        Cursor cursor;

        try {
            cursor = db.query("centri", new String[]{"CenterOID", "CenterName","City","Address","Phone","Fax","longitude","latitude", "CenterAbbr", "Currency", "DX4"}, "CenterOID=?", new String[]{centerOID}, null, null, null);
        }
        catch (Exception ex)
        {
            cursor = db.query("centri", new String[]{"CentarOID", "CenterName","City","Address","Phone","Fax","longitude","latitude"}, "CenterOID=?", new String[]{centerOID}, null, null, null);
        }

        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            if (i > 0)
                cursor.moveToPosition(i);

            centar.setCenterOID(cursor.getString(cursor.getColumnIndex("CenterOID")));
            centar.setCenterName(cursor.getString(cursor.getColumnIndex("CenterName")));
            centar.setCity(cursor.getString(cursor.getColumnIndex("City")));
            centar.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
            centar.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
            centar.setFax(cursor.getString(cursor.getColumnIndex("Fax")));
            centar.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
            centar.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            // On a projection without these columns, getColumnIndex gives -1 and the read throws.
            // The empty catch then leaves abbreviation, currency and DX4 unset instead of failing
            // the whole lookup.
            try {
                centar.setCenterAbbr(cursor.getString(cursor.getColumnIndex("CenterAbbr")));
                centar.setCurrency(cursor.getString(cursor.getColumnIndex("Currency")));
                centar.setDX4(cursor.getString(cursor.getColumnIndex("DX4")));
            }
            catch (Exception ex)
            {

            }
        }

        cursor.close();

        return centar;
    }

    /**
     * Returns the CenterName of the last matching row, or an empty string when the ID is not
     * cached, never null from this method itself.
     */
    public String getCentarName(String centerOID)
    {
        if (!isDbOpen())
            open();

        String centarName = "";

        Cursor cursor;

        cursor = db.query("centri", new String[]{"CenterName"}, "CenterOID=?", new String[]{centerOID}, null, null, null);

        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            if (i > 0)
                cursor.moveToPosition(i);

            centarName = cursor.getString(cursor.getColumnIndex("CenterName"));
        }

        cursor.close();

        return centarName;
    }
    /**
     * Builds the centre picker list from the cached centres, ordered by Sort. Before the first
     * centre of Zagreb, and of Split, it inserts a pseudo entry covering the whole city. One
     * centre ID, and the Split pseudo entry, appear only when Constants.hasSplitOpenedYet()
     * returns true.
     */
    public ArrayList<Centar> getCentri()
    {
        if (!isDbOpen())
            open();

        ArrayList<Centar> centri = new ArrayList<Centar>();

        Cursor cursor;
        try {
            // The fallback, for a table without the newer columns, has no ORDER BY, so the list
            // then follows SQLite's row order.
            cursor = db.query("centri", new String[]{"Sort", "CenterOID", "CenterName", "City", "Address", "Phone", "Fax", "longitude", "latitude", "CenterAbbr", "Currency", "DX4"}, null , null, null, null, "Sort asc");
        }
        catch (Exception ex)
        {
            cursor = db.query("centri", new String[]{"CenterOID", "CenterName","City","Address","Phone","Fax","longitude","latitude"}, null, null, null, null, null);
        }
        int rowCount = cursor.getCount();
        cursor.moveToFirst();

        // These flags ensure each city's pseudo entry is added once, in front of the first centre
        // of that city in the sorted order. Example: sorted rows Zagreb A, Zagreb B, Split C give
        // [Zagreb sva kina, A, B, Split sva kina, C], with the Split entry present only while
        // hasSplitOpenedYet() is true.
        boolean zagrebOpen = false;
        boolean splitOpen = false;
        for (int i = 0 ; i < rowCount; ++i) {
            Centar centar = new Centar();
            if (i > 0)
                cursor.moveToPosition(i);

            // Sort exists only in the first projection, so it is read only when the column came
            // back.
            if (cursor.getColumnIndex("Sort") > -1) {
                centar.setSort(cursor.getLong(cursor.getColumnIndex("Sort")));
            }
            centar.setCenterOID(cursor.getString(cursor.getColumnIndex("CenterOID")));
            centar.setCenterName(cursor.getString(cursor.getColumnIndex("CenterName")));
            centar.setCity(cursor.getString(cursor.getColumnIndex("City")));
            centar.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
            centar.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
            centar.setFax(cursor.getString(cursor.getColumnIndex("Fax")));
            centar.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
            centar.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            try {
                centar.setCenterAbbr(cursor.getString(cursor.getColumnIndex("CenterAbbr")));
                centar.setCurrency(cursor.getString(cursor.getColumnIndex("Currency")));
                centar.setDX4(cursor.getString(cursor.getColumnIndex("DX4")));
            }
            catch (Exception ex)
            {

            }

            // Before the first center of a city, add an "all cinemas" entry for that city
            if (centar.getCity().toLowerCase().equals("zagreb") && !zagrebOpen) {
                zagrebOpen = true;
                // The pseudo entries carry only an ID, a name and a city. Their IDs are what
                // getFilmoviByCenterOID, getDistinctDatesForCentar and the projection queries test
                // for.
                Centar zg = new Centar();
                zg.setCenterOID("zagreb_svi_centri");
                zg.setCenterName("Zagreb sva kina");
                zg.setCity("Zagreb");
                centri.add(zg);
            }
            // splitOpen is set only inside the hasSplitOpenedYet branch, so while that returns
            // false the check repeats for each Split centre and never adds an entry.
            if (centar.getCity().toLowerCase().equals("split") && !splitOpen) {
                if (Constants.hasSplitOpenedYet()) {
                    splitOpen = true;
                    Centar st = new Centar();
                    st.setCenterOID("split_svi_centri");
                    st.setCenterName("Split sva kina");
                    st.setCity("Split");
                    centri.add(st);
                }
            }
            // This centre ID is listed only when Constants.hasSplitOpenedYet() is true.
            // getCentriZaFilm, getCentriZaGrad and getCentriZaGradZaFilm apply the same gate.
            if (centar.getCenterOID().equals("97000000014FEPADHG")) {
                if (Constants.hasSplitOpenedYet())
                    centri.add(centar);
            }
            else {
                centri.add(centar);
            }
        }

        cursor.close();

        return centri;
    }

    /**
     * Finds centres that show the film, narrowed by any combination of the three flags, each
     * appended as an extra AND on the projection. GROUP BY C.City reduces the result to one row
     * per city, and SQLite picks which centre represents that city. Example: with goldclass and
     * dx4 both true, a projection's Vrsta must contain both "goldclass" and "4dx".
     */
    public ArrayList<Centar> getCentriZaFilm(int filmId, boolean goldclass, boolean imax, boolean dx4) {
        if (!isDbOpen())
            open();

        ArrayList<Centar> centri = new ArrayList<Centar>();
        String q = "";
        if (goldclass) {
            q += " and P.Vrsta like '%goldclass%' ";
        }
        if (imax) {
            q += " and P.AuditoriumName = 'IMAX Diners-10' ";
        }
        if (dx4) {
            q += " and P.Vrsta like '%4dx%' ";
        }

        // filmId is an int and the flag fragments are fixed strings, so the concatenation
        // contributes only digits and the literals above.
        String query = "select distinct C.* from centri C inner join projekcije P on P.CenterOID = C.CenterOID where P.FilmId = " + filmId + q + " group by C.City";
        Log.i("getCentriZaFilm", query);
        Cursor cursor = db.rawQuery(query, null);

        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            Centar centar = new Centar();
            if (i > 0)
                cursor.moveToPosition(i);

            // Sort is read only when the table has that column.
            if (cursor.getColumnIndex("Sort") > -1) {
                centar.setSort(cursor.getInt(cursor.getColumnIndex("Sort")));
            }
            centar.setCenterOID(cursor.getString(cursor.getColumnIndex("CenterOID")));
            centar.setCenterName(cursor.getString(cursor.getColumnIndex("CenterName")));
            centar.setCity(cursor.getString(cursor.getColumnIndex("City")));
            centar.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
            centar.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
            centar.setFax(cursor.getString(cursor.getColumnIndex("Fax")));
            centar.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            centar.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));

            centar.setCenterAbbr(cursor.getString(cursor.getColumnIndex("CenterAbbr")));
            centar.setCurrency(cursor.getString(cursor.getColumnIndex("Currency")));
            centar.setDX4(cursor.getString(cursor.getColumnIndex("DX4")));

            if (centar.getCenterOID().equals("97000000014FEPADHG")) {
                if (Constants.hasSplitOpenedYet())
                    centri.add(centar);
            }
            else {
                centri.add(centar);
            }
        }

        cursor.close();

        return centri;
    }
    /**
     * Returns every cached centre whose City equals the argument; SQLite's = is case-sensitive for
     * text by default. Rows come in SQLite row order, no pseudo entry is added, and the same gated
     * centre ID is filtered as in getCentri.
     */
    public ArrayList<Centar> getCentriZaGrad(String grad) {
        if (!isDbOpen())
            open();

        ArrayList<Centar> centri = new ArrayList<Centar>();
        String query = "select distinct C.* from centri C where C.City = ?";
        Log.i("getCentriZaGradZaFilm", query);
        Cursor cursor = db.rawQuery(query, new String[]{grad});
        int rowCount = cursor.getCount();
        cursor.moveToFirst();

        for (int i = 0 ; i < rowCount; ++i) {
            Centar centar = new Centar();
            if (i > 0)
                cursor.moveToPosition(i);

            centar.setCenterOID(cursor.getString(cursor.getColumnIndex("CenterOID")));
            centar.setCenterName(cursor.getString(cursor.getColumnIndex("CenterName")));
            centar.setCity(cursor.getString(cursor.getColumnIndex("City")));
            centar.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
            centar.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
            centar.setFax(cursor.getString(cursor.getColumnIndex("Fax")));
            centar.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            centar.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));

            centar.setCenterAbbr(cursor.getString(cursor.getColumnIndex("CenterAbbr")));
            centar.setCurrency(cursor.getString(cursor.getColumnIndex("Currency")));
            centar.setDX4(cursor.getString(cursor.getColumnIndex("DX4")));

            if (centar.getCenterOID().equals("97000000014FEPADHG")) {
                if (Constants.hasSplitOpenedYet())
                    centri.add(centar);
            }
            else {
                centri.add(centar);
            }
        }

        cursor.close();

        return centri;
    }
    /**
     * Returns centres in the given city with at least one projection of the film. The join
     * produces one row per projection, and DISTINCT collapses them because only centre columns are
     * selected.
     */
    public ArrayList<Centar> getCentriZaGradZaFilm(String grad, int filmId) {
        if (!isDbOpen())
            open();

        ArrayList<Centar> centri = new ArrayList<Centar>();

        String query = "select distinct C.* from centri C inner join projekcije P on P.CenterOID = C.CenterOID where C.City = ?  and P.FilmId = " + filmId + " order by C.City";
        Log.i("getCentriZaGradZaFilm", query);
        Cursor cursor = db.rawQuery(query, new String[]{grad});
        int rowCount = cursor.getCount();
        cursor.moveToFirst();

        for (int i = 0 ; i < rowCount; ++i) {
            Centar centar = new Centar();
            if (i > 0)
                cursor.moveToPosition(i);

            centar.setCenterOID(cursor.getString(cursor.getColumnIndex("CenterOID")));
            centar.setCenterName(cursor.getString(cursor.getColumnIndex("CenterName")));
            centar.setCity(cursor.getString(cursor.getColumnIndex("City")));
            centar.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
            centar.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
            centar.setFax(cursor.getString(cursor.getColumnIndex("Fax")));
            centar.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            centar.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));

            centar.setCenterAbbr(cursor.getString(cursor.getColumnIndex("CenterAbbr")));
            centar.setCurrency(cursor.getString(cursor.getColumnIndex("Currency")));
            centar.setDX4(cursor.getString(cursor.getColumnIndex("DX4")));

            if (centar.getCenterOID().equals("97000000014FEPADHG")) {
                if (Constants.hasSplitOpenedYet())
                    centri.add(centar);
            }
            else {
                centri.add(centar);
            }
        }

        cursor.close();

        return centri;
    }
    /**
     * Writes projections in one transaction. When deleteProjekcije is true, it first clears every
     * row except those of the auditorium named in the condition; that delete runs before the
     * transaction, so it stays even if the inserts roll back. With false, the list is added to
     * what is already cached. An empty list does nothing at all.
     */
    public void insertProjekcije(ArrayList<Projekcija> projekcije, boolean deleteProjekcije)
    {
        if (!isDbOpen())
            open();

        if(projekcije.size() > 0)
        {
            try
            {
                if (deleteProjekcije) {
                    db.execSQL("DELETE FROM projekcije where AuditoriumName <> 'IMAX Diners-10'");
                    Log.i("insertProjekcije", "Delete from projekcije");
                }
                db.beginTransaction();

                SQLiteStatement stmt = db.compileStatement("insert into projekcije (FilmOID,CenterOID,PerformanceOID,PerformanceDate,StartTime,EndTime,AuditoriumName,AuditoriumOID,Vrsta, FilmId, VrstaSort) values (?,?,?,?,?,?,?,?,?,?,?)");
                for (int i = 0; i < projekcije.size(); i++) {
                    // Rows with a null or empty FilmOID are skipped instead of written. Any other
                    // null field still makes bindString throw, and then no row of this batch is
                    // kept.
                    if (projekcije.get(i).getFilmOID() == null || android.text.TextUtils.isEmpty(projekcije.get(i).getFilmOID()))
                        continue;
                    stmt.bindString(1, projekcije.get(i).getFilmOID());
                    stmt.bindString(2, projekcije.get(i).getCenterOID());
                    stmt.bindString(3, projekcije.get(i).getPerformanceOID());
                    stmt.bindString(4, projekcije.get(i).getPerformanceDate());
                    stmt.bindString(5, projekcije.get(i).getStartTime());
                    stmt.bindString(6, projekcije.get(i).getEndTime());
                    stmt.bindString(7, projekcije.get(i).getAuditoriumName());
                    stmt.bindString(8, projekcije.get(i).getAuditoriumOID());
                    stmt.bindString(9, projekcije.get(i).getVrsta());
                    stmt.bindLong(10, projekcije.get(i).getFilmId());
                    stmt.bindLong(11, projekcije.get(i).getVrstaSort());

                    stmt.executeInsert();
                }
                db.setTransactionSuccessful();
            }
            catch(Exception ex)
            {
                Log.e("Err", "CALRIRIX greska: " + ex.getMessage());
            }
            finally
            {
                db.endTransaction();
            }
        }
    }

    /**
     * Adds projections without deleting anything and without the empty-FilmOID skip of
     * insertProjekcije. A null FilmOID therefore makes bindString throw, the catch logs it, and
     * the whole batch is rolled back; an empty-string FilmOID is written as is.
     */
    public void insertProjekcijeWithNoDelete(ArrayList<Projekcija> projekcije)
    {
        if (!isDbOpen())
            open();

        if(projekcije.size() > 0)
        {
            try
            {
                db.beginTransaction();

                SQLiteStatement stmt = db.compileStatement("insert into projekcije (FilmOID,CenterOID,PerformanceOID,PerformanceDate,StartTime,EndTime,AuditoriumName,AuditoriumOID,Vrsta,FilmId,VrstaSort) values (?,?,?,?,?,?,?,?,?,?,?)");
                for (int i = 0; i < projekcije.size(); i++) {
                    // Drops the previous row's values before binding; all eleven positions are
                    // then bound again.
                    stmt.clearBindings();
                    stmt.bindString(1, projekcije.get(i).getFilmOID());
                    stmt.bindString(2, projekcije.get(i).getCenterOID());
                    stmt.bindString(3, projekcije.get(i).getPerformanceOID());
                    stmt.bindString(4, projekcije.get(i).getPerformanceDate());
                    stmt.bindString(5, projekcije.get(i).getStartTime());
                    stmt.bindString(6, projekcije.get(i).getEndTime());
                    stmt.bindString(7, projekcije.get(i).getAuditoriumName());
                    stmt.bindString(8, projekcije.get(i).getAuditoriumOID());
                    stmt.bindString(9, projekcije.get(i).getVrsta());
                    stmt.bindLong(10, projekcije.get(i).getFilmId());
                    stmt.bindLong(11, projekcije.get(i).getVrstaSort());

                    stmt.executeInsert();
                }
                db.setTransactionSuccessful();
            }
            catch(Exception ex)
            {
                Log.e("Err", "CALRIRIX greska: " + ex.getMessage());
            }
            finally
            {
                db.endTransaction();
            }
        }
    }
    /**
     * Returns true as soon as the projections table holds any row, whatever its date or centre;
     * the FilmOID column is fetched only so the rows can be counted.
     */
    public boolean postojeProjekcije()
    {
        if (!isDbOpen())
            open();

        boolean dohvaceno = false;

        Cursor cursor = db.query("projekcije", new String[]{"FilmOID"}, null , null, null, null, null);
        int rowCount = cursor.getCount();
        if (rowCount > 0)
        {
            dohvaceno = true;
        }
        cursor.close();

        return dohvaceno;
    }

    /**
     * Returns each PerformanceDate in projections once, as the stored strings, or null rather than
     * an empty array when there are none, so callers must test for null. There is no ORDER BY, so
     * the array follows the order SQLite produces.
     */
    public CharSequence[] getDistinctDates()
    {
        if (!isDbOpen())
            open();

        CharSequence[] distinctDates = null;

        Cursor cursor = db.rawQuery("SELECT distinct PerformanceDate FROM projekcije", null);
        int rowCount = cursor.getCount();
        if (rowCount > 0)
        {
            distinctDates = new CharSequence[rowCount];
            cursor.moveToFirst();
            for (int i = 0; i<rowCount; ++i) {
                if (i > 0)
                    cursor.moveToPosition(i);

                distinctDates[i] = cursor.getString(cursor.getColumnIndex("PerformanceDate"));
            }
        }
        cursor.close();

        return distinctDates;
    }

    public CharSequence[] getDistinctDatesForCentar(String centerOID)
    {
        if (!isDbOpen())
            open();

        CharSequence[] distinctDates = null;

        String query = "SELECT distinct PerformanceDate FROM projekcije";
        String[] args = null;

        // Both pseudo IDs keep the unfiltered query, so they return the dates of every cached
        // centre, not only that city's. Any other ID is bound and filters on CenterOID.
        if (!centerOID.equals("zagreb_svi_centri") && !centerOID.equals("split_svi_centri")) {
            query = "SELECT distinct PerformanceDate FROM projekcije WHERE CenterOID = ?";
            args = new String[]{centerOID};
        }

        Cursor cursor = db.rawQuery(query, args);
        int rowCount = cursor.getCount();
        if (rowCount > 0)
        {
            distinctDates = new CharSequence[rowCount];
            cursor.moveToFirst();
            for (int i = 0; i<rowCount; ++i) {
                if (i > 0)
                    cursor.moveToPosition(i);

                distinctDates[i] = cursor.getString(cursor.getColumnIndex("PerformanceDate"));
            }
        }
        cursor.close();

        return distinctDates;
    }

    /**
     * Runs the same query as getDistinctDatesForCentar and returns its first value, or dDate when
     * there is none. "First" is the first row SQLite returns, because the query has no ORDER BY,
     * so it is not guaranteed to be the earliest date.
     */
    public String getFirstDistinctDateForCentar(String centerOID, String dDate)
    {
        if (!isDbOpen())
            open();

        CharSequence[] distinctDates = null;
        String query = "SELECT distinct PerformanceDate FROM projekcije";
        String[] args = null;

        if (!centerOID.equals("zagreb_svi_centri") && !centerOID.equals("split_svi_centri")) {
            query = "SELECT distinct PerformanceDate FROM projekcije WHERE CenterOID = ?";
            args = new String[]{centerOID};
        }
        Cursor cursor = db.rawQuery(query, args);
        int rowCount = cursor.getCount();
        if (rowCount > 0)
        {
            distinctDates = new CharSequence[rowCount];
            cursor.moveToFirst();
            for (int i = 0; i<rowCount; ++i) {
                if (i > 0)
                    cursor.moveToPosition(i);

                distinctDates[i] = cursor.getString(cursor.getColumnIndex("PerformanceDate"));
            }
        }
        cursor.close();

        if (distinctDates != null && distinctDates.length > 0) {
            return distinctDates[0].toString();
        }
        else {
            return dDate;
        }
    }

    /**
     * Returns the dates on which the film has a projection at a centre cached in centri; the inner
     * join drops projections whose CenterOID has no centre row. Returns null when there are no
     * dates.
     */
    public CharSequence[] getDistinctDatesZaFilm(int filmId)
    {
        if (!isDbOpen())
            open();

        CharSequence[] distinctDates = null;

        String query =  "SELECT distinct projekcije.PerformanceDate FROM projekcije inner join centri on centri.CenterOID = projekcije.CenterOID where FilmId = " + filmId ;
        Log.i("DistinctDatesFilmGrad", query);
        Cursor cursor = db.rawQuery(query, null);

        int rowCount = cursor.getCount();
        if (rowCount > 0)
        {
            distinctDates = new CharSequence[rowCount];
            cursor.moveToFirst();
            for (int i = 0; i<rowCount; ++i) {
                if (i > 0)
                    cursor.moveToPosition(i);

                // Read by position: the result has exactly one column.
                distinctDates[i] = cursor.getString(0);
            }
        }
        cursor.close();

        return distinctDates;
    }

    /**
     * Adds one cart item as a single row; a null item does nothing. bindString rejects null, so
     * any null field aborts the insert, and that is only logged. The finally ends the transaction
     * only when one is active and logs any error from doing so, so insert errors do not reach the
     * caller.
     */
    public void insertStavke(Stavka stavka)
    {
        if (!isDbOpen())
            open();
        if (stavka != null) {
            try {

                db.beginTransaction();

                // The _id column that getStavke reads back, and that updateStatusaStavke uses as
                // the key, is not among the columns written here.
                SQLiteStatement stmt = db.compileStatement("insert into stavke (naziv_predstave, dvorana, centar, grad, datum_vrijeme, resNumPickupCode, activity_broj_ulaznica, flag, dvorana_i_sjedala, centar_oid, cijena, performance_oid, seatNumbers, username) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                stmt.bindString(1, stavka.getNaziv_predstave());
                stmt.bindString(2, stavka.getDvorana());
                stmt.bindString(3, stavka.getCentar());
                stmt.bindString(4, stavka.getGrad());
                stmt.bindString(5, stavka.getDatum_vrijeme());
                stmt.bindString(6, stavka.getResNumPickupCode());
                stmt.bindString(7, stavka.getBroj_ulaznica());
                stmt.bindString(8, stavka.getFlag());
                stmt.bindString(9, stavka.getDvorana_i_sjedala());
                stmt.bindString(10, stavka.getCentarOID());
                stmt.bindString(11, stavka.getCijena());
                stmt.bindString(12, stavka.getPerformance_oid());
                stmt.bindString(13, stavka.getSeatNumbers());
                stmt.bindString(14, stavka.getUsernameCard());
                stmt.executeInsert();

                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e("Err", "CALRIRIX greska: " + ex.getMessage());
            } finally {
                try {
                    if (db.inTransaction())
                        db.endTransaction();
                }
                catch (Exception ex)
                {
                    Log.i("uh oh", ex.getMessage());
                }
            }
        }
    }

    /**
     * Removes cart rows matching both the pickup code and the performance. Both values are bound,
     * so a null argument becomes SQL NULL, which = never matches, and nothing is deleted.
     */
    public void deleteStavke(String id, String performanceOid){
        if (!isDbOpen())
            open();
        db.execSQL("DELETE FROM stavke where resNumPickupCode = ? and performance_oid = ?", new Object[]{id, performanceOid});
    }

    /**
     * Clears the whole cart table, with no transaction and no condition.
     */
    public void deleteStavke(){
        if (!isDbOpen())
            open();
        db.execSQL("DELETE FROM stavke");
    }

    /**
     * Returns every cart row in SQLite row order, or an empty list when the table is empty.
     */
    public ArrayList<Stavka> getStavke()
    {
        if (!isDbOpen())
            open();

        ArrayList<Stavka> cart = new ArrayList<Stavka>();
        Cursor cursor = db.rawQuery("select * from stavke", null);
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i)
        {
            Stavka stavka = new Stavka();
            if (i > 0)
                cursor.moveToPosition(i);
            // _id is read as text and parsed with Integer.parseInt, which throws
            // NumberFormatException for a null or non-numeric value.
            stavka.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
            stavka.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
            stavka.setNaziv_predstave(cursor.getString(cursor.getColumnIndex("naziv_predstave")));
            stavka.setDvorana(cursor.getString(cursor.getColumnIndex("dvorana")));
            stavka.setCentar(cursor.getString(cursor.getColumnIndex("centar")));
            stavka.setGrad(cursor.getString(cursor.getColumnIndex("grad")));
            stavka.setDatum_vrijeme(cursor.getString(cursor.getColumnIndex("datum_vrijeme")));
            stavka.setDatum_vrijeme_HR(cursor.getString(cursor.getColumnIndex("datum_vrijeme_HR")));
            stavka.setResNumPickupCode(cursor.getString(cursor.getColumnIndex("resNumPickupCode")));
            stavka.setBroj_ulaznica(cursor.getString(cursor.getColumnIndex("activity_broj_ulaznica")));
            stavka.setDvorana_i_sjedala(cursor.getString(cursor.getColumnIndex("dvorana_i_sjedala")));
            stavka.setCentarOID(cursor.getString(cursor.getColumnIndex("centar_oid")));
            stavka.setCijena(cursor.getString(cursor.getColumnIndex("cijena")));
            stavka.setPerformance_oid(cursor.getString(cursor.getColumnIndex("performance_oid")));
            stavka.setSeatNumbers(cursor.getString(cursor.getColumnIndex("seatNumbers")));
            stavka.setUsernameCard(cursor.getString(cursor.getColumnIndex("username")));
            cart.add(stavka);
        }

        cursor.close();

        return cart;
    }


    /**
     * Same mapping as getStavke, limited to rows whose flag equals the number written as text:
     * flag 2 gives the condition flag = '2'. insertStavke and updateStatusaStavke both bind flag
     * as a string.
     */
    public ArrayList<Stavka> getStavkeByFlag(int flag)
    {
        if (!isDbOpen())
            open();

        ArrayList<Stavka> cart = new ArrayList<Stavka>();
        String query = "select * from stavke where flag = '"+flag +"'";
        Cursor cursor = db.rawQuery(query, null);
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i)
        {
            Stavka stavka = new Stavka();
            if (i > 0)
                cursor.moveToPosition(i);
            stavka.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
            stavka.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
            stavka.setNaziv_predstave(cursor.getString(cursor.getColumnIndex("naziv_predstave")));
            stavka.setDvorana(cursor.getString(cursor.getColumnIndex("dvorana")));
            stavka.setCentar(cursor.getString(cursor.getColumnIndex("centar")));
            stavka.setGrad(cursor.getString(cursor.getColumnIndex("grad")));
            stavka.setDatum_vrijeme(cursor.getString(cursor.getColumnIndex("datum_vrijeme")));
            stavka.setDatum_vrijeme_HR(cursor.getString(cursor.getColumnIndex("datum_vrijeme_HR")));
            stavka.setResNumPickupCode(cursor.getString(cursor.getColumnIndex("resNumPickupCode")));
            stavka.setBroj_ulaznica(cursor.getString(cursor.getColumnIndex("activity_broj_ulaznica")));
            stavka.setCentarOID(cursor.getString(cursor.getColumnIndex("centar_oid")));
            stavka.setCijena(cursor.getString(cursor.getColumnIndex("cijena")));
            stavka.setPerformance_oid(cursor.getString(cursor.getColumnIndex("performance_oid")));
            stavka.setDvorana_i_sjedala(cursor.getString(cursor.getColumnIndex("dvorana_i_sjedala")));
            stavka.setSeatNumbers(cursor.getString(cursor.getColumnIndex("seatNumbers")));
            stavka.setUsernameCard(cursor.getString(cursor.getColumnIndex("username")));
            cart.add(stavka);
        }

        cursor.close();

        return cart;
    }

    /**
     * Sets the flag and pickup code of one cart row, found by _id. Ids of 0 or below are ignored,
     * and an id with no matching row updates nothing without error.
     */
    public void updateStatusaStavke(int stavkaId, String status, String receiptNumber)
    {
        if (!isDbOpen())
            open();
        if (stavkaId > 0) {
            // The id is an int, so only digits enter the SQL text; status and receipt number are
            // bound.
            db.execSQL("update stavke set flag = ?, resNumPickupCode = ? where _id = " + stavkaId, new Object[]{status, receiptNumber});
        }
        return;
    }

    /**
     * Looks up a projection by PerformanceOID. If several rows match, the last one's values
     * remain; with none, a new Projekcija with default fields is returned rather than null.
     */
    public Projekcija getProjekcija(String screeningOid)
    {
        if (!isDbOpen())
            open();

        Projekcija projekcija = new Projekcija();

        Cursor cursor = db.query("projekcije", new String[]{"FilmOID","CenterOID","PerformanceOID","PerformanceDate","StartTime","EndTime", "AuditoriumName", "AuditoriumOID", "Vrsta", "FilmId", "VrstaSort"}, "PerformanceOID = ?" , new String[]{screeningOid}, null, null, null);
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            if (i > 0)
                cursor.moveToPosition(i);

            projekcija.setFilmOID(cursor.getString(cursor.getColumnIndex("FilmOID")));
            projekcija.setCenterOID(cursor.getString(cursor.getColumnIndex("CenterOID")));
            projekcija.setPerformanceOID(cursor.getString(cursor.getColumnIndex("PerformanceOID")));
            projekcija.setPerformanceDate(cursor.getString(cursor.getColumnIndex("PerformanceDate")));
            projekcija.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
            projekcija.setEndTime(cursor.getString(cursor.getColumnIndex("EndTime")));
            projekcija.setAuditoriumName(cursor.getString(cursor.getColumnIndex("AuditoriumName")));
            projekcija.setAuditoriumOID(cursor.getString(cursor.getColumnIndex("AuditoriumOID")));
            projekcija.setVrsta(cursor.getString(cursor.getColumnIndex("Vrsta")));
            projekcija.setFilmId(cursor.getInt(cursor.getColumnIndex("FilmId")));
            projekcija.setVrstaSort(cursor.getInt(cursor.getColumnIndex("VrstaSort")));
        }

        cursor.close();

        return projekcija;
    }

    /**
     * Returns all cached projections in SQLite row order.
     */
    public ArrayList<Projekcija> getProjekcije()
    {
        if (!isDbOpen())
            open();

        ArrayList<Projekcija> projekcije = new ArrayList<Projekcija>();

        Cursor cursor = db.query("projekcije", new String[]{"FilmOID","CenterOID","PerformanceOID","PerformanceDate","StartTime","EndTime", "AuditoriumName", "AuditoriumOID", "Vrsta", "FilmId", "VrstaSort"},null, null, null, null, null);
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            Projekcija projekcija = new Projekcija();
            if (i > 0)
                cursor.moveToPosition(i);

            projekcija.setFilmOID(cursor.getString(cursor.getColumnIndex("FilmOID")));
            projekcija.setCenterOID(cursor.getString(cursor.getColumnIndex("CenterOID")));
            projekcija.setPerformanceOID(cursor.getString(cursor.getColumnIndex("PerformanceOID")));
            projekcija.setPerformanceDate(cursor.getString(cursor.getColumnIndex("PerformanceDate")));
            projekcija.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
            projekcija.setEndTime(cursor.getString(cursor.getColumnIndex("EndTime")));
            projekcija.setAuditoriumName(cursor.getString(cursor.getColumnIndex("AuditoriumName")));
            projekcija.setAuditoriumOID(cursor.getString(cursor.getColumnIndex("AuditoriumOID")));
            projekcija.setVrsta(cursor.getString(cursor.getColumnIndex("Vrsta")));
            projekcija.setFilmId(cursor.getInt(cursor.getColumnIndex("FilmId")));
            projekcija.setVrstaSort(cursor.getInt(cursor.getColumnIndex("VrstaSort")));

            // Skips rows with an empty FilmOID. insertProjekcije never writes such rows, but
            // insertProjekcijeWithNoDelete can.
            if (projekcija.getFilmOID() != null && !android.text.TextUtils.isEmpty(projekcija.getFilmOID())) {
                projekcije.add(projekcija);
            }
        }

        cursor.close();

        return projekcije;
    }
    /**
     * Returns the film's projections on one date, ordered by VrstaSort: at one centre, or at every
     * Zagreb or Split centre for the pseudo IDs. The pseudo-ID branches join centri, so each row
     * carries both tables' columns. CenterOID then appears twice, but the join condition makes
     * both copies equal, so reading it by name gives the projection's centre either way.
     */
    public ArrayList<Projekcija> getProjekcijeZaFilmZaCentarZaDan(int filmId, String centarOid, String date, boolean hr)
    {
        if (!isDbOpen())
            open();

        ArrayList<Projekcija> projekcije = new ArrayList<Projekcija>();
        String query = "";
        String[] args;
        if (centarOid.equalsIgnoreCase("zagreb_svi_centri")) {
            query ="SELECT DISTINCT * FROM projekcije P inner join centri C on C.CenterOID = P.CenterOID where C.City = 'Zagreb' and P.FilmId = " + filmId + " and PerformanceDate = ? order by VrstaSort";
            args = new String[]{date};
        }
        else if (centarOid.equalsIgnoreCase("split_svi_centri")) {
            query ="SELECT DISTINCT * FROM projekcije P inner join centri C on C.CenterOID = P.CenterOID where C.City = 'Split' and P.FilmId = " + filmId + " and PerformanceDate = ? order by VrstaSort";
            args = new String[]{date};
        }
        else if (hr && "hr".toLowerCase().equals("rs")) {
            query ="SELECT DISTINCT * FROM projekcije P where P.FilmId = " + filmId + " and P.CenterOID = '60000000014SRBBFDA' and PerformanceDate = ? order by VrstaSort" ;
            args = new String[]{date};
        }
        else {
            // The centre and the date are bound in that order, matching the placeholders; filmId
            // is concatenated as an int.
            query ="SELECT DISTINCT * FROM projekcije P where P.FilmId = " + filmId + " and P.CenterOID = ? and PerformanceDate = ? order by VrstaSort" ;
            args = new String[]{centarOid, date};
        }
        Log.i("Db", query);
        Cursor cursor = db.rawQuery(query, args);
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            Projekcija projekcija = new Projekcija();
            if (i > 0)
                cursor.moveToPosition(i);

            projekcija.setFilmOID(cursor.getString(cursor.getColumnIndex("FilmOID")));
            projekcija.setCenterOID(cursor.getString(cursor.getColumnIndex("CenterOID")));
            projekcija.setPerformanceOID(cursor.getString(cursor.getColumnIndex("PerformanceOID")));
            projekcija.setPerformanceDate(cursor.getString(cursor.getColumnIndex("PerformanceDate")));
            projekcija.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
            projekcija.setEndTime(cursor.getString(cursor.getColumnIndex("EndTime")));
            projekcija.setAuditoriumName(cursor.getString(cursor.getColumnIndex("AuditoriumName")));
            projekcija.setAuditoriumOID(cursor.getString(cursor.getColumnIndex("AuditoriumOID")));
            projekcija.setVrsta(cursor.getString(cursor.getColumnIndex("Vrsta")));
            projekcija.setFilmId(cursor.getInt(cursor.getColumnIndex("FilmId")));
            projekcija.setVrstaSort(cursor.getInt(cursor.getColumnIndex("VrstaSort")));
            projekcije.add(projekcija);
        }

        cursor.close();

        return projekcije;
    }

    /**
     * Runs the same queries as the four-argument overload except its extra centre branch. Rows are
     * ordered only by VrstaSort, so for a pseudo ID the projections of different centres
     * interleave by that value.
     */
    public ArrayList<Projekcija> getProjekcijeZaFilmZaCentarZaDan(int filmId, String centarOid, String date) {
        if (!isDbOpen())
            open();

        ArrayList<Projekcija> projekcije = new ArrayList<Projekcija>();
        String query = "";
        String[] args;
        if (centarOid.equalsIgnoreCase("zagreb_svi_centri")) {
            query = "SELECT DISTINCT * FROM projekcije P inner join centri C on C.CenterOID = P.CenterOID where C.City = 'Zagreb' and P.FilmId = " + filmId + " and PerformanceDate = ? order by VrstaSort";
            args = new String[]{date};
        }
        else if (centarOid.equalsIgnoreCase("split_svi_centri")) {
            query = "SELECT DISTINCT * FROM projekcije P inner join centri C on C.CenterOID = P.CenterOID where C.City = 'Split' and P.FilmId = " + filmId + " and PerformanceDate = ? order by VrstaSort";
            args = new String[]{date};
        }
        else {
            query = "SELECT DISTINCT * FROM projekcije P where P.FilmId = " + filmId + " and P.CenterOID = ? and PerformanceDate = ? order by VrstaSort";
            args = new String[]{centarOid, date};
        }
        Log.i("Db", query);
        Cursor cursor = db.rawQuery(query, args);
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < rowCount; ++i) {
            Projekcija projekcija = new Projekcija();
            if (i > 0)
                cursor.moveToPosition(i);

            projekcija.setFilmOID(cursor.getString(cursor.getColumnIndex("FilmOID")));
            projekcija.setCenterOID(cursor.getString(cursor.getColumnIndex("CenterOID")));
            projekcija.setPerformanceOID(cursor.getString(cursor.getColumnIndex("PerformanceOID")));
            projekcija.setPerformanceDate(cursor.getString(cursor.getColumnIndex("PerformanceDate")));
            projekcija.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
            projekcija.setEndTime(cursor.getString(cursor.getColumnIndex("EndTime")));
            projekcija.setAuditoriumName(cursor.getString(cursor.getColumnIndex("AuditoriumName")));
            projekcija.setAuditoriumOID(cursor.getString(cursor.getColumnIndex("AuditoriumOID")));
            projekcija.setVrsta(cursor.getString(cursor.getColumnIndex("Vrsta")));
            projekcija.setFilmId(cursor.getInt(cursor.getColumnIndex("FilmId")));
            projekcija.setVrstaSort(cursor.getInt(cursor.getColumnIndex("VrstaSort")));
            projekcije.add(projekcija);
        }

        cursor.close();

        return projekcije;
    }

    /**
     * Returns every cached projection of the film across all dates, ordered by PerformanceDate
     * then VrstaSort. A pseudo ID covers that city's centres, an empty centarOid covers all
     * centres, and any other value covers one centre. PerformanceDate is compared as stored text,
     * so dates come out in calendar order only if that text sorts lexically.
     */
    public ArrayList<Projekcija> getProjekcijeZaFilmZaCentar(int filmId, String centarOid, boolean goldclassOnly, boolean imax, boolean hr)
    {
        if (!isDbOpen())
            open();

        ArrayList<Projekcija> projekcije = new ArrayList<Projekcija>();
        String query = "";
        String[] args = null;
        if (centarOid.equalsIgnoreCase("zagreb_svi_centri"))
            query ="SELECT DISTINCT * FROM projekcije P inner join centri C on C.CenterOID = P.CenterOID where C.City = 'Zagreb' and P.FilmId = " + filmId + " order by PerformanceDate, VrstaSort";
        else if (centarOid.equalsIgnoreCase("split_svi_centri"))
            query ="SELECT DISTINCT * FROM projekcije P inner join centri C on C.CenterOID = P.CenterOID where C.City = 'Split' and P.FilmId = " + filmId + " order by PerformanceDate, VrstaSort";
        else if (TextUtils.isEmpty(centarOid)) {
            // Reached only after both pseudo IDs are ruled out. An empty ID applies no centre
            // filter, while a null centarOid has already thrown at equalsIgnoreCase.
            query = "SELECT DISTINCT * FROM projekcije P where P.FilmId = " + filmId + " order by PerformanceDate, VrstaSort";
        }
        else if (hr && "hr".toLowerCase().equals("rs")) {
            query ="SELECT DISTINCT * FROM projekcije P where P.FilmId = " + filmId +" and P.CenterOID = ? order by PerformanceDate, VrstaSort";
            args = new String[]{centarOid};
        }
        else {
            query ="SELECT DISTINCT * FROM projekcije P where P.FilmId = " + filmId +" and P.CenterOID = ? order by PerformanceDate, VrstaSort";
            args = new String[]{centarOid};
        }
        Log.i("Db", query);
        Cursor cursor = db.rawQuery(query, args);
        int rowCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0 ; i < rowCount; ++i) {
            Projekcija projekcija = new Projekcija();
            if (i > 0)
                cursor.moveToPosition(i);

            projekcija.setFilmOID(cursor.getString(cursor.getColumnIndex("FilmOID")));
            projekcija.setCenterOID(cursor.getString(cursor.getColumnIndex("CenterOID")));
            projekcija.setPerformanceOID(cursor.getString(cursor.getColumnIndex("PerformanceOID")));
            projekcija.setPerformanceDate(cursor.getString(cursor.getColumnIndex("PerformanceDate")));
            projekcija.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
            projekcija.setEndTime(cursor.getString(cursor.getColumnIndex("EndTime")));
            projekcija.setAuditoriumName(cursor.getString(cursor.getColumnIndex("AuditoriumName")));
            projekcija.setAuditoriumOID(cursor.getString(cursor.getColumnIndex("AuditoriumOID")));
            projekcija.setVrsta(cursor.getString(cursor.getColumnIndex("Vrsta")));
            projekcija.setFilmId(cursor.getInt(cursor.getColumnIndex("FilmId")));
            projekcija.setVrstaSort(cursor.getInt(cursor.getColumnIndex("VrstaSort")));
            projekcije.add(projekcija);
        }

        cursor.close();

        return projekcije;
    }

    /**
     * Deletes every projection of one centre, including rows of the auditorium that the bulk
     * deletes elsewhere keep. The preceding query only supplies a count for the debug log. SQLite
     * column names ignore case, so CenterOid refers to the CenterOID column.
     */
    public void deleteProjekcije(String centerOID)
    {
        if (!isDbOpen())
            open();

        Cursor cursor = db.rawQuery("SELECT * from projekcije where CenterOid = ?", new String[]{centerOID});
        cursor.moveToFirst();
        Log.d("YYY" , Integer.toString(cursor.getCount()));
        db.execSQL("DELETE from projekcije where CenterOid = ?", new Object[]{centerOID});
        Log.i("deleteProjekcije", "Delete from projekcije where CenterOid = '" + centerOID + "'");

        return;
    }

    /**
     * perfs is inserted verbatim between the parentheses, so it must already be a comma-separated
     * list of SQL literals, for example 'P1','P2'. Unquoted text would be read as column names or
     * fail. Rows in every auditorium are affected.
     */
    public void deleteProjekcijeZaListu(String perfs)
    {
        if (!isDbOpen())
            open();

        Log.i("deleteProjekcija", "Start:DELETE from projekcije where PerformanceOID in (" + perfs + ")");
        db.execSQL("DELETE from projekcije where PerformanceOID in (" + perfs + ")");
        Log.i("deleteProjekcija", "Done:DELETE from projekcije where PerformanceOID in (" + perfs + ")");

        return;
    }
    /**
     * Removes current films and announcements alike; projections are left in place.
     */
    public void deleteFilmovi()
    {
        if (!isDbOpen())
            open();

        db.execSQL("DELETE from filmovi");
        Log.i("deleteFilmovi", "DELETE from filmovi");

        return;
    }

    /**
     * Empties the cache tables one statement at a time without a transaction; the cart is cleared
     * only when deleteStavke is true. Any exception, including one from open(), is swallowed. A
     * failure midway therefore leaves the earlier tables already empty, and the caller is not
     * told.
     */
    public void manualDeleteDb(boolean deleteStavke) {
        try {
            if (!isDbOpen())
                open();
            db.execSQL("DELETE FROM banners");
            db.execSQL("DELETE FROM filmovi");
            db.execSQL("DELETE from gradovi");
            db.execSQL("DELETE from centri");
            // Unlike the other bulk projection deletes, this one removes every row with no
            // auditorium exclusion.
            db.execSQL("DELETE from projekcije");
            if (deleteStavke) {
                db.execSQL("DELETE from stavke");
            }

            Log.i("manualDeleteDb", "DELETE from *");
        } catch (Exception ex) {

        }
    }
}
