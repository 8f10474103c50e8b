/*
 * Holds four independent alert toggles, all false by default, and moves them through a Parcel as
 * four ints (1 for true, 0 for false) in a fixed order.
 */
package com.galvimex.andpush.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class Alert implements Parcelable {

	public boolean isAlertScore = false;
	public boolean isAlertLineup = false;
	public boolean isAlertPeriod = false;
	public boolean isAlertCard = false;

	public Alert() {
	}

	public Alert(final Parcel src) {
		// Any value other than 1 reads as false, and the read order (score, lineup, period, card)
		// must stay the same as writeToParcel.
		isAlertScore = src.readInt() == 1 ? true : false;
		isAlertLineup = src.readInt() == 1 ? true : false;
		isAlertPeriod = src.readInt() == 1 ? true : false;
		isAlertCard = src.readInt() == 1 ? true : false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(isAlertScore ? 1 : 0);
		dest.writeInt(isAlertLineup ? 1 : 0);
		dest.writeInt(isAlertPeriod ? 1 : 0);
		dest.writeInt(isAlertCard ? 1 : 0);
	}

	public static final Parcelable.Creator<Alert> CREATOR = new Parcelable.Creator<Alert>() {
		@Override
		public Alert createFromParcel(final Parcel source) {
			return new Alert(source);
		}

		@Override
		public Alert[] newArray(final int size) {
			return new Alert[size];
		}
	};

}
