// Stand-in for AMap's location SDK (com.amap.api.location): hands on the Android LocationManager's
// last known fix, with an address text from the Android Geocoder (or its coordinates), once, on the
// main thread. No fix, or no permission, gives error code 31 (unknown error).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class LocationManagerProxy {

	private final Context context;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		new Thread() {
			@Override
			public void run() {
				final AMapLocation location = locate();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onLocationChanged(location);
					}
				});
			}
		}.start();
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
		Bundle extras = new Bundle();
		extras.putString("desc", describe(fix));
		location.setExtras(extras);
		return location;
	}

	/** "province city district road 靠近place", as AMap words it. */
	private String describe(Location fix) {
		try {
			List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				Address a = list.get(0);
				return a.getAdminArea() + " " + a.getLocality() + " " + a.getSubLocality() + " " + a.getThoroughfare()
						+ " 靠近" + a.getFeatureName();
			}
		} catch (Exception e) {
			// no address: the coordinates stand for it
		}
		return String.format(Locale.US, "位置 %.6f,%.6f 附近", fix.getLatitude(), fix.getLongitude());
	}
}
