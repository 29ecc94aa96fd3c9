package com.norlarex.mdm.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存：找过的控件存在行的tag里
 */
public class ViewHolder_U {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
