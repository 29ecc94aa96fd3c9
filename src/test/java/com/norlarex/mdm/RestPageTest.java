/*
 * Tests the restaurant detail page and the screens it opens against the stub server held by the
 * base class. A @Before hook replaces the seeded restaurants with one record of id 1. page() opens
 * the detail screen through its static starter and waits for it to settle; the tests then tap rows
 * and title-bar icons. They check started intents, dialogs, popups, toasts and the stub's state
 * maps. Shown toasts are a shared count, so helpers reset it before waiting on it. Otherwise a
 * toast from an earlier step would end a wait too soon.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlarex.mdm.activity.LoginActivity;
import com.norlarex.mdm.activity.RestCommentActivity;
import com.norlarex.mdm.activity.RestInfoActivity;
import com.norlarex.mdm.activity.WalletRestActivity;
import com.norlarex.mdm.bigpictureviewer.ChatBigPictureActivity;
import com.norlarex.mdm.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class RestPageTest extends AppTest {

	/** The restaurant this page needs, as the restaurant lists seed it. */
	@Before
	public void restaurant() {
		// Replaces the whole restaurants array with a single entry of id 1. Its two working_time
		// slots become the one hours line that detailsShowAndDescriptionExpands expects, and
		// addr_x and addr_y come back as the lng and lat navigation extras.
		server.state.data.put("restaurants", JSON.parseArray("[{\"id\":1,\"name\":\"川味小馆\",\"tel\":\"010-84800001\","
				+ "\"addr\":\"北苑路天畅园南门\",\"addr_x\":116.417,\"addr_y\":40.0372,\"area\":\"北苑\",\"average_price\":\"68\","
				+ "\"score\":\"4.5\",\"s_photo\":\"rest1\",\"photos\":[\"rest1_hall\",\"rest1_room\"],\"desc\":\"正宗川菜\","
				+ "\"recommend\":\"水煮鱼\",\"working_time\":[{\"open_time\":\"10:00\",\"close_time\":\"14:00\"},"
				+ "{\"open_time\":\"16:30\",\"close_time\":\"22:00\"}],\"wifi_ssid\":\"\"}]"));
	}

	/** The page as an order's shop name opens it, once its details are in. */
	private RestInfoActivity page(String rid) {
		ShadowToast.reset(); // an earlier page's toast would end the wait below at once
		// Opens the page the way the app does, so a test goes through the same intent extras as a
		// real tap.
		RestInfoActivity.skipTo(RuntimeEnvironment.getApplication(), false, rid, false);
		RestInfoActivity a = (RestInfoActivity) next();
		// The wait ends either when listView1 turns visible, meaning the details arrived, or on
		// any toast. An unknown id such as "99" therefore still returns a page, with only its
		// error toast to check.
		waitFor(() -> a.findViewById(R.id.listView1).getVisibility() == View.VISIBLE || ShadowToast.shownToastCount() > 0);
		return a;
	}

	/** The title bar's menu icon: 0 the heart, 1 share. */
	private static ImageButton menu(Activity a, int i) {
		// Children of the title bar's menu container are read by index. The index order is the one
		// given in the comment above.
		return (ImageButton) ((ViewGroup) a.findViewById(R.id.llyt_actionBar_menu_container)).getChildAt(i);
	}

	/**
	 * Clears shown toasts, runs the tap, then waits until a toast exists and returns the latest
	 * text. The reset keeps an earlier toast from satisfying the wait.
	 */
	private static String toast(Runnable tap) {
		ShadowToast.reset();
		tap.run();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void detailsShowAndDescriptionExpands() {
		RestInfoActivity a = page("1");
		// The two seeded opening slots appear joined in one hours line, and the price shows as the
		// seeded average_price with a currency sign and per-person suffix.
		assertTrue(texts(a.getContainer()).containsAll(Arrays.asList("川味小馆", "营业时间       10:00-14:00 16:30-22:00",
				"￥68/人", "北苑路天畅园南门", "010-84800001", "正宗川菜", "2", "评论(1)", "0张", "水煮鱼")));
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		// Builds the list's row at position 1 fresh and checks it carries the seeded comment's
		// author, text and formatted time.
		assertTrue(texts(lv.getAdapter().getView(1, null, lv)).containsAll(Arrays.asList("小米", "水煮鱼很嫩，辣得过瘾。", "2025.11.30")));
		TextView desc = (TextView) a.findViewById(R.id.rest_textView_introduce);
		// The introduction starts collapsed to two lines. Tapping its layout raises the limit to
		// 40.
		assertEquals(2, desc.getMaxLines());
		a.findViewById(R.id.ll_rest_introduce).performClick();
		assertEquals(40, desc.getMaxLines());
		assertEquals(View.GONE, a.findViewById(R.id.iv_wifi).getVisibility());
		a.findViewById(R.id.rl_rest_info_address_layout).performClick();
		// The address row starts a navigation screen whose lng and lat extras are the seeded
		// addr_x and addr_y, passed as strings.
		Intent navi = shadowOf(a).getNextStartedActivity();
		assertEquals("116.417", navi.getStringExtra("lng"));
		assertEquals("40.0372", navi.getStringExtra("lat"));

		// Id 99 is not seeded, so the page ends on the load-failure toast instead of a visible
		// list.
		assertEquals("餐厅信息加载失败", toast(() -> page("99")));
	}

	@Test
	public void pageMadeAgainAfterARotationShowsTheRestaurant() {
		// Built through ActivityController with the rid extra set directly, so the test can
		// recreate the same activity instance.
		ActivityController<RestInfoActivity> c = Robolectric.buildActivity(RestInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RestInfoActivity.class).putExtra("rid", "1")).setup();
		waitFor(() -> c.get().findViewById(R.id.listView1).getVisibility() == View.VISIBLE);
		c.recreate(); // the system brings the page back through its no-argument constructor
		waitFor(() -> texts(c.get().getContainer()).contains("川味小馆"));
		// Pauses, stops and destroys the recreated page so it does not outlive the test.
		c.pause().stop().destroy();
	}

	@Test
	public void phoneRowCallsAfterAsking() {
		RestInfoActivity a = page("1");
		a.findViewById(R.id.rl_rest_info_phone_layout).performClick();
		// Tapping the phone row opens a confirm dialog showing the number and the dial label. The
		// ensure button then starts ACTION_CALL with a tel: URI built from the seeded number.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("010-84800001", "拨打")));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mydialog_ensure).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-84800001", call.getDataString());
	}

	@Test
	public void heartAddsAndRemovesTheFavourite() {
		login();
		RestInfoActivity a = page("1");
		ImageButton heart = menu(a, 0);
		// The stub's user record for the logged-in token; its favs array is what the heart taps
		// change.
		JSONObject user = server.state.otokens.get("otoken-test");
		assertEquals("收藏成功", toast(heart::performClick));
		// favs holds the restaurant id as the integer 1, although the page was opened with the
		// string "1".
		assertEquals(Arrays.asList(1), user.getJSONArray("favs"));
		assertEquals("取消收藏成功", toast(heart::performClick));
		assertTrue(user.getJSONArray("favs").isEmpty());

		// a second tap while the first is on its way is sent when it comes back
		heart.performClick();
		heart.performClick();
		// The second toast() call reset the count and left it at 1. Two more answered taps bring
		// it to 3, and favs ends empty because the pair was an add then a remove.
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertTrue(user.getJSONArray("favs").isEmpty());
	}

	@Test
	public void heartLoggedOutOpensLogin() {
		RestInfoActivity a = page("1");
		menu(a, 0).performClick();
		// Without login() the heart does not call the server; it starts the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The share panel after the share button, once the share text is in. */
	private PopupWindow sharePanel(RestInfoActivity a) {
		menu(a, 1).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void shareBySmsWeChatAndQq() {
		RestInfoActivity a = page("1");
		sharePanel(a).getContentView().findViewById(R.id.iv_dx).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		// The SMS body joins the restaurant's name, its address and a share link built from the
		// stub's base URL plus /share/r/ and the rid.
		assertEquals("我在示例应用发现了一家好餐厅：川味小馆，北苑路天畅园南门 " + server.baseUrl() + "/share/r/1",
				sms.getStringExtra("sms_body"));

		// WeChat here answers as when the user backs out; a "sent" answer tells the share listeners
		sharePanel(a).getContentView().findViewById(R.id.iv_pyq).performClick();
		// Read from the application's shadow rather than the activity's, because that is where
		// this start is recorded.
		Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		// Replays the captured intent into the entry activity with an errcode of 0, which makes
		// the activity finish at once.
		assertTrue(start(WXEntryActivity.class, new Intent(wx).putExtra("_wxapi_baseresp_errcode", 0)).isFinishing());
		List<String> sent = Arrays.asList(
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().map(Intent::getAction).toArray(String[]::new));
		assertTrue(sent.containsAll(Arrays.asList("QUICK_EAT_SHARE", "SHARE")));
		// After handling the answer, the entry activity's static intent_id is left at -1.
		assertEquals(-1, WXEntryActivity.intent_id);

		// In this environment the third share target ends on the share-failed toast.
		assertEquals("分享失败", toast(() -> sharePanel(a).getContentView().findViewById(R.id.iv_qq).performClick()));
	}

	@Test
	public void commentsPageByLastId() {
		JSONArray comments = server.state.data.getJSONArray("comments");
		// Adds comments with ids 2 to 25 to the one already seeded, so rid 1 has 25 comments. Only
		// id 25 gets a non-zero reply_time.
		for (int i = 2; i <= 25; i++) {
			comments.add(JSON.parseObject("{\"id\":" + i + ",\"rid\":1,\"uid\":1,\"username\":\"小米\",\"photo\":\"avatar1\","
					+ "\"score\":4,\"content\":\"第" + i + "条\",\"reply\":\"谢谢\",\"reply_time\":" + (i == 25 ? 1765000000 : 0)
					+ ",\"createtime\":1765000000}"));
		}
		RestInfoActivity a = page("1");
		a.findViewById(R.id.llayout).performClick();
		RestCommentActivity c = (RestCommentActivity) next();
		ListView lv = (ListView) c.findViewById(R.id.listView1);
		// A count of 21 is a first page of 20 comments plus the footer at position 20. A count of
		// 25 later means all comments are in and the footer is gone.
		waitFor(() -> lv.getAdapter().getCount() == 21);
		assertEquals("评价(25)", c.getTitle().toString());
		// Row 0 is comment 25, the only one whose reply_time is non-zero, and only it shows the
		// shop's reply. Row 1 does not.
		assertTrue(texts(lv.getAdapter().getView(0, null, lv)).containsAll(Arrays.asList("小米", "第25条", "2025.12.6", "商家回复:谢谢")));
		assertFalse(texts(lv.getAdapter().getView(1, null, lv)).contains("商家回复:谢谢"));
		lv.getAdapter().getView(20, null, lv); // the footer row loads the next page
		waitFor(() -> lv.getAdapter().getCount() == 25);
		// The last row, position 24, is the comment seeded before the loop.
		assertTrue(texts(lv.getAdapter().getView(24, null, lv)).contains("水煮鱼很嫩，辣得过瘾。"));
	}

	@Test
	public void dishCommentsAsADishOpensThem() {
		// Gives the first dish of order 100 a comment, which the dish-comments screen then lists.
		server.state.orders.get(100).getJSONArray("dishes").getJSONObject(0).put("d_comment_content", "鱼片很嫩");
		RestCommentActivity c = start(RestCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				RestCommentActivity.class).putExtra("id", "1").putExtra("requestType", 1));
		ListView lv = (ListView) c.findViewById(R.id.listView1);
		// One row, for the single dish comment, and the title counts it as 1.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("评价(1)", c.getTitle().toString());
		assertTrue(texts(lv.getAdapter().getView(0, null, lv)).containsAll(Arrays.asList("小米", "鱼片很嫩")));
	}

	@Test
	public void logoOpensPhotosAndBigPicture() {
		RestInfoActivity a = page("1");
		a.findViewById(R.id.rest_imgview_rest_img).performClick();
		Activity all = next();
		ListView lv = (ListView) all.findViewById(R.id.listView1);
		// The photo screen lists the restaurant's photos in one row; its iv2 opens the second
		// photo.
		assertEquals(1, lv.getAdapter().getCount());
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv2).performClick();
		ChatBigPictureActivity big = (ChatBigPictureActivity) next();
		// The counter reads position/total. Opening at the second of two photos shows 2/2, and
		// selecting index 0 shows 1/2.
		assertEquals("2/2", ((TextView) big.findViewById(R.id.tv_number)).getText().toString());
		Gallery g = (Gallery) big.findViewById(R.id.gallery);
		g.getOnItemSelectedListener().onItemSelected(g, null, 0, 0);
		assertEquals("1/2", ((TextView) big.findViewById(R.id.tv_number)).getText().toString());

		// opened without a list of images it shows none
		big = start(ChatBigPictureActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatBigPictureActivity.class));
		// With no image list in the intent, the counter shows 1 over a total of 0.
		assertEquals("1/0", ((TextView) big.findViewById(R.id.tv_number)).getText().toString());
	}

	@Test
	public void couponsRow() {
		RestInfoActivity a = page("1");
		a.findViewById(R.id.rl_rest_info_wall_layout).performClick();
		// Logged out, the coupon row only opens the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		login();
		CurrentUserManager.setNtoken("ntoken-test");
		server.state.data.put("coupons", new JSONArray());
		a = page("1");
		// A copy of a is needed because a is reassigned below, and a lambda can only capture an
		// effectively final variable.
		RestInfoActivity none = a;
		// Logged in with an empty coupons array, the row answers with a toast and opens nothing.
		assertEquals("您还没有该餐厅优惠券哦!", toast(() -> none.findViewById(R.id.rl_rest_info_wall_layout).performClick()));

		server.state.data.getJSONArray("coupons").add(JSON.parseObject("{\"id\":1,\"uid\":1,\"rid\":1,\"overtime\":\"1893499200\"}"));
		a = page("1");
		// One coupon for rid 1 changes the row's count to one, and a tap then opens the wallet
		// with rid as an int extra and ismy as an empty string.
		assertTrue(texts(a.getContainer()).contains("1张"));
		a.findViewById(R.id.rl_rest_info_wall_layout).performClick();
		Intent wallet = shadowOf(a).getNextStartedActivity();
		assertEquals(WalletRestActivity.class.getName(), wallet.getComponent().getClassName());
		assertEquals(1, wallet.getIntExtra("rid", 0));
		assertEquals("", wallet.getStringExtra("ismy"));
	}
}
