/*
 * Pairs a numeric id with an Alert holding its toggles and makes the pair Parcelable, with the
 * Alert nested as its own parcelable.
 */
package com.galvimex.andpush.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class AlertItem implements Parcelable {

	public final long id;
	public Alert mAlert;

	/**
	 * The flag parameters come in the order lineup, period, card, score, which is not the order of
	 * the Alert fields, so callers must pass them by that position.
	 */
	public AlertItem(final long id, final boolean lineup,
			final boolean period, final boolean card, final boolean score) {
		super();
		this.id = id;
		mAlert = new Alert();
		mAlert.isAlertLineup = lineup;
		mAlert.isAlertPeriod = period;
		mAlert.isAlertScore = score;
		mAlert.isAlertCard = card;
	}

	public AlertItem(final Parcel src) {
		id = src.readLong();
		// The class loader is passed so the nested Alert's CREATOR can be found when the parcel is
		// read back.
		mAlert = (Alert) src.readParcelable(getClass().getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(id);
		dest.writeParcelable(mAlert, 0);
	}

	public static final Parcelable.Creator<AlertItem> CREATOR = new Parcelable.Creator<AlertItem>() {
		@Override
		public AlertItem createFromParcel(final Parcel source) {
			return new AlertItem(source);
		}

		@Override
		public AlertItem[] newArray(final int size) {
			return new AlertItem[size];
		}
	};

}
