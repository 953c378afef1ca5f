package com.synolor.gegw.aoi.protocol.factory;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the message sequence numbers (MSEQ) of the client's requests.
 */
public class BaseFactory {
	private static final AtomicInteger M_SEQ = new AtomicInteger();

	/** The next sequence number; after Integer.MAX_VALUE it starts again at 1. */
	public static int getM_SEQ() {
		int seq = M_SEQ.incrementAndGet();
		if (seq <= 0) {
			M_SEQ.compareAndSet(seq, 1);
			seq = 1;
		}
		return seq;
	}
}
