/*
 * Checked exception whose message is a fixed prefix followed by the given type name.
 */
package com.huawei.nd.basic.exception;

public class UnknownTypeException extends Exception{

	private static final long serialVersionUID = 8395496083454464201L;

	public UnknownTypeException(String typeName) {
		super("Not recognized filed type: "+typeName);
	}
}
