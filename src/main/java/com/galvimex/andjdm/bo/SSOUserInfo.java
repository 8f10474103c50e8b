/*
 * Holds the profile of a signed-in user as immutable fields. It can be built empty, from a JSON
 * object keyed by the constants below, or from a Parcel. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must change together.
 */
package com.galvimex.andjdm.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SSOUserInfo implements Parcelable {
    /**
     * JSON key names read by the JSON constructor; each constant matches one field.
     */
    public static final String EMAIL = "email";
    public static final String SCREEN_NAME = "screenName";
    public static final String USER_ID = "userId";
    public static final String LIVEFYRETOKEN = "livefyreToken";
    public static final String CONNECTION_PROVIDER = "connectionProvider";
    public static final String IMAGE_URL = "imageUrl";
    public static final String SUBSCRIPTION = "subscription";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String GENDER = "gender";
    public static final String AGE_GROUP = "ageGroup";
    public static final String POSTAL_CODE = "postalCode";

    /**
     * Lets Android rebuild instances from a Parcel by delegating to the Parcel constructor.
     */
    public static final Creator<SSOUserInfo> CREATOR = new Creator<SSOUserInfo>() {
        @Override
        public SSOUserInfo createFromParcel(Parcel in) {
            return new SSOUserInfo(in);
        }

        @Override
        public SSOUserInfo[] newArray(int size) {
            return new SSOUserInfo[size];
        }
    };

    public final String email;
    public final String screenName;
    public final String lastName;
    public final String firstName;
    public final String connectionProvider;
    public final String userId;
    public final String livefyreToken;
    public final String imageUrl;
    public final boolean subscription;
    public final String gender;
    public final String ageGroup;
    public final String postalCode;

    /**
     * Placeholder with every string empty and subscription set to true, not the false that a
     * missing JSON key would give.
     */
    public SSOUserInfo() {
        this.email = "";
        this.screenName = "";
        this.lastName = "";
        this.firstName = "";
        this.connectionProvider = "";
        this.userId = "";
        this.livefyreToken = "";
        this.imageUrl = "";
        this.subscription = true;
        this.gender = "";
        this.ageGroup = "";
        this.postalCode = "";
    }

    /**
     * Missing keys become empty strings through optString, and a missing subscription becomes
     * false; the context argument is not used.
     */
    public SSOUserInfo(final Context context, JSONObject object) {
        this.email = object.optString(EMAIL);
        this.screenName = object.optString(SCREEN_NAME);
        this.lastName = object.optString(LAST_NAME);
        this.firstName = object.optString(FIRST_NAME);
        this.connectionProvider = object.optString(CONNECTION_PROVIDER);
        this.userId = object.optString(USER_ID);
        this.livefyreToken = object.optString(LIVEFYRETOKEN);
        // Unlike the other strings, a missing image URL stays null, so readers must check for null
        // rather than for an empty string.
        this.imageUrl = object.optString(IMAGE_URL, null);
        this.subscription = object.optBoolean(SUBSCRIPTION);
        this.gender = object.optString(GENDER);
        this.ageGroup = object.optString(AGE_GROUP);
        this.postalCode = object.optString(POSTAL_CODE);
    }

    /**
     * Reads twelve values; adding or removing one here without the matching change in
     * writeToParcel shifts every later field into the wrong member.
     */
    public SSOUserInfo(Parcel in) {
        email = in.readString();
        screenName = in.readString();
        lastName = in.readString();
        firstName = in.readString();
        connectionProvider = in.readString();
        userId = in.readString();
        livefyreToken = in.readString();
        imageUrl = in.readString();
        // Any byte other than 1 decodes as false; writeToParcel only ever writes 1 or 0.
        subscription = in.readByte() == 1;
        gender = in.readString();
        ageGroup= in.readString();
        postalCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(screenName);
        dest.writeString(lastName);
        dest.writeString(firstName);
        dest.writeString(connectionProvider);
        dest.writeString(userId);
        dest.writeString(livefyreToken);
        dest.writeString(imageUrl);
        // The flag is stored as a single byte, 1 for true and 0 for false, which the Parcel
        // constructor reads back.
        dest.writeByte((byte) (subscription ? 1 : 0));
        dest.writeString(gender);
        dest.writeString(ageGroup);
        dest.writeString(postalCode);
    }
}
