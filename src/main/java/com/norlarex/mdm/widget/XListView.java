/*
 * A ListView with a TextView header whose vertical padding grows as the user pulls down at the top
 * of the list; onTouchEvent drives the whole gesture. When a release comes past the threshold, the
 * listener gets onRefresh. When a release brings no refresh but the last row is visible and
 * loading is enabled, it gets onLoadMore. While refreshing, pulls are ignored until the owner
 * calls stopRefresh.
 */
package com.norlarex.mdm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fan.framework.utils.FFUtils;

/**
 * 下拉刷新的 ListView：在顶部下拉超过 60dp 松手时刷新
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private IXListViewListener listener;
	private boolean pullRefresh = true;
	private boolean pullLoad;
	private boolean refreshing;
	/**
	 * −1 means no gesture is in progress; moves are ignored until an ACTION_DOWN sets a value.
	 */
	private float downY = -1;
	private String refreshTime = "";

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 0, 0, 0);
		addHeaderView(header, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	/**
	 * 结束刷新，收起头部
	 */
	public void stopRefresh() {
		refreshing = false;
		showHeader(0, "");
	}

	private void showHeader(int height, String text) {
		header.setText(text);
		// Splitting the height into equal top and bottom padding keeps the text centered; an odd
		// height loses one pixel.
		header.setPadding(0, height / 2, 0, height / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int limit = FFUtils.getPx(60);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float pulled = ev.getRawY() - downY;
			if (pullRefresh && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0 && pulled > 0) {
				// Half the finger distance is shown. With limit 60 px, a 150 px pull gives a 75 px
				// header and the 松开刷新 prompt, since 75 > 60.
				showHeader((int) pulled / 2, (pulled / 2 > limit ? "松开刷新" : "下拉刷新")
						+ (refreshTime.length() == 0 ? "" : "\n上次更新：" + refreshTime));
			}
			break;
		// Reached by UP, CANCEL and any action value not matched above, including multi-touch
		// pointer events; each of them ends the gesture.
		default:
			if (pullRefresh && !refreshing && downY >= 0 && (ev.getRawY() - downY) / 2 > limit && getFirstVisiblePosition() == 0) {
				refreshing = true;
				// The header stays at the limit height until stopRefresh collapses it.
				showHeader(limit, "正在刷新...");
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				showHeader(0, "");
				if (pullLoad && listener != null && getLastVisiblePosition() == getCount() - 1) {
					listener.onLoadMore();
				}
			}
			downY = -1;
			break;
		}
		// Every event also goes to ListView, so the list still scrolls normally.
		return super.onTouchEvent(ev);
	}
}
