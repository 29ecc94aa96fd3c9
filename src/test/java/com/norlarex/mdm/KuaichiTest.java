/*
 * Tests the quick-eat order screens against the stub server: the order detail with its payment and
 * time change, the voucher screen, and the paged order list with review and delete. order() writes
 * an order straight into the stub's state, and restaurant() seeds restaurant data that the form
 * test reuses; turn() moves a NumberPicker so that its change listener runs. Orders are seeded
 * before a screen opens, and each check that depends on a reply waits for the views first.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlarex.mdm.activity.CertificateActivity;
import com.norlarex.mdm.activity.KuaichiOrderInfoActivity;
import com.norlarex.mdm.activity.OrderActivityReview;
import com.norlarex.mdm.fragment.QuickEatOrderFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class KuaichiTest extends AppTest {

	/** A quick-eat order of the seed user at 粤港茶餐厅: 2 虾饺 at 14.40 and a 茶位费 of 3, eaten at `time`. */
	private int order(int oid, int state, long time) {
		// Its total is 2 × 14.40 + 3 = 31.80, the figure the detail, voucher and list rows show;
		// state -1 shows as 待支付, 3 as 进行中 and 5 as 完成.
		server.state.orders.put(oid, JSON.parseObject("{\"oid\":" + oid + ",\"rid\":2,\"r_name\":\"粤港茶餐厅\",\"uid\":1,\"type\":5,"
				+ "\"state\":" + state + ",\"createtime\":1765100000,\"time\":" + time + ",\"num\":\"2人\",\"name\":\"王先生\",\"content\":\"少辣\","
				+ "\"reviewed\":false,\"dishes\":[{\"odid\":" + oid + "01,\"did\":201,\"name\":\"虾饺\",\"sell_price\":18,\"price\":14.4,\"num\":2}],"
				+ "\"fees\":[{\"name\":\"茶位费\",\"price\":3,\"num\":1}]}"));
		return oid;
	}

	/** 粤港茶餐厅 with its dishes, its 茶位费 and a 9折 time slot all day. */
	static void restaurant(stubserver.StubServer server) {
		// Working time opening at 07:00 matches the first time-wheel entry, 07:00, checked below.
		server.state.data.put("restaurants", JSON.parseArray("[{\"id\":2,\"name\":\"粤港茶餐厅\",\"s_photo\":\"rest2\","
				+ "\"working_time\":[{\"open_time\":\"07:00\",\"close_time\":\"23:30\"}]}]"));
		server.state.data.put("dishes", JSON.parseArray("[{\"id\":\"201\",\"rid\":2,\"name\":\"虾饺\",\"sell_price\":\"18\",\"f_discount\":8},"
				+ "{\"id\":\"203\",\"rid\":2,\"name\":\"干炒牛河\",\"sell_price\":\"28\",\"f_discount\":0}]"));
		server.state.data.put("fees", JSON.parseArray("[{\"id\":\"902\",\"rid\":2,\"name\":\"茶位费\",\"sell_price\":\"3\",\"d_unit\":\"位\"}]"));
		server.state.data.put("time_discounts", JSON.parseArray("[{\"rid\":2,\"begin_time\":0,\"end_time\":86400,\"discount\":\"9\",\"weekdays\":[1,2,3,4,5,6,7]}]"));
	}

	/** Turns a wheel of the time dialog as a finger would. */
	static void turn(NumberPicker wheel, int value) throws Exception {
		int old = wheel.getValue();
		// setValue moves the wheel without calling its change listener, so the listener is read
		// from NumberPicker's private field and called with the old and new values, as a user's
		// turn would.
		wheel.setValue(value);
		java.lang.reflect.Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
		f.setAccessible(true);
		// A wheel with no listener is only moved.
		if (f.get(wheel) != null) {
			((NumberPicker.OnValueChangeListener) f.get(wheel)).onValueChange(wheel, old, value);
		}
	}

	private Activity detail(int oid) {
		// skipTo starts the detail through the application, and next() picks up that activity; a
		// filled state label shows the order has loaded.
		KuaichiOrderInfoActivity.skipTo(RuntimeEnvironment.getApplication(), oid, false);
		Activity a = next();
		waitFor(() -> texts(a.findViewById(R.id.tv_kc_order_state)).size() > 0);
		return a;
	}

	@Test
	public void detailShowsOrderPaysAndChangesTime() throws Exception {
		login();
		restaurant(server);
		long tomorrow = System.currentTimeMillis() / 1000 + 86400;
		// An unpaid order offers pay and change-time actions but no voucher.
		Activity a = detail(order(500, -1, tomorrow));
		assertTrue(texts(a.findViewById(android.R.id.content)).containsAll(Arrays.asList("粤港茶餐厅", "待支付", "订单编号:500",
				"2人", "王先生", "少辣", "虾饺", "x2", "￥14.40", "茶位费", "x1", "￥3.00", "¥31.80", "去支付", "修改")));
		assertFalse(texts(a.findViewById(android.R.id.content)).contains("支付凭证"));

		a.findViewById(R.id.btn_kc_order_pay).performClick();
		Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.norlarex.mdm.activity.ChoosePayTypeActivity", pay.getComponent().getClassName());
		assertEquals("500", pay.getStringExtra("oid"));
		assertTrue(pay.getBooleanExtra("isFromKC", false));

		a.findViewById(R.id.tv_kc_order_change_time).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MySelectEatTimeDialog);
		Dialog d = ShadowDialog.getLatestDialog();
		NumberPicker day = (NumberPicker) d.findViewById(R.id.wv_eat_day), time = (NumberPicker) d.findViewById(R.id.wv_eat_time);
		// The day wheel's second-to-last entry is 明天 and its last is 后天, which turn selects.
		assertEquals("明天", day.getDisplayedValues()[day.getMaxValue() - 1]);
		turn(day, day.getMaxValue()); // 后天
		assertEquals("07:00  9折", time.getDisplayedValues()[0]);
		d.findViewById(R.id.btn_eat_time_ensure).performClick();
		// The server's time changes only after the ensure click sends it; the dish price stays
		// 14.4 because 虾饺 keeps its own 8折 in the 9折 slot.
		waitFor(() -> server.state.orders.get(500).getLongValue("time") != tomorrow);
		long chosen = server.state.orders.get(500).getLongValue("time");
		// The new time falls at 07:00 local time, the first entry of the time wheel.
		assertEquals(7 * 3600, java.time.LocalTime.from(java.time.Instant.ofEpochSecond(chosen)
				.atZone(java.time.ZoneId.systemDefault())).toSecondOfDay());
		assertEquals(14.4f, server.state.orders.get(500).getJSONArray("dishes").getJSONObject(0).getFloatValue("price"), 0.01);
		// Date_U takes milliseconds as a string, so three zeros are appended; the detail shows the
		// new time in this format once it reloads.
		String shown = com.norlarex.mdm.util.Date_U.getDateTimeByMillisecond(chosen + "000", "yyyy-MM-dd HH:mm");
		waitFor(() -> texts(a.findViewById(R.id.tv_kc_order_time)).contains(shown));
	}

	@Test
	public void confirmedOrderKeepsItsTimeAndShowsVoucher() {
		login();
		// At state 3 the order shows 进行中 and offers neither change nor payment; its voucher button
		// passes the oid as an int.
		Activity a = detail(order(501, 3, 1765200000));
		assertEquals(Arrays.asList("进行中"), texts(a.findViewById(R.id.tv_kc_order_state)));
		assertFalse(texts(a.findViewById(android.R.id.content)).contains("修改"));
		assertFalse(texts(a.findViewById(android.R.id.content)).contains("去支付"));

		a.findViewById(R.id.btn_kc_order_certificate).performClick();
		Activity v = next();
		assertEquals(501, v.getIntent().getIntExtra("oid", 0));
		waitFor(() -> texts(v.findViewById(R.id.tv_price)).size() > 0);
		assertTrue(texts(v.findViewById(android.R.id.content)).containsAll(Arrays.asList("￥31.80", "501", "粤港茶餐厅",
				"取餐号", "1501", "已支付", "在线支付", com.norlarex.mdm.util.Date_U.getDateTimeByMillisecond("1765100000000", "yyyy-MM-dd HH:mm"))));
	}

	@Test
	public void voucherOfUnpaidOrderClosesWithItsReason() {
		login();
		// An order still at state -1 makes the voucher screen finish with a toast that gives the
		// reason.
		Activity v = start(CertificateActivity.class, new Intent().putExtra("oid", order(502, -1, 1765200000)));
		waitFor(v::isFinishing);
		assertEquals("订单还未支付", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myQuickEatOrdersPageOpenReviewAndDelete() throws Exception {
		login();
		// Eleven orders, 600 to 610, all at state 3 except 610, which is at state 5.
		for (int i = 0; i < 11; i++) {
			order(600 + i, i == 10 ? 5 : 3, 1765200000);
		}
		Activity host = start(Host.class, new Intent().putExtra("fragment", QuickEatOrderFragment.class.getName()));
		PullToRefreshListView ptr = (PullToRefreshListView) host.findViewById(R.id.my_order_lv);
		ListView lv = ptr.getRefreshableView();
		// The first page holds ten rows, highest id first, plus header and footer, so position 1
		// is order 610.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10 + 2); // a page, with the list's header and footer
		List<String> first = texts(lv.getAdapter().getView(1, null, lv));
		assertTrue(first.containsAll(Arrays.asList("订单编号:610", "粤港茶餐厅", "共2份 ¥31.80", "完成", "去评价")));
		assertTrue(texts(lv.getAdapter().getView(2, null, lv)).containsAll(Arrays.asList("订单编号:609", "进行中", "未分配座位")));

		// Pulling up loads the next page, 600 and then the seed order 102, so 600 sits at position
		// 11.
		MessageTest.pull(ptr, true);
		waitFor(() -> lv.getAdapter().getCount() == 12 + 2); // 600 and the seed's 102
		assertEquals(600, lv.getAdapter().getItemId(11));

		// Tapping position 2 opens the detail for 609 with the list flag set.
		lv.performItemClick(null, 2, lv.getAdapter().getItemId(2));
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(KuaichiOrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(609, detail.getIntExtra("oid", 0));
		assertTrue(detail.getBooleanExtra("isFromOrderList", false));

		// The review button of the finished order 610 passes its id as a string.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_feed_food_order_item_go_review).performClick();
		Intent review = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderActivityReview.class.getName(), review.getComponent().getClassName());
		assertEquals("610", review.getStringExtra("oid"));
		assertTrue(review.getBooleanExtra("isFeetFood", false));

		// Order 609, still being eaten, refuses deletion with a toast; 610 asks for confirmation,
		// and after ensure it is gone from the server and 609 moves up to position 1.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 0);
		assertEquals("正在吃的订单不能删除！~", ShadowToast.getTextOfLatestToast());
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mydialog_ensure).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 11 + 2);
		assertNull(server.state.orders.get(610));
		assertEquals(609, lv.getAdapter().getItemId(1));
	}
}
