// Stand-in for AMap's search SDK (com.amap.api.services.geocoder): the smallest compiling form, for
// ChangeAddrActivity, which SelectTransportActivity opens; the address issue (6) makes it work.
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
