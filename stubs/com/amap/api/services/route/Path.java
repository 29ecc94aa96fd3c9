// Stand-in for AMap's search SDK (com.amap.api.services.route): a route, its time (s) and length (m).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class Path implements Parcelable {

	private final long duration;
	private final float distance;

	Path(long duration, float distance) {
		this.duration = duration;
		this.distance = distance;
	}

	Path(Parcel in) {
		this(in.readLong(), in.readFloat());
	}

	public long getDuration() {
		return duration;
	}

	public float getDistance() {
		return distance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(duration);
		dest.writeFloat(distance);
	}

	@SuppressWarnings("unchecked")
	static <T> ArrayList<T> readSteps(Parcel in) {
		return (ArrayList<T>) in.readSerializable();
	}

	static void writeSteps(Parcel dest, ArrayList<? extends Serializable> steps) {
		dest.writeSerializable(steps);
	}
}
