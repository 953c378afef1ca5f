/*
 * Abstract set of handlers, each given a Context, for received data, the device token, POST and
 * PSTA outcomes, network loss, no network and msgUpFull; the shown code never calls any of them.
 */
package com.synolor.sdk.aoi;

import android.content.Context;

public abstract class MsgProcessor {

	public abstract void processReceiveData(Context context, byte[] message);

	public abstract void reg_succ(Context context, String device_token);

	public abstract void msgProcessPOSTFaild(Context context, byte[] message);

	public abstract void msgProcessPOSTSUCC(Context context, byte[] message);

	public abstract void msgProcessPSTASUCC(Context context, byte[] message);

	public abstract void msgProcessPSTAFaild(Context context, byte[] message);

	public abstract void networkInvalidate(Context context);

	public abstract void noNetwork(Context context);

	public abstract void msgUpFull(Context context, byte[] message);
}
