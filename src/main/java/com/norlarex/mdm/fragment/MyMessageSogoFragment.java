/*
 * Shows a paged list of notice messages of type "3" fetched from a remote endpoint: a pull-down
 * reloads from the start, and a pull-up appends the page after the last shown id. The list in
 * messageList backs the adapter and is changed by the load callback, the broadcast receivers, item
 * clicks and the two action buttons; nidList gathers the ids sent to the read and delete
 * endpoints. After the first successful load, register() wires the "refresh2" and "CP" receivers
 * and item clicks. Pull-down, mark-read and delete each broadcast "CP", which also makes this
 * fragment reload. isVisibility and redDot reach title and tab views by fixed parent and child
 * indexes, so they depend on the host layout's shape.
 */
package com.norlarex.mdm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fan.framework.http.FFNetWorkCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlarex.BaseFragment;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.NewsDetails;
import com.norlarex.mdm.adapter.MessageAdapter;
import com.norlarex.mdm.bean.BaseMyNews;
import com.norlarex.mdm.bean.MyMessage;
import com.norlarex.mdm.receiver.RefreshBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

public class MyMessageSogoFragment extends BaseFragment implements View.OnClickListener {
	private PullToRefreshListView myMessageSogoList;
	private MessageAdapter messageSogoAdapder;
	private RelativeLayout rl_delete;
	private TextView select_flag, delect;
	private View line;
	private List<MyMessage.MyMessageOnly> messageList = new ArrayList<MyMessage.MyMessageOnly>();
	private List<String> nidList = new ArrayList<String>();
	private RefreshBroadcastReceiver refeshNot;
	private CurrentPositionReceiver cpReceiver;
	/**
	 * Holds the id of the last loaded message and is sent as "nid" so the next request continues
	 * after it; 0 asks for the first page.
	 */
	private int pNum = 0;
	/**
	 * Forces the next request to use nid 0 whatever pNum holds; it is cleared only in the success
	 * callback.
	 */
	private boolean resetPaging = false;
	/**
	 * Stays true until the first successful load, so register() runs once.
	 */
	private boolean flag = true;

	@Override
	protected int setContentLayout() {
		return R.layout.my_message_system_fragment;
	}

	@Override
	protected String getLevel() {
		return "my_message";
	}

	@Override
	protected void findViews(View rootView) {
		super.findViews(rootView);
		rl_delete = (RelativeLayout) rootView.findViewById(R.id.rl_delete);
		line = rootView.findViewById(R.id.news_line);
		myMessageSogoList = (PullToRefreshListView) rootView.findViewById(R.id.rtrlv_my_message_sysytem_list);
		select_flag = (TextView) rootView.findViewById(R.id.tv_select_all);
		delect = (TextView) rootView.findViewById(R.id.tv_delect);
		select_flag.setOnClickListener(this);
		delect.setOnClickListener(this);

		myMessageSogoList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Zeroing pNum makes getOrderMessage send nid 0, which the callback treats as a
				// first page that replaces the list.
				messageList.clear();
				pNum = 0;
				getOrderMessage();
				sendBoardCastR();
				isVisibility();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// pNum is kept, so the request continues after the last loaded id and the callback
				// appends.
				getOrderMessage();
				isVisibility();
			}

		});
		myMessageSogoList.setShowIndicator(false);
	}

	@Override
	public void reload(boolean isNeedReload) {

		// && binds tighter than ||, so this reloads when forced or when the list already has
		// items; an empty list with isNeedReload false is left alone.
		if (isNeedReload || messageList != null && messageList.size() > 0) {
			messageList.clear();
			getOrderMessage();

		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reload(true);
	}

	/**
	 * Get order notice message
	 */
	private void getOrderMessage() {
		String url = "https://api.service.example/309/index.php/m/noticeList";
		// Captured as final so the callback knows which page it answers even if pNum changes
		// meanwhile. Example: a list ending at id 57 sends nid 57 on pull-up, but after a "CP"
		// broadcast resetPaging makes it 0.
		final int nid = resetPaging ? 0 : pNum;
		FFNetWorkCallBack callback = new FFNetWorkCallBack<MyMessage>() {
			@Override
			public boolean onSuccess(MyMessage response) {
				myMessageSogoList.onRefreshComplete();
				if (nid == 0) {// first page replaces the list, later pages are appended
					messageList.clear();
				}
				messageList.addAll(response.getData().getList());
				// Resets every item's flag to 0; flag 1 is what the click handler and onClick read
				// as select mode, so a reload always leaves select mode.
				for (int i = 0; i < messageList.size(); i++) {
					messageList.get(i).setFlag(0);
				}

				if (messageList != null && messageList.size() > 0) { // Update
					isDataSucc = true;
					// The next pull-up continues after the last item's id.
					pNum = messageList.get(messageList.size() - 1).getId();
					if (messageSogoAdapder == null) {
						messageSogoAdapder = new MessageAdapter(getActivity(), messageList);
						myMessageSogoList.setAdapter(messageSogoAdapder);
					} else {
						messageSogoAdapder.setData(messageList);
					}
				} else { // no data
					messageList.clear();
					// Even with no data an adapter is created, so messageSogoAdapder is non-null
					// by the time register() runs below.
					messageSogoAdapder = new MessageAdapter(getActivity(), messageList);
					myMessageSogoList.setAdapter(messageSogoAdapder);
				}

				if (messageList.size() == 0) {
					isDataSucc = true;
				}
				// clear red point
				if (response.getData().getShcount() <= 0) {
					redDot();
				}
				if (flag) {
					register();
					flag = false;
				}
				// On failure this is not reached, so a pending reset still sends nid 0 on the next
				// request.
				resetPaging = false;
				return false;
			}

			@Override
			public boolean onFail(MyMessage response) {
				myMessageSogoList.onRefreshComplete();
				return false;
			}
		};
		// The arguments after the callback are name/value pairs for the request.
		post(url, "正在获取订单消息...", MyMessage.class, callback, "otoken", CurrentUserManager.getOtoken(), "type", "3", "nid", nid);
	}

	/**
	 * Registers the refresh and current position receivers and the item click handler
	 */
	public void register() {

		// The receiver gets the current adapter and list objects, so it works on the same list
		// this fragment mutates.
		refeshNot = new RefreshBroadcastReceiver(rl_delete, line, messageSogoAdapder, messageList);
		IntentFilter refreshFilter = new IntentFilter();
		refreshFilter.addAction("refresh2");
		getActivity().registerReceiver(refeshNot, refreshFilter);

		cpReceiver = new CurrentPositionReceiver();
		IntentFilter currentPositionFilter = new IntentFilter();
		currentPositionFilter.addAction("CP");
		getActivity().registerReceiver(cpReceiver, currentPositionFilter);

		myMessageSogoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions are one higher than messageList indexes, hence position - 1
				// throughout.
				String nid = String.valueOf(messageList.get(position - 1).getId());
				if (messageList.get(position - 1).getFlag() != 1) { // not in
																	// select
																	// mode
					int messageId = messageList.get(position - 1).getId();
					Intent intent = new Intent();
					intent.putExtra("id", messageId+"");
					intent.setClass(getActivity(), NewsDetails.class);
					MyMessageSogoFragment.this.startActivity(intent);
					// The opened id joins nidList and is sent as the JSON from getJosnStr; nidList
					// is shared with select mode and the buttons.
					nidList.add(messageId + "");
					post("https://api.service.example/309/index.php/m/readNotice", "正在更新数据...", BaseMyNews.class, new FFNetWorkCallBack<BaseMyNews>() {

						@Override
						public boolean onSuccess(BaseMyNews response) {
							// Marks every list item whose id is in nidList as read. Example:
							// nidList ["42"] sets is_read to 1 on the item with id 42, then the
							// list is cleared.
							for (int i = 0; i < nidList.size(); i++) {
								for (int j = 0; j < messageList.size(); j++) {
									if (Integer.parseInt(nidList.get(i)) == messageList.get(j).getId()) {
										messageList.get(j).setIs_read(1);
									}
								}
							}
							messageSogoAdapder.setData(messageList);
							sendBoardCastR();
							nidList.clear();
							return false;
						}

						@Override
						public boolean onFail(BaseMyNews response) {
							return false;
						}
					}, "otoken", CurrentUserManager.getOtoken(), "nid", getJosnStr(nidList));
				} else { // select mode
					// Checking adds the id to nidList; unchecking removes matching entries, so
					// nidList tracks the current selection.
					if (messageList.get(position - 1).getIsChecked() == false) {
						messageList.get(position - 1).setIsChecked(true);
						nidList.add(nid);
					} else {
						messageList.get(position - 1).setIsChecked(false);
						for (int i = 0; i < nidList.size(); i++) {

							if (nid.equals(nidList.get(i))) {
								nidList.remove(nidList.get(i));
							}
						}
					}

					// Only the adapter redraws here; no request is made until a button is pressed.
					messageSogoAdapder.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Reloads the list when a "CP" broadcast arrives
	 */
	class CurrentPositionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// not while this list's own pull is loading (a pull-down hears its own broadcast): the two requests would race
			if (intent.getAction().equals("CP") && !myMessageSogoList.isRefreshing()) {
				messageList.clear();
				// pNum is not zeroed on this path, so resetPaging is what makes the request start
				// at nid 0.
				resetPaging = true;
				getOrderMessage();
			}
		}
	}

	/**
	 * Restore UI
	 */
	private void isVisibility() {
		rl_delete.setVisibility(View.GONE);
		// The fourth ancestor must be a LinearLayout whose child 0 is the title bar holding the
		// back icon, the select-all text and the edit text at these indexes; a different host
		// layout breaks these casts.
		LinearLayout linearLayout = (LinearLayout) myMessageSogoList.getParent().getParent().getParent().getParent();
		RelativeLayout rlTitle = (RelativeLayout) linearLayout.getChildAt(0);
		LinearLayout llTitle = (LinearLayout) rlTitle.getChildAt(0);
		ImageView imgBack = (ImageView) llTitle.getChildAt(0);
		TextView tvCheckAll = (TextView) llTitle.getChildAt(1);
		TextView editTv = (TextView) rlTitle.getChildAt(2);

		imgBack.setVisibility(View.VISIBLE);
		tvCheckAll.setVisibility(View.GONE);
		editTv.setText("编辑");
	}

	/**
	 * Send notification to fragment
	 */
	private void sendBoardCastR() {
		Intent intent = new Intent();
		intent.setAction("CP");
		// Once registered, this fragment's own cpReceiver also gets the broadcast and reloads from
		// nid 0 unless the list is mid-refresh.
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void clearAdapter() {
		super.clearAdapter();
		messageList.clear();
		if (messageSogoAdapder != null) {
			// isDataSucc is reset only when an adapter exists to show the emptied list.
			isDataSucc = false;
			messageSogoAdapder.setData(messageList);
		}
	}

	/**
	 * Achieve to JosnStr
	 */

	public String getJosnStr(List<String> listStr) {
		// Example: ["12","15"] becomes {"notice":[{"nid":"12"},{"nid":"15"}]}; an empty list gives
		// an empty "notice" array.
		JSONArray array = new JSONArray();
		for (int i = 0; i < listStr.size(); i++) {
			JSONObject obj = new JSONObject();
			String nid = listStr.get(i);
			obj.put("nid", nid);
			array.add(obj);
		}
		JSONObject objectJosn = new JSONObject();
		objectJosn.put("notice", array);
		return objectJosn.toString();
	}

	/**
	 * Clear red point
	 */
	private void redDot() {
		LinearLayout linearLayout = (LinearLayout) myMessageSogoList.getParent().getParent().getParent().getParent();
		// Child 1 of the same ancestor is the tab bar; its third tab's child 1 is the dot image.
		RelativeLayout rlTabBar = (RelativeLayout) linearLayout.getChildAt(1);
		LinearLayout llTabs = (LinearLayout) rlTabBar.getChildAt(1);
		RelativeLayout rlTab = (RelativeLayout) llTabs.getChildAt(2);
		ImageView redDot = (ImageView) rlTab.getChildAt(1);
		redDot.setVisibility(View.GONE);
	}

	/**
	 * Marks the selected messages as read or deletes them
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// This button posts the selected ids to readNotice, marking them read rather than
			// selecting all.
			case R.id.tv_select_all :
				nidList.clear();
				for (int i = 0; i < messageList.size(); i++) {
					// Only items in select mode and checked count; nidList is rebuilt here,
					// dropping ids the click handler gathered.
					if (messageList.get(i).getFlag() == 1 && messageList.get(i).getIsChecked()) {
						nidList.add(messageList.get(i).getId() + "");
					}
				}

				if (nidList.size() == 0) {
					Toast.makeText(getActivity(), "请选择后,再操作", Toast.LENGTH_SHORT).show();
				} else {
					post("https://api.service.example/309/index.php/m/readNotice", "正在更新数据...", BaseMyNews.class, new FFNetWorkCallBack<BaseMyNews>() {

						@Override
						public boolean onSuccess(BaseMyNews response) {
							for (int i = 0; i < nidList.size(); i++) {
								for (int j = 0; j < messageList.size(); j++) {
									if (Integer.parseInt(nidList.get(i)) == messageList.get(j).getId()) {
										messageList.get(j).setIs_read(1);
									}
								}
							}

							for (int i = 0; i < messageList.size(); i++) {
								messageList.get(i).setFlag(0);
							}

							// Counts read items; when all are read the red dot is hidden. Example:
							// 5 items with 3 already read and 2 just marked gives num 5, equal to
							// the size.
							int num = 0;
							for (int i = 0; i < messageList.size(); i++) {
								if (messageList.get(i).getIs_read() == 1) {
									num++;
								}
							}
							if (num == messageList.size()) { // clear red point
								redDot();
							}
							nidList.clear();
							// After a successful read the title bar leaves edit mode and other
							// listeners reload through "CP".
							isVisibility();
							messageSogoAdapder.setData(messageList);
							sendBoardCastR();
							return false;
						}

						@Override
						public boolean onFail(BaseMyNews response) {
							// Clearing keeps a failed request's ids out of the next one; the
							// checked items stay checked.
							nidList.clear();
							return false;
						}
					}, "otoken", CurrentUserManager.getOtoken(), "nid", getJosnStr(nidList));
				}
				break;

			case R.id.tv_delect :
				nidList.clear();
				for (int i = 0; i < messageList.size(); i++) {
					if (messageList.get(i).getFlag() == 1 && messageList.get(i).getIsChecked()) {
						nidList.add(messageList.get(i).getId() + "");
					}
				}

				if (nidList.size() == 0) {
					Toast.makeText(getActivity(), "请选择后,再操作", Toast.LENGTH_SHORT).show();
				} else {
					post("https://api.service.example/309/index.php/m/delNotices", "正在更新数据...", BaseMyNews.class, new FFNetWorkCallBack<BaseMyNews>() {

						@Override
						public boolean onSuccess(BaseMyNews response) {
							for (int i = 0; i < nidList.size(); i++) {
								for (int j = 0; j < messageList.size(); j++) {
									if (Integer.parseInt(nidList.get(i)) == messageList.get(j).getId()) {
										// Removes each list item whose id was selected and sent to
										// delNotices.
										messageList.remove(j);
									}
								}
							}

							// Leaves select mode on the remaining items before the adapter
							// redraws.
							for (int i = 0; i < messageList.size(); i++) {
								messageList.get(i).setFlag(0);
							}
							messageSogoAdapder.setData(messageList);
							nidList.clear();
							isVisibility();
							sendBoardCastR();
							return false;
						}

						@Override
						public boolean onFail(BaseMyNews response) {
							nidList.clear();
							return false;
						}
					}, "otoken", CurrentUserManager.getOtoken(), "nid", getJosnStr(nidList));
				}

				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// receivers are only registered after the first successful load
		if (cpReceiver != null) {
			getActivity().unregisterReceiver(cpReceiver);
		}
		if (refeshNot != null) {
			getActivity().unregisterReceiver(refeshNot);
		}
	}

}
