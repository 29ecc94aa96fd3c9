/*
 * The binder interface of the analytics service: a key-value setting, a log entry and an upload
 * request, each of which can throw RemoteException.
 */
package com.obbevel.userclear.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface AIDLService extends IInterface {
	void setting(String key, String value) throws RemoteException;

	void saveLog(String key, String value) throws RemoteException;

	void uploadLog() throws RemoteException;
}
