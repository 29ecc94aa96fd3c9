/*
 * Draws a driving route by adding one COLOR_DRIVE line per DriveStep polyline, in step order.
 * Markers and bounds come from RouteOverlay.
 */
package com.norlarex.mdm.navi;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

/**
 * 驾车路线图层
 */
public class DrivingRouteOverlay extends RouteOverlay {

	private final DrivePath path;

	public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(context, aMap, start, end);
		this.path = path;
	}

	@Override
	void addSteps() {
		// With an empty step list no lines are drawn, but the start and end markers from addToMap
		// remain.
		for (DriveStep step : path.getSteps()) {
			addLine(step.getPolyline(), COLOR_DRIVE);
		}
	}
}
