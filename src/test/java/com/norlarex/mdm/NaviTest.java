package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.norlarex.mdm.navi.NaviStartActivity;
import com.norlarex.mdm.navi.PathViewerActivity;
import com.norlarex.mdm.navi.SelectTransportActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class NaviTest extends AppTest {

	/** The device's last fix. */
	private void locate(double lat, double lng) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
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

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	@Test
	public void overviewShowsRestaurantAndBusFirstSummaryAndSavesLocation() {
		locate(39.9267, 116.3975); // 2 km north
		NaviStartActivity a = navi();
		waitFor(() -> text(a, R.id.tv_time).length() > 0);
		assertEquals("老北京炸酱面", a.getTitle().toString());
		// bus: 400 m walk at 1.2 m/s and 1.6 km ride at 4.2 m/s; walking takes 27 minutes
		assertEquals("约11分", text(a, R.id.tv_time));
		assertEquals("公交", text(a, R.id.btn_left));
		assertEquals(39.9267, MyConstant.getMyLocation().getLatitude(), 1e-9);
		assertTrue(MyConstant.getMyAddress().startsWith("39.926700,116.397500"));
		// the restaurant's marker, titled with its address
		AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9087, 116.3975), 18));
		List<String> titles = new ArrayList<String>();
		for (Marker m : map.getMapScreenMarkers()) {
			titles.add(m.getTitle());
		}
		assertTrue(titles.toString(), titles.contains("东城区前门大街1号"));
		assertEquals(39.9267, map.getMyLocation().getLatitude(), 1e-9);
	}
}
