/*
 * Tests the start flow under Robolectric against the stub server. WelcomeActivity fetches an
 * ntoken, then opens the guide only while first_pref's isFirstIn is true and the main screen
 * otherwise. The guide's page dots track the pager, and its enter button clears isFirstIn. An
 * unreachable server or a refused token leads to a dialog that closes the welcome screen. Going to
 * the background ends the tracking session once UserClear.monitor's idle count reaches 15.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlarex.mdm.activity.GuideActivity;
import com.norlarex.mdm.activity.WelcomeActivity;
import com.norlarex.mdm.util.CrashHandler;
import com.obbevel.userclear.UserClear;
import com.obbevel.userclear.model.EventTracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

public class StartTest extends AppTest {

	private Activity welcome() {
		Activity a = start(WelcomeActivity.class, new Intent());
		// Advances the main looper by 2100 ms, so work WelcomeActivity posts with a delay up to
		// that runs before the test goes on.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		return a;
	}

	private boolean firstIn() {
		// Defaults to true, so a fresh install counts as a first start.
		return RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
				.getBoolean("isFirstIn", true);
	}

	@Test
	public void startFetchesNtokenThenGuideOnlyOnFirstStart() {
		// Checks that start-up installed CrashHandler as the default handler for uncaught
		// exceptions.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		welcome();
		waitFor(() -> CurrentUserManager.getNtoken() != null);
		// The ntoken must be one the server actually issued.
		assertTrue(server.state.ntokens.containsValue(CurrentUserManager.getNtoken()));
		assertEquals(GuideActivity.class.getName(), next().getClass().getName());

		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		welcome();
		Intent main = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void guideDotsFollowPagesAndLastPageEndsGuide() {
		Activity guide = start(GuideActivity.class, new Intent());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_guide);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.linearlayout_guide);
		for (int page = 0; page < 5; page++) {
			pager.setCurrentItem(page, false);
			for (int i = 0; i < 5; i++) {
				// Only the dot of the current page is disabled. For example, page 2 leaves dots 0,
				// 1, 3 and 4 enabled.
				assertEquals(i != page, dots.getChildAt(i).isEnabled());
			}
		}
		// Runs pending main-looper work, so the enter button can be found afterwards.
		ShadowLooper.idleMainLooper();
		pager.findViewById(R.id.btn_guide_enter).performClick();
		assertFalse(firstIn());
		assertTrue(guide.isFinishing());
		Intent main = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void noServerShowsNoNetworkDialog() {
		System.setProperty("mdm.server", "http://127.0.0.1:1");
		Activity a = welcome();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("客官网络不好哦，请检查网络!", ((TextView) d.findViewById(R.id.tv_mydialog_msg)).getText().toString());
		d.findViewById(R.id.btn_mydialog_ensure).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void refusedTokenShowsTheDialogToo() {
		// Replaces the token route with a failure (code 1), and the app reacts as it does to no
		// network.
		server.on("ntoken/getntoken", r -> StubServer.fail(1, "缺少设备号"));
		Activity a = welcome();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mydialog_ensure).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void idleAppEndsTrackingSessionAfterFifteenSeconds() {
		Activity a = Robolectric.buildActivity(WelcomeActivity.class).setup().pause().get();
		// Starting at 13 leaves two counts to reach the 15 asserted below.
		UserClear.monitor.idleCount = 13;
		// sessionStart going back to 0 marks the end of the tracking session.
		waitFor(() -> UserClear.monitor.sessionStart == 0);
		String events = String.join("\n", EventTracker.store(a).events());
		assertTrue(events.contains("_page_start\tWelcomeActivity"));
		assertTrue(events.contains("_page_end\tWelcomeActivity"));
		assertTrue(events.contains("_msg_exit"));
		assertEquals(15, UserClear.monitor.idleCount);
	}
}
