package com.calririx.icinestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.calririx.icinestar.data.utils.DatabaseHelper;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.activities.SplashActivity;

import org.junit.Test;

public class StartTest extends AppHost {

    @Test
    public void launchReachesHomeWithTheBackendsData() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        Activity home = follow(splash);
        assertTrue(home instanceof MainActivity);

        SQLiteDatabase db = DatabaseHelper.getInstance(context()).getReadableDatabase();
        for (String table : new String[]{"filmovi", "projekcije", "gradovi", "centri", "banners"})
            assertTrue(table, DatabaseUtils.queryNumEntries(db, table) > 0);
        assertTrue(DatabaseUtils.queryNumEntries(db, "filmovi", "Is_Najava = 1") > 0);
    }

    @Test
    public void invalidConfigKeepsTheSplashScreen() throws Exception {
        server.setConfig("_traileri", "");
        try {
            Activity splash = launch();
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            server.setConfig("_traileri", server.base() + "traileri/");
        }
    }
}
