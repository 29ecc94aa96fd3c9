/*
 * Drives the in-shop order detail screen against the test server's order store. It checks what the
 * screen shows and where each bottom button and header tap leads. Each test seeds order 200
 * through detail() with a chosen state, then reads server state or the started intents to see the
 * screen's effect. The state decides what the same bottom button ids do: add dishes, edit the
 * order or share it.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlarex.mdm.activity.TheShopOrderInfoActivity;

import org.junit.Test;

import java.util.Arrays;

public class OrderDetailTest extends AppTest {

	/** An in-shop order at table A1 (state 2, or as given), opened as the order form and the lists open it. */
	private Activity detail(int state) {
		login();
		JSONObject o = JSON.parseObject("{\"oid\": 200, \"rid\": 1, \"r_name\": \"川味小馆\", \"uid\": 1, \"type\": 3, \"createtime\": 1765200000,"
				+ " \"t_type\": \"大厅\", \"t_name\": \"A1\", \"content\": \"少辣\", \"cook_state\": \"1\", \"is_shared\": \"0\","
				+ " \"dishes\": [{\"odid\": 20001, \"did\": 101, \"name\": \"水煮鱼\", \"sell_price\": 68, \"price\": 57.8, \"num\": 2}],"
				+ " \"fees\": [{\"odid\": 20051, \"name\": \"餐具费\", \"price\": 2, \"num\": 2}],"
				+ " \"states\": [{\"type\": 1, \"title\": \"已下单\", \"content\": \"您在大厅A1下单\", \"createtime\": 1765200000}]}");
		// state is set after parsing so one JSON body serves every test; the tests use 2 at the
		// table, -1 not yet at the shop and 5 finished.
		o.put("state", state);
		server.state.orders.put(200, o);
		// oid goes in as an int here, while the screen passes it on to the menu and pay screens as
		// the String "200".
		Activity a = start(TheShopOrderInfoActivity.class, new Intent().putExtra("oid", 200).putExtra("isFromKC", false));
		LinearLayout dishes = a.findViewById(R.id.ll_dishContainer);
		// Rows come from an asynchronous load, so the helper waits until the dish container has a
		// child before any test reads the screen.
		waitFor(() -> dishes.getChildCount() > 0);
		return a;
	}

	@Test
	public void atTableShowsOrderAndAddsDishesPraisesAndChecksOut() {
		Activity a = detail(2);
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("川味小馆", "订单编号:200", "大厅 A1", "已下单",
				"水煮鱼", "x2", "¥115.60", "餐具费", "共2份", "原价: ￥140.00", "需支付: ￥119.60", "加菜", "结账", "少辣")));

		// In state 2 the first bottom button is 加菜 and opens the menu in add-food mode for this
		// order.
		afterAPause(a.findViewById(R.id.btn_bottom1));
		Intent menu = started();
		assertEquals("OrderInfo_addfood", menu.getStringExtra("fromActivity"));
		assertEquals("200", menu.getStringExtra("oid"));

		View row = ((LinearLayout) a.findViewById(R.id.ll_dishContainer)).getChildAt(0);
		// The praise button is reached after the comment toggle; the wait then polls the server
		// until the dish's is_praise becomes 1.
		row.findViewById(R.id.btn_show_comment).performClick();
		row.findViewById(R.id.btn_prise).performClick();
		waitFor(() -> server.state.orders.get(200).getJSONArray("dishes").getJSONObject(0).getIntValue("is_praise") == 1);

		afterAPause(a.findViewById(R.id.btn_bottom2));
		Intent pay = started();
		assertEquals("com.norlarex.mdm.activity.ChoosePayTypeActivity", pay.getComponent().getClassName());
		assertEquals("200", pay.getStringExtra("oid"));

		// Header taps open the restaurant page by rid and navigation with the restaurant's address
		// and latitude, which come from the server's restaurant data, not from this order.
		a.findViewById(R.id.tv_shopName).performClick();
		Intent rest = started();
		assertEquals("com.norlarex.mdm.activity.RestInfoActivity", rest.getComponent().getClassName());
		assertEquals("1", rest.getStringExtra("rid"));
		a.findViewById(R.id.tv_shopAddr).performClick();
		Intent navi = started();
		assertEquals("com.norlarex.mdm.navi.NaviStartActivity", navi.getComponent().getClassName());
		assertEquals("北京市朝阳区北苑路天畅园南门", navi.getStringExtra("addr"));
		assertEquals("40.0372", navi.getStringExtra("lat"));
	}

	@Test
	public void savedOrderLoadsItsDishesIntoTheMenuToChangeThem() {
		Activity a = detail(-1);
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("未到店", "修改", "扫码下单")));
		// Cleared first, so the wait below proves that the edit button filled the shared cart from
		// the order.
		MyConstant.dishList.clear();
		afterAPause(a.findViewById(R.id.btn_bottom1));
		waitFor(() -> !MyConstant.dishList.isEmpty());
		assertEquals("水煮鱼", MyConstant.dishList.get(0).getName());
		assertEquals(2, MyConstant.dishList.get(0).getNum());
		Intent menu = started();
		assertEquals("OrderInfoActivity_edit", menu.getStringExtra("fromActivity"));
		assertEquals("少辣", menu.getStringExtra("content"));
		Activity m = start(com.norlarex.mdm.activity.NewRestDishDetailFragmentActivity.class, menu);
		// The menu opened with that intent shows the cart at the order's price, 57.80 × 2 =
		// 115.60; the detail's tableware fee is not part of it.
		waitFor(() -> "需支付:¥115.60".equals(((android.widget.TextView) m.findViewById(R.id.new_restdish_bottom_menu_pay_money_tv)).getText().toString()));

		// back on the detail after the change is saved
		server.state.orders.get(200).getJSONArray("dishes").getJSONObject(0).put("name", "酸菜鱼");
		// Restart re-runs the screen's load, so a dish renamed on the server shows up without
		// reopening the screen.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(a);
		waitFor(() -> texts(a.getWindow().getDecorView()).contains("酸菜鱼"));
	}

	@Test
	public void finishedOrderSharesForCoupons() {
		Activity a = detail(5);
		// In state 5 the first bottom button shares the order, and the server marks is_shared "1".
		afterAPause(a.findViewById(R.id.btn_bottom1));
		waitFor(() -> "1".equals(server.state.orders.get(200).getString("is_shared")));
	}
}
