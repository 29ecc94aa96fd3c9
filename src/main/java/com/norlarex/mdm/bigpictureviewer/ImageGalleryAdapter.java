/*
 * Supplies one zoomable image view for each map in the list, loading the path stored under "data"
 * through FFImageLoader. During the load, the callback writes progress "p", total "t" and failure
 * flag "q" into that same map, which the hosting activity reads back when an item is selected. The
 * callback also forwards these values with the item position to the context, if the context
 * implements LoadImagePercentListener. getItemPath turns an item into a local file path.
 */
package com.norlarex.mdm.bigpictureviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.fan.framework.base.FFActivity;
import com.fan.framework.imageloader.FFImageCallBack;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.widgets.ZoomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageGalleryAdapter extends BaseAdapter {

	private Context context;
	ArrayList<HashMap<String, Object>> images;

	public ImageGalleryAdapter(Context ctx, ArrayList<HashMap<String, Object>> images) {
		this.context = ctx;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ZoomImageView zoomImg;
		if (convertView != null) {
			((ZoomImageView) convertView).clearCache();
			zoomImg = (ZoomImageView) convertView;
		}
		else {
			zoomImg = new ZoomImageView(context);
		}
		final HashMap<String, Object> data = getItem(position);
		String path = data.get("data").toString();
		Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT);
		zoomImg.setLayoutParams(layoutParams);
		FFImageLoader.load_base(((FFActivity) context), path, zoomImg, true, -1, -1, 0, false,
				new FFImageCallBack() {
					@Override
					public void onDownLoadProgress(int nowPercent, int total) {
						// The progress is written into the shared item map so that the viewer can
						// restore the bar when this item is selected later.
						data.put("p", nowPercent);
						data.put("t", total);
						data.put("q", false);
						if (context instanceof LoadImagePercentListener)
							((LoadImagePercentListener) context).onLoadImagePercent(nowPercent, total, position,
									false);
					}

					@Override
					public void imageLoaded(Bitmap loadedImage, String source) {
						// Completion is stored as 100/100 so that "p" equals "t", which readers
						// treat as finished and use to hide the bar.
						data.put("p", 100);
						data.put("t", 100);
						data.put("q", false);
						if (context instanceof LoadImagePercentListener)
							((LoadImagePercentListener) context).onLoadImagePercent(100, 100, position, false);
					}
				});
		return zoomImg;
	}

	public String getItemPath(int position) {
		String path = images.get(position).get("data").toString();
		// Remote paths resolve to the loader's local file, or to null if it is not on disk yet;
		// other paths are returned unchanged.
		if (path.startsWith("http")) {
			File file = FFImageLoader.getFile(path);
			if (file.exists())
				path = file.getAbsolutePath();
			else
				path = null;
		}
		return path;
	}

	/**
	 * The position lets the host ignore progress from items that are not currently selected.
	 */
	public interface LoadImagePercentListener {
		/**
		 * 加载图片进度
		 */
		public void onLoadImagePercent(int nowPercent, int total, int position, boolean fail);
	}
}
