// Stand-in for AMap's search SDK (com.amap.api.services.route): a route by bus, with its walking length (m).
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class BusPath extends Path {

	private final float walkDistance;
	private final ArrayList<BusStep> steps;

	BusPath(long duration, float distance, float walkDistance, ArrayList<BusStep> steps) {
		super(duration, distance);
		this.walkDistance = walkDistance;
		this.steps = steps;
	}

	private BusPath(Parcel in) {
		super(in);
		walkDistance = in.readFloat();
		steps = readSteps(in);
	}

	public float getWalkDistance() {
		return walkDistance;
	}

	public List<BusStep> getSteps() {
		return steps;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeFloat(walkDistance);
		writeSteps(dest, steps);
	}

	public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
		@Override
		public BusPath createFromParcel(Parcel in) {
			return new BusPath(in);
		}

		@Override
		public BusPath[] newArray(int size) {
			return new BusPath[size];
		}
	};
}
