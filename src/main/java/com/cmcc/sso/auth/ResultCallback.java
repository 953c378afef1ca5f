package com.cmcc.sso.auth;

import android.os.Bundle;

/**
 * Result of one request of the login engine (an AuthHttpRequest, handshake or query): a Bundle
 * with its resultCode and the values the server sent.
 */
public interface ResultCallback {
	void onResult(Bundle bundle);
}
