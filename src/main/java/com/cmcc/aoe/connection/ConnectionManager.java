/*
 * Keeps at most one current gateway connection, chosen by report type code: PASS gives
 * AoiGwPasskeyGetter, DNS gives AoiGwInfoGetter and LONG gives AoiGwConnection. All three share
 * one SocketEventHandler as listener. regType always closes the current connection before creating
 * and connecting the new one. close resets the retry state before closing.
 */
package com.cmcc.aoe.connection;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.aoe.constant.ReportType;
import com.cmcc.aoe.datastore.AoiAddress;
import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.net.BackoffTimer;
import com.cmcc.aoe.net.SocketEventHandler;
import com.cmcc.aoe.net.SocketEventListener;
import com.cmcc.aoe.util.Log;
import com.synolor.aoi.config.Params;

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
	 * Type codes other than these three leave the result null, and regType then stops without
	 * connecting.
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
	 * With no current connection, this returns a fresh, unconnected connection of the last
	 * requested type. It is not stored, so every such call creates a new object.
	 */
	public final AoiConnectionBase getConnection() {
		if (this.connection != null) {
			return this.connection;
		}
		AoiConnectionBase con = createConnection(connectionType);
		return con;
	}

	/**
	 * Opens the connection of the given report type in place of the current one: DNS to the AOI
	 * DNS (the aoi_dns_ip/aoi_dns_port setting, else the operator's address), PASS to the
	 * gateway's SSL port, LONG to the gateway's port.
	 */
	public final void regType(int type) {
		closeConnection();
		connectionType = type;
		connection = createConnection(type);
		if (connection == null) {
			return;
		}
		// A stored DNS port is parsed with Integer.parseInt, so a non-numeric setting throws
		// NumberFormatException.
		if (ReportType.fromCode(type) == ReportType.DNS) {
			String ip = AoiPushSetting.readDnsIp(context);
			String port = AoiPushSetting.readDnsPort(context);
			connection.connect(TextUtils.isEmpty(ip) ? Params.CMCC_ENV_AOI_DNS_SERVER_IP : ip,
					TextUtils.isEmpty(port) ? Params.CMCC_ENV_AOI_DNS_SERVER_PORT : Integer.parseInt(port));
		} else {
			AoiAddress gw = AoiPushSetting.readAoiGwInfo(context);
			// If no gateway address is stored, the new connection is kept as current but is never
			// connected.
			if (gw != null) {
				connection.connect(gw.address, ReportType.fromCode(type) == ReportType.PASS ? gw.sslPort : gw.port);
			}
		}
	}

	public final void closeConnection() {
		Log.showTestInfo("AOEConnetionManager", "closecon");
		if (this.connection != null) {	
			this.connection.close2();	
			// Clearing the reference makes getConnection build a new object afterwards.
			this.connection = null;
		} else {
			Log.showTestInfo("AOEConnetionManager", "cosecon===con isnull");
		}
	}

	public final void close() {
		Log.showTestInfo("AOEConnetionManager", "====close122");
		// reset must run first because it reaches the backoff timer through the connection, which
		// closeConnection sets to null.
		reset();
		closeConnection();
	}

	public final void reset() {
		Log.showTestInfo("AOEConnetionManager", "==clean123");
		this.retryCount.set(0);
		if (this.connection != null) {
			BackoffTimer retryPolicy = this.connection.openSocket();
			retryPolicy.interval = 30000;
			retryPolicy.attempts = 0;
		}
	}
}
