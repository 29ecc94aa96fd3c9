// Stand-in for AMap's location SDK (com.amap.api.location): hands on the Android LocationManager's
// last known fix, with an address text from the nearest of the seed data's places, once, on the
// main thread. No fix, or no permission, gives error code 31 (unknown error).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class LocationManagerProxy {

	private final Context context;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		final AMapLocation location = locate();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(location);
			}
		});
	}

	private AMapLocation locate() {
		Location fix = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String p : lm.getAllProviders()) {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (fix == null || l.getTime() > fix.getTime())) {
					fix = l;
				}
			}
		} catch (SecurityException e) {
			fix = null;
		}
		if (fix == null) {
			return new AMapLocation(new Location(LocationProviderProxy.AMapNetwork), 31);
		}
		AMapLocation location = new AMapLocation(fix, 0);
		JSONObject place = Places.nearest(new LatLonPoint(fix.getLatitude(), fix.getLongitude()));
		// "city district township 靠近place", as AMap words it; the coordinates stand in for no place
		Bundle extras = new Bundle();
		extras.putString("desc", place == null ? String.format(Locale.US, "位置 %.6f,%.6f 附近", fix.getLatitude(), fix.getLongitude())
				: "北京市 " + place.getString("district") + " " + place.getString("township") + " 靠近" + place.getString("name"));
		location.setExtras(extras);
		return location;
	}
}
