/*
 * Runs on its own thread to measure delay and packet loss to `pingAddr`, then reports through
 * `NetPingCallback`. `run` calls `startPing`, which repeats `pingCycles` times: it waits, picks a
 * method from `model`, and raises a Progress callback. TCP uses `TcpSimPing` worker threads, ICMP
 * runs the system `ping` command, and Dummy fills in fixed figures. The statistics fields are
 * never reset between cycles, so each callback sees running totals. Setting `cancel` from another
 * thread cuts short the sleeps, the workers and the loops.
 */
package com.huawei.mcs.ability.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetPing extends Thread {
	
	protected NetConstant.NetModel model = NetConstant.NetModel.Tcp;
	protected String pingAddr = "";
	protected int pingPort = 0;
	protected int pingTimeout = 2000; /* timeout=2000ms */
	protected int pingCycles = 1;
	protected int pingThreadsPerCycle = 5;
	protected int pingPacketsPerThread = 2;
	protected int pingIntervalPerCycle = 0000000000; /* interval per cycle=0s */
	protected int pingIntervalPerThread = 200; /* interval per thread=0.2s */
	protected int pingIntervalPerPacket = 1000; /* interval per packet=1s */
	protected int pingDelayAvg = 0000000000; /* average delay=0ms */
	protected int pingDelayMax = 0000000000; /* maximum delay=0ms */
	protected int pingDelayMin = 1000000000; /* minimum delay, initial upper bound */
	protected int pingDelayAll = 0000000000; /* total delay=0ms */
	protected int pingCountTotal = 0000000000; /* packets sent */
	protected int pingCountLost = 0000000000; /* packets lost */
	protected int pingLostRate = 0000000000; /* loss rate in percent */
	 
	/**
	 * These fixed figures come from `pingDummy`, which the TCP path also uses when the address or
	 * port fails validation.
	 */
	final int pingAvgDummy=10;
	final int pingMaxDummy=10;
	final int pingMinDummy=10;
	final int pingCountDummy=10;
	final int pingLostDummy=0;
	
	private boolean cancel = false;
	private NetPingCallback mCallback = null;

	public interface NetPingCallback {
		int netPingCallback(Object para,  NetConstant.NetAction action);
	}

	public NetPing(NetConstant.NetModel model,	NetPingCallback callback) {
		mCallback = callback;
		this.model = model;
	}

	public NetPing(NetPingCallback callback) {
		mCallback = callback;
	}
	
	public void cancel() {
		cancel = true;
	}

	/**
	 * Sleeps in 100 ms steps, so a cancel or interrupt ends the wait within about one step. The
	 * total rounds up to the next step: 250 ms gives 0, 100, 200, then 300 and stops. Zero or
	 * negative input returns at once. `Thread.interrupted()` clears the interrupt flag it reads.
	 */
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
	 * `mCallback` is called without a null check, so a callback is required. A cancel seen between
	 * cycles returns without any final callback.
	 */
	private void startPing() {
		int pingCount = pingCycles;
		int i;
		for (i = 0; i < pingCount; i++) {
			sleepWithBreak(pingIntervalPerCycle);
			if(cancel){
				return;
			}
			// The Http model and any unmatched model also go to `pingTcp`. The System model calls
			// `pingSystem`, which leaves the statistics as they are.
			if(NetConstant.NetModel.Tcp == this.model){
				pingTcp();
			}else if(NetConstant.NetModel.Icmp == this.model){
				pingIcmp();
			}else if(NetConstant.NetModel.Dummy == this.model){
				pingDummy();
			}else if(NetConstant.NetModel.Http == this.model){
				pingTcp();
			}else if(NetConstant.NetModel.System == this.model){
				pingSystem();
			}else{
				pingTcp();
			}
			mCallback.netPingCallback(this, NetConstant.NetAction.Progress);
		}
		if (cancel){
			mCallback.netPingCallback(this, NetConstant.NetAction.Cancel);
		}
		else {
			mCallback.netPingCallback(this, NetConstant.NetAction.Success);
		}
	}

	@Override
	public void run() {
		startPing();
	}
	
	private void pingDummy(){
		pingDelayAvg = pingAvgDummy;
		pingDelayMax = pingMaxDummy;
		pingDelayMin = pingMinDummy;
		pingCountTotal = pingCountDummy;
		pingLostRate = pingLostDummy;
	}
	
	/**
	 * Starts the workers `pingIntervalPerThread` apart, then polls for finished ones at the same
	 * interval. Each finished worker is folded into the totals once, because its slot is set to
	 * null. With the defaults, 5 threads × 2 packets add 10 to `pingCountTotal` per cycle. If 2
	 * are lost and the delays sum to 800 ms, the average is 800/8 = 100 ms and the loss rate is
	 * 2*100/10 = 20.
	 */
	private void pingTcp(){
		if(!NetUtils.isAvaliableAddr(pingAddr)||!NetUtils.isAvaliablePort(pingPort) ){
			Log.e("NetPing", "Conflict in tcp ping addr/port: "+pingAddr+":"+pingPort);
			pingDummy();
			return ;
		}
		TcpSimPing[] pingMgrs = new TcpSimPing[pingThreadsPerCycle];
		for (int j = 0; j < pingThreadsPerCycle; j++) {
			pingMgrs[j] = new TcpSimPing();
			pingMgrs[j].start();
			sleepWithBreak(pingIntervalPerThread);
			if (cancel) {
				return;
			}
		}
		int terminatedThreads = 0;
		int tryTimes = 0;
		while (terminatedThreads < pingThreadsPerCycle ) {
			for (int j = 0; j < pingThreadsPerCycle; j++) {
				if (null != pingMgrs[j] && !pingMgrs[j].isAlive()) {
					pingCountLost += pingMgrs[j].pingCountLost;
					pingDelayAll += pingMgrs[j].pingCountAll;
					// Counts the configured packets per worker rather than the attempts the worker
					// actually made.
					pingCountTotal += pingPacketsPerThread;
					if(pingDelayMax < pingMgrs[j].pingDelayMax){
						pingDelayMax = pingMgrs[j].pingDelayMax;
					}
					if(pingDelayMin > pingMgrs[j].pingDelayMin){
						pingDelayMin = pingMgrs[j].pingDelayMin;
					}
					++terminatedThreads;
					pingMgrs[j] = null;
				}
			}
			sleepWithBreak(pingIntervalPerThread);
			if (cancel) {
				return;
			}
			++tryTimes;
			// Caps polling at 10000 rounds, so the loop stops even if a worker never finishes.
			if(tryTimes>10000){
				break;
			}
		}
		if(pingCountTotal>pingCountLost){
			pingDelayAvg = pingDelayAll/(pingCountTotal-pingCountLost);
		}else{
			pingDelayAvg = 0;
		}
		pingLostRate = pingCountLost*100/pingCountTotal;
		
	}
	
	/**
	 * Sends `pingThreadsPerCycle*pingPacketsPerThread` echo requests (10 by default) and parses
	 * the standard summary lines.
	 */
	private void pingIcmp(){
		
		Process p;
		BufferedReader reader=null;
		try {
			p = Runtime.getRuntime().exec("ping -c "+(pingThreadsPerCycle*pingPacketsPerThread)+" "+pingAddr);

		
		reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
			while((line = reader.readLine()) != null)
			{
				if(cancel)
					return;
				// From "10 packets transmitted, 8 received, 20% packet loss", the text before "
				// packets" gives 10 sent. The text between " transmitted, " (14 characters) and "
				// received" gives 8, so 2 are added to the lost count.
				if(line.contains("packet loss")){
					int nLastIndex = line.indexOf(" packets");
					String in_line=line.substring(0,nLastIndex);
					Log.d("IcmpPing",in_line); 
					int packetCount = Integer.parseInt(in_line);
					pingCountTotal += packetCount;	
					int nLastIndex_= line.indexOf(" transmitted, ");
					int l =line.indexOf(" received");
					String in_line_=line.substring(nLastIndex_+14,l);
					pingCountLost += (packetCount-Integer.parseInt(in_line_));
					Log.d("IcmpPing",in_line_);
				}
				// From "rtt min/avg/max/mdev = 12.3/45.6/78.9/1.0 ms", the integer parts are taken
				// in turn, giving min 12, avg 45 and max 78. The search starts two characters past
				// '=', which skips "= ".
				if(line.contains("avg")){
					int tmpi=line.indexOf("=",1);
					int tmpj=line.indexOf(".",tmpi);
					pingDelayMin=Integer.parseInt( line.substring(tmpi+2,tmpj)); 
					tmpi=line.indexOf("/",tmpj);
					tmpj=line.indexOf(".",tmpi);
					pingDelayAvg=Integer.parseInt( line.substring(tmpi+1,tmpj)); 
					tmpi=line.indexOf("/",tmpj);
					tmpj=line.indexOf(".",tmpi);
					pingDelayMax=Integer.parseInt( line.substring(tmpi+1,tmpj)); 
					
				}
			}
			if(pingCountTotal>0){
				pingLostRate = pingCountLost*100/pingCountTotal;
			}
		} catch (IOException e) {
			Log.e("", "IOException occurs");
		}finally{
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					Log.e("", "IOException occurs");
				}
			}
		}
	}
	
	private void pingSystem(){

	}
	
	/**
	 * One worker makes `pingPacketsPerThread` TCP connect attempts. A negative result from
	 * `NetUtils.tryTcpPort` counts as lost, and any other result is a delay in the sum
	 * `pingCountAll`. `pingTcp` reads these fields only after the thread is no longer alive.
	 */
	protected class TcpSimPing extends Thread {

		private long pingCountCur;
		public int pingCountLost;
		public  int pingDelayMax;
		public int pingDelayMin;
		private long pingCountAll;
		public int pingDelayAvg;
		public TcpSimPing(){
			pingCountLost = 0;
			pingDelayMax = 0;
			pingDelayMin = 1000000000;
			pingDelayAvg = 0;
			pingCountCur = 0;
			pingCountAll = 0;
		}
		
		/**
		 * Resets all counters at the start so the worker's figures cover only this run.
		 */
		private void startTcpSimPing() {
			pingCountCur = 0;
			pingDelayMax = 0;
			pingDelayMin = 1000000000;
			pingCountAll = 0;
			pingCountLost = 0;
			for (int i = 0; i < pingPacketsPerThread; i++) {
				pingCountCur = NetUtils.tryTcpPort(pingAddr, pingPort,pingTimeout);
				if(cancel){
					return;
				}
				if(pingCountCur<0){
					pingCountLost++;
				}else{
					pingCountAll += pingCountCur;
					if(pingDelayMax < pingCountCur){
						pingDelayMax = (int)pingCountCur;
					}
					if(pingDelayMin > pingCountCur){
						pingDelayMin = (int)pingCountCur;
					}
				}
				sleepWithBreak(pingIntervalPerPacket);
				if(cancel){
					return;
				}
			}
			if(pingCountTotal>pingCountLost){
				pingDelayAvg = (int)(pingCountAll/(pingCountTotal-pingCountLost));
			}else{
				pingDelayAvg = 0;
			}
            return;
		}
		
		@Override
		public void run() {
			startTcpSimPing();
		}
	}

}
