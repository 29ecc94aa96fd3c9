/*
 * Binds a list of Dish objects to order rows that show the name, the unit price, the count and,
 * for a dish with a special record, a summary of its extras that opens in a dialog when tapped.
 * The add and subtract buttons share one listener class. It matches list entries by parsed dish
 * id, changes num on every match, calls the IDianCai callback and redraws. Subtracting from a
 * count of 1 (outside isOtherDish mode) asks for confirmation in isDeleteDish. That method removes
 * the dish from the adapter list and MyConstant.dishList, and a special dish is settled against
 * its matching entry in MyConstant.dishList.
 */
package com.norlarex.mdm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.MyDialog;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.fragment.IDianCai;
import com.norlarex.mdm.util.ViewHolder_U;

import java.util.List;

public class NewShowOrderDishAdapter extends BaseAdapter{
    private List<Dish> mList;
    private Context mCnt;
    private IDianCai idiancai;
    /**
     * When true, subtract never offers deletion and stops at zero instead of one.
     */
    private boolean isOtherDish = false;
    /**
     * When true, a confirmed deletion takes the special-dish path even for a row without its own
     * special record.
     */
    private boolean isSpecialDish = false;
    /**
     * Holds the summary built by the latest special-row bind; as a field it outlives each getView
     * call and is shared by all rows.
     */
    private String specialNameOrNum = "";

    public NewShowOrderDishAdapter(Context cnt, List<Dish> list, IDianCai idiancai)
    {
        mList = list;
        mCnt = cnt;
        this.idiancai = idiancai;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list is ignored and the current data kept; otherwise the reference itself replaces
     * the old one and the list redraws.
     */
    public void setData(List<Dish> dList)
    {
        if (dList != null)
        {
            this.mList = dList;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mCnt).inflate(R.layout.new_show_order_dish_item, parent, false);

        // Child views are looked up on every bind through ViewHolder_U.get using the ids of
        // new_show_order_dish_item.
        TextView mDishNameTv = ViewHolder_U.get(convertView, R.id.show_order_dish_item_name);
        TextView mDishPriceTv = ViewHolder_U.get(convertView, R.id.show_order_dish_item_price);
        TextView dishNumTv = ViewHolder_U.get(convertView, R.id.new_show_order_dish_item_dish_count);
        ImageView dishAdd = ViewHolder_U.get(convertView, R.id.new_show_order_dish_item_add);
        ImageView dishSub = ViewHolder_U.get(convertView, R.id.new_show_order_dish_item_sub);

        final TextView specialDish = ViewHolder_U.get(convertView, R.id.tv_new_show_order_special_dish);
        View line = ViewHolder_U.get(convertView, R.id.line);
        // The divider stays hidden on every row.
        line.setVisibility(View.GONE);
        final Dish dish = mList.get(position);
        mDishNameTv.setText(dish.getName());

        //单位为空时默认显示“份”
        mDishPriceTv.setText("¥" + dish.getSell_price() + "/"
                + (TextUtils.isEmpty(dish.getD_unit()) ? "份" : dish.getD_unit()));
        dishNumTv.setText(dish.getNum() + "");
        // A special record decides the row layout: summary shown and add hidden (INVISIBLE keeps
        // its space), or summary gone and add shown.
        final Dish.SpecialDishDish specialDishDishList = dish.getDish();
        if (specialDishDishList != null) {
            specialDish.setVisibility(View.VISIBLE);
            dishAdd.setVisibility(View.INVISIBLE);
            //特殊菜name
            StringBuffer specialBuffer = new StringBuffer();
            String specialA = "";
            String specialB = "";
            String specialOne = "";
            String specialTow = "免费配菜:";
            String specialThree = "另加配菜:";
            // Each part is grouped by getPretendSortID: 1 or 2 go to specialOne joined by "/", 3
            // to specialA as name x count joined by "、", anything else to specialB. Example: A
            // (sort 1) and B (sort 3, num 2) give "A/免费配菜:Bx2、".
            for (int i = 0; i < specialDishDishList.getSpecialDishBeanList().size(); i++) {
                int pretend = specialDishDishList.getSpecialDishBeanList().get(i).getPretendSortID();
                String specialName = specialDishDishList.getSpecialDishBeanList().get(i).getName();
                int specialNum = specialDishDishList.getSpecialDishBeanList().get(i).getNum();
                if (pretend == 1 || pretend == 2) {
                    specialOne = specialOne + specialName + "/";
                } else if (pretend == 3) {
                    specialA = specialA + specialName + "x" + specialNum + "、";
                } else {
                    specialB = specialB + specialName + "x" + specialNum + "、";
                }
            }
            // An empty group also drops its label, so no heading appears without items.
            if (specialA == null || specialA.equals("")) {
                specialA = "";
                specialTow = "";
            }
            if (specialB == null || specialB.equals("")) {
                specialB = "";
                specialThree = "";
            }
            specialBuffer.append(specialOne + specialTow + specialA + specialThree + specialB);
            specialNameOrNum = specialBuffer.toString();

            // With an empty part list every group is empty and the summary is hidden.
            if (specialNameOrNum == null || specialNameOrNum.equals(""))
            {
                specialDish.setVisibility(View.GONE);
            }
        } else {
            specialDish.setVisibility(View.GONE);
            dishAdd.setVisibility(View.VISIBLE);
        }
        specialDish.setText(specialNameOrNum);
        // Tapping the summary shows its full text in a one-button dialog whose button only
        // dismisses it.
        specialDish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MyDialog myDialog = new MyDialog(mCnt,
                        specialDish.getText().toString(), "知道了", "",
                        new MyDialog.DialogClickListener() {
                            @Override
                            public void onEnsureClick(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelClick(Dialog dialog) {
                            }
                        });
                myDialog.show();

            }
        });

        // Each button gets its own listener carrying the row's position and id; Integer.parseInt
        // throws NumberFormatException for a non-numeric id.
        dishSub.setOnClickListener(new addOrMinusClick(Integer.parseInt(dish.getId()), position));
        dishAdd.setOnClickListener(new addOrMinusClick(Integer.parseInt(dish.getId()), position));
        return convertView;
    }

    /**
     * One listener type serves both buttons and tells them apart by the clicked view's id.
     */
    private class addOrMinusClick implements View.OnClickListener
    {
        private int id;
        private int position;//在列表中的位置
        public addOrMinusClick(int id,int position)
        {
            this.id = id;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            switch (vid)
            {
                // Every entry with the same id is incremented, so duplicate ids all grow together.
                case R.id.new_show_order_dish_item_add:
                    {
                        int size = mList.size();
                        for (int i=0;i<size;i++)
                        {
                            Dish mDataShop = mList.get(i);
                            int tempId = Integer.parseInt(mDataShop.getId());
                            if (tempId == id)
                            {
                                mDataShop.num++;
                            }
                        }
                        if (idiancai!=null)
                        {
                            idiancai.showDianCaiInfo();
                        }
                    }
                    break;
                case R.id.new_show_order_dish_item_sub:
                    {
                        // dishShop and pretend are filled only when the clicked row has a special
                        // record.
                        Dish dishShop = null;
                        int pretend = 0;
                        int size = mList.size();
                        for (int i=0;i<size;i++)
                        {
                            Dish mDataShop = mList.get(i);
                            int tempId = Integer.parseInt(mDataShop.getId());
                            if (tempId == id)
                            {
                                //先判断是不是特殊菜，如果是，那么找到对应的菜
                                Dish.SpecialDishDish specialDishDish = mList.get(position).getDish();
                                if (specialDishDish!=null)
                                {
                                    pretend = specialDishDish.getPretendID();
                                    List<Dish> dishSpecialList = MyConstant.dishList;
                                    for (int j=0;j<dishSpecialList.size();j++)
                                    {
                                        int ids = Integer.parseInt(dishSpecialList.get(j).getId());
                                        if (ids == id)
                                        {
                                            dishShop = dishSpecialList.get(j);
                                        }
                                    }
                                }

                                // Normal mode: count 1 opens the confirmation, and count 3 becomes
                                // 2. Other mode: count never goes below 0.
                                if (!isOtherDish&&mDataShop.num == 1)//如果菜品的数量为1，那么提示是否删除
                                {
                                    isDeleteDish(mDataShop,pretend,dishShop,position);
                                    // Returning skips the callback and the final redraw; the
                                    // dialog's delete action does both itself.
                                    return;
                                }
                                else if (isOtherDish && mDataShop.num == 0)
                                {
                                    return;
                                }
                                else
                                {
                                    mDataShop.num--;
                                }
                            }
                        }
                        if (idiancai!=null)
                            idiancai.showDianCaiInfo();
                    }
                    break;
            }
            // Reached after an add, after a full subtract pass, or for any other view id.
            notifyDataSetChanged();
        }

    }

    public void setIsOtherDish(boolean isotherDish)
    {
        this.isOtherDish = isotherDish;
    }

    public void setIsSpecialDish(boolean isSpecialDish)
    {
        this.isSpecialDish = isSpecialDish;
    }

    /**
     * Cancel only closes the dialog. Delete applies the removal, and only if the dish's count is
     * still nonzero when confirmed.
     */
    private void isDeleteDish(final Dish mDataShop,final int pretend,final Dish dishShop,final int position)
    {
        MyDialog myDialog = new MyDialog(mCnt, "是否删除菜品："+mDataShop.getName(), "删除", "取消", new MyDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onEnsureClick(Dialog dialog) {
                dialog.dismiss();
                Dish.SpecialDishDish specialDishDishList = mDataShop.getDish();
                if (mDataShop.num != 0)
                {
                    // Plain dish: count drops to 0 and the same object is removed from both the
                    // adapter list and MyConstant.dishList.
                    if (!isSpecialDish&&specialDishDishList==null) {
                        mDataShop.num--;
                        mList.remove(mDataShop);
                        MyConstant.dishList.remove(mDataShop);
                    }
                    else {//说明是特殊的菜，要处理两边
                        dishShop.num--;
                        // At zero or below, the first special record is dropped along with the
                        // counterpart in MyConstant.dishList.
                        if (dishShop.num<=0)
                        {
                            dishShop.getSpecialDishDish().remove(0);//数量为0时，移除第一个特殊菜
                            MyConstant.dishList.remove(dishShop);//删除dishList中的特殊菜品
                        }else //移除对应的特殊菜
                        {
                            for (int i = 0; i < dishShop.getSpecialDishDish().size(); i++)
                            {
                                // Records are matched by identity (==) with the clicked row's
                                // record, not by equals.
                                if (dishShop.getSpecialDishDish().get(i) == mList.get(position).getDish())
                                {
                                    dishShop.getSpecialDishDish().remove(dishShop.getSpecialDishDish().get(i));//移除特殊菜
                                }
                            }

                        }
                        // The row's own dish is decremented and then removed by position, not by
                        // object.
                        mList.get(position).num--;//数量减一并从列表中移除
                        mList.remove(position);
                    }
                    // Clearing bAvalid happens only once the count has reached zero.
                    if (mDataShop.num == 0)//当dish的数量为0时 恢复avalid
                        mDataShop.bAvalid = false;
                    if (idiancai != null)
                    {
                        // Both branches make the same callback.
                        if (mList.size() == 0)
                        {
                            idiancai.showDianCaiInfo();
                        }
                        else {
                            idiancai.showDianCaiInfo();
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });
        myDialog.show();
    }
}
