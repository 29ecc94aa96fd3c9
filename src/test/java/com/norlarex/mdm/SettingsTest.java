/*
 * Tests the settings screen under Robolectric against the stub server, covering the update check,
 * cache clearing, log-out, the about page and feedback. Tests that need a different server answer
 * change server.state, or point the mdm.server property elsewhere, before they act. Most results
 * arrive after a network call, so the tests click, wait on a toast or dialog condition, then
 * assert. checkUpdate and confirm depend on the dialog they need being the latest one shown.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fan.framework.imageloader.FFImageLoader;
import com.norlarex.mdm.activity.AboutWeActivity;
import com.norlarex.mdm.activity.FeedbackActivity;
import com.norlarex.mdm.activity.SettingActivity;
import com.norlarex.mdm.update.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class SettingsTest extends AppTest {

	/** The settings screen as the Mine tab's 设置 opens it. */
	private Activity settings() {
		return start(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
	}

	private String toast() {
		// Null until a toast has been shown, which is why several waits below use toast() != null
		// as their condition.
		return ShadowToast.getTextOfLatestToast();
	}

	private Dialog checkUpdate(Activity a) {
		a.findViewById(R.id.rl_examine).performClick();
		// A toast also ends the wait, so an answer of "already latest" or a failure does not hang.
		// In that case the dialog returned need not be an UpdateDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.norlarex.mdm.update.UpdateDialog || toast() != null);
		return ShadowDialog.getLatestDialog();
	}

	private void confirm() {
		// Presses the ensure button of whichever dialog was shown last, so the confirmation dialog
		// must be the latest one.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mydialog_ensure).performClick();
	}

	@Test
	public void newerVersionShowsDialogAndDownloadIsRefusedByPackageCheck() {
		Activity a = settings();
		assertEquals("v1.0", ((TextView) a.findViewById(R.id.tv_banv)).getText().toString());
		Dialog d = checkUpdate(a);
		assertEquals("麦豆米2.0上线了!", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("新增到点就吃\n优化店内点菜\n修复已知问题\n\r", ((TextView) d.findViewById(R.id.update_text)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_noUpdate).getVisibility());

		d.findViewById(R.id.btn_update).performClick();
		PopupWindow download = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = download.getContentView();
		// The download popup's content view is taken right after the click, and its texts are only
		// read once the failure toast appears.
		waitFor(() -> "下载失败，请检查网络".equals(toast()));
		// Progress reads 100% even though the toast reports failure. The file arrived in full and
		// was then rejected, as the assertions below check.
		assertEquals("100%", ((TextView) v.findViewById(R.id.tv_progress)).getText().toString());
		assertEquals("天哪,网络对我做了什么,动不了了", ((TextView) v.findViewById(R.id.tv_word)).getText().toString());
		assertEquals(View.VISIBLE, v.findViewById(R.id.btn_retry).getVisibility());
		// the downloaded file was not this app's package, so it is gone again
		assertTrue(new File(FileUtil.setMkdir(a)).isDirectory());
		assertFalse(new File(FileUtil.getPath(a, server.fileUrl("mdm-2.0.apk"))).exists());
	}

	@Test
	public void forcedUpdateHidesNotNow() {
		// mustbe 1 in the server's version record makes the update forced. The "not now" button is
		// then gone and the dialog cannot be cancelled.
		server.state.data.getJSONObject("version").put("mustbe", 1);
		Dialog d = checkUpdate(settings());
		assertEquals(View.GONE, d.findViewById(R.id.btn_noUpdate).getVisibility());
		assertFalse(shadowOf(d).isCancelable());
	}

	@Test
	public void sameVersionIsLatest() {
		// With VERSION_CODE "1" the server offers nothing newer, so only the toast appears and no
		// update dialog.
		server.state.data.getJSONObject("version").put("VERSION_CODE", "1");
		Activity a = settings();
		a.findViewById(R.id.rl_examine).performClick();
		waitFor(() -> toast() != null);
		assertEquals("当前版本已经是最新版本！", toast());
	}

	@Test
	public void failedCheckClosesItsProgressAndCanBeRetried() {
		// Nothing listens on port 1, so the connection is refused quickly.
		System.setProperty("mdm.server", "http://127.0.0.1:1");
		Activity a = settings();
		a.findViewById(R.id.rl_examine).performClick();
		waitFor(() -> "网络连接失败，请检查网络".equals(toast()));
		// The latest dialog here is the progress dialog the check opened, and a failure must
		// dismiss it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The same activity succeeds after the property changes back, so the server address is
		// read when the request is made.
		System.setProperty("mdm.server", server.baseUrl());
		// Without this reset, checkUpdate's wait would end at once on the old failure toast.
		ShadowToast.reset();
		Dialog d = checkUpdate(a);
		assertEquals("麦豆米2.0上线了!", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void clearCacheEmptiesImageCacheAndTellsAmount() throws Exception {
		File f = FFImageLoader.getFile("http://img.example/a.png");
		FileOutputStream out = new FileOutputStream(f);
		// 1024*1024 + 512*1024 = 1572864 bytes, which is 1572864 / 1048576 = 1.50 M in the toast
		// below. This holds only if the cache holds nothing else.
		out.write(new byte[1024 * 1024 + 512 * 1024]);
		out.close();
		Activity a = settings();
		a.findViewById(R.id.rl_clear).performClick();
		assertEquals("你确定要清除缓存么？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_mydialog_msg)).getText().toString());
		confirm();
		waitFor(() -> toast() != null);
		assertEquals("共清理了1.50M的SD卡空间", toast());
		assertFalse(f.exists());
	}

	@Test
	public void logOutClearsUserAndOpensHomeTab() {
		login();
		Activity a = settings();
		a.findViewById(R.id.bn_exit).performClick();
		confirm();
		// The confirm click is followed by no wait, so clearing the user happens synchronously.
		assertNull(CurrentUserManager.getOtoken());
		assertNull(CurrentUserManager.getMyName());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("login_out", sent.get(sent.size() - 1).getAction());
		assertTrue(a.isFinishing());
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
		// POSITION "0" selects the first tab of the main screen.
		assertEquals("0", main.getStringExtra("POSITION"));
	}

	@Test
	public void aboutShowsVersion() {
		settings().findViewById(R.id.rl_we).performClick();
		Activity about = next();
		assertTrue(about instanceof AboutWeActivity);
		// Two spaces separate the name from the version text.
		assertEquals("饭友  V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	@Test
	public void feedbackIsStoredAndEmptyIsRefused() {
		server.state.ntokens.put("imei-test", "nt-test");
		// The token is registered on the server for a device first, so the feedback request is
		// accepted.
		CurrentUserManager.setNtoken("nt-test");
		settings().findViewById(R.id.rl_feedback).performClick();
		Activity f = next();
		assertTrue(f instanceof FeedbackActivity);
		f.findViewById(R.id.btn_about_feeback).performClick();
		// The empty-text check answers without any wait, so no request is made.
		assertEquals("请输入内容谢谢！", toast());

		((EditText) f.findViewById(R.id.ext_about_feedback)).setText("菜单图片再大一点");
		f.findViewById(R.id.btn_about_feeback).performClick();
		waitFor(f::isFinishing);
		assertEquals("客官感谢你给我们提的建议和意见", toast());
		// The server keeps suggestions per ntoken as a JSON array string.
		assertEquals("[\"菜单图片再大一点\"]", server.state.data.getJSONObject("suggestions").getString("nt-test"));
	}
}
