/*
 * The client side of AIDLService. Each method writes the interface token and its string arguments
 * into a Parcel, in order, and makes a blocking transact with its code.
 */
package com.obbevel.userclear.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 跨进程调用AIDLService，事务码与AIDLServiceStub一致：1 setting，2 saveLog，3 uploadLog
 */
public class AIDLServiceProxy implements AIDLService {

	private static final String DESCRIPTOR = "com.obbevel.userclear.service.AIDLService";
	private IBinder mRemote;

	public AIDLServiceProxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	@Override
	public void setting(String key, String value) throws RemoteException {
		call(1, key, value);
	}

	@Override
	public void saveLog(String key, String value) throws RemoteException {
		call(2, key, value);
	}

	@Override
	public void uploadLog() throws RemoteException {
		call(3);
	}

	private void call(int code, String... args) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The token comes first so the receiving side can check that the call is meant for
			// this interface.
			data.writeInterfaceToken(DESCRIPTOR);
			for (String arg : args) {
				data.writeString(arg);
			}
			// Flags 0 make a two-way call that waits for the reply.
			mRemote.transact(code, data, reply, 0);
			// Rethrows any exception the remote side wrote into the reply.
			reply.readException();
		} finally {
			// Recycled in finally, so both parcels return to the pool even when transact throws.
			reply.recycle();
			data.recycle();
		}
	}
}
