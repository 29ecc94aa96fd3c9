// Stand-in for AMap's search SDK (com.amap.api.services.geocoder): the smallest compiling form, for
// ChangeAddrActivity, which SelectTransportActivity opens; the address issue (6) makes it work.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	public GeocodeQuery(String locationName, String city) {
	}
}
