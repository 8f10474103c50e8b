/*
 * Base screen that places a subclass layout inside a shared shell with a toolbar, a navigation
 * drawer and a loader/content ViewSwitcher. onCreate inflates the shell and then inflates
 * getLayoutResId into its main container. It installs the toolbar as the action bar, wires an
 * ActionBarDrawerToggle that forwards open and close to abstract hooks, and finally finds the
 * switcher; onPostCreate then syncs the toggle. Each start logs a Firebase view-item event named
 * after the concrete class, and resume and pause report foreground changes to comScore and
 * Facebook app events. As the callback target for drawer fragments, it shortens, restores and
 * slides the toolbar.
 */
package com.galvimex.andjdm.abstracts;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.comscore.Analytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.helpers.ActionBarHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;

/**
 * Base {@link android.app.Activity} with a navigation drawer and a toolbar.
 */
public abstract class NetcoDataActivity extends NetcoCustomFontActivity implements
        NetcoDrawerFragment.Callbacks,
        NetcoDataFragment.Callbacks {


    /**
     * Pager position whose horizontal scrolling drags the toolbar along in animToolbar.
     */
    private static final int MAIN_SECTION_POSITION = 0;
    /**
     * Child indices for setDisplayedChild: 0 shows the loader and 1 the content, so they must
     * match the order of the switcher's children in the layout.
     */
    private static final int SWITCHER_LOADER_POS = 0;
    private static final int SWITCHER_CONTENT_POS = 1;
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NetcoDrawerFragment mDrawerFragment;
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private View mDrawerContainerView;
    private DrawerLayout mDrawerLayout;
    private ViewSwitcher mSwitcher;
    private Toolbar mToolbar;
    /**
     * Read from resources in onCreate and passed to AppEventsLogger.activateApp on every resume.
     */
    private String mFacebookId;

    @Override
    public void onStart() {
        super.onStart();

        // Casts the application context, so the app must run with NetcoApplication as its
        // Application class or this throws ClassCastException.
        FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) getApplicationContext()).getFirebaseAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getClass().getName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the shell goes first, then the drawer fragment and container lookups,
        // then the subclass layout attached into the container. The toolbar lookup after that can
        // therefore find a toolbar in either layout.
        setContentView(R.layout.activity_netco_data);
        // Initializing the drawer fragment
        mDrawerFragment = (NetcoDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        // Initializing the activity container
        ViewGroup container = (ViewGroup) findViewById(R.id.activity_netco_data_main_container);
        // Inflating and setting the activity main view to the container
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(getLayoutResId(), container, true);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must precede setUpDrawer and ActionBarHelper.initActionBar, which both call
        // getSupportActionBar and would otherwise get null.
        setSupportActionBar(mToolbar);

        mFacebookId = getResources().getString(R.string.facebook_id);
        checkDrawerSettings();
        setUpDrawer(savedInstanceState);
        ActionBarHelper.initActionBar(getSupportActionBar(), true, hasLogo());
        // showLoader, showContent and changeLayout all use the switcher, so none of them may run
        // before this line.
        mSwitcher = (ViewSwitcher) findViewById(R.id.activity_netco_data_switcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this, mFacebookId);
        Analytics.notifyEnterForeground();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.notifyExitForeground();
    }

    private boolean mHasLearnDrawer = false;

    private void checkDrawerSettings() {
        mHasLearnDrawer = SharedPreferencesHelper.hasLearnDrawer(this);
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        // Syncing after onCreate and any state restore lets the drawer indicator match whether the
        // drawer reopened open or closed.
        super.onPostCreate(savedInstanceState);
        // Synchronize the toggle state between the navigation drawer and the action bar
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change so the toggle can reload its resources for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toggle consumes home-button clicks to open or close the drawer; other items fall
        // through to super.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected abstract int getLayoutResId();

    protected boolean hasLogo() {
        return false;
    }

    @Override
    protected DataService.WORKER_TYPE getWorkerTypeByOrdinal(final int ordinal) {
        // Maps a stored ordinal back to the enum; an ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        return DataService.WORKER_TYPE.values()[ordinal];
    }

    protected abstract void onDrawerClosed();

    protected abstract void onDrawerOpened();

    /**
     * Returns the {@link NetcoDrawerFragment}.
     *
     * @return the {@link NetcoDrawerFragment}.
     */
    public NetcoDrawerFragment getDrawerFragment() {
        return mDrawerFragment;
    }

    protected void closeDrawer() {
        // Null and open-state checks make this a no-op before setUpDrawer has run or when the
        // drawer is already closed.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawers();
    }

    private void setUpDrawer(Bundle savedInstanceState) {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_netco_data_drawer_layout);
        mDrawerContainerView = findViewById(R.id.activity_netco_data_drawer_container);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // The toggle ties the drawer to the toolbar's navigation icon and forwards both drawer
        // events to the subclass hooks.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerClosed(final View drawerView) {
                NetcoDataActivity.this.onDrawerClosed();
            }

            @Override
            public void onDrawerOpened(final View drawerView) {
                NetcoDataActivity.this.onDrawerOpened();
            }
        };
        // Enable drawer indicator
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Registering the toggle as listener is what makes drawer slides update the indicator and
        // fire the two hooks.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    protected void showLoader() {
        mSwitcher.setDisplayedChild(SWITCHER_LOADER_POS);
    }

    protected void showContent() {
        mSwitcher.setDisplayedChild(SWITCHER_CONTENT_POS);
    }

    @Override
    public void doShortToolbar() {
        changeLayout(true);
    }

    @Override
    public void doNormalToolbar() {
        changeLayout(false);
    }

    /**
     * In short mode the toolbar shrinks to the drawer_width dimension. The switcher loses its
     * BELOW rule and starts at the top of the parent, and the drawer container is padded down by
     * the toolbar height to clear it. Normal mode restores a full-width toolbar with the switcher
     * below it and no padding. New LayoutParams objects replace the views' previous ones, dropping
     * any rules or margins they had, and nothing changes when there is no toolbar.
     */
    private void changeLayout(boolean shortToolbar) {
        if (mToolbar != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(shortToolbar ? (int) getResources().getDimension(R.dimen.drawer_width) :
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mToolbar.setLayoutParams(params);

            RelativeLayout.LayoutParams paramsSwitcher = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (!shortToolbar) {
                paramsSwitcher.addRule(RelativeLayout.BELOW, R.id.toolbar);
            }
            mSwitcher.setLayoutParams(paramsSwitcher);

            mDrawerContainerView.setPadding(0, shortToolbar ? getActionBarHeight() : 0, 0, 0);
        }
    }

    /**
     * Prefers the toolbar's measured height once laid out. Otherwise it converts the theme's
     * actionBarSize, e.g. 56dp at density 3 gives 168px. If the attribute does not resolve, it
     * falls back to the toolbar height or 0.
     */
    private int getActionBarHeight() {
        TypedValue value = new TypedValue();
        if (mToolbar != null && mToolbar.getHeight() > 0) {
            return mToolbar.getHeight();
        }
        if (getTheme().resolveAttribute(R.attr.actionBarSize, value, true))
            return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        else {
            return mToolbar != null ? mToolbar.getHeight() : 0;
        }
    }

    @Override
    public void animToolbar(int position, int positionOffsetPixels) {
        // On the main page the toolbar moves left with the page, e.g. an offset of 200 pixels sets
        // x to -200; any other page snaps it back to 0.
        if (position == MAIN_SECTION_POSITION) {
            mToolbar.setX(-positionOffsetPixels);
        } else {
            mToolbar.setX(0);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }


}
