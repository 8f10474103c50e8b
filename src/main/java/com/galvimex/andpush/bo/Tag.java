/*
 * Breaks an underscore-separated tag string into up to four named parts and rebuilds the string in
 * toString.
 */
package com.galvimex.andpush.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class Tag implements Parcelable {
	
	public final String project;
	public final String mainCategory;
	public final String tagId;
	public final String tagCategory;
	

	public Tag(final String tag) {
		// For example "abc_def_12" gives project "abc", mainCategory "def", tagId "12" and
		// tagCategory "". Parts after the fourth are dropped, and split also discards trailing
		// empty parts.
		final String[] tags = tag.split("_");
		
		project = tags.length >= 1 ? tags[0] : "";
		mainCategory = tags.length >= 2 ? tags[1] : "";
		tagId = tags.length >= 3 ? tags[2] : "";
		tagCategory = tags.length >= 4 ? tags[3] : "";
	}
	
	public Tag(final Parcel src) {
		project = src.readString();
		mainCategory = src.readString();
		tagId = src.readString();
		tagCategory = src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(project);
		dest.writeString(mainCategory);
		dest.writeString(tagId);
		dest.writeString(tagCategory);
	}

	public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
		@Override
		public Tag createFromParcel(final Parcel source) {
			return new Tag(source);
		}

		@Override
		public Tag[] newArray(final int size) {
			return new Tag[size];
		}
	};
	
	@Override
    public String toString() {
	    // Always emits four parts, so a tag built from "a_b" prints as "a_b__" and "a_b_c_d_e"
	    // prints as "a_b_c_d".
	    return project + "_" + mainCategory + "_" + tagId + "_" + tagCategory;
    }

}
