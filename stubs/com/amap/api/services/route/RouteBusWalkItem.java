// Stand-in for AMap's search SDK (com.amap.api.services.route): the walk of a bus step.
package com.amap.api.services.route;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteBusWalkItem implements Serializable {

	private final ArrayList<WalkStep> steps;

	RouteBusWalkItem(ArrayList<WalkStep> steps) {
		this.steps = steps;
	}

	public List<WalkStep> getSteps() {
		return steps;
	}
}
