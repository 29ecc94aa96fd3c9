/*
 * Shows the user's orders in a pull-to-refresh list that is paged by creation time. Each request
 * to the order-list endpoint sends the creation time of the last loaded item, and each response is
 * appended to mList, which the adapter copies on every setData. Pull-down, the reload view and
 * reload() clear mList and reset createtime to 0 before fetching, while pull-up fetches the next
 * page from the stored createtime. A tap opens an order's details and a long-press deletes it
 * after confirmation. A broadcast receiver, registered in findViews and unregistered in
 * onDestroyView, marks the order whose review button was last tapped as commented.
 */
package com.norlarex.mdm.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fan.framework.base.FFActivity;
import com.fan.framework.base.FFApplication;
import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.imageloader.FFImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlarex.BaseFragment;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyDialog;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.OrderActivityReview;
import com.norlarex.mdm.activity.TheShopOrderInfoActivity;
import com.norlarex.mdm.bean.BaseResult;
import com.norlarex.mdm.bean.OrderListRes;
import com.norlarex.mdm.bean.OrderListRes.OrderListItem;
import com.norlarex.mdm.util.Date_U;
import com.norlarex.mdm.util.ViewHolder_U;

import java.util.ArrayList;
import java.util.List;

public class DianCaiOrderFragment extends BaseFragment {

    /**
     * Orders gathered across pages. It is cleared before a fresh load and copied into the adapter,
     * so changes here reach the list only after mAdapter.setData.
     */
    private List<OrderListItem> mList = new ArrayList<OrderListItem>();
    private MyOrderAdapter mAdapter;
    private PullToRefreshListView mOrderLv;
    /**
     * Creation time of the last item in mList, sent as the paging cursor; 0 asks for the first
     * page.
     */
    private long createtime = 0;
    /**
     * Set when a request is sent and cleared in both the success and the failure callback.
     */
    private boolean isRefreshing = false;
    private RelativeLayout reload;
    /**
     * Adapter position of the order whose review button was last tapped; while it is -1 the review
     * broadcast changes nothing.
     */
    private int reviewPosition =-1;
    @Override
    protected int setContentLayout() {
        return R.layout.fragment_new_order;
    }

    @Override
    protected String getLevel() {
        return "order_child_1";
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        mOrderLv = (PullToRefreshListView) rootView.findViewById(R.id.my_order_lv);
        reload = (RelativeLayout) rootView.findViewById(R.id.reload);
        // The reload view is shown when a load leaves no orders; tapping it restarts from the
        // first page with a progress tip.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.clear();
                createtime = 0;
                getMyOrderData(true, "正在获取订单...", 0);
            }
        });
        mOrderLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing mList before the request makes the response replace the list rather
                // than extend it.
                mList.clear();
                createtime = 0;
                getMyOrderData(true, null, createtime);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps mList and sends the stored cursor, so the next page is appended
                // after the current last item.
                getMyOrderData(true, null, createtime);
            }
        });

        mOrderLv.setShowIndicator(false);
        mOrderLv.setOnItemClickListener(new OnItemClickListener() {

            // The adapter's getItemId returns the order id, which is cast to int for the oid
            // extra.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳到订单详情
                startActivity(new Intent(getActivity(), TheShopOrderInfoActivity.class)
                        .putExtra("oid", (int) parent.getAdapter().getItemId(position))
                        .putExtra("isFromOrderList", true));


            }
        });
        // Returning true consumes the long-press, so the tap handler does not also open the order.
        mOrderLv.getRefreshableView().setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteOrder((OrderListItem) parent.getAdapter().getItem(position));
                return true;
            }
        });


        // Registration here is paired with the unregister call in onDestroyView.
        initBroadcastreceiver();
        // On a recreated view, an adapter left from an earlier load still holds its copy of the
        // orders, so reattaching it shows them without a new request.
        if (mAdapter != null) {
            mOrderLv.setAdapter(mAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void reload(boolean toast) {
        // With toast false the list is refetched only if it already holds orders; with toast true
        // it always reloads from the first page.
        if (toast || (mList != null && mList.size() > 0)) {
            mList.clear();
            createtime = 0;
            getMyOrderData(true, "正在获取订单...", 0);
        }
    }

    private void deleteOrder(final OrderListItem order) {
        // States 2 through 4 are refused before any dialog opens; for example, state 3 shows the
        // toast and returns, while states of 1 or below and of 5 or above go on to the dialog.
        if (order.getState() > 1 && order.getState() < 5) {
            FFApplication.showToast("正在吃的订单不能删除！~", null);
            return;
        }
        MyDialog dialog = new MyDialog(getActivity(), "确定删除订单？", "确定", "取消", new MyDialog.DialogClickListener() {
            @Override
            public void onEnsureClick(Dialog dialog) {
                // 判断是 删除商城 还是 餐厅订单
                String url = "";
                // A state above 0 selects the placed-order delete endpoint, and 0 or below selects
                // the cart endpoint; both get the same otoken and oid parameters.
                if (order.getState() > 0) { // 已经下单
                    url = "https://api.orders.example/309/index.php/otoken/delorder/";
                } else { // 还在购物车
                    url = "https://api.orders.example/309/index.php/otoken/delordercart";
                }

                post(url, "正在删除订单...", BaseResult.class, new FFNetWorkCallBack<BaseResult>() {
                    @Override
                    public boolean onSuccess(BaseResult response) {
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();

                        // The item is removed from mList by object equality, and the adapter then
                        // recopies mList.
                        mList.remove(order);
                        mAdapter.setData(mList);
                        return false;
                    }

                    @Override
                    public boolean onFail(BaseResult response) {
                        // Returns true only when the response is null, after showing the network
                        // toast; a non-null failure response returns false.
                        boolean noCache = false;
                        if (response == null) {
                            FFApplication.showToast("亲，由于您的网络状况不佳，删除订单失败！", null);
                            noCache = true;
                        }
                        return noCache;
                    }
                }, "otoken", CurrentUserManager.getOtoken(),
                        "oid", order.getId());
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                // nothing to do
            }
        });
        dialog.show();
    }

    @Override
    public void activityCreated(Bundle bundle) {
        super.activityCreated(bundle);
        // The first load after the activity is created always fetches with the progress tip.
        reload(true);
    }

    /**
     * The createtime parameter shadows the field; the field is updated in onSuccess, and only when
     * mList is non-empty.
     */
    private void getMyOrderData(final boolean isNeedShowToast, String tip, long createtime) {
        isRefreshing = true;

        post("https://api.orders.example/309/index.php/otoken/orderlist", tip, OrderListRes.class, new FFNetWorkCallBack<OrderListRes>() {
            @Override
            public boolean onSuccess(OrderListRes response) {
                isRefreshing = false;
                mOrderLv.onRefreshComplete();
                if (response != null) {
                    // Oclist items are appended before list items, so within one page the oclist
                    // entries come first.
                    if (response.getData().getOclist() != null && response.getData().getOclist().size() != 0) {
                        mList.addAll(response.getData().getOclist());
                    }

                    if (response.getData().getList() != null && response.getData().getList().size() != 0) {
                        mList.addAll(response.getData().getList());
                    }

                    if (mList == null || mList.size() == 0) {
                        // The toast appears only for callers that pass true and only when no
                        // orders are held at all.
                        if (isNeedShowToast) {
                            FFApplication.showToast("亲，木有订单了哦~", null);
                        }
                    } else {
                        isDataSucc = true;
                        // 以最后一条的创建时间作为下一页的起点
                        DianCaiOrderFragment.this.createtime = mList.get(mList.size() - 1).getCreatetime();
                        // The adapter is created on the first non-empty response and reused
                        // afterwards; setData is needed because the adapter keeps its own copy.
                        if (mAdapter == null) {
                            mAdapter = new MyOrderAdapter(mList);
                            mOrderLv.setAdapter(mAdapter);
                        } else {
                            mAdapter.setData(mList);
                        }
                    }

                    // An empty mList pushes the empty list to any existing adapter and shows the
                    // reload view. A pull-up that returns nothing leaves earlier pages in mList,
                    // so neither the toast nor the reload view appears.
                    if (mList.size() == 0) {
                        isDataSucc = false;
                        if (mAdapter != null) {
                            mAdapter.setData(mList);
                        }
                        reload.setVisibility(View.VISIBLE);
                    } else {
                        reload.setVisibility(View.GONE);
                    }
                }
                return false;
            }

            @Override
            public boolean onFail(OrderListRes response) {
                // Failure only ends the refresh state; mList, the cursor and the reload view keep
                // their values.
                isRefreshing = false;
                mOrderLv.onRefreshComplete();
                return false;
            }
        }, "otoken", CurrentUserManager.getOtoken(),
                "createtime", createtime);
    }

    /**
     * 清空adapter
     */
    @Override
    public void clearAdapter() {
        super.clearAdapter();
        mList.clear();
        // isDataSucc is reset only when an adapter exists.
        if (mAdapter != null) {
            isDataSucc = false;
            mAdapter.setData(mList);
        }
    }

    /**
     * On the review action, sets is_comment to 1 on the mList item at reviewPosition and pushes
     * the list to the adapter, which hides that row's review button on the next bind.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.review".equals(action)) {
                if(reviewPosition!=-1){
                    mList.get(reviewPosition).setIs_comment(1);
                    mAdapter.setData(mList);
                }
            }
        }
    };

    private void initBroadcastreceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.review");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Keeps its own copy of the orders rather than a reference to mList, so edits to mList show
     * only after setData.
     */
    public class MyOrderAdapter extends BaseAdapter {

        private List<OrderListItem> data = new ArrayList<OrderListItem>();

        public MyOrderAdapter(List<OrderListItem> data) {
            this.data.addAll(data);
        }

        public void setData(List<OrderListItem> data) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The order id serves as the row id, which the tap handler passes on as oid.
            return data.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given; child views are then looked
            // up by id.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_myrestaurant, null);
            }
            TextView mOrderNum = ViewHolder_U.get(convertView, R.id.tv_order_num);
            TextView mDate = ViewHolder_U.get(convertView, R.id.tv_date);
            TextView mOrderType = ViewHolder_U.get(convertView, R.id.new_all_menu_dish_item_right_type_iv);
            ImageView mRestImg = ViewHolder_U.get(convertView, R.id.tv_rest_img);
            TextView mRestName = ViewHolder_U.get(convertView, R.id.tv_rest_name);
            TextView mOrderinfo = ViewHolder_U.get(convertView, R.id.tv_orderinfo);
            Button mGoToReview= ViewHolder_U.get(convertView, R.id.btn_order_item_go_review);

            OrderListItem orderListItem = data.get(position);
            mOrderNum.setText("订单编号:" + orderListItem.getId());

            FFImageLoader.load_base((FFActivity) getActivity(), orderListItem.getS_photo(),
                    mRestImg, true, -1, -1, R.drawable.ic_launcher, false, null);
            mRestName.setText(orderListItem.getName()); // 餐厅名
            mOrderinfo.setText(getResources().getString(R.string.new_order_list_item_info, orderListItem.getD_num(), orderListItem.getReal_price()));
            // Branches are tested in order, so state 2 or -1 shows the shop badge even when
            // payanother_state is 4. Payanother_state 4 or state 6 marks a row invalid only for
            // states other than 2, -1 and 5, and any unmatched state falls back to the shop badge.
            if (orderListItem.getState() == 2 || orderListItem.getState() == -1) {
                mOrderType.setBackgroundResource(R.drawable.order_shop);
            } else if (orderListItem.getState() == 5) { // 完成
                mOrderType.setBackgroundResource(R.drawable.order_complete);
            } else if (orderListItem.getPayanother_state() == 4 || orderListItem.getState() == 6) { // 无效
                mOrderType.setBackgroundResource(R.drawable.invalid_order);
            } else if (orderListItem.getState() == 0) { // 排队订单
                mOrderType.setBackgroundResource(R.drawable.order_item_queue);
            } else {
                mOrderType.setBackgroundResource(R.drawable.order_shop);
            }

            // 创建时间以秒为单位，补 "000" 转成毫秒
            mDate.setText(Date_U.getDateTimeByMillisecond(orderListItem.getCreatetime() + "000",
                    "MM-dd HH:mm"));
            //如果该订单未评价则显示去评价按钮
            if(data.get(position).getState()==5&&data.get(position).getIs_comment()==0){
                mGoToReview.setVisibility(View.VISIBLE);
            }else {
                mGoToReview.setVisibility(View.GONE);
            }
            // A new listener is set on every bind so that the captured position matches the row
            // now shown; reviewPosition records it for the broadcast receiver.
            mGoToReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reviewPosition=position;
                    Intent intent = new Intent(getActivity(), OrderActivityReview.class);
                    intent.putExtra("isItem",true);
                    // Here oid is sent as a string, while the details screen receives it as an
                    // int.
                    intent.putExtra("oid",String.valueOf(data.get(position).getId()));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
