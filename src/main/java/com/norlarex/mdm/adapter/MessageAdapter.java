/*
 * Shows a user's messages with a type label, title, content and time, dims messages already read,
 * and shows a checkbox on each row whose message flag is 1. Items live in the adapter's own list,
 * which the constructor fills by copying and setData replaces as a whole. The item objects are
 * shared with callers, so after a caller changes a field such as the checked state, refresh
 * redraws the rows.
 */
package com.norlarex.mdm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.MyMessage;
import com.norlarex.mdm.util.Date_U;
import com.norlarex.mdm.util.ViewHolder_U;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the messages; later changes to the list passed in do not show
     * here, though the item objects are the same.
     */
    List<MyMessage.MyMessageOnly> messageLista = new ArrayList<>();
    Activity activity;

    public MessageAdapter(Activity activity, List<MyMessage.MyMessageOnly>messageList) {
        messageLista.addAll(messageList);
        this.activity = activity;
    }

    /**
     * Replaces the contents rather than appending to them, and redraws at once.
     */
    public void setData(List<MyMessage.MyMessageOnly> messageLista){
        this.messageLista.clear();
        this.messageLista.addAll(messageLista);
        notifyDataSetChanged();
    }
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageLista.size();
    }

    @Override
    public MyMessage.MyMessageOnly getItem(int position) {
        return messageLista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are message ids, so a row can be matched to its message.
        return messageLista.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.my_message_fragment_item,null);
        }
        TextView typelText = ViewHolder_U.get(convertView,R.id.tv_my_message_item_typle);
        TextView titleText = ViewHolder_U.get(convertView,R.id.tv_my_message_item_title);
        TextView contentText = ViewHolder_U.get(convertView,R.id.tv_my_message_item_content);
        TextView timeText = ViewHolder_U.get(convertView,R.id.tv_my_message_item_time);
        CheckBox selectCheckBox = ViewHolder_U.get(convertView, R.id.cb_select);
        int typleNum = messageLista.get(position).getType();
        int isResd = messageLista.get(position).getIs_read();
        int flag = messageLista.get(position).getFlag();
        boolean isChecked = messageLista.get(position).getIsChecked();
        // Flag 1 puts the row in selection mode, where the checkbox shows the item's isChecked
        // state; any other flag hides the checkbox.
        if(flag == 1){
            if(isChecked){
                selectCheckBox.setChecked(true);
            }else{
                selectCheckBox.setChecked(false);
            }
            selectCheckBox.setVisibility(View.VISIBLE);
        }else{
            selectCheckBox.setVisibility(View.GONE);
        }

        String srtTypel ;
        // Type 0 reads all messages, 1 system messages and 2 order messages; every other value,
        // negatives included, falls to merchant messages.
        if(typleNum == 0){
            srtTypel = "全部消息";
        }else if(typleNum == 1){
            srtTypel = "系统消息";
        }else if(typleNum == 2){
            srtTypel = "订单消息";
        }else{
            srtTypel = "商家消息";

        }
        typelText.setText(srtTypel);
        titleText.setText(messageLista.get(position).getTitle());
        contentText.setText(messageLista.get(position).getContent());
        timeText.setText(new Date_U().times1(messageLista.get(position).getCreatetime()));
        // Unread items (is_read other than 1) get a black label, title and time, while read items
        // have all their text dimmed. Content is dimmed in both cases.
        if(isResd !=1) {
            typelText.setTextColor(activity.getResources().getColor(R.color.text_color_black));
            titleText.setTextColor(activity.getResources().getColor(R.color.text_color_black));
            contentText.setTextColor(activity.getResources().getColor(R.color.dark_somber));
            timeText.setTextColor(activity.getResources().getColor(R.color.text_color_black));
        }else{
            typelText.setTextColor(activity.getResources().getColor(R.color.dark_somber));
            titleText.setTextColor(activity.getResources().getColor(R.color.dark_somber));
            contentText.setTextColor(activity.getResources().getColor(R.color.dark_somber));
            timeText.setTextColor(activity.getResources().getColor(R.color.dark_somber));
        }
        return convertView;
    }
}
