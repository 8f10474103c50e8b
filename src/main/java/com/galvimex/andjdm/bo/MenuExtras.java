/*
 * Reads the extras array of a JSON object into a list of Extra entries, each holding a url, title
 * and optional color. The list is parcelled as a typed list: writeTypedList writes each Extra
 * through its own writeToParcel, and createTypedArrayList rebuilds them with Extra.CREATOR.
 */
package com.galvimex.andjdm.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuExtras implements Parcelable {

    private static final String MENU_EXTRAS = "extras";

    public static class Extra implements Parcelable {
        private static final String URL = "url";
        private static final String TITLE = "title";
        private static final String COLOR = "color";

        private final String url;
        private final String title;
        private final String color;

        public Extra(JSONObject object) {
            url = object.optString(URL);
            title = object.optString(TITLE);
            // Passing null as the fallback makes color null when absent, whereas url and title
            // become empty strings.
            color = object.optString(COLOR, null);
        }

        /**
         * Reads url, title and color in the order writeToParcel writes them.
         */
        protected Extra(Parcel in) {
            url = in.readString();
            title = in.readString();
            color = in.readString();
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(title);
            dest.writeString(color);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Extra> CREATOR = new Creator<Extra>() {
            @Override
            public Extra createFromParcel(Parcel in) {
                return new Extra(in);
            }

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };
    }

    public static final Parcelable.Creator<MenuExtras> CREATOR = new Parcelable.Creator<MenuExtras>() {
        @Override
        public MenuExtras createFromParcel(Parcel source) {
            return new MenuExtras(source);
        }

        @Override
        public MenuExtras[] newArray(int size) {
            return new MenuExtras[size];
        }
    };

    private final ArrayList<Extra> extras;

    public MenuExtras(JSONObject object) {
        extras = getMenuExtras(object);
    }

    /**
     * Builds one Extra per array element, in array order; an absent extras key gives an empty
     * list.
     */
    private ArrayList<Extra> getMenuExtras(JSONObject object) {
        final ArrayList<Extra> result = new ArrayList<Extra>();
        JSONArray extras = object.optJSONArray(MENU_EXTRAS);
        if (extras != null) {
            for (int i = 0; i < extras.length(); i++) {
                final Extra extra = new Extra(extras.optJSONObject(i));
                result.add(extra);
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns an empty list instead of null if the list was never built.
     */
    public List<Extra> getExtras() {
        return extras == null ? Collections.<Extra>emptyList() : extras;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Extra is written through its own writeToParcel, matching the createTypedArrayList
        // call in the Parcel constructor.
        dest.writeTypedList(extras);
    }

    protected MenuExtras(Parcel in) {
        extras = in.createTypedArrayList(Extra.CREATOR);
    }
}
