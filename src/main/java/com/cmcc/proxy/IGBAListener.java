package com.cmcc.proxy;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback of the GBA proxy app (transaction 1): the step (cmd), its status and the data it gives
 * (challenge, or ks_naf and btid).
 */
public interface IGBAListener extends IInterface {
	void onRemoteEvent(int cmd, int errorCode, byte[] info) throws RemoteException;
}
