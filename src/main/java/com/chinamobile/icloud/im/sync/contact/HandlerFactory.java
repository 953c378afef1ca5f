/*
 * Chooses the contact data handler from a manufacturer string, falling back to the default
 * handler.
 */
package com.chinamobile.icloud.im.sync.contact;

/**
 * <读取通讯录的工厂类>
 * 
 * 
 * 
 */
public class HandlerFactory {

	public static ContactDataHandler forManufacturer(String manufacturer) {
		if ("SAMSUNG".equalsIgnoreCase(manufacturer)) {
			return ContactCursorParser.getInstance();
		}
		// 最基本的接口
		return DefaultContactHandler.getInstance();
	}

}
