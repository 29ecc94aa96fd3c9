/*
 * Tests the list of orders waiting for a review, the review screen it opens, and commenting on a
 * single dish from an order's detail screen. waitingList logs in and opens the pull-to-refresh
 * list. review taps a row's review button and waits for the dish rows. submit resets the shown
 * toasts, taps send and waits for the answer. Results are checked in the stub's orders map and
 * comments array.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlarex.mdm.activity.OrderActivityReview;
import com.norlarex.mdm.activity.TheShopOrderInfoActivity;
import com.norlarex.mdm.activity.WaitForCommentOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReviewTest extends AppTest {

	/** 待评价 as the Mine tab opens it, once its rows are in. */
	private ListView waitingList() {
		login();
		Activity a = start(WaitForCommentOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WaitForCommentOrderActivity.class));
		// The pull-to-refresh widget wraps the ListView whose adapter the tests read.
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.my_order_lv)).getRefreshableView();
		// Over 2 rows means at least one order is in besides the header and footer.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		return lv;
	}

	/** The review screen as a row's 去评价 opens it. */
	private OrderActivityReview review(ListView lv, int row) {
		// Adds 1 to the row index to skip the header at position 0.
		lv.getAdapter().getView(row + 1, null, lv).findViewById(R.id.btn_comment).performClick();
		OrderActivityReview a = (OrderActivityReview) next();
		LinearLayout dishes = (LinearLayout) a.findViewById(R.id.ll_review_dish);
		waitFor(() -> dishes.getChildCount() > 0);
		return a;
	}

	private void submit(Activity a) {
		ShadowToast.reset();
		a.findViewById(R.id.btn_review_refer_review).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	private JSONObject order(int oid) {
		return server.state.orders.get(oid);
	}

	@Test
	public void waitingListOpensDetailAndReviewAndDeletes() {
		ListView lv = waitingList();
		assertEquals(2 + 2, lv.getAdapter().getCount()); // header and footer of the pull-to-refresh list
		assertTrue(texts(lv.getAdapter().getView(1, null, lv)).containsAll(java.util.Arrays.asList(
				"订单编号:102", "粤港茶餐厅", "共3份 ¥31.00", "去评价")));

		// Position 2 is the second order, 101; position 1 is order 102.
		lv.performItemClick(null, 2, lv.getAdapter().getItemId(2));
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TheShopOrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra("oid", 0));
		assertTrue(detail.getBooleanExtra("isFromOrderList", false));

		OrderActivityReview review = review(lv, 0);
		assertEquals("102", review.getIntent().getStringExtra("oid"));
		assertTrue(texts(review.findViewById(R.id.ll_review_dish)).containsAll(java.util.Arrays.asList("菠萝包", "丝袜奶茶")));

		// Long-pressing order 101 and confirming removes it from the stub and leaves 3 rows, with
		// order 102 at position 1.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mydialog_ensure).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertNull(order(101));
		assertEquals(102, lv.getAdapter().getItemId(1));
	}

	@Test
	public void reviewSendsStarsTextAndLikesAndLeavesWaitingList() {
		// Row 1 is order 101.
		OrderActivityReview a = review(waitingList(), 1);
		((RatingBar) a.findViewById(R.id.rb_order_review_rating)).setRating(4);
		((EditText) a.findViewById(R.id.ed_review_import_review)).setText("麻婆豆腐下饭");
		((LinearLayout) a.findViewById(R.id.ll_review_dish)).getChildAt(1).findViewById(R.id.btn_show_comment).performClick();
		submit(a);
		assertEquals("谢谢您的评论!", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.review".equals(i.getAction())));

		JSONObject o = order(101);
		assertTrue(o.getBooleanValue("reviewed"));
		assertEquals(1, o.getJSONArray("dishes").getJSONObject(1).getIntValue("is_praise"));
		assertFalse(o.getJSONArray("dishes").getJSONObject(0).containsKey("is_praise"));
		JSONArray comments = server.state.data.getJSONArray("comments");
		// The new comment is appended last, with the restaurant, the star score, the text and the
		// username of the logged-in user.
		JSONObject c = comments.getJSONObject(comments.size() - 1);
		assertEquals(1, c.getIntValue("rid"));
		assertEquals(4f, c.getFloatValue("score"), 0);
		assertEquals("麻婆豆腐下饭", c.getString("content"));
		assertEquals("小米", c.getString("username"));

		ListView again = waitingList();
		// Once reviewed, order 101 drops out, and the list holds header, order 102 and footer.
		assertEquals(3, again.getAdapter().getCount());
		assertEquals(102, again.getAdapter().getItemId(1));
	}

	@Test
	public void reviewWithoutStarsOrTextIsRefusedWithItsPromptAndKeepsItsLikes() {
		// Row 0 is order 102.
		OrderActivityReview a = review(waitingList(), 0);
		submit(a);
		assertEquals("您还未写任何评论哦!", ShadowToast.getTextOfLatestToast());
		((LinearLayout) a.findViewById(R.id.ll_review_dish)).getChildAt(0).findViewById(R.id.btn_show_comment).performClick();
		((EditText) a.findViewById(R.id.ed_review_import_review)).setText("好吃");
		submit(a);
		waitFor(() -> "请给餐厅打分".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) a.findViewById(R.id.ed_review_import_review)).setText(" ");
		((RatingBar) a.findViewById(R.id.rb_order_review_rating)).setRating(5);
		submit(a);
		// Text of only a space counts as empty, even with stars given.
		waitFor(() -> "请输入文字评论".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// None of the refusals sent anything, so the order is still unreviewed.
		assertFalse(order(102).getBooleanValue("reviewed"));

		((EditText) a.findViewById(R.id.ed_review_import_review)).setText("好吃");
		submit(a);
		assertTrue(a.isFinishing());
		// The like given before the refused attempts is kept and sent with the accepted review.
		assertEquals(1, order(102).getJSONArray("dishes").getJSONObject(0).getIntValue("is_praise"));
	}

	@Test
	public void commentOnDishIsSentAndKeptAndEmptyIsRefused() {
		login();
		Activity detail = start(TheShopOrderInfoActivity.class, new Intent().putExtra("oid", 101).putExtra("isFromOrderList", true));
		LinearLayout dishes = detail.findViewById(R.id.ll_dishContainer);
		waitFor(() -> dishes.getChildCount() > 0);
		android.view.View row = dishes.getChildAt(0);
		// A dish's comment area stays hidden until the dish has a comment.
		assertEquals(android.view.View.GONE, row.findViewById(R.id.ll_comment).getVisibility());
		row.findViewById(R.id.btn_show_comment).performClick();
		row.findViewById(R.id.btn_comment).performClick();
		Activity c = next();
		// The send control is the second child of the input's parent.
		android.view.View send = ((android.view.ViewGroup) c.findViewById(R.id.et_comment).getParent()).getChildAt(1);
		send.performClick();
		assertEquals("亲，请输入评论内容~", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());

		((EditText) c.findViewById(R.id.et_comment)).setText("鱼片很嫩");
		send.performClick();
		assertTrue(c.isFinishing());
		// Feeds the comment screen's result back to the detail screen, which then shows the
		// comment area, and the stub keeps the text on dish 0 of order 101.
		shadowOf(detail).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		waitFor(() -> row.findViewById(R.id.ll_comment).getVisibility() == android.view.View.VISIBLE);
		assertEquals("鱼片很嫩", order(101).getJSONArray("dishes").getJSONObject(0).getString("d_comment_content"));
	}
}
