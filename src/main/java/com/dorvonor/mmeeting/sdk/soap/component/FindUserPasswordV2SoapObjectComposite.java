/*
 * Copies the fields of a FindUserPasswordV2 request directly onto the supplied SOAP object,
 * without creating a wrapper element. Each non-null property of type 1, 2, 3, 4 or 6 is added
 * under its own name in index order.
 */
package com.dorvonor.mmeeting.sdk.soap.component;

import com.dorvonor.mmeeting.sdk.entity.FindUserPasswordV2;
import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import org.ksoap2.serialization.SoapObject;

/**
 * @see FindUserPasswordV2 
 * <br>
 * 设计模式 - 组合模式
 * <br>
 * 创建FindUserPasswordV2SoapObject
 * 
 * */
public class FindUserPasswordV2SoapObjectComposite extends SoapObjectComponent {
	
	public FindUserPasswordV2SoapObjectComposite(PxmSerializable serializable) {
		super(serializable);
	}

	@Override
	public SoapObject CreateSoapObject(SoapObject soapObject) {
		FindUserPasswordV2 userPassword = (FindUserPasswordV2)serializable;
		for (int i = 0; i < userPassword.getPropertyCount(); i++)
		{
			PxmPropertyInfo Info = userPassword.getProperty(i);
		   // 添加属性值.
			switch (Info.getType())
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 6:
					if(Info.getValue()!=null){
						// Writing into the caller's object rather than a new child makes these
						// values direct children of that object.
						soapObject.addProperty(Info.getName(), Info.getValue());
					}
					break;
				default:
			}
		}
		return soapObject;
	}

	@Override
	protected void add(SoapObjectComponent component) {
	}
}
