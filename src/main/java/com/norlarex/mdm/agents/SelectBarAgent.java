/*
 * Drives a three-part filter bar over a restaurant list: tapping the cuisine, time or scene label
 * records an analytics event, closes the other two dropdowns and opens its own. A choice in any
 * dropdown updates one of kindId, type or tiems and passes all three to the fragment's refresh, so
 * earlier choices carry over. Each popup is built by initPop on its first tap, which also shows
 * it, and is only re-shown on later taps. The cuisine popup needs styleData and the scene popup
 * needs setSceneData to have supplied data first. Static arrays hold the 15-minute time slots,
 * filled in the constructor, and the 15 days, refilled on every time-popup open.
 */
package com.norlarex.mdm.agents;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norlarex.mdm.MyApplication;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.WelcomeKuaichiInfoResult.DishType;
import com.norlarex.mdm.bean.WelcomeKuaichiInfoResult.Info;
import com.norlarex.mdm.bean.WelcomeKuaichiInfoResult.Info.Cuisine;
import com.norlarex.mdm.bean.WelcomeKuaichiInfoResult.Scene;
import com.norlarex.mdm.fragment.BookRestFragment;
import com.norlarex.mdm.util.Date_U;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 选择条件
 */
public class SelectBarAgent implements OnClickListener {

    /**
     * Host fragment; supplies the three labels, the activity used for inflating and analytics, the
     * resources for screen width, and the refresh target.
     */
    BookRestFragment fragment;
    TextView book_txtview_filter_class;
    TextView book_txtview_filter_sort;
    private TextView book_txtview_filter_scene;

    /**
     * Cuisine tree read by showStylePop, which opens nothing while it is null or empty; entry 0 is
     * listed in the left column but its children are not copied into dishTypesList.
     */
    public List<Info.Cuisine> styleData = null;

    /**
     * All three popups stay null until their label is first tapped; after that the same instance
     * and adapters are re-shown.
     */
    private PopupWindow stylePop;// 选择菜系pop
    private PopupWindow sortPop;// 选择时间pop
    private PopupWindow scenePop; // 选择餐厅场景
    /**
     * Subtypes of the cuisine last drawn as highlighted by DishTypeAapter, rebuilt in its getView
     * with a "全部" entry at index 0; while it holds only that entry, SubTypeAdapter falls back to
     * dishTypesList.
     */
    private ArrayList<DishType> dishInfoList = new ArrayList<DishType>();
    /**
     * Scenes listed by the scene popup; while it is empty the popup shows no rows.
     */
    private ArrayList<Scene> sceneInfoList = new ArrayList<Scene>();
    public String currentCategory = "";
    public String currentSort;
    private LayoutInflater inflater;
    private DateAdapter dateAdapter;

    /**
     * 96 quarter-hour slots cover one day (24 × 4): times holds the "H时 mm分" labels and timestamps
     * each slot's offset in ms from midnight. Static, so every instance shares them.
     */
    public static final String[] times = new String[96];
    public static final int[] timestamps = new int[96];
    /**
     * 15 days starting today: dates holds the labels and datestamps each day's midnight in ms;
     * both are indexed by the date list's row position.
     */
    public static final String[] dates = new String[15];
    public static final long[] datestamps = new long[15];
    /**
     * "M月d日" text of the highlighted date row, set by DateAdapter.getView and read when a time
     * slot is tapped.
     */
    private String selectDate;
    private String selectDateTime;
    private SubTypeAdapter subTypeAdapter;
    private DishTypeAapter dishTypeAdapter;
    /**
     * Cuisine whose row DishTypeAapter last drew as highlighted; while null, SubTypeAdapter lists
     * every dish type.
     */
    private Cuisine item;
    /**
     * 24 × 60 × 60 × 1000 ms.
     */
    private static final long oneDay = 86400000L;
    /**
     * Flat list of dish types: a "全部" placeholder at index 0 followed by the children of styleData
     * entries 1 onward, filled once on the first cuisine-popup open.
     */
    private List<DishType> dishTypesList = new ArrayList<DishType>();//所有菜品
    /**
     * Current filters for refresh: kindId is the dish type id, type the scene type, tiems the
     * value Date_U.dataTwo returns. Each starts empty and each selection overwrites only its own,
     * so the other two persist across refreshes.
     */
    private String kindId = "";
    private String tiems = "";
    private String type = "";

    /**
     * 初始化日期数据源, from today's midnight. It runs each time the time popup opens, so the dates
     * follow the day even when the process lives past midnight.
     */
    private static void initDates() {
        // 获取今天0点时间戳
        Calendar c = Calendar.getInstance(Locale.CHINA);
        // Clearing every field below the day leaves today's midnight in the default time zone, the
        // base for all 15 stamps.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long time0Hour = c.getTimeInMillis();

        // 日期
        dates[0] = "今天";
        datestamps[0] = time0Hour;
        dates[1] = "明天";
        datestamps[1] = time0Hour + oneDay;
        dates[2] = "后天";
        datestamps[2] = 2 * oneDay + time0Hour;
        SimpleDateFormat sdf = new SimpleDateFormat("M月d日", Locale.CHINA);
        Date date = new Date();
        // Days 3 to 14 get a month-day label; e.g. i = 3 stamps midnight plus 3 × 86400000 =
        // 259200000 ms. One Date object is reused for formatting.
        for (int i = 3; i < 15; i++) {
            date.setTime(i * oneDay + time0Hour);
            dates[i] = sdf.format(date);
            datestamps[i] = i * oneDay + time0Hour;
        }
    }

    /**
     * Looks up the three labels in the fragment's view, so that view must already exist with these
     * ids; registers this as their click handler and fills the time slots, ignoring initTimes'
     * return value.
     */
    @SuppressWarnings("ResourceType")
    public SelectBarAgent(BookRestFragment fragment) {
        this.fragment = fragment;
        book_txtview_filter_class = (TextView) fragment.findViewById(R.id.book_txtview_filter_class);
        book_txtview_filter_sort = (TextView) fragment.findViewById(R.id.book_txtview_filter_sort);
        book_txtview_filter_scene = (TextView) fragment.findViewById(R.id.book_txtview_filter_scene);
        book_txtview_filter_class.setOnClickListener(this);
        book_txtview_filter_sort.setOnClickListener(this);
        book_txtview_filter_scene.setOnClickListener(this);
        initTimes();
    }

    /**
     * Stores the list by reference; the scene adapter reads sceneInfoList through getItem and
     * getCount, so it sees whichever list was set last.
     */
    public void setSceneData(ArrayList sceneInfoList) {
        this.sceneInfoList = sceneInfoList;
    }

    /**
     * Shows a time on the time label without changing tiems; null or empty input is ignored.
     * Appending "000" multiplies the decimal string by 1000, e.g. "120" becomes "120000", turning
     * seconds into milliseconds.
     */
    public void getTitleTime(String time) {
        if(time!=null&&!time.equals("")){
            book_txtview_filter_sort.setText(Date_U.getDateTimeByMillisecond(time + "000", "MM/dd HH:mm"));
        }
    }

    /**
     * Fills times and timestamps from midnight in 15-minute steps and returns an index picked by
     * comparing each slot with the current time; result stays 0 when no slot matches.
     */
    public static int initTimes() {
        int miniuteTime15 = 900000;//15分钟取一次时间
        int preTime = miniuteTime15;
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long timeOf0 = c.getTimeInMillis();
        int forTime = 0;
        // Milliseconds elapsed since today's midnight, plus 20 minutes (1200000 ms).
        long currentTime = System.currentTimeMillis() - timeOf0 + 1200000;
        int result = 0;
        for (int i = 0; i < times.length; i++) {
            c.setTimeInMillis(forTime + timeOf0);
            timestamps[i] = forTime;
            currentTime += 1200000;
            if (currentTime >= forTime - preTime && currentTime < forTime) {
                result = i;
            }
            int minute = c.get(Calendar.MINUTE);
            // The Calendar only supplies each slot's hour and minute; e.g. i = 1 (forTime 900000
            // ms) gives "0时 15分" and i = 95 gives "23时 45分". A zero minute is written "00分", and
            // the hour is not padded.
            times[i] = c.get(Calendar.HOUR_OF_DAY) + "时" + " " + (minute == 0 ? "00分" : minute + "分");
            forTime += miniuteTime15;
        }
        return result;
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Each branch logs its own event, dismisses whichever of the other two popups is showing,
        // then shows its own, so after any tap only one dropdown is open.
        if (book_txtview_filter_class == v) {
            MobclickAgent.onEvent(fragment.getActivity(), "餐厅列表--点击菜系");
            if (sortPop != null && sortPop.isShowing()) {
                sortPop.dismiss();
            }
            if (scenePop != null && scenePop.isShowing()) {
                scenePop.dismiss();
            }
            showStylePop();
        } else if (book_txtview_filter_sort == v) {
            MobclickAgent.onEvent(fragment.getActivity(), "餐厅列表--点击时间");
            if (stylePop != null && stylePop.isShowing()) {
                stylePop.dismiss();
            }
            if (scenePop != null && scenePop.isShowing()) {
                scenePop.dismiss();
            }
            showSortPop();
        } else if (book_txtview_filter_scene == v) {
            MobclickAgent.onEvent(fragment.getActivity(), "餐厅列表--点击场景");
            if (sortPop != null && sortPop.isShowing()) {
                sortPop.dismiss();
            }
            if (stylePop != null && stylePop.isShowing()) {
                stylePop.dismiss();
            }
            showDiningScenePop();
        }
    }

    /**
     * 显示time选择popupwindow
     */
    private void showSortPop() {
        initDates();
        // Later opens reuse the popup and adapters; the date list keeps its last highlighted row
        // but redraws from the refreshed static arrays.
        if (sortPop != null) {
            book_txtview_filter_sort.setSelected(true);
            sortPop.showAsDropDown(book_txtview_filter_sort, 0, 2);
        } else {

            // initPop already shows the popup, so the first open needs no showAsDropDown here. The
            // inflater goes into a field because both DateAdapter and the time adapter inflate
            // rows with it.
            sortPop = initPop(R.layout.pop_select_cooking_style, book_txtview_filter_sort);
            inflater = fragment.getActivity().getLayoutInflater();
            ListView dateListView = (ListView) sortPop.getContentView().findViewById(R.id.listView1);
            ListView timeListView = (ListView) sortPop.getContentView().findViewById(R.id.listView2);
            timeListView.setVisibility(View.VISIBLE);

            dateAdapter = new DateAdapter();
            // A tap only moves the highlight; the redraw makes DateAdapter.getView store the new
            // row's text in selectDate, which the time-slot tap then reads.
            dateListView.setOnItemClickListener(new OnItemClickListener() {
                @SuppressWarnings("static-access")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dateAdapter.setSelectedPosition(position);
                    dateAdapter.notifyDataSetChanged();

                }
            });
            dateListView.setAdapter(dateAdapter);
            timeListView.setAdapter(new BaseAdapter() {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    Holder holder;
                    if (convertView == null) {
                        holder = new Holder();
                        convertView = inflater.inflate(R.layout.item_select_condition, null);

                        holder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
                        final Holder holderRef = holder;
                        holder.tv1.setOnClickListener(new OnClickListener() {
                            //listView 中点击事件
                            @Override
                            public void onClick(View v) {

                                final CharSequence selectTime = holderRef.tv1.getText();
                                Calendar c = Calendar.getInstance();
                                // selectedPosition indexes datestamps directly, so the row
                                // position and the day offset must stay aligned.
                                c.setTimeInMillis(datestamps[dateAdapter.selectedPosition]);
                                String year = c.get(Calendar.YEAR) + "年";

                                // Joins the chosen date's year, selectDate ("M月d日") and the slot
                                // text ("H时 mm分") to fit the pattern "yyyy年MM月dd日HH时 mm分", so a
                                // January date listed in December gets the next year.
                                String date = year + selectDate + selectTime;
                                Toast.makeText(fragment.getActivity(), date, Toast.LENGTH_SHORT).show();
                                // tiems becomes what Date_U.dataTwo returns for the joined string;
                                // it feeds both the refresh and, with "000" appended, the "MM/dd
                                // HH:mm" label.
                                tiems = new Date_U().dataTwo(date, "yyyy年MM月dd日HH时 mm分");
                                refresh(kindId, type, tiems);
                                book_txtview_filter_sort.setText(Date_U.getDateTimeByMillisecond(tiems + "000", "MM/dd HH:mm"));
                                sortPop.dismiss();
                            }
                        });

                        convertView.setTag(holder);
                    } else {
                        holder = (Holder) convertView.getTag();
                    }

                    holder.tv1.setText(times[position]);
                    holder.tv1.setTag(position);
                    return convertView;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public String getItem(int position) {
                    return times[position];
                }

                @Override
                public int getCount() {

                    // Returns 95, so the last slot, "23时 45分", is never listed.
                    return times.length - 1;
                }

                class Holder {
                    TextView tv1;
                }
            });
        }
    }

    /**
     * 显示菜系选择popupwindow
     */
    private void showStylePop() {
        // Without cuisine data only a toast appears and no popup is built, so a later tap tries
        // again once styleData is set.
        if (styleData != null && !styleData.isEmpty()) {
            if (stylePop == null) {
                // First open: initPop shows the popup at once; the left list is narrowed to weight
                // 0.403 beside the now-visible sub-type list.
                stylePop = initPop(R.layout.pop_select_cooking_style, book_txtview_filter_class);
                final ListView cuisineListView = (ListView) stylePop.getContentView().findViewById(R.id.listView1);
                LinearLayout.LayoutParams p = new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.403f);

                cuisineListView.setLayoutParams(p);
                final ListView subTypeListView = (ListView) stylePop.getContentView().findViewById(R.id.listView2);
                subTypeListView.setVisibility(View.VISIBLE);

                dishTypeAdapter = new DishTypeAapter();
                subTypeAdapter = new SubTypeAdapter();

                // A tap only records the position; the redraw lets DishTypeAapter.getView rebuild
                // dishInfoList and refresh the sub-type list.
                cuisineListView.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //多级联动
                        dishTypeAdapter.setSelectedPosition(position);
                        dishTypeAdapter.notifyDataSetChanged();
                    }
                });

                // The placeholder sits at index 0, and the parent_id loop in
                // DishTypeAapter.getView starts at 1 to skip it. Children of styleData entry 0 are
                // not added; e.g. with three cuisines, only the children of entries 1 and 2 go in.
                DishType d = new DishType();
                d.setName("全部");
                dishTypesList.add(0, d);
                for (int i = 1; i < styleData.size(); i++) {
                    dishTypesList.addAll(styleData.get(i).getChild());
                }
                cuisineListView.setAdapter(dishTypeAdapter);
                subTypeListView.setAdapter(subTypeAdapter);
            } else {
                book_txtview_filter_class.setSelected(true);
                stylePop.showAsDropDown(book_txtview_filter_class, 0, 2);
            }
        } else {
            MyApplication.showToast("分类信息加载中或加载失败，请稍后重试", null);
        }
    }

    /**
     * Left list of the cuisine popup, one row per styleData entry; drawing the highlighted row
     * also drives the sub-type list.
     */
    class DishTypeAapter extends BaseAdapter {
        /**
         * -1 means no cuisine is chosen yet, so SubTypeAdapter starts with every dish type.
         */
        private int selectedPosition = -1;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.item_select_condition, null);
                holder.tv = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Rebuilding the shared sub-type data happens as a side effect of drawing this row, so
            // the right list only changes once the highlighted row is rendered.
            if (selectedPosition == position) {

                item = getItem(position);
                //每点击一名就要拿到一级目录到二级目录拿出来

                dishInfoList.clear();

                DishType d = new DishType();
                d.setName("全部");
                dishInfoList.add(0, d);

                // Keeps dish types whose parent_id, parsed as an integer, equals the cuisine id; a
                // non-numeric parent_id throws NumberFormatException. E.g. cuisine id 5 with two
                // children of parent_id "5" gives "全部" plus two entries.
                for (int j = 1; j < dishTypesList.size(); j++) {
                    //id和parent id相同时才符合
                    if (item.getId() == Integer.parseInt(dishTypesList.get(j).getParent_id())) {
                        dishInfoList.add(dishTypesList.get(j));
                    }
                }

                holder.tv.setSelected(true);
                holder.tv.setPressed(true);
                holder.tv.setBackgroundColor(Color.parseColor("#FFF2F2F2"));
                subTypeAdapter.notifyDataSetChanged();
            } else {
                holder.tv.setSelected(false);
                holder.tv.setPressed(false);
                holder.tv.setBackgroundColor(Color.TRANSPARENT);
                subTypeAdapter.notifyDataSetChanged();
            }
            holder.tv.setText(getItem(position).getName());
            holder.tv.setTag(position);

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Cuisine getItem(int position) {
            return styleData.get(position);
        }

        @Override
        public int getCount() {
            // Zero rows when styleData is null or empty.
            return styleData != null && styleData.size() != 0 ? styleData.size() : 0;
        }

        class Holder {
            TextView tv;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }

    class SubTypeAdapter extends BaseAdapter {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.item_select_condition, null);
                holder.tv = (TextView) convertView.findViewById(R.id.textView1);
                holder.tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row's position travels in the TextView tag, reset on every getView,
                        // so the listener attached once per row resolves the item the recycled row
                        // currently shows.
                        int index = (Integer) v.getTag();
                        DishType dishType = getItem(index);
                        book_txtview_filter_class.setText(dishType.getName());
                        // kindId is set before the name check and then cleared for "全部", so
                        // choosing it refreshes with no cuisine filter, and later scene or time
                        // refreshes keep it empty.
                        kindId = String.valueOf(dishType.getId());
                        stylePop.dismiss();
                        if (dishType.getName().equals("全部")) {
                            refresh("", type, tiems);
                            kindId = "";
                        } else {
                            refresh(kindId, type, tiems);
                        }
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv.setText(getItem(position).getName());
            holder.tv.setTag(position);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public DishType getItem(int position) {
            // Only a list with real subtypes (size of 2 or more) is used; with no selection or
            // just the "全部" entry the full dishTypesList shows instead, e.g. a cuisine with no
            // children lists every dish type.
            return item == null || dishInfoList.size() == 0 || dishInfoList.size() == 1 ? dishTypesList.get(position) : dishInfoList.get(position);
        }

        @Override
        public int getCount() {
            // Picks the same list as getItem so counts and items match; zero when dishTypesList is
            // empty.
            return dishTypesList != null && dishTypesList.size() != 0 ?
                    dishInfoList.size() == 0 || dishInfoList.size() == 1 ? dishTypesList.size()
                            : dishInfoList.size()
                    : 0;
        }

        class Holder {
            TextView tv;
        }
    }

    /**
     * Day list of the time popup; the row at selectedPosition is highlighted and sets selectDate
     * when drawn.
     */
    class DateAdapter extends BaseAdapter {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.item_select_condition, null);
                holder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (selectedPosition == position) {
                holder.tv1.setSelected(true);
                holder.tv1.setPressed(true);

                // The three relative labels are turned into "M月d日" from their stamps, so
                // selectDate has the same shape as the labels of later days, which the joined date
                // string relies on.
                selectDate = getItem(position);
                selectDateTime = getItem(position);
                SimpleDateFormat sdf = new SimpleDateFormat("M月d日", Locale.CHINA);
                Date date = new Date();
                if (selectDate.equals("今天")) {
                    date.setTime(datestamps[0]);
                    selectDate = sdf.format(date);
                } else if (selectDate.equals("明天")) {
                    date.setTime(datestamps[1]);
                    selectDate = sdf.format(date);
                } else if (selectDate.equals("后天")) {
                    date.setTime(datestamps[2]);
                    selectDate = sdf.format(date);
                }
                holder.tv1.setBackgroundColor(Color.parseColor("#FFF2F2F2"));
            } else {
                holder.tv1.setSelected(false);
                holder.tv1.setPressed(false);
                holder.tv1.setBackgroundColor(Color.TRANSPARENT);
            }


            holder.tv1.setText(dates[position]);
            holder.tv1.setTag(position);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public String getItem(int position) {
            return dates[position];
        }

        @Override
        public int getCount() {
            // Returns 14, so the last of the 15 prepared days is not listed.
            return dates.length - 1;
        }

        class Holder {
            TextView tv1;
        }

        private void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        /**
         * Starts at 0, so today is highlighted and selectDate is set as soon as the list first
         * draws.
         */
        private int selectedPosition = 0;
    }

    /**
     * 弹出框的出现和消失
     *
     * @param layoutId 弹出框要加载的布局
     * @param textView lable
     */
    private PopupWindow initPop(int layoutId, final TextView textView) {
        // The popup spans the full screen width and matches the parent's height.
        View vPopupWindow = fragment.getActivity().getLayoutInflater().inflate(layoutId, null, false); //显示的布局，还可以是view
        int screenWidth = fragment.getResources().getDisplayMetrics().widthPixels;
        final PopupWindow popUp = new PopupWindow(vPopupWindow, screenWidth, LayoutParams.MATCH_PARENT, true);

        popUp.setAnimationStyle(R.style.pop_menu_animation);//添加弹出、弹入的动画

        popUp.setContentView(vPopupWindow);
        // Focus plus outside touch and a non-null background let touches outside the window close
        // it; 0x66000000 is black at alpha 0x66 (102 of 255, about 40%).
        popUp.setFocusable(true);// 这个很重要
        popUp.setOutsideTouchable(true);
        popUp.setBackgroundDrawable(new ColorDrawable(0x66000000));
        // The label stays selected while its popup is open; the dismiss listener clears it however
        // the popup closes.
        textView.setSelected(true);

        popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                textView.setSelected(false);
            }
        });

        // Any touch that reaches the content root itself dismisses the popup; returning false lets
        // the event carry on.
        vPopupWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                popUp.dismiss();
                return false;
            }
        });
        // The first show is anchored under the time label with a 2 px downward offset, whichever
        // label opened it; later opens anchor under their own label.
        popUp.showAsDropDown(book_txtview_filter_sort, 0, 2);
        return popUp;
    }

    /**
     * @param cuisine 菜系id
     * @param type    类型id
     * @param time    时间戳
     */
    private void refresh(String cuisine, String type, String time) {
        fragment.refresh(true, false, 0, 0, cuisine, type, time);
    }

    /**
     * 餐厅的场景进行选择
     */
    private void showDiningScenePop() {
        // Reuses the popup after the first open; the scene data is read again through the adapter
        // each time rows are drawn.
        if (scenePop != null) {
            book_txtview_filter_scene.setSelected(true);
            scenePop.showAsDropDown(book_txtview_filter_scene, 0, 2);
        } else {
            scenePop = initPop(R.layout.pop_select_cooking_style, book_txtview_filter_scene);
            final LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            final ListView sceneListView = (ListView) scenePop.getContentView().findViewById(R.id.listView1);
            final ListView secondListView = (ListView) scenePop.getContentView().findViewById(R.id.listView2);
            // Scenes are a single level, so the second list stays hidden.
            secondListView.setVisibility(View.GONE);

            sceneListView.setAdapter(new BaseAdapter() {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    Holder holder;
                    if (convertView == null) {
                        holder = new Holder();
                        convertView = inflater.inflate(R.layout.item_select_scene, null);
                        holder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
                        holder.tv1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the position from the tag set in getView, stores the
                                // scene's type, then refreshes with the current cuisine and time.
                                int index = (Integer) v.getTag();
                                Scene scene = getItem(index);
                                book_txtview_filter_scene.setText(scene.getName());
                                type = getItem(index).getType();
                                scenePop.dismiss();
                                refresh(kindId, type, tiems);
                            }
                        });
                        convertView.setTag(holder);
                    } else {
                        holder = (Holder) convertView.getTag();
                    }
                    holder.tv1.setText(getItem(position).getName());
                    holder.tv1.setTag(position);
                    notifyDataSetChanged();
                    return convertView;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Scene getItem(int position) {
                    return sceneInfoList.get(position);
                }

                @Override
                public int getCount() {
                    return sceneInfoList.size();
                }

                class Holder {
                    TextView tv1;
                }
            });
        }
    }
}
