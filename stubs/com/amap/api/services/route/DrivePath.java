// Stand-in for AMap's search SDK (com.amap.api.services.route): a route by car.
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class DrivePath extends Path {

	private final ArrayList<DriveStep> steps;

	DrivePath(long duration, float distance, ArrayList<DriveStep> steps) {
		super(duration, distance);
		this.steps = steps;
	}

	private DrivePath(Parcel in) {
		super(in);
		steps = readSteps(in);
	}

	public List<DriveStep> getSteps() {
		return steps;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		writeSteps(dest, steps);
	}

	public static final Creator<DrivePath> CREATOR = new Creator<DrivePath>() {
		@Override
		public DrivePath createFromParcel(Parcel in) {
			return new DrivePath(in);
		}

		@Override
		public DrivePath[] newArray(int size) {
			return new DrivePath[size];
		}
	};
}
