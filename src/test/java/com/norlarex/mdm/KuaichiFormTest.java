/*
 * Exercises the quick-eat order form, seeding the restaurant through KuaichiTest.restaurant and
 * the cart through the static MyConstant.dishList before the activity starts with rid, time (epoch
 * seconds as a string) and cartid extras. The tests check the prices shown, the toasts the pay
 * button raises on missing input, repricing after a time change, the remark screen round trip and
 * the order the stub server receives. form() returns only once the fee count and the time label
 * are filled, so callers can read the form at once.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlarex.mdm.activity.InputMarkActivity;
import com.norlarex.mdm.activity.NewKuaichiInfoActivity;
import com.norlarex.mdm.bean.Dish;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The quick-eat order form as the menu opens it (立即下单 in the 快吃 modes). */
public class KuaichiFormTest extends AppTest {

	private static Dish dish(String json, int num) {
		Dish d = JSON.parseObject(json, Dish.class);
		// num is set after parsing so the JSON stays a plain dish while the caller gives the cart
		// count.
		d.num = num;
		return d;
	}

	/** The form with the menu's extras and cart: 2 虾饺 (8折) and 1 干炒牛河. */
	private Activity form(String time, String cartid, Dish... more) {
		login();
		KuaichiTest.restaurant(server);
		// The cart is static, so it is cleared first; otherwise dishes from an earlier test or
		// call would still be in it.
		MyConstant.dishList.clear();
		MyConstant.dishList.add(dish("{\"id\":\"201\",\"name\":\"虾饺\",\"sell_price\":\"18\",\"d_unit\":\"笼\",\"f_discount\":8}", 2));
		MyConstant.dishList.add(dish("{\"id\":\"203\",\"name\":\"干炒牛河\",\"sell_price\":\"28\",\"d_unit\":\"份\"}", 1));
		MyConstant.dishList.addAll(Arrays.asList(more));
		Activity a = start(NewKuaichiInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewKuaichiInfoActivity.class)
				.putExtra("rid", "2").putExtra("rtype", 0).putExtra("time", time).putExtra("cartid", cartid));
		waitFor(() -> texts(a.findViewById(R.id.tv_feed_food_feet_num)).contains("1项") && texts(a.findViewById(R.id.tv_kc_time)).size() > 0);
		return a;
	}

	private void pay(Activity a, String toast) {
		// Reset first so a toast from an earlier click cannot satisfy the wait; a null expected
		// text means the click passed the checks and started the next screen.
		ShadowToast.reset();
		a.findViewById(R.id.btn_go_pay).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(a).peekNextStartedActivityForResult() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void formTakesContactTimePeopleRemarkInvoiceAndOrders() throws Exception {
		// Epoch seconds one day ahead, the unit the time extra takes.
		long tomorrow = System.currentTimeMillis() / 1000 + 86400;
		Activity a = form(String.valueOf(tomorrow), "8.5");
		List<String> shown = texts(a.findViewById(android.R.id.content));
		// Worked totals: 2 × 18 + 28 = 64.00 at list price; 虾饺 at its own 8折 is 28.80, so 28.80 +
		// 28 = 56.80 to pay.
		assertTrue(shown.containsAll(Arrays.asList("预约信息", "2人", "8.5折", "2道菜", "虾饺", "¥18/笼", "干炒牛河", "茶位费", "1项",
				"¥64.00", "此次应支付: ¥56.80")));
		assertTrue(text(a, R.id.tv_kc_time).startsWith("明天 "));

		pay(a, "请填写姓名");
		((EditText) a.findViewById(R.id.et_c_name)).setText("王先生");
		ListView fees = (ListView) a.findViewById(R.id.book_other_dish_lv);
		// Adding one fee row raises the list total by its price of 3, to 67.00.
		fees.getAdapter().getView(0, null, fees).findViewById(R.id.new_show_order_dish_item_add).performClick();
		assertEquals("¥67.00", text(a, R.id.tv_feet_food_order_chief_price));

		// 后天 07:00 (9折 all day), 4 people: the dishes are priced again for that time
		a.findViewById(R.id.ll_info).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MySelectEatTimeDialog);
		Dialog d = ShadowDialog.getLatestDialog();
		NumberPicker day = (NumberPicker) d.findViewById(R.id.wv_eat_day);
		// The last day entry is 后天; on the people wheel, value 3 reads as 4人.
		KuaichiTest.turn(day, day.getMaxValue());
		((NumberPicker) d.findViewById(R.id.wv_eat_people)).setValue(3);
		d.findViewById(R.id.btn_eat_time_ensure).performClick();
		assertEquals("后天    07:00", text(a, R.id.tv_kc_time));
		assertEquals("4人", text(a, R.id.tv_kc_people_num));
		assertEquals("9折", text(a, R.id.tv_order_bill_dis_num));
		// At 后天's all-day 9折, 虾饺 keeps its own 8折 (28.80), 干炒牛河 drops to 25.20, and the fee of 3
		// brings the total to 57.00.
		waitFor(() -> "此次应支付: ¥57.00".equals(text(a, R.id.tv_feet_food_order_want_price)));

		a.findViewById(R.id.et_content).performClick();
		ShadowActivity.IntentForResult mark = shadowOf(a).getNextStartedActivityForResult();
		// The remark screen is started for a result with this request code; its result is passed
		// back by hand through the shadow.
		assertEquals(1246, mark.requestCode);
		Activity m = start(InputMarkActivity.class, mark.intent);
		m.findViewById(R.id.tv_lables1).performClick();
		m.findViewById(R.id.btn_ok).performClick();
		shadowOf(a).receiveResult(mark.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertEquals("少辣", text(a, R.id.et_content));

		a.findViewById(R.id.cb_issue_invoice).performClick();
		a.findViewById(R.id.rb_firm).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.et_ticket_info).getVisibility());
		// Choosing a company invoice makes the title field required, so paying without it is
		// refused.
		pay(a, "请输入公司抬头");
		((EditText) a.findViewById(R.id.et_ticket_info)).setText("麦豆米科技");
		pay(a, null);

		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.norlarex.mdm.activity.ChoosePayTypeActivity", next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isFromKC", false));
		// The oid extra is a string while the stub keys orders by integer.
		JSONObject o = server.state.orders.get(Integer.valueOf(next.getStringExtra("oid")));
		// Type 5 and state -1 match the unpaid quick-eat orders that KuaichiTest seeds.
		assertEquals(5, o.getIntValue("type"));
		assertEquals(-1, o.getIntValue("state"));
		for (String[] kv : new String[][] { { "name", "王先生" }, { "num", "4人" }, { "content", "少辣" }, { "invoice_type", "2" },
				{ "invoice_name", "麦豆米科技" }, { "mobile", "13800138000" } }) {
			assertEquals(kv[1], o.getString(kv[0]));
		}
		// Stored unit prices after the time change: 18 × 0.8 = 14.4 and 28 × 0.9 = 25.2.
		assertEquals(14.4f, o.getJSONArray("dishes").getJSONObject(0).getFloatValue("price"), 0.01);
		assertEquals(25.2f, o.getJSONArray("dishes").getJSONObject(1).getFloatValue("price"), 0.01);
		assertEquals(1, o.getJSONArray("fees").getJSONObject(0).getIntValue("num"));

		// name and invoice are kept for the next quick-eat order
		Activity again = form(String.valueOf(tomorrow), "0");
		assertEquals("王先生", text(again, R.id.et_c_name));
		assertEquals("麦豆米科技", text(again, R.id.et_ticket_info));
	}

	/** A weighed dish (set_num 1) of 2斤, in the form's 待确定金额 at its own discount. */
	private static Dish weighed(String id, String price, int discount) {
		return dish("{\"id\":\"" + id + "\",\"name\":\"鱼" + id + "\",\"sell_price\":\"" + price + "\",\"d_unit\":\"斤\",\"set_num\":1,"
				+ "\"f_discount\":" + discount + ",\"specialDishDish\":[{\"weighNum\":2,\"specialDishBeanList\":[]}]}", 1);
	}

	@Test
	public void optionDishesCountTheirPriceAndAddOnsOnceAtTheirOwnDiscounts() {
		Activity a = form(String.valueOf(System.currentTimeMillis() / 1000 + 86400), "8.5", dish("{\"id\":\"204\",\"name\":\"豉汁排骨\","
				+ "\"sell_price\":\"20\",\"d_unit\":\"份\",\"has_gar\":1,\"specialDishDish\":[{\"specialDishBeanList\":"
				+ "[{\"id\":1,\"name\":\"豆豉\",\"price\":3,\"num\":2}]}]}", 1), weighed("205", "40", 9), weighed("206", "10", 5));
		assertEquals("¥190.00", text(a, R.id.tv_feet_food_order_chief_price)); // 64 + (20 + 2 x 3) + 80 + 20
		// The payable sum leaves out the weighed fish: 64 + 26 − 7.20 = 82.80.
		assertEquals("此次应支付: ¥82.80", text(a, R.id.tv_feet_food_order_want_price));
		assertEquals("¥25.20", text(a, R.id.tv_feet_food_order_save)); // 7.20 on the form's dishes, 8.00 + 10.00 on the fish
	}

	@Test
	public void formOpensWhenTheMenuCameWithoutTimeOrDiscount() {
		Activity a = form("", null);
		assertFalse(a.isFinishing());
		// With an empty time extra the form picks a slot itself, which may fall today or tomorrow.
		assertTrue(text(a, R.id.tv_kc_time).startsWith("今天 ") || text(a, R.id.tv_kc_time).startsWith("明天 "));
		assertEquals("2人", text(a, R.id.tv_kc_people_num));
		// With no cartid the rate shown is 9.0折, matching the restaurant's all-day slot of 9.
		assertEquals("9.0折", text(a, R.id.tv_order_bill_dis_num));
	}
}
