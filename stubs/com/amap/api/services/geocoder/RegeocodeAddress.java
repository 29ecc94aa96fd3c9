// Stand-in for AMap's search SDK (com.amap.api.services.geocoder): the description of a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress, neighborhood, township, district;

	RegeocodeAddress(String formatAddress, String neighborhood, String township, String district) {
		this.formatAddress = formatAddress;
		this.neighborhood = neighborhood;
		this.township = township;
		this.district = district;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	/** The places know no buildings. */
	public String getBuilding() {
		return "";
	}

	public String getTownship() {
		return township;
	}

	public String getDistrict() {
		return district;
	}
}
