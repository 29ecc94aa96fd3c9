package com.norlarex.mdm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fan.framework.base.FFActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server replacement, started in-process on a free
 * loopback port that the mdm.server setting points the app at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("mdm.server", server.baseUrl());
		FFActivity.allActivities.clear();
		// native graphics start up on this thread before the image loader decodes in the background
		android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
				.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		// singletons made for an earlier test's Application
		java.lang.reflect.Field weixin = com.norlarex.mdm.util.WeixinOpen.class.getDeclaredField("instance");
		weixin.setAccessible(true);
		weixin.set(null, null);
	}

	@After
	public void stopServer() {
		for (ActivityController<?> c : controllers) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		server.stop();
		System.clearProperty("mdm.server");
	}

	/** Logs the seed's first user in, as a login would leave it. */
	public void login() {
		com.alibaba.fastjson.JSONObject user = server.state.data.getJSONArray("users").getJSONObject(0);
		server.state.otokens.put("otoken-test", user);
		CurrentUserManager.setOtoken("otoken-test");
		CurrentUserManager.setPhoneNumber(user.getString("mobile"));
		CurrentUserManager.setMyName(user.getString("username"));
	}

	/** Taps the button as a user does after a pause (the double-tap guard reads the wall clock). */
	public static void afterAPause(View button) {
		try {
			java.lang.reflect.Field last = com.norlarex.mdm.util.DoubleClick_U.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.set(null, 0L);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		button.performClick();
	}

	/** Runs the main looper until the condition holds, while background calls finish. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out waiting");
	}

	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		return c.get();
	}

	/** The intent of the next activity that the app started. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next activity that the app started, created as Android would. */
	public Activity next() {
		Intent intent = started();
		if (intent == null) {
			throw new AssertionError("no activity started");
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return start(cls, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A screen that puts the fragment named by its extra "fragment" into a container of its own. */
	public static class Host extends BaseFragmentActivity {
		@Override
		public int getContentViewId() {
			return 0;
		}

		@Override
		public void findView() {
		}

		@Override
		public void initView() {
			try {
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, (android.support.v4.app.Fragment)
						Class.forName(getIntent().getStringExtra("fragment")).newInstance()).commit();
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}

		@Override
		public void setListener() {
		}

		@Override
		public void afterCreate() {
		}
	}

	/** The text of the TextView id on screen a. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The visible texts of a view tree, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
