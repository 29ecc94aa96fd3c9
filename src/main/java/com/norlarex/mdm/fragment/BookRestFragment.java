/*
 * Shows a pull-to-refresh list of restaurants for one of two list kinds, fetched from a server by
 * location and by filters. On creation it fills the list from a JSON shop list cached under
 * activityName, then asks AMap for a location. A successful fix, a pull-down refresh and an
 * address picked in ChangeAddrActivity all go through refresh, which resets the offset and calls
 * getData. getData posts the filters and coordinates, feeds the results to the adapter and the
 * filter bar, and on a first page with results, when watcher is set, writes the list and location
 * back to the cache. The fields geoLat, geoLng, locationString, cuisine, type, time and
 * currentPage are the state these paths share.
 */
package com.norlarex.mdm.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.utils.FFLogUtil;
import com.norlarex.mdm.BaseFragmentActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyApplication;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.ChangeAddrActivity;
import com.norlarex.mdm.activity.NewRestDishDetailFragmentActivity;
import com.norlarex.mdm.activity.RestInfoActivity;
import com.norlarex.mdm.activity.RestaurantInOreder;
import com.norlarex.mdm.activity.SearchActivity;
import com.norlarex.mdm.adapter.MyShopList;
import com.norlarex.mdm.adapter.ShopListAdapter;
import com.norlarex.mdm.agents.SelectBarAgent;
import com.norlarex.mdm.bean.WelcomeKuaichiInfoResult;
import com.norlarex.mdm.util.Date_U;
import com.norlarex.mdm.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Needed because the class has constructors with arguments; when Android recreates the fragment it
 * uses the no-argument constructor, which gives LISTTYPE_NORMAL and leaves activity null until
 * afterCreate fills it from getActivity().
 */
@SuppressLint("ValidFragment")
public class BookRestFragment extends Fragment implements AMapLocationListener, MyShopList {
    private static final String TAG = "BookRestFragment";
    /**
     * List kinds accepted by the constructor and getInterfaceName; each one picks a cache key and
     * a request path, and any other value gets placeholder ones.
     */
    public static final int LISTTYPE_NORMAL = 0;
    public static final int LISTTYPE_FASTfOOD = 2;
    private final int listType;
    /**
     * Key that CurrentUserManager uses to store and read the shop list, location string and
     * coordinates, so the two list kinds keep separate caches.
     */
    private final String activityName;
    /**
     * May be null until afterCreate runs; it is then used for intent extras, HTTP posts and
     * starting other screens.
     */
    private BaseFragmentActivity activity;
    private View view;
    // 餐厅数据适配器
    private ShopListAdapter adapter;
    // 用于筛选餐厅的UI
    private SelectBarAgent selectBarAgent;
    // 餐厅列表
    private XListView listView;
    private ImageView addressImView;
    private TextView tvShopOrder;
    // 是否有本地缓存的餐厅数据
    private boolean hasStoredData = false;
    // 搜索和获取定位使用的一些成员变量
    public String keyword = "";
    /**
     * Sent as "page", but it holds the number of items loaded so far, not a page index: refresh
     * sets it to 0 and each success adds the count returned, so 0 becomes 10 after a full first
     * batch.
     */
    private int currentPage = 0;
    private String locationString;// 显示地址和顶部地址栏的文本
    private String cuisine = "";
    private String type = "";
    private String time = "";
    /**
     * A value of 0.0 here means no fix yet; getData then sends empty addrx and addry. Note that
     * addrx carries the longitude and addry the latitude.
     */
    private Double geoLat = 0.0;
    private Double geoLng = 0.0;
    // 高德定位
    private LocationManagerProxy aMapLocManager;
    /**
     * Read from the host intent's "chooseDishType" extra, default 0, and passed to the adapter and
     * to the detail and search screens.
     */
    private int chooseDishType;

    private TextView menuUser;
    private ImageView imSearch;
    private View noDataView;

    public BookRestFragment(int listType) {
        this.listType = listType;
        switch (listType) {
        case LISTTYPE_NORMAL:
            activityName = "BookRestActivity";
            break;
        case LISTTYPE_FASTfOOD:
            activityName = "FastFoodActivity";
            break;
        default:
            activityName = "Activity?";
            break;
        }
    }

    public BookRestFragment() {
        this(LISTTYPE_NORMAL);
    }

    public BookRestFragment(BaseFragmentActivity dingZuoActivity, int listType) {
        this(listType);
        this.activity = dingZuoActivity;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The order matters: initView creates the adapter that afterCreate fills, and every step
        // needs the views found by findView.
        view = inflater.inflate(getContentViewId(), null);
        findView();
        initView();
        setListener();
        afterCreate();
        return view;
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public int getContentViewId() {
        return R.layout.activity_book_rest;
    }

    public void findView() {
        listView = (XListView) findViewById(R.id.book_list_main_rest);
        addressImView = (ImageView) findViewById(R.id.im_location);
        tvShopOrder = (TextView) findViewById(R.id.tv_title_shoporder);
        imSearch = (ImageView) findViewById(R.id.im_search_restaurant);
        menuUser = (TextView) findViewById(R.id.new_menu_user);
        // Only pull-down refresh is on. A refresh passes zero coordinates and watcher false, so
        // the request still uses the stored geoLat and geoLng fields but writes nothing to the
        // cache.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refresh(false, false, 0, 0, cuisine, type, time);
            }

            @Override
            public void onLoadMore() {
            }
        });

        noDataView = findViewById(R.id.tv_noData);
    }

    public void afterCreate() {
        if (activity == null) {
            activity = (BaseFragmentActivity) getActivity();
        }
        // Read here and not in initView, because initView runs first while the field is still 0;
        // the adapter gets the real value on the next line.
        chooseDishType = activity.getIntent().getIntExtra("chooseDishType",
                0);
        adapter.setChooseDishType(chooseDishType);

        selectBarAgent = new SelectBarAgent(this);

        // 从本地读之前缓存的餐馆列表
        String shopListStored = CurrentUserManager
                .getShopList(activityName);
        // A stored list is shown at once and marks the screen as having data, which later hides
        // the progress dialog and keeps the no-data view hidden when location or the request
        // fails.
        hasStoredData = (shopListStored != null);
        if (hasStoredData) {
            adapter.addData(JSON.parseArray(shopListStored,
                    WelcomeKuaichiInfoResult.RList.class));
            locationString = CurrentUserManager
                    .getLocationString(activityName);
            setTitle(locationString);
        } else {
            setTitle("定位中。。。");
        }
        // A cuisine list cached by an earlier success is put into the filter bar, and getData then
        // sends need "0" as long as it is non-null.
        selectBarAgent.styleData = CurrentUserManager.getCategory();
        // Location results arrive through onLocationChanged(AMapLocation); the other location
        // callbacks below do nothing.
        aMapLocManager = LocationManagerProxy.getInstance(activity);
        aMapLocManager.requestLocationData(
                "lbs", -1, 1000, this);
    }

    /**
     * chooseDishType is still 0 at this point; afterCreate sets it again once the intent has been
     * read.
     */
    public void initView() {
        noDataView.setVisibility(View.GONE);
        adapter = new ShopListAdapter(this);
        adapter.setChooseDishType(chooseDishType);
        listView.setAdapter(adapter);
    }

    public void setListener() {
        menuUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "正在研发中,敬请期待!",
                        Toast.LENGTH_SHORT).show();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The item is taken from the list view's own adapter, so the position is resolved
                // the same way the list shows it; a null item is ignored.
                WelcomeKuaichiInfoResult.RList rList = (WelcomeKuaichiInfoResult.RList) listView
                        .getAdapter().getItem(position);

                if (rList != null) {
                    // The discount is passed as text by string concatenation, so 8.5f becomes
                    // "8.5".
                    float nowDis = rList.getNow_discount();
                    NewRestDishDetailFragmentActivity.skipTo(activity, rList.getId(),
                            chooseDishType, null, rList.getName(),
                            false, null, Integer.MIN_VALUE,
                            nowDis + "", null, false, null, time);
                } else if (rList != null) {
                    RestInfoActivity.skipTo(getActivity(), true, rList.getId(), true);
                }
            }
        });

        // 点击开各个模块的搜索
        imSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "餐厅列表--搜索餐厅");
                // Passes the same request path that getData uses, so the search screen queries the
                // matching list kind.
                SearchActivity.skipTo(activity, getInterfaceName(listType), chooseDishType);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker returns without a result, so the extra is read only when an
        // intent came back.
        String addr = data == null ? null : data
                .getStringExtra("addr");
        // 17 is the request code used when setTitle's location icon starts ChangeAddrActivity.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 17
                && addr != null) {
            locationString = addr;
            // Written to the fields before refresh because getData builds its request from the
            // fields, not from its parameters; a missing extra gives 0 and the request then goes
            // out without coordinates.
            geoLat = data.getDoubleExtra("lat", 0);
            geoLng = data.getDoubleExtra("lng", 0);
            refresh(true, true, geoLat, geoLng, cuisine, type, time);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // An error code of 0 counts as success; a null location or any other code goes to the
        // failure branch.
        if (location != null
                && location.getAMapException().getErrorCode() == 0) {
            try {
                // 获取地址字符串
                geoLat = location.getLatitude();
                geoLng = location.getLongitude();
                String address = location.getAddress();
                FFLogUtil.i(TAG, "定位到的字符串" + address + "");
                // Keeps only the text after the two-character marker, so an address of the form
                // "AAA靠近BBB" becomes "BBB"; without the marker the full address is kept.
                int subIndex = address.indexOf("靠近");
                if (subIndex != -1) {
                    address = address.substring(subIndex + 2,
                            address.length());
                }
                locationString = address;
                // Shares the fix and address through MyConstant as well as through this fragment's
                // fields.
                MyConstant.setMyLocation(new LatLonPoint(geoLat,
                        geoLng), address);

                // The progress dialog is shown only when no cached list is on screen; watcher true
                // lets a non-empty first page be cached with these coordinates.
                refresh(!hasStoredData, true, geoLat, geoLng, cuisine,
                        type, time);
            } catch (Exception e) {
                MyApplication.showToast("定位失败", e.getMessage());
            }

        } else {
            if (location != null
                    && location.getAMapException().getErrorCode() == 31) {
                MyApplication.showToast("亲，定位失败了，请检查您的安全设置，稍后重试.",
                        "定位错误码：" + location.getAMapException().getErrorCode());
            } else if (location != null) {
                MyApplication.showToast("亲，定位失败了，请检查网络连接情况，稍后重试.",
                        "定位错误码：" + location.getAMapException().getErrorCode());
            } else {
                MyApplication.showToast("亲，定位失败了，请检查网络连接情况，稍后重试.", null);
            }
            // With cached data, the list and the cached location title stay in place; without it,
            // the no-data view is shown and the title asks for a manual location.
            if (hasStoredData) {
                noDataView.setVisibility(View.GONE);
                locationString = CurrentUserManager
                        .getLocationString(activityName);
                setTitle(locationString);
            } else {
                setTitle("未能成功定位， 点此手动定位");
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void getData(final boolean showProgressDialog,
            final boolean isRefresh, final boolean watcher,
            final Double geoLat, final Double geoLng) {
        // 先判断这次定位是否获得经纬度
        Object[] params;
        if (this.geoLat != 0 && this.geoLng != 0) {
            // need is "1" only while the filter bar has no cuisine list, so after the first list
            // is cached or received, later requests send "0".
            params = new Object[] { "cuisine", cuisine, "type", type,
                    "time", time, "page", currentPage, "keyword", keyword,
                    "addrx", this.geoLng, "addry", this.geoLat,
                    "need", selectBarAgent.styleData == null ? "1" : "0",
                    "ntoken", CurrentUserManager.getNtoken(), "source",
                    5 };
        } else {
            params = new Object[] { "cuisine", cuisine, "type", type,
                    "time", time, "page", currentPage, "keyword", keyword,
                    "addrx", "", "addry", "",
                    "need", selectBarAgent.styleData == null ? "1" : "0",
                    "ntoken", CurrentUserManager.getNtoken(), "source",
                    5 };
        }

        // The path from getInterfaceName is appended to the base URL; the progress text is passed
        // only when showProgressDialog is true, otherwise null.
        activity.post(
                "https://api.restaurant-app.example/309/index.php" + getInterfaceName(listType),
                showProgressDialog ? "正在搜索餐厅信息" : null,
                WelcomeKuaichiInfoResult.class,
                new FFNetWorkCallBack<WelcomeKuaichiInfoResult>() {
                    @Override
                    public boolean onSuccess(
                            WelcomeKuaichiInfoResult response) {
                        listView.stopRefresh();
                        listView.setRefreshTime(Date_U.getCurrentTime());
                        List<WelcomeKuaichiInfoResult.RList> list = response.getData().getRList();
                        ArrayList<WelcomeKuaichiInfoResult.Info.Cuisine> styleList = response.getData()
                                .getCuisine();
                        // A catch-all entry is put at index 0 of the server's scene list, which is
                        // changed in place, before it reaches the filter bar; an empty or missing
                        // list leaves the bar as it was.
                        if (response.getData().getScene() != null
                                && response.getData().getScene().size() != 0) {
                            WelcomeKuaichiInfoResult.Scene scene = new WelcomeKuaichiInfoResult.Scene();
                            scene.setName("不限");
                            response.getData().getScene().add(0, scene);
                            selectBarAgent.setSceneData(response.getData()
                                    .getScene());
                        }
                        // Likewise a catch-all cuisine is put first; the list then replaces the
                        // bar's data and is cached as JSON for afterCreate to read on the next
                        // start.
                        if (styleList != null && styleList.size() != 0) {
                            WelcomeKuaichiInfoResult.Info.Cuisine sCuisine = new WelcomeKuaichiInfoResult.Info.Cuisine();
                            sCuisine.setName("全部");
                            styleList.add(0, sCuisine);
                            selectBarAgent.styleData = styleList;
                            CurrentUserManager.setCategory(JSON
                                    .toJSONString(selectBarAgent
                                            .styleData));
                        }
                        selectBarAgent.getTitleTime(response.getData()
                                .getTime());
                        if (list == null) {
                            list = new ArrayList<WelcomeKuaichiInfoResult.RList>();
                        }
                        // More results are assumed only when exactly 10 come back, so a batch of
                        // 10 sets hasMore and a batch of 7 clears it.
                        adapter.setHasMore(list.size() == 10);
                        // A refresh replaces the adapter's contents; otherwise the batch is
                        // appended.
                        if (isRefresh) {
                            adapter.setData(list);
                        } else {
                            adapter.addData(list);
                        }
                        // Title, no-data view and cache are touched only for the first batch after
                        // a refresh, because currentPage is still 0 until the count is added
                        // below.
                        if (currentPage == 0) {
                            if (list != null && list.size() != 0) {
                                setTitle(locationString);
                                noDataView.setVisibility(View.GONE);
                                // Stores the coordinates passed in as parameters, along with the
                                // location text and this batch, under activityName; afterCreate
                                // shows them on the next launch.
                                if (watcher) {
                                    CurrentUserManager.setLat(geoLat
                                            .toString(), activityName);
                                    CurrentUserManager.setLng(geoLng
                                            .toString(), activityName);
                                    CurrentUserManager
                                            .setLocationString(
                                                    locationString,
                                                    activityName);
                                    CurrentUserManager
                                            .setShopList(
                                                    JSON.toJSONString(list),
                                                    activityName);
                                }
                            } else {
                                // With no results the no-data view appears only if the adapter
                                // holds nothing after setData or addData above.
                                MyApplication.showToast(
                                        "亲， 没有搜索到符合您需求条件的商家！",
                                        null);
                                if (adapter.getCount() > 0) {
                                    noDataView
                                            .setVisibility(View.GONE);
                                } else {
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Adds the batch size, so the next request's "page" value is the running
                        // item count.
                        currentPage += list.size();
                        adapter.notifyDataSetChanged();
                        return false;
                    }

                    @Override
                    public boolean onFail(
                            WelcomeKuaichiInfoResult response) {
                        // Ends the pull-down spinner and clears hasMore; the no-data view appears
                        // only when no cached list was loaded.
                        listView.stopRefresh();
                        adapter.setHasMore(false);
                        if (hasStoredData == false) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }
                        return false;
                    }
                }, params);
    }

    /**
     * Always starts over at offset 0 and replaces the list. The filters given here are stored for
     * later requests; lat and lng are used only as the values cached when watcher is true.
     */
    public void refresh(boolean showDialog, boolean watcher, double lat,
            double lng, String cuisine, String type, String time) {
        this.currentPage = 0;
        this.cuisine = cuisine;
        this.type = type;
        this.time = time;
        this.getData(showDialog, true, watcher, lat, lng);
    }

    /**
     * A null title recurses once with the placeholder text, which is non-null, so the recursion
     * stops there. A non-null title attaches the click listeners for the location icon and the
     * in-store order button again, replacing the ones set before.
     */
    public void setTitle(String title) {
        if (title == null) {
            setTitle("定位中。。。");
        } else {
            addressImView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 17 is the one that onActivityResult checks before it takes the
                    // chosen address.
                    startActivityForResult(new Intent(activity,
                            ChangeAddrActivity.class),
                            17);
                }
            });

            tvShopOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(),
                            RestaurantInOreder.class).putExtra(
                            "fromActivity", "HomePageFragment"));
                    MobclickAgent.onEvent(getActivity(),
                            "首页--店内点菜");
                }
            });
        }
    }

    /**
     * Used both for the request path in getData and for the search screen; an unknown list type
     * gives "", so the request goes to the base URL alone.
     */
    public static String getInterfaceName(int listType) {
        String interfaceName;
        switch (listType) {
        case LISTTYPE_NORMAL:
            interfaceName = "/r/rlist";
            break;
        case LISTTYPE_FASTfOOD:
            interfaceName = "/fastfood/rlist";
            break;
        default:
            interfaceName = "";
            break;
        }
        return interfaceName;
    }

}
