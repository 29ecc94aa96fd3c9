/*
 * Lets the user pick a location on an AMap view and return it to the caller. Moving the map
 * invalidates the current choice. When the camera stops, the centre is reverse-geocoded, and the
 * chosen name is shown along with the OK button. Typing requests input tips, and searching or
 * tapping a tip geocodes that name and animates the map to it. isOk and errorCode are shared
 * state: OK returns lat, lng and addr with RESULT_OK only while isOk is true, and otherwise shows
 * the message for errorCode.
 */
package com.norlarex.mdm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Inputtips.InputtipsListener;
import com.amap.api.services.help.Tip;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeAddrActivity extends BaseActivity implements
		AMap.OnCameraChangeListener, OnGeocodeSearchListener, OnClickListener,
		TextWatcher {

    private MapView mapView;
    private AMap aMap;
    private TextView addrTxtView;
    private TextView shu;
    /**
     * The point OK returns. It starts at the stored location, then takes each camera centre or
     * geocoded search result.
     */
    private LatLonPoint llp;
    /**
     * The name returned with llp. It starts as the stored address, and a successful reverse
     * geocode replaces it.
     */
    private String addressName;
    private ImageButton searchImgBtn;
    private AutoCompleteTextView searchAddrTxtView;
    private Button okBtn;
	private GeocodeSearch geocoderSearch;

	/**
	 * Starts true, so OK works at once with the stored location. Camera moves and search clicks
	 * clear it, and only a successful reverse geocode sets it again.
	 */
	private Boolean isOk = true;
	/**
	 * Shown by errorTip when OK is pressed while isOk is false. 1 means decoding after a move, 2
	 * means no results, 3 means a search was started, and any other value is the service's failing
	 * rCode.
	 */
	private int errorCode = 1;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_change_addr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MapView needs its lifecycle forwarded, so this line relies on mapView already being
		// found by the time super.onCreate returns.
		mapView.onCreate(savedInstanceState);
		init();		
	}
	
    private void init() {
        // The null check keeps the listener registration and the initial camera move from running
        // twice.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }
    private void setUpMap() {
        aMap.setOnCameraChangeListener(this);
        // The map opens centred on the stored location at zoom 18.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                MyConstant.getMyLocation().getLatitude(),
                MyConstant.getMyLocation().getLongitude()), 18));
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}


	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Any movement makes the shown address stale, so OK is hidden and errorCode 1 reports that
		// decoding is pending.
		isOk = false;
		okBtn.setVisibility(View.GONE);
		shu.setVisibility(View.GONE);
		errorCode = 1;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		double lng = cameraPosition.target.longitude;
		double lat = cameraPosition.target.latitude;
		// llp is updated before the reverse geocode, so OK returns this centre once its name
		// arrives.
		llp = new LatLonPoint(lat, lng);
		getAddress(llp);
	}
	
	/**
	 * 地址（名称）转换到经纬度
	 * */
	public void getLatlon(final String name) {
		GeocodeQuery query = new GeocodeQuery(name, "010");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}
	/**
	 * 经纬度转换到地址（逆地理编码）
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		// Searches within 200 metres of the point in AMap coordinates, and the answer arrives in
		// onRegeocodeSearched.
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only rCode 0 counts as success; any other code is stored in errorCode and shown at once.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				// Only the first match is used. The name built here is not returnable yet, because
				// isOk stays false until a reverse geocode succeeds.
				llp = address.getLatLonPoint();
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						convertToLatLng((llp)), 15));
				addressName = "经纬度值:" + llp + "\n位置描述:"+ address.getFormatAddress();
			} else {
				errorCode = 2;
				showToast("对不起，没有搜索到相关数据！",null);
			}

		} else {
			errorCode = rCode;
			errorTip(rCode);
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// Takes the first non-empty field in the order neighborhood, building, township,
				// district. An empty neighborhood with building "B" gives "B". If all four are
				// empty, OK is still enabled with an empty name.
				addressName = result.getRegeocodeAddress().getNeighborhood();
				if(FFUtils.isStringEmpty(addressName)){
					addressName = result.getRegeocodeAddress().getBuilding();
				}
				if(FFUtils.isStringEmpty(addressName)){
					addressName = result.getRegeocodeAddress().getTownship();
				}
				if(FFUtils.isStringEmpty(addressName)){
					addressName = result.getRegeocodeAddress().getDistrict();
				}
				okBtn.setVisibility(View.VISIBLE);
				shu.setVisibility(View.VISIBLE);
				addrTxtView.setText(addressName);
				isOk = true;
			} else {
				errorCode = 2;
				showToast("对不起，没有搜索到相关数据！",null);
			}
		} else {
			errorCode = rCode;
			errorTip(rCode);
		}
	}

	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_actionbar_imgbtn_change_search:
			isOk = false;
			errorCode = 3;
			closeIME();
			String add = searchAddrTxtView.getText().toString();
			// An empty query only shows a toast, and isOk stays false, so pressing OK then shows
			// the errorCode 3 message.
			if (add.length() == 0) {
				showToast("请输入要搜索的地址!", null);
			} else {
				getLatlon(add);
			}
			break;
		case R.id.ok:
			// llp and addressName are read together here, so they must describe the same point
			// whenever isOk is true.
			if(isOk){
				double lat = llp.getLatitude();
				double lng = llp.getLongitude();
				String addr = addressName;
				success(lat,lng,addr);
			}else{
				errorTip(errorCode);
			}
			break;
		}

	}
	
	private void success(double lat, double lng, String addr) {
		Intent intent = new Intent();
		// The caller reads the result from the extras "lat", "lng" and "addr".
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		intent.putExtra("addr", addr);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 关闭软键盘
	 * */
	private void closeIME() {
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(searchAddrTxtView.getWindowToken(), 0);
	}

	private void errorTip(int rCode) {
		String errorText = new String();
		// Codes 1 to 3 are this class's own states, and the other listed cases match service
		// rCodes stored in errorCode. Any unlisted code shows an unknown-error message.
		switch (rCode) {
		case 3:
			errorText = "搜索中，请稍等！";
			break;
		case 2:
			errorText = "对不起，没有搜索到相关数据！";
			break;
		case 1:
			errorText = "正在解码中，请稍等！";
			break;
		case 21:
			errorText = "网络链接失败，请检查网络后重新链接!";
			break;
		case 22:
			errorText = "连接异常!";
			break;
		case 23:
			errorText = "连接超时!";
			break;
		case 24:
			errorText = "无效的参数!";
			break;
		case 27:
			errorText = "未知主机!";
			break;
		case 28:
			errorText = "服务器连接失败!";
			break;
		case 29:
			errorText = "协议解析错误!";
			break;
		case 30:
			errorText = "http 连接失败，请检查网络后重新链接!";
			break;
		default:
			errorText = "未知异常";
			break;

		}
		// The message replaces the address in the same text view.
		addrTxtView.setText(errorText);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit sends a new tip request with the trimmed text, even when it is empty, and
		// each response replaces the adapter.
		String newText = s.toString().trim();
		Inputtips inputTips = new Inputtips(ChangeAddrActivity.this,
				new InputtipsListener() {
					@Override
					public void onGetInputtips(List<Tip> tipList, int rCode) {
						if (rCode == 0) {// 正确返回
							final List<String> listString = new ArrayList<String>();
							// Tip names are kept in order, so a clicked position maps straight
							// back to its entry in listString.
							for (int i = 0; i < tipList.size(); i++) {
								listString.add(tipList.get(i).getName());
							}
							ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
									getApplicationContext(),
									R.layout.route_inputs, listString);
							searchAddrTxtView.setAdapter(aAdapter);
							// 选中提示项后直接按该名称搜索
							searchAddrTxtView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									closeIME();
									// Each response captures its own listString, so a click
									// searches the name from the list that built the current
									// adapter.
									getLatlon(listString.get(position));
								}
							});
							aAdapter.notifyDataSetChanged();
						}
					}
				});
		try {
			// A request that fails to start is only logged, and no tips appear.
			inputTips.requestInputtips(newText, "010");
		} catch (AMapException e) {
			e.printStackTrace(); 
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void afterCreate() {
		setNoTitle();
		// Seeds llp with the stored location, so OK has a point before any geocode has run.
		llp = new LatLonPoint(MyConstant.getMyLocation().getLatitude(), 
				MyConstant.getMyLocation().getLongitude());
	}
	@Override
	public void findView() {
		mapView = (MapView) findViewById(R.id.camera_map);
		addrTxtView = (TextView) findViewById(R.id.latlong);
		shu=(TextView) findViewById(R.id.shu);
		okBtn = (Button) findViewById(R.id.ok);
		searchImgBtn = (ImageButton) findViewById(R.id.activity_actionbar_imgbtn_change_search);
		searchAddrTxtView = (AutoCompleteTextView) findViewById(R.id.activity_actionbar_txt_change_search);
	}

	@Override
	public void initView() {
		addressName = MyConstant.getMyAddress();
		addrTxtView.setText(addressName);
		// setListener registers this activity on geocoderSearch, so the object must exist before
		// that runs.
		geocoderSearch = new GeocodeSearch(this);
	}

	@Override
	public void setListener() {
		searchAddrTxtView.addTextChangedListener(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		searchImgBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
	}

}
