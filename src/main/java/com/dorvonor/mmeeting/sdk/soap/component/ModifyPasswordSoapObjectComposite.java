/*
 * Builds an accounts element from an Account for a password change, using a different namespace
 * from the other builders. Each non-null property of type 1, 2, 3, 4 or 6 is wrapped in a
 * PropertyInfo that carries that namespace, so the child elements are qualified too. The element
 * is then attached to the caller's object.
 */
package com.dorvonor.mmeeting.sdk.soap.component;

import com.dorvonor.mmeeting.sdk.entity.Account;
import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * @see Account 
 * <br>
 * 设计模式 - 组合模式
 * <br>
 * 创建ModifyPasswordSoapObject
 * 
 * */
public class ModifyPasswordSoapObjectComposite extends SoapObjectComponent {
	private String node = "accounts";
	
	public ModifyPasswordSoapObjectComposite(PxmSerializable serializable) {
		super(serializable);
	}

	@Override
	public SoapObject CreateSoapObject(SoapObject soapObject) {
		Account account = (Account)serializable;
		SoapObject accountSoap = new SoapObject("http://www.huawei.com/ims/mediax", node);
		for (int i = 0; i < account.getPropertyCount(); i++)
		{
			PxmPropertyInfo Info = account.getProperty(i);
		   // 添加属性值.
			switch (Info.getType())
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 6:
					if(Info.getValue()!=null){
						PropertyInfo info = new PropertyInfo();
						info.setNamespace("http://www.huawei.com/ims/mediax");
						info.setName(Info.getName());
						info.setValue(Info.getValue());
						accountSoap.addProperty(info);
					}
					break;
				default:
			}
		}
		// addSoapObject attaches the element under its own name and namespace, so no separate name
		// is passed here.
		soapObject.addSoapObject(accountSoap);
		return soapObject;
	}

	@Override
	protected void add(SoapObjectComponent component) {
	}
}
