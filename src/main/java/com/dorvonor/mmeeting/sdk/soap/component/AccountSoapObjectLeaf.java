/*
 * Turns an Account entity into an account element and appends it to a parent SOAP object.
 * CreateSoapObject walks the entity's indexed properties and copies each non-null value of type 1,
 * 2, 3, 4 or 6 under its own name. It then attaches the finished element to the caller's object.
 */
package com.dorvonor.mmeeting.sdk.soap.component;

import com.dorvonor.mmeeting.sdk.entity.Account;
import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import org.ksoap2.serialization.SoapObject;

/**
 * @see Account 
 * <br>
 * 设计模式 - 组合模式 - 叶子节点
 * <br>
 * 创建子节点AccountSoapObject
 * 
 * */
public class AccountSoapObjectLeaf extends SoapObjectComponent {
	private String node = "account";
	
	public AccountSoapObjectLeaf(PxmSerializable serializable) {
		super(serializable);
	}

	@Override
	public SoapObject CreateSoapObject(SoapObject soapObject) {
		Account account = (Account)serializable;
		SoapObject accountSoap = new SoapObject("http://mediax.huawei.com/webservice/types", node);
		// Properties are emitted in index order, so element order follows the entity's property
		// numbering, and a null value leaves its element out entirely.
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
						accountSoap.addProperty(Info.getName(), Info.getValue());
					}
					break;
				default:
			}
		}
		soapObject.addProperty(node, accountSoap);
		return soapObject;
	}

	@Override
	protected void add(SoapObjectComponent soapObjectComponent) {
	}
}
