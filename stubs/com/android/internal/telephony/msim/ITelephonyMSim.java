// Stand-in for the Qualcomm multi-SIM telephony service of some vendor ROMs (not on this host): per-SIM phone state. asInterface gives null when the ROM has no such service.
package com.android.internal.telephony.msim;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.telephony.ServiceState;

public interface ITelephonyMSim extends IInterface {
    Bundle getCellLocation(int subscription) throws RemoteException;

    boolean isRadioOn(int subscription) throws RemoteException;

    boolean hasIccCard(int subscription) throws RemoteException;

    ServiceState getServiceState(int subscription) throws RemoteException;

    abstract class Stub extends Binder implements ITelephonyMSim {
        private static final String DESCRIPTOR = "com.android.internal.telephony.msim.ITelephonyMSim";

        public static ITelephonyMSim asInterface(IBinder binder) {
            return binder == null ? null : (ITelephonyMSim) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
