/*
 * Runs the main section screen, with the first loaded news item as a large card in a container and
 * the rest in a vertical RecyclerView fed by SmallMainNewsOverviewAdapter. onCreateView finds both
 * targets. onViewCreated builds the recycler, the scroll listener and the adapter before calling
 * the base onViewCreated, then wires the refresh button and a one-time refresh tutorial. setNews
 * splits mNews between the card and the adapter. Clicks, long-press favoriting and favorite
 * refreshes from both parts are forwarded to the inherited onNewsClickListener, and
 * tutorialStarted is kept across recreation through the saved-instance bundle.
 */
package com.galvimex.andjdm.tablet.mainsection;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.OnNewsClickListener;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.fragments.base.BaseSectionFragment;
import com.galvimex.andjdm.helpers.AnimHelper;
import com.galvimex.andjdm.helpers.DialogHelper;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.TutorialHelper;
import com.galvimex.andjdm.ui.news.NewsOverview;
import com.galvimex.andjdm.ui.news.NewsOverviewOpinions;
import com.galvimex.listeners.RecyclerScrollListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MainSectionFragment extends BaseSectionFragment implements View.OnClickListener {

    /**
     * Saved-state key under which tutorialStarted is written and read back.
     */
    protected static final String BUNDLE_KEY_TUTORIAL_STARTED = "bundle_key_tutorial_started";

    private FrameLayout mMainNewsContainer;
    private RecyclerView mRecycler;
    private SmallMainNewsOverviewAdapter mAdapter;
    /**
     * The lead card now in mMainNewsContainer; it stays null until setNews gets a non-empty list
     * and is replaced on each such call.
     */
    private NewsOverview mMainNewsOverview;

    /**
     * Once true it stays true, and it is restored in onCreate, so a recreated fragment doesn't
     * show the tutorial again.
     */
    private boolean tutorialStarted = false;

    public static MainSectionFragment newInstance(Section section) {
        // A null section fails at once, before a fragment is created without its model argument.
        if (section == null) {
            throw new IllegalArgumentException("Model can't be null.");
        }
        Bundle args = new Bundle();
        MainSectionFragment fragment = new MainSectionFragment();
        // Whatever reads the section back from the arguments must use this exact key.
        args.putParcelable("bundle_key_section_fragment_model", section);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // On a first creation there is no bundle and the flag keeps its default of false.
        if (savedInstanceState != null) {
            tutorialStarted = savedInstanceState.getBoolean(BUNDLE_KEY_TUTORIAL_STARTED);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // findViewById returns null if the root lacks these ids, and onViewCreated and setMainNews
        // use both fields without checks.
        mMainNewsContainer = (FrameLayout) root.findViewById(R.id.main_news_container);
        mRecycler = (RecyclerView) root.findViewById(R.id.recycler);
        return root;
    }

    /**
     * Empty override; this fragment sets up its views in onCreateView and onViewCreated.
     */
    @Override
    protected void setLayout() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("MainSectionFragment", "onViewCreatedCalled");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(linearLayoutManager);

        // The same listener goes to the adapter, which registers an impression callback on it for
        // each bound position.
        final RecyclerScrollListener scrollListener = new RecyclerScrollListener(linearLayoutManager);
        mRecycler.addOnScrollListener(scrollListener);

        // Starts with null data; rows arrive later through setSmallNews.
        mAdapter = new SmallMainNewsOverviewAdapter(getContext(), null, getCurrentSection(), scrollListener);
        // Adapter events pass through mainSectionOnNewsClickListener, which swaps in the full
        // mNews list for clicks.
        mAdapter.setOnNewsClickListener(mainSectionOnNewsClickListener);
        mRecycler.setAdapter(mAdapter);

        // The recycler and adapter exist before the base onViewCreated runs, so they are ready if
        // news is delivered during that call.
        super.onViewCreated(view, savedInstanceState);

        final CircleImageView refreshButton = (CircleImageView) findViewById(R.id.refresh);
        // The refresh button takes the color of the section model.
        refreshButton.setCircleBackgroundColor(mModel.getColor());
        refreshButton.setOnClickListener(this);

        // The flag is set before the tutorial call, so the tutorial is started at most once for
        // this fragment and its recreations.
        if (!tutorialStarted) {
            tutorialStarted = true;
            TutorialHelper.showHomeRefreshTutorial(getActivity(), refreshButton);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_KEY_TUTORIAL_STARTED, tutorialStarted);

    }

    @Override
    protected void onNewsClicked(NewsOverview newsOverview, ArrayList<News> news, News model) {
        // Items with an external link skip the details screen and go to the external-link handling
        // instead.
        if (model.hasExternalLink()) {
            handleClickOnExternalLinkNews(model);
        } else {
            Intent intent =
                    IntentActionHelper.getNewsDetailsIntent(getActivity(),
                            mModel, news, model);

            // Started from the activity, so the activity's onActivityResult receives the result
            // with request code 100, not this fragment.
            getActivity().startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void setNews(boolean goTop) {
        // A null or empty list leaves both parts unchanged. For example, five items put item 0 in
        // the lead card and items 1 to 4 in the adapter. A single item updates only the lead card,
        // so the adapter keeps any earlier rows.
        if (mNews != null && mNews.size() != 0) {
            setMainNews(mNews.get(0));
            if (mNews.size() > 1) {
                // subList is a view backed by mNews, so it is copied into a new list before the
                // adapter keeps it.
                setSmallNews(new ArrayList<>(mNews.subList(1, mNews.size())));
            }
        }
    }

    /**
     * Each call creates a new card that replaces the earlier one in the container.
     */
    private void setMainNews(News news) {
        // Blog posts and columns get the opinions card; every other item gets MainNewsOverview.
        if (news.isBlogPost() || news.isColumn()) {
            mMainNewsOverview = new NewsOverviewOpinions(getContext());
        } else {
            mMainNewsOverview = new MainNewsOverview(getContext());
        }
        // Binds mNews.get(0), not the parameter; setNews passes that same item, so the two match.
        mMainNewsOverview.setModel(mNews.get(0));
        // Gets the fragment's listener directly, without the adapter's wrapper, so favorite
        // removals on the card's marker reach it.
        mMainNewsOverview.setOnNewsClickListener(onNewsClickListener);

        mMainNewsOverview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final NewsOverview newsOverview = (NewsOverview) view;
                News model = newsOverview.getModel();
                // Passes the whole mNews list, lead item included, together with the card's
                // current model.
                onNewsClickListener.onNewsClick(newsOverview, mNews, model);
            }
        });

        mMainNewsOverview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true and consumes the long press for any card, logged in or not; false
                // lets other handling take it.
                if (v instanceof NewsOverview) {
                    if(SSOHelper.isLoggedIn(getContext())){
                        final NewsOverview newsOverview = (NewsOverview) v;
                        addToFavorites(newsOverview);
                    }
                    else {
                        DialogHelper.showSuggestToLogin(getContext(), true);
                    }

                    return true;
                }
                return false;
            }
        });

        // Clearing first keeps exactly one card in the container.
        mMainNewsContainer.removeAllViews();
        mMainNewsContainer.addView(mMainNewsOverview);

        AnimHelper.parallaxAnimation(mMainNewsOverview);

    }

    private void setSmallNews(ArrayList<News> news) {
        mAdapter.setData(news);
    }

    @Override
    public void onPageScrolled(int position) {
        // On a page change this reruns the parallax on the lead card and on each attached row;
        // each row is cast to NewsOverview.
        AnimHelper.parallaxAnimation(mMainNewsOverview);

        // getChildCount covers only rows that are currently laid out, not the whole data set.
        for (int i = 0; i < mRecycler.getChildCount(); i++) {
            NewsOverview newsOverview = (NewsOverview) mRecycler.getChildAt(i);
            AnimHelper.parallaxAnimation(newsOverview);
        }
    }

    @Override
    protected View inflateClassicSection(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View root = inflater.inflate(R.layout.fragment_main_section, container, false);

        // Fills the inherited loader and refresh bars from this layout's own ids.
        mLoader = (ProgressBar) root.findViewById(R.id.fragment_classic_section_loader);
        mRefreshProgressBar = (ProgressBar) root.findViewById(R.id.fragment_classic_section_horizontal_progressbar);

        return root;
    }

    private void addToFavorites(NewsOverview holder) {
        // Cards already marked favorite are skipped, so a repeated long press doesn't report a
        // second add.
        if (!holder.isFavorite()) {
            if (holder.getImageView() != null) {
                AnimHelper.favoriteAnimation(holder.getImageView());
            }
            onNewsClickListener.onFavoriteAdded(holder.getModel());
            // The listener is told first, then the card shows its marker through updateIsFavorite.
            holder.updateIsFavorite(true);
        }
    }

    /**
     * Forwards adapter events. onNewsClick replaces the adapter's list, which lacks item 0, with
     * the full mNews, and the favorite events pass straight through.
     */
    private OnNewsClickListener mainSectionOnNewsClickListener = new OnNewsClickListener() {
        @Override
        public void onNewsClick(NewsOverview view, ArrayList<News> news, News model) {
            onNewsClickListener.onNewsClick(view, mNews, model);
        }

        @Override
        public void onFavoriteAdded(News news) {
            onNewsClickListener.onFavoriteAdded(news);
        }

        @Override
        public void onFavoriteRemoved(String newsId) {
            onNewsClickListener.onFavoriteRemoved(newsId);
        }
    };


    @Override
    public void updateFavoriteNews() {
        // The null checks cover calls that come before onViewCreated or before any news has been
        // set.
        super.updateFavoriteNews();
        if (mMainNewsOverview != null) {
            mMainNewsOverview.updateFavorite();
        }
        if (mAdapter != null) {
            mAdapter.updateFavorites();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The refresh button is the only view that registers this fragment as its click listener.
        if(id == R.id.refresh){
            doRefresh();
        }
    }
}
