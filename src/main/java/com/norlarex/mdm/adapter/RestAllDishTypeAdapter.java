/*
 * Lists dish types for the side menu, with an optional count badge and recommend icon on each row.
 * The row whose name matches the stored typeName is highlighted, and when typeName is empty the
 * first row is. Each bound row view is stored into its NewDishType through setView, for later
 * restyling. A click stores that row's name as the highlight and passes the item to the abstract
 * onItemClick, which subclasses implement.
 */
package com.norlarex.mdm.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.NewDishType;
import com.norlarex.mdm.util.ViewHolder_U;

import java.util.LinkedList;

public abstract class RestAllDishTypeAdapter extends BaseAdapter {

    private Context cnt;
    private LinkedList<NewDishType> list;
    private String typeName = "";
    private Drawable commDishImg;

    public RestAllDishTypeAdapter(Context cnt, LinkedList<NewDishType> list) {
        this.cnt = cnt;
        this.list = list;

        commDishImg = cnt.getResources().getDrawable(R.drawable.recommend_dish);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * A null argument clears the current list in place; any other list replaces the reference
     * without copying.
     */
    public void setData(LinkedList<NewDishType> list) {
        if (list == null) {
            this.list.clear();
            this.notifyDataSetChanged();
        } else {
            this.list = list;
            this.notifyDataSetChanged();
        }

    }


    @Override
    public NewDishType getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(cnt).inflate(R.layout.fragment_all_menu_left_item, null);
        }

        TextView typeNameTv = ViewHolder_U.get(convertView, R.id.type_name_tv);
        TextView typeNumTv = ViewHolder_U.get(convertView, R.id.new_restdish_type_num_tv);
        ImageView iv_tuijian = ViewHolder_U.get(convertView, R.id.iv_tuijian);
        typeNameTv.setText(list.get(position).getName());

        //创建条目的时候判断一下是否是点击保存的条目，若是，则背景高亮
        if ((typeName.equals("")) && (position == 0) || typeName.equals(list.get(position).getName())) {
            convertView.setBackgroundResource(R.drawable.all_menu_left_shape_pressed);
        } else {
            convertView.setBackgroundResource(R.drawable.all_menu_left_shape_normal);
        }
        // The recommend icon shows only for the type named exactly "推荐菜".
        if (list.get(position).getName().equals("推荐菜")) {
            iv_tuijian.setVisibility(View.VISIBLE);
        } else {
            iv_tuijian.setVisibility(View.GONE);
        }
        //将当前的view保存在对象中，已备在点击滑动listview的时候进行动态改变颜色
        list.get(position).setView(convertView);
        if (list.get(position).num != 0) {
            typeNumTv.setVisibility(View.VISIBLE);
            // Counts over 99 are capped in the badge, so 150 shows "99"; a count of 0 hides the
            // badge.
            typeNumTv.setText((list.get(position).num > 99) ? "99" : list.get(position).num + "");
        } else {
            typeNumTv.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击外侧item，设置保存该typeName，并且更新布局
                setTypeName(list.get(position).getName());
                onItemClick(list.get(position), position);
            }
        });
        return convertView;
    }

    /**
     * The list is redrawn only when the name actually changes, so clicking the row that is already
     * highlighted causes no redraw.
     */
    public void setTypeName(String typeName) {
        if (!this.typeName.equals(typeName)) {
            this.typeName = typeName;
            this.notifyDataSetChanged();
        }
    }


    public String getTypeName() {
        return typeName;
    }


    public abstract void onItemClick(NewDishType typeItem, int position);
}
