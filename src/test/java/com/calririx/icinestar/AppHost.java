package com.calririx.icinestar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.utils.DatabaseHelper;
import com.calririx.icinestar.presentation.activities.SplashActivity;
import com.squareup.picasso.PicassoProvider;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendServer;

/** The host's part for the tests and the start: the backend stand-in, the launch as Android does it, and waiting for the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    /** The barcode and directions URLs in strings.xml name this port. */
    public static final int PORT = 8080;
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
        server = BackendServer.start(PORT);
        System.setProperty("appconfig.url", server.base() + "appconfig.aspx");
        System.setProperty("privacy.url", server.base() + "iphone.aspx?id=7260");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshProcess() throws Exception {
        // Robolectric gives each test a new application and data folder; the app's singletons outlive it.
        clear(DatabaseHelper.class, "instance");
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The process ends: its singletons and static caches go with it (receivers of old screens included). */
    @After
    public void endProcess() throws Exception {
        clear(ApplicationConfigurationService.class, "instance");
        clear(LocalBroadcastManager.class, "mInstance");
        clear(SplashActivity.class, "banners");
        clear(SplashActivity.class, "httpclient");
        SplashActivity.banner_index_postion = 0;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits for the background tasks and runs the main looper (with its delayed posts) until both are quiet. */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, i = 0; quiet < 2 && i < 40; i++) {
            FutureTask<Object> barrier = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(barrier);
            try {
                barrier.get(120, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            boolean busy = !looper.isIdle() || looper.getNextScheduledTaskTime().toMillis() > 0;
            looper.idleFor(Duration.ofMillis(600));
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Waits in real time for what the app does on threads of its own (Picasso's pictures), running the main looper. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Launches the package's launcher activity as Android does. */
    public static Activity launch() throws Exception {
        // As on a device, the launcher activity is up before the process's config download reports:
        // the test's own set-up may have run the main looper, so the process starts its download anew.
        settle();
        new AppHost() {}.endProcess();
        ApplicationConfigurationService.getInstance().downloadData(context());
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names, then lets it settle. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the activity that the given one started last. */
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        return start(next);
    }

    /** Launches the app and follows it from the splash screen to the home screen. */
    public static Activity launchHome() throws Exception {
        return follow(launch());
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** The texts of the visible TextViews (and buttons) under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** The body of a page, fetched as a browser would. */
    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
