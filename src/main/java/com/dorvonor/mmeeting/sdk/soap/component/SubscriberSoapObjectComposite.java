/*
 * Builds a subscriber element from a Subscriber, holding its conference key element followed by
 * its own scalar properties, and attaches it to the caller's object. The element name defaults to
 * subscriber. setNode can replace it, but only before CreateSoapObject, because the name is read
 * there.
 */
package com.dorvonor.mmeeting.sdk.soap.component;

import com.dorvonor.mmeeting.sdk.entity.ConferenceKey;
import com.dorvonor.mmeeting.sdk.entity.Subscriber;
import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import org.ksoap2.serialization.SoapObject;

/**
 * @see Subscriber 
 * <br>
 * 设计模式 - 组合
 * <br>
 * 创建SubscriberSoapObject
 * 
 * */
public class SubscriberSoapObjectComposite extends SoapObjectComponent {
	private String node = "subscriber";
	
	public SubscriberSoapObjectComposite(PxmSerializable serializable) {
		super(serializable);
	}
	
	public void setNode(String node){
		this.node = node;
	}

	@Override
	public SoapObject CreateSoapObject(SoapObject soapObject) {
		Subscriber subscriber = (Subscriber)serializable;
		SoapObject subscriberSoap = new SoapObject("http://mediax.huawei.com/webservice/types", node);
		ConferenceKey conferenceKey = subscriber.getConferenceKey();
		// The subscriber must have a conference key: it is serialized unconditionally and lands
		// before the scalar properties.
		SoapObjectComponent conferenceKeySO = new ConferenceKeySoapObjectComposite(conferenceKey);
		conferenceKeySO.CreateSoapObject(subscriberSoap);
		int propertyCount = subscriber.getPropertyCount();
		for (int i = 0; i < propertyCount; i++)
		{
			PxmPropertyInfo Info = subscriber.getProperty(i);
		   // 添加属性值.
		   if(Info == null) continue; 
			switch (Info.getType())
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 6:
					if(Info.getValue()!=null){
						subscriberSoap.addProperty(Info.getName(), Info.getValue());
					}
					break;
				default:
			}
		}
		soapObject.addProperty(node, subscriberSoap);
		return soapObject;
	}

	@Override
	protected void add(SoapObjectComponent component) {
	}
}
