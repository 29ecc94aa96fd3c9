// Stand-in for AMap's search SDK (com.amap.api.services.route): the routes by bus found, and the
// taxi fare (yuan) for the trip.
package com.amap.api.services.route;

import java.util.List;

public class BusRouteResult {

	private final List<BusPath> paths;
	private final float taxiCost;

	BusRouteResult(List<BusPath> paths, float taxiCost) {
		this.paths = paths;
		this.taxiCost = taxiCost;
	}

	public List<BusPath> getPaths() {
		return paths;
	}

	public float getTaxiCost() {
		return taxiCost;
	}
}
