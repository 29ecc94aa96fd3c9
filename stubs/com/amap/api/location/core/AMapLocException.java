// Stand-in for AMap's location SDK (com.amap.api.location.core): the error of a fix, 0 when there is none.
package com.amap.api.location.core;

public class AMapLocException {

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
