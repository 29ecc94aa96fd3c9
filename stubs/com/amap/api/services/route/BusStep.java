// Stand-in for AMap's search SDK (com.amap.api.services.route): a walk, then (or only) a bus ride.
package com.amap.api.services.route;

import java.io.Serializable;

public class BusStep implements Serializable {

	private final RouteBusWalkItem walk;
	private final RouteBusLineItem busLine;

	BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
		this.walk = walk;
		this.busLine = busLine;
	}

	public RouteBusWalkItem getWalk() {
		return walk;
	}

	public RouteBusLineItem getBusLine() {
		return busLine;
	}
}
