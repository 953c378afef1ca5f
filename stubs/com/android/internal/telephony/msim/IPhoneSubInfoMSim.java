// Stand-in for the Qualcomm multi-SIM telephony service of some vendor ROMs (not on this host): per-SIM subscriber info. asInterface gives null when the ROM has no such service.
package com.android.internal.telephony.msim;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPhoneSubInfoMSim extends IInterface {
    String getDeviceId(int subscription) throws RemoteException;

    String getLine1Number(int subscription) throws RemoteException;

    String getSubscriberId(int subscription) throws RemoteException;

    abstract class Stub extends Binder implements IPhoneSubInfoMSim {
        private static final String DESCRIPTOR = "com.android.internal.telephony.msim.IPhoneSubInfoMSim";

        public static IPhoneSubInfoMSim asInterface(IBinder binder) {
            return binder == null ? null : (IPhoneSubInfoMSim) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
