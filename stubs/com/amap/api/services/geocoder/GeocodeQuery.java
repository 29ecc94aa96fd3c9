// Stand-in for AMap's search SDK (com.amap.api.services.geocoder): a place name to look up in a city.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	final String name;
	final String city;

	public GeocodeQuery(String name, String city) {
		this.name = name;
		this.city = city;
	}
}
