/*
 * Drives the restaurant menu screen for rid 1 against the stub server: browsing categories, the
 * cart and its totals, option dishes set up on their own screens, search, dish info popups,
 * remarks and submitting orders through the screens that follow. Each test opens the menu through
 * the static skipTo launcher, then next() builds the activity from the intent it started. Rows are
 * read from the right-hand sticky list by scrolling them into view. The cart is the static
 * MyConstant.dishList, so it is emptied around every test. Seed data is changed through
 * server.state before opening, because the menu fetches its dishes when it opens.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlarex.mdm.activity.NewKuaichiInfoActivity;
import com.norlarex.mdm.activity.NewRestDishDetailFragmentActivity;
import com.norlarex.mdm.adapter.RestAllDishTypeAdapter;
import com.norlarex.mdm.agents.SearchDishAgent;
import com.norlarex.mdm.agents.ShowDishCommentPop;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.bean.NewRestDishRes;
import com.norlarex.mdm.fragment.RestAllDishFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The menu of 川味小馆 (rid 1), opened as a restaurant row opens it. */
public class DishTest extends AppTest {
	/**
	 * Replaced on each open; every helper below reads its views from whichever menu was opened
	 * last.
	 */
	private NewRestDishDetailFragmentActivity menu;
	/** The eating time (epoch seconds) that mode 2 opens the menu for. */
	private String at = "1700000000";

	/**
	 * Runs both before and after each test, because dishList is static: dishes left by one test
	 * would otherwise show up in the next menu's cart and totals.
	 */
	@Before
	@After
	public void emptyCart() {
		MyConstant.dishList.clear();
	}

	/** Taps 立即下单 as a user does after a pause. */
	private void submit() {
		// Tests tap submit more than once in a row, and the double-tap guard would swallow the
		// later taps without the reset that afterAPause does.
		afterAPause(menu.findViewById(R.id.tv_dish_show_all_order));
	}

	/** Opens the menu: mode 1 as the in-shop list does, mode 2 as the booking list does (discount, time). */
	private void open(int mode, String fromActivity, String oid, String content) {
		// Mode 2 passes cartid "0.0" and the time in at; mode 1 passes null for both. The launcher
		// only starts an intent from the Application, and next() then creates that activity.
		NewRestDishDetailFragmentActivity.skipTo(RuntimeEnvironment.getApplication(), "1", mode, oid, "川味小馆", false,
				fromActivity, Integer.MIN_VALUE, mode == 2 ? "0.0" : null, content, false, null, mode == 2 ? at : null);
		menu = (NewRestDishDetailFragmentActivity) next();
		// Waits until the dishes fetched from the stub fill the right list. A menu with no dishes
		// never meets this, so the wait times out.
		waitFor(() -> right().getAdapter() != null && right().getAdapter().getCount() > 0);
		settle();
	}

	private static void settle() {
		// Advances the main looper by 100 ms of scheduled time, so posted layout, scroll and cart
		// updates run before the next check.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private StickyListHeadersListView right() {
		// Looked up on every call, so it always belongs to the current menu, which open replaces.
		return (StickyListHeadersListView) menu.findViewById(R.id.allmenu_right_dishType_Lv);
	}

	private ListView left() {
		return (ListView) menu.findViewById(R.id.allmenu_left_dishType_Lv);
	}

	private String text(int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	/** The first view under root showing text, or null. */
	private static TextView withText(View root, String text) {
		// isShown skips views inside hidden parents, so a collapsed or recycled row that holds the
		// same text is not matched.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
			return (TextView) root;
		}
		// Searches depth first in child order and returns the first match found.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = withText(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The first row of dish name in the menu, scrolled to the top; its controls are its children. */
	private View row(String name) {
		// Scans adapter positions rather than on-screen children, so a dish below the fold is
		// still found. setSelection then scrolls it to the top, so its row view exists for
		// withText.
		for (int i = 0; i < right().getAdapter().getCount(); i++) {
			if (((Dish) right().getAdapter().getItem(i)).getName().equals(name)) {
				right().setSelection(i);
				settle();
				// The text view's parent is the row layout holding the dish's controls. If the
				// name shows nowhere after scrolling, withText returns null and this line throws.
				return (View) withText(right(), name).getParent();
			}
		}
		throw new AssertionError(name);
	}

	private void tap(View row, int id) {
		// Each tap is followed by settle, so cart counts, totals and badges are updated before the
		// test reads them.
		row.findViewById(id).performClick();
		settle();
	}

	private static List<String> shownNames(ListView list) {
		return names(list.getAdapter());
	}

	/**
	 * Casts every item to Dish, so it only works on adapters of dishes.
	 */
	private static List<String> names(android.widget.Adapter adapter) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((Dish) adapter.getItem(i)).getName());
		}
		return out;
	}

	@Test
	public void browseCategoriesDishesAndCacheOnSecondVisit() {
		open(1, "kuaichi_jia1", null, null);
		assertEquals("川味小馆", menu.getTitle().toString());
		List<String> types = new ArrayList<>();
		for (int i = 0; i < left().getAdapter().getCount(); i++) {
			types.add(((RestAllDishTypeAdapter) left().getAdapter()).getItem(i).getName());
		}
		// The left list holds the two leading categories first, then the seed's plain categories
		// in order.
		assertEquals(List.of("猜你爱吃", "推荐菜", "热菜", "凉菜", "主食"), types);
		// Only the recommended category, child 1, shows the recommend icon.
		assertEquals(View.VISIBLE, left().getChildAt(1).findViewById(R.id.iv_tuijian).getVisibility());
		View fish = row("水煮鱼");
		assertEquals("¥68/份", ((TextView) fish.findViewById(R.id.new_all_menu_dish_item_dishPrice_tv)).getText().toString());
		assertEquals("8.5折", ((TextView) fish.findViewById(R.id.tv_single_dish_dis)).getText().toString());
		View soldOut = row("夫妻肺片");
		assertTrue(soldOut.findViewById(R.id.new_all_menu_dish_item_soldout_tv).isShown());
		assertEquals(View.GONE, soldOut.findViewById(R.id.new_caipin_item_shop).getVisibility());

		// Scrolls back to the top first, so the jump below starts from a known place.
		right().setSelection(0);
		settle();
		// Tapping category 3 (凉菜) must scroll the right list so its first dish, 夫妻肺片, sits exactly
		// at the top, at offset 0.
		left().getChildAt(3).performClick();
		settle();
		assertEquals("夫妻肺片", ((Dish) right().getAdapter().getItem(right().getFirstVisiblePosition())).getName());
		assertEquals(0, right().getWrappedList().getChildAt(0).getTop());
		// Scrolling to a 热菜 dish moves the left list's current category to follow the right list.
		row("宫保鸡丁");
		assertEquals("热菜", ((RestAllDishTypeAdapter) left().getAdapter()).getTypeName());

		menu.finish();
		// The second visit points the server setting at loopback port 1, where no stub listens.
		// The dishes it shows must therefore come from what the first visit stored.
		System.setProperty("mdm.server", "http://127.0.0.1:1");
		open(1, "kuaichi_jia1", null, null);
		assertTrue(names(right().getAdapter()).contains("担担面"));
	}

	@Test
	public void aRowRecycledFromExpandedChildrenHidesThemForAnOrderedOrSoldOutDish() {
		open(1, "kuaichi_jia1", null, null);
		// 水煮鱼 is put in the cart first, so one of the recycled rows below is an ordered dish.
		tap(row("水煮鱼"), R.id.new_caipin_item_shop);
		android.widget.BaseAdapter a = (android.widget.BaseAdapter) right().getAdapter();
		List<String> names = names(a);
		ViewGroup list = right().getWrappedList();
		// Builds the set row outside the list with no convertView, then expands its children.
		View v = a.getView(names.indexOf("双人套餐"), null, list);
		v.findViewById(R.id.tv_choose_child_dish).performClick();
		for (String other : List.of("水煮鱼", "夫妻肺片")) {
			// The same view v is passed as convertView for every dish, as a list does when it
			// recycles rows. The set row keeps its children shown, while the ordered 水煮鱼 and the
			// sold-out 夫妻肺片 must hide them.
			assertEquals(View.VISIBLE, a.getView(names.indexOf("双人套餐"), v, list).findViewById(R.id.llyt_dish_child).getVisibility());
			assertEquals(View.GONE, a.getView(names.indexOf(other), v, list).findViewById(R.id.llyt_dish_child).getVisibility());
		}
	}

	@Test
	public void cartCountsPricesListAndLeavingAsks() {
		open(1, "kuaichi_jia1", null, null);
		tap(row("麻婆豆腐"), R.id.new_caipin_item_shop);
		tap(row("水煮鱼"), R.id.new_caipin_item_shop);
		tap(row("水煮鱼"), R.id.new_caipin_item_dish_add);
		assertEquals("2", ((TextView) row("水煮鱼").findViewById(R.id.new_caipin_item_dish_count)).getText().toString());
		tap(row("双人套餐"), R.id.tv_choose_child_dish);
		tap((View) withText(right(), "宫保鸡丁套餐").getParent(), R.id.item_child_dish_shop);
		// The count is 麻婆豆腐 1 + 水煮鱼 2 + the set's child 1 = 4.
		assertEquals("4", text(R.id.new_restdish_bottom_menu_dishnum_tv));
		assertEquals("原价:¥203.00", text(R.id.new_restdish_bottom_menu_total_money_tv));
		// Only 水煮鱼 is discounted: 136 × 0.85 = 115.60, plus the other 203 − 136 = 67 at full
		// price, gives 182.60.
		assertEquals("需支付:¥182.60", text(R.id.new_restdish_bottom_menu_pay_money_tv));
		assertEquals("3", ((TextView) left().getChildAt(0).findViewById(R.id.new_restdish_type_num_tv)).getText().toString());
		assertEquals("1", ((TextView) left().getChildAt(2).findViewById(R.id.new_restdish_type_num_tv)).getText().toString());

		tap(row("麻婆豆腐"), R.id.new_caipin_item_sub);
		// Taking 麻婆豆腐 back drops the count from 4 to 3.
		assertEquals("3", text(R.id.new_restdish_bottom_menu_dishnum_tv));
		menu.findViewById(R.id.new_restdish_bottom_menu_iv).performClick();
		settle();
		assertTrue(menu.findViewById(R.id.ll_show_all_dish).isShown());
		// The cart icon opens the order list. It lists 水煮鱼 once although its count is 2, followed
		// by the set's chosen child.
		assertEquals(List.of("水煮鱼", "宫保鸡丁套餐"), shownNames((ListView) menu.findViewById(R.id.book_dish_listview)));

		menu.onBackPressed();
		// Pressing back with dishes in the cart asks first. Confirming empties the static cart and
		// finishes the menu.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("此操作将删除您点的菜品，是否删除", ((TextView) ask.findViewById(R.id.tv_mydialog_msg)).getText().toString());
		ask.findViewById(R.id.btn_mydialog_ensure).performClick();
		assertTrue(MyConstant.dishList.isEmpty());
		assertTrue(menu.isFinishing());
	}

	/**
	 * Runs the special-dish screen the menu started: picks 规格 name (the first is preset), taps each garnish (picks or
	 * adds one; "-name" takes one back), 确定.
	 */
	private void configure(String standard, int weightSteps, String... garnishTaps) {
		// Takes the intent the menu started. It is kept because receiveResult below must be given
		// this same request.
		Intent started = started();
		Activity sd = start(com.norlarex.mdm.activity.SpecialDishActivity.class, started);
		View groups = sd.findViewById(R.id.ll_special_dish_dish_layout);
		// 加配菜 appears only once the option groups from the stub have been laid out.
		waitFor(() -> withText(groups, "加配菜") != null);
		settle();
		// the radio is the row's last view: the adapter gives it the row's position as its id
		((ViewGroup) withText(groups, standard).getParent()).getChildAt(2).performClick();
		// Each tap raises the weight by one step.
		for (int i = 0; i < weightSteps; i++) {
			sd.findViewById(R.id.iv_special_add_dish).performClick();
		}
		for (String g : garnishTaps) {
			View r = (View) withText(groups, g.replace("-", "")).getParent();
			// A leading "-" taps the row's subtract control. Otherwise the pick icon is tapped
			// while it shows, and the add control once the pick has been made.
			View pick = r.findViewById(R.id.iv_special_new_caipin_item_shop);
			(g.startsWith("-") ? r.findViewById(R.id.special_dish_lsit_dish_item_sub)
					: pick.isShown() ? pick : r.findViewById(R.id.special_dish_lsit_dish_item_add)).performClick();
			settle();
		}
		sd.findViewById(R.id.btn_special_dish_dish_refer).performClick();
		// 确定 must finish the screen. Its result code is then handed to the menu through
		// receiveResult with null data, so the menu updates its cart and totals.
		assertTrue(sd.isFinishing());
		shadowOf(menu).receiveResult(started, shadowOf(sd).getResultCode(), null);
		settle();
	}

	/** Removes the configuration of 酸菜鱼 at row position, which shows text, on the screen that its 减 opens. */
	private void removeConfiguration(int position, String text) {
		// 减 on an option dish opens a screen that lists its configurations, instead of lowering
		// the count directly.
		tap(row("酸菜鱼"), R.id.new_caipin_item_sub);
		Intent subIntent = started();
		Activity sub = start(com.norlarex.mdm.activity.SpecialDishSubActivity.class, subIntent);
		ListView configs = (ListView) sub.findViewById(R.id.mdmlv_special_dish_sub_list);
		settle();
		// Checks the summary at that position first, so the configuration that gets removed is the
		// one the test means.
		assertEquals(text, ((TextView) configs.getChildAt(position).findViewById(R.id.tv_new_show_order_special_dish)).getText().toString());
		configs.getChildAt(position).findViewById(R.id.new_show_order_dish_item_sub).performClick();
		// Confirms the delete dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mydialog_ensure).performClick();
		// The title bar's action closes the screen. Its result then goes back to the menu, the
		// same way configure does it.
		sub.findViewById(R.id.tv_message_title_compile).performClick();
		shadowOf(menu).receiveResult(subIntent, shadowOf(sub).getResultCode(), null);
		settle();
	}

	@Test
	public void specialDishOptionsThenRemovingOneConfiguration() {
		JSONObject second = (JSONObject) server.state.dish("108").clone(); // a second option dish, at 8折
		second.put("id", "109");
		second.put("name", "剁椒鱼头");
		second.put("f_discount", 8);
		server.state.data.getJSONArray("dishes").add(second);
		// The clone shares 108's option groups, so both dishes open the same configuration screen.
		server.state.data.getJSONObject("dish_options").put("109", server.state.data.getJSONObject("dish_options").get("108"));
		open(1, "kuaichi_jia1", null, null);
		tap(row("酸菜鱼"), R.id.new_caipin_item_shop);
		configure("黑鱼", 1, "豆腐", "-豆腐", "豆芽", "豆芽", "豆芽", "豆腐"); // a paid garnish taken back frees no free one
		assertEquals("客官手下留情,再点我们就赔光了!", ShadowToast.getTextOfLatestToast());
		// The 黑鱼 configuration alone comes to ¥125.00.
		assertEquals("原价:¥125.00", text(R.id.new_restdish_bottom_menu_total_money_tv));

		tap(row("酸菜鱼"), R.id.new_caipin_item_dish_add);
		configure("草鱼", 0);
		// The 草鱼 configuration adds 76: 125 + 76 = 201.
		assertEquals("原价:¥201.00", text(R.id.new_restdish_bottom_menu_total_money_tv));

		removeConfiguration(0, "黑鱼/微辣/免费配菜:豆芽x2、另加配菜:豆腐x1、");
		// Removing the 黑鱼 configuration at position 0 leaves the 草鱼 one: 201 − 125 = 76.
		assertEquals("原价:¥76.00", text(R.id.new_restdish_bottom_menu_total_money_tv));

		// 黑鱼 again, then that row goes, and so does its configuration
		tap(row("酸菜鱼"), R.id.new_caipin_item_dish_add);
		configure("黑鱼", 0);
		// The new 黑鱼 configuration sits at position 1, after 草鱼. Removing it brings the total back
		// to 76.
		removeConfiguration(1, "黑鱼/微辣/");
		assertEquals("原价:¥76.00", text(R.id.new_restdish_bottom_menu_total_money_tv));

		// each option dish pays its own discount
		tap(row("剁椒鱼头"), R.id.new_caipin_item_shop);
		configure("草鱼", 0);
		// 酸菜鱼's 草鱼 is paid in full at 76, while 剁椒鱼头 at 8折 pays 76 × 0.8 = 60.80; together 136.80.
		assertEquals("需支付:¥136.80", text(R.id.new_restdish_bottom_menu_pay_money_tv));
	}

	/**
	 * 水煮鱼 x2 at 8.5折, 剁椒鱼头 (an option dish at 8折) 草鱼 + 豆腐, 酸菜鱼 (weighed, set_num 1, here at 9折) 黑鱼 2.5斤 +
	 * 豆腐: the menu's bar, the form, the order's detail and 结账 all come to ¥262.50 of ¥304.00.
	 */
	@Test
	public void optionDishesCostTheSameOnMenuFormOrderDetailAndPay() {
		login();
		JSONObject second = (JSONObject) server.state.dish("108").clone();
		second.put("id", "109");
		second.put("name", "剁椒鱼头");
		second.put("f_discount", 8);
		second.put("set_num", 0);
		server.state.data.getJSONArray("dishes").add(second);
		server.state.data.getJSONObject("dish_options").put("109", server.state.data.getJSONObject("dish_options").get("108"));
		// Gives 108 its own 9折, so the two option dishes carry different discounts.
		server.state.dish("108").put("f_discount", 9);
		open(1, "kuaichi_jia1", null, null);
		tap(row("水煮鱼"), R.id.new_caipin_item_shop);
		tap(row("水煮鱼"), R.id.new_caipin_item_dish_add);
		tap(row("剁椒鱼头"), R.id.new_caipin_item_shop);
		configure("草鱼", 0, "豆腐");
		tap(row("酸菜鱼"), R.id.new_caipin_item_shop);
		configure("黑鱼", 1, "豆腐");
		// 水煮鱼 is 136 × 0.85 = 115.60, 剁椒鱼头 is 43 × 0.8 = 34.40 and 酸菜鱼 is 125 × 0.9 = 112.50,
		// which sums to 262.50. At full price this is 136 + 43 + 125 = 304.
		assertEquals("需支付:¥262.50", text(R.id.new_restdish_bottom_menu_pay_money_tv));
		submit();

		// The form is built from the intent that submit started. It must show the same price as
		// the menu's bar.
		Activity form = start(com.norlarex.mdm.activity.NewTheShopOrderInfoActivity.class, started());
		waitFor(() -> "¥262.50".equals(((TextView) form.findViewById(R.id.tv_shoporder_dish_price)).getText().toString()));
		// Picking seat A1 opens the form again as a new activity, and its price must survive that
		// round trip.
		form.findViewById(R.id.rlyt_shoporder_seat_select).performClick();
		Activity seats = next();
		View box = seats.findViewById(R.id.ll_resta_seat_layout);
		waitFor(() -> texts(box).contains("A1"));
		((android.widget.GridView) ((ViewGroup) box).getChildAt(0).findViewById(R.id.gv_seat_name)).performItemClick(null, 0, 0);
		Activity again = next();
		waitFor(() -> "¥262.50".equals(((TextView) again.findViewById(R.id.tv_shoporder_dish_price)).getText().toString()));
		again.findViewById(R.id.btn_shoporder_go_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mydialog_ensure).performClick(); // 继续, without fees
		// An emptied cart shows that the order was placed.
		waitFor(() -> MyConstant.dishList.isEmpty());

		Activity detail = start(com.norlarex.mdm.activity.TheShopOrderInfoActivity.class, started());
		// The order detail lists the per-dish prices 34.40 and 112.50 next to both totals.
		waitFor(() -> texts(detail.getWindow().getDecorView()).containsAll(List.of("¥34.40", "¥112.50", "原价: ￥304.00", "需支付: ￥262.50")));
		afterAPause(detail.findViewById(R.id.btn_bottom2)); // 结账
		Activity pay = next();
		waitFor(() -> "￥262.50".equals(((TextView) pay.findViewById(R.id.tv_reality)).getText().toString()));
		// The pay screen's amount due matches the menu's original total, and its actual amount
		// matches the discounted one.
		assertEquals("￥304.00", ((TextView) pay.findViewById(R.id.tv_should)).getText().toString());
	}

	@Test
	public void eachConfigurationOfASpecialDishIsSentAsOnePortion() {
		login();
		// Order 1 is in state 0, which editing accepts; the last test shows editing refused for a
		// state-3 order.
		order(1, 0);
		open(1, "OrderInfoActivity_edit", "1", null);
		tap(row("酸菜鱼"), R.id.new_caipin_item_shop);
		configure("黑鱼", 0);
		tap(row("酸菜鱼"), R.id.new_caipin_item_dish_add);
		configure("草鱼", 0);
		submit();
		waitFor(() -> MyConstant.dishList.isEmpty());
		com.alibaba.fastjson.JSONArray sent = server.state.orders.get(1).getJSONArray("dishes");
		// The two configurations are sent as two dish entries, one per standard in cart order.
		// Each has num 1, so the product of the nums is 1. Each is priced by its own standard: 96
		// for 黑鱼 and 76 for 草鱼.
		assertEquals(2, sent.size());
		assertEquals(List.of("1", "2"), List.of(sent.getJSONObject(0).getString("standard"), sent.getJSONObject(1).getString("standard")));
		assertEquals(1, sent.getJSONObject(0).getIntValue("num") * sent.getJSONObject(1).getIntValue("num"));
		assertEquals(List.of(96f, 76f), List.of(sent.getJSONObject(0).getFloatValue("price"), sent.getJSONObject(1).getFloatValue("price"))); // 2斤 each
	}

	/** Dish screens opened on a cart that does not hold what they expect (e.g. restored after the app was closed). */
	@Test
	public void dishScreensOpenWithoutTheirCartEntryOrItsOptions() {
		assertEquals("菜品搜索", start(com.norlarex.mdm.activity.SerachDishActivity.class, new Intent()).getTitle().toString());
		Activity options = start(com.norlarex.mdm.activity.SpecialDishActivity.class, new Intent().putExtra("did", "108").putExtra("setNum", 1));
		assertTrue(options.isFinishing()); // 酸菜鱼 is not in the cart: nothing to configure
		MyConstant.dishList.add(JSON.parseObject("{\"id\":\"108\",\"name\":\"酸菜鱼\",\"sell_price\":\"38\",\"num\":2}", Dish.class));
		Activity sub = start(com.norlarex.mdm.activity.SpecialDishSubActivity.class, new Intent().putExtra("did", 108));
		// With a cart entry but no configurations for it, the subtraction screen lists nothing.
		assertEquals(0, ((ListView) sub.findViewById(R.id.mdmlv_special_dish_sub_list)).getAdapter().getCount());
	}

	@Test
	public void searchByNameInitialsOrPinyinAndAddFromResults() {
		open(1, "kuaichi_jia1", null, null);
		((LinearLayout) menu.findViewById(R.id.llyt_actionBar_menu_container)).getChildAt(0).performClick();
		// The first action-bar icon opens the search popup.
		settle();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		EditText key = (EditText) pop.getContentView().findViewById(R.id.activity_actionbar_txt_search_search);
		ListView found = (ListView) pop.getContentView().findViewById(R.id.listView1);
		key.setText("mpdf");
		// Name initials match here. Every matching entry is listed, so 麻婆豆腐 shows twice.
		assertEquals(List.of("麻婆豆腐", "麻婆豆腐"), shownNames(found));
		key.setText("gongbao");
		assertEquals(List.of("宫保鸡丁"), shownNames(found));
		key.setText("l"); // in no dish's name or pinyin
		assertEquals(List.of(), shownNames(found));
		key.setText("黄瓜");
		assertEquals(List.of("拍黄瓜"), shownNames(found));
		settle();
		// Adding from the popup puts the dish in the shared cart and updates the menu's count.
		found.getChildAt(0).findViewById(R.id.new_caipin_item_shop).performClick();
		settle();
		assertEquals("拍黄瓜", MyConstant.dishList.get(0).getName());
		assertEquals("1", text(R.id.new_restdish_bottom_menu_dishnum_tv));
	}

	@Test
	public void searchOfAMenuWithoutDishesSaysSo() {
		// The stub answers the dish list with ok and null data. open() cannot be used here,
		// because it waits for rows that never come.
		server.on("d/dList", r -> stubserver.StubServer.ok(null));
		NewRestDishDetailFragmentActivity.skipTo(RuntimeEnvironment.getApplication(), "1", 1, null, "川味小馆", false, "kuaichi_jia1",
				Integer.MIN_VALUE, null, null, false, null, null);
		menu = (NewRestDishDetailFragmentActivity) next();
		waitFor(() -> "餐厅尚未添加菜品请到餐厅中就餐点菜 谢谢!".equals(ShadowToast.getTextOfLatestToast()));
		((LinearLayout) menu.findViewById(R.id.llyt_actionBar_menu_container)).getChildAt(0).performClick();
		// With no dishes to search, tapping search shows a toast instead of the popup.
		assertEquals("亲，没有菜品可以搜索哦！~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuGoesIntoAContainer() {
		// Host adds the dish fragment to android.R.id.content, which shows the fragment lays out
		// outside the menu activity.
		Activity host = start(Host.class, new Intent().putExtra("fragment", com.norlarex.mdm.fragment.RestAllDishFragment.class.getName()));
		assertTrue(host.findViewById(R.id.allmenu_right_dishType_Lv).isShown());
	}

	@Test
	public void tappingDishShowsPhotoPraiseAndComments() {
		open(1, "kuaichi_jia1", null, null);
		View fish = row("水煮鱼");
		ListView list = right().getWrappedList();
		int at = list.getFirstVisiblePosition();
		// Clicks the first visible child, which row() scrolled to 水煮鱼, passing its real position
		// and id.
		list.performItemClick(list.getChildAt(0), at, list.getItemIdAtPosition(at));
		settle();
		View info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("36", ((TextView) info.findViewById(R.id.new_all_menu_dish_item_zan_tv)).getText().toString());
		assertEquals("8", ((TextView) info.findViewById(R.id.new_all_menu_dish_item_comments_tv)).getText().toString());
		// The popup shows the dish's praise and comment counts, and the menu row stays shown
		// beneath it.
		assertTrue(fish.isShown());
	}

	@Test
	public void searchGivenTheMenuLaterFindsItsDishes() {
		open(1, "kuaichi_jia1", null, null);
		RestAllDishFragment dishes = (RestAllDishFragment) menu.getSupportFragmentManager().findFragmentByTag("RestAllDishFragment");
		// The agent is built with no menu data. setData supplies one later, with one category
		// holding 拍黄瓜, and the search must find dishes in it.
		SearchDishAgent agent = new SearchDishAgent(menu, null, 0, dishes);
		agent.setData(JSON.parseObject("{\"data\":{\"list\":[{\"name\":\"凉菜\",\"list\":[{\"name\":\"拍黄瓜\"}]}]}}", NewRestDishRes.class));
		agent.showSeachPop();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.activity_actionbar_txt_search_search)).setText("黄瓜");
		assertEquals(List.of("拍黄瓜"), shownNames((ListView) pop.findViewById(R.id.listView1)));
	}

	@Test
	public void dishInfoShowsOverTheMenuThatAsks() {
		open(1, "kuaichi_jia1", null, null);
		Dish dish = (Dish) right().getAdapter().getItem(0);
		ShowDishCommentPop.getInstance(menu).showPop(dish);
		menu.finish();
		open(1, "kuaichi_jia1", null, null);
		// getInstance returns a shared popup object. After the first menu finishes and a second
		// one opens, showing it again must build its view on the new menu.
		ShowDishCommentPop.getInstance(menu).showPop(dish);
		assertSame(menu, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getContext());
	}

	/** An order of the seed user in rid 1, as the order screens leave it. */
	private void order(int oid, int state) {
		// Stored straight into the stub's state, keyed by oid, with an empty dish list.
		JSONObject o = new JSONObject();
		o.put("oid", oid);
		o.put("rid", 1);
		o.put("uid", 1);
		o.put("type", 3);
		o.put("state", state);
		o.put("dishes", new com.alibaba.fastjson.JSONArray());
		server.state.orders.put(oid, o);
	}

	@Test
	public void remarkWithQuickTagsIsSentWithChangedDishes() {
		login();
		order(1, 0);
		open(1, "OrderInfoActivity_edit", "1", "老规矩");
		EditText remark = (EditText) menu.findViewById(R.id.input_require_et);
		assertEquals("老规矩", remark.getText().toString());
		tap(row("麻婆豆腐"), R.id.new_caipin_item_shop);
		// A touch down on the remark field opens the quick-tag popup.
		remark.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.cb_two).performClick();
		// Calls the keyboard-hidden hook directly with 0. It appends the chosen tag after the
		// existing remark, separated by a space.
		menu.onSoftInputMethInvis(0);
		assertEquals("老规矩 不要辣", remark.getText().toString());

		submit();
		waitFor(() -> MyConstant.dishList.isEmpty());
		assertEquals("点菜成功~", ShadowToast.getTextOfLatestToast());
		// After a successful submit, the menu's bar resets to zero dishes and ¥0.00.
		assertEquals("0", text(R.id.new_restdish_bottom_menu_dishnum_tv));
		assertEquals("需支付:¥0.00", text(R.id.new_restdish_bottom_menu_pay_money_tv));
		JSONObject saved = server.state.orders.get(1);
		assertEquals("老规矩 不要辣", saved.getString("content"));
		assertEquals("麻婆豆腐", saved.getJSONArray("dishes").getJSONObject(0).getString("name"));
	}

	@Test
	public void submitNeedsLoginThenOpensTheOrderForm() {
		open(1, "kuaichi_jia1", null, null);
		tap(row("麻婆豆腐"), R.id.new_caipin_item_shop);
		submit();
		assertEquals("亲，请先登录~", ShadowToast.getTextOfLatestToast());
		// Without a login, the tap shows a toast and starts the login screen. After login() the
		// same tap starts the form for rid 1.
		assertEquals("com.norlarex.mdm.activity.LoginActivity", started().getComponent().getClassName());
		login();
		submit();
		Intent form = started();
		assertEquals("com.norlarex.mdm.activity.NewTheShopOrderInfoActivity", form.getComponent().getClassName());
		assertEquals("1", form.getStringExtra("rid"));

		// Cleared by hand because the second open happens inside the same test.
		MyConstant.dishList.clear();
		open(2, null, null, null);
		tap(row("麻婆豆腐"), R.id.new_caipin_item_shop);
		submit();
		form = started();
		// Mode 2 goes to the quick-eat form and carries the time and cartid that open passed.
		assertEquals("com.norlarex.mdm.activity.NewKuaichiInfoActivity", form.getComponent().getClassName());
		assertEquals("1700000000", form.getStringExtra("time"));
		assertEquals("0.0", form.getStringExtra("cartid"));
	}

	/** The discount badge of dish name's row in the menu, or null when hidden. */
	private String badge(String name) {
		TextView t = (TextView) row(name).findViewById(R.id.tv_single_dish_dis);
		// Uses isShown, so a hidden badge reads as null rather than as stale text.
		return t.isShown() ? t.getText().toString() : null;
	}

	/**
	 * 到点就吃 at 川味小馆 with a 7折 slot all day on tomorrow's weekday only: tomorrow's menu shows it; today's menu,
	 * form, order and pay screen keep the dishes' own discounts.
	 */
	@Test
	public void quickEatPricesATimeSlotOnItsWeekdaysOnly() {
		login();
		LocalDate today = LocalDate.now(ZoneId.systemDefault());
		// One slot runs from second 0 to 86400 at 7折, only on tomorrow's ISO weekday (Monday 1 to
		// Sunday 7).
		server.state.data.put("time_discounts", JSON.parseArray("[{rid:1,begin_time:0,end_time:86400,discount:'7',weekdays:["
				+ today.plusDays(1).getDayOfWeek().getValue() + "]}]"));
		// Noon tomorrow in the system zone, as epoch seconds, falls inside the slot.
		at = "" + today.plusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
		open(2, null, null, null);
		// Both dishes show 7.0折, which overrides 水煮鱼's own 8.5折.
		waitFor(() -> "7.0折".equals(badge("麻婆豆腐")) && "7.0折".equals(badge("水煮鱼")));

		menu.finish();
		at = "" + today.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
		open(2, null, null, null);
		// Noon today is on another weekday, so 麻婆豆腐 has no badge and 水煮鱼 keeps its 8.5折.
		waitFor(() -> badge("麻婆豆腐") == null && "8.5折".equals(badge("水煮鱼")));
		tap(row("水煮鱼"), R.id.new_caipin_item_shop);
		submit();
		Activity form = start(NewKuaichiInfoActivity.class, started());
		// Waits until the form's progress dialog for fetching discounts has appeared and closed
		// again.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing()
				&& "正在获取折扣信息。。".equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()));
		// 68 × 0.85 = 57.80, with no time discount applied.
		assertEquals("此次应支付: ¥57.80", ((TextView) form.findViewById(R.id.tv_feet_food_order_want_price)).getText().toString());
		assertFalse(form.findViewById(R.id.rl_order_bill_dis_layout).isShown());
		((EditText) form.findViewById(R.id.et_c_name)).setText("王先生");
		form.findViewById(R.id.btn_go_pay).performClick();
		// the pay screen as the app's list of started activities has it (the list of those started for a result
		// may still hold the menu's start of this form)
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity pay = next();
		waitFor(() -> "￥57.80".equals(((TextView) pay.findViewById(R.id.tv_reality)).getText().toString()));
	}

	@Test
	public void quickEatAddFoodCreatesOrderThenGoesToPaying() {
		login();
		open(2, "Kuaichi_jia", null, null);
		tap(row("水煮鱼"), R.id.new_caipin_item_shop);
		submit();
		// Peeks instead of consuming, so started() below still receives the pay intent.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent pay = started();
		assertEquals("com.norlarex.mdm.activity.ChoosePayTypeActivity", pay.getComponent().getClassName());
		assertTrue(pay.getBooleanExtra("isFromKC", false));
		// The oid extra names the order the stub created. It has type 5 and holds the dish that
		// was ordered.
		JSONObject made = server.state.orders.get(Integer.parseInt(pay.getStringExtra("oid")));
		assertEquals(5, made.getIntValue("type"));
		assertEquals("水煮鱼", made.getJSONArray("dishes").getJSONObject(0).getString("name"));
	}

	@Test
	public void addingToAnOrderThenRefusalsForFinishedOrEatenOrders() {
		login();
		// Order 1 is in state 5 and order 2 in state 3, which sets up the three cases below.
		order(1, 5);
		order(2, 3);
		open(1, "OrderInfo_addfood", "2", null);
		tap(row("麻婆豆腐"), R.id.new_caipin_item_shop);
		submit();
		waitFor(() -> MyConstant.dishList.isEmpty());
		assertEquals("点菜成功~", ShadowToast.getTextOfLatestToast());
		// The next screen is started with oid 2, the order the dishes were added to.
		assertEquals(2, started().getIntExtra("oid", 0));
		assertEquals("麻婆豆腐", server.state.orders.get(2).getJSONArray("dishes").getJSONObject(0).getString("name"));

		// Adding to order 1, in state 5, is refused with a toast, but the cart is still emptied.
		open(1, "Kuaichi_jia1", "1", null);
		tap(row("麻婆豆腐"), R.id.new_caipin_item_shop);
		submit();
		waitFor(() -> MyConstant.dishList.isEmpty());
		assertEquals("亲，订单不允许点菜~", ShadowToast.getTextOfLatestToast());

		open(1, "OrderInfoActivity_edit", "2", null);
		tap(row("麻婆豆腐"), R.id.new_caipin_item_shop);
		submit();
		waitFor(() -> MyConstant.dishList.isEmpty());
		assertEquals("亲，不允许重新点菜哦~", ShadowToast.getTextOfLatestToast());
		// Order 2 still holds only the one dish added above, because editing it was refused.
		assertEquals(1, server.state.orders.get(2).getJSONArray("dishes").size());
	}
}
