/*
 * Builds one tappable thumbnail view per shop photo, without being a list adapter. The constructor
 * copies each photo URL into a map under the key "data", which gives the list the picture viewer
 * opens. getView inflates a new view on every call and loads the photo at a fixed size of 70
 * converted to pixels. It also stores the position in a click listener that opens the viewer at
 * that index.
 */
package com.norlarex.mdm.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.fan.framework.base.FFActivity;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.RestInfoResult;
import com.norlarex.mdm.bigpictureviewer.ChatBigPictureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RestInfo_Adapter{
	private List<RestInfoResult.ShopPhoto> data;
	private ArrayList<HashMap<String, Object>> images = new ArrayList<HashMap<String,Object>>();
	private Activity context;

	public RestInfo_Adapter(ArrayList<RestInfoResult.ShopPhoto> photo,	Activity context) {
		this.data = photo;
		for (RestInfoResult.ShopPhoto p : photo) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("data",p.getPhoto());
			images.add(map);
		}
		// Thumbnail width and height in pixels, taken from 70 passed through FFUtils.getPx.
		width = FFUtils.getPx(70.0F);
		this.context = context;
	}
	
	public Object getItem(int position) {
		return data.get(position);
	}

	private int width;	
	public View getView(int position, RestInfoResult.ShopPhoto data) {
		Holder holder = new Holder();
		View convertView = context.getLayoutInflater().inflate(R.layout.restinfo_item, null);
		holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
		holder.listener = new Listener();
		holder.imageView.setOnClickListener(holder.listener);
		convertView.setTag(holder);
		// Index in images opened on tap, so it must match the index of the same photo in the list
		// built by the constructor.
		holder.listener.tag = position;
		String imageUrl = data.getPhoto();
		/* 图片加载 */
		FFImageLoader.load_base((FFActivity) context, imageUrl, holder.imageView, true, width, width, 0, false, null);
		return convertView;
	}

	class Listener implements View.OnClickListener {
		private int tag;

		public View.OnClickListener setPosition(int pos) {
			this.tag = pos;
			return this;
		}

		@Override
		public void onClick(View arg0) {
			ChatBigPictureActivity.skipTo(context, images, tag);
		}
	}
	class Holder {
		ImageView imageView;
		Listener listener;

	}

}
