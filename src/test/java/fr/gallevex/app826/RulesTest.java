/*
 * Robolectric tests of the failure paths and edge rules behind the user features. They cover
 * server outages and retry, form checks and a refused send, articles without a price, the order of
 * back presses with the double-press exit, and opening a stored news id once. Tests that stop
 * StandInServer or move the outbox put things back in finally, so a failing assertion does not
 * break the tests that follow.
 */
package fr.gallevex.app826;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fr.gallevex.app826.fragments.AccueilFragment;
import fr.gallevex.app826.fragments.LacarteFragment;
import fr.gallevex.app826.fragments.NewsFragment;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppRun {

    @Test
    public void launcherWithTheServerDownOffersRetry() throws Exception {
        // Declared outside the try, so the retry after the server restarts can use the same
        // launcher.
        SplashActivity splash;
        // Stopped before the launcher starts, so its first load fails.
        StandInServer.stop();
        try {
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            View retry = splash.findViewById(R.id.tryagain);
            // The failure arrives from a background call, so the retry button is waited for
            // instead of checked at once.
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals("Pas de connexion au serveur.", text(splash.getWindow().getDecorView(), R.id.loadingText));
            assertEquals(View.INVISIBLE, splash.findViewById(R.id.loadingBar).getVisibility());
            // Nothing is started while the load has failed.
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            StandInServer.start();
        }
        splash.findViewById(R.id.tryagain).performClick();
        // peek leaves the intent in place, so the next line can still read and consume it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsWithTheServerDownOffersRetry() throws Exception {
        MainActivity main = launch();
        // Stopped only after launch, so the launcher's load succeeds and only the news request
        // fails.
        StandInServer.stop();
        try {
            tapItem(main, R.id.nav_news);
            waitFor(() -> main.findViewById(R.id.tryagain).getVisibility() == View.VISIBLE);
            assertEquals("Pas de connexion au serveur.", text(main.getWindow().getDecorView(), R.id.loadingText));
            assertEquals(View.GONE, main.findViewById(R.id.newslist).getVisibility());
        } finally {
            StandInServer.start();
        }
        main.findViewById(R.id.tryagain).performClick();
        waitFor(() -> main.findViewById(R.id.newslist).getVisibility() == View.VISIBLE);
        assertEquals("Soirée jazz", text(row(main, R.id.newslist, 1), R.id.titre_news));
    }

    /**
     * Fills the three checked fields and presses send. The message field is left as it is.
     */
    private static void fill(MainActivity main, String name, String email, String phone) {
        ((EditText) main.findViewById(R.id.resa_np)).setText(name);
        ((EditText) main.findViewById(R.id.resa_mail)).setText(email);
        ((EditText) main.findViewById(R.id.resa_tel)).setText(phone);
        main.findViewById(R.id.resa_btn).performClick();
    }

    private static CharSequence error(MainActivity main, int wrapperId) {
        // null when the wrapper shows no error.
        return ((TextInputLayout) main.findViewById(wrapperId)).getError();
    }

    @Test
    public void informationRequestChecksEachFieldAndTheEmailMayBeEmpty() throws Exception {
        File outbox = new File("target/outbox.txt");
        long before = outbox.length();
        MainActivity main = launch();
        tapItem(main, R.id.bas_resa);

        // Each value breaks its own rule: a two-letter name, an email with nothing after the @,
        // and a phone number of only 8 digits.
        fill(main, "Al", "jeanne@", "06123456");
        // The real sleep gives a send time to reach the outbox if one had wrongly started, so the
        // unchanged length below means something.
        Thread.sleep(500);
        idle();
        assertEquals("Nom incomplet.", error(main, R.id.npWrapper));
        assertEquals("Email incorrect.", error(main, R.id.mailWrapper));
        assertEquals("Téléphone incorrect.", error(main, R.id.telWrapper));
        assertEquals(before, outbox.length());
        assertEquals(View.GONE, main.findViewById(R.id.resa_ok).getVisibility());

        // A valid name, a 10-digit phone and an empty email: the send goes through and every error
        // is cleared.
        fill(main, "Jeanne Martin", "", "0612345678");
        waitFor(() -> main.findViewById(R.id.resa_ok).getVisibility() == View.VISIBLE);
        assertNull(error(main, R.id.npWrapper));
        assertNull(error(main, R.id.mailWrapper));
        assertNull(error(main, R.id.telWrapper));
        assertTrue(outbox.length() > before);
    }

    @Test
    public void informationRequestRefusedShowsTheErrorAndKeepsTheForm() throws Exception {
        File outbox = new File("target/outbox.txt");
        File kept = new File("target/outbox.kept");
        // The outbox is moved aside and a directory takes its path, so the mail cannot be written
        // and the send is refused.
        outbox.renameTo(kept);
        // mkdirs returns false if the path still exists, which would mean the rename had failed.
        assertTrue(outbox.mkdirs());
        try {
            MainActivity main = launch();
            tapItem(main, R.id.bas_resa);
            fill(main, "Jeanne Martin", "jeanne@example.org", "0612345678");
            String refused = "Votre demande n'a pas pu être envoyée, réessayez plus tard.";
            waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
            // After a refused send the typed name is kept and the confirmation stays hidden.
            assertEquals("Jeanne Martin", text(main.getWindow().getDecorView(), R.id.resa_np));
            assertEquals(View.GONE, main.findViewById(R.id.resa_ok).getVisibility());
        } finally {
            // The directory is removed before the kept outbox is moved back to its path.
            outbox.delete();
            kept.renameTo(outbox);
        }
    }

    @Test
    public void articlePricedZeroOrNotAtAllHidesItsPriceAndShowsItsOneImage() throws Exception {
        MainActivity main = launch();
        // The soup's price is emptied.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // commit writes at once, so the sub-menu opened next reads the edited JSON.
        prefs.edit().putString("carte_items", prefs.getString("carte_items", "").replace("\"9.5\"", "\"\"")).commit();
        tapItem(main, R.id.bas_lacarte);
        tapRow(main, R.id.lacarteList, 0);
        // Row 0 is the soup, whose price is now empty.
        assertEquals(View.INVISIBLE, row(main, R.id.articlesList, 0).findViewById(R.id.prix).getVisibility());
        // Row 2 is the bread, which has no price in the server data.
        tapRow(main, R.id.articlesList, 2);

        View article = screen(main).getView();
        assertEquals("Pain maison", text(article, R.id.titre));
        assertEquals(View.INVISIBLE, article.findViewById(R.id.prix).getVisibility());
        // One page for its single image.
        assertEquals(1, ((ViewPager) article.findViewById(R.id.pager)).getAdapter().getCount());

        main.onBackPressed();
        idle();
        tapRow(main, R.id.articlesList, 0);
        assertEquals("Soupe de poissons", text(screen(main).getView(), R.id.titre));
        // The emptied price is hidden on the article screen just as on its row.
        assertEquals(View.INVISIBLE, screen(main).getView().findViewById(R.id.prix).getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenPopsThenAsksTwiceToExit() throws Exception {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        tapItem(main, R.id.bas_lacarte);
        // Opened without animation, so it is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);

        // The first back only closes the drawer and stays on the same screen.
        main.onBackPressed();
        // The drawer slides closed as frames draw it; here computeScroll stands for the drawing.
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertEquals(LacarteFragment.class, screen(main).getClass());

        // The second back pops the back stack to the home screen.
        main.onBackPressed();
        idle();
        assertEquals(AccueilFragment.class, screen(main).getClass());
        assertEquals("Le Bistrot du Port", title(main));

        // On home with nothing to pop, back only shows the warning toast.
        main.onBackPressed();
        assertEquals("Appuyez encore sur retour pour quitter", ShadowToast.getTextOfLatestToast());
        // 2.1 s of looper time lets the window after the first press run out, so the next press
        // warns again instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Cleared so the check below sees a new toast and not the earlier one.
        ShadowToast.reset();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Appuyez encore sur retour pour quitter", ShadowToast.getTextOfLatestToast());
        // Pressed again inside the window, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storedNewsIdOpensTheNewsOnce() throws Exception {
        // The launcher runs first, and the id is stored after it, just before the main screen
        // starts.
        Intent next = loadFromLauncher(Robolectric.buildActivity(SplashActivity.class));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication());
        // A stored id other than "0" makes the main screen open on the news.
        prefs.edit().putString("id_act", "12").commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertEquals(NewsFragment.class, screen(main).getClass());
        assertEquals("Actualités", title(main));
        // The id is set back to "0" once used, so it only takes effect once.
        assertEquals("0", prefs.getString("id_act", null));

        // A second start with the same intent lands on home, which shows the news opened only
        // once.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertEquals(AccueilFragment.class, screen(again).getClass());
    }
}
