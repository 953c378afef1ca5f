/*
 * Runs on its own thread to check whether a target responds, making up to `snifferCount` attempts.
 * It stops at the first positive `latency`, then reports Cancel, Fail or Success through
 * `NetSnifferCallback`. Before each attempt a Progress callback returns how long to wait, and a
 * negative return ends the attempts. `model` decides the probe. Tcp connects to
 * `snifferAddr:snifferPort`, Http fetches a configured URL and checks its body, and System calls
 * `NetUtils.tryReachable`. Icmp and Dummy return a fixed 10. `latency` holds the last result for
 * the callback to read.
 */
package com.huawei.mcs.ability.net;

import android.util.Log;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

@NBSInstrumented
public class NetSniffer extends Thread {
	private static final String TAG = "NetSniffer";

	protected NetConstant.NetModel model = NetConstant.NetModel.Tcp;
	protected String snifferAddr = "";
	protected int snifferPort = 0;
	protected int snifferTimeout = 2000; /* timeout=2000ms */
	protected int snifferCount = 10;
	protected int latency = 0000000000; /* measured latency, initially 0 */

	private boolean cancel = false;
	/**
	 * The callback's return value overwrites this before every attempt, so the initial 500 is
	 * never used as a sleep.
	 */
	private int wait = 500; /* wait before each attempt=0.5s */

	private NetSnifferCallback mCallback = null;

	public interface NetSnifferCallback {
		int netSnifferCallback(Object para, NetConstant.NetAction action);
	}

	public NetSniffer(NetConstant.NetModel model, NetSnifferCallback callback) {
		this.model = model;
		mCallback = callback;
	}

	public NetSniffer(NetSnifferCallback callback) {
		this.model = NetConstant.NetModel.Tcp;
		mCallback = callback;
	}

	public void cancel() {
		cancel = true;
	}

	private void sleepWithBreak(int timeInMS) {
		int sTime = 100;
		int sTotalTime = 0;
		int time = timeInMS;
		while (sTotalTime < time) {
			if (cancel) {
				Log.d("netPing", "CANCELED.");
				break;
			}
			if (Thread.interrupted()) {
				Log.d("netPing", "interrupted.");
				break;
			}
			try {
				sleep(sTime);
				sTotalTime += sTime;
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * A zero result does not end the loop, so attempts continue until one is positive or the count
	 * runs out. The final action depends only on the last value of `latency`. Negative gives Fail,
	 * and zero or positive gives Success. If the callback returns a negative wait on the first
	 * attempt, `latency` stays 0 and Success is reported.
	 */
	private void startSniffer() {
		for (int i = 0; i < snifferCount; i++) {
			if (cancel) {
				break;
			}
			wait = mCallback.netSnifferCallback(this, NetConstant.NetAction.Progress);
			if (wait < 0) {
				break;
			}
			sleepWithBreak(wait);
			if (cancel) {
				break;
			}
			if (NetConstant.NetModel.Tcp == this.model) {
				latency = snifferTcp();
			} else if (NetConstant.NetModel.Icmp == this.model) {
				latency = snifferIcmp();
			} else if (NetConstant.NetModel.Dummy == this.model) {
				latency = snifferDummy();
			} else if (NetConstant.NetModel.Http == this.model) {
				latency = snifferHttp();
			} else if (NetConstant.NetModel.System == this.model) {
				latency = snifferSystem();
			} else {
				// An unmatched model sets -1 and stops, which leads to Fail.
				latency = -1;
				Log.d("startSniffer", "Conflict in Model");
				break;
			}
			if (latency > 0) {
				break;
			}
		}
		if (cancel) {
			mCallback.netSnifferCallback(this, NetConstant.NetAction.Cancel);
		} else {
			if (latency < 0) {
				mCallback.netSnifferCallback(this, NetConstant.NetAction.Fail);
			} else {
				mCallback.netSnifferCallback(this, NetConstant.NetAction.Success);
			}
		}
	}

	@Override
	public void run() {
		startSniffer();
	}

	private int snifferDummy() {
		return 10;
	}

	private int snifferIcmp() {
		return 10;
	}

	private int snifferSystem() {
		return NetUtils.tryReachable(snifferAddr, snifferTimeout);
	}

	/**
	 * Uses the `NET_SNIFFER_URL` setting, or `NET_DETECT_URL` if that is empty, and returns -1
	 * when both are empty. The time covers opening the connection and reading the whole body. Any
	 * exception, or a body without the `NET_SNIFFER_MAGIC` setting, gives -1.
	 */
	private int snifferHttp() {
		long ret = -1;
		Logger.d(TAG, "start snifferHttp.");
		HttpURLConnection conn = null;
		InputStreamReader is = null;
		String getData = null;
		long startTime = 0;
		long endTime = 0;
		long httpSnifferThreshold = 2000;
		try {
			String snifferUrl = McsConfig.get("NET_SNIFFER_URL");
			if (StringUtil.isNullOrEmpty(snifferUrl)) {
				snifferUrl = McsConfig.get("NET_DETECT_URL");
				if (StringUtil.isNullOrEmpty(snifferUrl)) {
					Logger.d(TAG, "snifferUrl is null.");
					return -1;
				}
			}
			Logger.d(TAG, "snifferUrl = " + snifferUrl);
			startTime = System.currentTimeMillis();
			conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(snifferUrl).openConnection());
			conn.setConnectTimeout(snifferTimeout);
			conn.setReadTimeout(snifferTimeout);
			is = new InputStreamReader(conn.getInputStream());
			BufferedReader in = new BufferedReader(is);
			StringBuffer buffer = new StringBuffer();
			String line = null;
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			getData = buffer.toString();

			endTime = System.currentTimeMillis();
			// Negative elapsed time becomes 0, and anything above the 2000 ms threshold is clamped
			// to it, so 3500 ms returns 2000.
			ret = (endTime - startTime) >= 0 ? (endTime - startTime) : 0;
			ret = ret > httpSnifferThreshold ? httpSnifferThreshold : ret;
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					ret = -1;
				}
			}
		}
		Logger.d(TAG, "get snifferHttp result = " + getData);
		if ((getData != null) && getData.contains(McsConfig.get("NET_SNIFFER_MAGIC"))) {
			Logger.d(TAG, "get snifferHttp success");
		} else {
			ret = -1;
		}

		return (int) ret;
	}

	/**
	 * An invalid address or port falls back to the dummy value 10, which the caller counts as
	 * success. Otherwise the result of `NetUtils.tryTcpPort` is used directly as the latency.
	 */
	private int snifferTcp() {
		if (!NetUtils.isAvaliableAddr(snifferAddr) || !NetUtils.isAvaliablePort(snifferPort)) {
			Log.e("NetSniffer", "Conflict in tcp sniffer addr/port: " + snifferAddr + ":" + snifferPort);
			return snifferDummy();
		}
		return NetUtils.tryTcpPort(snifferAddr, snifferPort, snifferTimeout);
	}

}
