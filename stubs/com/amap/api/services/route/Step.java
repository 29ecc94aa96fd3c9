// Stand-in for AMap's search SDK (com.amap.api.services.route): what a walk or drive step holds.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

class Step implements Serializable {

	private final String instruction;
	private final String road;
	private final float distance;
	/** lat, lng, lat, lng... */
	private final double[] points;

	Step(String instruction, String road, float distance, double[] points) {
		this.instruction = instruction;
		this.road = road;
		this.distance = distance;
		this.points = points;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getRoad() {
		return road;
	}

	public float getDistance() {
		return distance;
	}

	public List<LatLonPoint> getPolyline() {
		return RouteSearch.polyline(points);
	}
}
