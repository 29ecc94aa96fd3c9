/*
 * Shows an indeterminate spinner dialog kept in one static field, and cancle dismisses only the
 * latest one, so a dialog replaced by a second showDialog call stays open.
 */
package com.norlarex.mdm.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogUtil {
	private static ProgressDialog mDialog;
	public static void showDialog(Activity cnt,String title,String msg){
		mDialog = new ProgressDialog(cnt);
		mDialog.setTitle(title);
		mDialog.setMessage(msg);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setIndeterminate(true);
		mDialog.show();
	}
	public static void cancle(){
		if (mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	
}
