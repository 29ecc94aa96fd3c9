/*
 * Static accessors over SharedPreferences, all opened through MyApplication.app, so none of them
 * works before the application's onCreate has run. Login and profile data, flags and cached menus
 * live in "norlarex_user", and area data lives in "userInfo_CurrentUserManager". Per-tab location
 * and shop lists go in a file named by the caller's tapTag, and the current position goes in
 * "MyLocation". Time-limited caches are kept in "publicRest". Saved checkout form fields sit in
 * "norlarex_kcinfo" and "norlarex_dninfo", keyed by the current otoken. Every setter writes with
 * commit(), which blocks until the file is written.
 */
package com.norlarex.mdm;

import static android.content.Context.MODE_PRIVATE;

import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.norlarex.mdm.bean.MyCollection;
import com.norlarex.mdm.bean.NewRestDishRes;
import com.norlarex.mdm.bean.Reserve;
import com.norlarex.mdm.bean.WelcomeKuaichiInfoResult;

import java.util.List;

public class CurrentUserManager {

	public static String getOtoken() {
		// Returns null when no token is stored; saveKc and the get*Info readers append this value
		// to their keys.
		return MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).getString("otoken", null);
	}

	public static void setOtoken(String otoken) {
		MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).edit().putString("otoken", otoken).commit();
	}

	public static boolean getFirstIn() {
		// Defaults to true until setFirstIn stores false, and reads true again after
		// removeSharedPreferences.
		return MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).getBoolean("firstIn", true);
	}

	public static void setFirstIn() {
		MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).edit().putBoolean("firstIn", false).commit();
	}

	public static void removeSharedPreferences(){
		// Clears only the listed keys. ntoken, flag, isFirstDish, the cached dish menus and the
		// other preference files keep their values.
		MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).edit().remove("otoken").remove("myName").remove("phone").remove("dingZuoList").remove("MyCollection").remove("orderName").remove("firstIn").remove("IsShow").commit();
	}

	public static String getMyName() {
		return MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).getString("myName", null);
	}

	public static void setMyName(String myName) {
		MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).edit().putString("myName", myName).commit();
	}

	public static boolean getPaymentFlag() {
		// Stored under the generic key "flag" and defaults to false.
		return MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).getBoolean("flag", false);
	}

	public static void setPaymentFlag(boolean flag) {
		MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).edit().putBoolean("flag", flag).commit();
	}

	public static String getOrderName() {
		return MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).getString("orderName", null);
	}

	public static void setOrderName(String name) {
		MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).edit().putString("orderName", name).commit();
	}

	public static boolean getIsFirstDish() {
		// Defaults to true until it is set otherwise.
		return MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).getBoolean("isFirstDish", true);
	}

	public static void setIsFirstDish(boolean IsFirstDish) {
		MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).edit().putBoolean("isFirstDish", IsFirstDish).commit();
	}

	public static boolean getIsShow() {
		return MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).getBoolean("IsShow", false);
	}

	public static void setIsShow(boolean isShow) {
		MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).edit().putBoolean("IsShow", isShow).commit();
	}

	public static void setNtoken(String ntoken) {
		MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).edit().putString("ntoken", ntoken).commit();
	}

	public static String getNtoken() {
		return MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).getString("ntoken", null);
	}
	public static void setPhoneNumber(String phoneNumber) {
		MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).edit().putString("phone", phoneNumber).commit();
	}
	public static String getPhoneNumber() {
		return MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).getString("phone", null);
	}
	public static String getAreaString () {
		return MyApplication.app.getSharedPreferences("userInfo_CurrentUserManager", MODE_PRIVATE).getString("Area", null);
	}

	public static void setAreaString(String areaString) {
		// Also stamps AreaUpdateTime with the current time, so getAreaUpdateTime reflects the last
		// area save.
		MyApplication.app.getSharedPreferences("userInfo_CurrentUserManager", MODE_PRIVATE).edit().putString("Area", areaString).putLong("AreaUpdateTime", System.currentTimeMillis()).commit();
	}

	public static String getLocationString (String tapTag) {
		// tapTag names the preference file itself, so each tag keeps its own location, lat, lng
		// and shop list.
		return MyApplication.app.getSharedPreferences(tapTag, MODE_PRIVATE).getString("location", null);
	}

	public static void setLocationString(String locationString, String tapTag) {
		MyApplication.app.getSharedPreferences(tapTag, MODE_PRIVATE).edit().putString("location", locationString).commit();
	}
	public static double getLat(String tapTag) {
		// Coordinates are stored as strings. An unsaved value parses as 0.0, and a non-numeric
		// stored string makes parseDouble throw NumberFormatException.
		return Double.parseDouble(MyApplication.app.getSharedPreferences(tapTag, MODE_PRIVATE).getString("lat", "0"));
	}

	public static void setLat(String lat, String tapTag) {
		MyApplication.app.getSharedPreferences(tapTag, MODE_PRIVATE).edit().putString("lat", lat).commit();
	}
	public static void saveMyLocation(LatLonPoint latLonPoint, String address) {
		// The address key is spelled "adress" here and in getAddress, and both spellings must
		// match for the address to be read back.
		MyApplication.app.getSharedPreferences("MyLocation", MODE_PRIVATE).edit().putString("lat", String.valueOf(latLonPoint.getLatitude())).putString("lng", String.valueOf(latLonPoint.getLongitude())).putString("adress", address).commit();
	}
	public static LatLonPoint initMyLocation(){
		// Without a saved location, these fixed coordinates are returned.
		double lng = Double.parseDouble(MyApplication.app.getSharedPreferences("MyLocation", MODE_PRIVATE).getString("lng", "116.4144835267"));
		double lat = Double.parseDouble(MyApplication.app.getSharedPreferences("MyLocation", MODE_PRIVATE).getString("lat", "40.0349868500"));
		// LatLonPoint takes latitude first, so lat is passed before lng even though lng was read
		// first.
		return new LatLonPoint(lat, lng);
	}
	public static void setLng(String lng, String tapTag) {
		MyApplication.app.getSharedPreferences(tapTag, MODE_PRIVATE).edit().putString("lng", lng).commit();
	}

	public static double getLng(String tapTag) {
		return Double.parseDouble(MyApplication.app.getSharedPreferences(tapTag, MODE_PRIVATE).getString("lng", "0"));
	}

	public static long getAreaUpdateTime () {
		return MyApplication.app.getSharedPreferences("userInfo_CurrentUserManager", MODE_PRIVATE).getLong("AreaUpdateTime", 0);
	}

	public static void setAreaUpdateTime(long areaUpdateTime) {
		MyApplication.app.getSharedPreferences("userInfo_CurrentUserManager", MODE_PRIVATE).edit().putLong("AreaUpdateTime", areaUpdateTime).commit();
	}

	public static void setCategory(String categoryString){
		MyApplication.app.getSharedPreferences("publicRest", MODE_PRIVATE).edit().putString("categoryS", categoryString).putLong("categoryTime", System.currentTimeMillis()).commit();
	}

	public static List<WelcomeKuaichiInfoResult.Info.Cuisine> getCategory(){
		// The cache is valid for 24*60*60*1000 = 86,400,000 ms. If nothing was ever saved,
		// categoryTime is 0, the difference equals the full current time, and null is returned.
		if(System.currentTimeMillis() - MyApplication.app.getSharedPreferences("publicRest", MODE_PRIVATE).getLong("categoryTime", 0) <= 24*60*60*1000){
			return JSON.parseArray(MyApplication.app.getSharedPreferences("publicRest", MODE_PRIVATE).getString("categoryS", null), WelcomeKuaichiInfoResult.Info.Cuisine.class);
		}else{
			return null;
		}
	}

	public static void setWXpayAccesstoken(String accesstoken){
		MyApplication.app.getSharedPreferences("publicRest", MODE_PRIVATE).edit().putString("accesstoken", accesstoken).putLong("accesstokenTime", System.currentTimeMillis()).commit();
	}

	public static String getWXpayAccesstoken(){
		// Two-hour lifetime of 7,200,000 ms. If the token was saved at time t, a read at t + 3 h
		// sees 10,800,000 > 7,200,000 and gets null.
		if(System.currentTimeMillis() - MyApplication.app.getSharedPreferences("publicRest", MODE_PRIVATE).getLong("accesstokenTime", 0) <= 2*60*60*1000){
			return MyApplication.app.getSharedPreferences("publicRest", MODE_PRIVATE).getString("accesstoken", null);
		}else{
			return null;
		}
	}
    public static void setShopList(String shopList,String tapTag){
        // Stored in the tapTag file under "shopString2"; getShopList returns null when nothing was
        // ever saved.
        MyApplication.app.getSharedPreferences(tapTag, MODE_PRIVATE).edit().putString("shopString2", shopList).commit();
    }
    public static String getShopList(String tapTag){
        return MyApplication.app.getSharedPreferences(tapTag,MODE_PRIVATE).getString("shopString2", null);
    }
	public static String getDingZuoList() {
		return MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).getString("dingZuoList", null);
	}

	public static void setDingZuoList(List<Reserve> dingZuoList) {
		// A null list is ignored, leaving the previously stored JSON in place.
		if (dingZuoList!= null) {
			MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).edit().putString("dingZuoList", JSON.toJSONString(dingZuoList)).commit();
		}
	}

	public static String getMyCollection(FragmentActivity f) {
		return MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).getString("MyCollection", null);
	}

	public static void setMyCollection(List<MyCollection.Shop> myCollection) {
		if (myCollection!= null) {
			MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).edit().putString("MyCollection", JSON.toJSONString(myCollection)).commit();
		}
	}
	public static String getAddress(){
		// Falls back to a fixed address text when no location has been saved.
		return MyApplication.app.getSharedPreferences("MyLocation", MODE_PRIVATE).getString("adress", "朝阳区 北苑路 天畅园附近");
	}

	/**
	 * Each cached menu gets its own pair of keys suffixed by key, holding the JSON and its save
	 * time. getRestAllDish reads only the JSON, whatever its age.
	 */
	public static void setRestAllDish(String key, NewRestDishRes restAllDish) {
		if (restAllDish != null) {
			MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).edit()
					.putString("1rest_dish_by_" + key, JSON.toJSONString(restAllDish))
					.putLong("1rest_dish_time_by_" + key, System.currentTimeMillis()).commit();
		}
	}

	public static NewRestDishRes getRestAllDish(String key) {
		NewRestDishRes res = null;
		String s = MyApplication.app.getSharedPreferences("norlarex_user", MODE_PRIVATE).getString("1rest_dish_by_" + key, null);
		// Returns null when nothing was cached under this key.
		if (s != null) {
			res = JSON.parseObject(s, NewRestDishRes.class);
		}
		return res;
	}

	public static void saveKc(String name, int sex, String number, int invoiceType, String invoiceContent, String otherDishIdJson) {
		// Each field key ends in the current otoken, keeping one saved form per logged-in user.
		// When no token is stored, string concatenation appends the text "null".
		MyApplication.app.getSharedPreferences("norlarex_kcinfo", MODE_PRIVATE).edit()
				.putString("name" + CurrentUserManager.getOtoken(), name)
				.putInt("sex" + CurrentUserManager.getOtoken(), sex)
				.putString("num" + CurrentUserManager.getOtoken(), number)
				.putString("invoiceContent" + CurrentUserManager.getOtoken(), invoiceContent)
				.putInt("invoice_type" + CurrentUserManager.getOtoken(), invoiceType)
				.putString("otherDishJson" + CurrentUserManager.getOtoken(), otherDishIdJson).commit();

	}
	/**
	 * what selects the stored type: 0 reads a String (default empty string), 1 reads an int
	 * (default 0), and any other value returns null. key is the prefix used by saveKc; for
	 * example, getKCInfo("sex", 1) reads "sex" plus the otoken.
	 */
	public static Object getKCInfo(String key, int what) {
		if(what == 0){
			return MyApplication.app.getSharedPreferences("norlarex_kcinfo", MODE_PRIVATE).getString(key + CurrentUserManager.getOtoken(), "");
		}else if(what == 1){
			return MyApplication.app.getSharedPreferences("norlarex_kcinfo", MODE_PRIVATE).getInt(key + CurrentUserManager.getOtoken(),  0);
		}else{
			return null;
		}
	}



	public static void saveDn(String invoiceContent, int invoiceType) {
		// Uses the same per-token key scheme as saveKc, in the separate norlarex_dninfo file, and
		// holds only the invoice fields.
		MyApplication.app.getSharedPreferences("norlarex_dninfo", MODE_PRIVATE).edit()
				.putString("invoiceContent" + CurrentUserManager.getOtoken(), invoiceContent)
				.putInt("invoice_type" + CurrentUserManager.getOtoken(), invoiceType).commit();

	}
	/**
	 * Reads norlarex_dninfo with the same what selector as getKCInfo: 0 for String, 1 for int,
	 * anything else null.
	 */
	public static Object getDNInfo(String key, int what) {
		if(what == 0){
			return MyApplication.app.getSharedPreferences("norlarex_dninfo", MODE_PRIVATE).getString(key + CurrentUserManager.getOtoken(), "");
		}else if(what == 1){
			return MyApplication.app.getSharedPreferences("norlarex_dninfo", MODE_PRIVATE).getInt(key + CurrentUserManager.getOtoken(),  0);
		}else{
			return null;
		}
	}
	public static void saveOrderNewNum(int num){
		// Unlike the invoice fields, this key has no otoken suffix, so one count is shared by
		// whoever is logged in.
		MyApplication.app.getSharedPreferences("norlarex_dninfo", MODE_PRIVATE).edit().putInt("orderNewNum", num).commit();
	}
	public static int getOrderNewNum(){
		return MyApplication.app.getSharedPreferences("norlarex_dninfo", MODE_PRIVATE).getInt("orderNewNum", 0);
	}
	public static void setMyNewMessage(boolean status){
		// The key is spelled "myNewMessag", and getMyNewMessage reads the same spelling with a
		// default of false.
		MyApplication.app.getSharedPreferences("norlarex_dninfo", MODE_PRIVATE).edit().putBoolean("myNewMessag", status).commit();
	}
	public static boolean getMyNewMessage(){
		return MyApplication.app.getSharedPreferences("norlarex_dninfo", MODE_PRIVATE).getBoolean("myNewMessag", false);
	}
}
