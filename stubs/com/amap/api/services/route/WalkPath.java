// Stand-in for AMap's search SDK (com.amap.api.services.route): a route on foot.
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class WalkPath extends Path {

	private final ArrayList<WalkStep> steps;

	WalkPath(long duration, float distance, ArrayList<WalkStep> steps) {
		super(duration, distance);
		this.steps = steps;
	}

	private WalkPath(Parcel in) {
		super(in);
		steps = readSteps(in);
	}

	public List<WalkStep> getSteps() {
		return steps;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		writeSteps(dest, steps);
	}

	public static final Creator<WalkPath> CREATOR = new Creator<WalkPath>() {
		@Override
		public WalkPath createFromParcel(Parcel in) {
			return new WalkPath(in);
		}

		@Override
		public WalkPath[] newArray(int size) {
			return new WalkPath[size];
		}
	};
}
