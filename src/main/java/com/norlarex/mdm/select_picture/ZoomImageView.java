/*
 * Adds nothing to the framework ZoomImageView except a Context constructor, which
 * ImageGalleryAdapter uses when it builds views in code.
 */
package com.norlarex.mdm.select_picture;

import android.content.Context;

/**
 * 画廊里的大图控件，NativeImageLoader 用 setImageBitmap1 给它图片
 */
public class ZoomImageView extends com.fan.framework.widgets.ZoomImageView {

	public ZoomImageView(Context context) {
		super(context);
	}
}
