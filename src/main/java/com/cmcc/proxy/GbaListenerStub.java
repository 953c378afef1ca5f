/*
 * Receives listener callbacks over Android Binder. The constructor registers this object under the
 * IGBAListener descriptor. onTransact then unpacks transaction 1 into a command, an error code and
 * a byte array and passes them to the subclass's onRemoteEvent.
 */
package com.cmcc.proxy;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class GbaListenerStub extends Binder implements IGBAListener {

	public GbaListenerStub() {
		this.attachInterface(this, "com.cmcc.proxy.IGBAListener");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {

		// The descriptor check comes first, and the reads follow the caller's write order: two
		// ints, then a byte array.
		case 1: {
			data.enforceInterface("com.cmcc.proxy.IGBAListener");

			int cmd = data.readInt();
			int errorCode = data.readInt();

			byte[] info = data.createByteArray();

			this.onRemoteEvent(cmd, errorCode, info);
			reply.writeNoException();
			return true;
		}

		case INTERFACE_TRANSACTION:
			reply.writeString("com.cmcc.proxy.IGBAListener");
			return true;

		}

		// Any other code goes to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
