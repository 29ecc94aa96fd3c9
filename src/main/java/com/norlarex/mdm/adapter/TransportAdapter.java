/*
 * Base list adapter for route results. It owns the list of paths and recycles a row with three
 * text fields, and subclasses fill the name, time and distance for each position through mGetView.
 * The loading flag is only stored here for callers to read.
 */
package com.norlarex.mdm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.Path;
import com.norlarex.mdm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线列表：每行是路线名、时间和距离，子类填写内容
 */
public abstract class TransportAdapter extends BaseAdapter {

	private final Context context;
	private final List<Path> paths = new ArrayList<Path>();
	private boolean loading;

	public TransportAdapter(Context context) {
		this.context = context;
	}

	public abstract void mGetView(TextView name, TextView time, TextView distance, int pos);

	public void setPaths(List<? extends Path> list) {
		paths.clear();
		// The paths are copied into the adapter's own list, so later changes to the caller's list
		// do not show until setPaths is called again.
		paths.addAll(list);
		notifyDataSetChanged();
	}

	/** 清空路线，等待重新搜索 */
	public void refresh() {
		paths.clear();
		notifyDataSetChanged();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isLoading() {
		return loading;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with the parent but not attached, so it gets the parent's layout
			// params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_transport, parent, false);
		}
		// Views are looked up on each bind, with no holder, and pos indexes the same list that
		// getItem uses.
		mGetView((TextView) convertView.findViewById(R.id.tv_transport_name),
				(TextView) convertView.findViewById(R.id.tv_transport_time),
				(TextView) convertView.findViewById(R.id.tv_transport_distance), position);
		return convertView;
	}
}
