/*
 * A Gallery that adds only the XML-inflation constructor, so layouts can name it; everything else
 * is the platform Gallery's behavior.
 */
package com.norlarex.mdm.select_picture;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 选图的大图画廊，一页一张
 */
public class ImageGallery extends Gallery {

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
