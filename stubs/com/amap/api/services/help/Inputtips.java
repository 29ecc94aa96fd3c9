// Stand-in for AMap's search SDK (com.amap.api.services.help): the smallest compiling form, for
// ChangeAddrActivity, which SelectTransportActivity opens; the address issue (6) makes it work.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;

import java.util.List;

public class Inputtips {

	public Inputtips(Context context, InputtipsListener listener) {
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
	}

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}
}
