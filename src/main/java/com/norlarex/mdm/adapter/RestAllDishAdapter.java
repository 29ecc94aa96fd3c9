/*
 * Displays the dishes of a menu as a list with sticky type headers, and keeps each row's order
 * quantity in step with the shared static MyConstant.dishList. Each bind copies the dish's count
 * from that list. The plus and minus listeners then change both the row's Dish and the matching
 * entry, adding or removing entries as needed. After a change, the fragment's showDianCaiInfo
 * refreshes the order summary. Dishes flagged with standard, taste, garnish or set options instead
 * open SpecialDishActivity or SpecialDishSubActivity through the fragment with request code 1. An
 * rtype of 0 selects a layout with a dish image and a child-dish panel; any other value uses a
 * layout without them.
 */
package com.norlarex.mdm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fan.framework.base.FFActivity;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFLogUtil;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.SpecialDishActivity;
import com.norlarex.mdm.activity.SpecialDishSubActivity;
import com.norlarex.mdm.agents.SelectDishAnimAgent;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.fragment.RestAllDishFragment;
import com.norlarex.mdm.util.ViewHolder_U;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Header text comes from each dish's typename and header identity from its typeid, so dishes of
 * one type are expected to sit next to each other in dishList.
 */
public class RestAllDishAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private String Tag = "RestAllDishAdapter";

    private Activity cnt;
    private List<Dish> dishList;
    /**
     * Target of the fly-to-cart animation, taken from the fragment's view, so the adapter must be
     * built after the fragment's view exists.
     */
    private View shopcart;
    /**
     * Scratch copies of the last clicked dish's option flags, overwritten on every click rather
     * than kept per row.
     */
    private int has_standard, has_taste, has_free_gar, has_gar, set_num;
    private RestAllDishFragment fragment;
    public final boolean isNeedShowSoldout = true;//是否需要显示沽清

    private Drawable bottomArrow, topArrow; //箭头向下 / 箭头向上
    /**
     * When this is not 0, the holder's overlay, child-toggle, child-panel and image views are
     * never looked up, so every use of them is guarded by rtype == 0.
     */
    private int rtype;


    public RestAllDishAdapter(Activity cnt, List<Dish> dishList, RestAllDishFragment fragment, int rtype) {
        this.cnt = cnt;
        this.dishList = dishList;
        this.shopcart = fragment.getView().findViewById(R.id.new_restdish_bottom_menu_iv);
        this.fragment = fragment;
        bottomArrow = cnt.getResources().getDrawable(R.drawable.bottom_arrow_white);
        topArrow = cnt.getResources().getDrawable(R.drawable.top_arrow_white);
        this.rtype = rtype;
    }

    /**
     * When false, the plus handlers skip the fly-to-cart animation but still change quantities.
     */
    private boolean isShowAnim = true;

    public void setShowAnim(boolean isShowAnim) {
        this.isShowAnim = isShowAnim;
    }

    /**
     * A null argument empties the list the adapter already holds, which is the caller's own list
     * object. Any other list replaces the reference as is, without copying.
     */
    public void setData(List<Dish> dishList) {
        if (dishList == null) {
            this.dishList.clear();
            this.notifyDataSetChanged();
        } else {
            this.dishList = dishList;
            this.notifyDataSetChanged();
        }

    }


    @Override
    public int getCount() {
        return dishList.size();
    }

    @Override
    public Object getItem(int position) {
        return dishList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The string id is parsed as an int, so a non-numeric id throws NumberFormatException here
        // and again in addOrMinusClick.
        return Integer.parseInt(dishList.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            if (rtype == 0) {
                convertView = LayoutInflater.from(cnt).inflate(R.layout.new_all_menu_dish_right_item, null);
            } else {
                convertView = LayoutInflater.from(cnt).inflate(R.layout.new_all_menu_dish_right_kc_item, null);
            }
            holder = new Holder();
            holder.mDishNameTv = ViewHolder_U.get(convertView, R.id.new_all_menu_dish_item_dishName_tv);
            holder.mDishPriceTv = ViewHolder_U.get(convertView, R.id.new_all_menu_dish_item_dishPrice_tv);
            holder.mFirstAdd = ViewHolder_U.get(convertView, R.id.new_caipin_item_shop);
            holder.mChangeNumLl = ViewHolder_U.get(convertView, R.id.new_caipin_item_change_num_ll);
            holder.dishAdd = ViewHolder_U.get(convertView, R.id.new_caipin_item_dish_add);
            holder.dishDel = ViewHolder_U.get(convertView, R.id.new_caipin_item_sub);
            holder.mDishRightItemLl = ViewHolder_U.get(convertView, R.id.dish_right_item_ll);

            holder.dishNumTv = ViewHolder_U.get(convertView, R.id.new_caipin_item_dish_count);
            holder.mSoldout = ViewHolder_U.get(convertView, R.id.new_all_menu_dish_item_soldout_tv);
            holder.mDishcount = ViewHolder_U.get(convertView, R.id.tv_single_dish_dis);

            if (rtype == 0) {
                holder.mOverlayRlyt = ViewHolder_U.get(convertView, R.id.rlly_new_all_menu_dish_item_overlay);
                holder.mShowChildTv = ViewHolder_U.get(convertView, R.id.tv_choose_child_dish);
                holder.mDishChildLlyt = ViewHolder_U.get(convertView, R.id.llyt_dish_child);
                holder.mDishImgIv = ViewHolder_U.get(convertView, R.id.new_all_menu_dish_item_iv);
                // The image height is the screen width divided by 2.2, so a 1080-pixel-wide screen
                // gives a height of 490.
                holder.mDishImgIv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (FFUtils.getDisWidth() / 2.2)));
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The count container is stored in the plus button's tag so that its click handler can
        // show it through v.getTag().
        holder.mFirstAdd.setTag(holder.mChangeNumLl);//设置加号的tag为changenum的view，以给addandmiis设置有数量的其他的view

        final Dish dish = dishList.get(position);
        //默认第一次初始化的时候，菜的num为0,为了记录商品的view(因为菜品分为两层，两层都有可能添加数量)
        boolean isAddFlag = false;

        // The row's Dish takes its count from the matching entry of the shared order list; if
        // several entries match, the last one wins.
        for (Dish data : MyConstant.dishList) {
            if (data.getId().equals(dish.getId())) {
                dish.setNum(data.getNum());
                isAddFlag = true;
            }
        }
        // With no match, the count is reset to 0, so a dish removed from the order elsewhere shows
        // its plus button again.
        if (!isAddFlag) {
            dish.setNum(0);
        }

        // The child panel is rebuilt on every bind, so its counts follow the shared list too.
        if (rtype == 0 && dish.getChild() != null && dish.getChild().size() > 0) {
            addChildDish(dish, holder.mDishChildLlyt);
        }
        //默认隐藏沽清标识，之后判断改变
        holder.mSoldout.setVisibility(View.GONE);
        // A sold-out dish hides all ordering controls and never reaches initItem; getSell_out must
        // not return null.
        if (dish.getSell_out().equals("1")) {   // 已沽清
            holder.mFirstAdd.setVisibility(View.GONE);
            holder.mChangeNumLl.setVisibility(View.GONE);
            if (rtype == 0) {
                holder.mShowChildTv.setVisibility(View.GONE);
                holder.mDishChildLlyt.setVisibility(View.GONE);
            }
            holder.mSoldout.setVisibility(View.VISIBLE);
        } else {                                // 未沽清
            initItem(holder, dish);
        }
        // A final copy lets the click listeners below reach this row's views.
        final Holder itemHolder = holder;

        // The first plus sets the count to 1 and adds the dish to the shared list only if contains
        // finds no equal entry. It then swaps the plus for the count controls and refreshes the
        // summary. If the dish has any option flag, it also opens SpecialDishActivity.
        holder.mFirstAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //加号后的动画操作
                if (isShowAnim)
                    cnt.runOnUiThread(new Runnable() {
                        public void run() {
                            SelectDishAnimAgent.getInstance(cnt).setAnim(v, shopcart, dish.getSell_price());
                        }
                    });

                itemHolder.mDishRightItemLl.setBackgroundResource(R.drawable.widget_boder_shaper_selected);

                dish.setNum(1);
                itemHolder.dishNumTv.setText(dish.num + "");
                if (!MyConstant.dishList.contains(dish)) {
                    MyConstant.dishList.add(dish);
                }
                v.setVisibility(View.GONE);
                //这里是Tag属性
                ((LinearLayout) v.getTag()).setVisibility(View.VISIBLE);
                //显示下面的"已点菜品个数，金额"
                fragment.showDianCaiInfo();

                has_standard = dish.getHas_standard();
                has_taste = dish.getHas_taste();
                has_free_gar = dish.getHas_free_gar();
                has_gar = dish.getHas_gar();
                set_num = dish.getSet_num();

                //是否有特殊菜
                if (has_standard == 1 || has_taste == 1 || has_free_gar == 1 || has_gar == 1 || set_num == 1) {
                    Intent intent = new Intent(cnt, SpecialDishActivity.class);
                    intent.putExtra("did", dish.getId());
                    intent.putExtra("setNum", set_num);
                    intent.putExtra("dName", dish.getName());
                    fragment.startActivityForResult(intent, 1);
                }
            }
        });

        // The same listener class serves both buttons and tells them apart by view id in onClick.
        holder.dishDel.setOnClickListener(new addOrMinusClick(dish, holder.mFirstAdd, holder.mChangeNumLl, holder.dishNumTv));
        holder.dishAdd.setOnClickListener(new addOrMinusClick(dish, holder.mFirstAdd, holder.mChangeNumLl, holder.dishNumTv));

        holder.mDishNameTv.setText(dish.getName());

        // The discount label shows only for values strictly between 0 and 10: 8.5 shows "8.5折",
        // while 0 or 10 hides it.
        if (dish.getF_discount() <= 0.0 || dish.getF_discount() >= 10.0f) {
            holder.mDishcount.setVisibility(View.GONE);
        } else {
            holder.mDishcount.setVisibility(View.VISIBLE);
            holder.mDishcount.setText(dish.getF_discount() + "折");
        }

        // An empty unit falls back to "份", e.g. "¥12.0/份".
        holder.mDishPriceTv.setText("¥" + dish.getSell_price() + "/" + (TextUtils.isEmpty(dish.getD_unit()) ? "份" : dish.getD_unit()));

        if (rtype == 0) {
            FFImageLoader.load_base((FFActivity) cnt, dish.getB_photo(), holder.mDishImgIv, true, -1, -1, R.drawable.no_dish_image_small, false, null);
            // The toggle records its state in dish.isNeedShowChild so that initItem can restore
            // the panel when the row is bound again.
            holder.mShowChildTv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (itemHolder.mDishChildLlyt.getVisibility() == View.VISIBLE) {
                        itemHolder.mDishChildLlyt.setVisibility(View.GONE);
                        dish.isNeedShowChild = false;
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, bottomArrow, null);
                    } else {
                        itemHolder.mDishChildLlyt.setVisibility(View.VISIBLE);
                        dish.isNeedShowChild = true;
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, topArrow, null);
                    }
                }
            });

            // A null listener is set on the overlay on each bind.
            holder.mOverlayRlyt.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Chooses controls from two facts, count and children. Count 0 without children shows the
     * plus. Count 0 with children shows only the child toggle, and the panel follows
     * isNeedShowChild. A positive count without children shows the count controls with the number.
     * A positive count with children shows the toggle and leaves the panel's visibility unchanged.
     */
    private void initItem(Holder holder, Dish dish) {
        if (dish.getNum() == 0) {
            if (dish.getChild() == null || dish.getChild().size() <= 0) {
                holder.mFirstAdd.setVisibility(View.VISIBLE);
                holder.mChangeNumLl.setVisibility(View.GONE);
                if (rtype == 0) {
                    holder.mShowChildTv.setVisibility(View.GONE);
                    holder.mDishChildLlyt.setVisibility(View.GONE);
                }
            } else {
                holder.mFirstAdd.setVisibility(View.GONE);
                holder.mChangeNumLl.setVisibility(View.GONE);
                if (rtype == 0) {
                    holder.mShowChildTv.setVisibility(View.VISIBLE);
                    if (dish.isNeedShowChild) {
                        holder.mDishChildLlyt.setVisibility(View.VISIBLE);
                    } else {
                        holder.mDishChildLlyt.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (dish.getChild() == null || dish.getChild().size() <= 0) {
                holder.mFirstAdd.setVisibility(View.GONE);
                holder.mChangeNumLl.setVisibility(View.VISIBLE);
                holder.dishNumTv.setText(dish.getNum() + "");
                if (rtype == 0) {
                    holder.mShowChildTv.setVisibility(View.GONE);
                    holder.mDishChildLlyt.setVisibility(View.GONE);
                }
            } else {
                holder.mFirstAdd.setVisibility(View.GONE);
                holder.mChangeNumLl.setVisibility(View.GONE);
                if (rtype == 0) {
                    holder.mShowChildTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Inflates one row per child dish, each with its own plus, minus and count controls wired to
     * the same addOrMinusClick logic as parent rows.
     */
    private void addChildDish(Dish dish, LinearLayout llytChild) {
        if (dish != null) {
            llytChild.removeAllViews();//清除本身在布局内的view，避免复用加载多层
            for (final Dish childDish : dish.getChild()) {
                LinearLayout childItem = (LinearLayout) LayoutInflater.from(cnt).inflate(R.layout.item_child_dish, null);

                TextView childDishName = (TextView) childItem.findViewById(R.id.item_child_dish_name);
                TextView childDishPrice = (TextView) childItem.findViewById(R.id.item_child_dish_price);
                final ImageView childDishShop = (ImageView) childItem.findViewById(R.id.item_child_dish_shop);
                ImageView childDishSub = (ImageView) childItem.findViewById(R.id.item_child_dish_sub);
                final TextView childDishCount = (TextView) childItem.findViewById(R.id.item_child_dish_sub_count);
                ImageView childDishAdd = (ImageView) childItem.findViewById(R.id.item_child_dish_sub_add);
                final LinearLayout childDishChangeLL = (LinearLayout) childItem.findViewById(R.id.item_child_dish_change_num_ll);

                childDishName.setText(childDish.getName());
                childDishPrice.setText("￥" + childDish.getSell_price() + "/" + (TextUtils.isEmpty(childDish.getD_unit()) ? "份" : childDish.getD_unit()));

                // Only a matching entry overwrites the child's count; an unmatched child keeps
                // whatever num it already had.
                for (Dish data : MyConstant.dishList) {
                    if (data.getId().equals(childDish.getId())) {
                        childDish.setNum(data.getNum());
                    }
                }
                if (childDish.getNum() == 0) {
                    childDishShop.setVisibility(View.VISIBLE);
                    childDishChangeLL.setVisibility(View.GONE);
                } else {
                    childDishShop.setVisibility(View.GONE);
                    childDishChangeLL.setVisibility(View.VISIBLE);
                    childDishCount.setText(childDish.getNum() + "");
                }

                // Sets the child's count to 1, appends it to the shared list, reveals its count
                // controls and refreshes the summary; unlike the parent plus, it checks no option
                // flags.
                childDishShop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //抛物线动画
                        if (isShowAnim)
                            SelectDishAnimAgent.getInstance(cnt).setAnim(v, shopcart, childDish.getSell_price());
                        childDish.setNum(1);
                        childDishCount.setText(childDish.num + "");
                        MyConstant.dishList.add(childDish);
                        v.setVisibility(View.GONE);
                        childDishChangeLL.setVisibility(View.VISIBLE);
                        //显示下面的"已点菜品个数，金额"
                        fragment.showDianCaiInfo();
                    }
                });
                childDishSub.setOnClickListener(new addOrMinusClick(childDish, childDishShop, childDishChangeLL, childDishCount));
                childDishAdd.setOnClickListener(new addOrMinusClick(childDish, childDishShop, childDishChangeLL, childDishCount));

                llytChild.addView(childItem);
            }
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(cnt).inflate(R.layout.rest_all_dish_item_title, null);
        }

        TextView tv = ViewHolder_U.get(convertView, R.id.type_name_tv);
        tv.setText(dishList.get(position).getTypename());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        FFLogUtil.e(Tag, position + "||" + dishList.get(position).getTypeid());
        return dishList.get(position).getTypeid();
    }


    //-----------------------------------------holder--------------------------------------------------
    class Holder {
        RelativeLayout mOverlayRlyt;//item变暗的蒙版
        View mDishRightItemLl;//点菜以后布局出现蓝色条来进行提醒
        TextView mDishNameTv, mDishPriceTv, mSellNumTv, mZanTv, mdishType, mDishcount;//自带基本信息
        LinearLayout mChangeNumLl, mDishChildLlyt;//商品+-   以及对应view handle
        ImageView dishAdd, dishDel, mDishImgIv, mFirstAdd;//默认自带加号   +   -
        TextView dishNumTv, mShowChildTv, mSoldout;//显示数量，“套餐选择”字样
    }

    //----------------------------------------------------------------------------------------------------
    private class addOrMinusClick implements View.OnClickListener {
        private Dish dish;
        private int id;
        private TextView dishCount;
        private ImageView gouwu;
        private LinearLayout mGouwuNum;

        public addOrMinusClick(Dish dish, ImageView gouwuIv, LinearLayout numLl, TextView dishCount) {
            this.id = Integer.parseInt(dish.getId());
            this.gouwu = gouwuIv;
            this.mGouwuNum = numLl;
            this.dish = dish;
            this.dishCount = dishCount;
        }

        @Override
        public void onClick(View v) {

            // The add ids and the sub ids cover both parent rows and child rows.
            int vid = v.getId();

            switch (vid) {

                case R.id.new_caipin_item_dish_add:
                case R.id.item_child_dish_sub_add:
                    // 加餐操作的动画
                    if (isShowAnim) {
                        SelectDishAnimAgent.getInstance(cnt).setAnim(v, shopcart, dish.getSell_price());
                    }

                    // The count goes up once for each shared-list entry with the same parsed id,
                    // and that entry gets the new count. For example, a count of 2 with one match
                    // becomes 3 and shows "3"; with no match, nothing changes.
                    int cntdishsize = MyConstant.dishList.size();
                    for (int index = 0; index < cntdishsize; index++) {
                        Dish data = MyConstant.dishList.get(index);
                        int tempId = Integer.parseInt(data.getId());
                        if (tempId == Integer.parseInt(dish.getId())) {
                            dish.num++;
                            data.setNum(dish.num);
                            dishCount.setText(String.valueOf(dish.num));
                        }
                    }
                    has_standard = dish.getHas_standard();
                    has_taste = dish.getHas_taste();
                    has_free_gar = dish.getHas_free_gar();
                    has_gar = dish.getHas_gar();
                    set_num = dish.getSet_num();

                    //是否有特殊菜
                    if (has_standard == 1 || has_taste == 1 || has_free_gar == 1 || has_gar == 1 || set_num == 1) {
                        Intent intent = new Intent(cnt, SpecialDishActivity.class);
                        intent.putExtra("did", dish.getId());
                        intent.putExtra("setNum", set_num);
                        intent.putExtra("dName", dish.getName());
                        fragment.startActivityForResult(intent, 1);
                    } else {
                        fragment.showDianCaiInfo();
                    }
                    break;
                case R.id.new_caipin_item_sub:
                case R.id.item_child_dish_sub:
                    // Index of the last matching entry, or -1 if none; used for removal after the
                    // loop.
                    int sub = -1;
                    int dishListSize = MyConstant.dishList.size();
                    for (int index = 0; index < dishListSize; index++) {
                        Dish data = MyConstant.dishList.get(index);
                        int tempId = Integer.parseInt(data.getId());
                        if (tempId == Integer.parseInt(dish.getId())) {
                            sub = index;

                            has_standard = dish.getHas_standard();
                            has_taste = dish.getHas_taste();
                            has_free_gar = dish.getHas_free_gar();
                            has_gar = dish.getHas_gar();
                            set_num = dish.getSet_num();
                            //是否有特殊菜
                            if (has_standard == 1 || has_taste == 1 || has_free_gar == 1 || has_gar == 1 || set_num == 1) {
                                // For dishes with options, a count of 2 or more opens
                                // SpecialDishSubActivity without decrementing here, passing the id
                                // as an int. A count of 0 or 1 decrements directly and drops the
                                // first entry from getSpecialDishDish.
                                if (dish.num >= 0 && MyConstant.dishList.size() > 0) {
                                    if (dish.num >= 2) {
                                        Intent intent = new Intent(cnt, SpecialDishSubActivity.class);
                                        intent.putExtra("did", Integer.parseInt(data.getId()));
                                        intent.putExtra("dName", data.getName());
                                        fragment.startActivityForResult(intent, 1);
                                    } else {
                                        dish.num--;
                                        dish.getSpecialDishDish().remove(0);
                                    }
                                }
                            } else {

                                // Dishes without options simply lose one from their count.
                                dish.num--;
                            }
                            data.setNum(dish.num);
                            // At zero or below, the row returns to its plus button and the dish is
                            // marked with bAvalid false.
                            if (dish.num <= 0) {
                                gouwu.setVisibility(View.VISIBLE);
                                mGouwuNum.setVisibility(View.GONE);
                                dish.bAvalid = false;
                            }
                            dishCount.setText(String.valueOf(dish.num));
                        }
                    }
                    // Once the count reaches zero, the matched entry is removed from the shared
                    // list and reset to 0. For example, a plain dish at 1 drops to 0 and leaves
                    // the order.
                    if (dish.num <= 0) {
                        if (MyConstant.dishList.size() > 0) {
                            if (sub != -1) {
                                Dish data = MyConstant.dishList.remove(sub);
                                data.setNum(0);
                            }
                        }
                    }
                    fragment.showDianCaiInfo();
                    break;
            }
        }

    }
}
