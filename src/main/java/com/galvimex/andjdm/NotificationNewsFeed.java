/*
 * Parses a push message's JSON text into four string fields (notification text, reference number,
 * relative URL and section id) and carries them between components as a Parcelable. The parcel
 * constructor and writeToParcel read and write the fields in the same order, and that order must
 * stay matched.
 */
package com.galvimex.andjdm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationNewsFeed implements Parcelable {

    private static final String NOTIFICATION = "notification";
    private static final String REFERENCE_NO = "referenceNo";
    private static final String RELATIVE_URL = "relativeUrl";
    private static final String SECTION_ID = "primarySectionid";

    private String notification;
    private String referenceNo;
    private String relativeUrl;
    private String sectionId;

    public NotificationNewsFeed(final String json) {

        try {
            // If the text is not valid JSON, the exception is swallowed and all four fields stay
            // null, which isEmptyFeed then reports as empty.
            JSONObject object = new JSONObject(json);

            notification = DataUtil.manageString(object, NOTIFICATION);
            referenceNo = DataUtil.manageString(object, REFERENCE_NO);
            relativeUrl = DataUtil.manageString(object, RELATIVE_URL);
            sectionId = DataUtil.manageString(object, SECTION_ID);

        } catch (JSONException e) {
            // ignore
        }
    }

    protected NotificationNewsFeed(Parcel in) {
        // Reads the strings in the exact order writeToParcel wrote them; reordering either side
        // would swap field values.
        notification = in.readString();
        referenceNo = in.readString();
        relativeUrl = in.readString();
        sectionId = in.readString();
    }

    public boolean isEmptyFeed() {
        // True only when all four fields are null or empty, so a feed carrying just a section id,
        // for example, is not empty.
        return TextUtils.isEmpty(getNotification()) && TextUtils.isEmpty(getReferenceNo()) && TextUtils.isEmpty(getRelativeUrl()) && TextUtils.isEmpty(getSectionId());
    }

    public String getNotification() {
        return notification;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public String getSectionId() {
        return sectionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notification);
        dest.writeString(referenceNo);
        dest.writeString(relativeUrl);
        dest.writeString(sectionId);
    }

    /**
     * The system uses this to rebuild instances from a Parcel, for example from an Intent extra.
     */
    public static final Creator<NotificationNewsFeed> CREATOR = new Creator<NotificationNewsFeed>() {
        @Override
        public NotificationNewsFeed createFromParcel(Parcel in) {
            return new NotificationNewsFeed(in);
        }

        @Override
        public NotificationNewsFeed[] newArray(int size) {
            return new NotificationNewsFeed[size];
        }
    };
}
