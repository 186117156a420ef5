/*
 * Test helpers shared by the test classes, which drive the app under Robolectric against
 * StandInServer, started once per class. launch runs SplashActivity until it starts its next
 * activity and then builds MainActivity from that intent, so every test begins after the
 * launcher's data load. waitFor alternates between running the paused main looper and real sleeps,
 * so that background network work can finish and post its results. Most helpers end with idle or
 * waitFor, so the UI has settled before the caller looks at it.
 */
package fr.gallevex.app826;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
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
        // 750 tries of a 20 ms sleep plus a 20 ms looper advance give up after about 15 s of wall
        // time and 15 s of looper time.
        for (int tries = 0; tries < 750; tries++) {
            // Idling before the check lets results that background threads have already posted run
            // first.
            idle();
            if (done.call()) {
                return;
            }
            // A real sleep is needed because network calls run on other threads and need
            // wall-clock time, not looper time.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Starts the launcher and waits for the intent that it starts once the data is loaded. */
    public static Intent loadFromLauncher(ActivityController<SplashActivity> splash) throws Exception {
        final SplashActivity activity = splash.setup().get();
        // A one-slot array lets the lambda keep the intent. getNextStartedActivity consumes the
        // intent, so the value from the call that first returns it must be kept.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The launcher, then the main screen that it opens. */
    public static MainActivity launch() throws Exception {
        Intent next = loadFromLauncher(Robolectric.buildActivity(SplashActivity.class));
        // Building from the launcher's intent gives MainActivity whatever the launcher put into
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** A tap on the item of the drawer or the bottom bar. */
    public static void tapItem(MainActivity main, int itemId) {
        // Throws NullPointerException if no item view with that id is found in the window.
        itemView(main.getWindow().getDecorView(), itemId).performClick();
        idle();
    }

    private static View itemView(View view, int itemId) {
        // A depth-first search: the first menu item view in child order whose id matches is
        // returned.
        if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData().getItemId() == itemId) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = itemView(((ViewGroup) view).getChildAt(i), itemId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs what the main looper holds, frames included. */
    public static void idle() {
        // Moves the looper's clock forward 20 ms, so posts delayed within that span run as well as
        // those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static Fragment screen(MainActivity main) {
        // Screens are swapped inside the inc_layout container, so whatever fragment is there now
        // is the current screen.
        return main.getSupportFragmentManager().findFragmentById(R.id.inc_layout);
    }

    public static CharSequence title(MainActivity main) {
        return main.getSupportActionBar().getTitle();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for row position of the list listId to be shown. */
    public static View row(MainActivity main, int listId, int position) throws Exception {
        RecyclerView list = main.findViewById(listId);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        // This is not null, because waitFor only returned after the same lookup succeeded.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger down and up on the middle of row position of the list listId, once shown. */
    public static void tapRow(MainActivity main, int listId, int position) throws Exception {
        RecyclerView list = main.findViewById(listId);
        View row = row(main, listId, position);
        // getX and getY are relative to the list, which is the space the list's dispatchTouchEvent
        // expects. For example, a row at y 200 with height 100 is tapped at y 250.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share the same down time, so they form one gesture. The 50 ms gap is short
        // enough for GestureDetector to read a tap, not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
