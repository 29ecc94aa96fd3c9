/*
 * Four-tab message screen, built as a fragment: a ViewPager holds the tab pages, and a cursor
 * image slides under the tab labels. Tab labels switch pages, the edit label toggles edit mode and
 * the select-all label marks every item. Edit state lives in currentPosition, the page in edit
 * mode or -1. Pages are told of changes by broadcasts with the action "refresh" plus the page
 * index, carrying "b" (edit on or off), "currentIndex" and "isChecked". A "CP" broadcast clears
 * the edit state. Once a swipe settles, the new page is reloaded if needed and the old and new
 * pages are told their hidden state.
 */
package com.norlarex.mdm.activity;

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
import com.norlarex.mdm.R;
import com.norlarex.mdm.fragment.MyMessageAllFragment;
import com.norlarex.mdm.fragment.MyMessageOrderFragment;
import com.norlarex.mdm.fragment.MyMessageSogoFragment;
import com.norlarex.mdm.fragment.MyMessageSystemFragment;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseFragment {

    private ViewPager mPager;// 页卡内容
    private List<BaseFragment> mFragments;// Tab页面列表
    private ImageView cursor;// 动画图片
    private TextView allText;// 全部tab
    private TextView orderText;// 订单tab
    private TextView sogoText;//sogo
    private TextView systemText;
    private TextView editText;//编辑
    private TextView check_all;
    private ImageView back_backIcon;
    private CurrentPositionReceiver cpReceiver;

    public int currIndex;// 当前页卡编号
    private int ivCursorWidth;// 动画图片宽度
    private int tabWidth;// 页卡宽度
    private float offset;// 偏移量

    private boolean isNewPage;
    private int mPreviousPage;
    private int mCurrentPage;
    private MyPagerAdapter mAdapter;
    /**
     * -1 means no page is in edit mode. It is set by the edit label and reset by the "CP"
     * broadcast and by the cancel path.
     */
    private int currentPosition = -1;//处于编辑状态的页面position

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_my_message, container, false);

        mPager = (ViewPager) v.findViewById(R.id.vp_my_message_pager);
        cursor = (ImageView) v.findViewById(R.id.iv_my_message_tab_mark);

        allText = (TextView) v.findViewById(R.id.tv_my_message_all_text_tab);
        orderText = (TextView) v.findViewById(R.id.tv_my_message_order_text_tab);
        sogoText = (TextView) v.findViewById(R.id.tv_my_message_sogo_text_tab);
        systemText = (TextView) v.findViewById(R.id.tv_my_message_system_text_tab);
        editText = (TextView) v.findViewById(R.id.tv_message_title_compile);
        back_backIcon = (ImageView) v.findViewById(R.id.actionBar_back_backIcon);
        check_all = (TextView) v.findViewById(R.id.tv_check_all);
        //给viewpager设置监听，用于左右滑动
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        allText.setOnClickListener(new MyOnClickListener(0));
        orderText.setOnClickListener(new MyOnClickListener(1));
        sogoText.setOnClickListener(new MyOnClickListener(2));
        systemText.setOnClickListener(new MyOnClickListener(3));
        editText.setOnClickListener(new MyOnClickListener(4));
        check_all.setOnClickListener(new MyOnClickListener(5));
        initView();
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // mCurrentPage starts at 0, so before any swipe the first page receives the change.
        if (mFragments != null && mFragments.get(mCurrentPage) != null) {
            mFragments.get(mCurrentPage).onHiddenChanged(hidden);
        }
    }

    /**
     * 初始化头标
     */
    public void initView() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        ivCursorWidth = FFUtils.getPx(20.0F);
        tabWidth = screenW / 4;
        // The division is done on ints before the result is stored in the float, so an odd
        // difference is truncated. Example: a 1080-pixel screen gives tabWidth 270; with a
        // 60-pixel cursor the offset is (270 - 60) / 2 = 105, which centres the cursor under a
        // tab.
        offset = (tabWidth - ivCursorWidth) / 2;//计算偏移量
        // 将游标移动到第一个页卡下方
        Animation animation = new TranslateAnimation(0, offset, 0, 0);
        animation.setFillAfter(true);
        cursor.startAnimation(animation);

        initFragmentData();
    }


    /**
     * 当前页数据未加载成功时，重新加载
     *
     * @param currentPage
     */
    private void loadData(int currentPage) {
        // getItem returns the element of the same list as mFragments, so this checks the live page
        // instance.
        BaseFragment fragment = (BaseFragment) mAdapter.getItem(currentPage);
        if (!fragment.isDataSucc()) {
            fragment.reload(true);
        }
    }

    private void initFragmentData() {

        if (mFragments == null) {
            // Only runs while mFragments is null, so the pages and the "CP" receiver are created
            // once per instance.
            mFragments = getFragments();
        }

        if (mAdapter == null) {
            mAdapter = new MyPagerAdapter(getChildFragmentManager(), mFragments);
            // The limit equals the page count, so all four pages stay alive and swiping never
            // recreates them.
            mPager.setOffscreenPageLimit(mFragments.size());
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(0);
        }

    }


    /**
     * 返回各个页面的Fragment，并注册当前位置的广播
     *
     * @return
     */
    private List<BaseFragment> getFragments() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(new MyMessageAllFragment());
        fragmentList.add(new MyMessageOrderFragment());
        fragmentList.add(new MyMessageSogoFragment());
        fragmentList.add(new MyMessageSystemFragment());
        cpReceiver = new CurrentPositionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CP");
        // Unregistered in onDestroy.
        getActivity().registerReceiver(cpReceiver, filter);
        return fragmentList;
    }

    //BaseFragment的抽象方法，返回该fragment的布局id
    @Override
    protected int setContentLayout() {
        // The layout is inflated directly in onCreateView instead.
        return 0;
    }

    //BaseFragment的抽象方法，返回该页面的级别标识
    @Override
    protected String getLevel() {
        return "my_message";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(cpReceiver);
    }

    /**
     * viewpager的适配器，用于FragmentPagerAdapter和Fragment进行页面切换的管理。
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();//每个Fragment对象（代表每个页面）

        public MyPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            // Replaces the empty default list, so the adapter and mFragments share one list.
            this.fragments = fragments;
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

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:// viewpager页面停留后
                    // isNewPage is set in onPageSelected. Waiting for the idle state means the
                    // reload and the hidden-state calls happen once, after the swipe settles.
                    if (isNewPage) {
                        isNewPage = false;
                        loadData(mCurrentPage);
                        mFragments.get(mPreviousPage).onHiddenChanged(true);//通知之前的页面已隐藏
                        mFragments.get(mCurrentPage).onHiddenChanged(false);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            isNewPage = true;
            mPreviousPage = mCurrentPage;
            mCurrentPage = position;

            //动画效果
            Animation animation = new TranslateAnimation(tabWidth * currIndex + offset, tabWidth * position + offset, 0, 0);
            currIndex = position;
            // The cancel and select-all controls show only when the newly shown page is the one in
            // edit mode.
            if(currentPosition==position){
                back_backIcon.setVisibility(View.GONE);
                check_all.setVisibility(View.VISIBLE);
                editText.setText("取消");
            }else{
                back_backIcon.setVisibility(View.VISIBLE);
                check_all.setVisibility(View.GONE);
                editText.setText("编辑");
            }

            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);

        }


    }

    //当前位置的广播接收者
    class CurrentPositionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CP")) {
                // Any "CP" broadcast means no page is in edit mode, so the next edit click starts
                // from the entry path.
                currentPosition = -1;
            }
        }
    }


    /**
     * 设置title的点击事件
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;
        /**
         * Each listener keeps its own mode and saved page; only the instance with index 4 reads or
         * changes them.
         */
        private int savedPosition;
        boolean normalMode = true;
        boolean checked = true;


        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            // If a different page is already in edit mode, the cancel path is forced and that page
            // is remembered, so its edit mode can be turned off. If no page is editing, entry mode
            // is chosen. Either way the current page becomes currentPosition.
            if (index == 4) {
                if(currentPosition!=-1){
                    if(currentPosition!=mPager.getCurrentItem()){
                        normalMode = false;
                        savedPosition = currentPosition;
                    }
                } else {
                    normalMode = true;//没有页面在编辑时(如标记已读、删除之后)，点击进入编辑
                }
                currentPosition = mPager.getCurrentItem();
                switch (v.getId()) {
                    // Index 4 is attached only to editText, whose id is this one.
                    case R.id.tv_message_title_compile: // 编辑
                        if (normalMode) {
                            normalMode = false;
                            savedPosition = mPager.getCurrentItem();
                            Intent intent = new Intent();
                            intent.putExtra("b", true);
                            intent.putExtra("currentIndex", mPager.getCurrentItem());
                            intent.setAction("refresh" + mPager.getCurrentItem());
                            getActivity().sendBroadcast(intent);
                            back_backIcon.setVisibility(View.GONE);
                            check_all.setVisibility(View.VISIBLE);
                            editText.setText("取消");

                        } else {
                            normalMode = true;
                            Intent intent = new Intent();
                            intent.putExtra("b", false);

                            //编辑中的页面是当前页时取消编辑；否则取消原页面的编辑，并让当前页进入编辑
                            if(savedPosition==mPager.getCurrentItem()){
                                intent.putExtra("currentIndex", mPager.getCurrentItem());
                                intent.setAction("refresh" + mPager.getCurrentItem());
                                getActivity().sendBroadcast(intent);
                                back_backIcon.setVisibility(View.VISIBLE);
                                check_all.setVisibility(View.GONE);
                                editText.setText("编辑");
                                currentPosition = -1;
                            }else{
                                intent.putExtra("currentIndex", savedPosition);
                                intent.setAction("refresh" + savedPosition);
                                savedPosition = mPager.getCurrentItem();
                                getActivity().sendBroadcast(intent);
                                back_backIcon.setVisibility(View.VISIBLE);
                                check_all.setVisibility(View.GONE);
                                editText.setText("编辑");
                                Intent intent2 = new Intent();
                                intent2.putExtra("b", true);
                                intent2.putExtra("currentIndex", mPager.getCurrentItem());
                                intent2.setAction("refresh" + mPager.getCurrentItem());
                                getActivity().sendBroadcast(intent2);
                                normalMode = false;
                                back_backIcon.setVisibility(View.GONE);
                                check_all.setVisibility(View.VISIBLE);
                                editText.setText("取消");
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else if (index == 5) {
                // Select-all broadcasts b=true and isChecked=true only to the page currently
                // shown.
                Intent intent = new Intent();
                intent.putExtra("b", true);
                intent.putExtra("isChecked", true);
                intent.putExtra("currentIndex", mPager.getCurrentItem());
                intent.setAction("refresh" + mPager.getCurrentItem());
                check_all.setText("全选");
                getActivity().sendBroadcast(intent);
            } else {
                // Indices 0 to 3 only move the pager; onPageSelected then moves the cursor and
                // updates the header.
                mPager.setCurrentItem(index);
            }

        }

    }

}
