/*
 * Wraps the QQ connect SDK behind one lazily created object that owns a single QQAuth session.
 * Login, user-info lookup, logout and the ready check all act on that session, so updateUserInfo
 * does nothing and ready returns false unless the session is valid. Sharing builds a parameter
 * Bundle and hands it to QQShare with that session's token. BaseUiListener adapts the SDK callback
 * interface into a JSON result plus failure and cancel hooks.
 */
package com.norlarex.mdm.util;

import android.app.Activity;
import android.os.Bundle;

import com.fan.framework.utils.FFLogUtil;
import com.norlarex.mdm.MyApplication;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class TencentOpen {

    public static final String TAG = "TencentOpen";
    public static final String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Comma-separated permission scopes sent with every login request.
     */
    private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,"
            + "add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,"
            + "get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo,all";
    QQToken mQQToken;
    private QQAuth mQQAuth;
    private UserInfo mInfo;


    /**
     * Creating the auth object uses the application context, so MyApplication.app must be set
     * before the first getInstance call.
     */
    private TencentOpen() {
        mQQAuth = QQAuth.createInstance(APP_ID, MyApplication.app);
    }

    private static TencentOpen instance;

    /**
     * Created on first use and reused afterwards, so every caller shares the same session.
     */
    public static TencentOpen getInstance() {
        if (instance == null) {
            instance = new TencentOpen();
        }
        return instance;
    }

    public void tencentShare2Friend(
            Activity context,
            String imgUrl,
            String title,
            String content,
            String summary,
            String url) {
        Bundle params = new Bundle();
        // The default type shares a link card built from the title, summary, target url and image.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
                QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        // The content argument is sent as the summary text.
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
        // This flag hides the option to also post to Qzone in the share dialog.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        new QQShare(context, mQQAuth.getQQToken())
                .shareToQQ(context, params, new IUiListener() {

                    // Errors are logged and shown as a toast; completion is only logged, and
                    // cancel is ignored.
                    public void onError(UiError arg0) {
                        FFLogUtil.e(TAG, "onError" + arg0.errorMessage);
                        MyApplication.showToast("分享失败", arg0.errorMessage);
                    }

                    public void onComplete(Object arg0) {
                        FFLogUtil.e(TAG, "onComplete" + arg0);

                    }

                    public void onCancel() {
                    }
                });
    }

    public void tencentLogin(Activity activity, IUiListener listener) {
        mQQAuth.login(activity, SCOPE, listener);
    }

    public boolean ready() {
        // True only when the session is valid and carries an open id.
        return mQQAuth != null && mQQAuth.isSessionValid() && mQQAuth.getQQToken().getOpenId() != null;
    }

    /**
     * Does nothing unless a valid session with a token exists; logout is given the application
     * context rather than an activity.
     */
    public void logout() {
        if (mQQAuth != null) {
            if (mQQAuth.isSessionValid()) {
                if (mQQAuth.getQQToken() != null) {
                    mQQAuth.logout(MyApplication.app);
                }
            }
        }
    }

    public void updateUserInfo(Activity context, IUiListener listener) {
        if (mQQAuth != null) {
            if (mQQAuth.isSessionValid()) {
                // A new UserInfo is built on each call from the current token, so a later login is
                // picked up.
                mInfo = new UserInfo(context, mQQAuth.getQQToken());
                mInfo.getUserInfo(listener);
            }
        }
    }

    /**
     * Subclasses handle the parsed reply in doComplete and the other two outcomes in failed and
     * canceld; errors and cancels are logged before those hooks run.
     */
    public static abstract class BaseUiListener implements IUiListener {

        public void onComplete(Object response) {
            // The cast expects the SDK to pass a JSONObject; any other reply type throws
            // ClassCastException here.
            doComplete((JSONObject) response);

        }

        protected abstract void doComplete(JSONObject values);

        public void onError(UiError e) {
            FFLogUtil.i(TAG, "腾讯认证失败:" + e.errorCode + "/" + e.errorMessage + "/" + e.errorDetail);
            failed();
        }

        public void onCancel() {
            FFLogUtil.i(TAG, "腾讯认证取消");
            canceld();
        }

        public abstract void failed();

        public abstract void canceld();
    }
}
