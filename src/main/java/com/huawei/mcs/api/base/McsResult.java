package com.huawei.mcs.api.base;

import java.util.Map;

/**
 * Outcome of an operation; several codes may be set at once, for the socket, HTTP and server
 * layers.
 */
public class McsResult {
	/**
	 * the Error enum of this object, mostly used internal
	 */
	public McsError mcsError;
	/**
	 * some debug string of this object, mostly used internal
	 */
	public String mcsDesc;
	/**
	 * the socket error string of socket response from server, used in debug
	 */
	public String socketCode;
	/**
	 * the http error string of http response from server, used in debug
	 */
	public String httpCode;
	/**
	 * MCS error string on MCS server
	 */
	public String serverCode;
	/**
	 * used to keep some message, mostly used in internal
	 */
	public Map<String, String> fields;
	/**
	 * The debug text labels serverCode as mcsCode, so search logs for mcsCode, not serverCode.
	 */
	@Override
	public String toString() {
		return "McsResult [mcsError=" + mcsError + ", mcsDesc=" + mcsDesc + ", socketCode=" + socketCode + ", httpCode="
		        + httpCode + ", mcsCode=" + serverCode + "]";
	}

	
}
