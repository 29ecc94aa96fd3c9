/*
 * Lets the user compare bus, driving and walking routes between an own location and a target given
 * in the launching Intent, using the AMap RouteSearch service. Each mode has its own
 * TransportAdapter, which formats paths into name, time and distance rows and opens
 * PathViewerActivity for a tapped row. setMode picks the tab icons and adapter; search then builds
 * a FromAndTo in the current direction and sends one asynchronous query. The matching
 * on...RouteSearched callback clears the loading flag and fills that adapter. Swapping direction
 * or changing the own location calls refresh, which resets all three adapters and searches again
 * for the current mode only.
 */
package com.norlarex.mdm.navi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.ChangeAddrActivity;
import com.norlarex.mdm.adapter.TransportAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class SelectTransportActivity extends BaseActivity implements View.OnClickListener,
		RouteSearch.OnRouteSearchListener {
	/**
	 * Selected transport mode, read from the "mode" extra and set by the tab buttons: 0 is bus, 1
	 * is driving and 2 is walking.
	 */
	private int currentMode;
	private TextView tv_mylocation, tv_target;
	private ImageView iv_ic_mylocation, iv_ic_targrt;
	private ImageView iv_mylocation_select, iv_target_select;
	private ListView listView1;
	private ImageButton imgbtn_exchange, imgbtn_navi_bus, imgbtn_navi_car, imgbtn_navi_pace;
	private LinearLayout ll_mylocation, ll_tv_target;

	@Override
	public int getContentViewId() {
		return R.layout.activity_select_transport;
	}

	@Override
	public void findView() {
		iv_ic_mylocation = (ImageView) findViewById(R.id.iv_ic_mylocation);
		iv_ic_targrt = (ImageView) findViewById(R.id.iv_ic_targrt);
		tv_mylocation = (TextView) findViewById(R.id.tv_mylocation);
		tv_target = (TextView) findViewById(R.id.tv_target);
		ll_mylocation = (LinearLayout) findViewById(R.id.ll_mylocation);
		ll_tv_target = (LinearLayout) findViewById(R.id.ll_tv_target);

		iv_mylocation_select = (ImageView) findViewById(R.id.iv_mylocation_select);
		iv_target_select = (ImageView) findViewById(R.id.iv_target_select);

		imgbtn_exchange = (ImageButton) findViewById(R.id.imgbtn_exchange);
		imgbtn_navi_bus = (ImageButton) findViewById(R.id.imgbtn_navi_bus);
		imgbtn_navi_car = (ImageButton) findViewById(R.id.imgbtn_navi_car);
		imgbtn_navi_pace = (ImageButton) findViewById(R.id.imgbtn_navi_pace);
		listView1 = (ListView) findViewById(R.id.listView1);

	}

	private String target;

	@Override
	public void initView() {
		// Both labels come from the launching Intent (see skipTo). onClick compares myLocation
		// with "我的位置" to choose between opening the address picker and restoring the own position.
		target = getIntent().getStringExtra("target");
		myLocation = getIntent().getStringExtra("myLocation");
		ll_mylocation.setOnClickListener(this);
		ll_tv_target.setOnClickListener(this);
		tv_target.setText(target);

		// Bus adapter. One listener l is shared by all rows and finds its path through the
		// position that mGetView stores as the row's tag.
		adapter_bus = new TransportAdapter(this) {
			private View.OnClickListener l = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) (v.getTag());
					BusPath path = getItem(pos);
					// The title, time and distance are recomputed from the path here. fromAndTo is
					// the field set by the most recent search call.
					startActivity(new Intent(SelectTransportActivity.this, PathViewerActivity.class).putExtra("path",
							path).putExtra("fromAndTo", fromAndTo).putExtra("name", getTitle(path)).putExtra("time",
							getTime(path)).putExtra("distance", getDistance(path)));
				}
			};

			@Override
			public void mGetView(TextView name, TextView time, TextView distance, int pos) {

				// The row is the parent of the name view, and it gets tagged with pos so the
				// shared listener l can look up the same path.
				BusPath path = getItem(pos);
				name.setText(getTitle(path));
				time.setText(getTime(path));
				distance.setText(getDistance(path));
				((View) name.getParent()).setTag(pos);
				((View) name.getParent()).setOnClickListener(l);
			}

			// Whole minutes from a duration in seconds, truncated: 1530 s gives 25, shown as
			// "大约25分钟".
			private String getTime(BusPath path) {
				return "大约" + (path.getDuration() / 60) + "分钟";
			}

			// Metres to kilometres with one decimal: 12340 m becomes 12.34 and is shown as
			// "12.3千米".
			private String getDistance(BusPath path) {
				return new DecimalFormat("0.0").format(path.getDistance() / 1000f) + "千米";
			}

			@Override
			public BusPath getItem(int position) {
				return (BusPath) super.getItem(position);
			}

			// Joins at most two bus line names with "、" and appends "等" when a third named line
			// exists. Steps without a bus line are skipped. Example: "1路(A-B)", "2路", "3路" gives
			// "1路、2路等". Returns "未知路段" when no name is found, and an empty string when the path
			// has no step list.
			public String getTitle(BusPath path) {

				StringBuilder name = new StringBuilder();

				List<BusStep> steps = path.getSteps();
				if (steps != null) {

					int index = 0;

					for (BusStep busStep : steps) {
						RouteBusLineItem line = busStep.getBusLine();
						if (line == null)
							continue;

						String item = line.getBusLineName();
						// Cuts the name at the first "(", so "1路(A-B)" becomes "1路".
						if (item != null && item.contains("("))
							item = item.substring(0, item.indexOf("("));
						if (item == null)
							continue;
						index++;
						if (index > 2) {
							name.append("等");
							break;
						}

						// Each name gets a leading "、"; the substring(1) below removes the first
						// one.
						name.append("、" + item);
					}

					if (name.length() == 0)
						return "未知路段";
					return name.substring(1);

				}

				return "";
			}
		};

		// Driving adapter with the same row binding and click handling as the bus one; only the
		// title logic differs.
		adapter_car = new TransportAdapter(this) {
			private View.OnClickListener l = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) (v.getTag());
					com.amap.api.services.route.DrivePath path = getItem(pos);
					startActivity(new Intent(SelectTransportActivity.this, PathViewerActivity.class).putExtra("path",
							path).putExtra("fromAndTo", fromAndTo).putExtra("name", getTitle(path)).putExtra("time",
							getTime(path)).putExtra("distance", getDistance(path)));
				}
			};

			@Override
			public void mGetView(TextView name, TextView time, TextView distance, int pos) {

				com.amap.api.services.route.DrivePath path = getItem(pos);
				name.setText(getTitle(path));
				time.setText(getTime(path));
				distance.setText(getDistance(path));
				((View) name.getParent()).setTag(pos);
				((View) name.getParent()).setOnClickListener(l);
			}

			private String getTime(com.amap.api.services.route.DrivePath path) {
				return "大约" + (path.getDuration() / 60) + "分钟";
			}

			private String getDistance(com.amap.api.services.route.DrivePath path) {
				return new DecimalFormat("0.0").format(path.getDistance() / 1000f) + "千米";
			}

			@Override
			public com.amap.api.services.route.DrivePath getItem(int position) {
				return (com.amap.api.services.route.DrivePath) super.getItem(position);
			}

			// Names up to two non-blank roads, prefixed with "途经:". For example, roads "A", "",
			// "B", "C" give "途经:A、B等". Null or blank roads do not count toward the limit of two.
			public String getTitle(com.amap.api.services.route.DrivePath path) {

				StringBuilder name = new StringBuilder();

				List<DriveStep> steps = path.getSteps();
				if (steps != null) {

					int index = 0;
					for (DriveStep driveStep : steps) {
						String road = driveStep.getRoad();
						if (road == null || road.trim().length() == 0)
							continue;
						index++;
						if (index > 2) {
							name.append("等");
							break;
						}
						name.append("、" + road);
					}

					if (name.length() == 0)
						return "途经:未知路段";
					return "途经:" + name.substring(1);

				}

				return "";
			}
		};
		// Walking adapter, built like the driving one but over WalkPath and WalkStep.
		adapter_pace = new TransportAdapter(this) {
			private View.OnClickListener l = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) (v.getTag());
					com.amap.api.services.route.WalkPath path = getItem(pos);
					startActivity(new Intent(SelectTransportActivity.this, PathViewerActivity.class).putExtra("path",
							path).putExtra("fromAndTo", fromAndTo).putExtra("name", getTitle(path)).putExtra("time",
							getTime(path)).putExtra("distance", getDistance(path)));
				}
			};

			@Override
			public void mGetView(TextView name, TextView time, TextView distance, int pos) {

				com.amap.api.services.route.WalkPath path = getItem(pos);
				name.setText(getTitle(path));
				time.setText(getTime(path));
				distance.setText(getDistance(path));
				((View) name.getParent()).setTag(pos);
				((View) name.getParent()).setOnClickListener(l);

			}

			private String getTime(com.amap.api.services.route.WalkPath path) {
				return "大约" + (path.getDuration() / 60) + "分钟";
			}

			private String getDistance(com.amap.api.services.route.WalkPath path) {
				return new DecimalFormat("0.0").format(path.getDistance() / 1000f) + "千米";
			}

			@Override
			public com.amap.api.services.route.WalkPath getItem(int position) {
				return (com.amap.api.services.route.WalkPath) super.getItem(position);
			}

			// Builds the same "途经:" road title as the driving adapter, from the walk steps.
			public String getTitle(com.amap.api.services.route.WalkPath path) {

				StringBuilder name = new StringBuilder();

				List<com.amap.api.services.route.WalkStep> steps = path.getSteps();
				if (steps != null) {

					int index = 0;
					for (com.amap.api.services.route.WalkStep walkStep : steps) {
						String road = walkStep.getRoad();
						if (road == null || road.trim().length() == 0)
							continue;
						index++;
						if (index > 2) {
							name.append("等");
							break;
						}
						name.append("、" + road);
					}

					if (name.length() == 0)
						return "途经:未知路段";
					return "途经:" + name.substring(1);

				}

				return "";
			}
		};
		// Draws the labels and icons for the current direction without refreshing the adapters.
		onFromToExchangeed(false);
	}

	@Override
	public void setListener() {

		// search and the three callbacks use this instance, so it must exist before afterCreate
		// calls setMode.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		imgbtn_navi_bus.setOnClickListener(this);
		imgbtn_navi_car.setOnClickListener(this);
		imgbtn_navi_pace.setOnClickListener(this);
		imgbtn_exchange.setOnClickListener(this);
	}

	private LatLonPoint myLatLng, targetLatLng;
	private CharSequence myLocation;
	private RouteSearch routeSearch;

	@Override
	public void afterCreate() {
		// Missing coordinate extras fall back to MyConstant.getMyLocation(), for the target point
		// as well as the own point.
		myLatLng = new LatLonPoint(getIntent().getDoubleExtra("myLat", MyConstant.getMyLocation().getLatitude()),
				getIntent().getDoubleExtra("myLng", MyConstant.getMyLocation().getLongitude()));
		// myLocationLatLng keeps these starting own coordinates so onClick can restore them after
		// another address was picked.
		myLocationLatLng = myLatLng;
		targetLatLng = new LatLonPoint(getIntent().getDoubleExtra("targetLat", MyConstant.getMyLocation().getLatitude()),
				getIntent().getDoubleExtra("targetLng", MyConstant.getMyLocation().getLongitude()));
		// setMode starts the first search, so the adapters from initView must already exist.
		setMode(getIntent().getIntExtra("mode", 0));
	}

	/**
	 * Records the mode and switches the tab icons and list adapter. It then searches unless that
	 * mode's adapter is already marked loading, so no second query starts while one is pending.
	 */
	private void setMode(int mode) {
		currentMode = mode;
		initTab();
		if (!getAdapter().isLoading()) {
			search();
		}
	}

	private void initTab() {
		if (currentMode == 0) {
			imgbtn_navi_bus.setImageResource(R.drawable.navi_bus_selected);
			imgbtn_navi_car.setImageResource(R.drawable.navi_car_normal);
			imgbtn_navi_pace.setImageResource(R.drawable.navi_pace_normal);
			listView1.setAdapter(adapter_bus);
		} else if (currentMode == 2) {
			imgbtn_navi_bus.setImageResource(R.drawable.navi_bus_normal);
			imgbtn_navi_car.setImageResource(R.drawable.navi_car_normal);
			imgbtn_navi_pace.setImageResource(R.drawable.navi_pace_selected);
			listView1.setAdapter(adapter_pace);
		} else {
			imgbtn_navi_bus.setImageResource(R.drawable.navi_bus_normal);
			imgbtn_navi_car.setImageResource(R.drawable.navi_car_selected);
			imgbtn_navi_pace.setImageResource(R.drawable.navi_pace_normal);
			listView1.setAdapter(adapter_car);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mylocation:
			// When not swapped, the start row holds the own location. If it still reads "我的位置",
			// the address picker opens with request code 17. Otherwise the label and coordinates
			// return to the starting own position and the routes are searched again.
			if (!desc) {
				if (myLocation.equals("我的位置")) {
					startActivityForResult(new Intent(this, ChangeAddrActivity.class), 17);
				} else {
					myLocation = "我的位置";
					tv_mylocation.setText(myLocation);
					myLatLng = myLocationLatLng;
					refresh();
				}
			}
			break;
		case R.id.ll_tv_target:
			// When swapped, the own location sits in the target row. This branch only restores
			// "我的位置"; it does not open the picker.
			if (desc) {
				if (!myLocation.equals("我的位置")) {
					myLocation = "我的位置";
					tv_target.setText(myLocation);
					myLatLng = myLocationLatLng;
					refresh();
				}
			}
			break;
		case R.id.imgbtn_exchange:
			// desc is flipped before onFromToExchangeed so the search started by its refresh
			// builds FromAndTo in the new direction.
			desc = !desc;
			onFromToExchangeed(true);
			break;
		case R.id.imgbtn_navi_bus:
			setMode(0);
			break;

		case R.id.imgbtn_navi_car:
			setMode(1);
			break;

		case R.id.imgbtn_navi_pace:
			setMode(2);
			break;

		default:
			break;
		}

	}

	private TransportAdapter adapter_bus, adapter_car, adapter_pace;

	/**
	 * Returns the adapter that search marks as loading and setMode checks: 1 is driving, 2 is
	 * walking, and anything else is bus.
	 */
	private TransportAdapter getAdapter() {
		return currentMode == 1 ? adapter_car : (currentMode == 2 ? adapter_pace : adapter_bus);
	}

	/**
	 * Refreshes first when asked, then writes the labels according to desc. When swapped, the
	 * start row shows target and the target row shows myLocation, and the selection marker and
	 * icons are swapped to match.
	 */
	private void onFromToExchangeed(boolean refresh) {
		if (refresh)
			refresh();
		if (desc) {
			tv_mylocation.setText(target);
			tv_target.setText(myLocation);
			iv_mylocation_select.setVisibility(View.GONE);
			iv_target_select.setVisibility(View.VISIBLE);
			iv_ic_mylocation.setImageResource(R.drawable.ic_targetlocation);
			iv_ic_targrt.setImageResource(R.drawable.ic_mylocation);
		} else {
			tv_mylocation.setText(myLocation);
			tv_target.setText(target);
			iv_mylocation_select.setVisibility(View.VISIBLE);
			iv_target_select.setVisibility(View.GONE);
			iv_ic_mylocation.setImageResource(R.drawable.ic_mylocation);
			iv_ic_targrt.setImageResource(R.drawable.ic_targetlocation);
		}

	}

	/**
	 * Calls refresh on all three adapters because a changed endpoint or direction affects every
	 * mode. It then re-runs setMode, so only the visible mode is searched at once; the others
	 * search when their tab is chosen.
	 */
	private void refresh() {
		adapter_bus.refresh();
		adapter_pace.refresh();
		adapter_car.refresh();
		setMode(currentMode);
	}

	private LatLonPoint myLocationLatLng;
	private RouteSearch.FromAndTo fromAndTo;
	// true when the route runs from the target back to the own location
	private boolean desc = false;

	private void search() {

		// Direction decides the order: a swapped route runs from targetLatLng to myLatLng.
		if (desc)
			fromAndTo = new RouteSearch.FromAndTo(targetLatLng, myLatLng);
		else
			fromAndTo = new RouteSearch.FromAndTo(myLatLng, targetLatLng);

		// Set before the query so setMode will not start a duplicate; the matching callback clears
		// it again.
		getAdapter().setLoading(true);
		switch (currentMode) {
		case 0:
			// The bus query takes a city, which here is the fixed literal "北京".
			RouteSearch.BusRouteQuery busQuery = new RouteSearch.BusRouteQuery(fromAndTo, 0, "北京", 0);
			routeSearch.calculateBusRouteAsyn(busQuery);
			break;
		case 1:
			// Driving query with no pass-by points, no avoided areas and an empty avoided road.
			RouteSearch.DriveRouteQuery driveQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
			routeSearch.calculateDriveRouteAsyn(driveQuery);
			break;
		case 2:
			RouteSearch.WalkRouteQuery walkQuery = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
			routeSearch.calculateWalkRouteAsyn(walkQuery);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears loading on the bus adapter whatever the code. Its paths are replaced only when the
	 * result has at least one path, so a code-0 result with no paths leaves the list as it was.
	 * Code 27 shows the network message without detail; any other code shows "搜索失败" together with
	 * the code.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {

		adapter_bus.setLoading(false);
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() != 0) {
				adapter_bus.setPaths(result.getPaths());
			}
		} else if (rCode == 27) {
			showToast("您的网络状况不佳 搜索失败", null);
		} else {
			showToast("搜索失败", "code=" + rCode);
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		adapter_car.setLoading(false);
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() != 0) {
				adapter_car.setPaths(result.getPaths());
			}
		} else if (rCode == 27) {
			showToast("您的网络状况不佳 搜索失败", null);
		} else {
			showToast("搜索失败", "code=" + rCode);
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		adapter_pace.setLoading(false);
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() != 0) {
				adapter_pace.setPaths(result.getPaths());
			}
		} else if (rCode == 27) {
			showToast("您的网络状况不佳 搜索失败", null);
		} else {
			showToast("搜索失败", "code=" + rCode);
		}
	}

	/**
	 * Entry point for other screens. The extra names must match those read in initView and
	 * afterCreate, and mode follows the 0/1/2 mapping used by setMode.
	 */
	public static void skipTo(Activity ac, String target, double target_lat, double target_lng, String myLocation,
			double my_lat, double my_lng, int mode) {
		ac.startActivity(new Intent(ac, SelectTransportActivity.class).putExtra("target", target)
				.putExtra("myLocation", myLocation).putExtra("targetLat", target_lat)
				.putExtra("targetLng", target_lng).putExtra("myLat", my_lat).putExtra("myLng", my_lng)
				.putExtra("mode", mode));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data may be null in onActivityResult, so addr is read only when data exists.
		String addr = data == null ? null : data.getStringExtra("addr");
		if (resultCode == RESULT_OK && requestCode == 17 && addr != null) {
			// The label is the chosen address with "附近" appended. It goes into whichever row
			// currently shows the own side.
			myLocation = addr + "附近";

			if (desc) {
				tv_target.setText(myLocation);
			} else {
				tv_mylocation.setText(myLocation);
			}
			// Coordinates default to 0 when the picker leaves them out. myLocationLatLng is left
			// unchanged so "我的位置" can still be restored later.
			myLatLng = new LatLonPoint(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
			refresh();
		}
	}

}
