/*
 * Robolectric tests of the login, profile and restaurant-recommendation screens against a test
 * server. The tests read and change that server's captcha codes, tokens, users and uploaded files
 * through server.state. Helpers type into fields, press the title-bar menu, hand results between
 * activities, build an incoming SMS broadcast and write solid-color PNG pictures. The Media
 * provider answers media-store queries with one picture. Flows across screens start each activity
 * with next(), pass results back with forward(), and wait for asynchronous server replies with
 * waitFor.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fan.framework.imageloader.FFImageLoader;
import com.norlarex.mdm.activity.IamRestActivity;
import com.norlarex.mdm.activity.LoginActivity;
import com.norlarex.mdm.activity.MyPageActivity;
import com.norlarex.mdm.util.EditText_U;
import com.norlarex.mdm.util.String_U;
import com.norlarex.mdm.select_picture.CutImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/**
 * Native graphics mode gives bitmaps real pixels, so PNG writing, the camera crop and the decoded
 * upload size behave as they do on a device.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The first menu item of the framework title bar. */
	private static View menu(Activity a) {
		// Index 0 is the first button added with addMenu, such as CutImageActivity's 确定.
		return ((ViewGroup) a.findViewById(R.id.llyt_actionBar_menu_container)).getChildAt(0);
	}

	/** Hands the result of the finished activity from to the activity that started it. */
	private static void forward(Activity from, Activity to) {
		// A result only counts once the sender has finished. receiveResult matches the sender's
		// starting intent to find the receiver's request code, then delivers the result code and
		// data.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private String code(String mobile) {
		// The code the server last issued for that number, stored under captcha, then the mobile
		// number, then code.
		return server.state.data.getJSONObject("captcha").getJSONObject(mobile).getString("code");
	}


	/** An incoming SMS as the system broadcasts it: one GSM deliver PDU with a UCS-2 body. */
	private static Intent sms(String body) {
		// UTF-16BE gives the body two bytes per character. The 20 header bytes end with the body's
		// length in bytes, and the body follows them.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] {0, 4, 11, (byte) 0x91, 0x31, 0x08, 0x10, (byte) 0x99, (byte) 0x99, (byte) 0xF9, 0, 8,
				0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0, (byte) text.length}, 0, 20);
		pdu.write(text, 0, text.length);
		// The pdus extra holds an array with one PDU, and the format extra tells the platform how
		// to parse it.
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu.toByteArray()})
				.putExtra("format", "3gpp");
	}

	/**
	 * Writes a w×h solid-color PNG, creating missing parent folders, and returns the file. The
	 * tests below use 300×200 so that the square crop has something to cut.
	 */
	private static File picture(String path, int w, int h) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** The profile as the Mine tab opens it, with the m/mCenter fields. */
	private MyPageActivity profile() {
		login();
		// The name, phone and url extras prefill the page, so it starts with the seed user's data
		// and the avatar1 picture.
		return start(MyPageActivity.class, new Intent(app, MyPageActivity.class).putExtra("name", "小米")
				.putExtra("phone", "13800138000").putExtra("url", server.imageUrl("avatar1")));
	}

	/** Waits until the profile shows the user's uploaded avatar. */
	private void waitForAvatar(Activity page) {
		String url = server.state.otokens.get("otoken-test").getString("photo");
		// The server must already hold a photo for the test token that points to an uploaded
		// avatar file.
		assertTrue(url.contains("/files/avatar-1-"));
		ImageView iv = (ImageView) page.findViewById(R.id.iv_avatar);
		// Comparing by identity with the FFImageLoader cache entry under url + "400#400#round"
		// proves the shown bitmap came from the new URL and not from avatar1.
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) iv.getDrawable()).getBitmap() == FFImageLoader.map.get(url + "400#400#round"));
	}

	/** The device's media store, holding one picture. */
	public static class Media extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets the same single row holding path, whatever the Uri or selection, so
			// the album sees exactly one picture.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/** The media scanner that a file:// camera output goes through below SDK 30: here it hands the file's Uri back. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void newNumberLogsInWithCodeFromSms() {
		CurrentUserManager.setNtoken("nt");
		LoginActivity a = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		type(a, R.id.et_phonenumber_login, "13912345678");
		a.findViewById(R.id.btn_getcheckcode_login).performClick();
		// Right after the click, the button counts down from 60 and is disabled, before any server
		// reply.
		assertEquals("获取中(60)", text(a, R.id.btn_getcheckcode_login));
		assertFalse(a.findViewById(R.id.btn_getcheckcode_login).isEnabled());
		// For a number the server does not know, login_linear becomes VISIBLE; for the known
		// number in the next test it becomes INVISIBLE.
		waitFor(() -> a.findViewById(R.id.login_linear).getVisibility() == View.VISIBLE);

		// The app's SMS receiver must pick the code out of this text and fill in the field; the
		// wait below checks exactly that.
		app.sendBroadcast(sms("【麦豆米】您的验证码是" + code("13912345678") + "，5分钟内有效"));
		waitFor(() -> text(a, R.id.et_checkcode_login).equals(code("13912345678")));
		type(a, R.id.login_edttxt_login_number, "R100");
		a.findViewById(R.id.btn_login_login).performClick();
		waitFor(a::isFinishing);

		// The server created a user with the typed number and the recommendation code R100, the
		// local name matches the server's, and the push alias is the new token.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		JSONObject user = server.state.otokens.get(CurrentUserManager.getOtoken());
		assertEquals("13912345678", user.getString("mobile"));
		assertEquals("R100", user.getString("reco"));
		assertEquals(user.getString("username"), CurrentUserManager.getMyName());
		assertEquals("13912345678", CurrentUserManager.getPhoneNumber());
		assertEquals(CurrentUserManager.getOtoken(), JPushInterface.alias);
	}

	@Test
	public void badNumberAndWrongCodeAreRefusedKnownNumberWithPlus86LogsIn() {
		LoginActivity a = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		// Ten digits fail the local format check, so the toast appears during the click, without a
		// server call.
		type(a, R.id.et_phonenumber_login, "1380013800");
		a.findViewById(R.id.btn_getcheckcode_login).performClick();
		assertEquals("您输入的手机号码格式不正确！", ShadowToast.getTextOfLatestToast());

		type(a, R.id.et_phonenumber_login, "+8613800138000"); // the seed user's number, as typed with +86
		a.findViewById(R.id.btn_getcheckcode_login).performClick();
		// The code is filed under the number without +86, so the app must strip the prefix before
		// asking for a code.
		waitFor(() -> a.findViewById(R.id.login_linear).getVisibility() == View.INVISIBLE);
		// This is one more than the real code, wrapped and zero-padded to six digits (000999 gives
		// 001000, 999999 gives 000000), so it never matches.
		type(a, R.id.et_checkcode_login, String.format("%06d", (Integer.parseInt(code("13800138000")) + 1) % 1000000));
		a.findViewById(R.id.btn_login_login).performClick();
		// The toast is checked right after the click, and no token exists, so the mismatch is
		// caught before any login completes.
		assertEquals("您输入的验证码不正确！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertTrue(server.state.otokens.isEmpty());

		type(a, R.id.et_checkcode_login, code("13800138000"));
		a.findViewById(R.id.btn_login_login).performClick();
		waitFor(a::isFinishing);
		// uid 1 and the name both come from the seed user, showing that the prefixed number
		// reached the existing account.
		assertEquals(1, server.state.otokens.get(CurrentUserManager.getOtoken()).getIntValue("uid"));
		assertEquals("小米", CurrentUserManager.getMyName());
	}

	@Test
	public void hidingTheKeyboardTwiceLeavesItHidden() {
		LoginActivity a = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS); // the screen shows it for the number
		// Hiding the keyboard a second time must not toggle it back on.
		EditText_U.hiddenSoftKeyBoard(a);
		EditText_U.hiddenSoftKeyBoard(a);
		assertFalse(shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
	}

	@Test
	public void textWithoutSeparatorOrMarkIsKeptAsItIs() {
		// An empty separator and a null mark leave the text unchanged.
		assertEquals("川味小馆", String_U.separatorString("川味小馆", "", null, false));
	}

	@Test
	public void serverChecksTheCodeTheLoginSends() {
		LoginActivity a = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		type(a, R.id.et_phonenumber_login, "13800138000");
		a.findViewById(R.id.btn_getcheckcode_login).performClick();
		waitFor(() -> a.findViewById(R.id.login_linear).getVisibility() == View.INVISIBLE);
		type(a, R.id.et_checkcode_login, code("13800138000"));
		// the server has since sent another code
		server.state.data.getJSONObject("captcha").getJSONObject("13800138000")
				.put("code", String.format("%06d", (Integer.parseInt(code("13800138000")) + 1) % 1000000));
		// The typed code is the old one. The refusal arrives asynchronously and no token exists,
		// so the server checks the code against its newest value.
		a.findViewById(R.id.btn_login_login).performClick();
		waitFor(() -> "您输入的验证码不正确！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertTrue(server.state.otokens.isEmpty());
	}

	@Test
	public void codesPastTheDailyQuotaAreRefused() {
		LoginActivity a = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		// A record for today with count 5 is stored before the request, so the server treats
		// today's quota as used up.
		JSONObject sent = new JSONObject();
		sent.put("day", java.time.LocalDate.now().toString());
		sent.put("count", 5);
		server.state.data.getJSONObject("captcha").put("13800138000", sent);
		type(a, R.id.et_phonenumber_login, "13800138000");
		a.findViewById(R.id.btn_getcheckcode_login).performClick();
		waitFor(() -> ShadowToast.showedToast("sorry，您获取验证码的次数已用完~"));
	}

	@Test
	public void profileWithoutNameLoadsItFromServer() {
		login();
		// An empty name makes the page load the profile itself, so the name and phone shown come
		// from the server.
		Activity page = start(MyPageActivity.class, new Intent(app, MyPageActivity.class).putExtra("name", ""));
		waitFor(() -> text(page, R.id.tv_nick).equals("小米"));
		assertEquals("13800138000", text(page, R.id.tv_phone));
	}

	@Test
	public void avatarFromAlbumIsUploadedAndShown() throws Exception {
		MyPageActivity page = profile();
		assertTrue(texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("小米", "13800138000")));
		// The picture sits in DCIM/Camera, so the folder list shows Camera（1）.
		File pic = picture(Environment.getExternalStorageDirectory() + "/DCIM/Camera/IMG_1.png", 300, 200);
		Media.path = pic.getPath();
		// Registering Media under the media-store authority routes the album's queries to it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

		page.findViewById(R.id.ll_avatar).performClick();
		page.findViewById(R.id.tv_xiangche).performClick();
		Activity album = next();
		ListView folders = (ListView) album.findViewById(R.id.lv_folders);
		assertEquals("Camera（1）", folders.getAdapter().getItem(0));
		shadowOf(folders).performItemClick(0);
		GridView grid = (GridView) album.findViewById(R.id.gv_images);
		// Opening the first picture starts the gallery, and its menu button confirms the choice.
		grid.performItemClick(null, 0, 0);
		Activity gallery = next();
		menu(gallery).performClick();
		// Results travel back one step at a time: from the gallery to the album, then from the
		// album to the profile.
		forward(gallery, album);
		forward(album, page);

		waitFor(() -> server.state.files.containsKey(uploaded()));
		// An album picture is uploaded byte for byte, with no crop and no re-encoding.
		assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(pic.toPath()), server.state.files.get(uploaded())));
		waitForAvatar(page);
	}

	private String uploaded() {
		// The file name after the last slash of the first user's photo URL is the key in
		// server.state.files; a photo ending in /files/avatar-1-abc.jpg gives avatar-1-abc.jpg.
		String photo = server.state.data.getJSONArray("users").getJSONObject(0).getString("photo");
		return photo.substring(photo.lastIndexOf('/') + 1);
	}

	@Test
	public void avatarFromCameraIsCroppedToSquare() throws Exception {
		MyPageActivity page = profile();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		page.findViewById(R.id.ll_avatar).performClick();
		page.findViewById(R.id.tv_paizhao).performClick();
		// The app asks the camera to write to the file given in EXTRA_OUTPUT. The test writes the
		// picture there itself and returns RESULT_OK with no data.
		Intent capture = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		picture(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 300, 200);
		shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
		// A camera picture goes through CutImageActivity before it is uploaded.
		Activity cut = next();
		menu(cut).performClick();
		forward(cut, page);

		waitFor(() -> server.state.files.containsKey(uploaded()));
		byte[] sent = server.state.files.get(uploaded());
		Bitmap up = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		// CutImageActivity keeps the centered square of the 300×200 picture: side min(300, 200) =
		// 200, x offset 50 and y offset 0.
		assertEquals(200, up.getWidth());
		assertEquals(200, up.getHeight());
		waitForAvatar(page);
	}

	@Test
	public void cameraPictureIsCutAfterTheProfileWasRecreated() throws Exception {
		login();
		ActivityController<MyPageActivity> c = Robolectric.buildActivity(MyPageActivity.class,
				new Intent(app, MyPageActivity.class).putExtra("name", "小米")).setup();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		c.get().findViewById(R.id.tv_paizhao).performClick();
		Intent capture = shadowOf(app).getNextStartedActivity();
		picture(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 300, 200);
		// Recreation happens between the capture and its result. Since the result carries no data,
		// the cut screen starts only if the page keeps the output path across recreation.
		c.recreate();
		shadowOf(c.get()).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(CutImageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nicknameIsSavedAndShown() {
		MyPageActivity page = profile();
		page.findViewById(R.id.ll_nick).performClick();
		Activity alter = next();
		// Confirming with an empty name is refused with a toast, and nothing is sent.
		menu(alter).performClick();
		assertEquals("请填入昵称", ShadowToast.getTextOfLatestToast());
		// The spaces around the name are trimmed before saving, since the server stores 大米.
		type(alter, R.id.name_editText, " 大米 ");
		menu(alter).performClick();
		waitFor(alter::isFinishing);
		assertEquals("大米", server.state.otokens.get("otoken-test").getString("username"));
		forward(alter, page);
		// The new name reaches the page through the activity result.
		assertEquals("大米", text(page, R.id.tv_nick));
	}

	@Test
	public void iamRestSubmitsRestaurantWithCode() {
		login();
		IamRestActivity a = start(IamRestActivity.class, new Intent(app, IamRestActivity.class));
		type(a, R.id.et_phone, "13912345678");
		a.findViewById(R.id.btn_get_code).performClick();
		// Waits until the button is disabled, which marks the code request as sent.
		waitFor(() -> !a.findViewById(R.id.btn_get_code).isEnabled());
		type(a, R.id.et_name, "老北京面馆");
		type(a, R.id.et_address, "朝阳区北苑路1号");
		type(a, R.id.et_code, code("13912345678"));
		a.findViewById(R.id.btn_submit).performClick();
		waitFor(a::isFinishing);
		assertEquals("提交成功。", ShadowToast.getTextOfLatestToast());
		// The restaurant lands as the first entry of the current user's recommended list, with the
		// typed name and phone.
		JSONObject rest = server.state.otokens.get("otoken-test").getJSONArray("recommended").getJSONObject(0);
		assertEquals("老北京面馆", rest.getString("name"));
		assertEquals("13912345678", rest.getString("mobile"));
	}

	@Test
	public void iamRestRefusesMissingFieldsAndWrongCode() {
		login();
		IamRestActivity a = start(IamRestActivity.class, new Intent(app, IamRestActivity.class));
		// Fields are checked in order: the phone when a code is requested, then on submit the
		// name, the address and the code. Each refusal is a toast shown during the click.
		a.findViewById(R.id.btn_get_code).performClick();
		assertEquals("亲，请输入正确的手机号哦~", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("亲，请输入餐厅名称哦~", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_name, "老北京面馆");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("亲，请输入餐厅地址哦~", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_address, "朝阳区北苑路1号");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("亲，请输入验证码哦~", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_phone, "13912345678");
		// No code was ever issued for this number, so 123456 is refused; that reply is
		// asynchronous, hence waitFor.
		type(a, R.id.et_code, "123456");
		a.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "亲，您输入的验证码不对哦~".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}
}
