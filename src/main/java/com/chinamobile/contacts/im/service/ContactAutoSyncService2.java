/*
 * Declares the remote API of an auto-sync service (account handling, settings lookup, and per-item
 * sync state, scheduling and queue control keyed by SyncInfo) and implements its receiving side
 * over Binder. Stub's constructor registers the object under the descriptor, and onTransact turns
 * each incoming Parcel into one call on the implementation and writes the reply. Each SyncInfo
 * argument travels behind an int presence flag, so a flag of 0 hands the implementation null. The
 * listener given to setCallback is rebuilt with AutoSyncActionListenerCallback.Stub.asInterface.
 */
package com.chinamobile.contacts.im.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.chinamobile.icloud.im.sync.model.SyncInfo;

public interface ContactAutoSyncService2 extends IInterface {

    void setCallback(AutoSyncActionListenerCallback callback)
            throws RemoteException;

    String getAccount() throws RemoteException;

    boolean hasAccount(String name) throws RemoteException;

    void setAccount(String name) throws RemoteException;

    /**
     * 获取某个指定数据项的同步状态
     *
     * @throws RemoteException
     */
    String getSyncStatus(SyncInfo info) throws RemoteException;

    /**
     * 检查某个数据项是否正在同步中
     *
     * @param info
     * @throws RemoteException
     */
    boolean isSyncing(SyncInfo info) throws RemoteException;


    /**
     * 获取某个指定数据项的最近同步时间
     *
     * @throws RemoteException
     */
    long getLastSyncTime(SyncInfo info) throws RemoteException;


    /**
     * 根据配置项的key来获取其value
     *
     * @param key
     * @throws RemoteException
     */
    String getSetting(String key) throws RemoteException;

    /**
     * 停止整个同步
     *
     * @throws RemoteException
     */
    void stopAutoSync() throws RemoteException;

    /**
     * 重置某个数据项的同步请求
     *
     * @throws RemoteException
     */
    void resetSync(SyncInfo info) throws RemoteException;

    void cancelSync(SyncInfo info) throws RemoteException;

    /**
     * 获取某个数据项的当前正在重试的次数
     *
     * @throws RemoteException
     */
    int getRetryCount(SyncInfo info) throws RemoteException;

    /**
     * 开始同步某个指定的数据项
     *
     * @throws RemoteException
     */
    void scheduleSync(SyncInfo info, int priority) throws RemoteException;

    /**
     * Sent as the scheduleSync arguments followed by a long delay.
     */
    void scheduleSyncDelayed(SyncInfo info, int priority, long delay)
            throws RemoteException;

    /**
     * 从队列中移除某个数据项同步请求
     *
     * @param info
     * @throws RemoteException
     */
    void removeRequest(SyncInfo info) throws RemoteException;

    /**
     * 获取某个数据项同步优先级
     *
     * @param info
     * @throws RemoteException
     */
    int getPriority(SyncInfo info) throws RemoteException;


    /**
     * 将某个数据项的同步状态标为完成状态
     *
     * @param info
     * @throws RemoteException
     */
    void markDone(SyncInfo info) throws RemoteException;


    /**
     * Receiving side for the service: an implementation extends Stub and supplies every interface
     * method, while Stub handles registration and dispatch.
     */
    abstract class Stub extends Binder implements ContactAutoSyncService2 {

        /**
         * Descriptor registered in the constructor and checked by every case except the descriptor
         * query; callers must write this exact token first.
         */
        private static final String CONTACTS_SERVICE_NAME = "com.chinamobile.contacts.im.service.IContactAutoSyncService";

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface with that string
            // returns it and a caller in the same process can use it directly without parcels.
            this.attachInterface(this, CONTACTS_SERVICE_NAME);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so passing asBinder() to a client hands out this
            // object's endpoint.
            return this;
        }

        /**
         * Dispatches one incoming call by code: check the token, rebuild the arguments in the
         * caller's write order, call the abstract method, then write an empty exception header and
         * any result. Returning true marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the platform's descriptor query without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(CONTACTS_SERVICE_NAME);
                    return true;
                }

                case TRANSACTION_isSyncing: {
                    // Throws before any argument is read if the leading token is not this
                    // descriptor.
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    SyncInfo info;
                    // A leading int says whether a SyncInfo follows: 0 yields null and nothing
                    // more is read for it; any other value lets SyncInfo.CREATOR rebuild the
                    // object from the next bytes. Every case that takes a SyncInfo repeats this.
                    if (0 != data.readInt()) {
                        info = SyncInfo.CREATOR
                                .createFromParcel(data);
                    } else {
                        info = null;
                    }
                    boolean result = isSyncing(info);
                    reply.writeNoException();
                    // The boolean goes back as 1 or 0 after the exception header.
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }

                case TRANSACTION_setCallback: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    // readStrongBinder yields the caller's listener binder. asInterface gives null
                    // for a null binder, the object itself when queryLocalInterface finds it, or
                    // else a Proxy2, so setCallback may receive any of the three.
                    AutoSyncActionListenerCallback cb = AutoSyncActionListenerCallback.Stub.asInterface(data.readStrongBinder());
                    setCallback(cb);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_removeRequest: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    SyncInfo info;
                    if (0 != data.readInt()) {
                        info = SyncInfo.CREATOR
                                .createFromParcel(data);
                    } else {
                        info = null;
                    }
                    removeRequest(info);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_cancelSync: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    SyncInfo info;
                    if (0 != data.readInt()) {
                        info = SyncInfo.CREATOR
                                .createFromParcel(data);
                    } else {
                        info = null;
                    }
                    // Same SyncInfo decoding as isSyncing; no result is written.
                    cancelSync(info);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_scheduleSync: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    SyncInfo info;
                    if (0 != data.readInt()) {
                        info = SyncInfo.CREATOR
                                .createFromParcel(data);
                    } else {
                        info = null;
                    }
                    // priority is read after the SyncInfo, so the sender writes the flag, the
                    // info, then the priority; with a null info the flag 0 is followed directly by
                    // the priority int.
                    int priority = data.readInt();
                    scheduleSync(info, priority);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_setAccount: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    // A null account written by the caller comes back as null from readString.
                    String account = data.readString();
                    setAccount(account);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_hasAccount: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    String account = data.readString();
                    boolean result = hasAccount(account);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }

                case TRANSACTION_stopAutoSync: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    // Takes no arguments; the request holds only the token.
                    stopAutoSync();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getAccount: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    String result = getAccount();
                    reply.writeNoException();
                    // writeString accepts null, so a null account is returned to the caller as
                    // null.
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getSyncStatus: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    SyncInfo info;
                    if (0 != data.readInt()) {
                        info = SyncInfo.CREATOR
                                .createFromParcel(data);
                    } else {
                        info = null;
                    }
                    // The status string is written after the exception header; null passes through
                    // as null.
                    String result = getSyncStatus(info);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getSetting: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    String key = data.readString();
                    String result = getSetting(key);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getRetryCount: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    SyncInfo info;
                    if (0 != data.readInt()) {
                        info = SyncInfo.CREATOR
                                .createFromParcel(data);
                    } else {
                        info = null;
                    }
                    int result = getRetryCount(info);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                case TRANSACTION_scheduleSyncDelayed: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    SyncInfo info;
                    if (0 != data.readInt()) {
                        info = SyncInfo.CREATOR
                                .createFromParcel(data);
                    } else {
                        info = null;
                    }
                    int priority = data.readInt();
                    // The delay is read with readLong after the int priority, so the sender must
                    // write the values in that order and the delay as a long; an int there would
                    // shift the read and garble it.
                    long delay = data.readLong();
                    scheduleSyncDelayed(info, priority, delay);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getPriority: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    SyncInfo info;
                    if (0 != data.readInt()) {
                        info = SyncInfo.CREATOR
                                .createFromParcel(data);
                    } else {
                        info = null;
                    }
                    int priority = getPriority(info);
                    reply.writeNoException();
                    reply.writeInt(priority);
                    return true;
                }

                case TRANSACTION_getLastSyncTime: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    SyncInfo info;
                    if (0 != data.readInt()) {
                        info = SyncInfo.CREATOR
                                .createFromParcel(data);
                    } else {
                        info = null;
                    }
                    long lastSyncTime = getLastSyncTime(info);
                    reply.writeNoException();
                    // The time goes back with writeLong, keeping its full 64-bit range.
                    reply.writeLong(lastSyncTime);
                    return true;
                }

                case TRANSACTION_markDone: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    SyncInfo info;
                    if (0 != data.readInt()) {
                        info = SyncInfo.CREATOR
                                .createFromParcel(data);
                    } else {
                        info = null;
                    }
                    // Void calls like markDone reply with just the exception header, which still
                    // lets a synchronous caller wait until the method has finished.
                    markDone(info);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_resetSync: {
                    data.enforceInterface(CONTACTS_SERVICE_NAME);
                    SyncInfo info;
                    if (0 != data.readInt()) {
                        info = SyncInfo.CREATOR
                                .createFromParcel(data);
                    } else {
                        info = null;
                    }
                    resetSync(info);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes no case handles go to Binder's default handling, which returns false for codes
            // it does not recognise.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are FIRST_CALL_TRANSACTION plus offsets 0 to 16, each used once; isSyncing has
         * offset 0 though it is declared second, since only the values matter. A caller must send
         * the same numbers, or its request reaches another case and reads the wrong arguments.
         */
        static final int TRANSACTION_setCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_isSyncing = (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_removeRequest = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_cancelSync = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_scheduleSync = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_setAccount = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_hasAccount = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_stopAutoSync = (IBinder.FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_getAccount = (IBinder.FIRST_CALL_TRANSACTION + 8);

        static final int TRANSACTION_getSyncStatus = (IBinder.FIRST_CALL_TRANSACTION + 9);

        static final int TRANSACTION_getSetting = (IBinder.FIRST_CALL_TRANSACTION + 10);

        static final int TRANSACTION_getRetryCount = (IBinder.FIRST_CALL_TRANSACTION + 11);

        static final int TRANSACTION_scheduleSyncDelayed = (IBinder.FIRST_CALL_TRANSACTION + 12);

        static final int TRANSACTION_getPriority = (IBinder.FIRST_CALL_TRANSACTION + 13);

        static final int TRANSACTION_getLastSyncTime = (IBinder.FIRST_CALL_TRANSACTION + 14);

        static final int TRANSACTION_markDone = (IBinder.FIRST_CALL_TRANSACTION + 15);

        static final int TRANSACTION_resetSync = (IBinder.FIRST_CALL_TRANSACTION + 16);
    }
}
