package fr.gallevex.app826;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** What the tests and the start share: the stand-in server, the launch, waits and taps. */
public abstract class AppRun {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Runs the main looper, the app's network calls going on meanwhile, until done is true. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int tries = 0; tries < 750; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Starts the launcher and waits for the intent that it starts once the data is loaded. */
    public static Intent loadFromLauncher(ActivityController<SplashActivity> splash) throws Exception {
        final SplashActivity activity = splash.setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The launcher, then the main screen that it opens. */
    public static MainActivity launch() throws Exception {
        Intent next = loadFromLauncher(Robolectric.buildActivity(SplashActivity.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static void drawer(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void bottom(MainActivity main, int itemId) {
        main.findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.inc_layout);
    }

    public static CharSequence title(MainActivity main) {
        return main.getSupportActionBar().getTitle();
    }

    /** A finger down and up on the middle of row position of list. */
    public static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
