/*
 * Fetches one dine-in order by oid. It hands the details to OrderInfoAgent and the list of states
 * to OrderStateAgent, which draw them. The first load shows a progress message, and each restart
 * reloads with a null message so that changes made on other screens appear. Every touch goes to
 * the agent before normal dispatch, and comment results are forwarded to it.
 */
package com.norlarex.mdm.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.agents.OrderInfoAgent;
import com.norlarex.mdm.agents.OrderStateAgent;
import com.norlarex.mdm.bean.OrderInfoResult;

/**
 * 店内点菜订单详情：餐厅、订单进度、菜品与费用、合计，按订单状态加菜、结账、修改、分享（OrderInfoAgent）
 */
public class OrderInfoActivity extends BaseActivity {
	private OrderInfoAgent agent;
	private OrderStateAgent stateAgent;
	private int oid;

	@Override
	public int getContentViewId() {
		return R.layout.activity_order_info;
	}

	@Override
	public void findView() {
		agent = new OrderInfoAgent(getContainer(), this);
		stateAgent = new OrderStateAgent(this, (ListView) findViewById(R.id.lv_order_state));
	}

	@Override
	public void initView() {
		setTitle("订单详情");
		// If the extra is missing, oid is 0.
		oid = getIntent().getIntExtra("oid", 0);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void afterCreate() {
		getData("正在获取订单...", oid);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getData(null, oid);
	}

	/**
	 * 获取订单详情
	 */
	public void getData(String words, final int oid) {
		post("https://api.orders.example/309/index.php/otoken/orderdetail", words, OrderInfoResult.class, new FFNetWorkCallBack<OrderInfoResult>() {

			@Override
			public boolean onSuccess(OrderInfoResult response) {
				agent.setData(response.getData().getInfo(), response.getData().getIs_shared(), oid);
				stateAgent.setData(response.getData().getStates());
				return false;
			}

			@Override
			public boolean onFail(OrderInfoResult response) {
				return false;
			}
		}, "otoken", CurrentUserManager.getOtoken(), "oid", oid);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The agent is called before super.dispatchTouchEvent, so it sees every touch, even ones a
		// child view later consumes.
		agent.OnInterceptTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Even for REQUEST_COMMENT, a result without a data intent is ignored.
		if (requestCode == OrderInfoAgent.REQUEST_COMMENT && data != null) {
			agent.onActivityResult(requestCode, resultCode, data);
		}
	}
}
