// Opens the app's local database and creates the tables that Db reads and writes.
package com.calririx.icinestar.data.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A single helper is shared per process and built on first use. It opens or creates cinestar.db,
 * and onCreate makes all six tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cinestar.db";
    /**
     * SQLiteOpenHelper runs onCreate only when the file has no stored version. A change to a
     * CREATE TABLE here therefore reaches an installed database only if this number is raised and
     * onUpgrade handles the change.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    /**
     * Synchronized, so two threads calling it first at the same moment cannot each build a helper.
     * The application context is kept because the singleton outlives any Activity passed in, and
     * would otherwise hold that Activity in memory.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Is_Najava defaults to 0, because insertFilmovi leaves it out and the current films are
        // read with "Is_Najava = 0".
        db.execSQL("CREATE TABLE filmovi (FilmOID TEXT, Filmlink TEXT, FilmTitle TEXT, Orignaziv TEXT, "
                + "Description TEXT, Actors TEXT, Genre TEXT, Director TEXT, FilmLength TEXT, GraphicName TEXT, "
                + "Trailer TEXT, imax TEXT, extreme TEXT, digital TEXT, trid TEXT, balet TEXT, opera TEXT, "
                + "uzivo TEXT, goldclass TEXT, auro TEXT, dx4 TEXT, Datum TEXT, Pauza TEXT, DatumMo TEXT, "
                + "Datum_original TEXT, GalleryName TEXT, Sort INTEGER DEFAULT 0, Rating INTEGER DEFAULT 0, "
                + "FilmId INTEGER, Pretprodaja INTEGER DEFAULT 0, Is_Najava INTEGER DEFAULT 0)");
        // projekcije, centri, banners and gradovi have no primary key or UNIQUE constraint, so
        // inserting the same data twice stores duplicate rows.
        db.execSQL("CREATE TABLE projekcije (FilmOID TEXT, CenterOID TEXT, PerformanceOID TEXT, "
                + "PerformanceDate TEXT, StartTime TEXT, EndTime TEXT, AuditoriumName TEXT, AuditoriumOID TEXT, "
                + "Vrsta TEXT, FilmId INTEGER, VrstaSort INTEGER)");
        db.execSQL("CREATE TABLE centri (Sort INTEGER DEFAULT 0, CenterOID TEXT, CenterName TEXT, City TEXT, "
                + "Address TEXT, Phone TEXT, Fax TEXT, longitude TEXT, latitude TEXT, CenterAbbr TEXT, "
                + "Currency TEXT, DX4 TEXT)");
        db.execSQL("CREATE TABLE banners (slika TEXT, link TEXT, fileName TEXT, filmOID TEXT)");
        db.execSQL("CREATE TABLE gradovi (grad TEXT)");
        // The key column is named _id, which is the column Android's CursorAdapter requires in any
        // cursor it binds.
        db.execSQL("CREATE TABLE stavke (_id INTEGER PRIMARY KEY AUTOINCREMENT, naziv_predstave TEXT, "
                + "dvorana TEXT, centar TEXT, grad TEXT, datum_vrijeme TEXT, datum_vrijeme_HR TEXT, "
                + "resNumPickupCode TEXT, activity_broj_ulaznica TEXT, flag TEXT, dvorana_i_sjedala TEXT, "
                + "centar_oid TEXT, cijena TEXT, performance_oid TEXT, seatNumbers TEXT, username TEXT)");
    }

    /**
     * Called when DATABASE_VERSION exceeds the version stored in the file; after raising the
     * constant to 2, it receives oldVersion 1 and newVersion 2.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is only one version so far. Db adds the later columns itself with ALTER TABLE.
    }
}
