/*
 * Shows a full-screen popup that downloads an update package from a URL into a local file and
 * reports progress. downloadFile runs on a thread started by startLoad and talks to the UI only
 * through sendMessage, whose messages the handler turns into text, padding and image changes.
 * After the file is written, its package name and signature set are compared with the installed
 * app's, and a mismatch deletes the file and reports an error. On success the handler dismisses
 * the popup, shows the attached UpdateDialog, and, while downloadOk is true, starts the installer
 * and exits the process. An error shows a retry button that calls startLoad again, and dismiss
 * sets iscancel, which the download loop checks before each chunk.
 */
package com.norlarex.mdm.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fan.framework.utils.FFLogUtil;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadDialog extends PopupWindow{
	
	private View mMenuView;
	private Context mContext;
	/**
	 * Set by dismiss and read by the download thread before writing each chunk.
	 */
	private boolean iscancel;

	private static final String TAG = "IndexActivity";
	/**
	 * Message codes: PREPARE carries the total size in arg1, WORK carries bytes so far in arg1 and
	 * total in arg2, OK and ERROR carry nothing.
	 */
	private static final int DOWNLOAD_PREPARE = 0;

	private static final int DOWNLOAD_WORK = 1;
	private static final int DOWNLOAD_OK = 2;
	private static final int DOWNLOAD_ERROR = 3;

	private String url = null;
	/**
	 * Download target from FileUtil.getPath, the URL's last path segment inside the downloads
	 * folder; null if that call failed.
	 */
	private String filePath;
	private TextView tv_progress, tv_word;
	private Button btn_retry;
	private ImageView iv_back,iv_loaded;
	private UpdateDialog updateDialog;
	/**
	 * Static and public; the constructor sets it to true, and the DOWNLOAD_OK branch starts the
	 * installer only while it is true.
	 */
	public static  boolean downloadOk ;
	
	public DownloadDialog(Activity context, String url) {
		super(context);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		//如果外部的PopUpWindow处于显示状态则点击返回键或者Menu键的时候会隐藏PopUpWindow，不传递给Activity
		setFocusable(true);
		mContext = context;
		this.url = url;
		// Both dimensions match the parent, so the popup covers the whole window.
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		
		filePath = FileUtil.getPath(mContext, url);
		LayoutInflater inflater = context.getLayoutInflater();
		mMenuView = inflater.inflate(R.layout.download_layout, null);
		
		setContentView(mMenuView);
		downloadOk = true;
		mMenuView.setFocusable(true);
		mMenuView.setFocusableInTouchMode(true);
		// The content view must hold focus for the key listener below to receive key events.
		mMenuView.requestFocus();
		mMenuView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BREAK){//拦截键码121
					return true;
				}
				// Every other key is left unhandled and follows normal popup handling.
				return false;
			}
		});
		// Any time the popup closes, including the dismiss in DOWNLOAD_OK, the attached update
		// dialog is shown again; a failure to show it is swallowed.
		setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if(updateDialog!=null){
						try {
							updateDialog.show();
						} catch (Exception e) {
							//出现异常

						}
					}
				}
			});
		this.setOutsideTouchable(false);
		// init must run before startLoad, because startLoad uses the retry button and images that
		// init looks up.
		init();
		startLoad();

		
	}

	/**
	 * Opens the downloaded file with the package installer, then removes all activities and ends
	 * the process. The process also exits if starting the intent throws, so this method never
	 * returns normally.
	 */
	void initUpdate() {


		try {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filePath)),
					"application/vnd.android.package-archive");
			((Activity) mContext).startActivity(intent);
			BaseActivity.removeAllActivity();
			System.exit(0);
		} catch (Exception e) {
				System.exit(0);
			e.printStackTrace();

		}
	}
	public void setUpdateDialog(UpdateDialog dialog){
		this.updateDialog=dialog;
	}
	@Override
	public void dismiss() {
		// The flag is set after the popup closes; the download loop sees it before its next write
		// and returns without sending any message, leaving the partial file.
		super.dismiss();
		iscancel = true;
	}

	/**
	 * Runs off the UI thread. It answers every outcome with one message except cancellation, and
	 * the case where the old file cannot be deleted, which ends silently. Streams are always
	 * closed in finally.
	 */
	private void downloadFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			// Bounds only connecting to ten seconds; reads have no timeout set here.
			conn.setConnectTimeout(10 * 1000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				int fileSize = conn.getContentLength();
				// getContentLength returns -1 when the server sends no length, and that case is
				// treated as a failure, since progress needs the total.
				if (fileSize < 1 || is == null) {
					sendMessage(DOWNLOAD_ERROR);
					return;
				}
				sendMessage(DOWNLOAD_PREPARE, fileSize);
				// deleteFile returns true when the file was absent or removed, so the download
				// only proceeds onto a fresh file.
				if (FileUtil.deleteFile(filePath)) {
					byte[] byt = new byte[1024];
					int len = 0;
					int downSize = 0;
					fos = new FileOutputStream(filePath);
					while ((len = is.read(byt)) != -1) {
						if (iscancel) {
							return;
						}
						fos.write(byt, 0, len);
						fos.flush();
						downSize += len;
						// Sent after every read, which may be shorter than 1024 bytes; the handler
						// filters out repeats of the same percentage.
						sendMessage(DOWNLOAD_WORK, downSize, fileSize);
					}
					// The stream is closed before verification so the archive is complete when
					// PackageManager parses it; nulling it stops finally from closing it twice.
					fos.close();
					fos = null;
					if (!isSignedLikeInstalledApp()) {
						FileUtil.deleteFile(filePath);
						sendMessage(DOWNLOAD_ERROR);
						return;
					}
					sendMessage(DOWNLOAD_OK);
				}
			} else {
				sendMessage(DOWNLOAD_ERROR);
			}

		} catch (Exception e) {
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Accepts the file only if it parses as a package with at least one signature, has this app's
	 * package name, and its signatures equal the installed ones. Both are compared as sets, so
	 * order and duplicates do not matter. Any exception counts as a mismatch.
	 */
	private boolean isSignedLikeInstalledApp() {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& new HashSet<Signature>(Arrays.asList(archive.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void init() {
		tv_progress = (TextView) mMenuView.findViewById(R.id.tv_progress);
		tv_word = (TextView) mMenuView.findViewById(R.id.tv_word);
		btn_retry = (Button) mMenuView.findViewById(R.id.btn_retry);
		iv_back = (ImageView) mMenuView.findViewById(R.id.iv_back);
		iv_loaded = (ImageView) mMenuView.findViewById(R.id.iv_loaded);


		tv_word.setText("别急，我在前面等着你");
		tv_progress.setText("0%");

		// Retry hides itself and starts a new download thread through startLoad.
		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btn_retry.setVisibility(View.GONE);
				startLoad();
			}

		});
	}

	/**
	 * A new Message is built per call and queued to the handler, so the UI reads values in the
	 * order the download thread sent them.
	 */
	private void sendMessage(int what) {
		Message m = new Message();
		m.what = what;
		handler.sendMessage(m);
	}

	private void sendMessage(int what, int size) {
		Message m = new Message();
		m.what = what;
		m.arg1 = size;
		handler.sendMessage(m);
	}

	private void sendMessage(int what, int size, int totle) {
		Message m = new Message();
		m.what = what;
		m.arg1 = size;
		m.arg2 = totle;
		handler.sendMessage(m);
	}

	/**
	 * Highest percentage shown so far; startLoad resets it to 0 for each attempt.
	 */
	int currentPercent = 0;

	/**
	 * 处理下载进度的显示
	 */
	private Handler handler = new Handler() {
		// Full travel of the fill image in pixels: right padding -px at the start, shrinking
		// toward 0 as bytes arrive.
		final int px=FFUtils.getPx(225);
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PREPARE:
				//下载开始, 获取的文件大小
				iv_loaded.setPadding(0,0, -px,0);
				Log.e(TAG, "文件大小:" + msg.arg1);
				tv_word.setText("别急，我在前面等着你");
				tv_progress.setText("0%");
				break;
			case DOWNLOAD_WORK:
				//下载中, 已经下载到的文件大小, 文件的总大小
				int percent = (int) ((long) msg.arg1 * 100 / msg.arg2);
				// The UI changes only when the whole percentage rises, not for every chunk
				// message.
				if (percent > currentPercent) {
					currentPercent = percent;
					// Padding is proportional to the bytes still missing; if px were 450 and half
					// the file were in, pxw would be 225.
					int pxw= (int) ((long) (msg.arg2 - msg.arg1) * px / msg.arg2);
					FFLogUtil.e("DownloadDialog",""+pxw);

					iv_loaded.setPadding(0,0,-pxw,0);
					tv_progress.setText(percent + "%");
					// Up to 50 percent keeps the first phrase; above it switches to the second.
					if (percent <= 50) {
						tv_word.setText("别急，我在前面等着你");
					} else {
						tv_word.setText("别急，你知道下一秒会发生什么吗");
					}

				}

				break;
			case DOWNLOAD_OK:
				try {
					//下载结束
					Activity ac = null;
					if (mContext != null) {
						System.out.println("mContext=!!!!!!!!===null");
						ac = (Activity) mContext;
	
					}else{
						System.out.println("mContext====null");
					}
					// Nothing happens if the activity is already finishing, so no installer is
					// started on a closing screen.
					if (ac != null && !ac.isFinishing()) {
						System.out.println("ac===!!!!!!!!!!=null");
						dismiss();//关闭当前
						if(updateDialog!=null)updateDialog.show();//打开更新框

						if (downloadOk) {
							initUpdate();
						}
					}
					
					
				} catch (Exception e) {
					System.out.println("出现异常-----窗口关闭-");
				}
				break;
			// Shows the failure, reveals the retry button and swaps both progress images to their
			// error versions until startLoad restores them.
			case DOWNLOAD_ERROR:
				// 下载错误
				Toast toast = Toast.makeText(mContext, "下载失败，请检查网络", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				tv_word.setText("天哪,网络对我做了什么,动不了了");
				btn_retry.setVisibility(View.VISIBLE);
				iv_back.setImageResource(R.drawable.jindu3);
				iv_loaded.setImageResource(R.drawable.jindu2);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Resets the retry button, images and percentage, then starts a new thread for each call,
	 * including each retry.
	 */
	private void startLoad() {
		btn_retry.setVisibility(View.GONE);
		iv_back.setImageResource(R.drawable.jindu1);
		iv_loaded.setImageResource(R.drawable.jindu);
		currentPercent = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFile();
			}
		}).start();
	}

}
