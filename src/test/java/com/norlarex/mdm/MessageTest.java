/*
 * Tests the message centre, the card bag and the balance screen against the stub server.
 * messages() logs in and opens the message screen, tab() returns a tab's list once its first load
 * is done, and titles() reads the loaded titles. pull() fires a refresh the way the
 * pull-to-refresh library does, without touch events. Tests add, mark or remove notices in
 * server.state.data and then check both the lists and, through notice(), the server's records.
 * That makes read marks and deletes visible from both sides.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fan.framework.http.FFHttp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlarex.mdm.activity.ExplainActivity;
import com.norlarex.mdm.activity.KuaichiOrderInfoActivity;
import com.norlarex.mdm.activity.MyMessageMainActivity;
import com.norlarex.mdm.activity.NewsDetails;
import com.norlarex.mdm.activity.TheShopOrderInfoActivity;
import com.norlarex.mdm.activity.WalletActivity;
import com.norlarex.mdm.activity.WalletRestActivity;
import com.norlarex.mdm.bean.MyMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

public class MessageTest extends AppTest {

	private Activity messages() {
		login();
		return start(MyMessageMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyMessageMainActivity.class));
	}

	/** The message list of tab i, once it shows rows. */
	private PullToRefreshListView tab(Activity a, int i) {
		// Pages are taken by child index, so index i must match the pager's child order: all,
		// order, sogo, system.
		View page = ((ViewPager) a.findViewById(R.id.vp_my_message_pager)).getChildAt(i);
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.rtrlv_my_message_sysytem_list);
		// A set adapter together with a list that has stopped refreshing marks the first load as
		// done.
		waitFor(() -> list.getRefreshableView().getAdapter() != null && !list.isRefreshing());
		return list;
	}

	private static List<String> titles(PullToRefreshListView list) {
		List<String> out = new ArrayList<>();
		ListView lv = list.getRefreshableView();
		// Only MyMessageOnly items count; any other adapter items are skipped.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof MyMessage.MyMessageOnly) {
				out.add(((MyMessage.MyMessageOnly) item).getTitle());
			}
		}
		return out;
	}

	/** Releases a pull of the list from its start (down) or from its end (up), as the library does on touch up. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshListView list, boolean fromEnd) throws Exception {
		// The listener sits in a private field of the library, so it is read by name through
		// reflection.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
		// setRefreshing(false) puts the list into its refreshing state without scrolling, so a
		// later wait on !isRefreshing marks the end of the load that the listener call starts.
		list.setRefreshing(false);
		if (fromEnd) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
	}

	private JSONObject notice(int id) {
		// Linear search over the live server records; returns null when no notice has the id, such
		// as after a delete.
		for (Object o : server.state.data.getJSONArray("notices")) {
			if (((JSONObject) o).getIntValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The unread dot beside a tab's text. */
	private static View dot(Activity a, int tab) {
		// Tab index 0 to 3 picks all, order, sogo or system; any other index throws.
		View text = a.findViewById(new int[] { R.id.tv_my_message_all_text_tab, R.id.tv_my_message_order_text_tab,
				R.id.tv_my_message_sogo_text_tab, R.id.tv_my_message_system_text_tab }[tab]);
		// The dot is taken as the second child of the tab text's parent.
		return ((ViewGroup) text.getParent()).getChildAt(1);
	}

	@Test
	public void messagesListFourTabsWithUnreadDotsAndPage() throws Exception {
		Activity a = messages();
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(List.of("全部", "订单", "商家", "系统", "编辑")));
		PullToRefreshListView all = tab(a, 0);
		// The first page of the all tab holds five notices in this order.
		assertEquals(List.of("卡包上线了", "午市特惠", "快吃订单已支付", "系统升级通知", "送您一张满减卡"), titles(all));
		assertEquals(List.of("快吃订单已支付", "订单已下单"), titles(tab(a, 1)));
		assertEquals(List.of("卡包上线了", "系统升级通知", "欢迎使用"), titles(tab(a, 3)));
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, dot(a, i).getVisibility());
		}

		// A pull from the end appends the next page, so the first five stay and two more follow.
		pull(all, true);
		waitFor(() -> titles(all).contains("欢迎使用"));
		assertEquals(List.of("卡包上线了", "午市特惠", "快吃订单已支付", "系统升级通知", "送您一张满减卡", "订单已下单", "欢迎使用"), titles(all));
		// A new notice with id 8 and type 1 is added on the server.
		server.state.data.getJSONArray("notices").add(JSONObject.parseObject(
				"{id: 8, uid: 1, type: 1, title: '新的系统消息', content: '', createtime: '1765600000', is_read: 0}"));
		// A pull from the start reloads only the first page, so the list drops back to five rows
		// with the new notice among them.
		pull(all, false);
		waitFor(() -> titles(all).contains("新的系统消息"));
		assertEquals(5, titles(all).size());
	}

	@Test
	public void eachTabAppendsItsNextPage() throws Exception {
		// Adds ids 8 to 19; type cycles by id % 3 + 1, so id 8 gets type 3, id 9 type 1 and id 10
		// type 2, giving four more notices of each type.
		for (int id = 8; id < 20; id++) {
			server.state.data.getJSONArray("notices").add(JSONObject.parseObject("{id: " + id + ", uid: 1, type: " + (id % 3 + 1)
					+ ", title: '消息" + id + "', content: '', createtime: '1765600000', is_read: 0}"));
		}
		Activity a = messages();
		for (int i = 1; i < 4; i++) {
			PullToRefreshListView list = tab(a, i);
			List<String> first = titles(list);
			assertEquals(5, first.size());
			pull(list, true);
			waitFor(() -> !list.isRefreshing());
			// Expected row counts after the second page, by tab index: tabs 1 and 2 reach 6 and
			// tab 3 reaches 7; index 0 is never read because the loop starts at 1.
			assertEquals(new int[] { 0, 6, 6, 7 }[i], titles(list).size());
			// The second page is appended after the first page, not put in its place.
			assertEquals(first, titles(list).subList(0, 5));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pullDownReloadsItsTabOnceAndTellsTheOthers() throws Exception {
		Activity a = messages();
		// Waits for every tab's first load so those requests are not counted below.
		for (int i = 0; i < 4; i++) {
			tab(a, i);
		}
		// The stub's private handler map is read so the wrapper below can pass each request on to
		// the original list handler.
		Field f = StubServer.class.getDeclaredField("handlers");
		f.setAccessible(true);
		StubServer.Handler noticeList = ((Map<String, StubServer.Handler>) f.get(server)).get("m/noticeList");
		List<String> asked = new CopyOnWriteArrayList<>();
		// A one-slot array lets the lambda see a fresh latch in each round.
		CountDownLatch[] held = new CountDownLatch[1];
		server.on("m/noticeList", r -> {
			asked.add(r.params.get("type"));
			// Each request records its type and then blocks until the round's latch opens; on
			// timeout it answers null.
			return held[0].await(20, TimeUnit.SECONDS) ? noticeList.handle(r) : null;
		});
		// Waits until the HTTP pool has no running or queued task, so every request of the round
		// has been recorded.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) FFHttp.pool;
		for (int i = 0; i < 4; i++) {
			PullToRefreshListView list = tab(a, i);
			asked.clear();
			held[0] = new CountDownLatch(1);
			pull(list, false);
			// the pull's own broadcast comes back while its request is still on the way
			shadowOf(Looper.getMainLooper()).idle();
			held[0].countDown();
			waitFor(() -> asked.size() >= 4 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
			List<String> types = new ArrayList<>(asked);
			Collections.sort(types);
			// Each pull must cause exactly one request per type 0 to 3; a second request for the
			// pulled tab would make five entries and fail the equality.
			assertEquals(List.of("0", "1", "2", "3"), types);
		}
	}

	@Test
	public void readOneOpensDetailMarksReadAndShowsItsOrder() {
		Activity a = messages();
		PullToRefreshListView all = tab(a, 0);
		// Position 3 is the list header plus index 2 of the titles, which is the notice with id 5.
		all.getRefreshableView().performItemClick(null, 1 + 2, 0);
		waitFor(() -> notice(5).getIntValue("is_read") == 1);
		Activity detail = next();
		assertEquals("5", detail.getIntent().getStringExtra("id"));
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("快吃订单已支付"));
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(List.of("订单", "查看详情")));

		detail.findViewById(R.id.btn_look).performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(KuaichiOrderInfoActivity.class.getName(), order.getComponent().getClassName());
		// The order id and the isFromKC flag come from notice 5's record.
		assertEquals(2, order.getIntExtra("oid", 0));
		assertFalse(order.getBooleanExtra("isFromKC", true));
		// The detail screen finishes itself after opening the order.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void merchantMessageShowsCouponAndOpensRestaurantCoupons() {
		login();
		// Opens the detail screen directly for notice 3, a merchant notice carrying a coupon.
		Activity detail = start(NewsDetails.class, new Intent().putExtra("id", "3"));
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("满100减10"));
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(List.of("商家", "满减卡", "10", "全天可用", "有效期至2030-01-01")));
		detail.findViewById(R.id.btn_look).performClick();
		Intent coupons = shadowOf(detail).getNextStartedActivity();
		assertEquals(WalletRestActivity.class.getName(), coupons.getComponent().getClassName());
		assertEquals(1, coupons.getIntExtra("rid", 0));
		assertEquals("", coupons.getStringExtra("ismy"));

		// Notice 2 is an in-shop order, so the same button opens the in-shop order screen with oid
		// 1 and the isNewMessage flag.
		Activity shopOrder = start(NewsDetails.class, new Intent().putExtra("id", "2"));
		waitFor(() -> texts(shopOrder.getWindow().getDecorView()).contains("订单已下单"));
		shopOrder.findViewById(R.id.btn_look).performClick();
		Intent order = shadowOf(shopOrder).getNextStartedActivity();
		assertEquals(TheShopOrderInfoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(1, order.getIntExtra("oid", 0));
		assertTrue(order.getBooleanExtra("isNewMessage", false));
	}

	@Test
	public void editMarksCheckedReadThenDeletesThem() {
		Activity a = messages();
		a.findViewById(R.id.tv_my_message_order_text_tab).performClick();
		PullToRefreshListView orders = tab(a, 1);
		a.findViewById(R.id.tv_message_title_compile).performClick();
		waitFor(() -> a.findViewById(R.id.tv_check_all).getVisibility() == View.VISIBLE);
		View page = (View) orders.getParent();
		page.findViewById(R.id.tv_select_all).performClick();
		// With nothing checked, the action only shows a toast.
		assertEquals("请选择后,再操作", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.tv_check_all).performClick();
		// Child 0 is the list header, so child 1 is the first row.
		waitFor(() -> ((CheckBox) orders.getRefreshableView().getChildAt(1).findViewById(R.id.cb_select)).isChecked());
		page.findViewById(R.id.tv_select_all).performClick();
		waitFor(() -> notice(2).getIntValue("is_read") == 1 && notice(5).getIntValue("is_read") == 1);
		waitFor(() -> dot(a, 1).getVisibility() == View.GONE);
		// Notice 3 is not on the orders tab, so it stays unread.
		assertEquals(0, notice(3).getIntValue("is_read"));

		a.findViewById(R.id.tv_message_title_compile).performClick();
		waitFor(() -> page.findViewById(R.id.rl_delete).getVisibility() == View.VISIBLE);
		// Position 1, after the header, is notice 5.
		orders.getRefreshableView().performItemClick(null, 1, 0);
		page.findViewById(R.id.tv_delect).performClick();
		// The delete removes notice 5 from the server; notice 2 stays and is the only row left.
		waitFor(() -> notice(5) == null);
		waitFor(() -> titles(orders).equals(List.of("订单已下单")));
		assertTrue(notice(2) != null);
	}

	@Test
	public void editIsCancelledOnItsTabAlsoAfterMovingToAnotherTab() {
		Activity a = messages();
		TextView edit = (TextView) a.findViewById(R.id.tv_message_title_compile);
		a.findViewById(R.id.tv_my_message_order_text_tab).performClick();
		View orders = (View) tab(a, 1).getParent();
		edit.performClick();
		waitFor(() -> orders.findViewById(R.id.rl_delete).getVisibility() == View.VISIBLE);
		edit.performClick();
		// A second tap on the same tab leaves edit mode and restores the label.
		waitFor(() -> orders.findViewById(R.id.rl_delete).getVisibility() == View.GONE);
		assertEquals("编辑", edit.getText().toString());

		edit.performClick();
		a.findViewById(R.id.tv_my_message_sogo_text_tab).performClick();
		View sogo = (View) tab(a, 2).getParent();
		edit.performClick(); // the edit moves to this tab
		waitFor(() -> sogo.findViewById(R.id.rl_delete).getVisibility() == View.VISIBLE);
		// The orders tab's delete bar stays hidden once edit mode moves away from it.
		assertEquals(View.GONE, orders.findViewById(R.id.rl_delete).getVisibility());
		edit.performClick();
		waitFor(() -> sogo.findViewById(R.id.rl_delete).getVisibility() == View.GONE);
		assertEquals("编辑", edit.getText().toString());
	}

	@Test
	public void cardBagListsRestaurantsAndTheirUsableOrExpiredCoupons() {
		login();
		Activity wallet = start(WalletActivity.class, new Intent().putExtra("ismy", ""));
		ListView rests = (ListView) wallet.findViewById(R.id.lv_wallet);
		waitFor(() -> rests.getVisibility() == View.VISIBLE);
		// Each restaurant row gives its name followed by its coupon count.
		assertEquals(List.of("川味小馆", "2", "粤港茶餐厅", "1"), texts(rests));
		rests.performItemClick(null, 0, 0);
		Activity coupons = next();
		assertEquals(1, coupons.getIntent().getIntExtra("rid", 0));
		View root = coupons.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("川味小馆") && texts(root).contains("满200减20"));
		// Here the expiry date uses a different format than on the message detail screen.
		assertTrue(texts(root).containsAll(List.of("10", "满100减10", "全天可用", "有效期至2030年01月01日", "每日11:00至14:00可用", "查看已过期的优惠卡")));
		// The expired coupon is hidden from the usable view.
		assertFalse(texts(root).contains("15"));

		// Switches the list to expired coupons; the toggle's label then points back to the usable
		// ones.
		coupons.findViewById(R.id.tv_wall_rubbish_three).performClick();
		waitFor(() -> texts(root).contains("2025年01月01日 已过期"));
		assertTrue(texts(root).containsAll(List.of("15", "满150减15", "查看可用优惠卡")));
		assertFalse(texts(root).contains("满100减10"));

		coupons.findViewById(R.id.ll_wallet_explain).performClick();
		Activity explain = next();
		assertEquals(ExplainActivity.class, explain.getClass());
		waitFor(() -> texts(explain.getWindow().getDecorView()).contains("什么是优惠卡"));
		assertTrue(texts(explain.getWindow().getDecorView()).containsAll(List.of("卡包说明", "怎样使用", "过期的卡不能再使用。")));
	}

	@Test
	public void balanceShowsTheUsersMoney() {
		login();
		Activity money = start(MyMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyMoneyActivity.class));
		// The balance is shown with a currency sign and two decimals.
		waitFor(() -> texts(money.getWindow().getDecorView()).contains("￥128.50"));
	}
}
