/*
 * Subclass of the select_picture ImageGallery that adds nothing beyond passing the XML inflation
 * constructor through to it.
 */
package com.norlarex.mdm.bigpictureviewer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 看大图的画廊：与选图共用 activity_select_pic_gallery 布局
 */
public class ImageGallery extends com.norlarex.mdm.select_picture.ImageGallery {

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
