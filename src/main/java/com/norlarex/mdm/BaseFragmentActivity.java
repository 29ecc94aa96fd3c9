/*
 * Fragment-host counterpart of the plain base activity: Umeng page and session tracking with
 * automatic activity tracking turned off, plus a receiver for ON_PUSH_CAME. The receiver is
 * registered in onCreate and removed in onDestroy. When a push arrives, only the instance that is
 * last in allActivities shows a dialog. Its confirm button opens the order detail screen for the
 * pushed id.
 */
package com.norlarex.mdm;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.fan.framework.base.FFBaseFragmentActivity;
import com.norlarex.mdm.activity.KuaichiOrderInfoActivity;
import com.norlarex.mdm.activity.TheShopOrderInfoActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FFBaseFragmentActivity {

    private String mTAG;
    private BroadcastReceiver receiver;
    /**
     * Values compared in showPushDialog to choose between the two order detail screens.
     */
    private final int ORDER_DISH_TYPE = 0;
    private final int KC_ORDER_TYPE = 1;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mTAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mTAG);
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration that registerPushReceiver makes in onCreate.
        unregisterReceiver(receiver);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTAG = getClass().getSimpleName();
        registerPushReceiver();
        // Disables Umeng's automatic activity duration tracking, leaving page timing to the
        // onPageStart and onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
    }

    public void registerPushReceiver() {
        IntentFilter filter = new IntentFilter("ON_PUSH_CAME");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("ON_PUSH_CAME")){
                    // An absent state defaults to 0, which matches no case and is ignored.
                    switch (intent.getIntExtra("state", 0)) {
                        case 121:
                        case 122:
                        case 123:
                            showIfOnTop(intent.getStringExtra("content"), intent.getIntExtra("id", 0),  ORDER_DISH_TYPE);
                            break;
                        case 13:
                            // State 13 shows a fixed message instead of the push's content extra,
                            // and confirming opens the shop order screen.
                            showIfOnTop("亲，您的菜品餐厅已经收到啦，正在给您做餐，请稍等", intent.getIntExtra("id", 0), KC_ORDER_TYPE);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        // The permission argument limits delivery to senders that hold the app's JPush permission.
        registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
    }

    private void showIfOnTop(String content, int oid,int type){
        // An empty activity list would make the get(size - 1) below fail, so the method returns
        // without showing anything.
        if(allActivities.size() == 0){
            return;
        }
        //判断当前栈顶activity是不是本activity，非本activity不展示dialog
        if(allActivities.get(allActivities.size() - 1) == this){
            showPushDialog(content,oid,type);
        }
    }

    public void showPushDialog(String content,final int oid,final int type){
        // The dialog is shown whatever the id is; only confirming with a non-zero id navigates.
        new MyDialog(this, content, "知道了", "", new MyDialog.DialogClickListener() {
            @Override
            public void onEnsureClick(Dialog dialog) {
                dialog.dismiss();
                if(oid != 0){
                    if(type == ORDER_DISH_TYPE){
                        KuaichiOrderInfoActivity.skipTo(BaseFragmentActivity.this, oid, false);
                    }else if(type == KC_ORDER_TYPE){
                        skipToActivity(BaseFragmentActivity.this, oid, TheShopOrderInfoActivity.class,"oid");
                    }
                }
            }
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();

    }

    public void skipToActivity(Context context, int oid, Class<? extends Activity> skipto, String key) {
        Intent intent = new Intent(context, skipto);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With oid 0 this method does nothing visible, and the built intent is dropped.
        if (oid != 0) {
            intent.putExtra(key, oid);
            context.startActivity(intent);
        }
    }
}
