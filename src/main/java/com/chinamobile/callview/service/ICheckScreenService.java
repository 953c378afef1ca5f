/*
 * Binder interface that lets a client query the screen-check service across processes. ServiceStub
 * is the service side: onTransact matches each transaction code, checks the interface token, calls
 * the local method and writes the reply. asInterface gives a client the stub itself when both live
 * in the same process, and otherwise a ServiceProxy. The proxy writes the token, calls transact
 * with the same code and reads the reply in the matching order. Booleans travel as an int, 1 for
 * true and 0 for false.
 */
package com.chinamobile.callview.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICheckScreenService extends IInterface {

    boolean isViewAtOrigin() throws RemoteException;

    boolean isScreenOn() throws RemoteException;

    void dismissCallView() throws RemoteException;

    abstract class ServiceStub extends Binder implements ICheckScreenService {

        /**
         * Both sides must use this exact descriptor: the proxy writes it as the token, and
         * enforceInterface rejects a parcel that carries any other.
         */
        private static final String DESCRIPTOR = "com.chinamobile.callview.service.ICheckScreenService";
        /**
         * These codes are shared by stub and proxy, so renumbering only one side breaks every
         * call.
         */
        private static final int TRANSACTION_isViewAtOrigin = 1;
        private static final int TRANSACTION_isScreenOn = 2;
        private static final int TRANSACTION_dismissCallView = 3;

        public ServiceStub() {
            // Registering the descriptor here is what lets queryLocalInterface find this object
            // from within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICheckScreenService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process caller gets direct method calls with no parceling.
            if (((iin != null) && (iin instanceof ICheckScreenService))) {
                return ((ICheckScreenService) iin);
            }
            return new ServiceProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isViewAtOrigin: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isViewAtOrigin();
                    // writeNoException must come before the result because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isScreenOn: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isScreenOn();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_dismissCallView: {
                    data.enforceInterface(DESCRIPTOR);
                    this.dismissCallView();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class ServiceProxy implements ICheckScreenService {
            private IBinder remote;

            ServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public boolean isViewAtOrigin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call that waits for the reply.
                    remote.transact(TRANSACTION_isViewAtOrigin, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    // Parcels come from a pool and go back in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public boolean isScreenOn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isScreenOn, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void dismissCallView() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_dismissCallView, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
