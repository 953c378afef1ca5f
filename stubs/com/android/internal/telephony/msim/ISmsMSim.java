// Stand-in for the Qualcomm multi-SIM telephony service of some vendor ROMs (not on this host): per-SIM SMS sending. asInterface gives null when the ROM has no such service.
package com.android.internal.telephony.msim;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISmsMSim extends IInterface {
    void sendDataWithOrigPort(String callingPackage, String destAddr, String scAddr, int destPort, int origPort,
            byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent, int subscription) throws RemoteException;

    void sendText(String callingPackage, String destAddr, String scAddr, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent, int subscription) throws RemoteException;

    abstract class Stub extends Binder implements ISmsMSim {
        private static final String DESCRIPTOR = "com.android.internal.telephony.msim.ISmsMSim";

        public static ISmsMSim asInterface(IBinder binder) {
            return binder == null ? null : (ISmsMSim) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
