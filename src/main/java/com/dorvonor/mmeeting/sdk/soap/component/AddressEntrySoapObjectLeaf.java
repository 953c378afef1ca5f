/*
 * Serializes one AddressEntry into an addressEntry element nested in a given parent SOAP object.
 * Only non-null values of property types 1, 2, 3, 4 and 6 are copied, in index order, and other
 * types are left out.
 */
package com.dorvonor.mmeeting.sdk.soap.component;

import com.dorvonor.mmeeting.sdk.entity.AddressEntry;
import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import org.ksoap2.serialization.SoapObject;

/**
 * @see AddressEntry 
 * <br>
 * 设计模式 - 组合模式 - 叶子节点
 * <br>
 * 创建子节点AddressEntrySoapObject
 * 
 * */
public class AddressEntrySoapObjectLeaf extends SoapObjectComponent {
	private String node = "addressEntry";
	
	public AddressEntrySoapObjectLeaf(PxmSerializable serializable) {
		super(serializable);
	}

	@Override
	public SoapObject CreateSoapObject(SoapObject soapObject) {
		AddressEntry entry = (AddressEntry)serializable;
		SoapObject entrySoap = new SoapObject("http://mediax.huawei.com/webservice/types", node);
		for (int i = 0; i < entry.getPropertyCount(); i++)
		{
			PxmPropertyInfo Info = entry.getProperty(i);
		   // 添加属性值.
			switch (Info.getType())
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 6:
					if(Info.getValue()!=null){
						entrySoap.addProperty(Info.getName(), Info.getValue());
					}
					break;
				default:
			}
		}
		// The parent receives the element under the name addressEntry, so running two leaves
		// against one parent yields two sibling addressEntry elements, as the attendee builder
		// does for its SMS copy.
		soapObject.addProperty(node, entrySoap);
		return soapObject;
	}

	@Override
	protected void add(SoapObjectComponent component) {
	}
}
