// Stand-in for AMap's search SDK (com.amap.api.services.route): the ride of a bus step.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteBusLineItem implements Serializable {

	private final String busLineName;
	private final BusStationItem departure, arrival;
	private final ArrayList<BusStationItem> passStations;
	private final double[] points;

	RouteBusLineItem(String busLineName, BusStationItem departure, BusStationItem arrival,
			ArrayList<BusStationItem> passStations, double[] points) {
		this.busLineName = busLineName;
		this.departure = departure;
		this.arrival = arrival;
		this.passStations = passStations;
		this.points = points;
	}

	public String getBusLineName() {
		return busLineName;
	}

	public BusStationItem getDepartureBusStation() {
		return departure;
	}

	public BusStationItem getArrivalBusStation() {
		return arrival;
	}

	public List<BusStationItem> getPassStations() {
		return passStations;
	}

	/**
	 * Gives only the two ride ends passed in, as one straight segment, where AMap's line follows
	 * the bus's way.
	 */
	public List<LatLonPoint> getPolyline() {
		return RouteSearch.polyline(points);
	}
}
