// Stand-in for AMap's search SDK (com.amap.api.services.busline): a bus stop.
package com.amap.api.services.busline;

import java.io.Serializable;

public class BusStationItem implements Serializable {

	private final String busStationName;

	public BusStationItem(String busStationName) {
		this.busStationName = busStationName;
	}

	public String getBusStationName() {
		return busStationName;
	}
}
