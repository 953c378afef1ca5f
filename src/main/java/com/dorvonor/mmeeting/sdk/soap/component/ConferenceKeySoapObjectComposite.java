/*
 * Serializes a ConferenceKey into a conferenceKey element attached to a parent SOAP object, for
 * the schedule and subscriber builders. Only non-null values whose property type is 1, 2, 3, 4 or
 * 6 are copied, in index order.
 */
package com.dorvonor.mmeeting.sdk.soap.component;

import com.dorvonor.mmeeting.sdk.entity.ConferenceKey;
import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * @see ConferenceKey 
 * <br>
 * 设计模式 - 组合模式 - 叶子节点
 * <br>
 * 创建ConferenceKeySoapObject
 * 
 * */
public class ConferenceKeySoapObjectComposite extends SoapObjectComponent {
	private String node = "conferenceKey";
	// 叶子集合.
	private ArrayList<SoapObjectComponent> children = new ArrayList<SoapObjectComponent>();
	
	public ConferenceKeySoapObjectComposite(PxmSerializable serializable) {
		super(serializable);
	}

	@Override
	public SoapObject CreateSoapObject(SoapObject soapObject) {
		// The wrapped key must be non-null, because its property count is read right away; the
		// schedule builder checks getConferenceKey for null before wrapping it.
		ConferenceKey conferenceKey = (ConferenceKey)serializable;
		SoapObject confKeySoap = new SoapObject("http://mediax.huawei.com/webservice/types", node);
		for (int i = 0; i < conferenceKey.getPropertyCount(); i++)
		{
			PxmPropertyInfo Info = conferenceKey.getProperty(i);
		   // 添加属性值.
			switch (Info.getType())
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 6:
					if(Info.getValue()!=null){
						confKeySoap.addProperty(Info.getName(), Info.getValue());
					}
					break;
				default:
			}
		}
		soapObject.addProperty(node, confKeySoap);
		return soapObject;
	}

	@Override
	protected void add(SoapObjectComponent component) {
		children.add(component);
	}
}
