/*
 * Provides the shared lifecycle of a section page: onCreate reads the Section from the arguments,
 * onViewCreated picks up an ads provider from the parent, lets the subclass build its views in
 * setLayout and starts GET_NEWS. A successful result lands in mNews and is handed to setNews.
 * mRefreshing records whether the running load is a pull to refresh, which decides the progress
 * bar shown, whether setNews scrolls to the top and whether onNewsUpdated runs. addAds and
 * handleClickOnExternalLinkNews are helpers for subclasses.
 */
package com.galvimex.andjdm.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.AdsProvider;
import com.galvimex.andjdm.abstracts.HomeSectionInterface;
import com.galvimex.andjdm.abstracts.NetcoDataFragment;
import com.galvimex.andjdm.abstracts.OnNewsClickListener;
import com.galvimex.andjdm.abstracts.SectionsPager;
import com.galvimex.andjdm.abstracts.ServerErrorInterface;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.data.RequestManagerHelper;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.DialogHelper;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.pageradapters.HomePagerAdapter;
import com.galvimex.andjdm.ui.news.NewsOverview;
import com.galvimex.andjdm.workers.DeleteFavoriteNewsWorker;
import com.galvimex.andjdm.workers.SaveFavoriteNewsWorker;
import com.galvimex.utils.interfaces.ViewPagerParallaxInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page of one section: loads the section's news with GET_NEWS and hands them to the subclass.
 */
public abstract class BaseSectionFragment extends NetcoDataFragment implements HomeSectionInterface,
        HomePagerAdapter.HomePageFragment, ViewPagerParallaxInterface {

    /**
     * Bundle key under which factories store the Section; onCreate reads it back, so every
     * instance needs arguments holding it.
     */
    protected static final String BUNDLE_KEY_MODEL = "bundle_key_section_fragment_model";

    protected Section mModel;
    /**
     * Null until the first GET_NEWS succeeds; replaced on each later success.
     */
    protected ArrayList<News> mNews;
    /**
     * Null when the parent fragment is not an AdsProvider.
     */
    protected AdsProvider adsProvider;
    protected ProgressBar mLoader;
    /**
     * A layout may lack either bar; showProgress ignores null.
     */
    protected ProgressBar mRefreshProgressBar;

    /**
     * Set by each loadNews call, so a newer load overwrites the mode of one still running.
     */
    private boolean mRefreshing;

    /**
     * Routes clicks to the subclass's onNewsClicked and turns favourite toggles into save or
     * delete requests.
     */
    protected OnNewsClickListener onNewsClickListener = new OnNewsClickListener() {
        @Override
        public void onNewsClick(NewsOverview newsOverview, ArrayList<News> news, News selectedNews) {
            onNewsClicked(newsOverview, news, selectedNews);
        }

        @Override
        public void onFavoriteRemoved(String newsId) {
            loadRequest(DataService.WORKER_TYPE.DELETE_FAVORITE_NEWS, DeleteFavoriteNewsWorker.getRequestBundle(newsId));
        }

        @Override
        public void onFavoriteAdded(News news) {
            loadRequest(DataService.WORKER_TYPE.SAVE_FAVORITE_NEWS, SaveFavoriteNewsWorker.getRequestBundle(news));
        }
    };

    protected abstract void onNewsClicked(NewsOverview newsOverview, ArrayList<News> news, News model);

    /**
     * Shows mNews; goTop is true after a refresh.
     */
    protected abstract void setNews(boolean goTop);

    protected abstract void setLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created with its Section
        // bundle.
        mModel = getArguments().getParcelable(BUNDLE_KEY_MODEL);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateClassicSection(inflater, container);
    }

    protected View inflateClassicSection(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_section_classic, container, false);
        mLoader = (ProgressBar) root.findViewById(R.id.fragment_classic_section_loader);
        mRefreshProgressBar = (ProgressBar) root.findViewById(R.id.fragment_classic_section_horizontal_progressbar);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getParentFragment() instanceof AdsProvider) {
            adsProvider = (AdsProvider) getParentFragment();
        }
        // setLayout runs before loadNews, so the views setNews uses exist when the result comes
        // back.
        setLayout();
        loadNews(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing drops items added by other fragments, so only the refresh menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void doRefresh() {
        loadNews(true);
    }

    protected void loadNews(boolean isItPullToRefresh) {
        mRefreshing = isItPullToRefresh;
        // A pull shows the horizontal bar, a first load the centred loader.
        showProgress(isItPullToRefresh ? mRefreshProgressBar : mLoader, true);
        loadRequest(DataService.WORKER_TYPE.GET_NEWS, RequestManagerHelper.getNewsBySectionIdBundle(mModel.id,
                mModel.getColor(), mModel.dfp_path, mModel.getSize(getContext())));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle bundle) {
        if (type == DataService.WORKER_TYPE.GET_NEWS) {
            // Both bars are hidden, whichever one was shown.
            hideProgress();
            mNews = bundle.getParcelableArrayList(RequestManagerHelper.RECEIVER_RESULT);
            // goTop is true only for a refresh, so a first load keeps the pager position.
            setNews(mRefreshing);
            if (mRefreshing) {
                onNewsUpdated();
            }
        }
    }

    /**
     * A section that can't load its news tells the activity, which shows its error.
     */
    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle bundle) {
        if (type == DataService.WORKER_TYPE.GET_NEWS) {
            hideProgress();
            // If the activity does not implement ServerErrorInterface, the failure is only visible
            // as the progress bar disappearing.
            if (getActivity() instanceof ServerErrorInterface) {
                ((ServerErrorInterface) getActivity()).fatalError();
            }
        }
    }

    protected void onNewsUpdated() {
    }

    private void hideProgress() {
        showProgress(mLoader, false);
        showProgress(mRefreshProgressBar, false);
    }

    private static void showProgress(ProgressBar progressBar, boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The news with the section's ads: ad number i + 1 goes at the i-th ad position (1-based).
     */
    protected ArrayList<Object> addAds(List<News> news) {
        final ArrayList<Object> newsList = new ArrayList<>();
        if (news != null) {
            newsList.addAll(news);
        }
        final List<Integer> positions = mModel.getAdPositions();
        // Each position applies to the list that already holds the earlier ads, so it is a place
        // in the final list. Example: positions [1, 3] and news A, B, C give 1, A, B, C, then 2
        // goes in at index 2: 1, A, 2, B, C.
        for (int i = 0; i < positions.size(); i++) {
            final int position = positions.get(i) - 1;
            // A position past the end is skipped, and since it must be below the size, an ad is
            // never appended after the last item; with no news no ad is placed.
            if (position >= 0 && position < newsList.size()) {
                newsList.add(position, i + 1);
            }
        }
        return newsList;
    }

    /**
     * A link to a section of the app opens that section, any other link its web page.
     */
    protected void handleClickOnExternalLinkNews(News news) {
        if (news.hasExternalLinkToJ5Section()) {
            final String sectionId = news.mainElement.getJ5SectionId();
            // The section must be known to AppHelper and the parent must be a SectionsPager;
            // otherwise a dialog reports the section as unavailable.
            if (AppHelper.getSectionById(sectionId) != null && getParentFragment() instanceof SectionsPager) {
                ((SectionsPager) getParentFragment()).openSectionPage(sectionId);
            } else {
                DialogHelper.showNoSectionAvalaible(getContext());
            }
        } else {
            startActivity(IntentActionHelper.getWebPageActivityIntent(getContext(), news.mainElement.getUrl()));
        }
    }

    public void updateFavoriteNews() {
    }

    @Override
    public void onPageScrolled(int position) {
    }

    @Override
    public Section getCurrentSection() {
        return mModel;
    }

    @Override
    public HomePagerAdapter.Page getPage() {
        // A new Page for this section on each call.
        return HomePagerAdapter.Page.createSectionPage(mModel);
    }
}
