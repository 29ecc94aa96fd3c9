/*
 * Loads the user's order notices (type "2") into a pull-to-refresh list, pages through them by the
 * id of the last loaded item, and lets the user mark notices read or delete them in bulk.
 * getOrderMessage sends nid 0 for the first page, or pNum to get the page after the last loaded
 * id; the first successful response calls register(), which wires two broadcast receivers and the
 * item click handler. Actions that change notices send a "CP" broadcast, and
 * CurrentPositionReceiver answers it by reloading from the first page. nidList holds notice ids as
 * strings; the click handler and both bulk buttons share it, and each read or delete request sends
 * it and clears it afterwards. isVisibility and redDot reach views by fixed positions in the
 * host's view tree, so they depend on the host layout's structure.
 */
package com.norlarex.mdm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fan.framework.http.FFNetWorkCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlarex.BaseFragment;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.NewsDetails;
import com.norlarex.mdm.adapter.MessageAdapter;
import com.norlarex.mdm.bean.BaseMyNews;
import com.norlarex.mdm.bean.MyMessage;
import com.norlarex.mdm.receiver.RefreshBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户消息的-订单消息fragment
 */
public class MyMessageOrderFragment extends BaseFragment implements View.OnClickListener {

    private PullToRefreshListView myMessageOrderList;
    private List<MyMessage.MyMessageOnly> messageList = new ArrayList<MyMessage.MyMessageOnly>();
    private MessageAdapter messageOrderAdapder;
    private TextView delect;
    private TextView select_flag;
    /**
     * Id of the last loaded notice, sent as nid to fetch the next page; 0 asks for the first page.
     */
    private int pNum = 0;
    private RefreshBroadcastReceiver refeshNot;
    private RelativeLayout rl_delete;
    private View line;
    /**
     * Ids, as strings, that the next read or delete request will send; shared by the item click
     * handler and both bulk buttons.
     */
    private List<String> nidList = new ArrayList<String>();
    private CurrentPositionReceiver cpReceiver;
    /**
     * Set by the "CP" receiver so the next request sends nid 0 whatever pNum holds.
     */
    private boolean fromFirstPage = false;
    /**
     * True until the first successful load, so register() runs only once.
     */
    private boolean flag = true;

    @Override
    protected int setContentLayout() {
        return R.layout.my_message_system_fragment;
    }

    @Override
    protected String getLevel() {
        return "my_message";
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        rl_delete = ((RelativeLayout) view.findViewById(R.id.rl_delete));
        line = view.findViewById(R.id.news_line);
        myMessageOrderList = (PullToRefreshListView) view.findViewById(R.id.rtrlv_my_message_sysytem_list);
        select_flag = (TextView) view.findViewById(R.id.tv_select_all);
        delect = (TextView) view.findViewById(R.id.tv_delect);
        select_flag.setOnClickListener(this);
        delect.setOnClickListener(this);
        myMessageOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase refreshView) {
                // Clearing the list and zeroing pNum makes this request a first-page load; the
                // "CP" broadcast also reaches this fragment's own receiver.
                messageList.clear();
                pNum = 0;
                isVisibility();
                getOrderMessage();
                sendBoardCastR();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // pNum is left as it is, so the request continues after the last loaded id.
                isVisibility();
                getOrderMessage();
            }
        });
        myMessageOrderList.setShowIndicator(false);
    }

    @Override
    public void reload(boolean must) {
        // A forced reload always runs, while an unforced one runs only if something is loaded.
        // pNum is not reset here, so the request sends the last loaded id unless fromFirstPage is
        // set.
        if (must || messageList != null && messageList.size() > 0) {
            messageList.clear();
            getOrderMessage();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reload(true);

    }

    private void getOrderMessage() {
        String url = "https://api.app.example/309/index.php/m/noticeList";
        // For example, after a page whose last item has id 57, pNum is 57 and the next request
        // sends nid 57; while fromFirstPage is true it sends 0.
        final int nid = fromFirstPage == true ? 0 : pNum;
        FFNetWorkCallBack<MyMessage> callBack = new FFNetWorkCallBack<MyMessage>() {

            @Override
            public boolean onSuccess(MyMessage result) {
                myMessageOrderList.onRefreshComplete();
                if (nid == 0) {// 第一页换掉列表，后面的页接在后面
                    messageList.clear();
                }
                // New items are appended to the list the adapter already holds.
                messageList.addAll(result.getData().getList());
                // Every load resets flag to 0 on all items, including those loaded earlier, so any
                // selection state on them is dropped.
                for (int i = 0; i < messageList.size(); i++) {
                    messageList.get(i).setFlag(0);
                }
                if (messageList != null && messageList.size() > 0) {
                    isDataSucc = true;
                    // The paging cursor becomes the id of the last item, e.g. a list ending with
                    // id 40 sets pNum to 40.
                    pNum = messageList.get(messageList.size() - 1).getId();
                    if (messageOrderAdapder == null) {
                        messageOrderAdapder = new MessageAdapter(getActivity(), messageList);
                        myMessageOrderList.setAdapter(messageOrderAdapder);
                    } else {
                        messageOrderAdapder.setData(messageList);
                    }
                } else {
                    // With an empty result a fresh adapter over the empty list is set, so the list
                    // view shows no rows.
                    messageList.clear();
                    messageOrderAdapder = new MessageAdapter(getActivity(), messageList);
                    myMessageOrderList.setAdapter(messageOrderAdapder);
                }
                if (messageList.size() == 0) {
                    isDataSucc = true;
                }
                // An order count of zero or less hides the red dot on the order tab.
                if (result.getData().getOrdercount() <= 0) {
                    redDot();
                }
                if (flag == true) {
                    register();
                    flag = false;
                }
                // This is reset only on success, so after a failed reload the next request still
                // asks for the first page.
                fromFirstPage = false;
                return false;
            }

            @Override
            public boolean onFail(MyMessage result) {
                myMessageOrderList.onRefreshComplete();
                return false;
            }
        };
        // Request parameters follow the callback as alternating key/value pairs.
        post(url, "正在获取订单消息...", MyMessage.class, callBack,
                "otoken", CurrentUserManager.getOtoken(), "type", "2", "nid", nid);
    }

    public void register() {
        // The "refresh1" receiver is given the delete bar, the divider line, the adapter and the
        // shared list.
        refeshNot = new RefreshBroadcastReceiver(rl_delete, line, messageOrderAdapder, messageList);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh1");
        getActivity().registerReceiver(refeshNot, filter);
        cpReceiver = new CurrentPositionReceiver();
        IntentFilter filters = new IntentFilter();
        filters.addAction("CP");
        getActivity().registerReceiver(cpReceiver, filters);
        myMessageOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions count the list's header row at 0, so position 1 maps to list index 0.
                final String nid = String.valueOf(messageList.get(position - 1).getId());

                // Items whose flag is not 1 open the detail screen and are marked read on the
                // server; items with flag 1 toggle their selection instead.
                if (messageList.get(position - 1).getFlag() != 1) {
                    int noticeid = messageList.get(position - 1).getId();
                    Intent intent = new Intent();
                    intent.putExtra("id", noticeid + "");
                    intent.setClass(getActivity(), NewsDetails.class);
                    startActivity(intent);
                    // The id goes into nidList so the request sends it; on success every id in
                    // nidList is marked read locally, then the list is cleared.
                    nidList.add(noticeid + "");
                    String url = "https://api.app.example/309/index.php/m/readNotice";
                    FFNetWorkCallBack callBack = new FFNetWorkCallBack<BaseMyNews>() {

                        @Override
                        public boolean onSuccess(BaseMyNews result) {
                            for (int i = 0; i < nidList.size(); i++) {
                                for (int j = 0; j < messageList.size(); j++) {
                                    if (Integer.parseInt(nidList.get(i)) == messageList.get(j).getId()) {
                                        messageList.get(j).setIs_read(1);
                                    }
                                }
                            }
                            messageOrderAdapder.setData(messageList);
                            sendBoardCastR();
                            nidList.clear();
                            return false;
                        }

                        @Override
                        public boolean onFail(BaseMyNews result) {
                            return false;
                        }

                    };
                    post(url, "正在更新数据...", BaseMyNews.class, callBack, "otoken",
                            CurrentUserManager.getOtoken(), "nid", getJosnStr(nidList));
                } else {
                    // Checking adds the id; unchecking removes every matching copy from nidList.
                    if (messageList.get(position - 1).getIsChecked() == false) {
                        messageList.get(position - 1).setIsChecked(true);
                        nidList.add(nid);
                    } else {
                        messageList.get(position - 1).setIsChecked(false);
                        for (int i = 0; i < nidList.size(); i++) {
                            if (nid.equals(nidList.get(i))) {
                                nidList.remove(nidList.get(i));
                            }
                        }
                    }
                    messageOrderAdapder.notifyDataSetChanged();
                }

            }
        });
    }

    // Leaves edit mode: hides the delete bar and resets the title bar of the host layout
    private void isVisibility() {
        rl_delete.setVisibility(View.GONE);
        // Four parents up is the host's root LinearLayout; fixed child indices then locate the
        // back icon, the select-all text and the edit text, so any change to the host layout
        // breaks these casts.
        LinearLayout linearLayout = (LinearLayout) myMessageOrderList.getParent().getParent().getParent().getParent();
        RelativeLayout rlUpp = (RelativeLayout) linearLayout.getChildAt(0);
        LinearLayout ll = (LinearLayout) rlUpp.getChildAt(0);
        ImageView imgBack = (ImageView) ll.getChildAt(0);
        TextView tvCheckAll = (TextView) ll.getChildAt(1);
        TextView tvEdit = (TextView) rlUpp.getChildAt(2);
        imgBack.setVisibility(View.VISIBLE);
        tvCheckAll.setVisibility(View.GONE);
        tvEdit.setText("编辑");
    }

    @Override
    public void clearAdapter() {
        super.clearAdapter();
        messageList.clear();
        if (messageOrderAdapder != null) {
            isDataSucc = false;
            messageOrderAdapder.setData(messageList);
        }
    }

    /**
     * Builds the nid parameter, e.g. ids "12" and "15" give
     * {"notice":[{"nid":"12"},{"nid":"15"}]}; an empty list gives an empty notice array.
     */
    public String getJosnStr(List<String> list) {
        JSONArray itemarray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = new JSONObject();
            item.put("nid", list.get(i));
            itemarray.add(item);
        }
        JSONObject object = new JSONObject();
        object.put("notice", itemarray);
        return object.toString();

    }

    // Hides the red dot on the order tab of the host layout
    private void redDot() {
        // Walks the same host root as isVisibility, then fixed child indices down to the order
        // tab's dot image.
        LinearLayout linearLayout = (LinearLayout) myMessageOrderList.getParent().getParent().getParent().getParent();
        RelativeLayout redDot = (RelativeLayout) linearLayout.getChildAt(1);
        LinearLayout redDots = (LinearLayout) redDot.getChildAt(1);
        RelativeLayout redDotOnly = (RelativeLayout) redDots.getChildAt(1);
        ImageView imageview = (ImageView) redDotOnly.getChildAt(1);
        imageview.setVisibility(View.GONE);
    }

    class CurrentPositionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 本列表下拉/上拉的请求还没回来时不重置重载(下拉时自己发的广播也会收到)，免得两个请求相争
            if (intent.getAction().equals("CP") && !myMessageOrderList.isRefreshing()) {
                Log.e("MessageOrder", "22222222222222222222222222222222");
                messageList.clear();
                fromFirstPage = true;
                getOrderMessage();
            }
        }
    }

    /**
     * Any receiver registered for "CP" gets this broadcast, including this fragment's own
     * CurrentPositionReceiver.
     */
    private void sendBoardCastR() {
        Intent intent = new Intent();
        intent.setAction("CP");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        String url = "";
        switch (v.getId()) {
            case R.id.tv_select_all:
                // This button marks items read; it collects only items that have flag 1 and are
                // checked.
                nidList.clear();
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getFlag() == 1 && messageList.get(i).getIsChecked() == true) {
                        nidList.add(messageList.get(i).getId() + "");
                    }
                }
                // With nothing selected, a toast asks the user to select first and no request is
                // sent.
                if (nidList.size() == 0) {
                    Toast.makeText(getActivity(), "请选择后,再操作", Toast.LENGTH_SHORT).show();
                } else {
                    url = "https://api.app.example/309/index.php/m/readNotice";
                    FFNetWorkCallBack readCallBack = new FFNetWorkCallBack<BaseMyNews>() {
                        @Override
                        public boolean onSuccess(BaseMyNews result) {
                            for (int i = 0; i < nidList.size(); i++) {
                                for (int j = 0; j < messageList.size(); j++) {
                                    if (Integer.parseInt(nidList.get(i)) == messageList.get(j).getId()) {
                                        messageList.get(j).setIs_read(1);
                                    }
                                }
                            }
                            // Clearing every flag takes all items out of selection mode.
                            for (int i = 0; i < messageList.size(); i++) {
                                messageList.get(i).setFlag(0);
                            }
                            // Counts read items; the dot is hidden only when every loaded item is
                            // read, e.g. 3 of 3. With an empty list the count 0 also equals the
                            // size, so the dot is hidden too.
                            int readNumber = 0;
                            for (int i = 0; i < messageList.size(); i++) {
                                if (messageList.get(i).getIs_read() == 1) {
                                    readNumber++;
                                }
                            }
                            if (readNumber == messageList.size()) {
                                redDot();
                            }
                            nidList.clear();
                            isVisibility();
                            messageOrderAdapder.setData(messageList);
                            // The "CP" broadcast makes the receiver reload the first page from the
                            // server.
                            sendBoardCastR();
                            return false;
                        }

                        @Override
                        public boolean onFail(BaseMyNews result) {
                            // On failure the selection ids are dropped, but items keep their flags
                            // and checks.
                            nidList.clear();
                            return false;
                        }

                    };
                    post(url, "正在更新数据...", BaseMyNews.class, readCallBack, "otoken",
                            CurrentUserManager.getOtoken(), "nid", getJosnStr(nidList));
                }
                break;
            case R.id.tv_delect:
                // Collects the checked items the same way as the read button, then asks the server
                // to delete them.
                nidList.clear();
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getFlag() == 1 && messageList.get(i).getIsChecked() == true) {
                        nidList.add(messageList.get(i).getId() + "");
                    }
                }
                if (nidList.size() == 0) {
                    Toast.makeText(getActivity(), "请选择后,再操作", Toast.LENGTH_SHORT).show();
                } else {
                    url = "https://api.app.example/309/index.php/m/delNotices";
                    FFNetWorkCallBack callBack = new FFNetWorkCallBack<BaseMyNews>() {
                        @Override
                        public boolean onSuccess(BaseMyNews result) {
                            // Removes from the local list each item whose id was sent, then clears
                            // flags and leaves edit mode.
                            for (int i = 0; i < nidList.size(); i++) {
                                for (int j = 0; j < messageList.size(); j++) {
                                    if (Integer.parseInt(nidList.get(i)) == messageList.get(j).getId()) {
                                        messageList.remove(j);
                                    }
                                }
                            }
                            for (int i = 0; i < messageList.size(); i++) {
                                messageList.get(i).setFlag(0);
                            }
                            messageOrderAdapder.setData(messageList);
                            nidList.clear();
                            isVisibility();
                            // Announces the change so the list reloads from the first page.
                            sendBoardCastR();
                            return false;
                        }

                        @Override
                        public boolean onFail(BaseMyNews result) {
                            nidList.clear();
                            return false;
                        }

                    };
                    post(url, "正在更新数据...", BaseMyNews.class, callBack, "otoken",
                            CurrentUserManager.getOtoken(), "nid", getJosnStr(nidList));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receivers are only registered after the first successful load
        if (cpReceiver != null) {
            // Both receivers are unregistered from the activity that registered them.
            getActivity().unregisterReceiver(cpReceiver);
        }
        if (refeshNot != null) {
            getActivity().unregisterReceiver(refeshNot);
        }
    }


}
