/*
 * Tests the restaurant lists opened from the home shortcuts: the bookable list, the in-shop
 * ordering list, and the search screen they share. It also covers their filter and discount
 * popups, all against the stub server. atTianchangyuan feeds a simulated GPS fix to the
 * LocationManager shadow. bookRest and inShop start a list and wait until its three seeded
 * restaurants show. names() reads restaurant rows from the adapter, pullDown fakes a refresh
 * gesture, popup() returns the latest popup's content, and tapLoadMore taps a load-more row. Tests
 * change the stub's restaurants array in place, and some also change SelectBarAgent's static date
 * arrays or the search history preferences.
 */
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlarex.mdm.activity.BookRestActivity;
import com.norlarex.mdm.activity.RestaurantInOreder;
import com.norlarex.mdm.agents.SelectBarAgent;
import com.norlarex.mdm.activity.SearchActivity;
import com.norlarex.mdm.bean.TimeFrameDiscountsBean;
import com.norlarex.mdm.bean.WelcomeKuaichiInfoResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class RestTest extends AppTest {

	private static void atTianchangyuan() {
		// Builds a GPS fix stamped with the current time. simulateLocation hands it to the
		// shadowed LocationManager, which later location requests read.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.0349868500);
		fix.setLongitude(116.4144835267);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
	}

	/** 到点就吃 as the home shortcut starts it: BookRestActivity.skipTO(act, 2, 2). */
	private Activity bookRest() {
		atTianchangyuan();
		Intent intent = new Intent().putExtra("dishType", 2).putExtra("chooseDishType", 2);
		Activity a = start(BookRestActivity.class, intent);
		// Three names are the restaurants the stub seeds, so the list has loaded its first answer.
		waitFor(() -> names(list(a, R.id.book_list_main_rest)).size() == 3);
		return a;
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The restaurant names the list holds, in order. */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Counts only rows of view type 0 whose item is an RList. The load-more row is type 1
			// and is skipped.
			if (list.getAdapter().getItemViewType(i) == 0 && list.getAdapter().getItem(i) instanceof WelcomeKuaichiInfoResult.RList) {
				out.add(((WelcomeKuaichiInfoResult.RList) list.getAdapter().getItem(i)).getName());
			}
		}
		return out;
	}

	private static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		// A 390-pixel downward drag, from y 10 to y 400 within 100 ms, sent as down, move and up.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	private static View popup() {
		// The popup is read before the waitFor pass, so it is the one the preceding tap opened.
		// The pass then lets queued work run before the content view is returned.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		waitFor(() -> true);
		return p.getContentView();
	}

	/** Taps a shop list's load-more row, which opens nothing. */
	private static void tapLoadMore(ListView list) {
		int more = 0;
		// Scans positions from 0 until the first row of view type 1, the load-more row.
		while (list.getAdapter().getItemViewType(more) != 1) {
			more++;
		}
		list.performItemClick(null, more, more);
		// The tap must not start any screen; the load-more row is not a restaurant.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void bookRestListsNearbyWithDistanceDiscountReloadsAndPages() {
		Activity a = bookRest();
		ListView list = list(a, R.id.book_list_main_rest);
		assertEquals(List.of("川味小馆", "粤港茶餐厅", "牛排西餐厅"), names(list));
		// The fix has been resolved to a place name that MyConstant keeps as the current address.
		assertEquals("天畅园", MyConstant.getMyAddress());
		List<String> shown = texts(list);
		// Distances show in metres for short ones and kilometres for longer ones, beside the
		// per-person price.
		assertTrue(shown.toString(), shown.contains("326m") && shown.contains("1.9km") && shown.contains("￥68/人"));

		// pull down reloads: a new name shows and ten more restaurants make a second page
		JSONObject first = server.state.data.getJSONArray("restaurants").getJSONObject(0);
		first.put("name", "川味小馆(新店)");
		// Adds ids 4 to 13 with addr_y from 40.14 up to 40.23 (id 4 gives 40.1 + 0.04). With the
		// three seeded ones that makes 13 restaurants, more than a ten-row page.
		for (int id = 4; id <= 13; id++) {
			JSONObject copy = (JSONObject) first.clone();
			copy.put("id", id);
			copy.put("addr_y", 40.1 + id / 100.0);
			server.state.data.getJSONArray("restaurants").add(copy);
		}
		pullDown(list);
		// The reload shows a first page of 10, led by the renamed restaurant.
		waitFor(() -> names(list).size() == 10);
		assertEquals("川味小馆(新店)", names(list).get(0));
		tapLoadMore(list);
		// The tap on the load-more row fetches nothing; scrolling to the last row brings the
		// remaining 3, for 13.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> names(list).size() == 13);

		WelcomeKuaichiInfoResult.RList second = (WelcomeKuaichiInfoResult.RList) list.getAdapter().getItem(2);
		list.performItemClick(null, 2, 2);
		Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(second.getId(), menu.getStringExtra("rid"));
		assertEquals(2, menu.getIntExtra("chooseDishType", 0));
		// Opening a restaurant passes its id as rid, the list's chooseDishType 2, and its current
		// discount as a string in cartid.
		assertEquals(second.getNow_discount() + "", menu.getStringExtra("cartid"));
	}

	@Test
	public void quickEatListAndItsSearchAskTheFastFoodInterface() {
		// r/rlist now answers 404. The list still fills to three, so the quick-eat list must ask a
		// different interface, and its search gets that interface's name.
		server.on("r/rlist", r -> StubServer.fail(404, "没有这个接口: r/rlist"));
		Activity a = bookRest();
		a.findViewById(R.id.im_search_restaurant).performClick();
		Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("/fastfood/rlist", search.getStringExtra("interfaceName"));
	}

	@Test
	public void noLocationFixSaysSoAndShowsNoData() {
		// No fix is simulated here, so the list shows the location-failure toast and its no-data
		// view.
		Activity a = start(BookRestActivity.class, new Intent().putExtra("dishType", 2).putExtra("chooseDishType", 2));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("亲，定位失败了，请检查您的安全设置，稍后重试.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_noData).getVisibility());
	}

	/** Taps the row of the popup list that shows text (rows carry their own click listeners). */
	private static void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh and its textView1 clicked directly, because the rows carry
			// their own listeners that an item click on the list would not reach.
			View row = list.getAdapter().getView(i, null, list);
			TextView tv = (TextView) row.findViewById(R.id.textView1);
			if (tv.getText().toString().equals(text)) {
				tv.performClick();
				return;
			}
		}
		// A missing text fails with the labels the list does hold.
		throw new AssertionError(text + " not in " + texts(list));
	}

	@Test
	public void filtersByDishTypeSceneAndTimeSlot() {
		Activity a = bookRest();
		ListView list = list(a, R.id.book_list_main_rest);

		a.findViewById(R.id.book_txtview_filter_class).performClick();
		View pop = popup();
		ListView cuisines = (ListView) pop.findViewById(R.id.listView1);
		cuisines.performItemClick(null, 1, 1); // 中餐
		// Choosing cuisine row 1 and binding it fills the second list with that cuisine's dish
		// types, so the next tap can find one.
		cuisines.getAdapter().getView(1, null, cuisines); // binding the chosen row fills its dish types
		tapRow((ListView) pop.findViewById(R.id.listView2), "粤菜");
		waitFor(() -> names(list).equals(List.of("粤港茶餐厅")));

		a.findViewById(R.id.book_txtview_filter_class).performClick();
		tapRow((ListView) popup().findViewById(R.id.listView2), "全部");
		waitFor(() -> names(list).size() == 3); // its answer first: two filters' answers may come back in either order
		a.findViewById(R.id.book_txtview_filter_scene).performClick();
		tapRow((ListView) popup().findViewById(R.id.listView1), "商务宴请");
		// A scene filter narrows the full list to two restaurants.
		waitFor(() -> names(list).equals(List.of("川味小馆", "牛排西餐厅")));

		a.findViewById(R.id.book_txtview_filter_sort).performClick();
		pop = popup();
		ListView dates = (ListView) pop.findViewById(R.id.listView1);
		dates.performItemClick(null, 1, 1); // 明天
		dates.getAdapter().getView(1, null, dates);
		tapRow((ListView) pop.findViewById(R.id.listView2), "23时 00分");
		// Tomorrow at 23:00 matches none of the restaurants, and the filter label ends with the
		// chosen time.
		waitFor(() -> names(list).isEmpty());
		TextView sort = (TextView) a.findViewById(R.id.book_txtview_filter_sort);
		assertTrue(sort.getText().toString(), sort.getText().toString().endsWith(" 23:00"));

		a.findViewById(R.id.book_txtview_filter_scene).performClick();
		tapRow((ListView) popup().findViewById(R.id.listView1), "不限");
		// Clearing the scene while the time filter stays leaves one restaurant, so filters combine
		// rather than replace each other.
		waitFor(() -> names(list).equals(List.of("粤港茶餐厅")));
	}

	@Test
	public void timeFilterDatesFollowTheDayAndKeepTheirYear() {
		Activity a = bookRest();
		// the dates as a process started the day before still holds them
		for (int i = 0; i < SelectBarAgent.datestamps.length; i++) {
			// Moves every stored date back by 86,400,000 ms, one day. The next assertion expects
			// tomorrow's real date, so the dates must be rebuilt when the popup opens.
			SelectBarAgent.datestamps[i] -= 86400000L;
		}
		a.findViewById(R.id.book_txtview_filter_sort).performClick();
		View pop = popup();
		ListView dates = (ListView) pop.findViewById(R.id.listView1);
		ListView times = (ListView) pop.findViewById(R.id.listView2);
		dates.performItemClick(null, 1, 1); // 明天
		dates.getAdapter().getView(1, null, dates);
		tapRow(times, "23时 00分");
		assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MM/dd")) + " 23:00",
				((TextView) a.findViewById(R.id.book_txtview_filter_sort)).getText().toString());

		// a January date as the list shows it late in December
		a.findViewById(R.id.book_txtview_filter_sort).performClick();
		LocalDate january = LocalDate.of(LocalDate.now().getYear() + 1, 1, 5);
		// Puts a January date at index 13 with its timestamp at local midnight in milliseconds,
		// one year ahead of the current one.
		SelectBarAgent.dates[13] = "1月5日";
		SelectBarAgent.datestamps[13] = january.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000;
		dates.performItemClick(null, 13, 13);
		dates.getAdapter().getView(13, null, dates);
		tapRow(times, "23时 00分");
		// The toast carries the year of the stored timestamp, not the current year, before the
		// date and time.
		assertEquals(january.getYear() + "年1月5日23时 00分", ShadowToast.getTextOfLatestToast());
	}

	/** 店内点菜 as the home shortcut starts it. */
	private Activity inShop() {
		atTianchangyuan();
		Activity a = start(RestaurantInOreder.class, new Intent().putExtra("fromActivity", "HomePageFragment"));
		// The in-shop list is ready once its three seeded restaurants are in.
		waitFor(() -> names(list(a, R.id.xlv_rest_in_order)).size() == 3);
		return a;
	}

	@Test
	public void inShopListSearchesByNameAndOpensTheMenu() {
		Activity a = inShop();
		ListView list = list(a, R.id.xlv_rest_in_order);
		assertEquals("天畅园", ((TextView) a.findViewById(R.id.tv_resta_location)).getText().toString());
		TextView search = (TextView) a.findViewById(R.id.ed_resta_in_order_search);
		search.setText("牛排");
		// The list filters as text is typed, with no button pressed, and clearing the text
		// restores all three.
		waitFor(() -> names(list).equals(List.of("牛排西餐厅")));
		search.setText("");
		waitFor(() -> names(list).equals(List.of("川味小馆", "粤港茶餐厅", "牛排西餐厅")));

		list.performItemClick(null, 2, 2);
		Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.norlarex.mdm.activity.NewRestDishDetailFragmentActivity", menu.getComponent().getClassName());
		assertEquals("2", menu.getStringExtra("rid"));
		// From the in-shop list the menu opens with rid "2" for position 2 and chooseDishType 1.
		assertEquals(1, menu.getIntExtra("chooseDishType", 0));
	}

	@Test
	public void searchResultsLoadMoreRowOpensNothing() {
		Activity list = bookRest();
		com.alibaba.fastjson.JSONArray all = server.state.data.getJSONArray("restaurants");
		// Twenty copies of the first restaurant make 21 whose names contain the search character.
		// A search answer therefore fills a page of 20 and adds a load-more row.
		for (int id = 4; id <= 23; id++) {
			JSONObject copy = (JSONObject) all.getJSONObject(0).clone();
			copy.put("id", id);
			all.add(copy);
		}
		list.findViewById(R.id.im_search_restaurant).performClick();
		Activity a = next();
		ListView results = list(a, R.id.listView1);
		((TextView) a.findViewById(R.id.activity_actionbar_txt_search_search)).setText("川");
		waitFor(() -> names(results).size() == 20);
		tapLoadMore(results);
		waitFor(() -> true);
		// Tapping the load-more row fetches nothing; the results stay at 20.
		assertEquals(20, names(results).size());
	}

	@Test
	public void searchKeepsFiveHistoriesAndSaysWhenNothingIsFound() {
		// Seeds five stored searches before the search screen opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("mdm_search", Context.MODE_PRIVATE).edit()
				.putString("history", "a,b,c,d,e").commit();
		Activity list = bookRest();
		list.findViewById(R.id.im_search_restaurant).performClick();
		Activity a = next();
		ListView results = list(a, R.id.listView1);
		waitFor(() -> true);
		// The history rows come first, followed by a row that clears them.
		assertEquals(List.of("a", "b", "c", "d", "e", "清空历史记录"), texts(results));

		TextView input = (TextView) a.findViewById(R.id.activity_actionbar_txt_search_search);
		input.setText("川");
		waitFor(() -> names(results).equals(List.of("川味小馆")));
		a.findViewById(R.id.activity_actionbar_imgbtn_search_search).performClick();
		input.setText("火锅");
		a.findViewById(R.id.activity_actionbar_imgbtn_search_search).performClick();
		waitFor(() -> "没有找到您要找的餐厅".equals(ShadowToast.getTextOfLatestToast()));
		// Each button press stores its text at the front, and the list keeps five. Adding two
		// entries pushes out d and e, so the result is the two new texts followed by a, b, c.
		assertEquals("火锅,川,a,b,c", RuntimeEnvironment.getApplication()
				.getSharedPreferences("mdm_search", Context.MODE_PRIVATE).getString("history", null));

		list.findViewById(R.id.im_search_restaurant).performClick();
		ListView history = list(next(), R.id.listView1);
		waitFor(() -> true);
		assertEquals(List.of("火锅", "川", "a", "b", "c", "清空历史记录"), texts(history));
		// Position 5 is the clear row; tapping it empties the history and leaves only the
		// no-history prompt.
		history.getAdapter().getView(5, null, history).performClick();
		waitFor(() -> true);
		assertEquals(List.of("没有搜索历史记录"), texts(history));
	}

	@Test
	public void discountBadgeShowsDaySlotsAndASlotOpensTheMenuAtItsTime() {
		Activity a = bookRest();
		ListView list = list(a, R.id.book_list_main_rest);
		View row = list.getAdapter().getView(3, null, list);
		// Position 3 holds the third restaurant; its badge shows the current discount followed by
		// the discount unit.
		float now = ((WelcomeKuaichiInfoResult.RList) list.getAdapter().getItem(3)).getNow_discount();
		assertTrue(now <= 9); // 牛排西餐厅 has a 9折 slot all day
		assertEquals(now + "折", ((TextView) row.findViewById(R.id.rl_tiem_slot_dis_num)).getText().toString());
		row.findViewById(R.id.rl_time_slot_dis_logo).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View pop = popup();
		ListView slots = (ListView) pop.findViewById(R.id.lv_time_fees);
		assertEquals("今日折扣", texts(pop).get(0));
		assertEquals("00:00~24:00 ", ((TextView) slots.getAdapter().getView(0, null, slots)
				.findViewById(R.id.tv_discounts_time)).getText().toString());

		pop.findViewById(R.id.tv_time_fees_title).performClick();
		// Tapping the title opens the day choices, and the _h view selects the day after tomorrow.
		pop.findViewById(R.id.tv_time_fees_title_h).performClick(); // 后日折扣
		waitFor(() -> "后日折扣".equals(((TextView) pop.findViewById(R.id.tv_time_fees_title)).getText().toString()));
		int last = slots.getAdapter().getCount() - 1;
		TimeFrameDiscountsBean.TimeFrameInfo slot = (TimeFrameDiscountsBean.TimeFrameInfo) slots.getAdapter().getItem(last);
		slots.performItemClick(null, last, last);
		Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("3", menu.getStringExtra("rid"));
		assertEquals(slot.getDiscount(), menu.getStringExtra("cartid"));
		long midnight = LocalDate.now().plusDays(2).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		// content is local midnight two days ahead, in epoch seconds, plus the slot's begin_time
		// offset. cartid is the slot's discount.
		assertEquals(String.valueOf(midnight + slot.getBegin_time()), menu.getStringExtra("content"));

		// the same badge in the search results
		PopupWindow listPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		a.findViewById(R.id.im_search_restaurant).performClick();
		Activity search = next();
		ListView results = list(search, R.id.listView1);
		((TextView) search.findViewById(R.id.activity_actionbar_txt_search_search)).setText("牛排");
		waitFor(() -> names(results).equals(List.of("牛排西餐厅")));
		results.getAdapter().getView(0, null, results).findViewById(R.id.rl_time_slot_dis_logo).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != listPopup);
		assertEquals("今日折扣", texts(popup()).get(0));
	}

	@Test
	public void inShopNextPageAndReloadKeepTheLocation() {
		com.alibaba.fastjson.JSONArray all = server.state.data.getJSONArray("restaurants");
		List<String> expected = new ArrayList<>(List.of("川味小馆", "粤港茶餐厅", "牛排西餐厅"));
		for (int id = 4; id <= 13; id++) {
			JSONObject copy = (JSONObject) all.getJSONObject(0).clone();
			copy.put("id", id);
			copy.put("name", "分店" + id);
			// addr_y runs from 40.26 for id 4 down to 40.17 for id 13, so later ids are nearer.
			copy.put("addr_y", 40.3 - id / 100.0); // later ids nearer
			all.add(copy);
			// Inserting each copy at index 3 leaves the three seeded restaurants first, then
			// branches 13 down to 4 in distance order.
			expected.add(3, "分店" + id);
		}
		atTianchangyuan();
		Activity a = start(RestaurantInOreder.class, new Intent().putExtra("fromActivity", "HomePageFragment"));
		ListView list = list(a, R.id.xlv_rest_in_order);
		waitFor(() -> names(list).size() == 10);
		tapLoadMore(list);
		list.setSelection(list.getCount() - 1);
		waitFor(() -> names(list).size() == 13);
		assertEquals(expected, names(list));
		list.setSelection(0);
		// Scrolls back to the top and drains the main looper so the pull-down starts from the
		// list's head.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pullDown(list);
		waitFor(() -> names(list).size() == 10);
		// The reload brings back the same first ten in the same order, so the location is kept
		// across paging and refresh.
		assertEquals(expected.subList(0, 10), names(list));
	}

	@Test
	public void inShopSearchBeforeAFixThenAFixWithoutAnAddress() {
		RestaurantInOreder a = start(RestaurantInOreder.class, new Intent().putExtra("fromActivity", "HomePageFragment"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null); // no fix
		ListView list = list(a, R.id.xlv_rest_in_order);
		TextView search = (TextView) a.findViewById(R.id.ed_resta_in_order_search);
		search.setText("牛排");
		// With no fix yet, searching by name still fills the list.
		waitFor(() -> names(list).equals(List.of("牛排西餐厅")));
		search.setText("");
		waitFor(() -> names(list).size() == 3);

		Location fix = new Location(LocationManager.GPS_PROVIDER); // a GPS fix comes without address text
		fix.setLatitude(40.0349868500);
		fix.setLongitude(116.4144835267);
		// The fix goes straight to the listener without address text, and the location label falls
		// back to the manual-location prompt.
		a.onLocationChanged(new com.amap.api.location.AMapLocation(fix, 0));
		assertEquals("未能成功定位， 点此手动定位", ((TextView) a.findViewById(R.id.tv_resta_location)).getText().toString());
	}

	@Test
	public void chosenAddressReloadsTheListFromThere() {
		Activity a = inShop();
		a.findViewById(R.id.tv_resta_location).performClick();
		// The started intent is peeked rather than consumed, so next() can still open the address
		// screen and receiveResult can match it.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity addr = next();
		AutoCompleteTextView input = (AutoCompleteTextView) addr.findViewById(R.id.activity_actionbar_txt_change_search);
		input.setText("望京SOHO");
		addr.findViewById(R.id.activity_actionbar_imgbtn_change_search).performClick();
		// The screen has resolved the searched place once its name shows in the latlong view.
		waitFor(() -> "望京SOHO".equals(((TextView) addr.findViewById(R.id.latlong)).getText().toString()));
		addr.findViewById(R.id.ok).performClick();

		shadowOf(a).receiveResult(started, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
		ListView list = list(a, R.id.xlv_rest_in_order);
		// The reload from the chosen place puts the steak restaurant first, and the label shows
		// the chosen name.
		waitFor(() -> names(list).equals(List.of("牛排西餐厅", "川味小馆", "粤港茶餐厅")));
		assertEquals("望京SOHO", ((TextView) a.findViewById(R.id.tv_resta_location)).getText().toString());
	}
}
