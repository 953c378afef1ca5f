package com.cmcc.aoe.datastore;

/**
 * AOE工作模式
 */
public enum ServiceMode {
	/**
	 * none
	 */
	ENone, EBusiness, ESocket
}
