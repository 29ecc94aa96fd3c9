/*
 * Shows one AMap route, passed in the launching intent as a bus, drive or walk Path with its start
 * and end points, drawn on a map above a sliding drawer that lists its steps. findView binds the
 * views and attaches an adapter that reads the shared par field for its row count and text. init
 * fills par from the intent and draws the matching overlay, and initView sets the header text from
 * string extras. Each activity lifecycle callback is forwarded to the MapView, and the drawer
 * listeners only swap the arrow icon.
 */
package com.norlarex.mdm.navi;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.R;

import java.util.List;

public class PathViewerActivity extends BaseActivity {

	private SlidingDrawer sd;
	private ImageView iv_arrow;
	private MapView mapView;
	private AMap aMap;
	private ListView listView1;
	private TextView tv_scheme, tv_distance;
	/**
	 * Route being shown. The map overlay and the list adapter both read it, and the adapter
	 * reports no rows while it is null.
	 */
	private Path par;
	private BaseAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mapView must already be bound by findView at this point, or this call throws
		// NullPointerException.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check makes the drawing run only on the first init call for this activity
		// instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.clear();
			par = getIntent().getParcelableExtra("path");
			RouteSearch.FromAndTo fat = getIntent().getParcelableExtra("fromAndTo");
			// The runtime type of the parcel picks the overlay. A Path that is none of these three
			// types draws nothing on the map.
			if (par instanceof BusPath) {
				BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap, (BusPath) par, fat.getFrom(),
						fat.getTo());
				// The overlay is removed, then added, then zoomToSpan runs after addToMap so the
				// zoom uses the route that was just drawn.
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
			}
			if (par instanceof DrivePath) {
				DrivingRouteOverlay routeOverlay = new DrivingRouteOverlay(this, aMap, (DrivePath) par, fat.getFrom(), fat.getTo());
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
			}
			if (par instanceof WalkPath) {
				WalkRouteOverlay routeOverlay = new WalkRouteOverlay(this, aMap, (WalkPath) par, fat.getFrom(), fat.getTo());
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
			}
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_path_viewer;
	}

	@Override
	public void findView() {
		sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		mapView = (MapView) findViewById(R.id.map);
		tv_scheme = (TextView) findViewById(R.id.tv_scheme);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		listView1 = (ListView) findViewById(R.id.listView1);
		adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The two child views are cached in the row's tag, so recycled rows reuse them
				// without calling findViewById again.
				View[] v;
				if (convertView == null) {
					v = new View[2];
					convertView = getLayoutInflater().inflate(R.layout.item_textview, null);
					v[0] = convertView.findViewById(R.id.textView1);
					v[1] = convertView.findViewById(R.id.imageView1);
					convertView.setTag(v);
				} else {
					v = (View[]) convertView.getTag();
				}
				((TextView) v[0]).setText(getItem(position));
				// Position 0 gets the start icon even when it is also the last row, so a
				// single-step route shows only a start marker.
				if (position == 0) {
					((ImageView) v[1]).setImageResource(R.drawable.navi_point_start);
				} else if (position == getCount() - 1) {
					((ImageView) v[1]).setImageResource(R.drawable.navi_point_end);
				} else {
					((ImageView) v[1]).setImageResource(R.drawable.navi_point_center);
				}

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public String getItem(int position) {
				// Builds the row text from the step at this position, in the same Path type that
				// getCount measured.
				String s = null;
				if (par instanceof BusPath) {
					BusStep busStep = ((BusPath) par).getSteps().get(position);
					RouteBusLineItem busLine = busStep.getBusLine();
					RouteBusWalkItem walk = busStep.getWalk();
					StringBuilder sb = new StringBuilder();
					if (busLine != null) {
						if (walk != null) {
							List<WalkStep> steps = walk.getSteps();
							if (steps != null) {
								// Sums the walking leg before the ride. For example, steps of 120
								// and 80 metres give a walk of 200 metres to the departure
								// station.
								int distance = 0;
								for (WalkStep walkStep : steps) {
									distance += walkStep.getDistance();
								}
								// This walk text is only added when the walk has steps. The ride
								// description is then appended directly after it, with no
								// separator.
								sb.append("步行" + distance + "米到达" + busLine.getDepartureBusStation().getBusStationName());
							}
						}

						sb.append("乘坐");
						sb.append(busLine.getBusLineName());
						sb.append("从");
						sb.append(busLine.getDepartureBusStation().getBusStationName());
						sb.append("出发 经过");
						// Adds 2 to the pass-station list size, so 3 entries produce text naming 5
						// stations.
						sb.append(busLine.getPassStations().size() + 2);
						sb.append("站 到达");
						sb.append(busLine.getArrivalBusStation().getBusStationName());
					} else if (walk != null) {
						List<WalkStep> steps = walk.getSteps();
						if (steps != null) {
							for (WalkStep walkStep : steps) {
								sb.append(walkStep.getInstruction());
							}
						}
					}
					s = sb.toString();
				} else if (par instanceof DrivePath) {
					DriveStep driveStep = ((DrivePath) par).getSteps().get(position);
					s = driveStep.getInstruction();
				} else if (par instanceof WalkPath) {
					WalkStep walkStep = ((WalkPath) par).getSteps().get(position);
					s = walkStep.getInstruction();
				}

				return s;
			}

			@Override
			public int getCount() {
				// The row count is the step count of whichever route type par holds. It is 0 for
				// null or for any other type.
				int i = 0;
				if (par != null) {
					if (par instanceof BusPath) {
						i = ((BusPath) par).getSteps().size();
					} else if (par instanceof DrivePath) {
						i = ((DrivePath) par).getSteps().size();
					} else if (par instanceof WalkPath) {
						i = ((WalkPath) par).getSteps().size();
					}
				}
				return i;
			}
		};
		listView1.setAdapter(adapter);
	}

	@Override
	public void initView() {
		tv_scheme.setText(getIntent().getStringExtra("name"));
		// Time and distance are joined by two spaces. A missing extra shows as the text null.
		tv_distance.setText(getIntent().getStringExtra("time") + "  " + getIntent().getStringExtra("distance"));
	}

	@Override
	public void setListener() {
		// The arrow icon follows the drawer: it points down when the drawer is closed and up when
		// it is opened.
		sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				iv_arrow.setImageResource(R.drawable.navi_arrow_down);
			}
		});

		sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				iv_arrow.setImageResource(R.drawable.navi_arrow_up);
			}
		});
	}

	@Override
	public void afterCreate() {
	}

}
