// Stand-in for AMap's map data: the places of the seed data
// (stubs/stubserver/seed.json, key "places") that geocoding, input tips and the location's address are computed from.
package com.amap.api.services.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Places {

	public static List<JSONObject> all() {
		List<JSONObject> out = new ArrayList<JSONObject>();
		try {
			JSONArray places = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/stubserver/seed.json")),
					StandardCharsets.UTF_8)).getJSONArray("places");
			for (int i = 0; places != null && i < places.size(); i++) {
				out.add(places.getJSONObject(i));
			}
		} catch (IOException e) {
			// no seed data: no places
		}
		return out;
	}

	public static LatLonPoint point(JSONObject place) {
		return new LatLonPoint(place.getDoubleValue("lat"), place.getDoubleValue("lng"));
	}

	/** Metres between two points (haversine). */
	public static double distance(LatLonPoint a, LatLonPoint b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	public static JSONObject nearest(LatLonPoint p) {
		JSONObject best = null;
		for (JSONObject place : all()) {
			if (best == null || distance(p, point(place)) < distance(p, point(best))) {
				best = place;
			}
		}
		return best;
	}
}
