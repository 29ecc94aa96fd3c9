// Stand-in for the QQ open SDK's token (com.tencent.connect.auth.QQToken): no QQ here, so no open id.
package com.tencent.connect.auth;

public class QQToken {
	public String getOpenId() {
		return null;
	}
}
