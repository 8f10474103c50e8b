/*
 * Shows one news item's details on a paged screen, and subclasses draw the article through
 * abstract hooks. The News and Section come from the fragment arguments in onCreateView.
 * onViewCreated then finds the views, sets up the WebView and comments, and sends a GET_NEWS_BY_ID
 * request while a ViewFlipper shows a loader. When the request returns, newsDetails is stored, ads
 * are tried once, and the subclass is notified. The loader is swapped for content by the WebView
 * callbacks or by a request error. isFavorite is shared by the menu icon, the favorite click
 * handler and the save-error path, which sets it back to false.
 */
package com.galvimex.andjdm.fragments.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NetcoDataFragment;
import com.galvimex.andjdm.abstracts.NewsDetailsActivity;
import com.galvimex.andjdm.abstracts.ScreenTrackInterface;
import com.galvimex.andjdm.abstracts.VideoHolder;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.NewsDetails;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.data.RequestManagerHelper;
import com.galvimex.andjdm.db.CacheHelper;
import com.galvimex.andjdm.fragments.FacebookWebCommentsFragment;
import com.galvimex.andjdm.fragments.VideoPlayerFragment;
import com.galvimex.andjdm.helpers.ActionBarHelper;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.DialogHelper;
import com.galvimex.andjdm.helpers.InitHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.helpers.TrackingHelper;
import com.galvimex.andjdm.helpers.TutorialHelper;
import com.galvimex.andjdm.helpers.UiHelper;
import com.galvimex.andjdm.radiomanager.RadioManager;
import com.galvimex.andjdm.ui.InvalidatedWebView;
import com.galvimex.andjdm.ui.newsdetails.BylineAuthorView;
import com.galvimex.andjdm.workers.DeleteFavoriteNewsWorker;
import com.galvimex.andjdm.workers.SaveFavoriteNewsWorker;
import com.galvimex.utils.interfaces.ViewPagerParallaxInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * Abstract base for news detail pages. Subclasses must implement startLoadingAds,
 * onNewsDetailsLoaded and onNewsDetailsFailedToLoad, and may override fillNewsInfo,
 * fillPhotosAndVideos and onSpecialUrlHandling.
 */
public abstract class BaseNewsDetailsFragment extends NetcoDataFragment
                                              implements ViewPagerParallaxInterface,
                                                         ActionBarHelper.Callbacks,
                                                         FacebookWebCommentsFragment.PopupContainer,
                                                         ScreenTrackInterface {

    protected static final String SECTION        = "section";
    /**
     * Key for the News argument. The same key is also used to read the NewsDetails parcelable from
     * the GET_NEWS_BY_ID result bundle.
     */
    protected static final String NEWS           = "news";
    /**
     * Milliseconds to wait after the WebView reports a finished page before the content child is
     * forced into view.
     */
    protected static final int    DELAY_MILLIS_PAGE_FINISHED = 4000;
    /**
     * Child indexes in the ViewFlipper: 0 is the content, 1 is the loader. Reload compares against
     * the content index.
     */
    private static final int SWITCHER_POSITION_LOADER = 1;
    private static final int SWITCHER_POSITION_CONTENT = 0;

    private ViewFlipper                   viewSwitcher;
    protected boolean                     isFavorite = false;
    protected Section mSection;
    protected News                        mNews;
    protected Fragment                  mediaFragment;
    protected InvalidatedWebView              mWebView;
    protected Set<String>                 percentagesTracked     = new HashSet<String>();
    protected ImageView adPlaceholder;
    protected int                         mStatusBarHeight;
    /**
     * Makes sure ads start at most once per created view. onCreateView resets it, so a recreated
     * view can load ads again.
     */
    private boolean                       mAdsLoaded;
    /**
     * Stays null until a GET_NEWS_BY_ID request succeeds with a non-null parcelable. tryLoadAds
     * does nothing while it is null.
     */
    protected NewsDetails newsDetails;

    protected TextView                    subtitle;
    /**
     * One toast is reused for every favorite toggle, so repeated taps replace its text instead of
     * queuing new toasts. A failed save cancels it.
     */
    private Toast favoriteToast;
    protected ConnectivityManager mConnectivityManager;
    protected BylineAuthorView            bylineAuthorView;

    /**
     * Rebuilds the options menu when the radio state broadcast arrives, so radio menu items can
     * show the new state. It is registered in onViewCreated and unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().invalidateOptionsMenu();
        }
    };
    protected View mActionBarBackground;
    protected ViewGroup contentRootContainer;
    private FacebookWebCommentsFragment facebookCommentsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are never called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Has to run here because onViewCreated reads mNews.id and mNews.enableUserComments right
        // away.
        instantiateModel();
        mStatusBarHeight = ActionBarHelper.getStatusBarHeight(getActivity());
        mAdsLoaded = false;
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_news_details, container, false);
    }

    /**
     * Reads the arguments only while mNews is still null, so later calls, such as from
     * trackScreen, do nothing. A bundle without the NEWS key throws. A missing SECTION key just
     * leaves mSection null.
     */
    protected void instantiateModel() {
        if (mNews == null) {
            Bundle bundle = getArguments();
            if (bundle != null && bundle.containsKey(NEWS)) {
                mSection = bundle.getParcelable(SECTION);
                mNews = bundle.getParcelable(NEWS);
            } else {
                throw new IllegalStateException(
                        "NewsDetailsFragment can't be started without news in bundle. Use NewsDetailsFragment.newInstance instead of the public constructor.");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentRootContainer = view.findViewById(R.id.content_root_container);
        mActionBarBackground = view.findViewById(R.id.news_details_action_bar_background);
        viewSwitcher = (ViewFlipper)view.findViewById(R.id.content_switcher);
        // The favorite state is read from the local cache once per view. After that, clicks and
        // save errors keep it up to date.
        isFavorite = CacheHelper.isFavorite(getActivity(), mNews.id);
        favoriteToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        subtitle = (TextView)findViewById(R.id.subtitle);
        mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        bylineAuthorView = (BylineAuthorView) findViewById(R.id.byline);
        adPlaceholder = (ImageView) findViewById(R.id.ad_placeholder);
        // Order matters. The base fillPhotosAndVideos calls setColor, which uses
        // mActionBarBackground and adPlaceholder, so both must already be found above. The WebView
        // has to exist before loadContent starts the request that fills it.
        fillNewsInfo();
        fillPhotosAndVideos();
        addWebView();
        addComments();
        // Cartoons never request details, so the flipper stays on whichever child the layout shows
        // first.
        if (!mNews.isCartoon()) {
            loadContent();
        }
        setActionBarButton();

        // The application context is used here and again in onDestroy, so unregistering goes
        // through the same LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(mMessageReceiver, new IntentFilter("JDM_RADIO_STATE_CHANGED"));
    }

    @Override
    public void onTitleButtonPressed() {
        // Flips the favorite state in the same way as the menu item, then refreshes the action bar
        // button.
        onFavoriteIconClick();
        setActionBarButton();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Video may play only while this page is the one the user sees. A hidden page also pauses
        // its WebView, and showing it again resumes the WebView.
        if (mediaFragment != null && mediaFragment instanceof VideoHolder) {
            ((VideoHolder) mediaFragment).setCanPlayVideo(isVisibleToUser);
        }
        if (mWebView != null) {
            if (isVisibleToUser) {
                mWebView.onResume();
            } else {
                mWebView.onPause();
            }
        }
    }

    /**
     * Needs three things at once: ads not yet loaded for this view, the page visible, and details
     * loaded. For example, if details arrive while the page is off-screen, nothing happens. A
     * later tryLoadAds(true) then loads the ads once.
     */
    public void tryLoadAds(boolean isVisibleToUser) {
        if (!mAdsLoaded && isVisibleToUser && newsDetails != null) {
            mAdsLoaded = true;
            startLoadingAds(newsDetails);
        }
    }

    protected abstract void startLoadingAds(NewsDetails newsDetails);

    @Override
    public void onPageScrolled(int position) {
    }

    private void addWebView() {
        // If the layout has no view with this id, the web content setup below is skipped
        // completely.
        mWebView = (InvalidatedWebView)findViewById(R.id.content);
        if (mWebView != null) {
            final WebSettings set = mWebView.getSettings();
            set.setJavaScriptEnabled(true);
            set.setDefaultTextEncodingName("utf-8");
            int textSize = SharedPreferencesHelper.getTextSize(getContext());
            // The stored text size is converted from pixels to sp before it becomes the WebView's
            // default font size.
            set.setDefaultFontSize((int) UiHelper.pixelsToSp(getContext(), textSize));
            set.setLoadWithOverviewMode(false);
            set.setUseWideViewPort(false);
            mWebView.loadUrl("about:blank");
            mWebView.requestLayout();
            final String webViewBaseUrl = InitHelper.getNewsBaseUrl(getActivity());
            mWebView.setOnContentVisibleCallback(new InvalidatedWebView.OnContentVisibleCallback() {
                @Override
                public void onContentVisible() {
                    // Shows the content as soon as the WebView reports visible content. On phones
                    // it also forces a new layout pass.
                    showContent();
                    if (!ActivityHelper.isTablet(getContext())) {
                        mWebView.forceLayout();
                    }
                }
            });
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returns true when the link was handled here and false to let the WebView
                    // load it itself. A path of exactly /actionar goes to onSpecialUrlHandling,
                    // and every other link opens in an external ACTION_VIEW activity. Any
                    // exception returns false, for example a null path or no activity to handle
                    // the intent. An empty URL also returns false.
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            url = url.startsWith("file://") ? url.replace("file://", webViewBaseUrl) : url;
                            Uri uri = Uri.parse(url);
                            if (uri.getPath().equals("/actionar")) {
                                onSpecialUrlHandling(uri);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Shows the content anyway 4000 ms after the page finishes, in case the
                    // content-visible callback never fires. Calling showContent more than once
                    // only shows the same child again.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showContent();
                            view.forceLayout();
                        }
                    }, DELAY_MILLIS_PAGE_FINISHED);
                }

            });
        }
    }

    /**
     * Default does nothing. Subclasses override it to act on /actionar links from the article
     * HTML.
     */
    protected void onSpecialUrlHandling(Uri uri) {
    }

    private void addComments() {
        // The comments fragment is added only when the news allows user comments. It goes into the
        // child fragment manager, so it lives with this fragment, and it shows its popups through
        // addPopup and removePopup.
        if (mNews.enableUserComments) {
            facebookCommentsFragment = FacebookWebCommentsFragment.newInstance(mNews.canonicalUrl);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.comments_container, facebookCommentsFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Lets an added video player use the back press first. Otherwise the comments fragment
     * decides, if there is one. The result is false when neither of them exists.
     */
    public boolean handleBackPress() {
        if (mediaFragment != null &&
            mediaFragment instanceof VideoPlayerFragment &&
            mediaFragment.isAdded() &&
            ((VideoPlayerFragment)mediaFragment).handleBackPress()) {

            return true;
        } else if (facebookCommentsFragment != null) {
            return facebookCommentsFragment.handleBackPress();
        } else {
            return false;
        }
    }

    protected void onFavoriteIconClick() {
        if (!SSOHelper.isLoggedIn(getContext())) {
            DialogHelper.showSuggestToLogin(getContext());
        } else {
            String message;
            // The assignment flips isFavorite and the branch tests the new value. True sends a
            // save request and false sends a delete request. The change shows at once, and only a
            // failed save sets it back.
            if (isFavorite = !isFavorite) {
                message = getString(R.string.favorite_news_added);
                loadRequest(DataService.WORKER_TYPE.SAVE_FAVORITE_NEWS, SaveFavoriteNewsWorker
                        .getRequestBundle(mNews));
                trackAddFavorite(mNews, mSection);
            } else {
                message = getString(R.string.favorite_news_removed);
                loadRequest(DataService.WORKER_TYPE.DELETE_FAVORITE_NEWS, DeleteFavoriteNewsWorker
                        .getRequestBundle(mNews.id));
                trackRemoveFavorite(mNews, mSection);
            }
            favoriteToast.setText(message);
            favoriteToast.show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Expects the inflated menu to contain menu_favorite. The filled icon marks a favorite.
        MenuItem items = menu.findItem(R.id.menu_favorite);
        if (isFavorite) {
            items.setIcon(R.drawable.ic_favorite_filled);
        } else {
            items.setIcon(R.drawable.ic_favorite);
        }
        // Posted so the lookup runs after the menu views are attached to the activity layout. The
        // getActivity check covers a fragment that detached before the runnable ran.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().findViewById(R.id.title_bar_button);
                    View favoriteButton = getActivity().findViewById(R.id.menu_favorite);
                    if (favoriteButton != null) {
                        TutorialHelper.showNewsDetailsTutorial(getActivity(), favoriteButton);
                    }
                }
            }
        });
    }

    protected void toggleRadio() {
        if (RadioManager.getInstance().isStreaming()) {
            // The stop or start choice follows the current streaming state. Both calls pass the
            // same source tag.
            RadioManager.getInstance().stopPlayer(getActivity().getApplicationContext(), "details_header");
        } else {
            RadioManager.getInstance().startPlayer(getActivity().getApplicationContext(), "details_header");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_radio_play_stop) {
            toggleRadio();
        }

        if (item.getItemId() == R.id.menu_favorite) {
            onFavoriteIconClick();
            // Rebuilds the menu so the favorite icon matches the isFavorite value that was just
            // flipped.
            getActivity().supportInvalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void loadContent() {
        // set loader switcher position
        viewSwitcher.setDisplayedChild(SWITCHER_POSITION_LOADER);
        //load news details
        loadRequest(DataService.WORKER_TYPE.GET_NEWS_BY_ID, RequestManagerHelper.getNewsByIdBundle(mNews.id));
    }

    /**
     * Starts a new request only while the content is showing. While the loader is visible, no
     * second request is sent.
     */
    public void Reload() {
        if (viewSwitcher.getDisplayedChild() == SWITCHER_POSITION_CONTENT) {
            loadContent();
        }
    }

    private void showContent() {
        viewSwitcher.setDisplayedChild(SWITCHER_POSITION_CONTENT);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle result) {
        switch (type) {
            case GET_NEWS_BY_ID:
                if (result != null) {
                    newsDetails = result.getParcelable(NEWS);
                    if (newsDetails != null) {
                        newsDetails.setSection(mSection);
                        // Load ads (if it's not loaded yet)
                        tryLoadAds(getUserVisibleHint());
                        onNewsDetailsLoaded(newsDetails);
                    } else {
                        onNewsDetailsFailedToLoad();
                    }
                }
                break;
            case SAVE_FAVORITE_NEWS:
                if (result != null && result.getBoolean("has_error", false)) {
                    String error = result.getString("message");
                    DialogHelper.showCustomTextDialog(
                            getContext(),
                            error != null ? error : ""
                    );
                    isFavorite = false;
                    getActivity().supportInvalidateOptionsMenu();
                    favoriteToast.cancel();
                }
                break;
        }
    }

    protected abstract void onNewsDetailsLoaded(NewsDetails newsDetails);
    protected abstract void onNewsDetailsFailedToLoad();

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle result) {
        switch (type) {
            case GET_NEWS_BY_ID:
                // The subclass is notified first, then the loader is replaced with content so it
                // does not spin forever. Errors from other request types are ignored.
                onNewsDetailsFailedToLoad();
                showContent();
                break;
        }
    }

    /**
     * Null or empty text hides the subtitle and keeps its old text. Any other text is set and made
     * visible.
     */
    protected void setSubtitle(String text){
        if (subtitle != null) {
            if (!TextUtils.isEmpty(text)) {
                subtitle.setText(text);
            }
            subtitle.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        }
    }

    protected void fillNewsInfo() {
    }

    protected void fillPhotosAndVideos() {
        setColor(mNews.sectionColor);
    }

    /**
     * The ad placeholder image is tinted by multiplying with the section color. This assumes the
     * placeholder has a drawable.
     */
    protected void setColor(int color) {
        mActionBarBackground.setBackgroundColor(color);
        Drawable drawable = adPlaceholder.getDrawable();
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        adPlaceholder.setImageDrawable(drawable);
    }

    @Override
    public void onDestroy() {
        // Unregisters the radio receiver that onViewCreated registered. The WebView is cleared to
        // a blank page before it is destroyed.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(mMessageReceiver);

        if(mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void addPopup(View view) {
        // Popups from the comments fragment are added on top of the page's root content container.
        contentRootContainer.addView(view);
    }

    @Override
    public void removePopup(View view) {
        contentRootContainer.removeView(view);
    }

    /**
     * These helpers skip null views, so subclasses can call them even when their layout leaves a
     * view out.
     */
    protected void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    protected void setText(TextView textView, int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    protected void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void setActionBarButton() {
    }

    @Override
    public void trackScreen(Context context) {
        instantiateModel();
        if(mNews != null && mSection != null){
            String referrer = null;
            if (getActivity() != null && getActivity() instanceof NewsDetailsActivity) {
                referrer = ((NewsDetailsActivity)getActivity()).getActivityReferrer();
            }

            final Section subCategory = AppHelper.getSectionById(mNews.relatedSectionId);
            String subCategoryName = null;
            String mainCategoryName = null;
            if (subCategory != null) {
                subCategoryName = subCategory.name;
                final Section mainCategory = AppHelper.getSectionById(subCategory.parentId);
                if(mainCategory != null){
                    mainCategoryName = mainCategory.name;
                }
            }

            TrackingHelper.sendStoryDetailScreenView(context, referrer, mNews.title, mNews.id, mainCategoryName, subCategoryName);
        }
    }

    /**
     * Sends an add-favorite event with the source "Direct". The section name is null when
     * fromSection is null, and the sub-category name is null when no section matches the related
     * id. The gallery, hidden-photo and restricted values come from mNews.
     */
    public void trackAddFavorite(News news, Section fromSection){
        if (news != null){
            Section subCategory = AppHelper.getSectionById(news.relatedSectionId);
            TrackingHelper.sendAddArticleFavorite(getContext(),
                    "Direct",
                    news.title,
                    news.id,
                    fromSection == null ? null : fromSection.name,
                    subCategory == null ? null : subCategory.name,
                    news.createdDate,
                    news.websiteId,
                    news.isBreakingNews,
                    news.hasVideo(),
                    mNews.hasGallery(),
                    mNews.hideMainPhoto,
                    mNews.restrictedContent, mNews);
        }
    }

    /**
     * Same fields as trackAddFavorite, plus a "section" argument after the "Direct" source. It
     * does nothing when news is null.
     */
    public void trackRemoveFavorite(News news, Section fromSection){
        if(news != null){
            Section subCategory = AppHelper.getSectionById(news.relatedSectionId);
            TrackingHelper.sendRemoveFavoriteArticle(getContext(),
                    "Direct", "section",
                    news.title,
                    news.id,
                    fromSection == null ? null : fromSection.name,
                    subCategory == null ? null : subCategory.name,
                    news.createdDate,
                    news.websiteId,
                    news.isBreakingNews,
                    news.hasVideo(),
                    mNews.hasGallery(),
                    mNews.hideMainPhoto,
                    mNews.restrictedContent, mNews);
        }
    }
}
