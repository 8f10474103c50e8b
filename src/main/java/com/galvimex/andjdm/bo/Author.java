/*
 * Author model that is built from a JSON object, passed between Android components as a
 * Parcelable, and written back to JSON under the same keys it was read from. The JSON constructor
 * derives full_name and the packed color int. The Parcel constructor must read fields in exactly
 * the order that writeToParcel writes them. menu_position and is_favorite are not read from JSON
 * and start at 0 and false.
 */
package com.galvimex.andjdm.bo;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andjdm.helpers.IconHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Author implements Parcelable {

    public static final Parcelable.Creator<Author> CREATOR = new Parcelable.Creator<Author>() {
        @Override
        public Author createFromParcel(final Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(final int size) {
            return new Author[size];
        }
    };

    public final String id;
    public final String first_name;
    public final String twitter;
    public final String last_name;
    public final Photo photo;
    public final String full_name;
    public final int color;
    private String colorString;
    public int menu_position;
    public boolean is_favorite;
    public final String profession;

    private static final String LOG_TAG = "Author";

    private static final String ID = "id";
    private static final String FIRST_NAME = "firstName";
    private static final String PHOTO = "mainPhoto";
    private static final String TWITTER = "twitterUsername";
    private static final String LAST_NAME = "lastName";
    private static final String COLOR = "color";
    private static final String PROFESSION = "profession";

    /**
     * Missing string keys become "" through optString, so firstName "Jo" with no lastName gives
     * full_name "Jo ".
     */
    public Author(final Context context, final JSONObject jsonObject) {
        id = jsonObject.optString(ID);
        first_name = jsonObject.optString(FIRST_NAME);
        twitter = jsonObject.optString(TWITTER);
        last_name = jsonObject.optString(LAST_NAME);
        JSONObject jsonPhoto = jsonObject.optJSONObject(PHOTO);
        photo = jsonPhoto != null ? new Photo(jsonPhoto, context) : null;
        full_name = first_name + " " + last_name;
        colorString = DataUtil.manageString(jsonObject, COLOR);
        // An absent or empty color falls back to gray; a non-empty value that Color.parseColor
        // cannot read throws IllegalArgumentException out of the constructor.
        color = !TextUtils.isEmpty(colorString) ? Color.parseColor(colorString) : Color.GRAY;
        menu_position = 0;
        is_favorite = false;
        profession = jsonObject.optString(PROFESSION);
    }

    /**
     * Reads fields in the same sequence as writeToParcel; changing either order without the other
     * would shift every later field.
     */
    public Author(final Parcel in) {
        id = in.readString();
        first_name = in.readString();
        twitter = in.readString();
        last_name = in.readString();
        // The photo travels as a Serializable, so Photo has to implement Serializable for both
        // this cast and the write to work.
        photo = (Photo) in.readSerializable();
        full_name = in.readString();
        color = in.readInt();
        menu_position = in.readInt();
        // The flag is stored as one byte, 1 for true and 0 for false.
        is_favorite = in.readByte() == 1;
        profession = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(first_name);
        dest.writeString(twitter);
        dest.writeString(last_name);
        dest.writeSerializable(photo);
        dest.writeString(full_name);
        dest.writeInt(color);
        dest.writeInt(menu_position);
        dest.writeByte((byte) (is_favorite ? 1 : 0));
        dest.writeString(profession);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {

            // A null photo is put as null, which makes JSONObject drop the key instead of storing
            // a JSON null.
            json.put(ID, id)
                    .put(FIRST_NAME, first_name)
                    .put(TWITTER, twitter)
                    .put(LAST_NAME, last_name)
                    .put(PHOTO, photo != null ? photo.toJson() : null)
                    .put(COLOR, colorString)
                    .put(PROFESSION, profession);

        } catch (JSONException e) {
            Log.e(LOG_TAG, "JSONException", e);
        }

        return json;
    }

    /**
     * Returns an empty string when there is no photo; otherwise IconHelper builds the URL from the
     * photo's relative path and the requested size.
     */
    public String getImageUrl(final Context context, final String size) {
        return photo != null
                ? IconHelper.getAuthorPhotoUrl(context, photo.getAuthorImageRelativePath(), size)
                : "";
    }

}
