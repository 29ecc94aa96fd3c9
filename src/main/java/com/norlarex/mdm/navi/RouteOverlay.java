/*
 * Base class for route overlays on an AMap. addToMap places the start and end markers, then calls
 * the subclass's addSteps, which draws lines through addLine. Every coordinate passes through
 * latLng, which also grows the shared bounds builder, so zoomToSpan only frames the route after
 * addToMap has run. Markers and polylines are kept in lists so removeFromMap can take them off the
 * map.
 */
package com.norlarex.mdm.navi;

import android.content.Context;
import android.widget.ImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.norlarex.mdm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层：起点、终点标记和各段路线
 */
abstract class RouteOverlay {

	static final int COLOR_WALK = 0xff2e9e4f;
	static final int COLOR_BUS = 0xffe4572e;
	static final int COLOR_DRIVE = 0xff2f6fd6;

	private final Context context;
	private final AMap aMap;
	private final LatLonPoint start, end;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> lines = new ArrayList<Polyline>();
	/**
	 * Filled only as a side effect of latLng. removeFromMap does not clear it, so a second
	 * addToMap adds to the earlier points.
	 */
	private final LatLngBounds.Builder bounds = new LatLngBounds.Builder();

	RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
		this.context = context;
		this.aMap = aMap;
		this.start = start;
		this.end = end;
	}

	/** 画出每一段路线 */
	abstract void addSteps();

	public void addToMap() {
		markers.add(aMap.addMarker(new MarkerOptions().position(latLng(start)).title("起点").anchor(0.5f, 0.5f)
				.icon(icon(R.drawable.navi_point_start))));
		markers.add(aMap.addMarker(new MarkerOptions().position(latLng(end)).title("终点").anchor(0.5f, 0.5f)
				.icon(icon(R.drawable.navi_point_end))));
		// By the time subclasses draw here, start and end are already in bounds.
		addSteps();
	}

	void addLine(List<LatLonPoint> points, int color) {
		// Every line has width 10; only the color differs between step kinds.
		PolylineOptions options = new PolylineOptions().color(color).width(10);
		for (LatLonPoint p : points) {
			options.add(latLng(p));
		}
		lines.add(aMap.addPolyline(options));
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		for (Polyline line : lines) {
			line.remove();
		}
		markers.clear();
		lines.clear();
	}

	public void zoomToSpan() {
		// 50 is the padding around the bounds passed to newLatLngBounds.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
	}

	private BitmapDescriptor icon(int res) {
		// Wraps the drawable in a new ImageView so fromView can turn it into a marker icon.
		ImageView view = new ImageView(context);
		view.setImageResource(res);
		return BitmapDescriptorFactory.fromView(view);
	}

	private LatLng latLng(LatLonPoint p) {
		LatLng latLng = new LatLng(p.getLatitude(), p.getLongitude());
		bounds.include(latLng);
		return latLng;
	}
}
