// Stand-in for AMap's location SDK (com.amap.api.location): a fix with its error code and, in the
// extras, its address text "desc".
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private final AMapLocException exception;

	public AMapLocation(Location fix, int errorCode) {
		super(fix);
		exception = new AMapLocException(errorCode);
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
