package com.calririx.icinestar;

import android.app.Application;
import android.content.Context;

import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.gcm.CatcheErasedListener;

/**
 * Starts the configuration download when the process starts. SplashActivity waits for the
 * broadcast that download sends.
 */
public class CinestarApplication extends Application {

    /**
     * The running application, kept for listeners handed out by other instances.
     */
    private static Context context;

    /**
     * Set when the object is built, so even a new CinestarApplication() hands out a working
     * listener. Erasing the cache restarts at the splash screen, which waits for the configuration
     * broadcast, so the configuration is downloaded again.
     */
    public CatcheErasedListener catcheErasedListener = () -> {
        if (context != null)
            ApplicationConfigurationService.getInstance().downloadData(context);
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ApplicationConfigurationService.getInstance().downloadData(this);
    }

    /**
     * Adds a parameter that changes on every call, so the banner list always comes from the
     * server and never from a cache on the way.
     */
    public static String hash(String url) {
        return url + "&hash=" + System.currentTimeMillis();
    }
}
