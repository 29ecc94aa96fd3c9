// Stand-in for AMap's search SDK (com.amap.api.services.route): computes routes from the two points
// it is given: straight segments, haversine lengths, times at walking, bus and driving speeds. One
// route per search; none on foot or by bus past 100 km, none by bus under 1 km. A point outside
// China (AMap's coverage) fails with code 24 (invalid parameter). Answers come on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * AMap's RouteSearch asks its route service over the network from a worker thread and needs an API
 * key. This stub makes no request. It does its small computation inside the main-thread post, so a
 * search works offline and needs no key.
 */
public class RouteSearch {

	public static final int BusDefault = 0;
	public static final int WalkDefault = 0;

	/** metres per second */
	private static final float WALK = 1.2f, BUS = 4.2f, DRIVE = 8.3f;
	private static final float FAR = 100000, NEAR = 1000;
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	/**
	 * The context is ignored in this stub, while AMap's class needs it to reach its service.
	 */
	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo implements Parcelable {
		private final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(from, flags);
			dest.writeParcelable(to, flags);
		}

		public static final Creator<FromAndTo> CREATOR = new Creator<FromAndTo>() {
			@Override
			public FromAndTo createFromParcel(Parcel in) {
				ClassLoader cl = LatLonPoint.class.getClassLoader();
				return new FromAndTo(in.<LatLonPoint>readParcelable(cl), in.<LatLonPoint>readParcelable(cl));
			}

			@Override
			public FromAndTo[] newArray(int size) {
				return new FromAndTo[size];
			}
		};
	}

	public static class BusRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * mode, city and nightFlag are ignored, so the bus route depends only on the two points,
		 * unlike AMap, which plans by them.
		 */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * The waypoints, avoided polygons and avoided road are ignored, so the drive stays one
		 * straight segment, unlike AMap, which routes through or around them.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				LatLonPoint a = query.fromAndTo.getFrom(), b = query.fromAndTo.getTo();
				if (!inChina(a) || !inChina(b)) {
					listener.onWalkRouteSearched(null, 24);
					return;
				}
				float d = distance(a, b);
				List<WalkPath> paths = new ArrayList<WalkPath>();
				if (d <= FAR) {
					paths.add(new WalkPath((long) (d / WALK), d, walk(a, b, "到达终点")));
				}
				listener.onWalkRouteSearched(new WalkRouteResult(paths), 0);
			}
		});
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				LatLonPoint a = query.fromAndTo.getFrom(), b = query.fromAndTo.getTo();
				if (!inChina(a) || !inChina(b)) {
					listener.onDriveRouteSearched(null, 24);
					return;
				}
				float d = distance(a, b);
				ArrayList<DriveStep> steps = new ArrayList<DriveStep>();
				steps.add(new DriveStep("向" + direction(a, b) + "行驶" + Math.round(d) + "米到达终点", "", d, segment(a, b)));
				List<DrivePath> paths = new ArrayList<DrivePath>();
				paths.add(new DrivePath((long) (d / DRIVE), d, steps));
				listener.onDriveRouteSearched(new DriveRouteResult(paths), 0);
			}
		});
	}

	/** Walks to a stop up to 500 m along the way, rides, and walks the same from the last stop. */
	public void calculateBusRouteAsyn(final BusRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				LatLonPoint a = query.fromAndTo.getFrom(), b = query.fromAndTo.getTo();
				if (!inChina(a) || !inChina(b)) {
					listener.onBusRouteSearched(null, 24);
					return;
				}
				float d = distance(a, b);
				List<BusPath> paths = new ArrayList<BusPath>();
				if (d >= NEAR && d <= FAR) {
					float walk = Math.min(d / 10, 500);
					float ride = d - 2 * walk;
					LatLonPoint s1 = along(a, b, walk / d), s2 = along(a, b, 1 - walk / d);
					BusStationItem dep = new BusStationItem("出发地站"), arr = new BusStationItem("目的地站");
					ArrayList<BusStationItem> pass = new ArrayList<BusStationItem>();
					for (int i = 1; i < (int) (ride / 1000); i++) {
						pass.add(new BusStationItem("第" + i + "站"));
					}
					ArrayList<BusStep> steps = new ArrayList<BusStep>();
					steps.add(new BusStep(new RouteBusWalkItem(walk(a, s1, "到达出发地站")),
							new RouteBusLineItem("1路(出发地站-目的地站)", dep, arr, pass, segment(s1, s2))));
					steps.add(new BusStep(new RouteBusWalkItem(walk(s2, b, "到达终点")), null));
					paths.add(new BusPath((long) (2 * walk / WALK + ride / BUS), d, 2 * walk, steps));
				}
				// a taxi: 13 yuan for the first 3 km, 2.3 yuan a km after
				float taxiCost = Math.round(13 + Math.max(0, d / 1000 - 3) * 2.3f);
				listener.onBusRouteSearched(new BusRouteResult(paths, taxiCost), 0);
			}
		});
	}

	private static ArrayList<WalkStep> walk(LatLonPoint a, LatLonPoint b, String to) {
		float d = distance(a, b);
		ArrayList<WalkStep> steps = new ArrayList<WalkStep>();
		steps.add(new WalkStep("向" + direction(a, b) + "步行" + Math.round(d) + "米" + to, "", d, segment(a, b)));
		return steps;
	}

	private static boolean inChina(LatLonPoint p) {
		return p != null && p.getLatitude() > 3.8 && p.getLatitude() < 53.6 && p.getLongitude() > 73.5
				&& p.getLongitude() < 135.1;
	}

	/** Haversine, in metres. */
	private static float distance(LatLonPoint a, LatLonPoint b) {
		return (float) Places.distance(a, b);
	}

	private static String direction(LatLonPoint a, LatLonPoint b) {
		double dy = b.getLatitude() - a.getLatitude();
		double dx = (b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
		double deg = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
		return DIRECTIONS[(int) Math.round(deg / 45) % 8];
	}

	private static LatLonPoint along(LatLonPoint a, LatLonPoint b, float f) {
		return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
				a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
	}

	private static double[] segment(LatLonPoint a, LatLonPoint b) {
		return new double[] { a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude() };
	}

	static List<LatLonPoint> polyline(double[] points) {
		List<LatLonPoint> list = new ArrayList<LatLonPoint>();
		for (int i = 0; i + 1 < points.length; i += 2) {
			list.add(new LatLonPoint(points[i], points[i + 1]));
		}
		return list;
	}
}
