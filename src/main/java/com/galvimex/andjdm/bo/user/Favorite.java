/*
 * Holds one favorite as a news id plus an optional creation-time string, built from a JSON object
 * or rebuilt from a Parcel; CacheHelper.updateFavoriteNewsIds reads both getters to refill the
 * favorite-ids table.
 */
package com.galvimex.andjdm.bo.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Favorite implements Parcelable {

    public static final Parcelable.Creator<Favorite> CREATOR = new Parcelable.Creator<Favorite>() {

        @Override
        public Favorite createFromParcel(Parcel source) {
            return new Favorite(source);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };

    public static final String CREATION_DATE = "creation_date";
    public static final String VALUE = "value";
    public static final String TIME = "time";

    private String newsId;
    private String timeStamp;

    /**
     * optString yields an empty string when "value" is absent; timeStamp stays null unless a
     * creation_date object is present.
     */
    public Favorite(JSONObject favJO) {
        this.newsId = favJO.optString(VALUE);
        JSONObject creationDate = favJO.optJSONObject(CREATION_DATE);
        if (creationDate != null) {
            this.timeStamp = creationDate.optString(TIME);
        }
    }

    /**
     * Reads fields in the order writeToParcel writes them; swapping either side would exchange id
     * and time.
     */
    protected Favorite(Parcel in) {
        newsId = in.readString();
        timeStamp = in.readString();
    }

    public String getNewsId() {
        return newsId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(newsId);
        dest.writeString(timeStamp);
    }
}
