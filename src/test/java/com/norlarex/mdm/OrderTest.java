/*
 * Covers placing an in-shop order from the order form, and the my-orders list that shows such
 * orders. form() fills the shared cart MyConstant.dishList and the server's dish table before
 * opening the form. The form, the seat picker it hands off to and the place-order request
 * therefore all read the same cart, and placing the order clears it. inShopList() switches the
 * my-orders pager to its in-shop page and finds that page's list by its adapter type. The list,
 * delete, paging, view re-creation and push tests all share it, and results are read back from
 * server.state.orders.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlarex.mdm.activity.MyOrderListActivity;
import com.norlarex.mdm.activity.NewTheShopOrderInfoActivity;
import com.norlarex.mdm.activity.TheShopOrderInfoActivity;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.fragment.DianCaiOrderFragment;
import com.norlarex.mdm.fragment.QuickEatOrderFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class OrderTest extends AppTest {

	/** The form as the menu's 立即下单 opens it, with two 水煮鱼 in the cart (the menu's seed dish 101 of rid 1). */
	private Activity form(Intent extras) {
		login();
		// Dish 101 is added only when absent, so calling form() again against the same server
		// state does not duplicate it in the menu data.
		if (!JSON.toJSONString(server.state.data.get("dishes")).contains("\"101\"")) {
			server.state.data.getJSONArray("dishes").add(JSON.parseObject("{\"id\": \"101\", \"rid\": 1, \"name\": \"水煮鱼\","
					+ " \"sell_price\": \"68\", \"d_unit\": \"份\", \"f_discount\": 8.5, \"sell_out\": \"0\", \"photo\": \"dish101\"}"));
		}
		// The cart dish carries only id, name, price, unit and count; its count of 2 is what ends
		// up as the ordered num.
		Dish d = new Dish();
		d.setId("101");
		d.setName("水煮鱼");
		d.setSell_price("68");
		d.setD_unit("份");
		d.setNum(2);
		MyConstant.dishList.clear();
		MyConstant.dishList.add(d);
		// setClass keeps whatever extras the caller put in, and rid and rtype are added on top of
		// them.
		Activity a = start(NewTheShopOrderInfoActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), NewTheShopOrderInfoActivity.class)
				.putExtra("rid", "1").putExtra("rtype", 0));
		ListView fees = a.findViewById(R.id.book_shoporder_other_dish_lv);
		// The fee list's adapter is set once the form's load has finished, so it marks the form as
		// ready.
		waitFor(() -> fees.getAdapter() != null);
		return a;
	}

	/** My orders' in-shop list (DianCaiOrderFragment), once its rows are in. */
	static PullToRefreshListView inShopList(Activity a) {
		android.support.v4.view.ViewPager pager = a.findViewById(R.id.vPager);
		// Both pages must exist before the title tap, or the tap has no in-shop page to move to.
		waitFor(() -> pager.getChildCount() == 2);
		a.findViewById(R.id.order_detail_title_1).performClick(); // the in-shop page (quick-eat is shown first, and loads alone)
		// The pager's scroll only advances on computeScroll, so the loop idles the main looper in
		// 100 ms steps and steps the scroll ten times.
		for (int k = 0; k < 10; k++) { // the pager settles on it
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			pager.computeScroll();
		}
		// A one-element array lets the lambda hand back the list it found; the search goes by
		// wrapped adapter type rather than by child index.
		PullToRefreshListView[] in = new PullToRefreshListView[1];
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				PullToRefreshListView l = pager.getChildAt(i).findViewById(R.id.my_order_lv);
				if (l.getRefreshableView().getAdapter() instanceof HeaderViewListAdapter && ((HeaderViewListAdapter)
						l.getRefreshableView().getAdapter()).getWrappedAdapter() instanceof DianCaiOrderFragment.MyOrderAdapter) {
					in[0] = l;
				}
			}
			return in[0] != null;
		});
		return in[0];
	}

	private void ensure() {
		// Confirms the most recent dialog shown, such as the delete prompt.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mydialog_ensure).performClick();
	}

	private JSONObject newest() {
		// Returns the last value in the store's iteration order, or null when it is empty; the
		// tests take it as the order just placed, so they rely on that order coming last.
		JSONObject last = null;
		for (JSONObject o : server.state.orders.values()) {
			last = o;
		}
		return last;
	}

	@Test
	public void formPeopleTableAndOrderAtTheTable() {
		Activity a = form(new Intent());
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("1道菜", "水煮鱼", "餐具费", "¥136.00")));

		a.findViewById(R.id.rylt_select_person).performClick();
		((com.norlarex.mdm.widget.WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.yearwheel1)).setCurrentItem(3);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_ensure1).performClick();
		assertEquals("4人", ((TextView) a.findViewById(R.id.tv_person_num)).getText().toString());
		// An empty wait lets pending main-thread work run, so the totals catch up with the new
		// head count and rise from 136.00 to 144.00.
		waitFor(() -> true);
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("4", "¥144.00")));

		a.findViewById(R.id.rlyt_shoporder_seat_select).performClick();
		// Opening the seat picker finishes the form; the seat screen then starts a fresh form with
		// the chosen seat, which next() returns below.
		assertTrue(a.isFinishing());
		Activity seats = next();
		View box = seats.findViewById(R.id.ll_resta_seat_layout);
		waitFor(() -> texts(box).containsAll(Arrays.asList("大厅", "A1", "A4", "包厢", "牡丹厅", "芙蓉厅")));
		GridView rooms = ((ViewGroup) box).getChildAt(1).findViewById(R.id.gv_seat_name);
		// Position 0 of the second seat group (包厢) is 牡丹厅, so the new form shows 包厢牡丹厅.
		rooms.performItemClick(null, 0, 0);

		Activity again = next();
		assertEquals("包厢牡丹厅", ((TextView) again.findViewById(R.id.et_shoporder_c_num)).getText().toString());
		waitFor(() -> ((ListView) again.findViewById(R.id.book_shoporder_other_dish_lv)).getAdapter() != null);
		waitFor(() -> true);
		assertTrue(texts(again.getWindow().getDecorView()).containsAll(Arrays.asList("4人", "4", "¥144.00")));
		again.findViewById(R.id.btn_shoporder_go_pay).performClick();
		// Placing the order empties the shared cart, so waiting for that is waiting for the
		// request to finish.
		waitFor(() -> MyConstant.dishList.isEmpty());

		JSONObject o = newest();
		// State 2 is the at-the-table state the detail tests use; the fee num of 4 follows the
		// four people picked.
		assertEquals(2, o.getIntValue("state"));
		assertEquals("牡丹厅", o.getString("t_name"));
		assertEquals(2, o.getJSONArray("dishes").getJSONObject(0).getIntValue("num"));
		assertEquals(4, o.getJSONArray("fees").getJSONObject(0).getIntValue("num"));
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TheShopOrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(o.getIntValue("oid"), detail.getIntExtra("oid", 0));
	}

	@Test
	public void orderWithoutTableAsksForOneAndSavingOpensOrdersTab() {
		Activity a = form(new Intent());
		// With no seat chosen, ordering only shows a prompt, but saving is still allowed and
		// creates an order with state -1 and an empty table name.
		a.findViewById(R.id.btn_shoporder_go_pay).performClick();
		assertEquals("请选择座位号", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_mydialog_msg)).getText().toString());
		int before = server.state.orders.size();

		a.findViewById(R.id.btn_shoporder_save_order).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(before + 1, server.state.orders.size());
		JSONObject o = newest();
		assertEquals(-1, o.getIntValue("state"));
		assertEquals("", o.getString("t_name"));
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
		// POSITION "1" with isNeedChange2Order sends the main screen to its orders tab.
		assertEquals("1", main.getStringExtra("POSITION"));
		assertTrue(main.getBooleanExtra("isNeedChange2Order", false));
	}

	@Test
	public void myOrdersListOpensDetailAndDeletes() {
		login();
		ListView lv = inShopList(start(MyOrderListActivity.class, new Intent())).getRefreshableView();
		// Two seeded orders plus the list's two extra views; rows start at position 1, so 1 is
		// order 101 and 2 is order 100.
		assertEquals(2 + 2, lv.getAdapter().getCount());
		assertTrue(texts(lv.getAdapter().getView(1, null, lv)).containsAll(Arrays.asList("订单编号:101", "川味小馆", "共3份 ¥102.00", "去评价")));

		lv.performItemClick(null, 2, lv.getAdapter().getItemId(2));
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TheShopOrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(100, detail.getIntExtra("oid", 0));

		// A long press on row 1 asks to delete order 101; after confirming, the server no longer
		// has it and the list drops to one order plus the two extra views.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		ensure();
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertNull(server.state.orders.get(101));
	}

	/** Each of my orders' broadcasts reaches one receiver. */
	private static void oneReceiverEach() {
		// Exactly one receiver per action shows that rebuilding the page's views did not register
		// a second copy of any receiver.
		for (String action : new String[] { "refresh_order_list", "com.review", "com.fase.food.review" }) {
			assertEquals(action, 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size());
		}
	}

	/** Whether my orders' quick-eat page shows its rows. */
	private static boolean quickEatShown(Activity a) {
		ViewGroup pager = a.findViewById(R.id.vPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			Adapter adapter = ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.my_order_lv)).getRefreshableView().getAdapter();
			if (adapter instanceof HeaderViewListAdapter && ((HeaderViewListAdapter) adapter).getWrappedAdapter() instanceof QuickEatOrderFragment.MyQuickEatAdapter) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void myOrdersViewMadeAgainShowsTheOrdersAndItsReceiversGoWithIt() {
		login();
		BaseFragmentActivity a = start(MyOrderListActivity.class, new Intent());
		inShopList(a);
		waitFor(() -> quickEatShown(a));
		oneReceiverEach();
		// taken off the screen and back, as from the back stack: the fragment stays, its view is made anew
		android.support.v4.app.FragmentManager fm = a.getSupportFragmentManager();
		// getContainer() holds the orders fragment; detach then attach keeps the fragment object
		// but destroys and rebuilds its view, and executePendingTransactions runs each commit at
		// once.
		android.support.v4.app.Fragment orders = fm.findFragmentById(a.getContainer().getId());
		fm.beginTransaction().detach(orders).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(orders).commit();
		fm.executePendingTransactions();
		// After the rebuild, the in-shop page still loads its two orders plus the two extra views.
		assertEquals(2 + 2, inShopList(a).getRefreshableView().getAdapter().getCount());
		a.findViewById(R.id.order_quick_title).performClick();
		// The quick-eat title moves the pager to item 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.vPager)).getCurrentItem());
		assertTrue(quickEatShown(a));
		oneReceiverEach();

		// Removing the fragment for good must unregister its receivers, so none is left for
		// com.review.
		fm.beginTransaction().remove(orders).commit();
		fm.executePendingTransactions();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.review")).isEmpty());
	}

	@Test
	public void myOrdersPullReloadsAndTheEndLoadsTheNextPage() throws Exception {
		login();
		// These are copies of seed order 100 with oids 301–310 and createtimes from 1764000000−1
		// down to 1764000000−10, all older than seed orders 100 and 101.
		for (int k = 1; k <= 10; k++) { // a first page of ten older orders than the seed's
			JSONObject o = JSON.parseObject(JSON.toJSONString(server.state.orders.get(100)));
			o.put("oid", 300 + k);
			o.put("createtime", 1764000000 - k);
			server.state.orders.put(300 + k, o);
		}
		PullToRefreshListView list = inShopList(start(MyOrderListActivity.class, new Intent()));
		ListView lv = list.getRefreshableView();
		// Twelve orders exist but the first page holds ten, plus the two extra views; 101 is the
		// newest and comes first.
		assertEquals(10 + 2, lv.getAdapter().getCount());
		assertEquals(101, lv.getAdapter().getItemId(1));

		// A pull at the end asks for the next page, which holds the last two orders; the oldest,
		// 310, lands at position 12.
		MessageTest.pull(list, true);
		waitFor(() -> lv.getAdapter().getCount() == 12 + 2);
		assertEquals(310, lv.getAdapter().getItemId(12));

		JSONObject o = JSON.parseObject(JSON.toJSONString(server.state.orders.get(100)));
		o.put("oid", 320);
		o.put("createtime", 1765500000);
		server.state.orders.put(320, o);
		// Order 320 is newer than every other, so the pull from the top reloads page one with it
		// first, and the list shrinks back to ten rows.
		MessageTest.pull(list, false);
		waitFor(() -> lv.getAdapter().getItemId(1) == 320);
		assertEquals(10 + 2, lv.getAdapter().getCount());
	}
}
