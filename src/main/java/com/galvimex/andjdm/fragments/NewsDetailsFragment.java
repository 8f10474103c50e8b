/*
 * Shows one news article in a scrolling detail screen. The header is either a classic image, title
 * and strapline or an opinions layout with a title and a colored author block. Below it sit an
 * optional media child fragment, a share bar, a top banner ad and the article body in the base
 * class's web view. onCreateView finds the views and registers layout and pre-draw listeners plus
 * the author-block shrink animation. onViewCreated sets visibility, the media fragment, the share
 * buttons and the touch handlers, and the base-class hooks fill the content. The shared fields
 * sharePosition and isShareStickyOnTop tie scrolling to the share bar, which moves with the
 * content until it reaches the top and then stays pinned.
 */
package com.galvimex.andjdm.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NewsDetailsActivity;
import com.galvimex.andjdm.bo.Author;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.NewsDetails;
import com.galvimex.andjdm.bo.Photo;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.fragments.base.BaseNewsDetailsFragment;
import com.galvimex.andjdm.fragments.tablet.newsdetails.MainPhotoFragment;
import com.galvimex.andjdm.fragments.tablet.newsdetails.NewsEmbeddedWebFragment;
import com.galvimex.andjdm.fragments.tablet.newsdetails.NewsVideoFragment;
import com.galvimex.andjdm.helpers.AdHelper;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.AssetBundleHelper;
import com.galvimex.andjdm.helpers.HtmlHelper;
import com.galvimex.andjdm.helpers.InitHelper;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.PackageManagerHelper;
import com.galvimex.andjdm.helpers.SectionsHelper;
import com.galvimex.andjdm.helpers.TrackingHelper;
import com.galvimex.andjdm.ui.FloatingActionButton;
import com.galvimex.andjdm.ui.NewsTitleView;
import com.galvimex.utils.LockingObservableScrollView;
import com.galvimex.utils.ObservableScrollView;
import com.galvimex.utils.Utils;
import com.galvimex.widgets.ScalableImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Registered as the scroll view's callback, as the click listener for the video, gallery and share
 * buttons, and as the banner ad callback, so scroll, click and ad events all arrive at this
 * instance.
 */
public class NewsDetailsFragment extends BaseNewsDetailsFragment
        implements ObservableScrollView.Callbacks, View.OnClickListener, AdHelper.AdLoadedCallback {

    private static final String TAG = "NewsDetailsFragment";
    /**
     * The opinions author block shrinks from its full dimension height to this fraction of it; for
     * a 200 px height the target is (int) 160.0 = 160 px.
     */
    private static final float OPINIONS_BOTTOM_VIEW_HEIGHT_MULTIPLIER = 0.8f;
    /**
     * Duration in milliseconds of the author-block height animation in
     * animateNewsDetailsContainer.
     */
    private static final int ANIMATION_DURATION = 400;

    /**
     * Puts the section and the news under the "section" and "news" argument keys. Fragment
     * arguments are kept when the system recreates the fragment. A null section is tolerated
     * later, because every use of mSection here is null-checked.
     */
    public static NewsDetailsFragment newInstance(Section section, News news) {
        NewsDetailsFragment fragment = new NewsDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("section", section);
        args.putParcelable("news", news);
        fragment.setArguments(args);
        return fragment;
    }

    public static final int IMAGE_TOP_NOT_VISIBLE_PART_DELIMITER = 4;
    public static final int AR_PERMISSION = 1;
    /**
     * Extra vertical offset added to every translation made in hideNewsDetailsContainer.
     */
    private float mContainerDeltaTop;
    /**
     * True while the share bar is pinned at the top; it makes the shadow toggle only when the
     * pinned state actually changes.
     */
    private boolean isShareStickyOnTop = false;
    private FloatingActionButton mVideoButton;
    private FloatingActionButton mGalleryButton;

    private LockingObservableScrollView mScrollView;
    private View mStickyShadow;
    private View mShareSticky;
    private Toast mToast;
    private RelativeLayout mNewsDetailsContainer;
    private View topViewContainer;
    private ViewGroup bottomMovableContainer;
    private ViewGroup classicBottomViewContainer;
    private NewsTitleView mNewsTitle;
    private ImageView mNewsImage;
    private NewsTitleView mNewsStrapline;
    private PreparedListener mPreparedListener;
    private View mRootView;
    /**
     * Bottom of the spacer between the image and the share bar, in pixels. This is the scroll
     * offset at which the share bar reaches the top. Zero means not yet measured, and
     * initSharePosition retries until it is nonzero.
     */
    private int sharePosition;

    private TextView opinionsTitle;
    private ViewGroup opinionsTitleContainer;
    private ViewGroup opinionsBottomViewContainer;
    private View opinionsBottomBackgroundView;
    private TextView opinionsAuthorNameView;
    private ImageView opinionsAuthorImageView;
    private FrameLayout mAdBoxContainer;
    private FrameLayout mAdBannerContainer;
    private PublisherAdView mBannerAdView;
    /**
     * True when the fragment was opened from a section that SectionsHelper classifies as opinions;
     * it also decides which color fillOpinionsNewsInfo prefers.
     */
    private boolean fromOpinionsSection = false;
    /**
     * Selects the opinions header instead of the classic one and turns on the opinions layout
     * listeners.
     */
    private boolean showOpinionsUi = false;
    /**
     * Controls both the top banner container and the ad request in startLoadingAds.
     */
    private boolean showTopAd = true;
    private View mSpaceBetweenImageAndShare;
    private View mTopAdViewAnchor;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class builds the root view. mNews is dereferenced below without a null check,
        // so it must already be set by this point.
        mRootView = super.onCreateView(inflater, container, savedInstanceState);

        fromOpinionsSection = mSection != null && SectionsHelper.isOpinionsSection(getContext(), mSection.id);
        // A column item gets the opinions header even outside an opinions section, and any item
        // opened from an opinions section gets it as well.
        showOpinionsUi = mNews.isColumn() || fromOpinionsSection;
        mScrollView = (LockingObservableScrollView) mRootView.findViewById(R.id.scrollView);
        // Each scroll now reaches onScrollChanged, which drives the parallax, the sticky share bar
        // and scroll-depth tracking.
        mScrollView.setCallbacks(this);

        mNewsDetailsContainer = (RelativeLayout) mRootView.findViewById(R.id.fragment_news_details_content);
        topViewContainer = mRootView.findViewById(R.id.news_details_top_view_container);
        bottomMovableContainer = (ViewGroup) mRootView.findViewById(R.id.bottom_movable_container);
        mNewsImage = (ImageView) mRootView.findViewById(R.id.news_details_image);
        classicBottomViewContainer = (ViewGroup) mRootView.findViewById(R.id.classic_bottom_view);
        mNewsStrapline = (NewsTitleView) mRootView.findViewById(R.id.fragment_news_details_strapline);
        mNewsTitle = (NewsTitleView) mRootView.findViewById(R.id.fragment_news_details_title);
        opinionsTitle = (TextView) mRootView.findViewById(R.id.news_opinions_title);
        opinionsTitleContainer = (ViewGroup) mRootView.findViewById(R.id.news_opinions_title_container);
        opinionsBottomViewContainer = (ViewGroup) mRootView.findViewById(R.id.opinions_bottom_view);
        opinionsBottomBackgroundView = mRootView.findViewById(R.id.author_name_background);
        opinionsAuthorNameView = (TextView) mRootView.findViewById(R.id.author_name);
        opinionsAuthorImageView = (ImageView) mRootView.findViewById(R.id.author_image);


        mVideoButton = (FloatingActionButton) mRootView.findViewById(R.id.fragment_news_details_video_button);
        mGalleryButton = (FloatingActionButton) mRootView.findViewById(R.id.fragment_news_details_gallery_button);
        mShareSticky = mRootView.findViewById(R.id.share_sticky);
        mStickyShadow = mRootView.findViewById(R.id.fragment_news_details_sticky_header_shadow);
        mTopAdViewAnchor = mRootView.findViewById(R.id.fragment_news_details_ad_container_anchor);
        mSpaceBetweenImageAndShare = mRootView.findViewById(R.id.space_between_image_and_share);

        mAdBannerContainer = (FrameLayout) mRootView.findViewById(R.id.fragment_news_details_ad_container);
        mAdBoxContainer = (FrameLayout) mRootView.findViewById(R.id.fragment_news_details_ad_box_container);

        // The listeners are attached before the root is returned, so they are already in place for
        // the first layout and draw.
        animateNewsDetailsContainer(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A pinch on the header image opens the gallery. onScaleBegin returns false, so the
        // detector drops the rest of that gesture and does not scale the image.
        if (mNewsImage != null && mNewsImage instanceof ScalableImageView) {
            ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    openGallery();
                    return false;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    return false;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {

                }
            });
            ((ScalableImageView) mNewsImage).setScaleGestureDetector(scaleGestureDetector);
        }
        // The base class runs after the image detector is attached; the visibility, media and
        // share setup below depends on its state.
        super.onViewCreated(view, savedInstanceState);
        setTopViewsVisibility();
        addMediaFragment();
        initShare();
        // The banner container and its anchor are always shown or hidden together.
        mAdBannerContainer.setVisibility(showTopAd ? View.VISIBLE : View.GONE);
        mTopAdViewAnchor.setVisibility(showTopAd ? View.VISIBLE : View.GONE);

        // The video button appears only when a main video with a non-empty id exists and the
        // layout contains the button.
        if (mNews.mainVideo != null && !TextUtils.isEmpty(mNews.mainVideo.brightcoveId) && mVideoButton != null) {
            setVisibility(mVideoButton, View.VISIBLE);
            mVideoButton.setOnClickListener(this);
        }

        if (mNews.hasGallery() && mGalleryButton != null) {
            setVisibility(mGalleryButton, View.VISIBLE);
            mGalleryButton.setOnClickListener(this);
        }

        // On release, the touch y is compared with the title's on-screen top, and a release above
        // that value opens the gallery. The listener returns true for every event, so the
        // container consumes all touches it receives.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    final float y = event.getY();
                    final int[] location = new int[2];
                    mNewsTitle.getLocationOnScreen(location);
                    if (y < location[1]) {
                        // open if it was click on the cap
                        openGallery();
                    }
                }
                return true;
            }
        };
        findViewById(R.id.fragment_news_details_container).setOnTouchListener(onTouchListener);
    }

    /**
     * The classic views and the opinions views always get opposite visibilities, so exactly one
     * header style is shown.
     */
    private void setTopViewsVisibility() {
        final int classicViewsVisibility;
        final int opinionsViewsVisibility;

        if (showOpinionsUi) {
            classicViewsVisibility = View.GONE;
        } else {
            classicViewsVisibility = View.VISIBLE;
        }
        if (showOpinionsUi) {
            opinionsViewsVisibility = View.VISIBLE;
        } else {
            opinionsViewsVisibility = View.GONE;
        }
        mNewsImage.setVisibility(classicViewsVisibility);
        classicBottomViewContainer.setVisibility(classicViewsVisibility);

        opinionsAuthorNameView.setVisibility(opinionsViewsVisibility);
        opinionsTitleContainer.setVisibility(opinionsViewsVisibility);
        opinionsBottomViewContainer.setVisibility(opinionsViewsVisibility);
    }

    /**
     * replace, rather than add, keeps a single media child in the container when the view is
     * rebuilt. The container is hidden when getMediaFragment returns null.
     */
    private void addMediaFragment() {
        mediaFragment = getMediaFragment();
        if (mediaFragment != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.media_container, mediaFragment)
                    .commit();
            setVisibility(findViewById(R.id.media_container), View.VISIBLE);
        } else {
            setVisibility(findViewById(R.id.media_container), View.GONE);
        }
    }

    /**
     * Picks the media in a fixed priority: embedded web content, then a main video, then a
     * cartoon's main photo in opinions mode only; otherwise it returns null. For example, a
     * cartoon with a main photo shown in the classic header gets no media fragment.
     */
    private Fragment getMediaFragment() {
        Fragment fragment = null;
        if (mNews.mainElement != null && mNews.mainElement.isEmbeddedContent()) {
            fragment = NewsEmbeddedWebFragment.newInstance(mNews, mSection);
        } else if (mNews.mainElement != null && mNews.mainElement.isVideo()) {
            fragment = NewsVideoFragment.newInstance(mNews.dfpPath,
                    mNews.mainElement.getBrightcoveId(),
                    mNews.getShareUrl(getContext()), mNews, mSection,
                    mNews.mainElement.getTitle());
            NewsVideoFragment videoFragment = (NewsVideoFragment) fragment;
            // The video may play only when this page holds the user-visible hint, so a page that
            // is not the visible one does not start playback.
            videoFragment.setCanPlayVideo(getUserVisibleHint());
        } else if (mNews.hasMainPhoto() && mNews.isCartoon() && showOpinionsUi) {
            fragment = MainPhotoFragment.newInstance(mNews, mSection);
        }
        return fragment;
    }

    /**
     * Fills the header according to the chosen layout and then passes the same mode flag to the
     * byline view.
     */
    protected void fillNewsInfo() {
        super.fillNewsInfo();
        if (showOpinionsUi) {
            fillOpinionsNewsInfo();
        } else {
            fillClassicNewsInfo();
        }
        bylineAuthorView.fillView(mNews, mSection, showOpinionsUi);
    }

    private void fillClassicNewsInfo() {
        mNewsTitle.setTitle(mNews.smallHeadline != null ? mNews.smallHeadline : null);

        // The section the user came from gives the title background color; the news item's own
        // color is used when there is no section.
        mNewsTitle.setBgColor(mSection != null ? mSection.getColor() : mNews.sectionColor);

        final Section section = AppHelper.getSectionById(mNews.relatedSectionId);

        // Strapline fallback chain: the item's strapline, then the related section's name, then
        // nothing.
        final String newsStrapline;
        if (!TextUtils.isEmpty(mNews.strapLine)) {
            newsStrapline = mNews.strapLine;
        } else if (section != null) {
            newsStrapline = section.name;
        } else {
            newsStrapline = null;
        }

        if (!TextUtils.isEmpty(newsStrapline)) {
            mNewsStrapline.setTitle(newsStrapline);
            mNewsStrapline.setVisibility(View.VISIBLE);
            mNewsStrapline.setTitleColor(mNews.sectionColor);
        } else {
            // INVISIBLE, unlike GONE, keeps the strapline's space, so the title does not shift up
            // when there is no strapline.
            mNewsStrapline.setVisibility(View.INVISIBLE);
        }

    }

    private void fillOpinionsNewsInfo() {
        // Trims the headline so stray whitespace does not add lines to the title, whose height
        // later sets the body margin.
        opinionsTitle.setText(mNews.smallHeadline != null ? mNews.smallHeadline.trim() : mNews.smallHeadline);

        // Only the first author is shown. An empty list gives no name, but the list itself must
        // not be null.
        final Author author = mNews.authors.isEmpty() ? null : mNews.authors.get(0);
        final Section section = AppHelper.getSectionById(mNews.relatedSectionId);
        int color;
        // Color precedence: the current section if it is an opinions section, then the related
        // section, then the news item's color.
        if (mSection != null && fromOpinionsSection) {
            color = mSection.getColor();
        } else if (section != null) {
            color = section.getColor();
        } else {
            color = mNews.sectionColor;
        }

        if (author != null) {
            // First and last name go on separate lines of the author block.
            opinionsAuthorNameView.setText(String.format("%s\n%s", author.first_name, author.last_name));
        } else {
            opinionsAuthorNameView.setText(null);
        }
        opinionsTitle.setTextColor(color);
        opinionsAuthorNameView.setTextColor(color);
        // Alpha 128 of 255 gives the author background about half opacity over the same color as
        // the text.
        opinionsBottomBackgroundView.setBackgroundColor(ColorUtils.setAlphaComponent(color, 128));

        loadOpinionsAuthorImage(section);
    }

    /**
     * Uses the related section's icon URL as the author picture. resize(0, height) scales to the
     * block height and keeps the aspect ratio. With no section or an empty URL, nothing is loaded
     * and the image view keeps whatever it already shows.
     */
    private void loadOpinionsAuthorImage(final Section section) {
        if (section != null) {
            final String photoUrl = section.sectionMozaicIconUrl;
            final int imageHeightPx = getResources().getDimensionPixelOffset(R.dimen.news_overview_opinions_author_height);

            if (!TextUtils.isEmpty(photoUrl)) {
                // The first request is restricted to the local cache. Only on error is the same
                // URL loaded again with default network behavior.
                Picasso.with(getContext())
                        .load(photoUrl)
                        .networkPolicy(NetworkPolicy.OFFLINE, NetworkPolicy.NO_CACHE)
                        .resize(0, imageHeightPx)
                        .into(opinionsAuthorImageView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(getActivity())
                                        .load(photoUrl)
                                        .resize(0, imageHeightPx)
                                        .into(opinionsAuthorImageView);
                            }
                        });
            }
        }
    }

    @Override
    protected void onNewsDetailsFailedToLoad() {

    }

    /**
     * Measures only while the value is still zero. A spacer that is not laid out yet reports 0, so
     * later scroll or pre-draw calls try again.
     */
    private void initSharePosition() {
        if (sharePosition == 0) {
            sharePosition = mSpaceBetweenImageAndShare.getBottom();
        }
    }

    /**
     * Always re-measures and then reapplies the current scroll, so the share bar jumps straight to
     * the new resting point after the header height changes.
     */
    private void updateSharePosition() {
        sharePosition = mSpaceBetweenImageAndShare.getBottom();
        handleScrollPosition(mScrollView.getScrollY());
    }

    protected void onPlayIconClicked() {
        playVideo();
    }

    protected void onGalleryClicked() {
        openGallery();
    }

    /**
     * Cancels a pending offline toast so it does not stay on screen after the user leaves.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Starts the player only with a connected active network; otherwise it shows an offline toast.
     * mNews.mainVideo is dereferenced, which is safe from the button because the button is made
     * visible only when mainVideo exists.
     */
    private void playVideo() {
        final NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            startActivity(IntentActionHelper.getVideoPlayerActivityIntent(getActivity(), mNews.dfpPath,
                    mNews.mainVideo.brightcoveId, mNews.getShareUrl(getActivity()), mNews, mSection,
                    mNews.mainElement != null ? mNews.mainElement.getTitle() : null));
        } else {
            // Cancels the previous toast first, so repeated taps do not queue several toasts.
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getActivity(), R.string.disable_in_offline, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * Collects the photos to show. When a main element exists, only its gallery is used, even if
     * that gallery is empty; the main photo is used only when there is no main element. Nothing
     * opens when the list ends up empty.
     */
    protected void openGallery() {
        final NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            final ArrayList<Photo> photos = new ArrayList<Photo>();
            if (mNews.mainElement != null) {
                photos.addAll(mNews.mainElement.getGallery());
            } else if (mNews.mainPhoto != null) {
                photos.add(mNews.mainPhoto);
            }
            if (photos.size() > 0) {
                startActivity(IntentActionHelper.getGalleryPhotoActivityIntent(getActivity(), photos, mSection, mNews));
            }
        } else {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getActivity(), R.string.disable_in_offline, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * Calls the listener at once when the view is already at the top. Otherwise it stores the
     * listener and scrolls up, and handleScrollPosition fires it when scrollY reaches 0. Only one
     * listener is held, so a second call before the top is reached replaces the first.
     */
    public void prepareClosingDetails(PreparedListener listener) {
        int scrollY = mScrollView.getScrollY();
        if (scrollY == 0) {
            listener.onPreparedToClose();
        } else {
            mPreparedListener = listener;
            mScrollView.fullScroll(View.FOCUS_UP);
        }
    }

    private void animateNewsDetailsContainer(View view) {
        // This one-shot pre-draw listener removes itself first. It then measures the share
        // position and places the share bar there before the first frame, and returning true lets
        // that frame draw.
        mNewsDetailsContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mNewsDetailsContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                initSharePosition();
                mShareSticky.setTranslationY(sharePosition);
                return true;
            }
        });
        final int authorHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.news_overview_opinions_author_height);

        // Animates from the full author height down to 80 percent of it, for example 200 to 160 px
        // over 400 ms.
        final ValueAnimator heightAnimator = ValueAnimator.ofInt(authorHeight, (int)(authorHeight * OPINIONS_BOTTOM_VIEW_HEIGHT_MULTIPLIER));
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the height into the layout params. setLayoutParams requests a
                // new layout, which triggers the global layout listeners below.
                final int currentHeight = (int) animation.getAnimatedValue();
                final ViewGroup.LayoutParams layoutParams = opinionsBottomViewContainer.getLayoutParams();
                layoutParams.height = currentHeight;
                opinionsBottomViewContainer.setLayoutParams(layoutParams);
            }
        });
        heightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the shrink ends, this listener stays registered. Any later layout pass
                // that moves the spacer's bottom re-measures the share position and repositions
                // the bar.
                mSpaceBetweenImageAndShare.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (sharePosition != mSpaceBetweenImageAndShare.getBottom()) {
                            updateSharePosition();
                        }
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        heightAnimator.setDuration(ANIMATION_DURATION);
        heightAnimator.start();

        // In opinions mode, every layout pass re-measures the share position unconditionally,
        // because the title and author block heights vary.
        if (showOpinionsUi) {
            mSpaceBetweenImageAndShare.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateSharePosition();
                }
            });

            // we don't need to check opinions title height after updating it's height.
            opinionsTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Waits until the title has a real height. It then sets the body container's
                    // top margin to the title's bottom, so the body starts right under the title;
                    // a title ending at 340 px gives a 340 px margin. The listener then removes
                    // itself, so the margin is applied once.
                    if (opinionsTitle.getHeight() != 0) {
                        final ViewGroup.MarginLayoutParams layoutParams =
                                (ViewGroup.MarginLayoutParams) bottomMovableContainer.getLayoutParams();

                        layoutParams.topMargin = opinionsTitle.getBottom();
                        bottomMovableContainer.setLayoutParams(layoutParams);
                        opinionsTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Slides the spacer, the content and the buttons down by mContainerDeltaTop. Each button adds
     * its own height so it ends fully past that offset. The share bar moves from its resting
     * position plus the delta and is made invisible when its animation ends.
     */
    public void hideNewsDetailsContainer() {
        mSpaceBetweenImageAndShare.animate()
                .translationY(mContainerDeltaTop)
                .setDuration(300)
                .start();
        mNewsDetailsContainer.animate()
                .translationY(mContainerDeltaTop)
                .setDuration(300)
                .start();
        mVideoButton.animate()
                .translationY(mContainerDeltaTop + mVideoButton.getHeight())
                .setDuration(200)
                .start();
        mGalleryButton.animate()
                .translationY(mContainerDeltaTop + mGalleryButton.getHeight())
                .setDuration(300)
                .start();
        mShareSticky.animate()
                .translationY(sharePosition + mContainerDeltaTop)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mShareSticky.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * With no image URL, the strapline gets the top margin meant for the layout without an image.
     * When there is an image, it is first read from the local cache and loaded over the network
     * only if that fails.
     */
    @Override
    protected void fillPhotosAndVideos() {
        super.fillPhotosAndVideos();

        final String imageUrl = mNews.getNewsDetailsUrl(getContext());

        if (TextUtils.isEmpty(imageUrl)) {
            final ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) mNewsStrapline.getLayoutParams();

            layoutParams.setMargins(0, getResources().
                    getDimensionPixelSize(R.dimen.fragment_news_details_title_margin_top_without_image), 0, 0);
            mNewsStrapline.setLayoutParams(layoutParams);
        }

        if (mNewsImage != null && !TextUtils.isEmpty(imageUrl)) {
            Picasso.with(getContext())
                    .load(imageUrl)
                    .networkPolicy(NetworkPolicy.OFFLINE, NetworkPolicy.NO_CACHE)
                    .into(mNewsImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Picasso.with(getActivity())
                                    .load(imageUrl)
                                    .into(mNewsImage);
                        }
                    });
        }
    }

    /**
     * Applies the theme color to the divider line, the ad and share strip, the spacer, the root
     * and the two floating buttons. The buttons are null-checked because a layout may lack them.
     */
    protected void setColor(int color) {
        super.setColor(color);

        findViewById(R.id.line).setBackgroundColor(color);
        findViewById(R.id.ad_and_share_container).setBackgroundColor(color);

        mSpaceBetweenImageAndShare.setBackgroundColor(color);

        mRootView.setBackgroundColor(color);

        if (mVideoButton != null) {
            mVideoButton.setBackgroundColor(color);
        }

        if (mGalleryButton != null) {
            mGalleryButton.setBackgroundColor(color);
        }
    }

    /**
     * The two app-specific share buttons are removed when their package is not installed and get a
     * click listener otherwise. Email and generic share are always wired.
     */
    protected void initShare() {
        if (!isFacebookAvalaible()) {
            mShareSticky.findViewById(R.id.share_facebook).setVisibility(View.GONE);
        } else {
            mShareSticky.findViewById(R.id.share_facebook).setOnClickListener(this);
        }

        if (!isTwitterAvalaible()) {
            mShareSticky.findViewById(R.id.share_twitter).setVisibility(View.GONE);
        } else {
            mShareSticky.findViewById(R.id.share_twitter).setOnClickListener(this);
        }

        mShareSticky.findViewById(R.id.share_email).setOnClickListener(this);
        mShareSticky.findViewById(R.id.share_others).setOnClickListener(this);
    }

    /**
     * The HTML is loaded with the app's news base URL, so relative links and resources in the
     * article resolve against it.
     */
    @Override
    protected void onNewsDetailsLoaded(NewsDetails details) {
        final String content = details.getContent(mConnectivityManager, getContext(), mSection);
        final String htmlContent = HtmlHelper.formatHtmlContent(getContext(), content);
        mWebView.loadDataWithBaseURL(InitHelper.getNewsBaseUrl(getContext()), htmlContent, "text/html", "charset=UTF-8", null);
    }

    @Override
    public void onScrollChanged(int scrollY) {
        // scroll percentage is only tracked once the WebView has content
        if (mWebView.getContentHeight() > 0) {
            sendArticleScrollData(scrollY);
        }
        // Measures lazily in case the pre-draw pass saw a zero-height spacer.
        initSharePosition();
        handleScrollPosition(scrollY);
    }

    /**
     * Below sharePosition, the header moves up at half the scroll speed and the share bar sits at
     * sharePosition minus scrollY, so it appears attached to the content. For sharePosition 600
     * and scrollY 200, the header is at -100 and the bar at 400. From 600 onward the bar is pinned
     * at 0.
     */
    private void handleScrollPosition(int scrollY) {
        if (scrollY < sharePosition) {
            topViewContainer.setTranslationY((float) -(scrollY * 0.5));
            // scrollY starting from 0, so sharePosition - scrollY could equal sharePosition
            hideStickyHeader(sharePosition - scrollY);
        } else {
            displayStickyHeader();
        }

        // Delivers a pending close request once the view is back at the top, then clears it so it
        // fires only once.
        if (scrollY == 0 && mPreparedListener != null) {
            mPreparedListener.onPreparedToClose();
            mPreparedListener = null;
        }
    }

    /**
     * Pins the bar at the top and shows the shadow only on the transition into the pinned state.
     */
    private void displayStickyHeader() {
        if (!isShareStickyOnTop) {
            isShareStickyOnTop = true;
            mStickyShadow.setVisibility(View.VISIBLE);
            mShareSticky.setTranslationY(0);
        }
    }

    /**
     * The bar's position is updated on every call, but the shadow is hidden only when leaving the
     * pinned state.
     */
    private void hideStickyHeader(int sharePositionWithScroll) {
        mShareSticky.setTranslationY(sharePositionWithScroll);
        if (isShareStickyOnTop) {
            isShareStickyOnTop = false;
            mStickyShadow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position) {
        super.onPageScrolled(position);
        // Applies the pager's horizontal parallax to the header image.
        Utils.manageParallax(mNewsImage, position);
    }

    /**
     * Clicks are ignored until a news item exists. Every view id not listed, share_others
     * included, falls to the generic share. The host activity must be a NewsDetailsActivity, or
     * the cast throws.
     */
    public void onClick(View v) {
        if (mNews == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.fragment_news_details_video_button:
                onPlayIconClicked();
                break;
            case R.id.fragment_news_details_gallery_button:
                onGalleryClicked();
                break;
            case R.id.share_facebook:
                ((NewsDetailsActivity) getActivity()).shareFacebook();
                break;
            case R.id.share_twitter:
                ((NewsDetailsActivity) getActivity()).shareTwitter();
                break;
            case R.id.share_email:
                ((NewsDetailsActivity) getActivity()).shareEmail();
                break;
            default:
                ((NewsDetailsActivity) getActivity()).shareOthers();
                break;
        }
    }

    /**
     * Handles article links whose path is exactly "/actionar": if a permissionrequest query
     * parameter is present with any value, the permission request is started. Other special links
     * are ignored.
     */
    @Override
    protected void onSpecialUrlHandling(Uri uri) {
        if (uri.getPath().equals("/actionar")) {
            if (uri.getQueryParameter("permissionrequest") != null) {
                AssetBundleHelper.requestPermissions(getActivity());
            }
        }
    }

    /**
     * Callback used by prepareClosingDetails once the article is scrolled back to the top.
     */
    public interface PreparedListener {
        void onPreparedToClose();
    }

    /**
     * Builds the ad unit as the item's ad path plus "/story"; a path of "news/world" gives
     * "news/world/story". This fragment is passed as the callback, and the returned view is kept
     * so onDestroyView can detach it.
     */
    protected void startLoadingAds(NewsDetails details) {
        if (showTopAd) {
            String adUnit = String.format("%s/%s", mNews.dfpPath, "story");
            mBannerAdView = AdHelper.addBannerAdView(getContext().getApplicationContext(), mAdBannerContainer, adUnit, "",
                    details, mSection, "story", this);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the banner from its container before the base class tears down the view
        // hierarchy.
        if (mBannerAdView != null) {
            mAdBannerContainer.removeView(mBannerAdView);
        }
        super.onDestroyView();
    }

    /**
     * The share button is shown only if this package is installed.
     */
    protected boolean isFacebookAvalaible() {
        return PackageManagerHelper.isPackageAvailable(getActivity(), "com.facebook.katana");
    }

    protected boolean isTwitterAvalaible() {
        return PackageManagerHelper.isPackageAvailable(getActivity(), "com.twitter.android");
    }

    /**
     * Reports an impression using the news and section passed in the callback. It does nothing
     * when those are missing or when the fragment has no context.
     */
    @Override
    public void onAdLoaded(String adPosition, News news, Section section, AdSize adSize) {
        if (news != null && getContext() != null) {
            Section parentSection = AppHelper.getSectionById(news.relatedSectionId);
            TrackingHelper.sendAdImpression(getContext(),
                    section != null ? section.name : null,
                    news.title, news.id,
                    "StoryDetail",
                    parentSection != null ? parentSection.name : null,
                    "Direct");
        }
    }

    /**
     * Reports the interaction using this fragment's own news and section rather than the
     * callback's. Width and height are reported as 0 when no ad size is given.
     */
    @Override
    public void onAdOpened(String adPosition, News news, Section section, AdSize adSize) {
        if (mNews != null) {
            Section parentSection = AppHelper.getSectionById(mNews.relatedSectionId);
            TrackingHelper.sendAdInteraction(getContext(),
                    adSize != null ? adSize.getHeight() : 0,
                    mSection != null ? mSection.name : null,
                    mNews.title,
                    adPosition,
                    "StoryDetail",
                    parentSection != null ? parentSection.name : null,
                    "Direct",
                    adSize != null ? adSize.getWidth() : 0);
        }

    }

    @Override
    public void onAdFailedToLoad(String adPosition, News news, Section section, AdSize adSize) {

    }

    /**
     * The readable height is the content child's measured height minus the display height. percent
     * = position / readable * 100, truncated. For example, content 3000 px on a 1000 px screen
     * gives 2000, and scrollY 500 gives 25.
     */
    public void sendArticleScrollData(int position) {
        final int actualScrollViewHeight = mScrollView.getChildAt(0).getMeasuredHeight() - getActivity().getWindowManager().getDefaultDisplay().getHeight();
        final int percent = (int) ((double) position / (double) actualScrollViewHeight * 100);
        final String percentRead = TrackingHelper.getPercentRead(percent);
        // The percentage is mapped to a bucket label, and each non-empty bucket is sent at most
        // once, as recorded in percentagesTracked.
        if (!percentagesTracked.contains(percentRead) && mNews != null && !TextUtils.isEmpty(percentRead)) {
            percentagesTracked.add(percentRead);
            Section parentSection = AppHelper.getSectionById(mNews.relatedSectionId);
            TrackingHelper.sendArticleScroll(getContext(),
                    "Direct",
                    "StoryDetail",
                    mNews.title,
                    mNews.id,
                    mSection != null ? mSection.name : null,
                    percentRead,
                    parentSection != null ? parentSection.name : null,
                    mNews.createdDate,
                    mNews.websiteId,
                    mNews.isBreakingNews,
                    mNews.hasVideo(),
                    mNews.hasGallery(),
                    mNews.hideMainPhoto,
                    mNews.restrictedContent,
                    mNews);
        }
    }
}
