/*
 * Launches the app under Robolectric with native graphics, prints the home screen's class and
 * visible texts, prints row counts from several database tables, and saves a PNG screenshot.
 * Before the test, it probes PORT on localhost for appconfig.aspx. If nothing answers with 200, it
 * starts its own BackendServer there and stops it after the class. Either way it points the
 * appconfig.url and privacy.url system properties at that base.
 */
package com.calririx.icinestar;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.calririx.icinestar.data.utils.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackendServer;

/** The start: mvn -q test -Dtest=LaunchApp. Opens the app as Android would and shows its home screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppHost {
    private static boolean ownServer;

    @BeforeClass
    public static void startServer() {
        // SAXParserFactory.newInstance checks this system property first, so parser factories
        // created afterwards in this JVM come from AndroidSaxParserFactory.
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
        String base = "http://localhost:" + PORT + "/";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "appconfig.aspx").openConnection();
            // Any status other than 200, or any failure such as a refused connection, starts a
            // server of our own. A backend already answering is reused and is left running at the
            // end.
            ownServer = connection.getResponseCode() != 200;
        } catch (Exception e) {
            ownServer = true;
        }
        // Assigns the shared server field too, so stopServer can reach it, and takes its base URL.
        if (ownServer) base = (server = BackendServer.start(PORT)).base();
        System.setProperty("appconfig.url", base + "appconfig.aspx");
        System.setProperty("privacy.url", base + "iphone.aspx?id=7260");
        System.out.println("Backend: " + base);
    }

    @AfterClass
    public static void stopServer() {
        // Only a server this class started is stopped.
        if (ownServer) server.stop();
    }

    @Test
    public void start() throws Exception {
        Activity home = launchHome();
        View root = home.getWindow().getDecorView();
        System.out.println("Screen: " + home.getClass().getSimpleName());
        System.out.println("Shows: " + String.join(" | ", visibleTexts(root)).replace('\n', ' '));

        SQLiteDatabase db = DatabaseHelper.getInstance(context()).getReadableDatabase();
        // Is_Najava splits filmovi rows into the two printed groups, 0 and 1.
        System.out.println("Stored: " + DatabaseUtils.queryNumEntries(db, "filmovi", "Is_Najava = 0") + " films, "
                + DatabaseUtils.queryNumEntries(db, "filmovi", "Is_Najava = 1") + " coming soon, "
                + DatabaseUtils.queryNumEntries(db, "projekcije") + " screenings, "
                + DatabaseUtils.queryNumEntries(db, "gradovi") + " cities, "
                + DatabaseUtils.queryNumEntries(db, "centri") + " centres, "
                + DatabaseUtils.queryNumEntries(db, "banners") + " banners");

        ImageView banner = home.findViewById(R.id.imgBanner);
        // The shot is taken only once the banner has a drawable, so the banner area is not
        // captured empty.
        waitFor(() -> banner.getDrawable() != null);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The -Dshot property can redirect the file; it is made absolute so the printed path is
        // complete.
        File file = new File(System.getProperty("shot", "target/home.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
