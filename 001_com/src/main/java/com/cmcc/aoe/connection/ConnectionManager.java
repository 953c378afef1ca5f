package com.cmcc.aoe.connection;

import android.content.Context;

import com.cmcc.aoe.constant.ReportType;
import com.cmcc.aoe.net.BackoffTimer;
import com.cmcc.aoe.net.SocketEventHandler;
import com.cmcc.aoe.net.SocketEventListener;
import com.cmcc.aoe.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public final class ConnectionManager {
	Context context;
	AtomicInteger retryCount;
	int connectionType;
	private SocketEventListener storage = null;
	AoiConnectionBase connection = null;

	public ConnectionManager(Context c) {
		context = c;
		storage = new SocketEventHandler();
		retryCount = new AtomicInteger(0);
	}

	/**
	 * Returns null for report types other than PASS, DNS and LONG.
	 */
	final AoiConnectionBase createConnection(int connType) {
		AoiConnectionBase connection = null;

		switch (ReportType.fromCode(connType)) {
		case PASS:
			connection = new AoiGwPasskeyGetter(storage, context);
			break;

		case DNS:
			connection = new AoiGwInfoGetter(storage, context);
			break;

		case LONG:
			connection = new AoiGwConnection(storage, context);
			break;
		default:
			break;
		}
		return connection;
	}

	/**
	 * Without a cached connection a new one is built on each call and is not stored in the field.
	 */
	public final AoiConnectionBase getConnection() {
		if (this.connection != null) {
			return this.connection;
		}
		AoiConnectionBase con = createConnection(connectionType);
		return con;
	}

	public final void closeConnection() {
		Log.showTestInfo("AOEConnetionManager", "closecon");
		if (this.connection != null) {	
			this.connection.close2();	
			this.connection = null;
		} else {
			Log.showTestInfo("AOEConnetionManager", "cosecon===con isnull");
		}
	}

	/**
	 * Resets retry state before closing, since reset reads the connection that closeConnection
	 * clears.
	 */
	public final void close() {
		Log.showTestInfo("AOEConnetionManager", "====close122");
		reset();
		closeConnection();
	}

	public final void reset() {
		Log.showTestInfo("AOEConnetionManager", "==clean123");
		this.retryCount.set(0);
		if (this.connection != null) {
			BackoffTimer retryPolicy = this.connection.openSocket();
			// Restores the backoff to a 30-second interval with no attempts counted.
			retryPolicy.interval = 30000;
			retryPolicy.attempts = 0;
		}
	}
}
