/*
 * Carries a video's title, source, player id and URL. These are read from JSON by the keys below,
 * written to and read from a Parcel in the same order, and written back to JSON under the same
 * keys.
 */
package com.galvimex.andjdm.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Video implements Parcelable {
    public static final String TITLE = "title";
    public static final String SOURCE = "source";
    public static final String BRIGHTCOVE_ID = "brightcove_id";
    public static final String VIDEO_URL = "video";

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public final String title;
    public final String source;
    public final String brightcoveId;
    public final String videoUrl;

    /**
     * Missing keys become empty strings through optString; the context argument is not used.
     */
    public Video(JSONObject object, final Context context) {
        this.title = object.optString(TITLE);
        this.source = object.optString(SOURCE);
        this.brightcoveId = object.optString(BRIGHTCOVE_ID);
        this.videoUrl = object.optString(VIDEO_URL);
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; changing only one side would
     * swap field values.
     */
    public Video(Parcel in) {
        title = in.readString();
        source = in.readString();
        brightcoveId = in.readString();
        videoUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(source);
        dest.writeString(brightcoveId);
        dest.writeString(videoUrl);
    }

    private static final String LOG_TAG = "Video";
    /**
     * Produces the same keys the JSON constructor reads, so its output can rebuild a Video with
     * the same values. A JSONException is only logged, and the partly filled object is returned.
     */
    public JSONObject toJson() {
        JSONObject rootJsonObj = new JSONObject();
        try {
            rootJsonObj.put(TITLE, title)
                    .put(SOURCE, source)
                    .put(BRIGHTCOVE_ID, brightcoveId)
                    .put(VIDEO_URL, videoUrl);
        } catch (JSONException ex) {
            Log.e(LOG_TAG, "JSONException", ex);
        }
        return rootJsonObj;
    }
}
