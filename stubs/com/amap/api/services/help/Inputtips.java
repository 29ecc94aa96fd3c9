// Stand-in for AMap's search SDK (com.amap.api.services.help): input tips from the seed data's places,
// answered on the main thread like the real asynchronous call (rCode 0 = success).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}

	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	/** The places whose name contains the keyword; an empty keyword is invalid. */
	public void requestInputtips(String keyword, String city) throws AMapException {
		if (keyword == null || keyword.length() == 0) {
			throw new AMapException();
		}
		final List<Tip> tips = new ArrayList<Tip>();
		for (JSONObject p : Places.all()) {
			if (p.getString("name").contains(keyword)) {
				tips.add(new Tip(p.getString("name")));
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}
}
