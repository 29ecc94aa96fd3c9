package com.norlarex.mdm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class MainTest extends AppTest {

	private static boolean selected(Activity a, int tab) {
		return a.findViewById(tab).isSelected();
	}

	@Test
	public void bottomBarAndPositionSelectTabs() {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class).putExtra("POSITION", "2");
		ActivityController<NewMainActivity> c = Robolectric.buildActivity(NewMainActivity.class, intent).setup();
		NewMainActivity main = c.get();
		assertTrue(selected(main, R.id.main_tab_mine));
		main.findViewById(R.id.main_tab_home).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(selected(main, R.id.main_tab_home));
		assertFalse(selected(main, R.id.main_tab_mine));

		// started again while running, as the order form does after saving an order
		c.newIntent(new Intent(intent).putExtra("POSITION", "1").putExtra("isNeedChange2Order", true));
		assertTrue(selected(main, R.id.main_tab_order));
		assertFalse(selected(main, R.id.main_tab_home));
		assertTrue(main.isNeedChange2Order);
		c.pause().stop().destroy();
	}
}
