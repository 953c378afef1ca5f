package com.torvozo;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * The AOE push host service that apps bind to (action "com.torvozo.AOESERVICE.<appId>"): register
 * an app, report its push status, post upstream data and register the callback that receives
 * tokens and downstream data. Binder interface in the form aidl generates.
 */
public interface IAOEService extends android.os.IInterface
{
	public void registerApp(String appId, String packageName) throws RemoteException;

	public void pushStatus(String appId, String status) throws RemoteException;

	public void post(String appId, byte[] msg) throws RemoteException;

	public void registerCallBack(String appId, IMsgReceiverCallBack msgCallBack) throws RemoteException;

	public void unregisterCallBack(String appId, IMsgReceiverCallBack msgCallBack) throws RemoteException;

	public String getStateMachine() throws RemoteException;

	public String getMessageQueue() throws RemoteException;

	public static abstract class Stub extends android.os.Binder implements com.torvozo.IAOEService
	{
		private static final java.lang.String DESCRIPTOR = "com.torvozo.IAOEService";

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		public static com.torvozo.IAOEService asInterface(android.os.IBinder obj)
		{
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null)&&(iin instanceof com.torvozo.IAOEService))) {
				return ((com.torvozo.IAOEService)iin);
			}
			return new com.torvozo.IAOEService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
		{
			java.lang.String _descriptor = DESCRIPTOR;
			switch (code)
			{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(_descriptor);
				return true;
			}
			case TRANSACTION_registerApp:
			{
				data.enforceInterface(_descriptor);
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				this.registerApp(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_pushStatus:
			{
				data.enforceInterface(_descriptor);
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				this.pushStatus(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_post:
			{
				data.enforceInterface(_descriptor);
				String _arg0 = data.readString();
				byte[] _arg1 = data.createByteArray();
				this.post(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerCallBack:
			{
				data.enforceInterface(_descriptor);
				String _arg0 = data.readString();
				IMsgReceiverCallBack _arg1 = com.torvozo.IMsgReceiverCallBack.Stub.asInterface(data.readStrongBinder());
				this.registerCallBack(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallBack:
			{
				data.enforceInterface(_descriptor);
				String _arg0 = data.readString();
				IMsgReceiverCallBack _arg1 = com.torvozo.IMsgReceiverCallBack.Stub.asInterface(data.readStrongBinder());
				this.unregisterCallBack(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getStateMachine:
			{
				data.enforceInterface(_descriptor);
				String _result = this.getStateMachine();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getMessageQueue:
			{
				data.enforceInterface(_descriptor);
				String _result = this.getMessageQueue();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static final int TRANSACTION_registerApp = IBinder.FIRST_CALL_TRANSACTION+0;
		static final int TRANSACTION_pushStatus = IBinder.FIRST_CALL_TRANSACTION+1;
		static final int TRANSACTION_post = IBinder.FIRST_CALL_TRANSACTION+2;
		static final int TRANSACTION_registerCallBack = IBinder.FIRST_CALL_TRANSACTION+3;
		static final int TRANSACTION_unregisterCallBack = IBinder.FIRST_CALL_TRANSACTION+4;
		static final int TRANSACTION_getStateMachine = IBinder.FIRST_CALL_TRANSACTION+5;
		static final int TRANSACTION_getMessageQueue = IBinder.FIRST_CALL_TRANSACTION+6;

		private static class Proxy implements com.torvozo.IAOEService
		{
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder()
			{
				return mRemote;
			}

			@Override
			public void registerApp(String appId, String packageName) throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appId);
					_data.writeString(packageName);
					mRemote.transact(Stub.TRANSACTION_registerApp, _data, _reply, 0);
					_reply.readException();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void pushStatus(String appId, String status) throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appId);
					_data.writeString(status);
					mRemote.transact(Stub.TRANSACTION_pushStatus, _data, _reply, 0);
					_reply.readException();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void post(String appId, byte[] msg) throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appId);
					_data.writeByteArray(msg);
					mRemote.transact(Stub.TRANSACTION_post, _data, _reply, 0);
					_reply.readException();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerCallBack(String appId, IMsgReceiverCallBack msgCallBack) throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appId);
					_data.writeStrongBinder(msgCallBack != null ? msgCallBack.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_registerCallBack, _data, _reply, 0);
					_reply.readException();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallBack(String appId, IMsgReceiverCallBack msgCallBack) throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appId);
					_data.writeStrongBinder(msgCallBack != null ? msgCallBack.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_unregisterCallBack, _data, _reply, 0);
					_reply.readException();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getStateMachine() throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getStateMachine, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getMessageQueue() throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getMessageQueue, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}
}
