/*
 * Loads the page given in the url extra into a WebView added to the base container. Each page's
 * title becomes the screen title.
 */
package com.norlarex.mdm.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlarex.mdm.BaseActivity;

/**
 * 网页: 打开extra "url"(首页网页广告), 标题取网页标题
 */
public class WebViewActivity extends BaseActivity {
	WebView webView;

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void findView() {
		webView = new WebView(this);
		getContainer().addView(webView);
	}

	@Override
	public void initView() {
		webView.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient set, link clicks load in this view rather than being handed
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				setTitle(title);
			}
		});
	}

	@Override
	public void setListener() {

	}

	@Override
	public void afterCreate() {
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

}
