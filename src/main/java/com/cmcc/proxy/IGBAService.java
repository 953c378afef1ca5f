package com.cmcc.proxy;

import android.os.IInterface;

/**
 * The GBA proxy service of another app, as the SSO login engine calls it: ask for a NAF key for a
 * host (answered with a challenge), then answer the challenge (answered with ks_naf and btid).
 * Both answers come to the listener.
 */
public interface IGBAService extends IInterface {
	void requestKs_NAF(String host, byte[] certificate, IGBAListener listener);

	void respondChall(String response, IGBAListener listener);
}
