/*
 * Shows the user's messages in a pull-to-refresh list that pages by the last loaded message id,
 * and lets the user open, mark read or delete messages. getAllMessage posts to the list endpoint,
 * and on success either replaces or appends to messageList, which is shared with the adapter and
 * with RefreshBroadcastReceiver. A pull-down, a mark-read or a delete sends a "CP" broadcast, and
 * CurrentPositionReceiver answers it by reloading from the first page. Both receivers are
 * registered only after the first successful load. An item is in edit mode when its flag is 1, and
 * each load and each finished batch action resets every item to 0.
 */
package com.norlarex.mdm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * 
 * @Description:我的消息界面
 * 
 */
public class MyMessageAllFragment extends BaseFragment implements
		View.OnClickListener {

	private PullToRefreshListView allPullMessageAll;
	/**
	 * The same list object is handed to the adapter and to RefreshBroadcastReceiver, and this
	 * class clears and refills it in place rather than replacing it.
	 */
	private List<MyMessage.MyMessageOnly> messageList = new ArrayList<MyMessage.MyMessageOnly>();
	private MessageAdapter messageAllAdapder;// 全部消息适配器
	private RelativeLayout rl_delete;// 删除
	private TextView select_flag, delect;// 全选，删除
	private View line;
	/**
	 * Paging cursor: the id of the last loaded message, sent as nid for the next page. A value of
	 * 0 makes the success handler treat the reply as the first page.
	 */
	private int pNum = 0;
	/**
	 * Holds the ids for the pending read or delete request. The request callbacks read it again
	 * when the reply arrives, so its contents at that moment decide which items change.
	 */
	private List<String> nidList = new ArrayList<String>();// 选中的消息id列表
	/**
	 * Set by CurrentPositionReceiver to force the next request to nid 0. The success handler in
	 * getAllMessage resets it.
	 */
	private boolean isReceiverRefresh = false;
	/**
	 * True until the first successful load, so the receivers are registered once.
	 */
	private boolean flag = true;
	private RefreshBroadcastReceiver refeshNot;// 广播
	private CurrentPositionReceiver cpReceiver;// 广播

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
		// 删除栏
		rl_delete = (RelativeLayout) rootView.findViewById(R.id.rl_delete);
		// 分割线
		line = rootView.findViewById(R.id.news_line);
		// 全部消息
		allPullMessageAll = (PullToRefreshListView) rootView
				.findViewById(R.id.rtrlv_my_message_sysytem_list);
		{
			// 全选
			select_flag = (TextView) rootView.findViewById(R.id.tv_select_all);
			// 删除
			delect = (TextView) rootView.findViewById(R.id.tv_delect);
		}
		select_flag.setOnClickListener(this);
		delect.setOnClickListener(this);
		// 下拉刷新、上拉加载
		allPullMessageAll
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						messageList.clear();
						// Resetting the cursor makes getAllMessage request nid 0, so the reply
						// replaces the list rather than appending to it.
						pNum = 0;
						getAllMessage();
						// Tells the other "CP" listeners to reload. isVisibility then closes the
						// edit bar.
						sendBoardCastR();
						isVisibility();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-up keeps pNum, so the request sends the last loaded id as nid and
						// the reply is appended.
						getAllMessage();
						isVisibility();
					}
				});
		allPullMessageAll.setShowIndicator(false);// 隐藏指示器
	}

	@Override
	public void reload(boolean isNeedReload) {
		// With isNeedReload false, the list is refetched only if it already holds items, and an
		// empty list is left alone.
		if (isNeedReload) {
			messageList.clear();
			getAllMessage();
		} else if (messageList != null && messageList.size() > 0) {
			messageList.clear();
			getAllMessage();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// pNum is still 0 here, so the first load fetches page one.
		reload(true);
	}

	/**
	 * @Description:编辑隐藏
	 * @return void
	 */
	private void isVisibility() {
		// Leaves edit mode by hiding the delete bar. It then walks four parents up and resets the
		// header's icon, its "select all" label and the edit button text, using fixed child
		// indexes, so any change to the host layout's structure breaks these casts or reaches the
		// wrong views.
		rl_delete.setVisibility(View.GONE);
		LinearLayout liPullMessageAll = (LinearLayout) allPullMessageAll
				.getParent().getParent().getParent().getParent();
		RelativeLayout rl_ifoNews = (RelativeLayout) liPullMessageAll
				.getChildAt(0);
		LinearLayout ll_ifoNews = (LinearLayout) rl_ifoNews.getChildAt(0);
		ImageView imageView = (ImageView) ll_ifoNews.getChildAt(0);
		TextView tvCheckAll = (TextView) ll_ifoNews.getChildAt(1);
		TextView editNews = (TextView) rl_ifoNews.getChildAt(2);
		imageView.setVisibility(View.VISIBLE);
		tvCheckAll.setVisibility(View.GONE);
		editNews.setText("编辑");
	}

	/**
	 * @Description:获取消息列表
	 * @return void
	 */
	private void getAllMessage() {
		String url = "https://api.app.example/309/index.php/m/noticeList";
		// Example: a pull-up with pNum 31 sends nid 31, while after a "CP" broadcast nid is 0
		// whatever pNum holds. The value is captured here and the callback uses this copy.
		final int nid = isReceiverRefresh ? 0 : pNum;
		FFNetWorkCallBack<MyMessage> callBack = new FFNetWorkCallBack<MyMessage>() {

			@Override
			public boolean onSuccess(MyMessage mt) {
				allPullMessageAll.onRefreshComplete();
				if (nid == 0) {// 第一页换掉列表，后面的页接在后面
					messageList.clear();
				}
				messageList.addAll(mt.getData().getList());

				// Every item leaves edit mode (flag 1) after a load.
				for (int i = 0; i < messageList.size(); i++) {
					messageList.get(i).setFlag(0);
				}
				if (messageList != null && messageList.size() > 0) {
					isDataSucc = true;
					// Example: if the loaded ids end with 31, pNum becomes 31 and the next pull-up
					// sends nid 31. An empty result leaves pNum unchanged.
					pNum = messageList.get(messageList.size() - 1).getId();
					if (messageAllAdapder == null) {
						messageAllAdapder = new MessageAdapter(getActivity(),
								messageList);
						allPullMessageAll.setAdapter(messageAllAdapder);
					} else {
						messageAllAdapder.setData(messageList);
					}
				} else {
					// An empty result still sets a new adapter, so register() below always
					// receives a non-null adapter.
					messageList.clear();
					messageAllAdapder = new MessageAdapter(getActivity(),
							messageList);
					allPullMessageAll.setAdapter(messageAllAdapder);
				}
				if (messageList.size() == 0) {
					isDataSucc = true;
				}

				// The three counts from the response are added, and a total of zero or less hides
				// the bottom red dot.
				int sum = mt.getData().getOrdercount()
						+ mt.getData().getShcount()
						+ mt.getData().getSystemcount();
				if (sum <= 0) {
					redDot();
				}
				// One-shot registration after the first success, when messageAllAdapder exists and
				// can be handed to RefreshBroadcastReceiver.
				if (flag) {
					register();
					flag = false;
				}

				// Runs last so that a reload triggered by a broadcast does not force later
				// pull-ups back to nid 0.
				isReceiverRefresh = false;// 置为false,不要忘记这句话
				return false;
			}

			@Override
			public boolean onFail(MyMessage mt) {
				allPullMessageAll.onRefreshComplete();
				return false;
			}
		};
		post(url, "正在获取全部消息...", MyMessage.class, callBack, "otoken",
				CurrentUserManager.getOtoken(), "type", "0", "nid", nid);
	}

	public void register() {
		// RefreshBroadcastReceiver gets the delete bar, the divider, the adapter and the shared
		// list, and listens for the action "refresh0".
		refeshNot = new RefreshBroadcastReceiver(rl_delete, line,
				messageAllAdapder, messageList);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh" + "0");
		getActivity().registerReceiver(refeshNot, intentFilter);

		cpReceiver = new CurrentPositionReceiver();
		IntentFilter cpFilter = new IntentFilter();
		cpFilter.addAction("CP");// 当前位置
		getActivity().registerReceiver(cpReceiver, cpFilter);

		// 消息列表点击事件
		allPullMessageAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Row position p maps to messageList index p - 1 everywhere in this listener.
				final String nid = String.valueOf(messageList
						.get(position - 1).getId());
				if (messageList.get(position - 1).getFlag() != 1) {// 判断是否编辑/删除状态
					// In normal mode a tap opens the detail screen and then reports the id as
					// read. The callback marks every id in nidList read, refreshes the adapter,
					// broadcasts "CP" and clears nidList.
					int messageId = messageList.get(position - 1).getId();
					Intent intent = new Intent();
					intent.putExtra("id", messageId + "");
					intent.setClass(getActivity(), NewsDetails.class);
					startActivity(intent);
					nidList.add(messageId + "");
					post("https://api.app.example/309/index.php/m/readNotice", "正在更新数据...",
							BaseMyNews.class,
							new FFNetWorkCallBack<BaseMyNews>() {
								@Override
								public boolean onSuccess(BaseMyNews mt) {
									// Ids are matched by parsing the stored strings back to int,
									// so each entry must be a decimal number.
									for (int i = 0; i < nidList.size(); i++) {
										for (int j = 0; j < messageList.size(); j++) {
											if (Integer.parseInt(nidList.get(i)) == messageList
													.get(j).getId()) {
												messageList.get(j).setIs_read(1);
											}
										}
									}
									messageAllAdapder.setData(messageList);
									sendBoardCastR();
									nidList.clear();
									return false;
								}

								@Override
								public boolean onFail(BaseMyNews mt) {
									return false;
								}

							}, "otoken", CurrentUserManager.getOtoken(), "nid",
							getJosnStr(nidList));
				} else {// 多选操作
					// Each tap restarts nidList. The delete and mark-read buttons rebuild the ids
					// from getIsChecked, so the item flags alone carry the selection.
					nidList.clear();
					if (!messageList.get(position - 1).getIsChecked()) {
						messageList.get(position - 1).setIsChecked(true);// 设置为已选
						nidList.add(nid);
					} else {
						messageList.get(position - 1).setIsChecked(false);// 设置为未选
						for (int i = 0; i < nidList.size(); i++) {
							if (nid == nidList.get(i)) {
								nidList.remove(nidList.get(i));
							}
						}
					}
					messageAllAdapder.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void clearAdapter() {
		super.clearAdapter();
		// isDataSucc is reset only when an adapter exists, that is, after a load has built one.
		messageList.clear();
		if (messageAllAdapder != null) {
			isDataSucc = false;
			messageAllAdapder.setData(messageList);
		}
	}

	/**
	 * @Description:组装josn
	 * @param listStr
	 * @return String
	 */
	public String getJosnStr(List<String> listStr) {
		// Example: ids "5" and "9" give {"notice":[{"nid":"5"},{"nid":"9"}]}, and an empty list
		// gives {"notice":[]}.
		JSONArray array = new JSONArray();
		for (int i = 0; i < listStr.size(); i++) {
			JSONObject item = new JSONObject();
			item.put("nid", listStr.get(i));
			array.add(item);
		}
		JSONObject obj = new JSONObject();
		obj.put("notice", array);
		return obj.toString();
	}

	/**
	 * @Description:底部红点隐藏
	 * @return void
	 */
	private void redDot() {
		// Walks from the same ancestor as isVisibility through child 1, child 1, child 0 and child
		// 1, so it also depends on the exact structure of the host layout.
		LinearLayout liPullMessageAll = (LinearLayout) allPullMessageAll
				.getParent().getParent().getParent().getParent();
		RelativeLayout rl_ifoNews = (RelativeLayout) liPullMessageAll
				.getChildAt(1);
		LinearLayout ll_ifoNews2 = (LinearLayout) rl_ifoNews.getChildAt(1);
		RelativeLayout rl_ifoNews2 = (RelativeLayout) ll_ifoNews2.getChildAt(0);
		ImageView ig_redDot = (ImageView) rl_ifoNews2.getChildAt(1);
		ig_redDot.setVisibility(View.GONE);
	}

	/**
	 * @Description:发送广播
	 * @return void
	 */
	private void sendBoardCastR() {
		// Every registered "CP" receiver reloads, including this fragment's own.
		Intent intent = new Intent();
		intent.setAction("CP");// 刷新列表(当前位置)
		getActivity().sendBroadcast(intent);// 发送广播
	}

	/**
	 * @Description:标记已读/删除
	 * @param view
	 * @return void
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Collects the ids of items that are both in edit mode and checked. If none are found, a
		// toast is shown and no request is sent.
		case R.id.tv_select_all:
			// 标记已选项为已读
			nidList.clear();
			for (int i = 0; i < messageList.size(); i++) {
				if (messageList.get(i).getFlag() == 1) {
					if (messageList.get(i).getIsChecked()) {
						nidList.add(messageList.get(i).getId() + "");
					}
				}
			}
			if (nidList.size() == 0) {
				Toast.makeText(getActivity(), "请选择后,再操作", Toast.LENGTH_SHORT)
						.show();
			} else {
				post("https://api.app.example/309/index.php/m/readNotice", "正在更新数据...",
						BaseMyNews.class,
						new FFNetWorkCallBack<BaseMyNews>() {

							@Override
							public boolean onSuccess(BaseMyNews mt) {
								for (int i = 0; i < nidList.size(); i++) {
									for (int j = 0; j < messageList.size(); j++) {
										if (Integer.parseInt(nidList.get(i)) == messageList
												.get(j).getId()) {
											messageList.get(j).setIs_read(1);
										}
									}
								}
								for (int i = 0; i < messageList.size(); i++) {
									messageList.get(i).setFlag(0);
								}
								// Counts read items after the update, and only when every loaded
								// item is read is the red dot hidden. An empty list passes too,
								// since 0 equals 0.
								int number = 0;

								for (int i = 0; i < messageList.size(); i++) {
									if (messageList.get(i).getIs_read() == 1) {
										number++;
									}
								}
								if (number == messageList.size()) {
									redDot();
								}
								nidList.clear();
								isVisibility();
								messageAllAdapder.setData(messageList);
								sendBoardCastR();

								return false;
							}

							@Override
							public boolean onFail(BaseMyNews mt) {
								// On failure the ids are dropped, but the items keep flag 1 and
								// their checks, so edit mode stays open.
								nidList.clear();

								return false;
							}

						}, "otoken", CurrentUserManager.getOtoken(), "nid",
						getJosnStr(nidList));
			}

			break;
		case R.id.tv_delect:
			// Uses the same collection rule as mark-read: the item must be in edit mode and
			// checked.
			nidList.clear();
			// 删除已选项
			for (int i = 0; i < messageList.size(); i++) {
				if (messageList.get(i).getFlag() == 1) {
					if (messageList.get(i).getIsChecked()) {
						nidList.add(messageList.get(i).getId() + "");
					}
				}
			}
			if (nidList.size() == 0) {
				Toast.makeText(getActivity(), "请选择后,再操作", Toast.LENGTH_SHORT)
						.show();
			} else {
				post("https://api.app.example/309/index.php/m/delNotices", "正在更新数据...",
						BaseMyNews.class,
						new FFNetWorkCallBack<BaseMyNews>() {

							@Override
							public boolean onSuccess(BaseMyNews mt) {

								// Removes the matching items from the shared list before the
								// adapter is given it again.
								for (int i = 0; i < nidList.size(); i++) {
									for (int j = 0; j < messageList.size(); j++) {
										if (Integer.parseInt(nidList.get(i)) == messageList
												.get(j).getId()) {
											messageList.remove(j);
										}
									}
								}
								for (int i = 0; i < messageList.size(); i++) {
									messageList.get(i).setFlag(0);
								}
								messageAllAdapder.setData(messageList);

								nidList.clear();
								isVisibility();
								sendBoardCastR();
								return false;
							}

							@Override
							public boolean onFail(BaseMyNews mt) {
								nidList.clear();

								return false;
							}

						}, "otoken", CurrentUserManager.getOtoken(), "nid",
						getJosnStr(nidList));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 接收器只在首次加载成功后注册
		if (cpReceiver != null) {
			getActivity().unregisterReceiver(cpReceiver);
		}
		if (refeshNot != null) {
			getActivity().unregisterReceiver(refeshNot);
		}
	}

	/**
	 * Reloads the list from the first page whenever a "CP" broadcast arrives, clearing messageList
	 * before the request.
	 */
	class CurrentPositionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 本列表下拉/上拉的请求还没回来时不重置重载(下拉时自己发的广播也会收到)，免得两个请求相争
			if (action.equals("CP") && !allPullMessageAll.isRefreshing()) {
				Log.e("DEV", "555555555555555555555555555555555555");
				messageList.clear();
				// Makes getAllMessage send nid 0 without touching pNum, which is rewritten when a
				// non-empty reply arrives.
				isReceiverRefresh = true;// 置为true
				getAllMessage();
			}
		}

	}

}
