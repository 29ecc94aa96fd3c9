package com.norlarex.mdm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norlarex.mdm.activity.GuideActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): the server replacement, then the Application and the launcher
 * activity that the manifest names, following the screens the app opens by itself
 * (past the guide's last page, as a user). Prints each
 * screen and its visible texts and writes target/start.png of the last one. Not part of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = null;
		while (intent != null) {
			screen = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
			if (screen instanceof GuideActivity) {
				// the guide waits for the user: its last page's enter button
				ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager_guide);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
				ShadowLooper.idleMainLooper();
				pager.findViewById(R.id.btn_guide_enter).performClick();
			}
			intent = null;
			for (int i = 0; i < 250 && intent == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				Thread.sleep(20);
			}
			System.out.println("== " + screen.getClass().getName());
			for (String text : texts(screen.getWindow().getDecorView())) {
				System.out.println("   " + text);
			}
		}
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}
}
