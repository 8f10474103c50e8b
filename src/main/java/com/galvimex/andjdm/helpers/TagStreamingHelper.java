/*
 * Feeds video player events into a streaming analytics tag, labelled with the article supplied
 * through setArticle. processEvent does nothing until an article is set. After that it records the
 * latest playhead in whole seconds and acts by event type: it opens a new playback session,
 * attaches content or ad metadata built by getVideoMap, and reports play, pause and end with
 * positions turned back into milliseconds. The isPlay and isSeeking flags carry state between
 * events, so a run of seeks is reported as one pause and, only if playback was running, one
 * resume. setStopEvent lets outside code end the current playback.
 */
package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.util.Log;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Video;
import com.comscore.streaming.StreamingAnalytics;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.News;

import java.util.HashMap;

/*
 * TagStreaming Analytics Helper
 */

public class TagStreamingHelper implements EventListener
{
    private static final String              TAG             = "TagStreamingHelper";

    /**
     * Application context kept by the constructor and read by getVideoMap for the c2 and c3
     * resource strings.
     */
    private Context                          mContext;

    /**
     * Replaced on every didSetVideo, so each video gets its own tag and playback session; the
     * constructor's instance covers calls made before the first video is set.
     */
    private StreamingAnalytics               mStreamingTag;
    private News                             mArticle;
    private Video                            mVideo;
    /**
     * Starts true, so a seek before any pause counts as happening during playback; pause and play
     * events set it, and the seek cases read it.
     */
    private boolean                          isPlay          = true;
    private boolean                          isNewVideo      = false;
    /**
     * True from the first seekTo until didSeekTo, so repeated seekTo events in one seek send only
     * one pause.
     */
    private boolean                          isSeeking       = false;
    /**
     * Whole seconds; stays -1 until an event carries a playhead position.
     */
    private int                              mCurrentSecondOfVideo = -1;
    
    private static final String              PLAY_HEAD_POSITION = "playheadPosition";
    private static final String              DID_START_AD    = "didStartAd";
    private static final String              DID_COMPLETE_AD = "didCompleteAd";
    private static final String              DID_PAUSE_AD    = "didPauseAd";
    private static final String              DID_RESUME_AD   = "didResumeAd";
    /**
     * Value sent for every label that has no data.
     */
    private static final String              NULL            = "*null";
    private static final String              BRAND_NAME      = "J5";
    
    private static final String              CS_BRAND_NAME            = "ns_st_pu"; // brand name
    private static final String              CS_TMS                   = "ns_st_ti"; // tms
    private static final String              CS_PROGRAM_TITLE         = "ns_st_pr"; // program title
    private static final String              CS_ID                    = "ns_st_ci"; // content id
    private static final String              CS_CLASSIFICATION_TYPE   = "ns_st_ct"; // classification type
    private static final String              CS_GENRE                 = "ns_st_ge"; // genre
    private static final String              CS_ADS                   = "ns_st_ad"; // ads
    private static final String              CS_TOTAL_PAGES           = "ns_st_tp"; // total pages
    private static final String              CS_LENGTH                = "ns_st_cl"; // length
    private static final String              CS_COMPLETE_EPISODE      = "ns_st_ce"; // complete episode
    private static final String              CS_PAGE_NUMBER           = "ns_st_pn"; // page number
    private static final String              CS_C2                    = "c2"; // client id
    private static final String              CS_C3                    = "c3"; // c3 id
    private static final String              CS_C4                    = "c4"; // station name
    private static final String              CS_STATION_TITLE         = "ns_st_st"; // station title
    private static final String              CS_C6                    = "c6"; // c6
    private static final String              CS_TV_AIRDATE            = "ns_st_tdt"; // tv date
    private static final String              CS_AD_LOAD_FLAG          = "ns_st_ia"; // ad load flag
    private static final String              CS_DIGITAL_AIR_DATA      = "ns_st_ddt"; // digital air date
    /**
     * Constructor
     *
     * @param context
     */
    public TagStreamingHelper(Context context)
    {
        // Keeps the application context rather than the one passed in, so the helper does not hold
        // on to an Activity.
        mContext = context.getApplicationContext();
        createNewStreamingTag();
    }

    private void createNewStreamingTag()
    {
        mStreamingTag = new StreamingAnalytics();
    }
    
    @Override
    public void processEvent(Event event)
    {
        if(mArticle == null) return;
        
        if(event.properties.containsKey(PLAY_HEAD_POSITION)) {
            // Integer division drops the sub-second part: a playhead of 12,345 ms is stored as 12
            // and later reported as 12,000 ms.
            mCurrentSecondOfVideo = event.getIntegerProperty(PLAY_HEAD_POSITION) / 1000;
        }
        
        switch (event.getType()) {
            case "didSetVideo":
            {
                createNewStreamingTag(); // create new Tag whenever new video.
                // The later setAsset calls for content and ads write to the session opened here.
                mStreamingTag.createPlaybackSession();
                Log.d(TAG, "SET Video createPlaybackSession");
                break;
            }
            case "didPlay":
            {
                // A zero playhead marks the start of the video, the only point where content
                // metadata is attached; any other position, such as a resume at 30 s, is reported
                // as play from 30,000 ms.
                if(mCurrentSecondOfVideo == 0)
                {
                    int videoDuration = getVideoDurationFromEvent(event);
                    mStreamingTag.getPlaybackSession().setAsset(getVideoMap(mArticle, false, videoDuration));
                    mStreamingTag.notifyPlay();
                    Log.d(TAG, "DID PLAY notifyPlay");
                }
                else
                {
                    mStreamingTag.notifyPlay(toMillis(mCurrentSecondOfVideo));
                    Log.d(TAG, "DID PLAY notifyPlay("+ toMillis(mCurrentSecondOfVideo) +")");
                }
                break;
            }
            case "pause":
            {
                isPlay = false;
                mStreamingTag.notifyPause(toMillis(mCurrentSecondOfVideo));
                Log.d(TAG, "PAUSE. value: " + toMillis(mCurrentSecondOfVideo));
                break;
            }
            case "play":
            {
                // Only records state; the play itself is reported on didPlay.
                isPlay = true;
                break;
            }
            case "completed":
            {
                mStreamingTag.notifyEnd();
                Log.d(TAG, "COMPLETED notifyEnd");
                break;
            }
            case "adStarted":
            {
                int adDuration = getAdDurationFromEvent(event);
                // Ad metadata replaces the content asset in the same session, with the ad length
                // in milliseconds and isAd choosing the ad classification and pre-roll values.
                mStreamingTag.getPlaybackSession().setAsset(getVideoMap(mArticle, true, adDuration));
                mStreamingTag.notifyPlay();
                Log.d(TAG, "AD_STARTED");
                break;
            }
            case "adCompleted":
            {
                mStreamingTag.notifyEnd();
                Log.d(TAG, "AD_COMPLETED");
                break;
            }
            case "adPaused":
            {
                // Ad pause and resume send no position, unlike the content pause.
                mStreamingTag.notifyPause();
                Log.d(TAG, "DID_PAUSE_AD");
                break;
            }
            case "adResumed":
            {
                mStreamingTag.notifyPlay();
                Log.d(TAG, "DID_RESUME_AD");
                break;
            }
            case "didSeekTo":
            {
                // Ends the seek run; a resume at the new position is reported only if the user had
                // not paused.
                isSeeking = false;
                if(isPlay) {
                    mStreamingTag.notifyPlay(toMillis(mCurrentSecondOfVideo));
                    Log.d(TAG, "notifyPlay value: " + toMillis(mCurrentSecondOfVideo));
                }
                break;
            }
            case "seekTo":
            {
                // The pause uses the latest cached playhead and is sent only for the first seekTo
                // while playing.
                if(isPlay && (!isSeeking)) {
                    mStreamingTag.notifyPause(toMillis(mCurrentSecondOfVideo));
                    Log.d(TAG, "notifyPause value: " + toMillis(mCurrentSecondOfVideo));
                }
                isSeeking = true;
                break;
            }
        }
    }
    
    public void setStopEvent() {
        // Ends playback on the current tag from outside the player event flow, without the article
        // check that processEvent makes.
        mStreamingTag.notifyEnd();
        Log.d(TAG, "STOP EVENT notifyEnd");
    }
    
    public void setArticle(News article) {
        mArticle = article;
    }
    public void setVideo(Video video) {
        mVideo = video;
    }
    
    /*
     * Get Video Duration from Event
     */
    private int getVideoDurationFromEvent(Event event)
    {
        // Stays -1 when duration is missing or is not an Integer, because the unboxing or cast
        // exception is caught; getVideoMap then sends "-1" as the length.
        int videoDuration = -1;
        try {
            videoDuration = (Integer)event.properties.get("duration");
        } catch (Exception e) {}
        return videoDuration;
    }
    
    /*
     * Get Ad Duration from Event
     */
    private int getAdDurationFromEvent(Event event)
    {
        try {
            AdEvent adEvent = (AdEvent) event.properties.get("adEvent");
            // The ad duration is a double in seconds and is turned into whole milliseconds: 15.5
            // becomes 15,500, and fractions of a millisecond are cut off.
            double duration = adEvent.getAd().getDuration();
            return (int)(duration * 1000);
        } catch (Exception e) {
            // A missing adEvent or ad ends here through the caught exception and gives -1.
            return -1;
        }
    }

    /*
     * Set Video Data to Tag
     */
    private HashMap<String, String> getVideoMap(News mainData, boolean isAd, int duration)
    {
        Log.d(TAG, "duration = " + duration + " isAd = " + isAd);
        // A new map is built on each call, so content and ad assets never share entries.
        HashMap<String, String>  videoMap = new HashMap<>();
        // Content id and title fall back to the NULL marker when the article has no main element
        // or main video.
        videoMap.put(CS_ID, mainData.mainElement != null ? mainData.mainElement.getBrightcoveId() : NULL);
        // Duration in milliseconds as decimal text, e.g. "15500", or "-1" when unknown.
        videoMap.put(CS_LENGTH, String.valueOf(duration));
        videoMap.put(CS_PROGRAM_TITLE, mainData.mainVideo != null ? mainData.mainVideo.title : NULL);
        videoMap.put(CS_BRAND_NAME, BRAND_NAME);
        videoMap.put(CS_GENRE, "News");
        videoMap.put(CS_PAGE_NUMBER, "1");
        videoMap.put(CS_TOTAL_PAGES, "1");
        videoMap.put(CS_COMPLETE_EPISODE, "1");
        videoMap.put(CS_COMPLETE_EPISODE, "1");
        videoMap.put(CS_STATION_TITLE, NULL);
        // The client and c3 values come from string resources, which is why the context is stored.
        videoMap.put(CS_C2, mContext.getString(R.string.comscore_client_id));
        videoMap.put(CS_C3, mContext.getString(R.string.com_score_c3));
        videoMap.put(CS_C4, NULL);
        videoMap.put(CS_C6, NULL);
        videoMap.put(CS_TMS, NULL);
        
        // Only the classification and ads labels differ between ad and content assets.
        videoMap.put(CS_CLASSIFICATION_TYPE, isAd ? "va11" : "vc11");
        videoMap.put(CS_ADS, isAd ? "pre-roll" : "0");
        videoMap.put(CS_AD_LOAD_FLAG, NULL); // Ad Load Flag
        videoMap.put(CS_DIGITAL_AIR_DATA, NULL); // Digital Air Date
        videoMap.put(CS_TV_AIRDATE, NULL); // Tv Air Date
        return videoMap;
    }
    
    /**
     * Whole seconds back to milliseconds, e.g. 12 gives 12000.
     */
    private long toMillis(int val) { return val * 1000;}
}
