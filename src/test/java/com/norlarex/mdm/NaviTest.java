/*
 * Tests the navigation screens with a faked location fix and AMap route searches. locate sets the
 * device's last network fix and must run before navi(), which opens the overview for a fixed
 * restaurant. The tests check the overview's time and first mode and the location it stores. They
 * also check the route lists per mode on the transport screen, the steps and markers on the route
 * map, the fallback to walking and the failure toast. Distances are north offsets in latitude, at
 * about 111 km per degree.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.norlarex.mdm.navi.NaviStartActivity;
import com.norlarex.mdm.navi.PathViewerActivity;
import com.norlarex.mdm.navi.SelectTransportActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NaviTest extends AppTest {

	/** The device's last fix. */
	private void locate(double lat, double lng) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix is stamped with the current time rather than left at zero.
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	/** As the restaurant page's address row opens it: coordinates as text. */
	private NaviStartActivity navi() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaviStartActivity.class)
				.putExtra("name", "老北京炸酱面").putExtra("addr", "东城区前门大街1号")
				.putExtra("lng", "116.3975").putExtra("lat", "39.9087");
		return start(NaviStartActivity.class, intent);
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh through getView with no recycled view, and its texts are
			// collected.
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	@Test
	public void overviewShowsRestaurantAndBusFirstSummaryAndSavesLocation() {
		// 0.018 degrees of latitude times about 111 km per degree gives about 2.0 km.
		locate(39.9267, 116.3975); // 2 km north
		NaviStartActivity a = navi();
		waitFor(() -> text(a, R.id.tv_time).length() > 0);
		assertEquals("老北京炸酱面", a.getTitle().toString());
		// bus: 400 m walk at 1.2 m/s and 1.6 km ride at 4.2 m/s; walking takes 27 minutes
		assertEquals("约11分", text(a, R.id.tv_time));
		assertEquals("公交", text(a, R.id.btn_left));
		// The fix used for the search is saved into MyConstant.
		assertEquals(39.9267, MyConstant.getMyLocation().getLatitude(), 1e-9);
		assertNotEquals("朝阳区 北苑路 天畅园附近", MyConstant.getMyAddress()); // the default
		// the restaurant's marker, titled with its address
		AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
		// The camera is moved to the restaurant at zoom 18 so its marker is on screen when
		// getMapScreenMarkers is read.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9087, 116.3975), 18));
		List<String> titles = new ArrayList<String>();
		for (Marker m : map.getMapScreenMarkers()) {
			titles.add(m.getTitle());
		}
		assertTrue(titles.toString(), titles.contains("东城区前门大街1号"));
		assertEquals(39.9267, map.getMyLocation().getLatitude(), 1e-9);
	}

	/** The overview with the user 2 km north, once its routes are in. */
	private NaviStartActivity naviFrom2km() {
		locate(39.9267, 116.3975);
		NaviStartActivity a = navi();
		waitFor(() -> text(a, R.id.tv_time).length() > 0);
		return a;
	}

	private static ListView routes(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void transportListsBusCarAndWalkRoutesAndSearchesAgainFromAnotherStart() {
		naviFrom2km().findViewById(R.id.btn_left).performClick();
		Activity a = next();
		assertEquals(SelectTransportActivity.class, a.getClass());
		assertEquals("我的位置", text(a, R.id.tv_mylocation));
		assertEquals("老北京炸酱面", text(a, R.id.tv_target));
		// A bus row gives the line name, the time and the distance.
		assertEquals(List.of("1路", "大约11分钟", "2.0千米"), rows(routes(a)));
		a.findViewById(R.id.imgbtn_navi_car).performClick();
		// By car the same 2 km takes about 4 minutes.
		assertEquals(List.of("途经:未知路段", "大约4分钟", "2.0千米"), rows(routes(a)));
		a.findViewById(R.id.imgbtn_navi_pace).performClick();
		assertEquals(List.of("途经:未知路段", "大约27分钟", "2.0千米"), rows(routes(a)));

		// another start, 1.1 km north, picked on the address screen
		a.findViewById(R.id.ll_mylocation).performClick();
		// The start is picked on a screen opened for a result, which returns lat and lng as
		// doubles and the address as text.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("lat", 39.9187).putExtra("lng", 116.3975).putExtra("addr", "天安门"));
		assertEquals("天安门附近", text(a, R.id.tv_mylocation));
		// 0.01 degrees is about 1.1 km, and 1112/1.2 ≈ 927 s, about 15.4 minutes; the new search
		// keeps the walking mode chosen last.
		assertEquals(List.of("途经:未知路段", "大约15分钟", "1.1千米"), rows(routes(a)));
	}

	@Test
	public void routeOnMapShowsItsStepsAndEnds() {
		naviFrom2km().findViewById(R.id.btn_left).performClick();
		ListView list = routes(next());
		// The row view handles its own click, so a freshly built row is enough to open the route
		// map.
		list.getAdapter().getView(0, null, list).performClick();
		Activity a = next();
		assertEquals(PathViewerActivity.class, a.getClass());
		assertEquals("1路", text(a, R.id.tv_scheme));
		assertEquals("大约11分钟  2.0千米", text(a, R.id.tv_distance));
		assertEquals(List.of("步行200米到达出发地站乘坐1路(出发地站-目的地站)从出发地站出发 经过2站 到达目的地站",
				"向南步行200米到达终点"), rows((ListView) a.findViewById(R.id.listView1)));
		List<String> titles = new ArrayList<String>();
		for (Marker m : ((MapView) a.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
			titles.add(m.getTitle());
		}
		assertTrue(titles.toString(), titles.containsAll(List.of("起点", "终点")));
	}

	@Test
	public void noBusNearbyPutsWalkingFirst() {
		// 0.005 degrees is about 556 m, and 556/1.2 ≈ 463 s, about 7.7 minutes, shown as 7;
		// walking takes the first button and bus the second.
		locate(39.9137, 116.3975); // 556 m
		NaviStartActivity a = navi();
		waitFor(() -> text(a, R.id.tv_time).length() > 0);
		assertEquals("约7分", text(a, R.id.tv_time));
		assertEquals("步行", text(a, R.id.btn_left));
		assertEquals("公交", text(a, R.id.btn_right1));
	}

	@Test
	public void noBusLineAndALongWalkShowWalkingTime() throws Exception {
		// 0.027 degrees is about 3.0 km, and 3002/1.2 ≈ 2502 s, about 41.7 minutes, shown as 41.
		locate(39.9357, 116.3975); // 3 km
		NaviStartActivity a = navi();
		waitFor(() -> text(a, R.id.tv_time).length() > 0);
		// AMap's answer when no bus line goes there: no path, a taxi fare
		Constructor<BusRouteResult> noBus = BusRouteResult.class.getDeclaredConstructor(List.class, float.class);
		noBus.setAccessible(true);
		// The result is handed to the screen's callback with code 0, which replaces the earlier
		// bus answer.
		a.onBusRouteSearched(noBus.newInstance(new ArrayList<BusPath>(), 20f), 0);
		assertEquals("约41分", text(a, R.id.tv_time));
		assertEquals("步行", text(a, R.id.btn_left));
	}

	@Test
	public void busLineWithoutANameIsListedAsUnknown() throws Exception {
		naviFrom2km().findViewById(R.id.btn_left).performClick();
		ListView list = routes(next());
		Field name = RouteBusLineItem.class.getDeclaredField("busLineName");
		name.setAccessible(true);
		// The first step's bus line loses its name through reflection, and the row then shows the
		// fallback text.
		name.set(((BusPath) list.getAdapter().getItem(0)).getSteps().get(0).getBusLine(), null);
		assertEquals(List.of("未知路段", "大约11分钟", "2.0千米"), rows(list));
	}

	@Test
	public void failedSearchShowsTheMessage() {
		locate(35.6812, 139.7671); // outside AMap's coverage
		NaviStartActivity a = navi();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("搜索失败", ShadowToast.getTextOfLatestToast());
		// After a failed search the time field stays empty.
		assertEquals("", text(a, R.id.tv_time));
	}
}
