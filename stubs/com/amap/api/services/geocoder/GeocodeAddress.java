// Stand-in for AMap's search SDK (com.amap.api.services.geocoder): one geocoding answer.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Unlike AMap's Parcelable class, holds only point and address.
 */
public class GeocodeAddress {
	private final LatLonPoint point;
	private final String formatAddress;

	GeocodeAddress(LatLonPoint point, String formatAddress) {
		this.point = point;
		this.formatAddress = formatAddress;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
