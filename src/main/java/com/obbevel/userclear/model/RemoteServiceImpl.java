/*
 * Binder-side handler that forwards each remote call to the owning RemoteService's helper: log
 * uploads, key-based settings and single log entries.
 */
package com.obbevel.userclear.model;

import android.os.Bundle;

import com.obbevel.userclear.service.AIDLServiceStub;

class RemoteServiceImpl extends AIDLServiceStub {
	final RemoteService remoteService;

	RemoteServiceImpl(RemoteService remoteService) {
		this.remoteService = remoteService;
	}

	@Override
	public void uploadLog() {
		remoteService.serviceHelper.upload();
	}

	@Override
	public void setting(String key, String value) {
		// Keys other than these five are ignored without error.
		if("init_appkey".equals(key)) {
			remoteService.serviceHelper.setAppKey(value);
		}
		else if("init_baseurl".equals(key)) {
			remoteService.serviceHelper.clearBaseUrl();
			remoteService.serviceHelper.setBaseUrl(value);
		}
		else if("init_channel".equals(key)) {
			remoteService.serviceHelper.setChannel(value);
		}
		else if("init_geo".equals(key)) {
			// parseBoolean yields false for null or anything but "true" in any case, so an
			// unexpected value turns geo off.
			remoteService.serviceHelper.setGeoEnabled(Boolean.parseBoolean(value));
		}
		else if("init_debug".equals(key)) {
			Settings.debug = Boolean.parseBoolean(value);
		}
	}

	@Override
	public void saveLog(String key, String value) {
		// Packs the pair under the bundle keys "action" and "value" before handing it to the
		// helper.
		Bundle bundle = new Bundle();
		bundle.putString("action", key);
		bundle.putString("value", value);
		remoteService.serviceHelper.saveLog(bundle);
	}
}
