// Stand-in for the app's base framework com.fan.framework (not served): image load progress and result.
package com.fan.framework.imageloader;

import android.graphics.Bitmap;

public interface FFImageCallBack {

	void onDownLoadProgress(int downloaded, int total);

	void imageLoaded(Bitmap bitmap, String url);
}
