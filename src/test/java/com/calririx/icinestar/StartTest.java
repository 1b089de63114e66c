/*
 * Checks that launching the app goes from SplashActivity to MainActivity with backend data stored.
 * It also checks that an empty _traileri config keeps the app on the splash screen. The film and
 * screening SAX parsers must read numbers whose element text is padded with newlines and spaces.
 * Those parser tests fetch their XML from a throwaway HttpServer on a free loopback port, which
 * @After stops.
 */
package com.calririx.icinestar;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.remote.SaxFilmovi;
import com.calririx.icinestar.data.models.remote.SaxProjekcije;
import com.calririx.icinestar.data.utils.DatabaseHelper;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.activities.SplashActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class StartTest extends AppHost {
    /**
     * Set only by serve, so it stays null in tests that don't call it.
     */
    private HttpServer feed;

    @After
    public void stopFeed() {
        // stop(0) closes at once without waiting for open exchanges.
        if (feed != null) feed.stop(0);
    }

    @Test
    public void launchReachesHomeWithTheBackendsData() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        Activity home = follow(splash);
        assertTrue(home instanceof MainActivity);

        SQLiteDatabase db = DatabaseHelper.getInstance(context()).getReadableDatabase();
        // The table name is the assertion message, so a failure names the empty table.
        for (String table : new String[]{"filmovi", "projekcije", "gradovi", "centri", "banners"})
            assertTrue(table, DatabaseUtils.queryNumEntries(db, table) > 0);
        // At least one Is_Najava = 1 film must have arrived.
        assertTrue(DatabaseUtils.queryNumEntries(db, "filmovi", "Is_Najava = 1") > 0);
    }

    @Test
    public void invalidConfigKeepsTheSplashScreen() throws Exception {
        // json("") sends the key as an empty string, and the splash must then start no further
        // activity.
        server.setConfig("_traileri", "");
        try {
            Activity splash = launch();
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            // The server is shared across tests, so the default value from defaultConfig is put
            // back even when the assertion fails.
            server.setConfig("_traileri", server.base() + "traileri/");
        }
    }

    @Test
    public void screeningNumbersOnLinesOfTheirOwnAreReadWhole() throws Exception {
        // Each number sits between a newline and two spaces. The expected 101 and 3 require the
        // whole padded text to come out as the plain integer.
        List<Projekcija> read = new SaxProjekcije(context()).parse(serve("<projekcije><projekcija><FilmOID>00000000101FILMOID</FilmOID>"
                + "<VrstaSort>\n  3\n</VrstaSort><FilmId>\n  101\n</FilmId></projekcija></projekcije>"));
        assertEquals(1, read.size());
        assertEquals(asList(101, 3), asList(read.get(0).getFilmId(), read.get(0).getVrstaSort()));
    }

    @Test
    public void filmNumbersOnLinesOfTheirOwnAreReadWhole() throws Exception {
        // Three padded integers here, checked together in element order as sort 50, rating 12,
        // FilmId 101.
        List<Film> read = new SaxFilmovi(context()).parse(serve("<filmovi><film><FilmTitle>Zvjezdana luka</FilmTitle>"
                + "<sort>\n  50\n</sort><rating>\n  12\n</rating><FilmId>\n  101\n</FilmId></film></filmovi>"));
        assertEquals(1, read.size());
        assertEquals(asList(50, 12, 101), asList(read.get(0).getSort(), read.get(0).getRating(), read.get(0).getFilmId()));
    }

    /** A feed that serves the XML, once the process's config download is done with the shared client. */
    private String serve(String xml) throws Exception {
        // Content length must count bytes, not chars; non-ASCII letters take two UTF-8 bytes.
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        // Port 0 picks a free port, and backlog 0 uses the system default.
        feed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same body, so the parser may append any path to the returned root.
        feed.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        feed.start();
        settle();
        // The real port comes from the bound address, since 0 was requested.
        return "http://localhost:" + feed.getAddress().getPort() + "/";
    }
}
