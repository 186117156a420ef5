/*
 * End-to-end Robolectric tests for each feature a user reaches. Every test starts from a fresh
 * launch against StandInServer and checks what the screens show and which intents they start. The
 * helpers wait for remote images and read a screen's backing list by reflection. A test can then
 * rename one image and use lateImageStaysOut to check that a slow load does not land in a reused
 * row. The tests assert the exact texts, counts and prices StandInServer serves, so any change to
 * that data means changing these expectations.
 */
package fr.gallevex.app826;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import fr.gallevex.app826.fragments.AccueilFragment;
import fr.gallevex.app826.fragments.ArticleFragment;
import fr.gallevex.app826.fragments.ContactFragment;
import fr.gallevex.app826.fragments.LacarteDetailFragment;
import fr.gallevex.app826.fragments.LacarteFragment;
import fr.gallevex.app826.fragments.LegalFragment;
import fr.gallevex.app826.fragments.NewsDetailFragment;
import fr.gallevex.app826.fragments.NewsFragment;
import fr.gallevex.app826.fragments.NosmenusFragment;
import fr.gallevex.app826.fragments.ReservationFragment;
import fr.gallevex.app826.models.Articles;
import fr.gallevex.app826.models.Cartes;
import fr.gallevex.app826.models.News;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** One test for each thing the app does for a user, from the launcher on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppRun {

    /** Waits for the image that Glide loads from the server into the row's view id. */
    static void waitForImage(View parent, int id) throws Exception {
        // The drawable stays null until Glide's callback sets it on the main looper, which waitFor
        // keeps running.
        waitFor(() -> ((ImageView) parent.findViewById(id)).getDrawable() != null);
    }

    /** The items that the screen's adapter shows. */
    @SuppressWarnings("unchecked")
    static <T> List<T> items(Fragment screen) throws Exception {
        // getDeclaredField looks only at the screen's own class, so each screen passed here must
        // itself declare a field named dataList that holds its adapter's list.
        Field dataList = screen.getClass().getDeclaredField("dataList");
        dataList.setAccessible(true);
        // The cast is unchecked: if T does not match the element type, the ClassCastException only
        // appears when an element is read.
        return (List<T>) dataList.get(screen);
    }

    /**
     * Rebinds the holder of row 0 to row 1, whose image the caller renamed to one not loaded yet,
     * then at once back to row 0, as scrolling does; row 1's image, come late, must not land there.
     */
    @SuppressWarnings("unchecked")
    static void lateImageStaysOut(MainActivity main, int listId, int imageId) throws Exception {
        RecyclerView list = main.findViewById(listId);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        ImageView firstImage = first.itemView.findViewById(imageId);
        ImageView secondImage = second.itemView.findViewById(imageId);
        // Both rows must already have their first images, so the comparison at the end is never
        // against null.
        waitFor(() -> firstImage.getDrawable() != null && secondImage.getDrawable() != null);
        // Binding the first holder to position 1 starts a load of the renamed image, which is not
        // loaded yet. Binding it straight back to 0 is the case where that load could still arrive
        // late.
        list.getAdapter().onBindViewHolder(first, 1);
        list.getAdapter().onBindViewHolder(first, 0);
        // Kept so the wait below can see when the second holder's new drawable arrives: the
        // reference changes when it lands.
        Drawable before = secondImage.getDrawable();
        // The second holder loads the renamed image too. Its arrival shows the late load has had
        // time to finish and could have reached the first holder.
        list.getAdapter().onBindViewHolder(second, 1);
        waitFor(() -> secondImage.getDrawable() != before);
        // Different bitmaps show that the first holder still shows position 0's image and not the
        // late one for position 1.
        assertNotSame(((BitmapDrawable) secondImage.getDrawable()).getBitmap(),
                ((BitmapDrawable) firstImage.getDrawable()).getBitmap());
    }

    @Test
    public void startUpLoadStoresTheDataAndOpensTheMainScreen() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        // This returns only once the launcher has started its next activity, so the stored values
        // below are read after the load.
        Intent next = loadFromLauncher(splash);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        assertEquals(R.anim.fade_in, shadowOf(splash.get()).getPendingTransitionEnterAnimationResourceId());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash.get());
        // The launcher writes the titles and the raw item JSON into default SharedPreferences. The
        // JSON is checked with contains, not parsed.
        assertEquals("Notre carte", prefs.getString("carte_titre", null));
        assertEquals("Nos formules", prefs.getString("menu_titre", null));
        assertTrue(prefs.getString("carte_items", "").contains("Bouillabaisse"));
        assertTrue(prefs.getString("menu_items", "").contains("Menu enfant"));

        // Paused and resumed while the data loads, the launcher opens the main screen once.
        List<Runnable> requests = new ArrayList<>();
        // AsyncTasks are queued here instead of run, so the launcher can be paused and resumed
        // before any load finishes.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ActivityController<SplashActivity> paused = Robolectric.buildActivity(SplashActivity.class);
        paused.setup().pause().resume();
        // Resetting restores the normal executor, so later AsyncTasks in the run are not caught by
        // the queue.
        ShadowPausedAsyncTask.reset();
        for (Runnable request : requests) {
            // Each queued request runs and is joined on its own thread. Its background part
            // finishes before the next one starts, and its results wait on the main looper until
            // idle below.
            Thread running = new Thread(request);
            running.start();
            running.join();
        }
        idle();
        // The first call consumes the started activity, and the second returning null proves it
        // was started only once despite the pause and resume.
        assertNotNull(shadowOf(paused.get()).getNextStartedActivity());
        assertNull(shadowOf(paused.get()).getNextStartedActivity());
    }

    @Test
    public void navigationFromTheDrawerAndTheBottomBar() throws Exception {
        MainActivity main = launch();
        BottomNavigationView bottom = main.findViewById(R.id.bottom_navigation);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The arrays line up: index i holds the bottom item, drawer item, screen class and title
        // of the same screen.
        int[] bottomItems = {R.id.bas_lacarte, R.id.bas_nosmenus, R.id.bas_resa, R.id.bas_contact, R.id.bas_accueil};
        int[] navItems = {R.id.nav_lacarte, R.id.nav_nosmenus, R.id.nav_resa, R.id.nav_contact, R.id.nav_accueil};
        Class<?>[] screens = {LacarteFragment.class, NosmenusFragment.class, ReservationFragment.class,
                ContactFragment.class, AccueilFragment.class};
        String[] titles = {"Notre carte", "Nos formules", "Réservation", "Contact", "Le Bistrot du Port"};
        // Each pass taps bottom item i, then the drawer item of the next screen, checking each
        // time that the other bar marks the same screen.
        for (int i = 0; i < screens.length; i++) {
            tapItem(main, bottomItems[i]);
            assertEquals(screens[i], screen(main).getClass());
            assertEquals(titles[i], title(main));
            assertEquals(navItems[i], nav.getCheckedItem().getItemId());
            // (i + 1) % 5 wraps the last pass back to index 0, so at i = 4 nav_lacarte is tapped.
            tapItem(main, navItems[(i + 1) % 5]);
            assertEquals(screens[(i + 1) % 5], screen(main).getClass());
            assertEquals(bottomItems[(i + 1) % 5], bottom.getSelectedItemId());
        }
        // These menu titles match the carte_titre and menu_titre values the launcher stored.
        assertEquals("Notre carte", bottom.getMenu().getItem(1).getTitle());
        assertEquals("Nos formules", nav.getMenu().findItem(R.id.nav_nosmenus).getTitle());

        tapItem(main, R.id.nav_news);
        assertEquals(NewsFragment.class, screen(main).getClass());
        assertEquals("Actualités", title(main));
        tapItem(main, R.id.nav_legal);
        assertEquals(LegalFragment.class, screen(main).getClass());
        assertEquals("Mentions légales", title(main));

        // Turned while on la carte, the activity keeps that screen.
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        tapItem(turned.get(), R.id.bas_lacarte);
        // recreate destroys the activity and rebuilds it with its saved state, as a rotation does.
        turned.recreate();
        idle();
        assertEquals(LacarteFragment.class, screen(turned.get()).getClass());
        assertEquals("Notre carte", title(turned.get()));

        tapItem(main, R.id.nav_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the store page for this app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/details?id=fr.gallevex.app826"));
        tapItem(main, R.id.nav_exit);
        // Exit finishes the activity instead of only closing the drawer.
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeIsTheFirstScreen() throws Exception {
        MainActivity main = launch();
        // Nothing is tapped first, so the screen, the title and both checked items must all be set
        // by the start alone.
        assertEquals(AccueilFragment.class, screen(main).getClass());
        assertEquals("Le Bistrot du Port", title(main));
        assertEquals(R.id.nav_accueil, ((NavigationView) main.findViewById(R.id.nav_view)).getCheckedItem().getItemId());
        assertEquals(R.id.bas_accueil, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void laCarteListsTheSubMenusAndOpensOne() throws Exception {
        MainActivity main = launch();
        tapItem(main, R.id.bas_lacarte);
        // row waits for the list to be bound, since it only fills once the data has been read.
        View plats = row(main, R.id.lacarteList, 1);
        assertEquals("Plats", text(plats, R.id.titre));
        assertEquals("Selon la pêche du jour", text(plats, R.id.soustitre));
        assertEquals("de 19 à 28 €", text(plats, R.id.infos));
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.lacarteList)).getAdapter().getItemCount());
        waitForImage(plats, R.id.image);
        // The query suffix gives row 1 an image URL not yet loaded, which lateImageStaysOut needs
        // to create a late load.
        JobsTest.<Cartes>items(screen(main)).get(1).setImage("plats.png?late");
        lateImageStaysOut(main, R.id.lacarteList, R.id.image);

        // Tapping sub-menu 1 opens its detail screen, whose first article is checked below.
        tapRow(main, R.id.lacarteList, 1);
        assertEquals(LacarteDetailFragment.class, screen(main).getClass());
        assertEquals("Bouillabaisse", text(row(main, R.id.articlesList, 0), R.id.titre));
    }

    @Test
    public void subMenuListsItsArticlesWithPricesAndOpensOne() throws Exception {
        MainActivity main = launch();
        tapItem(main, R.id.bas_lacarte);
        // Row 0 opens the first sub-menu, whose articles are checked below.
        tapRow(main, R.id.lacarteList, 0);

        View salade = row(main, R.id.articlesList, 1);
        assertEquals("Salade du pêcheur", text(salade, R.id.titre));
        assertEquals("Crevettes, avocat et agrumes", text(salade, R.id.soustitre));
        assertEquals("12,50 €", text(salade, R.id.prix));
        View pain = row(main, R.id.articlesList, 2);
        // A row without a price keeps its price view INVISIBLE, not GONE, so the view still takes
        // up its space.
        assertEquals(View.INVISIBLE, pain.findViewById(R.id.prix).getVisibility());
        assertEquals(View.VISIBLE, salade.findViewById(R.id.prix).getVisibility());
        waitForImage(salade, R.id.image);
        JobsTest.<Articles>items(screen(main)).get(1).setImage_article("salade.png?late");
        lateImageStaysOut(main, R.id.articlesList, R.id.image);

        tapRow(main, R.id.articlesList, 1);
        assertEquals(ArticleFragment.class, screen(main).getClass());
        // The article screen keeps the carte title in the action bar.
        assertEquals("Notre carte", title(main));

        // Made by newInstance, the sub-menu lists its articles too.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.inc_layout, LacarteDetailFragment.newInstance("1")).commit();
        idle();
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.articlesList)).getAdapter().getItemCount());
    }

    @Test
    public void articleShowsItsTextPriceAndImages() throws Exception {
        MainActivity main = launch();
        tapItem(main, R.id.bas_lacarte);
        tapRow(main, R.id.lacarteList, 0);
        tapRow(main, R.id.articlesList, 1);

        View article = screen(main).getView();
        assertEquals("Salade du pêcheur", text(article, R.id.titre));
        assertEquals("Crevettes, avocat et agrumes", text(article, R.id.descr));
        assertEquals("12,50 €", text(article, R.id.prix));
        ViewPager pager = article.findViewById(R.id.pager);
        // There is one page per image of the article, three here.
        assertEquals(3, pager.getAdapter().getCount());
        // The pager only adds page views after layout, so both the child count and the first
        // page's drawable are waited for.
        waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);

        article.findViewById(R.id.infoBtn).performClick();
        idle();
        assertEquals(ReservationFragment.class, screen(main).getClass());
        assertEquals("Réservation", title(main));

        // Back on the article, its images are not repeated.
        main.onBackPressed();
        idle();
        assertEquals(3, ((ViewPager) screen(main).getView().findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void nosMenusListsTheMenus() throws Exception {
        MainActivity main = launch();
        tapItem(main, R.id.bas_nosmenus);
        // Two menus come from the stored menu_items.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.nosmenusList)).getAdapter().getItemCount());
        View enfant = row(main, R.id.nosmenusList, 1);
        assertEquals("Menu enfant", text(enfant, R.id.titre));
        waitForImage(enfant, R.id.image);
        JobsTest.<Articles>items(screen(main)).get(1).setImage_article("menu_enfant.png?late");
        lateImageStaysOut(main, R.id.nosmenusList, R.id.image);
    }

    @Test
    public void informationRequestIsSentAndTheFormCleared() throws Exception {
        // Sent mails are appended to this file. Its length before the test marks where this test's
        // mail begins.
        File outbox = new File("target/outbox.txt");
        long before = outbox.length();
        MainActivity main = launch();
        tapItem(main, R.id.bas_resa);
        ((EditText) main.findViewById(R.id.resa_np)).setText("Jeanne Martin");
        ((EditText) main.findViewById(R.id.resa_mail)).setText("jeanne@example.org");
        ((EditText) main.findViewById(R.id.resa_tel)).setText("0612345678");
        ((EditText) main.findViewById(R.id.resa_infos)).setText("Une table pour six samedi ?");
        main.findViewById(R.id.resa_btn).performClick();

        // The confirmation only shows once the send has completed, and the fields are checked as
        // emptied after that.
        waitFor(() -> main.findViewById(R.id.resa_ok).getVisibility() == View.VISIBLE);
        assertEquals("", text(main.getWindow().getDecorView(), R.id.resa_np));
        assertEquals("", text(main.getWindow().getDecorView(), R.id.resa_tel));
        byte[] all = Files.readAllBytes(outbox.toPath());
        // Only the bytes after the old length are decoded, so mails written by earlier tests are
        // ignored.
        String sent = new String(all, (int) before, all.length - (int) before, StandardCharsets.UTF_8);
        // The mail must start with the recipient and subject headers in that order, separated by
        // \n.
        assertTrue(sent, sent.startsWith("To: contact@bistrot-du-port.example\nSubject: Demande d'information - Le Bistrot du Port"));
        assertTrue(sent, sent.contains("De : Jeanne Martin\nEmail : jeanne@example.org\nTéléphone : 0612345678"));
        assertTrue(sent, sent.contains("Une table pour six samedi ?"));
    }

    @Test
    public void contactLinksHoursAndMap() throws Exception {
        MainActivity main = launch();
        tapItem(main, R.id.nav_contact);
        assertEquals(ContactFragment.class, screen(main).getClass());
        // The second child of the hours block holds the opening hours text.
        assertTrue(((TextView) ((android.view.ViewGroup) main.findViewById(R.id.contact_horaire)).getChildAt(1))
                .getText().toString().contains("Fermé le lundi"));

        main.findViewById(R.id.mapLink).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI carries latitude and longitude, the URL-encoded address as q, and zoom 16.
        assertEquals("geo:43.2951,5.3639?q=12%20quai%20du%20Port%2C%2013002%20Marseille&z=16", map.getDataString());
        main.findViewById(R.id.callLink).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // ACTION_CALL places the call directly with the number from the tel: URI.
        assertEquals("tel:0491000000", call.getDataString());
        main.findViewById(R.id.emailLink).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The email intent is wrapped in a chooser, so it is read back from EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto:contact@bistrot-du-port.example", email.getDataString());
        assertEquals("Contact via app", email.getStringExtra(Intent.EXTRA_SUBJECT));

        GoogleMap[] map1 = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.map)).getMapAsync(googleMap -> map1[0] = googleMap);
        // getMapAsync delivers the map through the main looper, so map1[0] is only set after idle.
        idle();
        assertEquals(1, map1[0].getMarkers().size());
        Marker marker = map1[0].getMarkers().get(0);
        assertEquals(43.2951, marker.getPosition().latitude, 1e-9);
        assertEquals(5.3639, marker.getPosition().longitude, 1e-9);
        assertEquals("Le Bistrot du Port", marker.getTitle());
        assertEquals("12 quai du Port, Marseille", marker.getSnippet());
        // The camera is centred on the marker's latitude at zoom 16 with a 45 degree tilt.
        assertEquals(43.2951, map1[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(16f, map1[0].getCameraPosition().zoom, 0f);
        assertEquals(45f, map1[0].getCameraPosition().tilt, 0f);

        // Leaving the screen releases the map.
        tapItem(main, R.id.bas_accueil);
        // No markers left on the map after the switch shows the map was torn down with the screen.
        assertTrue(map1[0].getMarkers().isEmpty());
    }

    @Test
    public void legalShowsItsHtmlText() throws Exception {
        MainActivity main = launch();
        tapItem(main, R.id.nav_legal);
        String legal = text(main.getWindow().getDecorView(), R.id.textLegal);
        assertTrue(legal, legal.startsWith("Mentions légales\n"));
        // The HTML is rendered: the text is there and the tags are gone, and the title ends in a
        // line break.
        assertTrue(legal, legal.contains("12 quai du Port") && !legal.contains("<p>"));
    }

    @Test
    public void newsListsTheItemsRefreshesAndOpensOne() throws Exception {
        MainActivity main = launch();
        tapItem(main, R.id.nav_news);
        View first = row(main, R.id.newslist, 0);
        View second = row(main, R.id.newslist, 1);
        assertEquals("La carte d'hiver arrive", text(first, R.id.titre_news));
        String cut = text(first, R.id.desc_news);
        // The first description is cut to 113 characters: 110 characters of text followed by the
        // three dots. The shorter second one is shown whole.
        assertEquals(113, cut.length());
        assertTrue(cut, cut.startsWith("Notre chef vous présente la nouvelle carte d'hiver") && cut.endsWith("..."));
        assertEquals("Vendredi soir, concert sur la terrasse à partir de 20h.", text(second, R.id.desc_news));
        waitForImage(first, R.id.img_news);
        JobsTest.<News>items(screen(main)).get(1).setImage("jazz.png?late");
        lateImageStaysOut(main, R.id.newslist, R.id.img_news);

        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        // Checked before any idle, which shows the list is hidden at once, when the refresh is
        // clicked.
        assertEquals(View.GONE, main.findViewById(R.id.newslist).getVisibility());
        waitFor(() -> main.findViewById(R.id.newslist).getVisibility() == View.VISIBLE);

        // After the refresh the rows are bound again, and tapping the first one opens its detail.
        tapRow(main, R.id.newslist, 0);
        assertEquals(NewsDetailFragment.class, screen(main).getClass());
        View detail = screen(main).getView();
        assertEquals("La carte d'hiver arrive", text(detail, R.id.titre));
        assertTrue(text(detail, R.id.descr).endsWith("Réservez dès maintenant !"));
        // The detail image also comes from the server, so it is waited for before the check.
        waitForImage(detail, R.id.imgAct);
        assertNotNull(((ImageView) detail.findViewById(R.id.imgAct)).getDrawable());
    }
}
