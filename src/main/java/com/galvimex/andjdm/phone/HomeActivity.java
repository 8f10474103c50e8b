/*
 * Runs the home screen, which pages through sections and fills the drawer menu from two lists:
 * client sections and user sections. Either list may come in the launching intent, and onCreate
 * requests whichever one is missing. Each success callback stores its list and calls showSections,
 * which does nothing until both lists are present and then hands them to the HomeFragment and the
 * MenuFragment. The same request callbacks also open a pushed article and, after push
 * registration, send again any section alerts that the push API lacks. Any other failed request
 * ends in the connection alert dialog.
 */
package com.galvimex.andjdm.phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.galvimex.andjdm.AppSettings;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NetcoDataActivity;
import com.galvimex.andjdm.abstracts.ServerErrorInterface;
import com.galvimex.andjdm.bo.ClientEditorials;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.NewsDetails;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.data.RequestManagerHelper;
import com.galvimex.andjdm.fragments.HomeFragment;
import com.galvimex.andjdm.fragments.base.BaseSectionFragment;
import com.galvimex.andjdm.fragments.dialog.ProfileDialogFragment;
import com.galvimex.andjdm.fragments.dialog.SettingsDialogFragment;
import com.galvimex.andjdm.fragments.menu.MenuFragment;
import com.galvimex.andjdm.helpers.AdHelper;
import com.galvimex.andjdm.helpers.InitHelper;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.PushManagerHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.SectionsHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.helpers.TutorialHelper;
import com.galvimex.andpush.GCMUtil;
import com.galvimex.andpush.OnRegisteredListener;
import com.galvimex.andpush.bo.Tag;
import com.galvimex.andpush.workers.GetTagsAlertsNSApi;

import java.util.ArrayList;

/**
 * Home: the sections' pages and the drawer. It takes the client and user sections from its intent
 * (loading the missing ones), and opens the pushed article of a "news_id" extra.
 */
public class HomeActivity extends NetcoDataActivity implements ServerErrorInterface,
        ProfileDialogFragment.OnLogoutInterface, OnRegisteredListener {

    /**
     * Request code that makes the home fragment reload its favourite news; in this class it is
     * only read in onActivityResult.
     */
    private static final int REQUEST_CODE_NEWS_DETAILS = 100;

    /**
     * The section of the page shown, kept up to date by {@link HomeFragment}.
     */
    public Section currentSection;

    /**
     * Found by id in the layout in onCreate, so the layout must hold a HomeFragment at
     * R.id.home_fragment or the cast throws.
     */
    private HomeFragment mHomeFragment;
    /**
     * Null until the intent or a GET_SECTIONS result supplies it; showSections and refresh read
     * null as "still loading".
     */
    private ArrayList<Section> mClientSections;
    /**
     * Null until the intent or a GET_LOCAL_FAVORITE_SECTIONS result supplies it, with the same
     * meaning of null as the client list.
     */
    private ArrayList<Section> mUserSections;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be set before showSections, which can run later in this same method
        // when both lists come in the intent.
        mHomeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        mHomeFragment.setupActionBar();
        // Counted on every creation, including a recreation from saved state, because
        // savedInstanceState is not checked.
        SharedPreferencesHelper.increaseHomeOpenedCount(this);
        TutorialHelper.showHomeDrawerTutorial(this);
        // This activity is passed as the OnRegisteredListener, so registration later reaches
        // onRegistered, which asks for the alert tags.
        GCMUtil.onCreateHomeActivity(this, getString(R.string.gcm_sender_id), this, AppSettings.getSecretKey(this));
        // The interstitial ad path is the init's DFP root path, a slash, then the homepage path.
        AdHelper.displayInterstitial(this,
                AdHelper.createInterstitial(this, InitHelper.getDfpRootPath(this) + "/" + AdHelper.PATH_HOMEPAGE));

        final Intent intent = getIntent();
        mClientSections = intent.getParcelableArrayListExtra(RequestManagerHelper.CLIENT_SECTIONS);
        mUserSections = intent.getParcelableArrayListExtra(RequestManagerHelper.USER_SECTIONS);
        // The loader is shown first because, when both lists came in the intent, showSections
        // replaces it with the content at once.
        showLoader();
        loadMissingSections();
        // A pushed article id starts its own request, separate from the section loading; its
        // result opens the article from onRequestFinishedSuccess.
        final String newsId = intent.getStringExtra(RequestManagerHelper.NEWS_ID);
        if (!TextUtils.isEmpty(newsId)) {
            loadRequest(DataService.WORKER_TYPE.GET_NEWS_BY_REFERENCE_ID, RequestManagerHelper.getNewsByIdBundle(newsId));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updated on each resume so the drawer's profile entry matches a login or logout made in
        // another activity.
        getMenuFragment().updateProfileMenu();
    }

    private MenuFragment getMenuFragment() {
        // The drawer fragment supplied by the base activity is cast to MenuFragment.
        return (MenuFragment) getDrawerFragment();
    }

    /**
     * Client sections are the editorial ones, in their order, with their size and ads.
     */
    private void loadMissingSections() {
        // Ids follow the editorials' order; with no editorials, the request still goes out with an
        // empty id list.
        if (mClientSections == null) {
            final ArrayList<String> ids = new ArrayList<>();
            final ClientEditorials editorials = NetcoApplication.getClientEditorials(this);
            if (editorials != null) {
                for (ClientEditorials.EditorialSection editorial : editorials.getSections()) {
                    ids.add(editorial.getId(this));
                }
            }
            final Bundle bundle = new Bundle();
            bundle.putStringArrayList(RequestManagerHelper.SECTIONS, ids);
            // The result comes back under GET_SECTIONS, where each section gets its editorial's
            // size and ads.
            loadRequest(DataService.WORKER_TYPE.GET_SECTIONS, bundle);
        }
        if (mUserSections == null) {
            loadRequest(DataService.WORKER_TYPE.GET_LOCAL_FAVORITE_SECTIONS, new Bundle());
        }
        // If both lists were already present, nothing is requested and the content shows now;
        // otherwise this returns early and runs again from each success callback.
        showSections();
    }

    private void showSections() {
        // Whichever of the two results arrives first returns here; the second one shows the
        // content.
        if (mClientSections == null || mUserSections == null) {
            return;
        }
        // The user's sections take the ads the init sets for them.
        final Init init = NetcoApplication.getInit(this);
        for (Section section : mUserSections) {
            // isTablet picks the tablet or mobile set, and every user section gets that same set.
            section.setAdPositions(isTablet() ? init.adPositionsCustomSectionTablet : init.adPositionsCustomSectionMobile);
            section.setShowFullPageAd(init.showFullPageAdForCustomSection);
        }
        showContent();
        mHomeFragment.setData(mClientSections, mUserSections);
        getMenuFragment().setData(mClientSections, mUserSections);
        // An optional section id from the intent moves the pager once the data is set; with no id,
        // the pager keeps its default position.
        final String sectionId = getIntent().getStringExtra(RequestManagerHelper.SECTION_ID);
        if (sectionId != null) {
            mHomeFragment.setPosition(sectionId);
        }
    }

    /**
     * Reloads the page shown.
     */
    public void refresh() {
        // While a list is missing, a refresh retries the loading instead; onNetworkResumed relies
        // on this after a failed start.
        if (mClientSections == null || mUserSections == null) {
            loadMissingSections();
            return;
        }
        // Only the child section fragment whose section equals currentSection reloads; other pages
        // keep their content.
        for (Fragment fragment : mHomeFragment.getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseSectionFragment
                    && ((BaseSectionFragment) fragment).getCurrentSection().equals(currentSection)) {
                ((BaseSectionFragment) fragment).doRefresh();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code and data are ignored: any return with this request code reloads the
        // favourites.
        if (requestCode == REQUEST_CODE_NEWS_DETAILS) {
            mHomeFragment.updateFavoriteNews();
        }
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE type, final Bundle data) {
        switch (type) {
            case GET_SECTIONS:
                // Sections are matched to editorial entries by id; a section with no entry keeps
                // its own size, ads and full-page flag.
                final ArrayList<Section> sections = data.getParcelableArrayList(RequestManagerHelper.RECEIVER_RESULT);
                for (Section section : sections) {
                    final ClientEditorials.EditorialSection editorial = SectionsHelper.getEditorialSection(this, section.id);
                    if (editorial != null) {
                        section.setSize(editorial.getSize());
                        section.setAdPositions(editorial.getAdPositions(isTablet()));
                        section.setShowFullPageAd(editorial.showFullPageAd());
                    }
                }
                mClientSections = sections;
                showSections();
                break;
            case GET_LOCAL_FAVORITE_SECTIONS:
                mUserSections = data.getParcelableArrayList(RequestManagerHelper.RECEIVER_RESULT);
                showSections();
                break;
            case GET_TAGS_ALERTS_FIRST_TIME:
                // The alerts chosen before the device had its token and that the push API lacks.
                final ArrayList<String> tags = new ArrayList<>();
                // The API's tags are turned into strings so they can be compared with section tags
                // built the same way below.
                for (Tag tag : data.<Tag>getParcelableArrayList(GetTagsAlertsNSApi.TAGS)) {
                    tags.add(tag.toString());
                }
                final ArrayList<String> missing = new ArrayList<>();
                for (String sectionId : SharedPreferencesHelper.getAllNotifiedSectionId(this)) {
                    // Each stored section id is formatted with push_section into a tag and kept if
                    // that tag is missing; for example, with ids a and b stored and only a's tag
                    // on the API, only b is sent.
                    if (!tags.contains(new Tag(getString(R.string.push_section, sectionId)).toString())) {
                        missing.add(sectionId);
                    }
                }
                // No request is made when the API already has every stored alert.
                if (!missing.isEmpty()) {
                    loadRequest(DataService.WORKER_TYPE.SET_TAG_ALERTS_FIRST_TIME,
                            PushManagerHelper.getRestorePushBundle(this, missing));
                }
                break;
            case GET_NEWS_BY_REFERENCE_ID:
                final NewsDetails news = data.getParcelable(RequestManagerHelper.NEWS);
                final Section section = data.getParcelable(RequestManagerHelper.SECTION);
                startActivity(IntentActionHelper.getPushedNewsDetailsIntent(this, section, news));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE type, final Bundle data) {
        // The alerts are sent again on the next start.
        if (type != DataService.WORKER_TYPE.GET_TAGS_ALERTS_FIRST_TIME
                && type != DataService.WORKER_TYPE.SET_TAG_ALERTS_FIRST_TIME) {
            // Every other failure, including section loading and the pushed article, shows the
            // connection dialog.
            fatalError();
        }
    }

    /**
     * Once the device has its push registration, the push API is asked for its tags.
     */
    @Override
    public void onRegistered(final String registrationId, final boolean isSuccess) {
        // The request is posted with runOnUiThread and is made whatever isSuccess says.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRequest(DataService.WORKER_TYPE.GET_TAGS_ALERTS_FIRST_TIME,
                        PushManagerHelper.getTagsBundle(getResources()));
            }
        });
    }

    @Override
    public void fatalError() {
        showConnectionAlertDialog();
    }

    @Override
    protected void onNetworkResumed() {
        super.onNetworkResumed();
        // refresh either retries the missing section loads or reloads the current page.
        refresh();
    }

    @Override
    public void onFragmentResumed(final Fragment fragment) {
    }

    @Override
    protected void onDrawerOpened() {
        TutorialHelper.showHomeMenuTutorial(this, getMenuFragment());
    }

    @Override
    protected void onDrawerClosed() {
    }

    @Override
    public void onDrawerSectionSelected(final String sectionId) {
        // The drawer closes before the pager moves to the chosen section.
        closeDrawer();
        mHomeFragment.setPosition(sectionId);
    }

    @Override
    public void onDrawerEntrySelected(final int entryId) {
        closeDrawer();
        switch (entryId) {
            case MenuFragment.CUSTOMIZATION_DRAWER_ID:
                startActivity(IntentActionHelper.getSelectSectionsIntent(this));
                break;
            case MenuFragment.ACCOUNT_DRAWER_ID:
                // A logged-in user gets the profile dialog, whose logout comes back to onLogout;
                // otherwise the login screen opens, with false passed to the intent helper.
                if (SSOHelper.isLoggedIn(this)) {
                    final ProfileDialogFragment profile = new ProfileDialogFragment();
                    profile.setCallback(this);
                    profile.show(getSupportFragmentManager(), ProfileDialogFragment.TAG);
                } else {
                    startActivity(IntentActionHelper.getLoginActivityIntent(this, false));
                }
                break;
            case MenuFragment.SETTINGS_DRAWER_ID:
                SettingsDialogFragment.newInstance().show(getSupportFragmentManager(), null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLogout(final boolean isLogout) {
        // The logout flag is not read; the profile menu is rebuilt either way.
        getMenuFragment().updateProfileMenu();
    }
}
