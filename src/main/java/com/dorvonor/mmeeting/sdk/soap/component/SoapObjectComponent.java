/*
 * Base type for the SOAP builders: each wraps one entity, CreateSoapObject appends that entity's
 * element to a given parent and returns the parent, and add queues child builders.
 */
package com.dorvonor.mmeeting.sdk.soap.component;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import org.ksoap2.serialization.SoapObject;

/**
 * @see PxmSerializable 
 * <br>
 * 设计模式 - 组合模式
 * <br>
 * 组合IT层soap
 * 
 * */
public abstract class SoapObjectComponent {
	protected PxmSerializable serializable;
	public SoapObjectComponent(PxmSerializable serializable){
		this.serializable = serializable;
	}
	public abstract SoapObject CreateSoapObject(SoapObject soapObject);
	protected abstract void add(SoapObjectComponent componnet);
}
