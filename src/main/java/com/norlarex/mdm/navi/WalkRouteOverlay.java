/*
 * Turns a walking path into map lines: the context, map and end points go to RouteOverlay, and
 * addSteps draws each step's polyline in COLOR_WALK.
 */
package com.norlarex.mdm.navi;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * 步行路线图层
 */
public class WalkRouteOverlay extends RouteOverlay {

	private final WalkPath path;

	public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
		super(context, aMap, start, end);
		this.path = path;
	}

	@Override
	void addSteps() {
		// Steps are drawn in the path's order, one line each; a path with no steps draws no lines.
		for (WalkStep step : path.getSteps()) {
			addLine(step.getPolyline(), COLOR_WALK);
		}
	}
}
