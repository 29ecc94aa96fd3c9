/*
 * Base for server responses that holds the info message and status code. judge() reports success
 * only for status 0, and for status 20 or 21 it also drops the stored user and reopens
 * NewMainActivity.
 */
package com.norlarex.mdm.bean;

import android.content.Intent;

import com.fan.framework.base.FFActivity;
import com.fan.framework.http.FFBaseBean;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.NewMainActivity;

/**
 * 所有接口返回基类
 */

public class BaseResult implements FFBaseBean {

	private String info;
	private int status;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public boolean judge() {
		// Status 20/21: clear the stored user and go back to the main screen
		if (status == 20 || status == 21) {
			CurrentUserManager.removeSharedPreferences();
			// With no tracked Activity there is nothing to start from, so only the stored user is
			// cleared.
			if (FFActivity.allActivities.size() > 0) {
				Intent intent = new Intent(FFActivity.allActivities.get(0),
						NewMainActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets the start proceed whichever tracked Activity is used
				// as the context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("POSITION", "0");
				FFActivity.allActivities.get(0).startActivity(intent);
			}

		}
		// Status 20 and 21 still count as failure after the redirect.
		return status == 0;
	}

	@Override
	public String getErrorMessage() {
		return info == null ? "" : info;
	}

}
