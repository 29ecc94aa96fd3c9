/*
 * Fills a grid with payment scenes, loading each scene image through FFImageLoader at a fixed size
 * and dimming every scene that is not selected.
 */
package com.norlarex.mdm.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fan.framework.base.FFActivity;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.PaymentSceneBean;

import java.util.List;

public class PaymentSelectSceneAdapter extends BaseAdapter {

	private Context context;
	private List<PaymentSceneBean.PaymentScene> list;
	private int width;

	public PaymentSelectSceneAdapter(Context context,List<PaymentSceneBean.PaymentScene> list) {
		this.context = context;
		this.list = list;
		// One quarter of the display width minus FFUtils.getPx(5), with integer division; for
		// example, a 1080 display gives 270 before the subtraction.
		width = FFUtils.getDisWidth() / 4 - FFUtils.getPx(5);
		Log.e("ls", "width = " + width);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Views are found once per inflated cell and kept in the tag, so recycled cells skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.payment_select_scene_grid_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.sceneImage = (ImageView) convertView
					.findViewById(R.id.iv_select_scene_image);
			viewHolder.scentDimView = (TextView) convertView
					.findViewById(R.id.tv_select_scent_dim);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The cast requires the adapter's context to be an FFActivity, or a ClassCastException is
		// thrown; the image is loaded at width by FFUtils.getPx(450).
		FFImageLoader.load_base((FFActivity) context, list.get(position).getImg(), viewHolder.sceneImage,
				true, width, FFUtils.getPx(450), R.drawable.payment_loading, false, null);
		// Only isSelect equal to 1 hides the dim overlay; any other value shows it.
		if (list.get(position).getIsSelect() == 1)
			viewHolder.scentDimView.setVisibility(View.GONE);
		else
			viewHolder.scentDimView.setVisibility(View.VISIBLE);

		return convertView;
	}

	/**
	 * Caches the image and overlay views of one grid cell.
	 */
	private class ViewHolder {
		private ImageView sceneImage;
		private TextView scentDimView;
	}

}
