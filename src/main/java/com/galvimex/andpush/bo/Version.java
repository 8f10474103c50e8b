/*
 * Reads version data from a JSON object: two integer version numbers, an update URL, a platform
 * and a bundle string. Copies of the object can then be sent through a Parcel, where the parcel
 * constructor reads the fields back in the same order writeToParcel writes them.
 */
package com.galvimex.andpush.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Version implements Parcelable {

	private static final String CURRENT_VERSION = "current_version";
	private static final String UPDATE_URL = "update_url";
	private static final String MIN_VERSION = "min_version";
	private static final String PLATFORM = "platform";
	private static final String BUNDLE = "bundle";

	public final int current_version;
	public final String update_url;
	public final int min_version;
	public final String platform;
	public final String bundle;

	public Version(final JSONObject json) {
		// -1 marks a version number that is missing or cannot be read as a number. It stays
		// distinct from a real value of 0.
		current_version = json.optInt(CURRENT_VERSION, -1);
		// optString without a fallback gives "" when the key is absent, so the string fields are
		// never null after JSON parsing.
		update_url = json.optString(UPDATE_URL);
		min_version = json.optInt(MIN_VERSION, -1);
		platform = json.optString(PLATFORM);
		bundle = json.optString(BUNDLE);
	}

	public Version(final Parcel src) {
		current_version = src.readInt();
		update_url = src.readString();
		min_version = src.readInt();
		platform = src.readString();
		bundle = src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(current_version);
		dest.writeString(update_url);
		dest.writeInt(min_version);
		dest.writeString(platform);
		dest.writeString(bundle);
	}

	public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
		@Override
		public Version createFromParcel(final Parcel source) {
			return new Version(source);
		}

		@Override
		public Version[] newArray(final int size) {
			return new Version[size];
		}
	};

}
