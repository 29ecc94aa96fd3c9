// Stand-in for AMap's search SDK (com.amap.api.services.route): a step on foot.
package com.amap.api.services.route;

public class WalkStep extends Step {

	WalkStep(String instruction, String road, float distance, double[] points) {
		super(instruction, road, distance, points);
	}
}
