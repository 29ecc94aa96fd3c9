// Stand-in for AMap's search SDK (com.amap.api.services.route): a step by car.
package com.amap.api.services.route;

public class DriveStep extends Step {

	DriveStep(String instruction, String road, float distance, double[] points) {
		super(instruction, road, distance, points);
	}
}
