/*
 * Drives the favourites screen against the stub server: it seeds two restaurants and a time
 * discount, stores favourites on the logged-in token, then checks the rows, the tap into the menu,
 * the long-press delete and the list shown on a second visit. Lists fill asynchronously, so each
 * step that depends on a server reply first waits on the adapter count.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.norlarex.mdm.activity.MyCollectionActivity;
import com.norlarex.mdm.activity.NewRestDishDetailFragmentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

public class FavouritesTest extends AppTest {

	/** 收藏 as the Mine tab opens it. */
	private Activity favourites() {
		return start(MyCollectionActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class));
	}

	@Test
	public void listOpensMenuAndLongPressDeletes() {
		// the restaurants as the restaurant lists seed them
		server.state.data.put("restaurants", JSON.parseArray("[{\"id\":1,\"name\":\"川味小馆\",\"area\":\"北苑\","
				+ "\"average_price\":\"68\",\"score\":\"4.5\",\"s_photo\":\"rest1\",\"recommend\":\"水煮鱼\"},{\"id\":2,"
				+ "\"name\":\"粤港茶餐厅\",\"area\":\"立水桥\",\"average_price\":\"55\",\"score\":\"4.0\",\"s_photo\":\"rest2\"}]"));
		// An all-week slot from 0 to 86400 seconds gives restaurant 2 a discount of 8 at any hour,
		// which its row shows as 8.0折; restaurant 1 has no slot.
		server.state.data.put("time_discounts", JSON.parseArray("[{\"rid\":2,\"begin_time\":0,\"end_time\":86400,"
				+ "\"discount\":\"8\",\"weekdays\":[1,2,3,4,5,6,7]}]"));
		login();
		// Favourites go in as ids 2 then 1, so row 0 must be restaurant 2.
		server.state.otokens.get("otoken-test").put("favs", JSON.parseArray("[2,1]"));
		Activity a = favourites();
		ListView lv = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("我的收藏", a.getTitle().toString());
		View row = lv.getAdapter().getView(0, null, lv);
		assertTrue(texts(row).containsAll(Arrays.asList("粤港茶餐厅", "￥55/人", "立水桥", "8.0折")));
		// the row scrolled onto a restaurant without a discount shows no badge
		assertFalse(texts(lv.getAdapter().getView(1, row, lv)).contains("8.0折"));

		lv.performItemClick(null, 0, 0);
		Intent menu = shadowOf(a).getNextStartedActivity();
		assertEquals(NewRestDishDetailFragmentActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("2", menu.getStringExtra("rid"));

		// Long-press only asks for confirmation; the dialog's ensure button removes id 2, leaving
		// the server list as [1].
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定删除此条收藏？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mydialog_ensure).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList(1), server.state.otokens.get("otoken-test").getJSONArray("favs"));

		// the next visit shows the list saved at the last load at once, then the server's (held back, then empty)
		CountDownLatch held = new CountDownLatch(1);
		// The reply to the favourites request is held until the latch opens, so the check below
		// can only see the list the screen saved itself.
		server.on("otoken/getrfav", r -> held.await(20, TimeUnit.SECONDS) ? StubServer.ok(new JSONArray()) : null);
		Activity again = favourites();
		ListView cached = (ListView) again.findViewById(R.id.listView);
		// Two rows, the first load's list, not the single row left after the delete.
		assertEquals(2, cached.getAdapter().getCount());
		held.countDown();
		// Once released, the server's empty array replaces the saved rows and brings up the
		// no-data view.
		waitFor(() -> cached.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_noData).getVisibility());
	}
}
