/*
 * Hosts every screen of the app as a fragment in one container, R.id.inc_layout. The drawer, the
 * bottom bar and calls from fragments through fragmentCalls all choose what that container shows.
 * replaceFragment opens each top-level screen: it goes back to a copy already on the back stack by
 * popping down to it, or else adds a new one, and then sets the action-bar title. The card and
 * menu titles come from preferences that SplashActivity stores, and onCreate reads them once into
 * fields. Back pops screens until one is left, then needs a second press within two seconds to
 * close.
 */
package fr.gallevex.app826;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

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
import fr.gallevex.app826.interfaces.OnFragmentCalling;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        OnFragmentCalling {

    private NavigationView navigationView;
    private BottomNavigationView bottomNavigationView;
    /**
     * Becomes true on the first Back press at the last screen and is cleared by a Handler 2000 ms
     * later. A Back press while it is true finishes the activity.
     */
    private boolean exitTwice = false;

    /**
     * One title shared by bottom item 1, the drawer item nav_lacarte and the action bar whenever
     * the card screen shows. It falls back to R.string.la_carte when SplashActivity has stored no
     * "carte_titre".
     */
    private String carteTitre;
    /**
     * Same role as carteTitre for the menus screen: bottom item 2, nav_nosmenus and the action
     * bar, with R.string.nos_menus as fallback.
     */
    private String menuTitre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final SharedPreferences dataStored = PreferenceManager.getDefaultSharedPreferences(this);
        // "0" means no pending id. Any other value makes onCreate open News instead of home.
        String idAct = dataStored.getString("id_act", "0");

        bottomNavigationView = findViewById(R.id.bottom_navigation);

        carteTitre = dataStored.getString("carte_titre", getString(R.string.la_carte));
        menuTitre = dataStored.getString("menu_titre", getString(R.string.nos_menus));

        // Bottom items are addressed by position, so indexes 1 and 2 must stay the card and menus
        // entries. fragmentCalls relies on the same order: 0 home, 1 card, 2 menus, 3 reservation,
        // 4 contact.
        bottomNavigationView.getMenu().getItem(1).setTitle(carteTitre);
        bottomNavigationView.getMenu().getItem(2).setTitle(menuTitre);

        // Bottom taps use the same type codes as the drawer, so both routes reuse the same
        // back-stack entries. Returning true lets the bar mark the tapped item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.bas_accueil:
                        replaceFragment("AccueilFragment", 1);
                        break;
                    case R.id.bas_lacarte:
                        replaceFragment("LacarteFragment", 2);
                        break;
                    case R.id.bas_nosmenus:
                        replaceFragment("NosmenusFragment", 4);
                        break;
                    case R.id.bas_resa:
                        replaceFragment("ReservationFragment", 5);
                        break;
                    case R.id.bas_contact:
                        replaceFragment("ContactFragment", 6);
                        break;
                }
                Log.v("kml13", item.getItemId() + "");
                return true;
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_lacarte).setTitle(carteTitre);
        menu.findItem(R.id.nav_nosmenus).setTitle(menuTitre);

        // A pending id opens News instead of the home screen. The value is reset to "0" so the
        // next launch opens home again. A recreated activity keeps the screens it restored.
        if (!idAct.equals("0")) {
            replaceFragment("NewsFragment", 7);
            dataStored.edit().putString("id_act", "0").apply();
        } else if (savedInstanceState == null) {
            replaceFragment("AccueilFragment", 1);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes Back first. It closes and no screen changes.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();

        } else {
            // Example: the first press sets the flag and shows the toast. A second press 1.5 s
            // later finishes the activity. A press 2.5 s later finds the flag cleared and only
            // shows the toast again.
            if (!exitTwice) {
                exitTwice = true;

                Toast.makeText(this, R.string.exit_sure, Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitTwice = false;
                    }
                }, 2000);

            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Share and exit do not change the fragment. Every branch, including those two, falls
        // through to close the drawer.
        int id = item.getItemId();

        if (id == R.id.nav_accueil) {
            replaceFragment("AccueilFragment", 1);
        } else if (id == R.id.nav_lacarte) {
            replaceFragment("LacarteFragment", 2);
        } else if (id == R.id.nav_nosmenus) {
            replaceFragment("NosmenusFragment", 4);
        } else if (id == R.id.nav_resa) {
            replaceFragment("ReservationFragment", 5);
        } else if (id == R.id.nav_contact) {
            replaceFragment("ContactFragment", 6);
        } else if (id == R.id.nav_legal) {
            replaceFragment("LegalFragment", 3);
        } else if (id == R.id.nav_news) {
            replaceFragment("NewsFragment", 7);
        } else if (id == R.id.nav_share) {
            // Sends plain text through ACTION_SEND. The text embeds this app's package name from
            // getPackageName(), so the message needs no hard-coded id.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Bonjour, Veuillez essayer cette application : https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.nav_exit) {
            finish();
        }

        // Reached after every item, so the drawer is closed again even after the share sheet has
        // been started.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * TAG is both the fragment tag and the back-stack name, and it must agree with fragmentType: 1
     * Accueil, 2 Lacarte, 3 Legal, 4 Nosmenus, 5 Reservation, 6 Contact, 7 News. A type outside
     * 1..7 still pops the stack to TAG but shows nothing new and leaves the title unchanged.
     */
    public void replaceFragment(String TAG, int fragmentType) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction;

        Fragment fragment;
        // Pops every entry above the one named TAG and keeps that entry itself, since the flag is
        // 0. The result is true only if something was popped. With stack [Accueil, Lacarte,
        // Contact] and TAG "LacarteFragment", Contact is popped and the result is true.
        boolean popFragment = mFragmentManager.popBackStackImmediate(TAG, 0);
        switch (fragmentType) {
            case 1:
                // A new instance is created only when nothing was popped and no fragment carries
                // TAG. On first launch the stack is empty, so a new Accueil is added. If the
                // screen is already on top, nothing pops (false) but the tag is found, so no
                // transaction runs.
                if (!popFragment && mFragmentManager.findFragmentByTag(TAG) == null) {
                    fragment = new AccueilFragment();
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    // The first two animations play when the screen is added, the last two when it
                    // is popped back off the stack.
                    mFragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                    mFragmentTransaction.replace(R.id.inc_layout, fragment, TAG);
                    // The back-stack name equals TAG, which is what lets a later
                    // popBackStackImmediate(TAG, 0) find this entry.
                    mFragmentTransaction.addToBackStack(TAG);
                    mFragmentTransaction.commit();
                } else
                    fragment = mFragmentManager.findFragmentByTag(TAG);
                // The title is set in both branches, so a screen reached by popping gets its own
                // title back.
                getSupportActionBar().setTitle(getString(R.string.app_name));
                break;
            case 2:
                if (!popFragment && mFragmentManager.findFragmentByTag(TAG) == null) {
                    fragment = new LacarteFragment();
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                    mFragmentTransaction.replace(R.id.inc_layout, fragment, TAG);
                    mFragmentTransaction.addToBackStack(TAG);
                    mFragmentTransaction.commit();
                } else
                    fragment = mFragmentManager.findFragmentByTag(TAG);
                // Uses the title stored by SplashActivity rather than a fixed string, matching the
                // renamed drawer and bottom items.
                getSupportActionBar().setTitle(carteTitre);
                break;
            case 3:
                if (!popFragment && mFragmentManager.findFragmentByTag(TAG) == null) {
                    fragment = new LegalFragment();
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                    mFragmentTransaction.replace(R.id.inc_layout, fragment, TAG);
                    mFragmentTransaction.addToBackStack(TAG);
                    mFragmentTransaction.commit();
                } else
                    fragment = mFragmentManager.findFragmentByTag(TAG);
                // The legal screen is reachable only from the drawer, so it has no bottom-bar
                // item.
                getSupportActionBar().setTitle(getString(R.string.mlegal));
                break;
            case 4:
                if (!popFragment && mFragmentManager.findFragmentByTag(TAG) == null) {
                    fragment = new NosmenusFragment();
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                    mFragmentTransaction.replace(R.id.inc_layout, fragment, TAG);
                    mFragmentTransaction.addToBackStack(TAG);
                    mFragmentTransaction.commit();
                } else
                    fragment = mFragmentManager.findFragmentByTag(TAG);
                // Uses the stored menu title, as case 2 does for the card.
                getSupportActionBar().setTitle(menuTitre);
                break;
            case 5:
                if (!popFragment && mFragmentManager.findFragmentByTag(TAG) == null) {
                    fragment = new ReservationFragment();
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                    mFragmentTransaction.replace(R.id.inc_layout, fragment, TAG);
                    mFragmentTransaction.addToBackStack(TAG);
                    mFragmentTransaction.commit();
                } else
                    fragment = mFragmentManager.findFragmentByTag(TAG);
                getSupportActionBar().setTitle(getString(R.string.reservation));
                break;
            case 6:
                if (!popFragment && mFragmentManager.findFragmentByTag(TAG) == null) {
                    fragment = new ContactFragment();
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                    mFragmentTransaction.replace(R.id.inc_layout, fragment, TAG);
                    mFragmentTransaction.addToBackStack(TAG);
                    mFragmentTransaction.commit();
                } else
                    fragment = mFragmentManager.findFragmentByTag(TAG);
                getSupportActionBar().setTitle(getString(R.string.contact));
                break;
            case 7:
                if (!popFragment && mFragmentManager.findFragmentByTag(TAG) == null) {
                    fragment = new NewsFragment();
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                    mFragmentTransaction.replace(R.id.inc_layout, fragment, TAG);
                    mFragmentTransaction.addToBackStack(TAG);
                    mFragmentTransaction.commit();
                } else
                    fragment = mFragmentManager.findFragmentByTag(TAG);
                // News is opened from the drawer or from a pending id in onCreate.
                getSupportActionBar().setTitle(getString(R.string.news));
                break;
        }
    }

    @Override
    public boolean fragmentCalls(String fragment, String data) {
        if (fragment.equals("0")) {
            if (data.equals("0")) {
                navigationView.setCheckedItem(R.id.nav_accueil);
                bottomNavigationView.getMenu().getItem(0).setChecked(true);
                getSupportActionBar().setTitle(getString(R.string.app_name));
            } else if (data.equals("1")) {
                navigationView.setCheckedItem(R.id.nav_lacarte);
                bottomNavigationView.getMenu().getItem(1).setChecked(true);
                getSupportActionBar().setTitle(carteTitre);
            } else if (data.equals("2")) {
                navigationView.setCheckedItem(R.id.nav_nosmenus);
                bottomNavigationView.getMenu().getItem(2).setChecked(true);
                getSupportActionBar().setTitle(menuTitre);
            } else if (data.equals("3")) {
                navigationView.setCheckedItem(R.id.nav_resa);
                bottomNavigationView.getMenu().getItem(3).setChecked(true);
                getSupportActionBar().setTitle(getString(R.string.reservation));
            } else if (data.equals("4")) {
                navigationView.setCheckedItem(R.id.nav_contact);
                bottomNavigationView.getMenu().getItem(4).setChecked(true);
                getSupportActionBar().setTitle(getString(R.string.contact));
            } else if (data.equals("5")) {
                navigationView.setCheckedItem(R.id.nav_news);
                // News has no bottom-bar entry here, so the first item, home, is shown as checked.
                bottomNavigationView.getMenu().getItem(0).setChecked(true);
                getSupportActionBar().setTitle(getString(R.string.news));
            }
        } else if (fragment.equals("1")) {
            navigationView.setCheckedItem(R.id.nav_lacarte);
            bottomNavigationView.getMenu().getItem(1).setChecked(true);
            getSupportActionBar().setTitle(carteTitre);

            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction;
            Fragment mFragment;

            // Same pop-or-create rule as replaceFragment, under the tag "LacarteDetailFragment"
            // and with no custom animations.
            boolean popFragment = mFragmentManager.popBackStackImmediate("LacarteDetailFragment", 0);
            if (!popFragment && mFragmentManager.findFragmentByTag("LacarteDetailFragment") == null) {
                mFragment = new LacarteDetailFragment();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.inc_layout, mFragment, "LacarteDetailFragment");
                mFragmentTransaction.addToBackStack("LacarteDetailFragment");
                mFragmentTransaction.commit();
            } else
                mFragment = mFragmentManager.findFragmentByTag("LacarteDetailFragment");

            // A new Bundle is built on every call, so the id from an earlier call is replaced, not
            // merged. The detail screen reads the id under the key "id_smenu".
            Bundle args = new Bundle();
            args.putString("id_smenu", data);
            mFragment.setArguments(args);

        } else if (fragment.equals("2")) {

        } else if (fragment.equals("3")) {
            navigationView.setCheckedItem(R.id.nav_news);
            bottomNavigationView.getMenu().getItem(0).setChecked(true);
            getSupportActionBar().setTitle(getString(R.string.news));

            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction;
            Fragment mFragment;

            // Same pop-or-create rule, under the tag "NewsDetailFragment".
            boolean popFragment = mFragmentManager.popBackStackImmediate("NewsDetailFragment", 0);
            if (!popFragment && mFragmentManager.findFragmentByTag("NewsDetailFragment") == null) {
                mFragment = new NewsDetailFragment();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.inc_layout, mFragment, "NewsDetailFragment");
                mFragmentTransaction.addToBackStack("NewsDetailFragment");
                mFragmentTransaction.commit();
            } else
                mFragment = mFragmentManager.findFragmentByTag("NewsDetailFragment");

            Bundle args = new Bundle();
            // The news detail receives the id under "id_act", the same key name that onCreate
            // reads from preferences.
            args.putString("id_act", data);
            mFragment.setArguments(args);

        } else if (fragment.equals("4")) {
            navigationView.setCheckedItem(R.id.nav_lacarte);
            bottomNavigationView.getMenu().getItem(1).setChecked(true);
            getSupportActionBar().setTitle(carteTitre);

            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction;
            Fragment mFragment;

            // Opened with no arguments, so data is not passed on in this branch.
            boolean popFragment = mFragmentManager.popBackStackImmediate("ArticleFragment", 0);
            if (!popFragment && mFragmentManager.findFragmentByTag("ArticleFragment") == null) {
                mFragment = new ArticleFragment();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.inc_layout, mFragment, "ArticleFragment");
                mFragmentTransaction.addToBackStack("ArticleFragment");
                mFragmentTransaction.commit();
            } else
                mFragment = mFragmentManager.findFragmentByTag("ArticleFragment");

        } else if (fragment.equals("5")) {
            navigationView.setCheckedItem(R.id.nav_resa);
            bottomNavigationView.getMenu().getItem(3).setChecked(true);
            getSupportActionBar().setTitle(getString(R.string.reservation));

            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction;
            Fragment mFragment;

            boolean popFragment = mFragmentManager.popBackStackImmediate("ReservationFragment", 0);
            // Uses the same tag and animations as replaceFragment type 5, so either route reuses
            // one back-stack entry.
            if (!popFragment && mFragmentManager.findFragmentByTag("ReservationFragment") == null) {
                mFragment = new ReservationFragment();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                mFragmentTransaction.replace(R.id.inc_layout, mFragment, "ReservationFragment");
                mFragmentTransaction.addToBackStack("ReservationFragment");
                mFragmentTransaction.commit();
            } else
                mFragment = mFragmentManager.findFragmentByTag("ReservationFragment");
            getSupportActionBar().setTitle(getString(R.string.reservation));
        }
        // Returned in every case, including unknown codes.
        return false;
    }

}
