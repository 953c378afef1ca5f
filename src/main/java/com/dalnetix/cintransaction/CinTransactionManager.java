/*
 * Runs a background thread that keeps pending transactions by key and times them out. put
 * registers one and, if the wake lock is not held, acquires it and wakes the loop with a 6000 ms
 * poll interval; remove unregisters one and, once none remain, releases the lock and sets the
 * interval to 0, so wait blocks until the next put notifies. After close, every remaining
 * transaction is removed and timed out.
 */
package com.dalnetix.cintransaction;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.ICinWakeLock;
import com.dalnetix.cinclient.socket.CinSocket;
import com.dalnetix.cinclient.util.CinHashMap;
import com.dalnetix.cinclient.util.CinLinkedNode;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.concurrent.atomic.AtomicLong;

public class CinTransactionManager extends Thread {
	private static CinClient _client;
	private CinHashMap<String, CinTransaction> transactions;
	private boolean running;
	private ICinWakeLock wakeLock;
	private Object lock;
	private int waitTimeout;
	private CinSocket socket;
	private AtomicLong cseqCounter;

	/**
	 * initialize must be called first, because the constructor reads the wake lock from the static
	 * client.
	 */
	public CinTransactionManager(CinSocket socket) {
		setName("CinTransactionManager");
		transactions = new CinHashMap<String, CinTransaction>();
		running = true;
		this.wakeLock = _client.getWakeLock();
		this.lock = new Object();
		this.waitTimeout = 6000;
		this.socket = socket;
		this.cseqCounter = new AtomicLong();
	}

	public static void initialize(CinClient client) {
		_client = client;
	}

	public void close() {
		if (running) {
			running = false;
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	public CinTransaction create(CinRequest request,
			CinTransactionEvent transactionEvent) {
		CinTransaction transaction = new CinTransaction(this, request,
				transactionEvent);
		// Only transactions with an event are tracked, since a timeout would have no one to
		// notify.
		if (transactionEvent != null)
			this.put(request.getKey(), transaction);
		return transaction;
	}

	public synchronized CinTransaction get(String key) {
		return transactions.get(key);
	}

	public CinHeader getCseqHeader() {
		// Wraps the counter back to 0 once it passes Integer.MAX_VALUE: after issuing
		// Integer.MAX_VALUE the counter is one higher, so the next call resets it and issues 0.
		if (this.cseqCounter.longValue() > Integer.MAX_VALUE)
			cseqCounter.set(0);
		CinHeader cseq = new CinHeader((byte) 4,
				cseqCounter.getAndIncrement());
		return cseq;
	}

	public CinSocket getSocket() {
		return this.socket;
	}

	public synchronized void put(String key, CinTransaction transaction) {
		if (key == null)
			return;
		transactions.add(key, transaction);
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
			waitTimeout = 6000;
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	public synchronized void remove(String key) {
		CinLinkedNode<CinTransaction> node = transactions.remove(key);
		if (node != null && node.object() != null) {
			// Zeroing the time makes the transaction ignore any later receiveResponse.
			node.object().setTransactionDateTime(0);
		}
		if (transactions.length() == 0) {
			wakeLock.release();
			waitTimeout = 0;
		}
	}

	@Override
	public void run() {
		while (running) {
			try {
				synchronized (lock) {
					lock.wait(waitTimeout);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			transactions.linkedListMoveToHead();
			CinTransaction transaction;
			while ((transaction = transactions.linkedListGet()) != null) {
				// Removing first zeroes the start time, so a response arriving during or after
				// timeOut is ignored.
				if (transaction.isExpired(60000)) {
					this.remove(transaction.getKey());
					transaction.timeOut();
				}
			}
		}
		transactions.linkedListMoveToHead();
		CinTransaction transaction;
		while ((transaction = transactions.linkedListGet()) != null) {
			this.remove(transaction.getKey());
			transaction.timeOut();
		}
	}
}
