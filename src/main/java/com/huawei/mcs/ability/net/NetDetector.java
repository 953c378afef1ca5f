/*
 * Tracks the device's active network and turns it into NetInfo reports for the callback.
 * Connectivity and Wi-Fi RSSI broadcasts and telephony signal callbacks all lead to check(), which
 * reads the active network, updates netInfo, and then either starts a NetSniffer through monitor()
 * or only reports. A successful sniff starts a NetPing through startPing(), and its results update
 * quality and may restart sniffing. Both probes call back on their own threads and are matched by
 * identity against the netSniffer and netPing fields. start() must run before the rest, and stop()
 * tears everything down, sends one last forced report and drops the callback, so later checks do
 * nothing.
 */
package com.huawei.mcs.ability.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import com.huawei.mcs.ability.net.NetConstant.NetAction;
import com.huawei.mcs.ability.net.NetConstant.NetModel;
import com.huawei.mcs.ability.net.NetConstant.NetReport;
import com.huawei.mcs.ability.net.NetConstant.NetSubType;
import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.tep.utils.Logger;

/**
 * Watches connectivity and signal broadcasts, runs a sniffer to confirm reachability and then a
 * ping to measure quality, and reports NetInfo through the callback.
 */
public class NetDetector implements NetSniffer.NetSnifferCallback, NetPing.NetPingCallback
{
	private static final String TAG = "NetDetector";
	
	/**
	 * The system services are fetched in start(), and the receiver and phone listener are created
	 * there; stop() sets the two listeners back to null.
	 */
	protected Context appContext = null;
	protected TelephonyManager  telephonyManager = null;
	protected ConnectivityManager connectivityManager = null;
	protected WifiManager wifiManager = null;
	protected BroadcastReceiver broadcastReceiver = null;
	protected PhoneStateListener phoneStateListener = null;
	
	/**
	 * A single NetInfo is updated in place and passed to every callback call; getLast() returns
	 * this same object.
	 */
	protected NetInfo netInfo = null;
	/**
	 * Only the sniffer and ping held here count; the callbacks compare the calling object with
	 * these fields, so a probe that has been replaced or cleared is ignored.
	 */
	protected NetSniffer netSniffer = null;
	protected NetPing netPing = null;
	protected NetMonitorCallback netCallback = null;
	
	/**
	 * Starts as None, but stop() sets Unknow, so the two values mark different idle states.
	 */
	private NetType netType = NetType.None;
	private NetSubType netSubType = NetSubType.Unknow;
	/**
	 * -100000 means no reading; getSignal also returns it for types without a signal.
	 */
	private int signalGsm = -100000;
	private int signalCdma = -100000;
	private int signalEvdo = -100000;
	private int signalWifi = -100000;
	
	/**
	 * Wi-Fi network id taken from WifiInfo, or -1 whenever the type is not Wi-Fi.
	 */
	private int netID = -1;
	/**
	 * Attempts and failures of the current sniff run; monitor(true) and stop() reset them, and
	 * monitor(false) does not.
	 */
	private int snifferCount = 0;
	private int snifferFailed = 0;
	
	/**
	 * Display statistics for getStatics; stop() never resets eventNetwork, eventSignal,
	 * snifferTotal or pingTotal, while pingCurrent holds the running ping's count until that run
	 * ends.
	 */
	private int eventNetwork = 0;
	private int eventSignal = 0;
	private int snifferTotal = 0;
	private int pingCurrent = 0;
	private int pingTotal = 0;
	/**
	 * Set by refresh() and cleared only by a forced report; while it is set, the probe callbacks
	 * pass it to report() so the next report is forced.
	 */
	private boolean requireReport = false;
	
	public NetDetector(Context appContext, NetMonitorCallback netCallback)
	{
		// With a null argument the fields stay null and start() returns false.
		if(null == appContext || null == netCallback) return;
		
		this.appContext = appContext;
		this.netCallback = netCallback;
		this.netInfo = new NetInfo();
		this.netPing = null;
		this.netSniffer = null;
	}
	
	/**
	 * Returns false only when the constructor got a null argument; otherwise it registers for
	 * events and ends with refresh(true), which starts a sniff or, with no network, sends a forced
	 * report.
	 */
	public boolean start()
	{
		if(null == this.appContext) return false;
		if(null == this.netCallback) return false;
		
		//check old
		if(null != this.netPing || null != this.netSniffer)
		{
			this.cancel();
		}
		this.netPing = null;
		this.netSniffer = null;
		
		//init phone state
		this.telephonyManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
		this.connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		
		this.broadcastReceiver = new BroadcastReceiver()
		{
			public void onReceive(Context context, Intent intent)
			{
				String action = intent.getAction();
				if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
				{
					eventNetwork++;
					// A connectivity change forces a report and a restart of sniffing.
					refresh(true);
				}
				else if(action.equals(WifiManager.RSSI_CHANGED_ACTION))
				{
					// The fresh RSSI is stored before check() runs, so getSignal returns it and
					// updateNetInfo sees the new signal.
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if (null != wifiInfo)
					{
						signalWifi = wifiInfo.getRssi();
					}
					eventSignal++;
					// RSSI changes on Wi-Fi only recheck without forcing; on any other type they
					// trigger a full refresh.
					if (NetType.WIFI == netType)
					{
						check(false);
					}
					else
					{
						Logger.d(TAG, NetUtils.getNetTypeDesc(netType));
						refresh(true);
					}
				}
			}
		};
		
		this.phoneStateListener = new PhoneStateListener()
		{
			public void onSignalStrengthsChanged(SignalStrength signalStrength)
			{
				super.onSignalStrengthsChanged(signalStrength);
				eventSignal++;
				if (signalStrength.isGsm())
				{
					// Converts the GSM ASU value to dBm; for example ASU 20 gives 2*20-113 = -73
					// dBm.
					signalGsm = 2 * signalStrength.getGsmSignalStrength() - 113;
				}
				else
				{
					// On non-GSM readings both the CDMA and EVDO values are stored; getSignal
					// picks one of them by subtype.
					signalCdma = signalStrength.getCdmaDbm();
					signalEvdo = signalStrength.getEvdoDbm();
				}
				// Signal updates never force a sniff; a new sniff starts only if updateNetInfo
				// reports a change.
				check(false);
			}
		};
		
		//register state listener
		this.appContext.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// The same receiver is registered twice, once per action, and stop() unregisters it once.
		this.appContext.registerReceiver(broadcastReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
		// Signal callbacks start here; stop() passes LISTEN_NONE to end them.
		this.telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		
		refresh(true);
		
		return true;
	}
	
	public boolean stop()
	{
		// netInfo is recreated if missing because the reset and the final report below write to
		// it.
		if (null == netInfo)
		{
			netInfo = new NetInfo();
		}
		
		if (null != netPing)
		{
			if (netPing.isAlive())
			{
				netPing.cancel();
			}
			netPing = null;
		}
		
		if (null != netSniffer)
		{
			if (netSniffer.isAlive())
			{
				netSniffer.cancel();
			}
			netSniffer = null;
		}
		
		if (null != broadcastReceiver)
		{
			if(null != this.appContext)
			{
				this.appContext.unregisterReceiver(broadcastReceiver);
			}
			broadcastReceiver = null;
		}
		
		if (null != phoneStateListener)
		{
			if (null != this.telephonyManager)
			{
				this.telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
			phoneStateListener = null;
		}
		
		// Only per-network state is reset here; the totals shown by getStatics keep counting
		// across stop and start.
		snifferCount = 0;
		snifferFailed = 0;
		netInfo.updateSniffer(0, 0, 0);
		signalGsm = -100000;
		signalCdma = -100000;
		signalEvdo = -100000;
		signalWifi = -100000;
		netType = NetType.Unknow;
		netSubType = NetSubType.Unknow;
		netID = -1;
		// The cleared state is stored with Unknow rather than None, and the signal is -100000.
		netInfo.updateNetInfo(netType, netSubType, netID, getSignal(netType, netSubType));

		pingCurrent = 0;
		netInfo.updateQuality(0, 0, 0, 0, 0);
		
		if (null != netCallback)
		{
			// A final forced report is sent before the callback is dropped, so no further reports
			// follow stop().
			report(true);
			netCallback = null;
		}
		return true;
	}
	
	/**
	 * Stops and drops both probes but leaves the listeners registered, so later events can start
	 * new ones; start() and check() both use it.
	 */
	public void cancel()
	{
		if (null != this.netSniffer)
		{
			if (this.netSniffer.isAlive())
			{
				this.netSniffer.cancel();
			}
			this.netSniffer = null;
		}
		if (null != this.netPing)
		{
			if (this.netPing.isAlive())
			{
				this.netPing.cancel();
			}
			this.netPing = null;
		}
	}
	
	//checkWifi、checkNet
	public void check(boolean now)
	{
		// With now false and no change, this only reports, and the report is forced only when
		// requireReport is pending. With now true, any running probe is discarded and, if a
		// network exists, a new sniff starts.
		NetworkInfo newNetworkInfo;
		// Does nothing after stop() or before start().
		if (null == this.netCallback) return;
		if (null == this.connectivityManager) return;
		if(null == this.netInfo) this.netInfo = new NetInfo();
		
		// A null active network means no connection, which is stored as None with subtype Unknow.
		newNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
		if(null != newNetworkInfo)
		{
			netType = convertNetType(newNetworkInfo.getType());
			netSubType = convertNetSubType(newNetworkInfo.getSubtype());

			Logger.d(TAG, "Check: " + NetUtils.getNetTypeDesc(netType) + " " + NetUtils.getNetSubTypeDesc(netSubType));
		}
		else
		{
			netType = NetType.None;
			netSubType = NetSubType.Unknow;
		}
		// If WifiInfo is null, signalWifi and netID keep their previous values.
		if(NetType.WIFI == netType)
		{
			WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
			if(null!=wifiInfo)
			{
				signalWifi = wifiInfo.getRssi();
				netID = wifiInfo.getNetworkId();
			}
		}
		else
		{
			netID = -1;
		}
		
		// A change of type, subtype, Wi-Fi network id or signal counts as a network change.
		boolean isNetworkChange = this.netInfo.updateNetInfo(netType, netSubType, netID, getSignal(netType, netSubType));
		if (isNetworkChange || now)
		{
			// Running probes belong to the old network and are discarded before new ones start.
			cancel();
		}
		
		if (NetType.None == netType)
		{
			cancel();
		}
		
		// A new sniff starts only when a network is present and it changed or a restart was asked
		// for; otherwise the current state is only reported.
		if (NetType.None != netType && (isNetworkChange || now))
		{
			this.monitor(true);
		}
		else
		{
			// Because refresh() sets requireReport, a refresh that does not start a sniff still
			// ends in a forced report here.
			report(requireReport);
		}
	}
	
	//restart = true 表示会发起网络嗅探
	public void refresh(final boolean restart)
	{
		// requireReport stays set until a forced report clears it; if a sniff starts, that report
		// comes later from the sniffer or ping callbacks.
		requireReport = true;
		check(restart);
	}
	
	/**
	 * Synchronized because it is called from broadcast, sniffer and ping threads. A forced report
	 * clears requireReport; otherwise the NetParam report mode decides whether a change is worth
	 * sending.
	 */
	protected synchronized int report(boolean reportNow)
	{
		// Returns the callback's result, or 0 when nothing was sent; each send is followed by
		// netInfo.reported().
		int result = 0;
		if (null == this.netInfo)
		{
			Logger.d(TAG, "report(): Conflict netInfo is null");
			netInfo = new NetInfo();
		}
		if (reportNow)
		{
			requireReport = false;
			Logger.d(TAG, "report(): Force");
			result = netCallback.netMonitorCallback(netInfo);
			netInfo.reported();
		}
		else if (NetReport.Any == NetParam.getNetReport())
		{
			Logger.d(TAG, "report(): Any");
			result = netCallback.netMonitorCallback(netInfo);
			netInfo.reported();
		}
		else if (NetReport.Default == NetParam.getNetReport() && netInfo.isChangedDefault())
		{
			Logger.d(TAG, "report(): Default");
			result = netCallback.netMonitorCallback(netInfo);
			netInfo.reported();
		}
		else if (NetReport.Basic == NetParam.getNetReport() && netInfo.isChangedBasic())
		{
			Logger.d(TAG, "report(): Basic");
			result = netCallback.netMonitorCallback(netInfo);
			netInfo.reported();
		}
		else if (netInfo.isChangedBasic())
		{
			Logger.d(TAG, "report(): Unknow");
			result = netCallback.netMonitorCallback(netInfo);
			netInfo.reported();
		}
		return result;
	}
	
	/**
	 * Timeout and the cycle, thread, packet and interval settings depend on netType and
	 * netSubType, so they follow the values check() last stored.
	 */
	protected NetPing initPing()
	{
		NetPing ping = new NetPing(NetParam.getPingModel(), this);
		ping.pingAddr = NetParam.getPingAddr();
		ping.pingPort = NetParam.getPingPort();
		ping.pingTimeout = NetParam.getTimeout(this.netType, this.netSubType);
		ping.pingCycles = NetParam.getPingCycles(netType, netSubType);
		ping.pingThreadsPerCycle = NetParam.getPingThreadsPerCycle(netType, netSubType);
		ping.pingPacketsPerThread = NetParam.getPingPacketsPerThread(netType, netSubType);
		ping.pingIntervalPerPacket = NetParam.getPingPacketInterval(netType, netSubType);
		return ping;
	}
	
	/**
	 * Returns early after stop() because netCallback is then null.
	 */
	protected void startPing()
	{
		if(null == this.netCallback) return;
		
		if (null != this.netPing && this.netPing.isAlive())
		{
			this.netPing.interrupt();
			this.netPing.cancel();
			// The NetPing built here is discarded; the next line builds the one that is used.
			this.initPing();
		}
		this.netPing = this.initPing();
		this.netPing.start();
	}

	/**
	 * sniffer.snifferCount is the retry limit from NetParam, separate from this class's
	 * snifferCount, which counts attempts made; the two go to updateSniffer as count and maximum.
	 */
	protected NetSniffer initSniffer()
	{
		NetSniffer sniffer = new NetSniffer(NetParam.getSnifferModel(),
				this);
		sniffer.snifferAddr = NetParam.getSnifferAddr();
		sniffer.snifferPort = NetParam.getSnifferPort();
		sniffer.snifferTimeout = NetParam.getTimeout(this.netType, this.netSubType);
		sniffer.snifferCount = NetParam.getSnifferRetry(this.netType, this.netSubType);
		return sniffer;
	}

	/**
	 * A sniffer is started when none exists or the old one has finished; a running one is replaced
	 * only when now is true and is otherwise left to continue.
	 */
	public void monitor(boolean now)
	{
		if (null == this.netCallback) return;
		
		if (now)
		{
			// A forced restart resets the failure count so earlier failures do not affect the new
			// network's quality.
			this.snifferCount = 0;
			this.snifferFailed = 0;
		}
		if (null == this.netSniffer)
		{
			this.netSniffer = initSniffer();
			this.netSniffer.start();
		}
		else if (netSniffer.isAlive())
		{
			if (now)
			{
				this.netSniffer.interrupt();
				this.netSniffer.cancel();
				this.netSniffer = initSniffer();
				this.netSniffer.start();
			}
		}
		else
		{
			this.netSniffer = initSniffer();
			this.netSniffer.start();
		}
	}
	
	/**
	 * Returns the shared NetInfo itself, which the probe threads keep updating.
	 */
	public NetInfo getLast()
	{
		return this.netInfo;
	}
	
	/**
	 * The reading returned depends on both type and subtype; for example Mobile with HSPA returns
	 * signalGsm, while Mobile with Unknow returns -100000 even when signalGsm holds a value.
	 */
	protected int getSignal(NetType netType, NetSubType netSubType)
	{
		if (NetType.WIFI == netType)
		{
			return signalWifi;
		}
		else if (NetType.Mobile == netType)
		{
			if (NetSubType.CDMA == netSubType)
			{
				return signalCdma;
			}
			else if (NetSubType.EVDO == netSubType)
			{
				return signalEvdo;
			}
			else if (NetSubType.GPRS == netSubType 
					|| NetSubType.EDGE == netSubType 
					|| NetSubType.HSDPA == netSubType 
					|| NetSubType.HSPA == netSubType 
					|| NetSubType.HSUPA == netSubType 
					|| NetSubType.UMTS == netSubType)
			{
				return signalGsm;
			}
			else if (NetSubType.Unknow == netSubType)
			{
				return -100000;
			}
			else
			{
				return -100000;
			}
		}
		else
		{
			return -100000;
		}
	}
	
	/**
	 * Each of the five mobile variants and WiMAX map to Mobile; any constant not listed here
	 * becomes Other.
	 */
	protected NetType convertNetType(int type)
	{
		// WiMAX is reported as Mobile.
		if (ConnectivityManager.TYPE_WIMAX == type)
		{
			return NetType.Mobile;
		}
		else if (ConnectivityManager.TYPE_MOBILE_MMS == type
				|| ConnectivityManager.TYPE_MOBILE_DUN == type
				|| ConnectivityManager.TYPE_MOBILE_SUPL == type
				|| ConnectivityManager.TYPE_MOBILE_HIPRI == type
				|| ConnectivityManager.TYPE_MOBILE == type)
		{
			return NetType.Mobile;
		}
		else if (ConnectivityManager.TYPE_WIFI == type)
		{
			return NetType.WIFI;
		}
		else if(ConnectivityManager.TYPE_BLUETOOTH == type)
		{
			return NetType.Bluetooth;
		}
		else if(ConnectivityManager.TYPE_DUMMY == type)
		{
			return NetType.Virtual;
		}
		else if(ConnectivityManager.TYPE_ETHERNET == type)
		{
			return NetType.Ether;
		}
		else
		{
			return NetType.Other;
		}
	}
	
	/**
	 * 1xRTT and CDMA both map to CDMA, and EVDO_0 and EVDO_A to EVDO; any other value gives
	 * Unknow, which getSignal treats as no reading.
	 */
	protected NetSubType convertNetSubType(int subType)
	{
		switch (subType)
		{
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return NetSubType.CDMA; 
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return NetSubType.CDMA; 
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return NetSubType.EDGE; 
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return NetSubType.EVDO; 
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return NetSubType.EVDO; 
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return NetSubType.GPRS; 
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return NetSubType.HSDPA; 
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return NetSubType.HSPA; 
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return NetSubType.HSUPA; 
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return NetSubType.UMTS; 
		default:
			return NetSubType.Unknow;
		}
		
	}
	
	/**
	 * Text snapshot of netInfo headed by the current local time; when netInfo is null only the
	 * header line is returned.
	 */
	public String getResult()
	{
		String str = "";
		str = "----" + DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()) + "----\n";
		if (null != this.netInfo)
		{
			str += "NetType: " + NetUtils.getNetTypeDesc(netInfo.netType) + "\n";
			str += "NetSubType: " + NetUtils.getNetSubTypeDesc(netInfo.netSubType) + "\n";
			str += "NetState: " + NetUtils.getNetStateDesc(netInfo.netState) + "\n";
			str += "NetSignal: "+ NetUtils.getNetSignalDesc(netInfo.netSignal) + "\n";
			str += "NetQuality: "+ NetUtils.getNetQualityDesc(netInfo.netQuality) + "\n";
			str += "NetDither: "+ NetUtils.getNetDitherDesc(netInfo.netDither) + "\n";
		}
		return str;
	}
	
	public String getStatics()
	{
		String str = "";
		str = "Total Network Changed: " + eventNetwork + " times\n";
		str += "Total Signal Changed: " + eventSignal + " times\n";
		str += "Total Sniffer: " + snifferTotal + " times\n";
		// Adds the running ping's count to the finished total, since pingCurrent moves into
		// pingTotal only when a run ends.
		str += "Total Ping Send: " + (pingTotal + pingCurrent) + " times\n";
		str += "\n";
		if (null != this.netInfo)
		{
			str += "Total Reported: " + netInfo.reportCount + " times\n";
			str += "Current Signal : " + netInfo.signalDbm + " dbm\n";
			// The remaining attempts are the maximum minus those made; with a limit of 5 and 2
			// attempts this shows left: 3.
			str += "Current Sniffer: " + netInfo.snifferCount 
				+ ", left: " + (netInfo.snifferMax - netInfo.snifferCount) 
				+ ", next wait: " + netInfo.snifferWait + " ms\n";
			str += "\n";
		}
		if (null != this.netSniffer)
		{
			if (NetModel.Tcp == this.netSniffer.model)
			{
				str += "The tcp sniffer is running..." + this.netSniffer.snifferAddr + this.netSniffer.snifferPort + "\n";
			}
			else if (NetModel.Icmp == this.netSniffer.model)
			{
				str += "The sniffer is running..." + this.netSniffer.snifferAddr + "\n";
			}
			else if (NetModel.Http == this.netSniffer.model)
			{
				str += "The http sniffer is running..." + this.netSniffer.snifferAddr + "\n";
			}
			else if (NetModel.System == this.netSniffer.model)
			{
				str += "The reachable sniffer is running..." + this.netSniffer.snifferAddr + "\n";
			}
			else if (NetModel.Dummy== this.netSniffer.model)
			{
				str += "Waitting...\n";
			}
			else
			{
				str += "other...\n";
			}
		}
		if (null != this.netPing)
		{
			if (NetModel.Tcp == this.netPing.model)
			{
				str += "The tcp sim ping is running..." + this.netPing.pingAddr + "\n";
			}
			else if (NetModel.Icmp == this.netPing.model)
			{
				// The packet total is the product of the three settings; 2 cycles of 3 threads
				// with 5 packets each give 30.
				str += "The ping is running... " + this.netPing.pingAddr + " for "
					+ this.netPing.pingCycles * this.netPing.pingThreadsPerCycle * this.netPing.pingPacketsPerThread + " times\n";
			}
			else if (NetModel.Http == this.netPing.model)
			{
				str += "The http sim ping is running..." + this.netPing.pingAddr + "\n";
			}
			else if (NetModel.System == this.netPing.model)
			{
				str += "The reachable ping is running..." + this.netPing.pingAddr + "\n";
			}
			else if (NetModel.Dummy== this.netPing.model)
			{
				str += "Waitting...\n";
			}
			else
			{
				str += "other...\n";
			}
		}
		if (null != this.netInfo && netInfo.pingCount > 0)
		{
			str += "try: " + netInfo.pingCount + " pings.\n";
			str += "lost: " + netInfo.pingLost + "%\n";
			// With 100% loss there are no delay figures, so the min, average and max lines are
			// left out.
			if (netInfo.pingLost < 100)
			{
				str += "tmin: " + netInfo.pingMin + "ms\n";
				str += "tavg: " + netInfo.pingAvg + "ms\n";
				str += "tmax: " + netInfo.pingMax + "ms\n";
			}
		}
		return str;
	}
	
	/**
	 * Progress returns the wait from NetParam, and every other path returns 0; Success, Fail and
	 * any other final action all clear netSniffer.
	 */
	@Override
	public int netSnifferCallback(Object netSubObj, NetAction action)
	{
		NetSniffer sniffer = this.netSniffer;
		if (sniffer == netSubObj)
		{
			if (NetAction.Progress == action)
			{
				this.snifferCount++;
				this.snifferTotal++;
				// A negative latency marks the attempt as failed.
				if (sniffer.latency < 0)
				{
					this.snifferFailed++;
				}
				// The returned value is the delay the sniffer waits before its next attempt.
				int wait = NetParam.getSnifferDelay(netType, netSubType, snifferCount);
				this.netInfo.updateSniffer(snifferCount, wait, sniffer.snifferCount);
				// After two or more failed attempts quality is set to 100% loss, so a pending
				// forced report is sent at once.
				if (snifferFailed > 1)
				{
					// For example, if attempts 1 and 2 both fail, snifferFailed is 2, and quality
					// is recorded as 2 tries at 100% loss with zero delays.
					this.netInfo.updateQuality(snifferFailed, 100, 0, 0, 0);
					report(this.requireReport);
					return wait;
				}
				else 
				{
					report(false);
					return wait;
				}
			}
			else if (NetAction.Success == action)
			{
				// Clearing the reference first means later callbacks from this sniffer fail the
				// identity check above.
				this.netSniffer = null;
				report(false);
				startPing();
			}
			else if (NetAction.Fail == action)
			{
				// A failed sniff ends here with no ping; sniffing resumes only when check() or a
				// ping callback calls monitor().
				this.netSniffer = null;
				report(false);
			}
			else 
			{
				this.netSniffer = null;
				report(false);
			}
		}
		else
		{
			Logger.d(TAG, "conflict in netSubObj while netSnifferCallback.");
		}
		return 0;
	}
	
	/**
	 * A callback from a ping other than the current one is ignored without logging, and every path
	 * returns 0.
	 */
	@Override
	public int netPingCallback(Object netSubObj, NetAction action)
	{
		NetPing ping = this.netPing;
		if (netSubObj == ping)
		{
			if (NetAction.Success == action)
			{
				// The finished run's packets move into pingTotal so getStatics does not count them
				// twice.
				pingTotal += ping.pingCountTotal;
				pingCurrent = 0;
				boolean isNetworkChange = false;
				isNetworkChange = this.netInfo.updateQuality(
						ping.pingCountTotal, 
						ping.pingLostRate, 
						ping.pingDelayAvg, 
						ping.pingDelayMax, 
						ping.pingDelayMin);
				// A quality change starts a fresh sniff without resetting its counters.
				if (isNetworkChange)
				{
					this.monitor(false);
				}
				this.netPing = null;
				report(this.requireReport);
			}
			else if (NetAction.Cancel == action)
			{
				// Cancel is handled like Success, so the partial results of a cancelled run are
				// kept in netInfo and in pingTotal.
				pingTotal += ping.pingCountTotal;
				pingCurrent = 0;
				boolean isNetworkChange = false;
				isNetworkChange = this.netInfo.updateQuality(
						ping.pingCountTotal, 
						ping.pingLostRate, 
						ping.pingDelayAvg, 
						ping.pingDelayMax, 
						ping.pingDelayMin);
				if (isNetworkChange)
				{
					this.monitor(false);
				}
				this.netPing = null;
				this.report(this.requireReport);
			}
			else if (NetAction.Progress == action)
			{
				// Progress only tracks the running count; it is added to pingTotal when the run
				// ends.
				pingCurrent = ping.pingCountTotal;
				// The change flag is not used here; only the final Success or Cancel result can
				// trigger a new sniff.
				this.netInfo.updateQuality(
						ping.pingCountTotal, 
						ping.pingLostRate, 
						ping.pingDelayAvg, 
						ping.pingDelayMax, 
						ping.pingDelayMin);
				report(false);
			}
			else if (NetAction.Fail == action)
			{
				// A failed ping goes back to sniffing to recheck reachability.
				this.netPing = null;
				this.monitor(false);
				report(this.requireReport);
			}
		}
		return 0;
	}
}
