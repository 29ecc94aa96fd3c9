// Stand-in for AMap's search SDK (com.amap.api.services.geocoder): geocoding against the seed data's places,
// answered on the main thread like the real asynchronous calls (rCode 0 = success).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** Every place whose name contains the query or is contained in it. */
	public void getFromLocationNameAsyn(GeocodeQuery query) {
		final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		for (JSONObject p : Places.all()) {
			String name = p.getString("name");
			if (query.name.length() > 0 && (name.contains(query.name) || query.name.contains(name))) {
				found.add(new GeocodeAddress(Places.point(p), "北京市" + p.getString("district") + p.getString("township") + name));
			}
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onGeocodeSearched(new GeocodeResult(found), 0);
			}
		});
	}

	/** The nearest place: its name is the neighbourhood when it lies within the radius. */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		JSONObject p = Places.nearest(query.point);
		final RegeocodeResult result;
		if (p == null) {
			result = new RegeocodeResult(null);
		} else {
			String near = Places.distance(query.point, Places.point(p)) <= query.radius ? p.getString("name") : "";
			result = new RegeocodeResult(new RegeocodeAddress("北京市" + p.getString("district") + p.getString("township") + near,
					near, p.getString("township"), p.getString("district")));
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onRegeocodeSearched(result, 0);
			}
		});
	}
}
