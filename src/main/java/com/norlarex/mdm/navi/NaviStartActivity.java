/*
 * Shows a destination, taken from the launching intent's lat, lng, name and addr extras, as a
 * marker on an AMap map, and tracks the device location. On each good location fix it asks AMap
 * route search for bus and walking routes from the fix to that destination. The two asynchronous
 * callbacks store their paths and share the cameResult counter; once both have come back,
 * onResultCame picks a walk, bus or taxi estimate for tv_time, and initBottom orders the mode
 * buttons to match. A mode button passes the stored endpoints and a mode code to
 * SelectTransportActivity, and a menu entry hands the destination to an installed external map
 * app.
 */
package com.norlarex.mdm.navi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.fan.framework.utils.FFLogUtil;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图详情页面去哪儿
 * 
 */
public class NaviStartActivity extends BaseActivity implements
		RouteSearch.OnRouteSearchListener, View.OnClickListener {

	private Button btn_left;
	private Button btn_right;

	private RouteSearch routeSearch;
	/**
	 * Stays null until the first route search, and onClick does nothing while it is null, so the
	 * mode buttons only work after a location fix.
	 */
	private RouteSearch.FromAndTo fromAndTo = null;

	private TextView tv_time;
	private Button btn_right1;

	/**
	 * items, item_icons and packages are parallel arrays indexed by dialog row, so index 0 must
	 * stay the package checked by isBaiduMapInstalled and index 1 the one checked by
	 * isGaodeMapInstalled, matching the which switch in the chooser.
	 */
	private String[] items = { "百度地图", "高德地图" };
	private int[] item_icons = new int[] { R.drawable.ic_launcher,
			R.drawable.ic_launcher };
	private String[] packages = { "com.baidu.BaiduMap", "com.autonavi.minimap" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init() reads the map from mapView, so the view's own onCreate runs first.
		mapView.onCreate(savedInstanceState);
		init();
		// The menu entry is added only if at least one external map app is installed. The click
		// handler checks again, so it reflects installs made after creation.
		if (isBaiduMapInstalled() || isGaodeMapInstalled()) {
			addMenu("本地地图", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isGd = isGaodeMapInstalled();
					boolean isBd = isBaiduMapInstalled();
					if (isBd && !isGd) {
						skipToBaidu();
					} else if (!isBd && isGd) {
						skipToGaode();
					} else if (isBd && isGd) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								NaviStartActivity.this);
						dialog.setIcon(R.drawable.ic_launcher);
						dialog.setTitle("选择要使用的地图");
						BaseAdapter adpter = new BaseAdapter() {

							@Override
							public View getView(int position, View convertView,
									ViewGroup parent) {

								// The holder array keeps the icon view at [0] and the label at
								// [1], so reused rows skip findViewById.
								View[] ret;
								if (convertView == null) {
									View convert = getLayoutInflater().inflate(
											R.layout.item_elsenavi, null);
									ret = new View[2];
									ret[0] = convert
											.findViewById(R.id.imageView1);
									ret[1] = (TextView) convert
											.findViewById(R.id.textView1);
									convert.setTag(ret);
									convertView = convert;
								} else {
									ret = (View[]) convertView.getTag();
								}

								((ImageView) ret[0])
										.setImageDrawable(getIcon(position));

								((TextView) ret[1]).setText(items[position]);

								return convertView;
							}

							@Override
							public long getItemId(int position) {
								return 0;
							}

							@Override
							public Object getItem(int position) {
								return null;
							}

							@Override
							public int getCount() {
								return items.length;
							}
						};
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									skipToBaidu();
									break;
								case 1:
									skipToGaode();
									break;
								}
							}
						};
						dialog.setAdapter(adpter, listener);
						dialog.create().show();
					}
				}

				private void skipToGaode() {
					// setPackage limits the VIEW intent to the packages[1] app. The destination
					// name comes straight from the name extra, and the coordinates are the
					// unconverted targetLat and targetLng.
					Intent intent = new Intent(
							"android.intent.action.VIEW",
							android.net.Uri
									.parse("androidamap://viewMap?sourceApplication="
											+ "示例应用"
											+ "&poiname="
											+ getIntent().getStringExtra("name")
											+ "&lat="
											+ targetLat
											+ "&lon="
											+ targetLng
											+ "&dev=0"));
					intent.addCategory("android.intent.category.DEFAULT");
					intent.setPackage("com.autonavi.minimap");

					startActivity(intent);
				}

				private void skipToBaidu() {
					// The destination is converted with bd_encrypt before it goes to the
					// packages[0] app, and the result is read as ll[0] = latitude, ll[1] =
					// longitude. The origin uses mylat and mylng as they are.
					double[] ll = bd_encrypt(targetLat, targetLng);
					try {
						// URI_INTENT_SCHEME parses the #Intent;...;end suffix into the scheme and
						// target package. A malformed string only logs the URISyntaxException, and
						// no app is started.
						Intent intent = Intent
								.parseUri(
										"intent://map/direction?"
												+ "origin="
												+ "latlng:"
												+ mylat
												+ ","
												+ mylng
												+ "|name:我的位置"
												+ "&"
												+ "destination="
												+ "latlng:"
												+ ll[0]
												+ ","
												+ ll[1]
												+ "|name:"
												+ getIntent().getStringExtra(
														"name")
												+ "&"
												+ "mode=driving&"
												+ "region="
												+ "北京"
												+ "&"
												+ "src="
												+ "示例科技有限公司"
												+ "|"
												+ "示例应用"
												+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"
										, Intent.URI_INTENT_SCHEME);

						startActivity(intent); // 启动调用
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * A missing package shows up as NameNotFoundException and gives false. The same holds for
	 * isGaodeMapInstalled.
	 */
	private boolean isBaiduMapInstalled() {
		try {
			PackageInfo packageinfo = getPackageManager().getPackageInfo(
					"com.baidu.BaiduMap", 0);
			if (packageinfo != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 谷歌坐标系 (GCJ-02) 与 百度坐标系 (BD-09) 的转换算法 将 GCJ-02 坐标转换成 BD-09 坐标
	 */
	double[] bd_encrypt(double gg_lat, double gg_lon) {
		// x holds the longitude and y the latitude. The returned array swaps them back to {lat,
		// lon}, the order the caller reads.
		double x = gg_lon, y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(Math.PI * y);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(Math.PI * x);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		return new double[] { bd_lat, bd_lon };
	}

	private boolean isGaodeMapInstalled() {
		try {
			PackageInfo packageinfo = getPackageManager().getPackageInfo(
					"com.autonavi.minimap", 0);
			if (packageinfo != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null when packages[position] is not installed. The chooser then sets a null drawable
	 * on the row's icon.
	 */
	protected Drawable getIcon(int position) {
		Drawable ret = null;
		try {
			ret = getPackageManager().getPackageInfo(packages[position], 0).applicationInfo
					.loadIcon(getPackageManager());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	private void init() {
		// The aMap null check makes the map setup run only once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
				@Override
				public void onCameraChangeFinish(CameraPosition arg0) {
					System.out.println("zoom level is:" + arg0.tilt);
				}

				@Override
				public void onCameraChange(CameraPosition arg0) {
				}
			});
			// These defaults stay in place when the extras are missing or unparseable. parseDouble
			// throws on null or bad text, and the broad catch swallows it. If lat parses but lng
			// fails, targetLat keeps the parsed value and targetLng keeps its default.
			targetLat = 30.679879;
			targetLng = 104.064855;

			try {
				targetLat = Double.parseDouble(getIntent().getStringExtra(
						"lat"));
				targetLng = Double.parseDouble(getIntent().getStringExtra(
						"lng"));
			} catch (Exception e) {
				e.printStackTrace();
				FFLogUtil.e("NaviStartActivity", e);
			}
			LatLng location = new LatLng(targetLat, targetLng);
			aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

				@Override
				public View getInfoWindow(Marker arg0) {
					// The info window is a custom view that shows only the marker title, which is
					// the addr extra.
					View info = getLayoutInflater().inflate(
							R.layout.view_infowindow_map, null);
					((TextView) info.findViewById(R.id.textView1)).setText(arg0
							.getTitle());
					return info;
				}

				@Override
				public View getInfoContents(Marker arg0) {

					return new LinearLayout(NaviStartActivity.this);
				}

			});
			// anchor(0.5f, 0.5f) centres the icon on the destination, and showInfoWindow opens the
			// title bubble at once without a tap.
			aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position(location)
					.title(getIntent().getStringExtra("addr"))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.location))
					.snippet(getIntent().getStringExtra("addr"))
					.draggable(false)).showInfoWindow();
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 18));

			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.location_marker));
			myLocationStyle.strokeColor(android.graphics.Color.TRANSPARENT);
			// Alpha 0 makes the accuracy circle's fill fully transparent. The stroke is
			// transparent too, so only the location icon shows.
			myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));
			myLocationStyle.strokeWidth(1f);
			aMap.setMyLocationStyle(myLocationStyle);

			aMap.setLocationSource(new LocationSource() {
				private LocationSource.OnLocationChangedListener mListener;
				private LocationManagerProxy mAMapLocationManager;

				@Override
				public void deactivate() {

				}

				@Override
				public void activate(LocationSource.OnLocationChangedListener listener) {
					mListener = listener;
					// The location manager is created and subscribed on the first activate only.
					// Later activations just replace mListener.
					if (mAMapLocationManager == null) {
						mAMapLocationManager = LocationManagerProxy
								.getInstance(NaviStartActivity.this);
						mAMapLocationManager.requestLocationData(
								LocationProviderProxy.AMapNetwork, -1,
								1000, new AMapLocationListener() {

									@Override
									public void onStatusChanged(
											String provider, int status,
											Bundle extras) {

									}

									@Override
									public void onProviderEnabled(
											String provider) {

									}

									@Override
									public void onProviderDisabled(
											String provider) {

									}

									@Override
									public void onLocationChanged(
											Location location) {

									}

									@Override
									public void onLocationChanged(
											AMapLocation aLocation) {
										// Fixes with a nonzero AMap error code are ignored. They
										// neither move the blue dot nor start a route search.
										if (mListener != null && aLocation != null) {
											if(aLocation.getAMapException().getErrorCode()==0){
											mListener
													.onLocationChanged(aLocation);// 显示系统小蓝点
											// 路线搜索
											LatLonPoint endPoint = new LatLonPoint(
													location.latitude,
													location.longitude);
											mylat = location.latitude;
											mylng = location.longitude;
											LatLonPoint startPoint = new LatLonPoint(
													aLocation.getLatitude(),
													aLocation.getLongitude());
											String desc = aLocation
													.getExtras().getString(
															"desc");
											FFLogUtil.i(
													"BookRestFragment",
													"定位到的字符串"
															+ desc);
											// Drops the text up to the first space and the two
											// characters after the last space. For desc "P Q R",
											// startIndex is 2 and the last space is at 3, so where
											// becomes "Q " + "" = "Q ".
											int startIndex = 0;
											if (desc.contains(" ")) {
												startIndex = desc
														.indexOf(" ") + 1;
											}
											String where = desc
													.substring(startIndex,
															desc.lastIndexOf(" ") + 1)
													+ desc.substring(desc
															.lastIndexOf(" ") + 3);
											MyConstant.setMyLocation(
													startPoint, where);
											// Every good fix starts a new pair of route searches
											// and shows the progress dialog again. The camera then
											// snaps back to the destination at zoom 18.
											searchRouteResult(startPoint,
													endPoint);
											aMap.moveCamera(CameraUpdateFactory
													.newLatLngZoom(location,
															18));
										}}
									}
								});
					}
				}
			});

			aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示

			// Because a location source is set, enabling the layer is what makes the map call
			// activate() and start location updates.
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// MapView has to receive these lifecycle calls from its host activity, so each override
		// forwards the matching call after super.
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
		return R.layout.activity_navistart;
	}

	private MapView mapView;
	private AMap aMap;

	/**
	 * The destination. It is set once in init() and used for the marker, route searches and the
	 * external-app intents.
	 */
	private double targetLat;

	private double targetLng;

	/**
	 * The origin for the external-app intent. It starts from MyConstant's stored location in
	 * afterCreate and is overwritten on each good fix.
	 */
	protected double mylat;

	protected double mylng;

	@Override
	public void findView() {
		mapView = (MapView) findViewById(R.id.map);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right1 = (Button) findViewById(R.id.btn_right1);
		tv_time = (TextView) findViewById(R.id.tv_time);
	}

	@Override
	public void initView() {
		tv_time.setText("");
	}

	@Override
	public void setListener() {
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_right1.setOnClickListener(this);
	}

	@Override
	public void afterCreate() {
		setTitle(getIntent().getStringExtra("name"));
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		// Seeds the origin from MyConstant's stored location so an external map app can be opened
		// before any fix.
		mylat = MyConstant.getMyLocation().getLatitude();
		mylng = MyConstant.getMyLocation().getLongitude();
	}

	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		showProgressDialog("正在搜索..");
		// fromAndTo is kept so onClick can pass both endpoints on. Each query is asynchronous and
		// reports back through onBusRouteSearched or onWalkRouteSearched.
		fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

		RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo,
				RouteSearch.BusDefault, "北京", 0);
		routeSearch.calculateBusRouteAsyn(busRouteQuery);

		RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo,
				RouteSearch.WalkDefault);
		routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
	}

	private List<WalkPath> walkPath;
	private List<BusPath> busPaths;
	/**
	 * The taxi cost from the last non-null bus result. 0 means there is no taxi figure, and
	 * onResultCame then never shows the taxi text.
	 */
	private float cost;

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		// The counter goes up even on failure, so onResultCame still runs once both callbacks have
		// returned. A failed search leaves the previous busPaths, which are null before the first
		// success, and getTime turns null into zeros.
		cameResult++;
		if (errorCode == 0) {
			if (result == null) {
				busPaths = new ArrayList<BusPath>();
			} else {
				busPaths = result.getPaths();
				cost = result.getTaxiCost();
			}
		} else if (errorCode == 27) {
			showToast("网络状况不佳" + " " + " 路径搜索失败", null);
		} else {
			showToast("搜索失败", null);
		}
		onResultCame();
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

	}

	/**
	 * Counts route callbacks across all searches and is never reset. After the first pair has
	 * arrived, every later callback re-runs onResultCame on its own.
	 */
	private int cameResult;

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		cameResult++;
		if (errorCode == 0) {
			if (result == null) {
				walkPath = new ArrayList<WalkPath>();
			} else {
				walkPath = result.getPaths();
			}
		} else if (errorCode == 27) {
			showToast("网络状况不佳" + " " + " 路径搜索失败", null);
		} else {
			showToast("搜索失败", null);
		}
		onResultCame();
	}

	private void onResultCame() {
		// Times are in seconds, and 60 * 30 is half an hour. Example: busWalkTime 2000, walkTime
		// 2400 and cost 25 give the taxi text with the bus button first. busTime 1500 and walkTime
		// 900 give min 900, which is not over 1800, so the text shows 900 / 60 = 15 minutes and
		// walking comes first.
		if (cameResult >= 2) {
			dismissProgressDialog();
			long busT[] = getTime(busPaths);// 0公交时间1步行时间
			long busTime = busT[0];
			long busWalkTime = busT[1];
			long walkTime = getTime(walkPath)[0];
			if (busWalkTime > 60 * 30 && walkTime > 60 * 30 && cost != 0) {
				tv_time.setText("打车约" + cost + "元");
				initBottom(true);
			} else {
				long min = min(busTime, walkTime);
				if (min != 0) {
					if (min == walkTime && min > 60 * 30 && cost != 0) {
						if (busTime != 0) {
							tv_time.setText("打车约" + cost + "元");
							initBottom(true);
						} else {
							tv_time.setText("约" + walkTime / 60 + "分");
							initBottom(false);
						}
					} else {
						tv_time.setText("约" + min / 60 + "分");
						initBottom(min == busTime);
					}
				} else {
					// Neither bus nor walk gave a time. With no taxi cost either, tv_time keeps
					// the empty text from initView.
					if (cost != 0) {
						tv_time.setText("打车约" + cost + "元");
						initBottom(true);
					}
				}
			}
		}
	}

	/**
	 * Whichever mode is passed moves to btn_left with the selected icon, and the other goes to
	 * btn_right1 with the normal icon. onClick reads these labels back to choose the mode code.
	 */
	private void initBottom(boolean isBus) {
		if (isBus) {
			btn_left.setText("公交");
			btn_left.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources()
							.getDrawable(R.drawable.navi_bus_selected), null,
					null);
			btn_right1.setText("步行");
			btn_right1.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources()
							.getDrawable(R.drawable.navi_pace_normal), null,
					null);
		} else {
			btn_left.setText("步行");
			btn_left.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources()
							.getDrawable(R.drawable.navi_pace_selected), null,
					null);
			btn_right1.setText("公交");
			btn_right1.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.navi_bus_normal),
					null, null);
		}
	}

	/**
	 * Returns {shortest duration, walking estimate}, both 0 for a null or empty list. The walking
	 * estimate is BusPath walk distance divided by 1.2, so 600 distance units become 500. Walk
	 * paths leave the second value at 0.
	 */
	private long[] getTime(List<? extends Path> paths) {
		long duration = 0;
		long walkTime = 0;
		if (paths != null) {
			if (!paths.isEmpty()) {
				Path path = paths.get(0);
				duration = path.getDuration();
				if (path instanceof BusPath) {
					walkTime = (long) (((BusPath) path).getWalkDistance() / 1.2f);
				}
			}
			for (Path path : paths) {
				duration = Math.min(duration, path.getDuration());
				if (path instanceof BusPath) {
					walkTime = (long) (((BusPath) path).getWalkDistance() / 1.2f);
					walkTime = Math.min(walkTime,
							(long) (((BusPath) path).getWalkDistance() / 1.2f));
				}
			}
			return new long[] { duration, walkTime };
		}
		return new long[] { duration, walkTime };
	}

	/**
	 * Treats 0 as no time and returns the smaller nonzero value. min(0, 600) is 600, min(1200, 0)
	 * is 1200, and min(1200, 600) is 600.
	 */
	private long min(long busTime, long walkTime) {
		if (busTime != 0) {
			if (walkTime == 0) {
				walkTime = busTime;
			} else {
				walkTime = Math.min(busTime, walkTime);
			}
		}
		return walkTime;
	}

	@Override
	public void onClick(View v) {
		if (fromAndTo != null) {
			// Mode codes: 0 for the button showing the bus label, 2 for the walk label and 1 for
			// btn_right. Because initBottom swaps the labels, the code comes from the button text
			// rather than its id.
			int type = 0;
			switch (v.getId()) {
			case R.id.btn_left:
				if (((Button) v).getText().equals("公交")) {
					type = 0;
				} else {
					type = 2;
				}
				break;
			case R.id.btn_right:
				type = 1;
				break;
			case R.id.btn_right1:
				if (((Button) v).getText().equals("公交")) {
					type = 0;
				} else {
					type = 2;
				}
				break;
			}

			// Passes the destination first and the route search start point second, which is
			// labelled as the user's own position.
			SelectTransportActivity.skipTo(this, getIntent()
					.getStringExtra("name"), fromAndTo.getTo()
					.getLatitude(), fromAndTo.getTo().getLongitude(), "我的位置",
					fromAndTo.getFrom().getLatitude(), fromAndTo.getFrom()
							.getLongitude(), type);
		}
	}
}
