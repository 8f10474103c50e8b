/*
 * Holds one radio program's title, director and start and end times, built from JSON, by copying
 * another instance, or from a Parcel. The Parcel constructor reads the four fields in the same
 * order writeToParcel writes them, and CREATOR lets Android rebuild instances through that
 * constructor.
 */
package com.galvimex.andjdm.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RadioProgram implements Parcelable {

    public static final String TITLE = "title";
    public static final String DIRECTEDBY = "directedBy";
    public static final String STARTTIME = "startTime";
    public static final String ENDTIME = "endTime";

    public final String title;
    public final String directedBy;
    public final long startTime;
    public final long endTime;

    @Override
    public String toString() {
        // directedBy is not included.
        return "Title: '" + title + "', Start: '" + startTime + "', End: '" + endTime + "'";
    }

    /**
     * Missing times read as 0 and missing text as empty strings through optLong and optString.
     */
    public RadioProgram(Context context, JSONObject json) {
        this.title = json.optString(TITLE);
        this.directedBy = json.optString(DIRECTEDBY);
        this.startTime = json.optLong(STARTTIME);
        this.endTime = json.optLong(ENDTIME);
    }

    public RadioProgram(RadioProgram program) {
        this.title = program.title;
        this.directedBy = program.directedBy;
        this.startTime = program.startTime;
        this.endTime = program.endTime;
    }

    public RadioProgram(Parcel in) {
        this.title = in.readString();
        this.directedBy = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(directedBy);
        out.writeLong(startTime);
        out.writeLong(endTime);
    }

    /**
     * 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RadioProgram> CREATOR = new Parcelable.Creator<RadioProgram>() {
        public RadioProgram createFromParcel(Parcel in) {
            return new RadioProgram(in);
        }

        public RadioProgram[] newArray(int size) {
            return new RadioProgram[size];
        }

    };
}
