/*
 * Plays one video in an embedded Brightcove player with a Google IMA preroll ad, and reports
 * viewing events to the tracking helpers. The factory packs the ad unit, video id, share URL,
 * article, section and title into arguments, and onViewCreated reads them back after wiring up the
 * player views. That method registers the IMA listeners before it adds any video, then attaches
 * the progress, completion and loading listeners. When the player asks for ads, the fragment
 * builds an ad tag URL from those stored values plus custom parameters describing the current
 * video. A VideoViewDelegate handles full screen, using a supplier that reports whether content or
 * an ad is playing, and it follows the fragment's pause, resume and destroy calls.
 */
package com.galvimex.andjdm.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.brightcove.ima.GoogleIMAComponent;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveVideoView;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NetcoBrightcoveFragment;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.TagStreamingHelper;
import com.galvimex.andjdm.helpers.TrackingHelper;
import com.galvimex.andjdm.helpers.VideoViewDelegate;
import com.galvimex.andjdm.videoplayer.CustomBrightcoveVideoView;
import com.galvimex.andjdm.videoplayer.CustomMediaController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class VideoPlayerFragment extends NetcoBrightcoveFragment {
    /**
     * Fixed value substituted into the preroll ad tag URL format when adsRequestForVideo builds
     * the request.
     */
    private static final String PREROLL_CMSID = "514";
    private static final String TAG_AD = "VideoPlayerFragmentAd";
    protected String mVideoId;
    protected String mVideoUrl;
    /**
     * Holds the percentage labels the progress listener has already reported. Progress events
     * arrive many times, but this set makes each label go out once per fragment instance; nothing
     * here clears it.
     */
    protected Set<String/*percents*/> percentagesTracked = new HashSet<>();
    private CustomBrightcoveVideoView customBrightcoveVideoView;
    private GoogleIMAComponent googleIMAComponent;
    private MediaController mediaController;
    private EventEmitter eventEmitter;
    private Section section;
    private News mNews;
    private String videoTitle;

    private VideoViewDelegate mDelegate;
    private TagStreamingHelper tagStreamingHelper;
    private String mAdUnitId;
    private View mPlayerContainer;
    private String mShareUrl;

    /**
     * onViewCreated reads the arguments back under these same keys. When the video id is null it
     * falls back to a "video_url" argument, which this factory does not set.
     */
    public static VideoPlayerFragment newInstance(String adUnitId, String videoId, String shareUrl,
                                                  News news, Section section, String videoTitle) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putString("ad_unit_id", adUnitId);
        args.putString("video_id", videoId);
        args.putString("shareUrl", shareUrl);
        args.putParcelable("news", news);
        args.putParcelable("section", section);
        args.putString("video_title", videoTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // brightcoveVideoView is a field inherited from the base fragment, and it is assigned here
        // before the base onViewCreated runs.
        customBrightcoveVideoView = (CustomBrightcoveVideoView) view.findViewById(R.id.brightcove_video_view);
        brightcoveVideoView = customBrightcoveVideoView.getBrightcoveVideoView();
        super.onViewCreated(view, savedInstanceState);
        mPlayerContainer = findViewById(R.id.playerContainer);
        mediaController = customBrightcoveVideoView.getMediaController();
        brightcoveVideoView.setMediaController(mediaController);

        // setupGoogleIMA registers on eventEmitter, so the emitter must be assigned before that
        // call. tagStreamingHelper must also exist before addEventEmitters registers it as a
        // listener.
        eventEmitter = brightcoveVideoView.getEventEmitter();
        tagStreamingHelper = new TagStreamingHelper(getContext());
        // The IMA listeners and component are set up before either branch below adds a video, so
        // they are in place when the player handles that video.
        setupGoogleIMA();
        if (getArguments() != null) {
            mAdUnitId = getArguments().getString("ad_unit_id");
            mVideoId = getArguments().getString("video_id");
            videoTitle = getArguments().getString("video_title");
            mShareUrl = getArguments().getString("shareUrl");
            mNews = getArguments().getParcelable("news");
            section = getArguments().getParcelable("section");
            if (tagStreamingHelper != null) {
                tagStreamingHelper.setArticle(mNews);
            }
            // A non-null id takes the catalog path even when it is empty. setVideoId ignores an
            // empty id, so in that case no video is added.
            if (mVideoId != null) {
                setVideoId(mVideoId);
            } else {
                mVideoUrl = getArguments().getString("video_url");
                setVideoURL(mVideoUrl);
            }
        }

        mediaController.show();

        // Returning false leaves the touch unconsumed, so the view's normal touch handling still
        // runs after the click is tracked.
        brightcoveVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                trackVideoClicked();
                return false;
            }
        });
        addEventEmitters(brightcoveVideoView);

        // These views belong to the hosting activity, not to this fragment's layout; the delegate
        // receives them so it can rearrange them for full screen.
        final ViewGroup rootLayout = (ViewGroup) getActivity().findViewById(R.id.root_layout);
        final View mainContent = getActivity().findViewById(R.id.main_content);

        // mDelegate is read only when the toggle fires, so assigning it a few lines below in this
        // same method is enough.
        customBrightcoveVideoView.setOnFullScreenToggledListener(new CustomMediaController.OnFullScreenToggledListener() {
            @Override
            public void onFullScreenToggled() {
                mDelegate.toggleFullScreen();
            }
        });

        mDelegate = new VideoViewDelegate(getActivity(),
                rootLayout,
                mainContent,
                new VideoViewDelegate.VideoViewSupplier() {
                    // The supplier returns the IMA component only while an ad is playing. It
                    // returns the video view while either the content or an ad is playing. It
                    // returns null otherwise, which lets the delegate tell what is active.
                    @Override
                    public GoogleIMAComponent getGoogleIMAComponent() {
                        return googleIMAComponent.getVideoAdPlayer().isPlaying() ? googleIMAComponent : null;
                    }

                    @Override
                    public CustomBrightcoveVideoView getVideoView() {
                        return customBrightcoveVideoView.isPlaying() ||
                                googleIMAComponent.getVideoAdPlayer().isPlaying() ? customBrightcoveVideoView : null;
                    }
                });
        mDelegate.onCreate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad is paused and resumed along with the fragment. The null checks cover lifecycle
        // calls that arrive before onViewCreated has set up IMA and the delegate.
        if (googleIMAComponent != null && googleIMAComponent.getVideoAdPlayer() != null) {
            googleIMAComponent.getVideoAdPlayer().pauseAd();
        }
        if (mDelegate != null) {
            mDelegate.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (googleIMAComponent != null && googleIMAComponent.getVideoAdPlayer() != null) {
            googleIMAComponent.getVideoAdPlayer().resumeAd();
        }
        if (mDelegate != null) {
            mDelegate.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the streaming tag helper to stop once the player view is torn down.
        if (tagStreamingHelper != null) {
            tagStreamingHelper.setStopEvent();
        }
        if (mDelegate != null) {
            mDelegate.onDestroy();
        }
    }

    /**
     * Subclasses may override this to inflate another layout. That layout must still contain
     * brightcove_video_view and playerContainer, because onViewCreated looks both up.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_video_player;
    }

    /**
     * Both data service callbacks are required by the base class, and this fragment takes no
     * action on either.
     */
    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle data) {
    }

    /**
     * Looks up the video asynchronously through the Brightcove Catalog, using client values from
     * string resources. A null or empty id does nothing, and a lookup failure is only logged.
     */
    public void setVideoId(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            final String id = videoId;
            final String clientId = getString(R.string.brightcove_playback_client_api);
            final String clientSecret = getString(R.string.brightcove_playback_client_secret);

            Catalog catalog = new Catalog(brightcoveVideoView.getEventEmitter(), clientId, clientSecret);
            catalog.findVideoByID(videoId, new VideoListener() {
                @Override
                public void onVideo(Video video) {
                    // Inserting at 0 and then removing index 1 replaces a single earlier video.
                    // For example, [old] becomes [new, old] and then [new].
                    brightcoveVideoView.add(0, video);
                    // keeps only the newly added video in the list
                    if (brightcoveVideoView.getList().size() > 1) {
                        brightcoveVideoView.remove(1);
                    }
                    Log.d("VideoPlayerFragment", "Added video with id = " + id);

                    if (tagStreamingHelper != null) {
                        tagStreamingHelper.setVideo(video);
                    }
                }

                @Override
                public void onError(String error) {
                    Log.e("VideoPlayerFragment", error);
                }
            });
        }
    }

    /**
     * Adds a video straight from its URL with no catalog lookup; a null URL adds nothing.
     */
    private void setVideoURL(String videoUrl) {
        if (videoUrl != null) {
            brightcoveVideoView.add(Video.createVideo(videoUrl));
            Log.d("VideoPlayerFragment", "Added video with url = " + videoUrl);
        }
    }

    private void setupGoogleIMA() {
        // Each time a source is set, a preroll cue point is added for it.
        eventEmitter.on("didSetSource", new EventListener() {
            @Override
            public void processEvent(Event e) {
                setupCuePoints((Source) e.properties.get("source"));
            }
        });
        final ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
        eventEmitter.on("didFailToPlayAd", new EventListener() {
            @Override
            public void processEvent(Event event) {
                Log.v(TAG_AD, event.getType());
            }
        });

        // Answers the IMA component's request for ads. It builds a display container tied to the
        // IMA ad player and the video view. It adds one companion slot sized to the ad container
        // as it is measured right now, which is 0x0 if that container is not yet laid out. It then
        // puts the request list on the event and responds, which lets the component proceed.
        eventEmitter.on("adsRequestForVideo", new EventListener() {
            @Override
            public void processEvent(Event event) {
                AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
                adDisplayContainer.setPlayer(googleIMAComponent.getVideoAdPlayer());
                adDisplayContainer.setAdContainer(brightcoveVideoView);

                List<CompanionAdSlot> companionAdSlotList = new ArrayList<>();
                CompanionAdSlot adSlot = sdkFactory.createCompanionAdSlot();
                ViewGroup adContainer = customBrightcoveVideoView.getAdContainer();
                adSlot.setContainer(adContainer);
                adSlot.setSize(adContainer.getWidth(), adContainer.getHeight());
                companionAdSlotList.add(adSlot);
                adDisplayContainer.setCompanionSlots(companionAdSlotList);

                // Current time in milliseconds, so this value differs on every request.
                String ranom = String.valueOf(new Date().getTime());
                // The format arguments fill the resource string in order: ad unit, share URL,
                // video id, timestamp, PREROLL_CMSID, and the video id again. The encoded custom
                // parameters are appended afterwards.
                String adTagUrl = getResources().getString(R.string.__ads_preroll_url, mAdUnitId,
                        mShareUrl, mVideoId, ranom, PREROLL_CMSID, mVideoId)
                        + createCustParams();

                List<AdsRequest> adsRequestList = new ArrayList<>();
                AdsRequest adsRequest = sdkFactory.createAdsRequest();
                adsRequest.setAdTagUrl(adTagUrl);
                adsRequest.setAdDisplayContainer(adDisplayContainer);
                adsRequestList.add(adsRequest);

                event.properties.put("adsRequests", adsRequestList);
                eventEmitter.respond(event);
            }
        });

        googleIMAComponent = new GoogleIMAComponent(brightcoveVideoView, eventEmitter);
    }

    /**
     * Builds the cust_params fragment from the current video's duration, the view's Android id,
     * the video's id and its duration bucket. The whole key=value string is URL-encoded, so its &
     * and = stay inside the single cust_params value. For example, a 45000 ms video yields
     * "video_duration=45000&...&duration_cat=2" before encoding. Returns "" when there is no video
     * view.
     */
    private String createCustParams() {
        if (brightcoveVideoView != null) {
            return "&cust_params=" + getUTFEncodeStringForRequest(
                    String.format(Locale.getDefault(),
                            "video_duration=%s&plID=%s&ttID=%s&cue=pre&duration_cat=%s",
                            brightcoveVideoView.getCurrentVideo().getDuration(),
                            brightcoveVideoView.getId(),
                            brightcoveVideoView.getCurrentVideo().getId(),
                            getDurationType(brightcoveVideoView.getCurrentVideo().getDuration())));
        }
        return "";
    }

    /**
     * Form-encodes the text; for example, "a=1&b 2" becomes "a%3D1%26b+2".
     */
    public static String getUTFEncodeStringForRequest(String string) {
        try {
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            // definitely supported UTF-8
            return string;
        }
    }

    /**
     * Converts milliseconds to whole seconds, truncating, and then picks a bucket: under 30 s
     * gives 1, 30 to 59 gives 2, 60 to 119 gives 3, 120 to 299 gives 4, 300 to 599 gives 5, and
     * anything longer gives 6. For example, 59999 ms becomes 59 s, which is bucket 2; negative
     * values land in 1.
     */
    private int getDurationType(int videoDuration) {
        videoDuration /= 1000;
        if (videoDuration < 30) {
            return 1;
        }
        if ((videoDuration >= 30) && (videoDuration < 60)) {
            return 2;
        }
        if ((videoDuration >= 60) && (videoDuration < 120)) {
            return 3;
        }
        if ((videoDuration >= 120) && (videoDuration < 300)) {
            return 4;
        }
        if ((videoDuration >= 300) && (videoDuration < 600)) {
            return 5;
        }
        return 6;
    }

    /**
     * The source argument is ignored. Every call emits one BEFORE cue point of type "ad" with
     * empty properties, which marks an ad position ahead of the content.
     */
    private void setupCuePoints(Source source) {
        final HashMap<String, Object> properties = new HashMap<>();
        final Map<String, Object> eventMap = new HashMap<>();
        CuePoint cuePoint = new CuePoint(CuePoint.PositionType.BEFORE, "ad", properties);
        eventMap.put("cue_point", cuePoint);
        eventEmitter.emit("setCuePoint", eventMap);
    }

    /**
     * A click is reported only for videos tied to an article. The section name comes from the
     * article's related section and is null when no match is found.
     */
    public void trackVideoClicked() {
        if (mNews != null) {
            final Section s = AppHelper.getSectionById(mNews.relatedSectionId);
            TrackingHelper.sendClickOnVideo(getContext(),
                    "Direct", "StoryDetail", mNews.title, mNews.id, "",
                    s != null ? s.name : null, videoTitle);
        }
    }

    public void addEventEmitters(BrightcoveVideoView videoView) {
        videoView.getEventEmitter().on("progress", new EventListener() {
            @Override
            public void processEvent(final Event event) {
                // A duration of zero or less means it is not yet known, so the event is skipped,
                // which also avoids dividing by zero.
                final int duration = brightcoveVideoView.getDuration();
                if (duration <= 0) {
                    return;
                }
                // Integer percent of the position. For example, 15000 of 60000 ms gives 25, and
                // getPercentRead turns that into a label; an empty label is not reported.
                final int percentPlayed = brightcoveVideoView.getCurrentPosition() * 100 / duration;
                final String percentRead = TrackingHelper.getPercentRead(percentPlayed);
                if (!percentagesTracked.contains(percentRead) && mNews != null && !TextUtils.isEmpty(percentRead)) {
                    percentagesTracked.add(percentRead);
                    final Section s = AppHelper.getSectionById(mNews.relatedSectionId);
                    // Two section names are sent: the section passed in the arguments, and the
                    // article's related section looked up by id.
                    TrackingHelper.sendVideoProgress(getContext(), percentRead,
                            "Direct", "StoryDetail", mNews.title,
                            mNews.id, section != null ? section.name : null, s != null ? s.name : null, videoTitle);
                }
            }
        });

        // Sends "100pct" on every completion, independent of the labels recorded in
        // percentagesTracked.
        videoView.getEventEmitter().on("completed", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (mNews != null) {
                    final Section s = AppHelper.getSectionById(mNews.relatedSectionId);
                    TrackingHelper.sendVideoProgress(getContext(), "100pct",
                            "Direct", "StoryDetail", mNews.title,
                            mNews.id, section != null ? section.name : null, s != null ? s.name : null, videoTitle);
                }
            }
        });

        // Rewinds to the start after completion so the video is ready to play again.
        videoView.getEventEmitter().on("completed", new EventListener() {
            @Override
            public void processEvent(Event event) {
                brightcoveVideoView.seekTo(0);
            }
        });

        // Drives the loading spinner and the ad flag from every event. The spinner turns on at
        // play and when an ad completes, while content is about to resume. It turns off at didPlay
        // and while an ad starts or progresses.
        videoView.getEventEmitter().on("*", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (TextUtils.equals(event.getType(), "play")) {
                    customBrightcoveVideoView.showLoading(true);
                } else if (TextUtils.equals(event.getType(), "didPlay")) {
                    customBrightcoveVideoView.showLoading(false);
                } else if (TextUtils.equals(event.getType(), "adCompleted")) {
                    customBrightcoveVideoView.showLoading(true);
                    customBrightcoveVideoView.setAdPlaying(false);
                } else if (TextUtils.equals(event.getType(), "adStarted") ||
                        TextUtils.equals(event.getType(), "adProgress")) {
                    customBrightcoveVideoView.showLoading(false);
                    customBrightcoveVideoView.setAdPlaying(true);
                }
                Log.d("BrightcoveVideo", "event type = " + event.getType());
            }
        });

        // The streaming tag helper is itself an event listener and receives every player event.
        videoView.getEventEmitter().on("*", tagStreamingHelper);
    }

    /**
     * In full screen this leaves full screen and returns true, meaning the back press is consumed.
     * Otherwise it returns false so the caller handles back.
     */
    public boolean handleBackPress() {
        if (brightcoveVideoView != null && mDelegate != null && brightcoveVideoView.isFullScreen()) {
            mDelegate.toggleFullScreen();
            return true;
        }
        return false;
    }
}
