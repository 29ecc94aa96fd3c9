/*
 * Shows the user's saved restaurants in a list and lets them open or delete each one. onCreateView
 * first fills the adapter from a cached JSON string held by CurrentUserManager, so rows appear at
 * once. Every onResume then fetches the list from the server, writes the reply back to that cache
 * and replaces the adapter's rows. A tap opens the restaurant's detail screen, and a confirmed
 * long press deletes the favourite on the server and then drops the row. The adapter, hasData and
 * bList are shared between these paths, and the adapter's notifyDataSetChanged switches between
 * the list and the empty view.
 */
package com.norlarex.mdm.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fan.framework.base.FFActivity;
import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseFragmentActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyDialog;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.NewRestDishDetailFragmentActivity;
import com.norlarex.mdm.bean.BaseResult;
import com.norlarex.mdm.bean.MyCollection;
import com.norlarex.mdm.bean.MyCollection.Shop;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionFragment extends Fragment {
    private View noDataView;
    private ListView listView;
    /**
     * One flag per adapter row recording whether that row's recommendation text is expanded;
     * addData appends to it and the toggle listener in getView sets entries by position.
     */
    private List<Boolean> bList = new ArrayList<Boolean>();
    /**
     * True once a cached list string existed or a server fetch succeeded; onResume passes it to
     * getData to choose the loading text.
     */
    private boolean hasData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_book_rest, null);
        noDataView = view.findViewById(R.id.tv_noData);
        listView = (ListView) view.findViewById(R.id.listView);
        // Starts with the empty view showing; the adapter's notifyDataSetChanged switches to the
        // list once it holds at least one item.
        switchView(true);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line)));
        listView.setDividerHeight(1);
        // A transparent cache hint and selector keep rows from drawing a coloured highlight when
        // scrolled or pressed.
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));
        adapter = new ListviewAdapter(inflater);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the Shop id and name come from the row; the other arguments to skipTo are
                // constants.
                Shop restInfo = adapter.getData().get(position);
                NewRestDishDetailFragmentActivity.skipTo(getActivity(), String.valueOf(restInfo.getId()), 0, null, restInfo.getName(), false, null, Integer.MIN_VALUE, null, null, false, null, null);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // position is final so the confirm button can still delete that row after the
                // dialog has been shown.
                new MyDialog(getActivity(), "确定删除此条收藏？", "删除", "取消", new MyDialog.DialogClickListener() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onEnsureClick(Dialog dialog) {
                        dialog.dismiss();
                        deleteCollect(position);
                    }
                }).show();
                // Returning true consumes the long press so the normal item click does not also
                // fire.
                return true;
            }
        });
        // The cache is a JSON array string, so the list can show before the network refresh in
        // onResume finishes; setData treats a null list as empty.
        String dingZuoList = CurrentUserManager.getMyCollection(getActivity());
        hasData = dingZuoList != null;
        adapter.setData(JSON.parseArray(dingZuoList, Shop.class));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen re-fetches the list.
        getData(hasData);
    }

    /**
     * Sends the row's rid with the user's otoken, and the row is removed locally only in
     * onSuccess, so a failed request leaves the list as it was. The rid is read when the request
     * is built, and removeItem uses the same position when the reply arrives.
     */
    private void deleteCollect(final int position) {
        ((BaseFragmentActivity) getActivity()).post("https://api.app.example/309/index.php/otoken/delrfav/", "正在删除", BaseResult.class, new FFNetWorkCallBack<BaseResult>() {

            @Override
            public boolean onSuccess(BaseResult response) {
                adapter.removeItem(position);
                return false;
            }

            @Override
            public boolean onFail(BaseResult response) {
                return false;
            }
        }, "otoken", CurrentUserManager.getOtoken(),
                "rid", adapter.getData().get(position).getId());

    }

    /**
     * Requests favourites of type all; on success the list is stored through CurrentUserManager
     * and shown, and hasData becomes true. The loading text is null when showDialog is true, so
     * with a cached list null is passed, and on a first load without a cache the text is passed.
     */
    private void getData(boolean showDialog) {
        String type = "all";
        ((BaseFragmentActivity) getActivity()).post("https://api.app.example/309/index.php/otoken/getrfav/", showDialog ? null : "正在获取我的收藏列表", MyCollection.class, new FFNetWorkCallBack<MyCollection>() {

            @Override
            public boolean onSuccess(MyCollection response) {
                CurrentUserManager.setMyCollection(response.getData());
                adapter.setData(response.getData());
                hasData = true;
                return false;
            }

            @Override
            public boolean onFail(MyCollection response) {
                return false;
            }
        }, new Object[]{"otoken", CurrentUserManager.getOtoken(), "type", type});
    }

    /**
     * 设置看不见和看得见分别对应的控件
     */
    private void switchView(boolean b) {
        // true shows the empty placeholder and hides the list; false does the reverse.
        if (b) {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private ListviewAdapter adapter;

    /**
     * Holds the Shop list shown by listView; every change to it ends in notifyDataSetChanged,
     * whose override also flips between the list and the empty view.
     */
    class ListviewAdapter extends BaseAdapter implements OnClickListener {
        private LayoutInflater inflater;
        private List<Shop> data = new ArrayList<MyCollection.Shop>();

        public void removeItem(int position) {
            data.remove(position);
            this.notifyDataSetChanged();
        }

        /**
         * After addAll it appends one false to bList for every entry now in data, not only for the
         * new ones. bList is never cleared, so it always has at least as many entries as data and
         * bList.set(position, ...) stays in range; e.g. setData with 3 shops after a clear adds 3
         * flags.
         */
        public void addData(List<Shop> list) {
            if (list != null) {
                data.addAll(list);
                for (int i = 0; i < data.size(); i++) {
                    bList.add(false);
                }
            }
        }

        /**
         * Replaces rather than appends: data is cleared first, and a null list leaves it empty.
         * Both branches end in notifyDataSetChanged, so the empty view is updated either way.
         */
        public void setData(List<Shop> data) {
            if (data == null) {
                this.data.clear();
                this.notifyDataSetChanged();
            } else {
                this.data.clear();
                addData(data);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Runs after every change, so an empty list, e.g. after the last row is removed,
            // brings back the no-data view.
            switchView(getCount() == 0);
        }

        public List<Shop> getData() {
            return data;
        }

        public ListviewAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {

            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Screen width less getPx(174f), used to cap the width of the name text.
         */
        private final int textWidth = FFUtils.getDisWidth() - FFUtils.getPx(174f);

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Child views are looked up once per inflated row and kept in a ViewHolder tag;
            // recycled rows reuse them.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_book_rest_item, parent, false);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.caitingming_textviewID);
                holder.tv_category = (TextView) convertView.findViewById(R.id.caiximing_textViewID);
                holder.tv_per = (TextView) convertView.findViewById(R.id.jiageming_textview_id);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.imageView = (ImageView) convertView.findViewById(R.id.activity_rest_item_imageViewID);
                holder.tv_show_and_hide = (TextView) convertView.findViewById(R.id.tv_show_and_hide);
                holder.rl_time_slot_dis_logo = (RelativeLayout) convertView.findViewById(R.id.rl_time_slot_dis_logo);
                holder.rl_tiem_slot_dis_num = (TextView) convertView.findViewById(R.id.rl_tiem_slot_dis_num);
                holder.tv_area = (TextView) convertView.findViewById(R.id.tv_location);
                holder.rb = (RatingBar) convertView.findViewById(R.id.rb_book_rest);
                holder.rl_time_slot_dis_logo = (RelativeLayout) convertView.findViewById(R.id.rl_time_slot_dis_logo);
                holder.iv_up_down = (ImageView) convertView.findViewById(R.id.iv_up_down);
                // Each newly inflated row starts collapsed, with the arrow disabled, the
                // recommendation container shown and the discount badge hidden until binding
                // decides.
                holder.iv_up_down.setEnabled(false);
                ((View) holder.tv_show_and_hide.getParent()).setVisibility(View.VISIBLE);
                holder.rl_time_slot_dis_logo.setVisibility(View.GONE);
                holder.tv_name.setMaxWidth(textWidth);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Shop shop = data.get(position);
            String imageUrl = shop.getS_photo();
            // now_discount is parsed as a number; below 10 the badge shows it followed by 折, e.g.
            // "8.5" gives 8.5折, while "10" hides the badge. A null or non-numeric value makes
            // Float.parseFloat throw.
            if (holder.rl_time_slot_dis_logo != null && Float.parseFloat(shop.getNow_discount()) < 10) {
                holder.rl_time_slot_dis_logo.setVisibility(View.VISIBLE);
                holder.rl_tiem_slot_dis_num.setText(shop.getNow_discount() + "折");
            } else if (holder.rl_time_slot_dis_logo != null) {
                holder.rl_time_slot_dis_logo.setVisibility(View.GONE);
            }
            // Both branches set visibility explicitly because a recycled row may still carry
            // another shop's state.
            if (TextUtils.isEmpty(shop.getRecommend())) {
                holder.iv_up_down.setVisibility(View.GONE);
                holder.tv_show_and_hide.setVisibility(View.GONE);
            } else {
                holder.tv_show_and_hide.setText(shop.getRecommend());
                holder.iv_up_down.setVisibility(View.VISIBLE);
                holder.tv_show_and_hide.setVisibility(View.VISIBLE);
            }
            holder.tv_category.setText(shop.getName());
            holder.tv_name.setText(shop.getName());
            holder.tv_per.setText("￥" + shop.getAverage_price() + "/人");
            holder.tv_area.setText(shop.getArea());
            // An empty score is replaced by "0" before parsing, so the rating bar shows no stars
            // instead of throwing.
            holder.rb.setRating(Float.parseFloat(FFUtils.isStringEmpty(shop.getScore()) ? "0" : shop.getScore()));
            holder.tv_distance.setText(shop.getLength());
            holder.tv_show_and_hide.setText(shop.getRecommend());

            // The shop photo is loaded at 400 by 400 with a loading placeholder.
            FFImageLoader.load_base((FFActivity) getActivity(), imageUrl, holder.imageView, true, 400, 400, R.drawable.loading_bg1, false, null);

            // Toggles the recommendation text between one line and fully expanded
            holder.tv_show_and_hide.setOnClickListener(new OnClickListener() {
                // flag is true while the text is single-line; a new listener is made each time the
                // row is bound, so it restarts at true then.
                Boolean flag = true;

                @Override
                public void onClick(View v) {
                    // Expanding removes the ellipsis, allows multiple lines and enables the arrow;
                    // collapsing restores one line ending in an ellipsis. bList records the new
                    // state for this position.
                    if (flag) {
                        flag = false;
                        holder.tv_show_and_hide.setEllipsize(null);
                        holder.tv_show_and_hide.setSingleLine(flag);
                        holder.iv_up_down.setEnabled(true);
                        bList.set(position, true);
                    } else {
                        flag = true;
                        holder.tv_show_and_hide.setEllipsize(TruncateAt.END);
                        holder.tv_show_and_hide.setSingleLine(flag);
                        holder.iv_up_down.setEnabled(false);
                        bList.set(position, false);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches one row's child views so getView avoids repeated findViewById calls.
         */
        class ViewHolder {
            private TextView tv_name;
            private TextView tv_category;
            private TextView tv_per;
            private TextView tv_area;
            public TextView rl_tiem_slot_dis_num;
            private TextView tv_distance;
            private ImageView imageView;
            private TextView tv_show_and_hide;
            private ImageView iv_up_down;
            private RelativeLayout rl_time_slot_dis_logo;
            private RatingBar rb;
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_go:
                    Object tag = v.getTag();
                    if (tag != null) {
                        NewRestDishDetailFragmentActivity.skipTo(getActivity(), data.get((Integer) tag).getId() + "", 0, null, data.get((Integer) tag).getName(), false, null, Integer.MIN_VALUE, null, null, false, null, null);
                    }
                    break;
            }
        }
    }

}
