/*
 * Server-side Binder stub for AIDLService. It attaches itself under the interface descriptor, and
 * onTransact unpacks each incoming parcel by transaction code and calls the matching abstract
 * method that subclasses supply. asInterface gives callers the local object within the same
 * process, or a proxy over the binder otherwise.
 */
package com.obbevel.userclear.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AIDLServiceStub extends Binder implements AIDLService {
	public AIDLServiceStub() {
		this.attachInterface(this, "com.obbevel.userclear.service.AIDLService");
	}

	public static AIDLService asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		// queryLocalInterface finds the object attached in the constructor only when the binder
		// lives in this process.
		IInterface iin = obj
				.queryLocalInterface("com.obbevel.userclear.service.AIDLService");
		if (((iin != null) && (iin instanceof AIDLService))) {
			return ((AIDLService) iin);
		}
		return new AIDLServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.obbevel.userclear.service.AIDLService");
			return true;
		}

		case 1: {
			// enforceInterface throws SecurityException unless the caller wrote this same
			// descriptor first.
			data.enforceInterface("com.obbevel.userclear.service.AIDLService");
			String _arg0;
			// Arguments are read in the order the caller wrote them: key, then value.
			_arg0 = data.readString();
			String _arg1;
			_arg1 = data.readString();
			this.setting(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}

		case 3: {
			data.enforceInterface("com.obbevel.userclear.service.AIDLService");
			this.uploadLog();
			reply.writeNoException();
			return true;
		}

		case 2: {
			data.enforceInterface("com.obbevel.userclear.service.AIDLService");
			String _arg0;
			_arg0 = data.readString();
			String _arg1;
			_arg1 = data.readString();
			this.saveLog(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		}
		// Other codes go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
