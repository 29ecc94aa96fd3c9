/*
 * Base activity that adds Umeng page and session tracking plus an in-app alert for order pushes.
 * onCreate registers a receiver for the ON_PUSH_CAME broadcast and onDestroy unregisters it, so
 * each live instance holds one receiver. For states 121–123 and 13, only the instance that is last
 * in allActivities shows a dialog. Confirming that dialog opens the matching order detail screen
 * when an order id is present.
 */
package com.norlarex.mdm;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.fan.framework.base.FFBaseActivity;
import com.norlarex.mdm.activity.KuaichiOrderInfoActivity;
import com.norlarex.mdm.activity.TheShopOrderInfoActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FFBaseActivity {

    private String mTAG;
    private BroadcastReceiver receiver;
    /**
     * Dialog type codes: ORDER_DISH_TYPE routes to KuaichiOrderInfoActivity, and KC_ORDER_TYPE
     * routes to TheShopOrderInfoActivity.
     */
    private final int ORDER_DISH_TYPE = 0;
    private final int KC_ORDER_TYPE = 1;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mTAG);
        MobclickAgent.onResume(this);
    }

    /**
     * Reuses the caller's intent with its extras and only sets its target class, so the intent
     * must not be null.
     */
    public static void skipToForResult(Activity activity, Class<?> clas,int requestCode, Intent intent){
        activity.startActivityForResult(intent.setClass(activity, clas),requestCode);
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
        // Pairs with registerPushReceiver, which onCreate calls.
        unregisterReceiver(receiver);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTAG = getClass().getSimpleName();
        registerPushReceiver();
        MobclickAgent.updateOnlineConfig(this);
    }

    public void registerPushReceiver() {
        IntentFilter filter = new IntentFilter("ON_PUSH_CAME");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("ON_PUSH_CAME")){
                    // A missing state extra reads as 0 and falls to default, so nothing is shown.
                    switch (intent.getIntExtra("state", 0)) {
                        case 121:
                        case 122:
                        case 123:
                            // A missing id reads as 0; the dialog still shows, but confirming it
                            // only dismisses it.
                            showIfOnTop(intent.getStringExtra("content"), intent.getIntExtra("id", 0),  ORDER_DISH_TYPE);
                            break;
                        case 13:
                            showIfOnTop(intent.getStringExtra("content"), intent.getIntExtra("id", 0), KC_ORDER_TYPE);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        // Registered with the JPush permission, so only broadcasters holding that permission reach
        // this receiver.
        registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
    }

    private void showIfOnTop(String content, int oid,int type){
        // Guards the get(size - 1) below against an empty list.
        if(allActivities.size() == 0){
            return;
        }
        //判断当前栈顶activity是不是本activity，非本activity不展示dialog
        if(allActivities.get(allActivities.size() - 1) == this){
            showPushDialog(content,oid,type);
        }
    }

    public void showPushDialog(String content,final int oid,final int type){
        new MyDialog(this, content, "知道了", "", new MyDialog.DialogClickListener() {
            @Override
            public void onEnsureClick(Dialog dialog) {
                dialog.dismiss();
                // Order id 0 means there is no target, and the dialog closes without navigating.
                if(oid != 0){
                    if(type == ORDER_DISH_TYPE){
                        KuaichiOrderInfoActivity.skipTo(BaseActivity.this, oid, false);
                    }else if(type == KC_ORDER_TYPE){
                        skipToActivity(BaseActivity.this, oid, TheShopOrderInfoActivity.class,"oid");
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
        // NEW_TASK lets the start work from any Context passed in, not only from an activity. With
        // oid 0 the intent is built but never started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (oid != 0) {
            intent.putExtra(key, oid);
            context.startActivity(intent);
        }
    }
}
