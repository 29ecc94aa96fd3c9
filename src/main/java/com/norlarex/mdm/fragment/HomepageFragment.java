/*
 * Builds the home screen: an ad slideshow with a caption and two buttons that open the in-store
 * ordering screen and the fast-food booking list. The ad list is fetched when the activity is
 * created. A connectivity receiver, registered in onCreateView and unregistered in onDestroy,
 * fetches again on a connection change once a first attempt has finished but left no ads. Tapping
 * a slide opens either a web page or an in-app detail screen, depending on the item's type, using
 * the list from the last successful fetch. Page start and end are reported to the analytics agent
 * in onResume and onPause.
 */
package com.norlarex.mdm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fan.framework.base.FFApplication;
import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.BookRestActivity;
import com.norlarex.mdm.activity.NewRestDishDetailFragmentActivity;
import com.norlarex.mdm.activity.RestaurantInOreder;
import com.norlarex.mdm.activity.WebViewActivity;
import com.norlarex.mdm.bean.HomePageImageRes;
import com.norlarex.mdm.widget.SlideShowView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 首页
 */
public class HomepageFragment extends Fragment implements View.OnClickListener {
    /**
     * Used as the page name in the analytics page start and end calls.
     */
    private String TAG = "首页";

    private SlideShowView ssv;// 轮播
    private TextView ssvDescribe;// 轮播文字描述
    /**
     * Ad items from the last successful fetch; null until then, and the slide click handler
     * ignores taps while it is null.
     */
    public List<HomePageImageRes.ImageScrollData> data;// 轮播
    public int position;
    /**
     * Becomes true when the first fetch completes, whether it succeeded or failed, so the
     * connectivity receiver retries only after that.
     */
    private boolean isDataSuccess = false;
    TextView tv_eat_homepage;
    TextView tv_shopfor_homepage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_homepage, container, false);
        findView(v);
        registerReceiver();
        return v;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Retries the ad fetch only when an earlier attempt has completed and left no ads; for
            // example, a failed first fetch followed by a reconnect sends a new request, while a
            // filled list sends none.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (isDataSuccess) {
                    if (data == null || data.size() == 0) {
                        getImageScrollData();
                    }
                }
            }
        }
    };

    private void registerReceiver() {
        getActivity().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void findView(View v) {
        ssvDescribe = (TextView) v.findViewById(R.id.tv_ssv_describe);
        ssv = (SlideShowView) v.findViewById(R.id.slideshowView);
        // The slideshow height is the display width divided by 1.4; for example, a width of 1080
        // gives 771 after the int cast.
        ssv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (FFUtils.getDisWidth() / 1.4)));
        ssv.setonItemImageClickListener(new SlideShowView.OnItemImageClickListener() {
            @Override
            public void onItemClick(int position) {
                if (data != null) {
                    // Type web opens the desc string as a URL, type app passes desc to the detail
                    // screen, and any other type is ignored.
                    if (data.get(position).getType().equals("web")) {
                        // The {otoken} placeholder is replaced by the current otoken, or by an
                        // empty string when the user has none; for example, a desc ending in
                        // token={otoken} becomes token= for a user without one.
                        if (data.get(position).getDesc().contains("{otoken}")) {
                            if (FFUtils.isStringEmpty(CurrentUserManager.getOtoken())) {
                                startActivity(new Intent(getActivity(), WebViewActivity.class)
                                        .putExtra("url",
                                                data.get(position).getDesc().replace("{otoken}", "")));
                            } else {
                                startActivity(new Intent(getActivity(), WebViewActivity.class)
                                        .putExtra("url",
                                                data.get(position).getDesc().replace("{otoken}", CurrentUserManager.getOtoken())));
                            }

                        } else {
                            startActivity(new Intent(getActivity(), WebViewActivity.class)
                                    .putExtra("url",
                                            data.get(position).getDesc()));
                        }
                    } else if (data.get(position).getType().equals("app")) {
                        NewRestDishDetailFragmentActivity.skipTo(getActivity(), data.get(position).getDesc(),
                                0,
                                null,
                                "饭友",
                                false, null, Integer.MIN_VALUE, null, null,
                                false, null, null);
                    }
                }
            }
        });

        tv_shopfor_homepage = (TextView) v.findViewById(R.id.tv_shopfor_homepage);

        tv_eat_homepage = (TextView) v.findViewById(R.id.tv_eat_homepage);

        tv_shopfor_homepage.setOnClickListener(this);
        tv_eat_homepage.setOnClickListener(this);

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getImageScrollData();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreateView registered.
        getActivity().unregisterReceiver(receiver);
    }

    // 获取首页轮播广告
    private void getImageScrollData() {
        FFApplication.post("https://api.orders.example/309/index.php/ntoken/ad",
                HomePageImageRes.class, new FFNetWorkCallBack<HomePageImageRes>() {
                    @Override
                    public boolean onSuccess(HomePageImageRes response) {
                        isDataSuccess = true;
                        // Stores the ad list even when it is empty, which lets the receiver retry
                        // later; the slideshow is updated only when the list has items.
                        data = response.getData().getAd();
                        if (data != null && data.size() > 0) {
                            ssv.setImageUris(data, getActivity());
                        }

                        // The caption is shown only for a non-null, non-empty homepage text and is
                        // hidden otherwise.
                        if (response.getData().getHomepage_text() != null && !"".equals(response.getData().getHomepage_text())) {
                            ssvDescribe.setVisibility(View.VISIBLE);
                            ssvDescribe.setText(response.getData().getHomepage_text());
                        } else {
                            ssvDescribe.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onFail(HomePageImageRes response) {
                        // Failure also counts as completion, which enables the connectivity retry
                        // while data stays null.
                        isDataSuccess = true;
                        return false;
                    }
                }, "ntoken", CurrentUserManager.getNtoken());
    }

    /**
     * Both buttons route here by view id; each case opens its screen and then logs an analytics
     * event.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shopfor_homepage:
                startActivity(new Intent(getActivity(), RestaurantInOreder.class).putExtra("fromActivity", "HomePageFragment"));
                MobclickAgent.onEvent(getActivity(), "首页--店内点菜");
                break;
            case R.id.tv_eat_homepage:
                BookRestActivity.skipTO(getActivity(), BookRestFragment.LISTTYPE_FASTfOOD, 2);
                MobclickAgent.onEvent(getActivity(), "首页--到点就吃");

                break;
        }
    }

}
