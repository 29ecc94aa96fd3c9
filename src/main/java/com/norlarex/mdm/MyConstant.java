/*
 * Holds app-wide constants and mutable static state that many screens share: keys, a request code,
 * an endpoint, the current dish cart, flags for new orders and messages, and the order used by the
 * payment callback. The location and address calls pass through to CurrentUserManager. The two
 * version helpers read this app's own package info.
 */
package com.norlarex.mdm;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.amap.api.services.core.LatLonPoint;
import com.norlarex.mdm.bean.Dish;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量与共享状态
 */
public class MyConstant {

	// 获取ntoken时的密钥，发布时填入真实值
	public static String KEY = "YOUR_KEY";
	public static String ATTACH = "YOUR_ATTACH";

	// 登录页的请求码
	public static final int LOGIN_SUCESS = 100;

	// 给已点菜品添加评论：otoken, odid, content
	public static final String DISH_ADD_REVIEW = "https://api.orders.example/309/index.php/otoken/dishcomment";

	// 当前点菜的购物车
	public static List<Dish> dishList = new ArrayList<Dish>();

	// 新订单推送数
	public static int ORDER_NEW_NUM = 0;

	// 有未读消息
	public static boolean MY_NEW_MESSAGE = false;

	// 微信支付回调用到的订单
	public static int oid;
	public static boolean isFromKC;

	public static LatLonPoint getMyLocation() {
		return CurrentUserManager.initMyLocation();
	}

	public static void setMyLocation(LatLonPoint latLonPoint, String address) {
		CurrentUserManager.saveMyLocation(latLonPoint, address);
	}

	public static String getMyAddress() {
		return CurrentUserManager.getAddress();
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// Only the app's own package is queried, so this branch just handles the checked
			// exception, and callers get an empty string.
			return "";
		}
	}

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			// On failure the method returns -1, which can never be a real version code because
			// Android version codes are positive.
			return -1;
		}
	}
}
