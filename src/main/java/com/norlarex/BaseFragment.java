/*
 * Base for the app's fragments: onCreateView builds the root view from a layout id or, when that
 * id is 0, from setContentView, then hands the view to findViews. Resume and pause report the
 * fragment's class name to Umeng analytics as a page. activityCreated runs at most once per
 * getLevel string across all instances. That is tracked in a static set, and a detach of any
 * fragment empties it.
 */
package com.norlarex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fan.framework.base.FFBaseFragmentActivity;
import com.fan.framework.http.FFNetWorkCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseFragment extends Fragment{
	protected Context mContext;
	private String mTAG;
	private View rootView;
	protected boolean isDataSucc = false;	//fragment中是否成功加载数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mTAG = getClass().getSimpleName();
		// Turns off Umeng's automatic activity tracking, so pages are counted only through the
		// manual onPageStart and onPageEnd calls below.
		MobclickAgent.openActivityDurationTrack(false);
	}

	/**
	 * Delegates to the host activity, so the fragment must be attached to an
	 * FFBaseFragmentActivity; any other host makes the cast throw.
	 */
	public <T> void post(String url, String words, Class<T> clazz, FFNetWorkCallBack<T> callBack, Object... obj){
		((FFBaseFragmentActivity)getActivity()).post(url, words, clazz, callBack, obj);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int contentLayout = setContentLayout();
		if (contentLayout != 0) {
			rootView = inflater.inflate(setContentLayout(), container, false);
		} else {
			rootView = setContentView(inflater,container);
		}
		if (rootView != null) {
			findViews(rootView);
		}
		return rootView;
	}

	protected void findViews(View view){

	}


	protected View setContentView(LayoutInflater inflater,
			ViewGroup container){
		// Default returns rootView, which is still null on a first onCreateView. A fragment whose
		// layout id is 0 therefore gets no view and no findViews call unless it overrides this.
		return this.rootView;
	}



	protected abstract int setContentLayout();

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mTAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mTAG);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!hasExecute(getLevel())) {
			activityCreated(savedInstanceState);
		}
	}

	public boolean isDataSucc(){
		return isDataSucc;
	}

	protected abstract String getLevel();

	public void activityCreated(Bundle savedInstanceState){}

	public static Set<String> mHasExecuteMethodNames = new HashSet<String>();

	/**
	 * Check-and-mark: the first call with a given string records it and returns false, and later
	 * calls return true. Example: two fragments with level "home" are created, and only the first
	 * runs activityCreated.
	 */
	private boolean hasExecute(String str) {
		boolean result;
		if (mHasExecuteMethodNames.contains(str)) {
			result = true;
		} else {
			mHasExecuteMethodNames.add(str);
			result = false;
		}
		return result;
	}


	@Override
	public void onDetach() {
		super.onDetach();
		// Empties the whole shared set, so detaching any one fragment lets every level run
		// activityCreated again.
		mHasExecuteMethodNames.clear();
	}

	public void initData(String tapTag) {
	}

	public void reload(boolean isLoading){

	}
	public void clearAdapter(){}
}
