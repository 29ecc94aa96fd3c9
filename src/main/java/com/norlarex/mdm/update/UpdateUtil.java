/*
 * Runs a background version check and shows an update prompt that leads into a download popup. The
 * constructor stores the activity and handler in static fields, then starts a one-second timer and
 * a worker thread. The timer interrupts the worker after about two seconds. The worker posts a
 * message when newVerCode exceeds the installed version. The static doNewVersionUpdate reads
 * activity, updatelog, newVerName and upgradeurl, so an instance must exist and those fields must
 * be filled before it is called.
 */
package com.norlarex.mdm.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.fan.framework.base.FFBaseActivity;
import com.fan.framework.base.FFBaseFragmentActivity;
import com.norlarex.mdm.MyConstant;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自检更新版本
 */
public class UpdateUtil implements Runnable {
	private static Handler handler;
	
	public static Activity activity;

	public static String newVerName = "";
	public static String upgradeurl = "";
	public static String updatelog = "";
	public int newVerCode = 0;
	int verCode = 0;
	public static ProgressDialog pBar;
	private static DownloadDialog downloadDialog;
	private Thread thread;

	private Timer timer;
	private final int waitTime;
	private int passedTime;
	private static boolean checkupdate;

	/**
	 * 创建更新对话框
	 * @param activity 传入父窗口
	 * @param checkupdate
	 * @param handler
	 */
	public UpdateUtil(Activity activity, boolean checkupdate, Handler handler) {
		this.activity = activity;
		this.checkupdate = checkupdate;
		this.activity = activity;
		this.handler = handler;
		waitTime = 2;
		passedTime = 0;
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				UpdateUtil.this.timeListener();
			}
		};
		timer = new Timer();
		// The first tick fires after 5 ms and then every second, and the worker thread starts
		// right after, so both run concurrently.
		timer.schedule(tt, 5, 1000);// 加载定时器，5毫秒后执行，每隔1秒执行
		thread = new Thread(this);
		thread.start();
	}

	// 定时器
	private void timeListener() {
		passedTime += 1;
		int i = passedTime % 3;
		if (i == 0) {
			System.out.println("响应中");
		} else if (i == 1) {
			System.out.println("响应中..");
		} else if (i == 2) {
			System.out.println("响应中.");
		}
		// With waitTime 2, the third tick (about 2 s in) interrupts the worker; resetting
		// passedTime to 2 makes each later tick interrupt again until run cancels the timer.
		if (passedTime > waitTime) {
			passedTime = waitTime;
			thread.interrupt();
		}
	}

	/** 自动更新程序线程 */
	public void run() {
		try {
			getServerVerCode();// 取服务器端的程序版本接口

			int verCode = MyConstant.getVerCode(activity);
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage();
			// Only a strictly higher server code posts a message, and the handler gets just the
			// bundle key updatecode set to 1.
			if (newVerCode > verCode) {// 如果服务器端程序版本大于客户端程序版本
				bundle.putInt("updatecode", 1);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			// This is skipped when getServerVerCode throws InterruptedException.
			timer.cancel();// 取消定时器
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** 获取服务器端的接口 */
	public void getServerVerCode() throws InterruptedException {

	}

	/** 弹出新版本更新提示对话框 */
	public static void doNewVersionUpdate(boolean mastUpdate) {// 更新
		StringBuffer sb = new StringBuffer();
		// Each piece split on "。" goes on its own line, and the last ends with "\n\r", so "A。B"
		// becomes "A\nB\n\r".
		String[] arr = updatelog.split("。");
		for (int i = 0; i < arr.length; i++) {
			if (i == arr.length-1) {
				sb.append(arr[i] + "\n\r");
			} else {
				sb.append(arr[i] + "\n");
			}
		}
		final UpdateDialog updateDialog = new UpdateDialog(activity, mastUpdate);
		updateDialog.setText(sb.toString());
		updateDialog.setTitle("麦豆米" + newVerName + "上线了!");
		updateDialog.setOnOtemListener(new UpdateDialog.UpdialogListener() {

			@Override
			public void setOnclickUpdate() {
				// hide rather than dismiss keeps the prompt alive so it can be handed to the
				// download popup.
				updateDialog.hide();
				downloadDialog = new DownloadDialog(activity, upgradeurl);
				downloadDialog.setUpdateDialog(updateDialog);
				// The popup is anchored on the activity's container, so activity must be an
				// FFBaseActivity or an FFBaseFragmentActivity or the cast throws
				// ClassCastException.
				downloadDialog.showAtLocation(activity instanceof FFBaseActivity ? ((FFBaseActivity)activity).getContainer():((FFBaseFragmentActivity)activity).getContainer(), 0, 0, 0);
			}

			@Override
			public void setOnclickNoUpdate() {
				updateDialog.dismiss();
			}
		});
		updateDialog.show();
		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consuming the first back press keeps the back key from closing the prompt.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
	}
}
