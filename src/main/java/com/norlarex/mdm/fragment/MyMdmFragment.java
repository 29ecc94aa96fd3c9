/*
 * Shows the signed-in user's profile summary (avatar, nickname, phone, balance, count of unrated
 * orders and a message dot) and routes each entry button to its own screen. onCreateView finds the
 * views and registers this fragment as the click listener for each button. Each onResume then
 * fetches the profile with the user's otoken and fills the views from the reply. The loading flag
 * stops a second fetch from starting while one is running, and data keeps the last reply so the
 * avatar click can pass it on.
 */
package com.norlarex.mdm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fan.framework.base.FFActivity;
import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.imageloader.FFImageLoader;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.BaseFragmentActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyApplication;
import com.norlarex.mdm.MyMoneyActivity;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.IamRestActivity;
import com.norlarex.mdm.activity.MyCollectionActivity;
import com.norlarex.mdm.activity.MyMessageMainActivity;
import com.norlarex.mdm.activity.MyOrderListActivity;
import com.norlarex.mdm.activity.MyPageActivity;
import com.norlarex.mdm.activity.SettingActivity;
import com.norlarex.mdm.activity.WaitForCommentOrderActivity;
import com.norlarex.mdm.activity.WalletActivity;
import com.norlarex.mdm.bean.BaseResult;

public class MyMdmFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tv_setting;
    private TextView tv_iamrest, tv_invite, tv_coupon, tv_point, tv_money, tv_phone, tv_nick;
    private ImageView iv_avatar, iv_msg;
    private TextView tv_collection, tv_order, tv_waitcommentorder;
    /**
     * Last profile received; null until the first successful fetch, and both the avatar click and
     * the loading text check for that.
     */
    protected UserInfoData data;
    private ImageView iv_msg_dot;
    private boolean loading;//是否正在加载

    @Override
    public void onResume() {
        super.onResume();
        // A fetch already in flight blocks another one; both callbacks clear the flag, so a failed
        // request does not block later resumes.
        if (loading) {
            return;
        }
        // Without an otoken no request is sent and the views keep whatever they already show.
        if (CurrentUserManager.getOtoken() == null) {
            return;
        }
        // The loading text is passed only when a profile has been loaded before; on the first
        // fetch null is passed.
        loading = true;
        ((BaseFragmentActivity) getActivity()).post("https://api.app.example/309/index.php/m/mCenter", data == null ? null : "正在获取个人信息", UserInfoResult.class, new FFNetWorkCallBack<UserInfoResult>() {

            @Override
            public boolean onSuccess(UserInfoResult response) {
                loading = false;
                // The reply's data replaces the stored profile, and the view updates below read
                // from it.
                data = response.getData();
                FFImageLoader.load_base((FFActivity) getActivity(), data.getPhoto(), iv_avatar, true, -1, -1, R.drawable.morentouxiang, true, null);
                tv_nick.setText(data.getUsername());
                tv_money.setText("余额(" + data.getMoney() + ")");
                tv_phone.setText(data.getMobile());
                // The count arrives as a string; exactly "0" hides the badge, and any other value,
                // e.g. "3", shows it with that text.
                tv_point.setVisibility("0".equals(response.getData().getNo_evaluate_order_num()) ? View.GONE : View.VISIBLE);
                tv_point.setText(response.getData().getNo_evaluate_order_num());
                // A notice value of "0" hides the unread-message dot; any other value shows it.
                iv_msg_dot.setVisibility("0".equals(response.getData().getNotice()) ? View.GONE : View.VISIBLE);
                return false;
            }

            @Override
            public boolean onFail(UserInfoResult response) {
                loading = false;
                return false;
            }
        }, "otoken", CurrentUserManager.getOtoken());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_msg:
                startActivity(new Intent(getActivity(), MyMessageMainActivity.class));
                break;
            case R.id.iv_avator:
                Intent intent = new Intent(getActivity(), MyPageActivity.class);
                // 个人信息还没取到时传空名字，个人信息页自己去取
                intent.putExtra("name", data == null ? "" : data.getUsername());
                intent.putExtra("phone", data == null ? null : data.getMobile());
                intent.putExtra("url", data == null ? null : data.getPhoto());
                // Started for a result with request code 1.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_coupon:
                // Opens the wallet with an ismy extra whose value is empty.
                startActivity(new Intent(getActivity(), WalletActivity.class).putExtra("ismy", ""));
                break;
            case R.id.tv_money:
                BaseActivity.skipTo(getActivity(), MyMoneyActivity.class, null);
                break;
            case R.id.tv_collection:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.tv_order:
                startActivity(new Intent(getActivity(), MyOrderListActivity.class));
                break;
            case R.id.tv_waitcommentorder:
                startActivity(new Intent(getActivity(), WaitForCommentOrderActivity.class));
                break;
            case R.id.tv_invite:
                MyApplication.showToast("即将发布，敬请期待！", null);
                break;
            case R.id.tv_iamrest:
                startActivity(new Intent(getActivity(), IamRestActivity.class));
                break;
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated against container without attaching it. findView must run before setListener,
        // because setListener uses the fields that findView fills.
        view = inflater.inflate(
                R.layout.fragment_userinfo, container, false);
        findView();
        setListener();
        afterCreate();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void afterCreate() {

    }

    /**
     * tv_phone, tv_nick, tv_point and iv_msg_dot get no listener, so only these ten views reach
     * onClick.
     */
    private void setListener() {
        iv_msg.setOnClickListener(this);
        tv_coupon.setOnClickListener(this);
        tv_money.setOnClickListener(this);
        tv_collection.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        tv_waitcommentorder.setOnClickListener(this);
        tv_invite.setOnClickListener(this);
        tv_iamrest.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
    }

    private void findView() {
        tv_setting = (TextView) view.findViewById(R.id.tv_setting);
        tv_iamrest = (TextView) view.findViewById(R.id.tv_iamrest);
        tv_invite = (TextView) view.findViewById(R.id.tv_invite);
        tv_point = (TextView) view.findViewById(R.id.tv_point);
        tv_waitcommentorder = (TextView) view.findViewById(R.id.tv_waitcommentorder);
        tv_order = (TextView) view.findViewById(R.id.tv_order);
        tv_collection = (TextView) view.findViewById(R.id.tv_collection);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_nick = (TextView) view.findViewById(R.id.tv_nick);
        iv_avatar = (ImageView) view.findViewById(R.id.iv_avator);
        iv_msg = (ImageView) view.findViewById(R.id.iv_msg);
        iv_msg_dot = (ImageView) view.findViewById(R.id.iv_msg_dot);
    }

    /**
     * Profile fields as received from the server, all kept as strings; onResume compares notice
     * and no_evaluate_order_num with "0".
     */
    public static class UserInfoData {

        private String photo;

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        private String notice;

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNo_evaluate_order_num() {
            return no_evaluate_order_num;
        }

        public void setNo_evaluate_order_num(String no_evaluate_order_num) {
            this.no_evaluate_order_num = no_evaluate_order_num;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        private String username;

        private String mobile;

        private String no_evaluate_order_num;

        private String money;
    }

    /**
     * Reply wrapper whose data field carries the profile, on top of the fields it inherits from
     * BaseResult.
     */
    public static class UserInfoResult extends BaseResult {
        private UserInfoData data;

        public UserInfoData getData() {
            return data;
        }

        public void setData(UserInfoData data) {
            this.data = data;
        }
    }

}
