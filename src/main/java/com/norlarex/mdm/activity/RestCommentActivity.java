/*
 * Shows a paged list of comments for a restaurant or a dish, chosen by the requestType extra: 0
 * picks the restaurant-comment endpoint and any other value picks the dish endpoint. afterCreate
 * loads the first page. The adapter's runnable loads each later page through the same getData,
 * using the last loaded item's id as the cursor.
 */
package com.norlarex.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.agents.RestCommentAdapter;
import com.norlarex.mdm.bean.RestCommentResult;

public class RestCommentActivity extends BaseActivity {

	private RestCommentAdapter adapter;
	/**
	 * Total comment count, set only while still zero, so the first non-zero reply fixes the title.
	 */
	protected int count;
	protected boolean hasMore;
	ListView listView;
	TextView tv_sum;
    private String url;
	@Override
	public int getContentViewId() {
		return R.layout.activity_rest_comment;
	}

	@Override
	public void findView() {
		listView = (ListView) this.findViewById(R.id.listView1);
		 tv_sum = (TextView) findViewById(R.id.tv_sum);
	}

	@Override
	public void initView() {
		requestType = getIntent().getIntExtra("requestType",0);
		if (requestType==0) {
			url="https://api.dining.example/309/index.php/r/rcommentlist";
		}else {
			url="https://api.dining.example/309/index.php/d/comment";
		}
		adapter = new RestCommentAdapter(this, new Runnable() {

			@Override
			public void run() {
				getData(url, null);
			}
		});
		adapter.setRequestType(requestType);
		listView.setAdapter(adapter);	
	}

	@Override
	public void setListener() {
	}

	@Override
	public void afterCreate() {
		// First page passes an empty message; later adapter-driven loads pass null, so only their
		// failures also show (加载失败) in tv_sum.
		getData(url, "");
	}

	private void getData(String url, final String message) {
		

		// The single "id" extra is sent as both rid and did, so one value serves either endpoint;
		// the cursor is "0" while the list is empty.
		post(url, message, RestCommentResult.class,
				new FFNetWorkCallBack<RestCommentResult>() {

					@Override
					public boolean onSuccess(RestCommentResult response) {
						if (count == 0) {
							count = response.getData().getCount();
							
							setTitle("评价(" + response.getData().getCount() + ")");
						}
					
						adapter.addData(response.getData().getList(), count);
						return false;
					}

					@Override
					public boolean onFail(RestCommentResult response) {
						if (message == null) {
							tv_sum.setText("(加载失败)");
						}						
						adapter.setLoadFaile();
						return false;
					}

				}, "ntoken", CurrentUserManager.getNtoken(), "rid",
				getIntent().getStringExtra("id"), "did",getIntent().getStringExtra("id") ,  "id",
				adapter.data.isEmpty() ? "0" : adapter.data.get(
						adapter.data.size() - 1).getId()

		);
	}

	/**
	 * Puts only the id, so requestType falls back to 0 and the restaurant endpoint is used.
	 */
	public static void skipTo(Activity activity, String id) {

		Bundle bundle = new Bundle();
		bundle.putString("id", id);

		skipTo(activity, RestCommentActivity.class, bundle);
	}
	private int requestType=0;

}
