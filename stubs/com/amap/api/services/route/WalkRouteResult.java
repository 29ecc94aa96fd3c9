// Stand-in for AMap's search SDK (com.amap.api.services.route): the routes on foot found.
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {

	private final List<WalkPath> paths;

	WalkRouteResult(List<WalkPath> paths) {
		this.paths = paths;
	}

	public List<WalkPath> getPaths() {
		return paths;
	}
}
