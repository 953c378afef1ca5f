package com.dalnetix.cinclient.service.adsense;

import java.util.LinkedList;

/**
 * Results of an ad request.
 */
public interface Event4Adsense {
	void getAdsenseInfoFailed(long value);

	void getAdsenseInfoOK(long value, LinkedList<AdPositionInfo> positions);
}
