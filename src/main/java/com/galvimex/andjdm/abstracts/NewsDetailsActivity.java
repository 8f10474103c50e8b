/*
 * An abstract activity that pages through a list of news items passed in the launch extras,
 * showing each in a ViewPager backed by NewsDetailsPagerAdapter, under a toolbar styled from the
 * section and above a mini radio player. onCreate reads the extras, wires the page listeners, sets
 * up the radio fragment, the action bar and the adapter, and registers a local broadcast receiver
 * that onDestroy unregisters. Page selection sets currentNews, which the share methods and
 * trackShare read, so sharing does nothing until a page has been selected. Back presses and
 * permission results go to the current page fragment first.
 */
package com.galvimex.andjdm.abstracts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.db.CacheHelper;
import com.galvimex.andjdm.fragments.MiniRadioFragment;
import com.galvimex.andjdm.fragments.base.BaseNewsDetailsFragment;
import com.galvimex.andjdm.helpers.ActionBarHelper;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.PackageManagerHelper;
import com.galvimex.andjdm.helpers.ShareHelper;
import com.galvimex.andjdm.helpers.TrackingHelper;
import com.galvimex.andjdm.pageradapters.NewsDetailsPagerAdapter;
import com.galvimex.andjdm.provider.ShareImageAsyncTask;
import com.galvimex.andjdm.radiomanager.RadioManager;

import java.util.ArrayList;

public abstract class NewsDetailsActivity extends NetcoDataUpActivity implements NetcoDataFragment.Callbacks, ViewPager.OnPageChangeListener,
        MiniRadioFragment.Callbacks {

    /**
     * Makes sure the page shown at start gets the onPageSelected handling once, through the first
     * settled onPageScrolled call (offset 0, pixel offset 0). It is cleared after that call so
     * later settled scrolls do not repeat it.
     */
    boolean first = true;

    protected MiniRadioFragment miniRadioFragment;

    protected ViewPager mViewPager;
    protected Section mSection;
    protected NewsDetailsPagerAdapter mViewPagerAdaper;
    protected ArrayList<News> mNews;
    /**
     * Index in mNews of the page to open first. It is 0 when the "news_position" extra is absent,
     * because getInt defaults to 0.
     */
    protected int mOriginalNewsPosition;
    /**
     * Stays null until the first onPageSelected call; every share path checks for it.
     */
    protected News currentNews;

    /**
     * Falls back to "Direct" when the launcher passed no "referrer" extra. Only
     * getActivityReferrer reads it.
     */
    private String referrer;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        final Bundle extras = getIntent().getExtras();
        // Both the news list and the section are required; the position and referrer extras are
        // optional.
        if (extras == null || !extras.containsKey("news")
                || !extras.containsKey("section")) {
            throw new IllegalStateException("NewsDetailsActivity can't be started without news and section in extras.");
        }
        mSection = extras.getParcelable("section");
        mNews = extras.getParcelableArrayList("news");
        mOriginalNewsPosition = extras.getInt("news_position");
        referrer = extras.getString("referrer", "Direct");

        mViewPager = (ViewPager) findViewById(R.id.activity_news_details_view_pager);

        // onPageScrolled dereferences the adapter, so callbacks rely on setupAdapter having run a
        // few lines below.
        mViewPager.addOnPageChangeListener(this);

        miniRadioFragment = (MiniRadioFragment) getSupportFragmentManager().
                findFragmentById(R.id.mini_radio_player_fragment);
        // The fragment found in the layout is handed to SetupRadio with this activity as
        // callbacks, and the returned instance replaces the reference.
        miniRadioFragment = MiniRadioFragment.SetupRadio(miniRadioFragment, this);

        // Must run after the extras are read, since the title and colour come from mSection.
        setupActionBar();

        setupAdapter();
        // Added after the activity's own listener, so for each page event the activity's handling
        // runs before the adapter's.
        mViewPager.addOnPageChangeListener(mViewPagerAdaper);

        // Registered on the application context with the same instance that onDestroy unregisters;
        // the receiver only ever makes the mini player visible again.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("JDM_RADIO_STATE_CHANGED"));
    }

    @Override
    public void onMiniRadioClose() {
        // Hides the player view; it comes back only when a broadcast reports the playing state.
        miniRadioFragment.getView().setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "state" extra reads as 0. Any state other than playing leaves
            // the visibility unchanged.
            int state = intent.getIntExtra("state", 0);
            if (state == RadioManager.JDM_RADIO_PLAYER_STATE_PLAYING) {
                miniRadioFragment.getView().setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Protected so subclasses can restyle the bar. The title and title background come from
     * mSection.
     */
    protected void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_news_details_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        ActionBarHelper.initActionBar(actionBar, true, false);
        ActionBarHelper.setTitle(actionBar, mSection.name);
        ActionBarHelper.setTitleBackground(actionBar, mSection.getColor());
    }

    /**
     * Called from onCreate and again from onNetworkResumed. Each call builds a fresh adapter over
     * the same mNews and jumps back to mOriginalNewsPosition, not to the page last viewed.
     */
    private void setupAdapter() {
        mViewPagerAdaper = new NewsDetailsPagerAdapter(getSupportFragmentManager(), mSection, mNews, this);
        mViewPager.setAdapter(mViewPagerAdaper);
        mViewPager.setCurrentItem(mOriginalNewsPosition);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes mNews directly, so the adapter must list the same items in the same
        // order.
        this.currentNews = mNews.get(position);
        // The read state for this news id is recorded through CacheHelper before ads and tracking
        // run.
        CacheHelper.readNews(this, currentNews.id);
        final Fragment currentFragment = mViewPagerAdaper.getFragment(position);
        if (currentFragment != null && currentFragment instanceof BaseNewsDetailsFragment){
            ((BaseNewsDetailsFragment) currentFragment).tryLoadAds(true);
        }

        // Screen tracking happens only when the adapter's item at this position implements
        // ScreenTrackInterface.
        if(mViewPagerAdaper.getItem(position) instanceof ScreenTrackInterface) {
            ((ScreenTrackInterface) mViewPagerAdaper.getItem(position)).trackScreen(getApplicationContext());
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // For example, opening at position 2 yields onPageScrolled(2, 0f, 0), which calls
        // onPageSelected(2) and then clears first.
        if (first && arg1 == 0.0f && arg2 == 0) {
            onPageSelected(arg0);
            first = false;
        }
        // Every scroll event is forwarded to the adapter, including the first settled one.
        mViewPagerAdaper.onPageScrolled(arg0, arg1, arg2);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onBackPressed() {
        // The page fragment may consume the back press by returning true from handleBackPress;
        // otherwise the default behaviour runs.
        final Fragment currentFragment = mViewPagerAdaper.getFragment(mViewPager.getCurrentItem());
        if (currentFragment instanceof BaseNewsDetailsFragment) {
            if (!((BaseNewsDetailsFragment) currentFragment).handleBackPress()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentResumed(Fragment fragment) {

    }

    public String getActivityReferrer() {
        return this.referrer;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {

    }

    /**
     * Shares the link through Facebook if its package is installed, or else opens its store page.
     * The share is tracked in both cases.
     */
    public void shareFacebook() {
        if (currentNews != null) {
            if (isFacebookAvalaible()) {
                final String shareLink = currentNews.getShareUrl(this);
                ShareHelper.shareFacebook(this, shareLink);
            }else{
                ShareHelper.openStoreLink(this, "com.facebook.katana");
            }
            trackShare("facebook");
        }
    }

    public void shareTwitter() {
        if (currentNews != null) {
            // The tweet text is the headline, a space and the share URL, sent to the Twitter
            // package together with the generated image URI. Tracking is recorded at once, before
            // the image task finishes, and also when only the store page is opened.
            if (isTwitterAvalaible()) {
                //generating image
                new ShareImageAsyncTask(this, currentNews.getOriginalImageUrl(this), new ImageAsyncResult() {
                    @Override
                    public void onResult(Uri uri) {
                        String str = currentNews.mobileHeadline + " " + currentNews.getShareUrl(NewsDetailsActivity.this);
                        ShareHelper.shareNews(NewsDetailsActivity.this, "com.twitter.android", str, uri);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                ShareHelper.openStoreLink(this, "com.twitter.android");
            }
            trackShare("twitter");
        }
    }

    public void shareEmail() {
        if (currentNews != null) {
            ShareHelper.shareEmailIntent(this, currentNews.mobileHeadline,
                    currentNews.getShareUrl(this));
            trackShare("email");
        }
    }

    /**
     * Unlike shareTwitter, tracking here happens inside the callback, so it is recorded only once
     * the image task reports a result.
     */
    public void shareOthers() {
        if (currentNews != null) {
            //generating image
            new ShareImageAsyncTask(this, currentNews.getOriginalImageUrl(this), new ImageAsyncResult() {
                @Override
                public void onResult(Uri uri) {
                    ShareHelper.shareChooserIntent(NewsDetailsActivity.this, currentNews.mobileHeadline,
                            currentNews.getShareUrl(NewsDetailsActivity.this), uri);
                    trackShare("other");
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected boolean needCheckForNetwork() {
        return true;
    }

    /**
     * True when PackageManagerHelper reports the Facebook package as available.
     */
    protected boolean isFacebookAvalaible() {
        return PackageManagerHelper.isPackageAvailable(this, "com.facebook.katana");
    }

    /**
     * True when PackageManagerHelper reports the Twitter package as available.
     */
    protected boolean isTwitterAvalaible() {
        return PackageManagerHelper.isPackageAvailable(this, "com.twitter.android");
    }

    @Override
    protected void onNetworkResumed() {
        setupAdapter();
    }

    /**
     * Callback given to ShareImageAsyncTask; onResult receives the URI of the prepared share
     * image.
     */
    public interface ImageAsyncResult {
        void onResult(Uri uri);
    }

    /**
     * The activity section name and the parent section name are each passed as null when that
     * section is unavailable. The parent is looked up from the news item's relatedSectionId.
     */
    private void trackShare(String shareType) {
        if (shareType != null && currentNews != null) {
            final Section parentSection = AppHelper.getSectionById(currentNews.relatedSectionId);
            TrackingHelper.sendShareArticle(this, shareType, "Direct",
                    currentNews.title, currentNews.id, mSection != null ? mSection.name : null,
                    parentSection != null ? parentSection.name : null, currentNews.createdDate, currentNews.websiteId,
                    currentNews.isBreakingNews, currentNews.hasVideo(), currentNews.hasGallery(),
                    currentNews.hideMainPhoto, currentNews.restrictedContent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Every permission result reloads the current page fragment, whatever the request code or
        // grant results.
        final Fragment currentFragment = mViewPagerAdaper.getFragment(mViewPager.getCurrentItem());
        if (currentFragment instanceof BaseNewsDetailsFragment) {
            ((BaseNewsDetailsFragment) currentFragment).Reload();
        }
    }
}
