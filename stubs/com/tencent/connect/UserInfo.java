// Stand-in for the QQ open SDK's user info (com.tencent.connect.UserInfo): without a QQ session it has nothing.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		listener.onError(new UiError(-6, "未登录QQ", null));
	}
}
