/*
 * Exercises the pay-type screen and the screens it leads to: coupon picker, Alipay and WeChat
 * payment, balance payment, the pay-by-another request and the payment voucher. pay() seeds one
 * unpaid order of restaurant 3 with fixed dishes and a fee. It builds the screen through an
 * ActivityController so tests can pause and resume it, and waits until the screen shows an amount
 * or closes. Payment outcomes are steered through static answer fields on the payment SDK classes;
 * tests set them and restore them in finally blocks, so later tests see the default unpaid answer.
 * Results are checked in server.state.orders, the started intents and the latest toast.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.norlarex.mdm.activity.CertificateActivity;
import com.norlarex.mdm.activity.ChoosePayTypeActivity;
import com.norlarex.mdm.activity.PaymentActivity;
import com.norlarex.mdm.activity.TheShopOrderInfoActivity;
import com.norlarex.mdm.bean.ChoosePayInfo;
import com.norlarex.mdm.bean.PaymentSceneBean;
import com.norlarex.mdm.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

public class PayTest extends AppTest {

	/**
	 * An unpaid order of restaurant 3 as 结账 (in-shop, oid only) or the quick-eat form (isFromKC) opens the pay
	 * screen: 128.00 before the dish's discount, 116.00 after (dishes and a fee).
	 */
	private ActivityController<ChoosePayTypeActivity> pay(int oid, boolean isFromKC, String more) {
		login();
		// more is spliced in right after state, so it must begin with a comma. Should-pay is 120 +
		// 2 × 2 + 2 × 2 = 128, and after discount 108 + 4 + 4 = 116.
		server.state.orders.put(oid, JSON.parseObject("{oid:" + oid + ",rid:3,r_name:'老街面馆',uid:1,createtime:1765300000,"
				+ "type:" + (isFromKC ? "5,state:-1" : "3,state:2") + more + ",dishes:[{odid:1,did:21,name:'牛肉面',sell_price:120,"
				+ "price:108,num:1},{odid:2,did:22,name:'卤蛋',price:2,num:2}],fees:[{odid:3,name:'餐具费',price:2,num:2}]}"));
		// oid goes in as a String, the same way the detail screen's 结账 sends it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePayTypeActivity.class).putExtra("oid", "" + oid);
		if (isFromKC) {
			intent.putExtra("isFromKC", true);
		}
		ActivityController<ChoosePayTypeActivity> c = Robolectric.buildActivity(ChoosePayTypeActivity.class, intent).setup();
		// Either condition ends the wait, because some orders make the screen finish at once, as
		// the kitchen and no-connection tests expect.
		waitFor(() -> text(c.get(), R.id.tv_reality).length() > 0 || c.get().isFinishing());
		return c;
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		// Reflection reaches a non-public static field, and null is passed as the target because
		// the field is static.
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static void toast(String text) {
		// Polls because the toast follows an asynchronous reply.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private JSONObject order(int oid) {
		return server.state.orders.get(oid);
	}

	@Test
	public void couponAndBalanceChangeTheAmountDue() throws Exception {
		// Coupon 91 needs 100 of spending and 92 needs 500; with 116.00 due only 91 qualifies, so
		// the wallet shows 1张.
		server.state.data.getJSONArray("coupons").add(JSON.parseObject(
				"{id:91,uid:1,rid:3,price:10,full_money:100,overtime:'4102444800',day_begin_time:0,day_end_time:0}"));
		server.state.data.getJSONArray("coupons").add(JSON.parseObject(
				"{id:92,uid:1,rid:3,price:50,full_money:500,overtime:'4102444800',day_begin_time:0,day_end_time:0}"));
		ActivityController<ChoosePayTypeActivity> c = pay(201, false, "");
		ChoosePayTypeActivity a = c.get();
		assertEquals("订单支付", a.getTitle().toString());
		assertEquals("￥128.00", text(a, R.id.tv_should));
		assertEquals("-￥12.00", text(a, R.id.tv_discount));
		assertEquals("￥116.00", text(a, R.id.tv_reality));
		assertEquals("1张", text(a, R.id.tv_wallet_sum));
		assertEquals("128.5", text(a, R.id.tv_wallet_num_money));

		a.findViewById(R.id.ll1).performClick();
		// Robolectric does not route a finished activity's result back to its caller, so the
		// request is kept here and its result is delivered by hand below.
		Intent asked = shadowOf(a).peekNextStartedActivityForResult().intent;
		Activity wallet = next();
		ListView cards = (ListView) wallet.findViewById(R.id.lv_rest_wallet_list);
		waitFor(() -> cards.getAdapter() != null);
		cards.getAdapter().getView(1, null, cards).performClick();
		// Card 1 is refused with a toast and leaves the picker open; card 0 is accepted and closes
		// it.
		assertEquals("亲，此优惠券本次支付不可用哦！", ShadowToast.getTextOfLatestToast());
		cards.getAdapter().getView(0, null, cards).performClick();
		waitFor(wallet::isFinishing);
		shadowOf(a).receiveResult(asked, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
		// pause/resume lets the screen apply the delivered coupon: 116 − 10 = 106.00.
		c.pause().resume();
		waitFor(() -> text(a, R.id.tv_reality).equals("￥106.00"));
		assertEquals("满100减10", text(a, R.id.tv_wallet_description));

		((CheckBox) a.findViewById(R.id.cb_wallet)).setChecked(true);
		// The 128.5 balance covers the 106.00 left, so nothing is due; unchecking brings the
		// amount back, and the order stays unpaid at state 2.
		waitFor(() -> text(a, R.id.tv_reality).equals("￥0.00"));
		((CheckBox) a.findViewById(R.id.cb_wallet)).setChecked(false);
		waitFor(() -> text(a, R.id.tv_reality).equals("￥106.00"));
		assertEquals(2, order(201).getIntValue("state"));
	}

	@Test
	public void alipayAnswersUnpaidUntilATestMakesItPay() throws Exception {
		ChoosePayTypeActivity a = pay(202, false, "").get();
		// With the default Alipay answer the screen reports the order unpaid and stays open.
		afterAPause(a.findViewById(R.id.pay_btn));
		toast("支付失败，订单尚未支付");
		assertFalse(a.isFinishing());
		assertEquals(2, order(202).getIntValue("state"));

		Field answer = PayTask.class.getDeclaredField("answer");
		answer.setAccessible(true);
		Object unpaid = answer.get(null);
		// This answer makes the screen report 支付成功; the old value is put back even if the wait
		// fails, so other tests keep the unpaid default.
		answer.set(null, "resultStatus={9000};memo={};result={}");
		try {
			afterAPause(a.findViewById(R.id.pay_btn));
			waitFor(a::isFinishing);
		} finally {
			answer.set(null, unpaid);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// After paying, the screen finishes and opens the order detail for the same oid.
		Intent detail = started();
		assertEquals(TheShopOrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(202, detail.getIntExtra("oid", 0));
	}

	@Test
	public void wechatPayAnswersUnpaidUntilATestMakesItPay() throws Exception {
		ChoosePayTypeActivity a = pay(203, false, "").get();
		// The WeChat row switches the pay method; paying then starts a result screen, which next()
		// takes, and with the default answer the toast says unpaid.
		a.findViewById(R.id.alipay_weixin_check_rl).performClick();
		afterAPause(a.findViewById(R.id.pay_btn));
		next();
		toast("支付失败，订单尚未支付");
		assertFalse(a.isFinishing());
		assertEquals(2, order(203).getIntValue("state"));

		// With payAnswer 0 the result screen finishes straight away and the payment succeeds; -1
		// is restored afterwards as the default.
		setStatic(WXAPIFactory.class, "payAnswer", 0);
		try {
			afterAPause(a.findViewById(R.id.pay_btn));
			assertTrue(next().isFinishing());
		} finally {
			setStatic(WXAPIFactory.class, "payAnswer", -1);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(203, started().getIntExtra("oid", 0));
	}

	@Test
	public void nothingToPayClosesTheQuickEatOrder() throws Exception {
		// use_wallet:true with the 128.5 balance covers the 116.00 due, so 0.00 remains; paying
		// closes the order at state 2 and leaves 128.5 − 116 = 12.50.
		ChoosePayTypeActivity a = pay(204, true, ",use_wallet:true").get();
		assertEquals("￥0.00", text(a, R.id.tv_reality));
		afterAPause(a.findViewById(R.id.pay_btn));
		waitFor(a::isFinishing);
		assertEquals(2, order(204).getIntValue("state"));
		assertEquals("12.50", server.state.data.getJSONArray("users").getJSONObject(0).getString("money"));

		// the voucher tells how and when it was paid
		Activity v = start(CertificateActivity.class, new Intent().putExtra("oid", 204));
		waitFor(() -> text(v, R.id.tv_price).length() > 0);
		// The voucher must show 余额支付 and the order's paytime as formatted by Date_U.timet.
		assertTrue(texts(v.findViewById(android.R.id.content)).containsAll(java.util.Arrays.asList("余额支付",
				new com.norlarex.mdm.util.Date_U().timet(order(204).getString("paytime")))));
	}

	@Test
	public void someoneElsePaysOrTheRequestIsCancelled() throws Exception {
		ChoosePayTypeActivity a = pay(205, false, "").get();
		// With pay-by-another chosen, the pay button opens the request screen with its four scenes
		// to pick from.
		a.findViewById(R.id.rlyt_zhaoren_daifu).performClick();
		afterAPause(a.findViewById(R.id.pay_btn));
		Activity p = next();
		GridView scenes = (GridView) p.findViewById(R.id.gv_select_scene_grid);
		waitFor(() -> scenes.getAdapter() != null);
		assertEquals(4, scenes.getAdapter().getCount());
		// Tapping scene 1 twice shows its large image in a popup, which is closed before the
		// reason is written.
		scenes.performItemClick(null, 1, 1);
		scenes.performItemClick(null, 1, 1);
		PopupWindow big = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(big.isShowing());
		big.getContentView().findViewById(R.id.payment_big_image_close).performClick();

		((EditText) p.findViewById(R.id.et_payment_explain)).setText("发工资了还你");
		p.findViewById(R.id.btn_payment_go).performClick();
		// Sending sets payanother_state to 1 and opens a share popup; cancelling turns the state
		// to 3, and sending again returns it to 1 with the reason kept.
		waitFor(() -> order(205).getIntValue("payanother_state") == 1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.btn_cancel).performClick();
		waitFor(() -> order(205).getIntValue("payanother_state") == 3);

		p.findViewById(R.id.btn_payment_go).performClick();
		waitFor(() -> order(205).getIntValue("payanother_state") == 1);
		assertEquals("发工资了还你", order(205).getString("payanother_reason"));
		// iv_py shares to WeChat, which starts an activity; the test then feeds WXEntryActivity
		// the ERR_OK reply itself.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_py).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// WeChat's stand-in answers as the user backing out; the run delivers WeChat's "sent" answer itself
		Intent wx = started();
		start(WXEntryActivity.class, wx.putExtra(WXAPIFactory.ERR_CODE, BaseResp.ErrCode.ERR_OK));
		// The sent reply adds a fourth entry to the order's states and opens the detail with
		// isOrderStatic.
		waitFor(() -> order(205).getJSONArray("states").size() == 4);
		Intent detail = started();
		assertEquals(TheShopOrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(205, detail.getIntExtra("oid", 0));
		assertTrue(detail.getBooleanExtra("isOrderStatic", false));
	}

	@Test
	public void noConnectionClosesThePayScreenAndItsTapsDoNothing() {
		login();
		// With the server address pointing at a port where nothing answers, the load fails, the
		// screen toasts and finishes, and its buttons start nothing afterwards.
		System.setProperty("mdm.server", "http://127.0.0.1:1");
		ChoosePayTypeActivity a = start(ChoosePayTypeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChoosePayTypeActivity.class).putExtra("oid", "207"));
		waitFor(a::isFinishing);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		afterAPause(a.findViewById(R.id.pay_btn));
		a.findViewById(R.id.ll1).performClick();
		assertNull(started());
	}

	@Test
	public void aSceneLabelWithoutItsSceneIsIgnored() {
		login();
		// The stub sends only two scenes, both with isSelect 0; after the tap on the through
		// label, the first scene reads as selected.
		server.on("otoken/payothersight", r -> StubServer.ok(JSON.parseArray("[{img:'" + server.imageUrl("payment_scene_love")
				+ "',isSelect:0},{img:'" + server.imageUrl("payment_scene_family") + "',isSelect:0}]")));
		Activity p = start(PaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("id", 208));
		GridView scenes = (GridView) p.findViewById(R.id.gv_select_scene_grid);
		waitFor(() -> scenes.getAdapter() != null);
		p.findViewById(R.id.tv_payment_scene_through).performClick();
		assertEquals(1, ((PaymentSceneBean.PaymentScene) scenes.getAdapter().getItem(0)).getIsSelect());
	}

	@Test
	public void anOrderTheKitchenIsStillOnCannotBePaid() {
		// cook_state '0' makes the screen refuse payment with a toast and finish at once.
		ChoosePayTypeActivity a = pay(206, false, ",cook_state:'0'").get();
		assertTrue(a.isFinishing());
		assertEquals("亲，餐厅正在处理你的订单，稍后就可以结账啦...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payInfoWithItsWalletPassesInAnIntent() {
		ChoosePayInfo info = new ChoosePayInfo();
		info.setLast_price(116f);
		info.setWallet(new ChoosePayInfo.ChoosePayWallet());
		info.getWallet().setMoney(20f);
		Parcel p = Parcel.obtain();
		// The Intent is written to a Parcel and read back, so ChoosePayInfo and its nested wallet
		// go through their Parcelable code both ways; the data position must be reset before
		// reading.
		new Intent().putExtra("payInfo", info).writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent read = Intent.CREATOR.createFromParcel(p);
		// The extras class loader lets the bundle find ChoosePayInfo's class when it unparcels the
		// extra.
		read.setExtrasClassLoader(ChoosePayInfo.class.getClassLoader());
		ChoosePayInfo back = read.getParcelableExtra("payInfo");
		assertEquals(116f, back.getLast_price(), 0);
		assertEquals(20f, back.getWallet().getMoney(), 0);
	}
}
