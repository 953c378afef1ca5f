/*
 * Accepts its broadcast and does no work, since onReceive has an empty body.
 */
package com.torvozo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AOIVersionsReceiver extends BroadcastReceiver{

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
	}

}
