/*
 * Turns a push payload in JSON into an object that can be carried across Android components. The
 * constructor takes sound, alert, xid, badge and type from the nested "aps" object and keeps the
 * whole payload as a string. Parcelable support lets it travel inside a Bundle, as
 * getNotificationDetailsBundle does under the ALERT key. The parcel constructor must read fields
 * in exactly the order writeToParcel writes them.
 */
package com.galvimex.andpush;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PushAlert implements Parcelable {

	private static final String BADGE = "badge";
	private static final String ALERT = "alert";
	private static final String APS = "aps";
	private static final String SOUND = "sound";
	private static final String XID = "xid";
	private static final String TYPE = "type";
	
    public final String json;
    public final String sound;
    public final String alert;
    public final String xid;
	public final int badge;
	public final String type;


	public PushAlert(final JSONObject json) {

		// optJSONObject gives null when "aps" is absent or not an object, so every field falls
		// back: strings to "" and badge to -1. With "aps" present but "badge" missing, optInt
		// yields 0 instead, so -1 only means there was no "aps".
		final JSONObject aps = json.optJSONObject(APS);

		sound = aps != null ? aps.optString(SOUND) : "";
    	alert = aps != null ? aps.optString(ALERT) : "";
    	xid = aps != null ? aps.optString(XID) : "";
    	badge = aps != null ? aps.optInt(BADGE) : -1;
    	type = aps != null ? aps.optString(TYPE) : "";
		// The payload is kept as text because a JSONObject cannot be written to a Parcel directly.
		this.json = json.toString();
	}

    public PushAlert(final Parcel parcel) {
        sound = parcel.readString();
        alert = parcel.readString();
        xid = parcel.readString();
        badge = parcel.readInt();
        type = parcel.readString();
        json = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, int flag) {
        out.writeString(sound);
        out.writeString(alert);
        out.writeString(xid);
        out.writeInt(badge);
        out.writeString(type);
        out.writeString(json);
    }

    public static final Parcelable.Creator<PushAlert> CREATOR = new Parcelable.Creator<PushAlert>() {

        @Override
        public final PushAlert createFromParcel(Parcel in) {
            return new PushAlert(in);
        }

        @Override
        public final PushAlert[] newArray(int size) {
            return new PushAlert[size];
        }

    };
}
