// Stand-in for the app's base framework com.fan.framework (not served): the big-picture view of the gallery.
package com.fan.framework.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {

	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	/** Drops the picture shown before, when the view is reused for another one. */
	public void clearCache() {
		setImageBitmap(null);
	}

	public void setImageBitmap1(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}
}
