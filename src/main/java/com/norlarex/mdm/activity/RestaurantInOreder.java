/*
 * Shows a list of restaurants fetched from the server, queried either by the device position or by
 * a typed keyword. Three inputs start a load: the AMap location callback, the address picker
 * (started with request code 17) and the search box's text watcher. Each one sets geoLat/geoLng or
 * searchName and calls refresh, which resets paging and calls getData. getData posts the query and
 * fills the adapter. A non-empty first page can be cached in CurrentUserManager under the key
 * "RestaurantInOreder". afterCreate and the location-failure path read that cache back to show the
 * last address.
 */
package com.norlarex.mdm.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyApplication;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.R;
import com.norlarex.mdm.adapter.MyShopList;
import com.norlarex.mdm.adapter.ShopListAdapter;
import com.norlarex.mdm.bean.WelcomeKuaichiInfoResult;
import com.norlarex.mdm.util.Date_U;
import com.norlarex.mdm.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:RestaurantInOreder
 * @Description:商家列表页，支持定位和关键字搜索
 */
public class RestaurantInOreder extends BaseActivity implements AMapLocationListener,
        MyShopList, XListView.IXListViewListener {

    private XListView reataListView;    //商家数据列表
    private ShopListAdapter adapter;    //商家列表适配器
    private TextView addressLocation;      //地址
    private TextView noDataView;        //【商家数据列表】没有数据展示
    private EditText restaSearch;       //【输入框】商家搜索

    /**
     * Set from refresh's flag. While true, getData forces the offset to 0. It is cleared after
     * each successful response.
     */
    private boolean isSearch;           //是否为搜索
    private String searchName;			// 搜索关键字
    /**
     * A value of 0.0 in either coordinate means "no position". getData needs both geoLat and
     * geoLng non-zero before it sends a location query.
     */
    private Double geoLat = 0.0;				// 纬度
    private Double geoLng = 0.0;				// 经度
    private String locationString;		// 定位地址
    /**
     * Filled from the launching intent in afterCreate. It is sent only in the keyword/time query
     * branch.
     */
    private String time="";		// 预定时间

    private LocationManagerProxy aMapLocManager;  //定位管理
    /**
     * Holds a count of rows, not a page number. refresh resets it to 0, and each success adds the
     * number of rows received: a first page of 10 rows makes it 10.
     */
    private int currentPage=0; // 已加载条数，作为分页偏移

    public int getContentViewId() {
        return R.layout.activity_rest_in_order;
    }

    public void findView() {
        // 【商家数据列表】
        reataListView = (XListView) findViewById(R.id.xlv_rest_in_order);
        // 【商家数据列表】没有数据展示
        noDataView = (TextView) findViewById(R.id.tv_resta_no_data);
        // 【输入框】商家搜索
        restaSearch = (EditText) findViewById(R.id.ed_resta_in_order_search);
        // 地址
        addressLocation = (TextView) findViewById(R.id.tv_resta_location);
        // Pull-to-load-more is turned off, so onLoadMore is never needed. Only pull-to-refresh
        // reaches onRefresh.
        reataListView.setPullLoadEnable(false);
        reataListView.setPullRefreshEnable(true);
        reataListView.setXListViewListener(this);
    }

    public void initView() {
        //初始化定位
        aMapLocManager = LocationManagerProxy.getInstance(this);
        // Asks for AMap location with interval -1L and a 1000 m minimum distance. Fixes arrive in
        // onLocationChanged(AMapLocation), which sets the coordinates and starts the first load.
        aMapLocManager.requestLocationData("lbs", -1L, 1000.0F, this);
        
        //隐藏【商家数据列表】没有数据展示
        noDataView.setVisibility(View.GONE);
        //商家列表适配器
        adapter = new ShopListAdapter(this);
        reataListView.setAdapter(adapter);
    }

    public void setListener() {
    	
        // 【商家数据表】  条目点击事件
    	reataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			
    			// Casts the tapped row to RList, and a null item opens nothing. Otherwise it opens
    			// NewRestDishDetailFragmentActivity with the restaurant id and name and fixed
    			// values for the remaining arguments.
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				//获取点中的条目的数据
    				WelcomeKuaichiInfoResult.RList restInfo = (WelcomeKuaichiInfoResult.RList) reataListView.getAdapter().getItem(position);
    				//跳转到商家点餐页面（加载更多一项没有餐厅）
    				if (restInfo != null)
    				NewRestDishDetailFragmentActivity.skipTo(RestaurantInOreder.this,
    						restInfo.getId(), 1, null, restInfo.getName(),
    						false, "kuaichi_jia1", Integer.MIN_VALUE, null,
    						null, false, null,null);
    				}
    			});      
       // 【输入框】商家搜索
        restaSearch.addTextChangedListener(new TextWatcher() {
        	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				 // Reloads only when the text differs from the last keyword, so setting the same
				 // text again does nothing. Clearing the box returns to a location query. Any
				 // other text starts search mode. getData itself chooses its query from searchName
				 // and the geoLat/geoLng fields.
				 if (!s.toString().equals(searchName)) {
					 searchName = s.toString();
					 if (searchName.length() == 0) {
						refresh(true, true, geoLat, geoLng, false);
					} else {
						refresh(true, true, 0.0, 0.0, true);
					}
					}
				}
			});
        // 【地址】点击进入地址选择
        addressLocation.setOnClickListener(new View.OnClickListener() {
			     @Override
		            public void onClick(View v) {
            	    Intent it = new Intent(RestaurantInOreder.this,ChangeAddrActivity.class);
            	    // Request code 17 is the value onActivityResult checks before it accepts a
            	    // picked address.
            	    RestaurantInOreder.this.startActivityForResult(it, 17);
            }
        });    
    }

    /**
     * First shows the address saved under "adress", then reads the reservation time from the extra
     * "tiem". If a shop list is cached under "RestaurantInOreder", that entry's address replaces
     * it. Otherwise a waiting message stays up until the location callback sets the real text.
     */
    public void afterCreate() {     
    	//获取定位地址
        locationString=CurrentUserManager.getLocationString("adress");
    	addressLocation.setText(locationString);
    	// 获取预定时间
    	Intent it=getIntent();
    	time=it.getStringExtra("tiem");
    	boolean shop_list_bool  = CurrentUserManager.getShopList("RestaurantInOreder") != null;
        if(shop_list_bool) {
            locationString = CurrentUserManager.getLocationString("RestaurantInOreder");
            addressLocation.setText(locationString);
        }else {
        	addressLocation.setText("正在查找您的当前位置,请稍等!");
        }
    }
    
    /**
     * 选择地址后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String addr=(data==null)?null:data.getStringExtra("addr");
        // Acts only on RESULT_OK, request code 17 and a non-null "addr" extra. A missing "lat" or
        // "lng" defaults to 0.0, which sends getData down the keyword/time branch.
        if(resultCode==RESULT_OK && requestCode==17&& addr!=null)
        {
        	locationString=addr;
            geoLat = data.getDoubleExtra("lat", 0.0);
            geoLng = data.getDoubleExtra("lng", 0.0);
            refresh(true, true, geoLat, geoLng, false);
            addressLocation.setText(addr);
        }
    }

    /**
     * The plain android.location callbacks are left empty. Only the AMapLocation overload does any
     * work.
     */
    @Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {

        // Error code 0 is treated as success. On success the coordinates are stored, the address
        // text is cut after "靠近", the position is published through MyConstant.setMyLocation, and
        // a location query runs. For example, "某路靠近某大厦" becomes "某大厦" (indexOf plus the marker's 2
        // characters).
        if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0) {// 定位成功
            String desc = aLocation.getAddress();

            geoLat = aLocation.getLatitude();
            geoLng = aLocation.getLongitude();
            String aLocationAdString = desc;
            if (desc != null && desc.contains("靠近")) {
                aLocationAdString = desc.substring(desc.indexOf("靠近") + 2, desc.length());
            }
            if (aLocationAdString != null) {
                addressLocation.setText(aLocationAdString);
            } else {
            	addressLocation.setText("未能成功定位， 点此手动定位");
            }
            MyConstant.setMyLocation(new LatLonPoint(geoLat, geoLng), aLocationAdString);
            refresh(true, true, geoLat, geoLng, false);
        } else {
            // Error code 31 gets the security-settings message. Any other error, or a null
            // location, gets the network message. All failures then fall back to the cached
            // address.
            if (aLocation!=null && aLocation.getAMapException().getErrorCode()==31) {
                MyApplication.showToast("亲，定位失败了，请检查您的安全设置，稍后重试.", "定位错误码：" + aLocation.getAMapException().getErrorCode());
            } else if (aLocation!=null) {
                MyApplication.showToast("亲，定位失败了，请检查网络连接情况，稍后重试.", "定位错误码：" + aLocation.getAMapException().getErrorCode());
            } else {
                MyApplication.showToast("亲，定位失败了，请检查网络连接情况，稍后重试.", null);
            }
            noDataView.setVisibility(View.GONE);
            // 定位失败时使用上次保存的地址
            locationString=CurrentUserManager.getLocationString("RestaurantInOreder");
            addressLocation.setText(locationString);
        }
    }

    @Override
    public Context getActivity() {
        return this;
    }

    /**
     * 加载数据
     */
    public void refresh(boolean showDialog, boolean storeData, double lat, double lng, boolean flag) {
    	
        isSearch = flag;
        currentPage = 0;
        getData(showDialog, true, storeData, lat, lng);
    }

    @Override
    public void getData(boolean showProgressDialog, final boolean isRefresh, final boolean storeData,
    		Double lat, Double lng) {
    	//商家列表url
        String url = "https://api.dining.example/309/index.php/r/rlist";
        // 用户令牌
        String ntoken =CurrentUserManager.getNtoken();
        if(isSearch){
        	currentPage=0;
        }
        String cuisine="";
        String type="";
        Object[] params;
        // 有经纬度且不按关键字搜索时按位置查询，否则按时间和关键字查询
        if (TextUtils.isEmpty(searchName) && geoLat != 0.0 && geoLng != 0.0) {
        	params = new Object[] { "cuisine",cuisine, "type", type, "time",""
        			,"page",currentPage,"keyword","","addrx",geoLng,
        			"addry",geoLat, "need","", "ntoken", ntoken, "source", 3 };
        }
        else {
        	params = new Object[] { "cuisine", cuisine,"type", type, "time",time
        			,"page",currentPage,"keyword",searchName,"addrx","","addry","", "need"
        			,"", "ntoken", ntoken, "source", 3 };
        }
        //网络请求
        post(url, null, WelcomeKuaichiInfoResult.class, new FFNetWorkCallBack<WelcomeKuaichiInfoResult>() {

            @Override
            public boolean onSuccess(WelcomeKuaichiInfoResult response) {
            	reataListView.stopRefresh();
				reataListView.setRefreshTime(Date_U.getCurrentTime());
                // response.getData() is used without a null check. A null list becomes empty, so
                // the code below can read its size.
                List<WelcomeKuaichiInfoResult.RList> rlist = response.getData().getRList();
                if(rlist == null) {
                    rlist = new ArrayList<WelcomeKuaichiInfoResult.RList>();
                }
                // More rows are assumed only when exactly 10 come back: 10 rows give true, 7 give
                // false.
                adapter.setHasMore(rlist.size() == 10);
                //刷新数据
                if (isRefresh) {
                    adapter.setData(rlist);
                }
                //添加数据
                else {
                    adapter.addData(rlist);
                }

                //第一页数据处理
                if (currentPage == 0) {
                    if (rlist != null && rlist.size() != 0) {
                        reataListView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);//没有商家数据展示
                        //数据存储
                        if (storeData) {
                            CurrentUserManager.setLat(geoLat.toString(), "RestaurantInOreder");
                            CurrentUserManager.setLng(geoLng.toString(), "RestaurantInOreder");
                            CurrentUserManager.setLocationString(locationString, "RestaurantInOreder");
                            CurrentUserManager.setShopList(JSON.toJSONString(rlist), "RestaurantInOreder");
                        }
                    } else {
                        if (adapter.getCount() > 0) {
                            reataListView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);//没有商家数据展示
                        } else {
                        	reataListView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);//没有商家数据展示
                        }
                    }
                }
                // 已加载条数
                currentPage=currentPage+rlist.size();
                // 刷新列表
                adapter.notifyDataSetChanged();
                isSearch=false;
                return false;
            }

            // A failure leaves the adapter, the offset and isSearch as they were.
            @Override
            public boolean onFail(WelcomeKuaichiInfoResult response) {
                return false;
            }
        }, params);
    }

	/**
	 * Pull-to-refresh reloads in search mode without a dialog. The query branch still depends on
	 * searchName and the stored coordinates.
	 */
	@Override
	public void onRefresh() {
		refresh(false, true, 0.0, 0.0, true);
	}

	@Override
	public void onLoadMore() {
	}


}
