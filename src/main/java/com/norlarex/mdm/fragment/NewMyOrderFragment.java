/*
 * Hosts a two-tab order screen: a ViewPager shows child fragments built once per instance, while
 * two title labels and a sliding cursor image mark the selected tab. onCreateView wires the views,
 * places the cursor, registers a broadcast receiver and then builds the pager. Selecting a page
 * animates the cursor and recolours the titles, but data loading and visibility callbacks wait
 * until scrolling settles. Broadcasts and one-shot flags on the host activity drive reloads, page
 * switches and, on logout, clearing of every child's adapter.
 */
package com.norlarex.mdm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fan.framework.utils.FFUtils;
import com.norlarex.BaseFragment;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.NewMainActivity;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.MyQueueResult;

import java.util.ArrayList;
import java.util.List;

public class NewMyOrderFragment extends BaseFragment {
    private TextView mOrderDetail;
    private TextView order_quick_title;
    private ImageView cursor;
    protected String lastId;
    /**
     * 动画图片偏移量
     */
    private float offset;
    /**
     * Set in onPageSelected and consumed when the pager goes idle, so the load and visibility
     * callbacks run once per settled page change rather than during a swipe.
     */
    private boolean isNewPage;
    private int mCurrentPage;
    /**
     * Page left by the last selection; it is told it became hidden once scrolling stops.
     */
    private int mPreviousPage;
    private ViewPager mPager;
    private int ivCursorWidth;
    private int tabWidth;
    protected ArrayList<MyQueueResult.MyQueue> mQueueList = new ArrayList<MyQueueResult.MyQueue>();
    private MyPagerAdapter mAdapter;
    /**
     * Built once and shared with the adapter; every index used by the receiver, onResume and the
     * page listener refers to this list.
     */
    private List<BaseFragment> mFragments;
    /**
     * Tab index the cursor was last animated to, used as the start point of the next cursor
     * animation; it starts at 0, matching the initial cursor position.
     */
    public int currIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        if (!(inflater.getContext() instanceof NewMainActivity)) {
            view.findViewById(R.id.titleBar).setVisibility(View.GONE);
        }
        cursor = (ImageView) view.findViewById(R.id.cursor);
        mOrderDetail = (TextView) view.findViewById(R.id.order_detail_title_1);
        order_quick_title = (TextView) view.findViewById(R.id.order_quick_title);
        mPager = (ViewPager) view.findViewById(R.id.vPager);


        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        // Cursor width is a fixed density-converted value, centred inside a tab that is half the
        // screen width.
        ivCursorWidth = FFUtils.getPx(100);
        //标签宽度
        tabWidth = screenW / 2;
        // Integer division happens before the float assignment; for example a 1080 px screen and a
        // 200 px cursor give tabWidth 540 and offset (540 - 200) / 2 = 170.
        offset = (tabWidth - ivCursorWidth) / 2;
        //设置动画的开始位置
        Animation animation = new TranslateAnimation(0, offset, 0, 0);
        // A view animation does not move the view itself, so fill-after is what keeps the cursor
        // drawn at the offset.
        animation.setFillAfter(true);
        cursor.startAnimation(animation);

        // Set before initFragmentData so the starting page selection there also goes through the
        // listener and moves the cursor.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        mOrderDetail.setOnClickListener(new MyOnClickListener(0));
        order_quick_title.setOnClickListener(new MyOnClickListener(1));
        registerReceiver();
        initFragmentData();
        return view;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ON_PUSH_CAME");
        intentFilter.addAction("refresh_order_list");
        intentFilter.addAction("refresh_queue_list");
        intentFilter.addAction("login_out");
        // The receiver is registered on the host activity here, with each new view, and unregistered
        // in onDestroyView, so the two calls must stay paired.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ON_PUSH_CAME")) {
                // A missing "state" extra reads as 0, which matches no case and does nothing.
                int push_what = intent.getIntExtra("state", 0);
                switch (push_what) {
                    case 6:
                    case 8:
                        // Push states 6 and 8 refresh only the first page; states 30 to 36 refresh
                        // the third page.
                        mFragments.get(0).reload(true);
                        break;
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        // only reload the third page when it exists
                        if (mFragments.size() > 2) {
                            mFragments.get(2).reload(true);
                        }
                        break;
                    default:
                        break;
                }
            } else if (intent.getAction().equals("refresh_order_list")) {
                //刷新订单列表
                for (int i = 0; i < mFragments.size(); i++) {
                    mFragments.get(i).reload(true);
                }
            } else if (intent.getAction().equals("login_out")) {
                //登出
                for (int i = 0; i < mFragments.size(); i++) {
                    mFragments.get(i).clearAdapter();
                }
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards this fragment's visibility to the current child only; mCurrentPage starts at 0
        // until a page is selected.
        if (mFragments != null && mFragments.get(mCurrentPage) != null) {
            mFragments.get(mCurrentPage).onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerReceiver in onCreateView; a view created twice without this would
        // register the receiver twice.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity's flags act as one-shot requests: each is cleared before switching
        // pages so a later resume does not repeat the switch.
        if (CurrentUserManager.getOtoken() != null && getActivity() instanceof NewMainActivity) {
            if (((NewMainActivity) getActivity()).isNeedChange2Order) {
                ((NewMainActivity) getActivity()).isNeedChange2Order = false;
                mPager.setCurrentItem(0);
                mFragments.get(0).reload(false);
            }
            if (((NewMainActivity) getActivity()).isNeedChange2Order2KC) {
                ((NewMainActivity) getActivity()).isNeedChange2Order2KC = false;
                mPager.setCurrentItem(1);
                mFragments.get(1).reload(false);
            }
            if (((NewMainActivity) getActivity()).isNeedChange2Order2Queue) {
                ((NewMainActivity) getActivity()).isNeedChange2Order2Queue = false;
                mPager.setCurrentItem(2);
                if (mFragments.size() > 2) {
                    mFragments.get(2).reload(false);
                }
            }
        }
    }

    @Override
    protected int setContentLayout() {
        // Returns 0 because the layout is inflated directly in onCreateView.
        return 0;
    }

    @Override
    protected String getLevel() {
        return "order_level1";
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            isNewPage = true;
            mPreviousPage = mCurrentPage;
            mCurrentPage = position;
            // Moves from the old tab's cursor position to the new one; with tabWidth 540 and
            // offset 170, going from tab 0 to tab 1 slides from 170 to 710.
            Animation animation = new TranslateAnimation(tabWidth * currIndex + offset, tabWidth * position + offset, 0, 0);
            currIndex = position;
            if (position == 0) {
                mOrderDetail.setTextColor(getResources().getColor(R.color.cheng));
                order_quick_title.setTextColor(getResources().getColor(R.color.text_color_black));
            } else if (position == 1) {
                order_quick_title.setTextColor(getResources().getColor(R.color.cheng));
                mOrderDetail.setTextColor(getResources().getColor(R.color.text_color_black));
            } else {
                mOrderDetail.setTextColor(getResources().getColor(R.color.text_color_black));
                order_quick_title.setTextColor(getResources().getColor(R.color.text_color_black));
            }
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (isNewPage) {
                        isNewPage = false;
                        // Loads the settled page if needed, then hides the previous page before
                        // showing the current one.
                        loadData(mCurrentPage);
                        mFragments.get(mPreviousPage).onHiddenChanged(true);
                        mFragments.get(mCurrentPage).onHiddenChanged(false);
                    }
                    break;
            }
        }
    }

    private void loadData(int currentPage) {
        // getItem returns the shared list element rather than creating a fragment, so the check
        // sees the same instance the pager shows.
        BaseFragment fragment = (BaseFragment) mAdapter.getItem(currentPage);
        // Reloads only when the page has not yet loaded successfully, so revisiting a loaded tab
        // does not refetch.
        if (!fragment.isDataSucc()) {
            fragment.reload(true);
        }
    }

    private void initFragmentData() {
        // The fragment list is built only once per instance of this fragment; each new view's pager
        // gets an adapter.
        if (mFragments == null) {
            mFragments = getFragments();
        }
        if (mPager.getAdapter() == null) {
            mAdapter = new MyPagerAdapter(getChildFragmentManager(), mFragments);
            // Keeps every page's fragment alive so switching tabs does not destroy and rebuild
            // their views.
            mPager.setOffscreenPageLimit(mFragments.size());
            mPager.setAdapter(mAdapter);
            // Starts on the second page, which triggers onPageSelected and slides the cursor from
            // tab 0 to tab 1.
            mPager.setCurrentItem(1);
        }
    }

    private List<BaseFragment> getFragments() {
        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
        fragments.add(new DianCaiOrderFragment());
        fragments.add(new QuickEatOrderFragment());
        return fragments;
    }

    /**
     * Serves the shared fragment list by position; its count follows the list size.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments=fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
