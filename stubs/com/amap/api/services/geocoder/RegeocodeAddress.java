// Stand-in for AMap's search SDK (com.amap.api.services.geocoder): the smallest compiling form, for
// ChangeAddrActivity, which SelectTransportActivity opens; the address issue (6) makes it work.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	public String getFormatAddress() {
		return null;
	}

	public String getNeighborhood() {
		return null;
	}

	public String getBuilding() {
		return null;
	}

	public String getTownship() {
		return null;
	}

	public String getDistrict() {
		return null;
	}
}
