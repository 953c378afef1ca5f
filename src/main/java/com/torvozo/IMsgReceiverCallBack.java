/*
 * Binder IPC contract through which a service reports a device token, raw received data and
 * message processing results back to a client. Stub runs in the receiving process, decodes each
 * transaction code and calls the matching method. Proxy runs in the caller and packs the arguments
 * into a Parcel in the same order Stub reads them. Every call is one-way, so callers never wait
 * and no reply is written.
 */
package com.torvozo;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * 获取token aoi信息的服务回调通知
 * @ClassName IMsgReceiverCallBack
 */
public interface IMsgReceiverCallBack extends android.os.IInterface
{
	public void getToken(String devcieToken)  throws RemoteException;
	
	public void processReceiveData(byte[] data)  throws RemoteException;

	public void msgProcessResult(int MSGSTATUS,byte[] data,String extendInfo)  throws RemoteException;
	
		public static abstract class Stub extends android.os.Binder implements com.torvozo.IMsgReceiverCallBack
		{
			private static final java.lang.String DESCRIPTOR = "com.torvozo.IMsgReceiverCallBack";

		
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		
	
		/**
		 * Returns the local object directly when the binder lives in this process, which avoids
		 * marshalling; otherwise it wraps the binder in a Proxy, and null gives null.
		 */
		public static com.torvozo.IMsgReceiverCallBack asInterface(android.os.IBinder obj)
		{
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null)&&(iin instanceof com.torvozo.IMsgReceiverCallBack))) {
				return ((com.torvozo.IMsgReceiverCallBack)iin);
			}
			return new com.torvozo.IMsgReceiverCallBack.Stub.Proxy(obj);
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
			// INTERFACE_TRANSACTION lets callers read back the descriptor to check which interface
			// this binder implements.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(_descriptor);
				return true;
			}
			case TRANSACTION_getToken:
			{
				// Rejects a parcel whose interface token does not match DESCRIPTOR, which Proxy
				// writes first with writeInterfaceToken.
				data.enforceInterface(_descriptor);
				java.lang.String token = data.readString();
				this.getToken(token);
				return true;
			}
			case TRANSACTION_processReceiveData:
			{
				data.enforceInterface(_descriptor);
				byte[] _arg0;
				_arg0 = data.createByteArray();
				this.processReceiveData(_arg0);
				return true;
			}
			case TRANSACTION_msgProcessResult:
			{
				data.enforceInterface(_descriptor);
				// Reads must follow Proxy's write order exactly: the int status, then the byte
				// array, then the string.
				int _arg0=-1;
				byte[] _arg1;
				java.lang.String _arg2;
				_arg0=data.readInt();
				_arg1=data.createByteArray();
				_arg2 = data.readString();
				this.msgProcessResult(_arg0,_arg1,_arg2);
				return true;
			}
			}
			// Codes other than the three above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION, and Proxy and Stub must agree on them, so
		 * reordering breaks callers built against the old values.
		 */
		static final int TRANSACTION_getToken   = IBinder.FIRST_CALL_TRANSACTION+0;
		static final int TRANSACTION_processReceiveData  = IBinder.FIRST_CALL_TRANSACTION+1;
		static final int TRANSACTION_msgProcessResult  = IBinder.FIRST_CALL_TRANSACTION+2;
		private static class Proxy implements com.torvozo.IMsgReceiverCallBack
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
			public java.lang.String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
			@Override
			public void getToken(java.lang.String devcieToken) throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(devcieToken);
					// FLAG_ONEWAY returns without waiting for the remote side, which is why no
					// reply parcel is obtained; finally recycles the data parcel even when
					// transact throws.
					mRemote.transact(Stub.TRANSACTION_getToken, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally {
					_data.recycle();
				}
			}
			
			@Override
			public void processReceiveData(byte[] data) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(data);
					mRemote.transact(Stub.TRANSACTION_processReceiveData, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally {
					_data.recycle();
				}
			}
			@Override
			public void msgProcessResult(int MSGSTATUS, byte[] data,
					String extendInfo) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(MSGSTATUS);
					_data.writeByteArray(data);
					_data.writeString(extendInfo);
					mRemote.transact(Stub.TRANSACTION_msgProcessResult, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally {
					_data.recycle();
				}
			}
		}
	}
}
