/*
 * Switches a message list between normal and edit mode when a broadcast arrives, working on the
 * views, adapter and list handed in by its creator. Edit mode is entered only when the action is
 * "refresh" plus the currentIndex extra and "b" is true. Any other action, or "b" false, leaves
 * edit mode.
 */
package com.norlarex.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.norlarex.mdm.adapter.MessageAdapter;
import com.norlarex.mdm.bean.MyMessage;

import java.util.List;

public class RefreshBroadcastReceiver extends BroadcastReceiver {
	private MessageAdapter adapter;
	private List<MyMessage.MyMessageOnly> messageList;
	private RelativeLayout rl_delete;
	private View line;
	
	public RefreshBroadcastReceiver(RelativeLayout rl_delete ,View line,MessageAdapter adapter,List<MyMessage.MyMessageOnly> messageList){
		this.rl_delete = rl_delete;
		this.line = line;
		this.adapter = adapter;
		this.messageList = messageList;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// currentIndex defaults to 0, so an intent without it matches only "refresh0".
		if(intent.getAction().equals("refresh"+intent.getIntExtra("currentIndex", 0))){
			if(intent.getBooleanExtra("b", false)){
				rl_delete.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				for(int i=0;i<messageList.size();i++){
					// The list is the caller's own object, so these flag changes show through the
					// adapter once it is notified.
					messageList.get(i).setFlag(1);
				}
				// isChecked only selects every item; false leaves earlier checks as they are.
				if(intent.getBooleanExtra("isChecked", false)){
					for(int i=0;i<messageList.size();i++){
						messageList.get(i).setIsChecked(true);
					}
				}
				// With no adapter the flags still change but nothing is redrawn.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}else{
				rl_delete.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				for(int i=0;i<messageList.size();i++){
					messageList.get(i).setFlag(0);
				}
				if(adapter!=null){adapter.notifyDataSetChanged();}
			}
		}else{
			rl_delete.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			for(int i=0;i<messageList.size();i++){
				messageList.get(i).setFlag(0);
			}
			if(adapter!=null){adapter.notifyDataSetChanged();}
		}
	}

}
