/*
 * Feeds a Gallery with one full-screen ZoomImageView per list entry. Each view takes its file path
 * from the entry's "data" key and hands it to NativeImageLoader, bounded by the display's width
 * and height. Item ids are simply positions.
 */
package com.norlarex.mdm.select_picture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.fan.framework.utils.FFUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 按列表顺序显示本地图片，路径在每项的 "data" 里
 */
public class ImageGalleryAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, String>> images;

	public ImageGalleryAdapter(Context context, List<HashMap<String, String>> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, so every view handed back to this adapter must be a
		// ZoomImageView; only its picture changes.
		ZoomImageView zoomImg = convertView == null ? new ZoomImageView(context) : (ZoomImageView) convertView;
		zoomImg.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		NativeImageLoader.loadImage(zoomImg, getItem(position).get("data"), FFUtils.getDisWidth(), FFUtils.getDisHight());
		return zoomImg;
	}
}
