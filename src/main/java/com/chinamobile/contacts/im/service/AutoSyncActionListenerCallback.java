/*
 * Defines a listener that receives nine void notifications and answers one int query, and carries
 * it between processes with Binder. A sender holding an IBinder gets a callback from
 * Stub.asInterface, which wraps remote binders in Proxy2. Each Proxy2 method writes the interface
 * token and its arguments into a Parcel, sends it synchronously under a fixed transaction code and
 * reads the reply. On the receiving side, Stub.onTransact checks the token, reads the arguments
 * back in the same order and calls the listener's own implementation. The token string and the
 * TRANSACTION codes form the shared contract, so both ends must use identical values.
 */
package com.chinamobile.contacts.im.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AutoSyncActionListenerCallback extends IInterface {

    void onStart() throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    void onCounts(int total, int complete, int skip) throws RemoteException;

    void onMessage(int level, int msgId, String msg) throws RemoteException;

    void onStateChanged(int status, boolean isComplete) throws RemoteException;

    void onError(String errmsg) throws RemoteException;

    void onComplete(boolean isCompatibility) throws RemoteException;

    void onStop() throws RemoteException;

    void onStatus(int status) throws RemoteException;

    /**
     * The only call that returns data: the proxy blocks until the listener's int comes back in the
     * reply.
     */
    int getPendingCount() throws RemoteException;

    /**
     * A concrete listener extends Stub and implements the callbacks; onTransact turns each
     * incoming Parcel into one of those calls on it.
     */
    abstract class Stub extends Binder implements AutoSyncActionListenerCallback {

        /**
         * Descriptor written first into every request and checked by enforceInterface; asInterface
         * also looks it up with queryLocalInterface. Both ends need the identical string, or the
         * check rejects the call.
         */
        private static final String CONTACTS_LISTENER_NAME = "com.chinamobile.contacts.im.service.IAutoSyncActionListenerCallback";

        /**
         * Sending side, used when the binder has no local callback object; its only state is the
         * binder, so each call is a separate round trip.
         */
        private static class Proxy2 implements AutoSyncActionListenerCallback {

            private IBinder binder;

            Proxy2(IBinder remote) {
                binder = remote;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void onStateChanged(int status, boolean isComplete)
                    throws RemoteException {
                // Both parcels come from the platform pool; the finally block recycles them even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CONTACTS_LISTENER_NAME);
                    _data.writeInt(status);
                    // Booleans travel as ints, 1 or 0; onTransact reads any non-zero value as
                    // true.
                    _data.writeInt(isComplete ? 1 : 0);
                    // Flags 0 makes the call synchronous: this thread waits until the remote
                    // onStateChanged has run and replied.
                    binder.transact(Stub.TRANSACTION_onStateChanged, _data,
                            _reply, 0);
                    // Rethrows here an exception the receiving side recorded in the reply, so a
                    // failing listener surfaces to the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onProgress(int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CONTACTS_LISTENER_NAME);
                    _data.writeInt(progress);
                    // The code selects the onProgress case in onTransact; the payload is just the
                    // token and one int.
                    binder.transact(Stub.TRANSACTION_onProgress, _data, _reply,
                            0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onCounts(int total, int complete, int skip)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CONTACTS_LISTENER_NAME);
                    // total, complete and skip must be written in the order onTransact reads them;
                    // all three are plain ints, so a swap would go unnoticed and mix up the
                    // counts.
                    _data.writeInt(total);
                    _data.writeInt(complete);
                    _data.writeInt(skip);
                    binder
                            .transact(Stub.TRANSACTION_onCounts, _data, _reply,
                                    0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CONTACTS_LISTENER_NAME);
                    // No arguments: the request holds only the interface token.
                    binder.transact(Stub.TRANSACTION_onStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CONTACTS_LISTENER_NAME);
                    _data.writeInt(status);
                    binder
                            .transact(Stub.TRANSACTION_onStatus, _data, _reply,
                                    0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onComplete(boolean isCompatibility) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CONTACTS_LISTENER_NAME);
                    _data.writeInt(isCompatibility ? 1 : 0);
                    binder.transact(Stub.TRANSACTION_onComplete, _data, _reply,
                            0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CONTACTS_LISTENER_NAME);
                    binder.transact(Stub.TRANSACTION_onStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(String errmsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CONTACTS_LISTENER_NAME);
                    // A null errmsg is allowed: writeString marks it, and readString on the other
                    // side returns null.
                    _data.writeString(errmsg);
                    binder.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMessage(int level, int msgId, String msg)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CONTACTS_LISTENER_NAME);
                    _data.writeInt(level);
                    _data.writeInt(msgId);
                    // The string follows the two ints, matching the read order level, msgId, msg.
                    _data.writeString(msg);
                    binder.transact(Stub.TRANSACTION_onMessage, _data, _reply,
                            0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public int getPendingCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(CONTACTS_LISTENER_NAME);
                    binder.transact(Stub.TRANSACTION_getPendingCount, _data,
                            _reply, 0);
                    // readException must come before readInt, because the reply begins with the
                    // exception header the stub writes via writeNoException, and the count follows
                    // it.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Turns a binder into a callback. A null binder gives null. If queryLocalInterface finds
         * an object registered under the descriptor that is a callback, that object is returned as
         * is and calls on it run directly without parcels; otherwise a new Proxy2 wraps the
         * binder. ContactAutoSyncService2.Stub uses this for the binder received with setCallback.
         */
        public static AutoSyncActionListenerCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder
                    .queryLocalInterface(CONTACTS_LISTENER_NAME);
            if ((iin != null) && (iin instanceof AutoSyncActionListenerCallback)) {
                return (AutoSyncActionListenerCallback) iin;
            }
            return new Proxy2(binder);
        }

        /**
         * Dispatches one incoming call by its code. Each case checks the token, reads arguments in
         * the order the proxy wrote them, calls the implementation and writes an empty exception
         * header; returning true marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // The platform's descriptor query is answered with the descriptor and needs no
                // token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(CONTACTS_LISTENER_NAME);
                    return true;
                }

                case TRANSACTION_onStateChanged: {
                    // Rejects a parcel whose leading token differs from the descriptor before any
                    // argument is read.
                    data.enforceInterface(CONTACTS_LISTENER_NAME);
                    int status = data.readInt();
                    // Any non-zero int counts as true, so the proxy's 1 and 0 come back as true
                    // and false.
                    boolean isComplete = (data.readInt() != 0);
                    onStateChanged(status, isComplete);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onProgress: {
                    data.enforceInterface(CONTACTS_LISTENER_NAME);
                    int progress = data.readInt();
                    onProgress(progress);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onCounts: {
                    data.enforceInterface(CONTACTS_LISTENER_NAME);
                    int total = data.readInt();
                    int complete = data.readInt();
                    int skip = data.readInt();
                    onCounts(total, complete, skip);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onStart: {
                    data.enforceInterface(CONTACTS_LISTENER_NAME);
                    onStart();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onStatus: {
                    data.enforceInterface(CONTACTS_LISTENER_NAME);
                    int status = data.readInt();
                    onStatus(status);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onComplete: {
                    data.enforceInterface(CONTACTS_LISTENER_NAME);
                    boolean isCompatibility = (0 != data.readInt());
                    onComplete(isCompatibility);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onStop: {
                    data.enforceInterface(CONTACTS_LISTENER_NAME);
                    onStop();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onError: {
                    data.enforceInterface(CONTACTS_LISTENER_NAME);
                    String errmsg = data.readString();
                    onError(errmsg);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onMessage: {
                    data.enforceInterface(CONTACTS_LISTENER_NAME);
                    int level = data.readInt();
                    int msgId = data.readInt();
                    String msg = data.readString();
                    onMessage(level, msgId, msg);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getPendingCount: {
                    data.enforceInterface(CONTACTS_LISTENER_NAME);
                    // Here the result goes after writeNoException, matching the proxy's
                    // readException followed by readInt.
                    int result = getPendingCount();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
            // Codes no case handles go to Binder's default handling, which returns false for codes
            // it does not recognise.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are FIRST_CALL_TRANSACTION plus offsets 0 to 9, one per method with none repeated.
         * The proxy sends them and onTransact switches on them, so changing an offset changes the
         * wire format for both ends; declaration order does not matter, only the values.
         */
        static final int TRANSACTION_onStateChanged = (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onCounts = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 8);

        static final int TRANSACTION_onComplete = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_onStop = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_onStart = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_onStatus = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_getPendingCount = (IBinder.FIRST_CALL_TRANSACTION + 9);

    }
}
