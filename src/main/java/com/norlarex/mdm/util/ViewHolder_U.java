package com.norlarex.mdm.util;

import android.util.SparseArray;
import android.view.View;

import com.norlarex.mdm.R;

/**
 * 列表项控件缓存: 找到的控件存在行视图的tag(R.id.view_holder)里, 行视图的普通tag留给调用者
 */
public class ViewHolder_U {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag(R.id.view_holder);
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(R.id.view_holder, holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
