/*
 * Fetches titled sections from the coupon readme endpoint and builds them into the screen at
 * runtime. After a successful post, a title row is inflated for each section and appended to
 * ll_linears, and each content string of that section is inflated as a child inside that title
 * row. When the request fails, nothing is added to the container.
 */
package com.norlarex.mdm.activity;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.ExplainData;

import java.util.List;

/**
 * 功能：卡包说明
 */
public class ExplainActivity extends BaseActivity {
	/**
	 * Receives one inflated title row per section; it is set in findView and must be non-null
	 * before the success callback runs, or addView throws.
	 */
	private LinearLayout ll_linears;

	@Override
	public int getContentViewId() {
		return R.layout.activity_explain;
	}

	@Override
	public void findView() {
		ll_linears = (LinearLayout) findViewById(R.id.ll_linears);
	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void afterCreate() {
		setTitle("卡包说明");
		String url = "https://api.service.example/309/index.php/coupon/readme";
		// The user's token travels as the trailing "otoken" key/value pair after the callback.
		post(url, "", ExplainData.class, new FFNetWorkCallBack<ExplainData>() {

			@Override
			public boolean onSuccess(ExplainData response) {
				LayoutInflater mLayoutInflater = getLayoutInflater();
				if (response.getData().size() >= 0) {
					List<ExplainData.Shares> sharesList = response.getData();
					for (int i = 0; i < sharesList.size(); i++) {

						List<String> contentStr = sharesList.get(i).getContent();
						// The row is inflated with a null parent, so its layout params come from
						// the lines below: full width and height with a top margin of
						// FFUtils.getPx(10).
						LinearLayout titleItem = (LinearLayout) mLayoutInflater.inflate(
								R.layout.explain_item, null);
						TextView titleText = (TextView) titleItem.findViewById(R.id.tv_text);
						titleText.setText(response.getData().get(i).getTitle());
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						layoutParams.setMargins(0, FFUtils.getPx(10), 0, 0);
						titleItem.setLayoutParams(layoutParams);
						ll_linears.addView(titleItem);
						// Content lines go inside the title row, not into ll_linears, so a section
						// with three strings yields one row holding the title plus three child
						// views; an empty content list leaves only the title.
						for (int j = 0; j < contentStr.size(); j++) {
							LinearLayout explain_items = (LinearLayout) mLayoutInflater.inflate(
									R.layout.explain_items, null);
							TextView contentText = (TextView) explain_items.findViewById(R.id.tv_texts);
							contentText.setText(contentStr.get(j));
							contentText.setTextColor(getResources().getColor(R.color.dark_somber));
							titleItem.addView(explain_items);

						}
					}
				}
				return false;
			}

			@Override
			public boolean onFail(ExplainData response) {

				return false;
			}
		}, "otoken", CurrentUserManager.getOtoken());
	}

}
