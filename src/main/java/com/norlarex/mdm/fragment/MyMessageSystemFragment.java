/*
 * Shows the user's system notices in a pull-to-refresh list and lets the user open them, mark them
 * read or delete them. Pages come from a notice-list request keyed by the id of the last loaded
 * item. getOrderMessage's callback replaces or extends messageList and pushes it into a
 * MessageAdapter. After the first successful load, register() installs two broadcast receivers and
 * the item-click handler. In edit mode (item flag 1), clicks toggle checked items and collect
 * their ids in nidList, which the mark-read and delete buttons send as JSON. Each such action then
 * broadcasts "CP", and CurrentPositionReceiver answers it by reloading from the first page.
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
 * 功能：系统消息
 */
public class MyMessageSystemFragment extends BaseFragment implements View.OnClickListener
{
	private PullToRefreshListView myMessageSysytemList;
	/**
	 * Single list object shared with the adapter and RefreshBroadcastReceiver; it is cleared and
	 * refilled in place, never replaced.
	 */
	private List<MyMessage.MyMessageOnly> messageList = new ArrayList<MyMessage.MyMessageOnly>();
	private MessageAdapter messageSysytemAdapder;
	private RefreshBroadcastReceiver refeshNot;
	private CurrentPositionReceiver cpReceiver;
	private RelativeLayout rl_delete;	
	private TextView select_flag, delect;
	private View line;
	/**
	 * Notice ids as strings, waiting to be sent to the read or delete request; filled by clicks or
	 * button scans and cleared after each request.
	 */
	private List<String> nidList = new ArrayList<String>();	
	/**
	 * Paging cursor sent as "nid": 0 asks for the first page, otherwise it holds the id of the
	 * last item loaded.
	 */
	private int pNum = 0;
	/**
	 * Forces the next request to send nid 0 without touching pNum; reset after a successful load.
	 */
	private boolean reloadFromStart = false;
	/**
	 * Stays true until the first successful load, so register() and its receivers are set up
	 * exactly once.
	 */
	private boolean flag = true;
	@Override
	protected int setContentLayout() 
	{
		return R.layout.my_message_system_fragment;
	}
	
	@Override
	protected String getLevel()
	{
		return "my_message";
	}
	
	@Override
	protected void findViews(View view)
	{
		super.findViews(view);
		myMessageSysytemList = (PullToRefreshListView) view.findViewById(R.id.rtrlv_my_message_sysytem_list);
		rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
		line = view.findViewById(R.id.news_line);
		select_flag = (TextView) view.findViewById(R.id.tv_select_all);
		delect = (TextView) view.findViewById(R.id.tv_delect);
		select_flag.setOnClickListener(this);
		delect.setOnClickListener(this);
		
		myMessageSysytemList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) 
			{
				messageList.clear();
				// Resetting pNum makes the request send nid 0, so the callback replaces the list
				// instead of appending.
				pNum = 0;
				getOrderMessage();
				sendBoardCastR();
				isVisibility();					
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) 
			{
				// pNum is kept, so the request asks for items after the last loaded id and the
				// callback appends them.
				getOrderMessage();
				isVisibility();
			}
		});
		myMessageSysytemList.setShowIndicator(false);
	}
	
	@Override
	public void reload(boolean force) 
	{
		// When not forced, an empty list means nothing is loaded yet and nothing happens; pNum is
		// not reset here, so the request uses the current cursor.
		if (force || (messageList != null && messageList.size() > 0))
		{
			messageList.clear();
			getOrderMessage();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// Forced, so the first load runs even though messageList starts empty.
		reload(true);
	}
	
	private void getOrderMessage()
	{
		String action = "https://api.service.example/309/index.php/m/noticeList";
		// Captured for the callback, which uses it to decide between replacing and appending.
		// Example: pNum 57 sends nid 57 and the results are appended; with reloadFromStart set,
		// nid 0 is sent and the list is replaced.
		final int nid = reloadFromStart ? 0 : pNum;
		FFNetWorkCallBack cb = new FFNetWorkCallBack<MyMessage>()
		{
			@Override
			public boolean onSuccess(MyMessage data)
			{
				myMessageSysytemList.onRefreshComplete();
				if (nid == 0) // 第一页换掉列表，后面的页接在后面
					messageList.clear();
				messageList.addAll(data.getData().getList());	
				// Clears the edit-mode flag on every item, old and new.
				for(int i = 0; i < messageList.size(); i++)
					messageList.get(i).setFlag(0);
				if (messageList != null &&messageList.size() > 0)
				{
					isDataSucc = true;
					// For example, a list ending with id 120 makes the next pull-up send nid 120.
					pNum = messageList.get(messageList.size() - 1).getId();
					// The adapter is built once over messageList; later loads only call setData.
					if (messageSysytemAdapder == null)
					{
						messageSysytemAdapder = new MessageAdapter(getActivity(), messageList);
						myMessageSysytemList.setAdapter(messageSysytemAdapder);
					}
					else
					{
						messageSysytemAdapder.setData(messageList);
					}
				}
				else
				{
					// Empty result: the list is emptied and a fresh adapter over it is set, so the
					// view shows no rows.
					messageList.clear();
					messageSysytemAdapder = new MessageAdapter(getActivity(), messageList);
					myMessageSysytemList.setAdapter(messageSysytemAdapder);
				}
				if(messageList.size() == 0)
					isDataSucc = true;
				// A system count of zero or less hides the tab's red dot.
				if(data.getData().getSystemcount() <= 0)
					redDot();
				// Registration needs an adapter for RefreshBroadcastReceiver, and both branches
				// above guarantee one exists by now.
				if(flag)
				{
					register();
					flag = false;
				}
				reloadFromStart = false;
				return false;
			}			
			@Override
			public boolean onFail(MyMessage data)
			{
				myMessageSysytemList.onRefreshComplete();
				return false;
			}
		};
		// Key/value pairs for post: the token, type "1" and the paging cursor.
		Object[] param = new Object[]{"otoken", CurrentUserManager.getOtoken(), "type", "1", "nid", nid};
		post(action, "正在获取订单消息...", MyMessage.class, cb, param);
	}	
	
	/** 注册广播接收者 收到广播刷新系统消息UI **/
	public void register()
	{
		// RefreshBroadcastReceiver gets the delete bar, divider, adapter and the shared list; its
		// handling of "refresh3" lives in that class.
		refeshNot = new RefreshBroadcastReceiver(rl_delete, line, messageSysytemAdapder, messageList);
		IntentFilter intentRN = new IntentFilter();
		intentRN.addAction("refresh3");
		getActivity().registerReceiver(refeshNot, intentRN);
		cpReceiver = new CurrentPositionReceiver();
		IntentFilter intentCP = new IntentFilter();
		intentCP.addAction("CP");
		getActivity().registerReceiver(cpReceiver, intentCP);
		
		myMessageSysytemList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
			{
				// Positions are shifted by one against messageList, matching the list's leading
				// header row.
				final String nid = String.valueOf(messageList.get(position - 1).getId());
				// Outside edit mode, a click opens the detail screen and marks the notice read.
				if(messageList.get(position - 1).getFlag() != 1)
				{
					int id = messageList.get(position - 1).getId();
					Intent intent = new Intent();
					intent.putExtra("id", id + "");
					intent.setClass(getActivity(), NewsDetails.class);
					startActivity(intent);
					// The id joins nidList, so the body becomes, for id 42,
					// {"notice":[{"nid":"42"}]}, plus any ids already there.
					nidList.add(id + "");
					String mAction = "https://api.service.example/309/index.php/m/readNotice";
					post(mAction, "正在更新数据...", BaseMyNews.class, new FFNetWorkCallBack<BaseMyNews>()
					{
						@Override
						public boolean onSuccess(BaseMyNews data) 
						{							
							// Every id sent is matched against the list, and each match gets
							// is_read 1 before the adapter refreshes and CP triggers a reload.
							for(int i = 0; i < nidList.size(); i++)
							{
								for(int j = 0; j < messageList.size(); j++)
								{
									if(Integer.parseInt(nidList.get(i)) == messageList.get(j).getId())
									{
										messageList.get(j).setIs_read(1);
									}
								}
							}	
							messageSysytemAdapder.setData(messageList);
							sendBoardCastR();
							nidList.clear();
							return false;
						}
						@Override
						public boolean onFail(BaseMyNews data)
						{			
							return false;
						}
					}, "otoken", CurrentUserManager.getOtoken(), "nid", getJosnStr(nidList));
				}
				else // 编辑状态下切换选中
				{
					// Toggles the checked state and keeps nidList in step with it.
					if(!messageList.get(position - 1).getIsChecked())
					{
						messageList.get(position - 1).setIsChecked(true);
						nidList.add(nid);
					}
					else
					{
						messageList.get(position - 1).setIsChecked(false);
						for(int i = 0; i < nidList.size(); i++)
						{
							if(nid.equals(nidList.get(i)))
								nidList.remove(nidList.get(i));
						}
					}
					messageSysytemAdapder.notifyDataSetChanged();
				}								
			}		
		});
	}
	
	/**
	 * Leaves edit mode on screen: hides the delete bar and restores the title bar to its back icon
	 * and "编辑" label.
	 */
	private void isVisibility()
	{
		rl_delete.setVisibility(View.GONE);
		// Walks four parents up to the host layout and picks children by index, so this depends on
		// the exact view order of the host screen.
		LinearLayout layout = (LinearLayout) myMessageSysytemList.getParent().getParent().getParent().getParent();
		RelativeLayout rlTitle = (RelativeLayout) layout.getChildAt(0);
		LinearLayout llTitle = (LinearLayout) rlTitle.getChildAt(0);
		ImageView imgBack = (ImageView) llTitle.getChildAt(0);
		TextView tvCheckAll = (TextView) llTitle.getChildAt(1);
		TextView mDone = (TextView) rlTitle.getChildAt(2);
		imgBack.setVisibility(View.VISIBLE);
		tvCheckAll.setVisibility(View.GONE);
		mDone.setText("编辑");
	}
	
	/**
	 * Builds {"notice":[{"nid":id},...]} in list order; an empty list yields {"notice":[]}.
	 */
	public String getJosnStr(List<String> listStr) 
	{
		JSONArray array = new JSONArray();
		int i;
		for (i = 0; i < listStr.size(); i++) {
			JSONObject item = new JSONObject();
			item.put("nid", listStr.get(i));
			array.add(item);
		}
		JSONObject object = new JSONObject();
		object.put("notice", array);
		return object.toString();
	}
	
	/** 清除红点 */
	private void redDot()
	{
		// Same four-level walk as isVisibility; here it takes the tab bar, then the fourth tab and
		// its second child, the dot image.
		LinearLayout layout = (LinearLayout) myMessageSysytemList.getParent().getParent().getParent().getParent();
		RelativeLayout rlTabBar = (RelativeLayout) layout.getChildAt(1);
		LinearLayout llTabs = (LinearLayout) rlTabBar.getChildAt(1);
		RelativeLayout initMessage = (RelativeLayout) llTabs.getChildAt(3);
		ImageView imgDot = (ImageView) initMessage.getChildAt(1);
		imgDot.setVisibility(View.GONE);
	}
	
	@Override
	public void clearAdapter()
	{
		// isDataSucc is reset only when an adapter already exists.
		super.clearAdapter();
		messageList.clear();
		if(messageSysytemAdapder != null)
		{
			isDataSucc = false;
			messageSysytemAdapder.setData(messageList);
		}
	}
	
	/**
	 * Sends the "CP" broadcast that CurrentPositionReceiver listens for.
	 */
	private void sendBoardCastR()
	{
		Intent i = new Intent();
		i.setAction("CP");
		getActivity().sendBroadcast(i);
	}
	
	/** 接收广播,重新加载数据 */
	class CurrentPositionReceiver  extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
		
			// 本列表下拉/上拉的请求还没回来时不重置重载(下拉时自己发的广播也会收到)，免得两个请求相争
			if (intent.getAction().equals("CP") && !myMessageSysytemList.isRefreshing())
			{
				Log.e("MsgSys", "33333333333333333333333333333");
				messageList.clear();
				reloadFromStart = true;
				getOrderMessage();
			}
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_select_all: // 将选中的消息标为已读
			{
				// Selection is rebuilt from the checked items in edit mode, rather than taken from
				// earlier clicks.
				nidList.clear();
				for(int i = 0; i < messageList.size(); i++)
				{
					if(messageList.get(i).getFlag() == 1)
					{
						if(messageList.get(i).getIsChecked())
							nidList.add(messageList.get(i).getId() + "");						
					}
				}
				// With nothing checked, only a toast is shown and no request is sent.
				if(nidList.size() == 0)
				{
					Toast.makeText(getActivity(), "请选择后,再操作", Toast.LENGTH_SHORT).show();
					return;
				}
				String mAction = "https://api.service.example/309/index.php/m/readNotice";
				post(mAction, "正在更新数据...", BaseMyNews.class, new FFNetWorkCallBack<BaseMyNews>()
				{
					@Override
					public boolean onSuccess(BaseMyNews data) 
					{
						for(int i = 0; i < nidList.size(); i++)
						{
							for(int j = 0; j < messageList.size(); j++)
							{
								if(Integer.parseInt(nidList.get(i)) == messageList.get(j).getId())
									messageList.get(j).setIs_read(1);
							}
						}
						// After marking items read, every item leaves edit mode; if all items are
						// now read, the dot is hidden. For example, with 5 items and 5 read,
						// redDot runs.
						for(int i = 0; i < messageList.size(); i++)
							messageList.get(i).setFlag(0);
						int readCount = 0;
						for(int j = 0; j < messageList.size(); j++)
						{
							if(messageList.get(j).getIs_read() == 1)
								readCount++;
						}
						if(readCount == messageList.size())
							redDot();
						nidList.clear();
						isVisibility();
						messageSysytemAdapder.setData(messageList);
						sendBoardCastR();
						return false;
					}
					@Override
					public boolean onFail(BaseMyNews data)
					{						
						// On failure only the id buffer is cleared; the items stay checked and in
						// edit mode.
						nidList.clear();
						return false;
					}
				}, "otoken", CurrentUserManager.getOtoken(), "nid", getJosnStr(nidList));
				break;
			}
		case R.id.tv_delect: //删除
			{
				// Uses the same selection rule as the mark-read case.
				nidList.clear();
				for(int i = 0; i < messageList.size(); i++)
				{
					if(messageList.get(i).getFlag() == 1)
					{
						if(messageList.get(i).getIsChecked())
							nidList.add(messageList.get(i).getId() + "");						
					}
				}
				if(nidList.size() == 0)
				{
					Toast.makeText(getActivity(), "请选择后,再操作", Toast.LENGTH_SHORT).show();
					return;
				}
				String mAction = "https://api.service.example/309/index.php/m/delNotices";
				post(mAction, "正在更新数据...", BaseMyNews.class, new FFNetWorkCallBack<BaseMyNews>()
				{
					@Override
					public boolean onSuccess(BaseMyNews data) 
					{						
						// Each sent id is matched against the list, and each match is removed
						// locally before the view refreshes and CP reloads from the first page.
						for(int i = 0; i < nidList.size(); i++)
						{
							for(int j = 0; j < messageList.size(); j++)
							{
								if(Integer.parseInt(nidList.get(i)) == messageList.get(j).getId())
									messageList.remove(j);
							}
						}
						for(int i = 0; i < messageList.size(); i++)
							messageList.get(i).setFlag(0);
						messageSysytemAdapder.setData(messageList);
						nidList.clear();
						isVisibility();
						sendBoardCastR();
						return false;
					}
					@Override
					public boolean onFail(BaseMyNews data)
					{						
						nidList.clear();
						return false;
					}
				}, "otoken", CurrentUserManager.getOtoken(), "nid", getJosnStr(nidList));
				break;
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Both receivers were registered on the host activity, so they are unregistered there.
		super.onDestroy();
		// 接收者只在首次加载成功后注册
		if(cpReceiver != null)
			getActivity().unregisterReceiver(cpReceiver);
		if(refeshNot != null)
			getActivity().unregisterReceiver(refeshNot);
	}
}
