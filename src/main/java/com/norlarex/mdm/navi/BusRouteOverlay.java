/*
 * Draws a transit route. For each BusStep it adds the walking polylines, then the bus polyline,
 * through RouteOverlay.addLine.
 */
package com.norlarex.mdm.navi;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.WalkStep;

/**
 * 公交路线图层：步行段和乘车段
 */
public class BusRouteOverlay extends RouteOverlay {

	private final BusPath path;

	public BusRouteOverlay(Context context, AMap aMap, BusPath path, LatLonPoint start, LatLonPoint end) {
		super(context, aMap, start, end);
		this.path = path;
	}

	@Override
	void addSteps() {
		for (BusStep step : path.getSteps()) {
			// A step may have a walk part, a bus part, both or neither. Each null check skips the
			// part that is missing.
			if (step.getWalk() != null) {
				for (WalkStep walkStep : step.getWalk().getSteps()) {
					addLine(walkStep.getPolyline(), COLOR_WALK);
				}
			}
			if (step.getBusLine() != null) {
				addLine(step.getBusLine().getPolyline(), COLOR_BUS);
			}
		}
	}
}
