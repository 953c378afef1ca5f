package com.huawei.mcs.api.base;

/**
 * 
 * MCS request interface, associated with bottom layer
 * 
 * 
 */
public interface McsRequest {
	/**
	 * send request
	 */
	void send();

	/**
	 * cancel request
	 */
	void cancel();

	/**
	 * get status of the request
	 * 
	 * @return
	 */
	McsStatus status();

	/**
	 * get result of the request
	 * 
	 * @return
	 */
	McsResult result();
}
