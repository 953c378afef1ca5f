/*
 * Serializes a ConferenceInfo into an element named by node, holding its scalar properties
 * followed by an optional conferenceKey element and one attendees element per attendee.
 * CreateSoapObject queues child builders first, writes the conference's own properties, then lets
 * each child append itself. It finally attaches the element to the caller's object. Subclasses
 * change only node, which is why it is protected.
 */
package com.dorvonor.mmeeting.sdk.soap.component;

import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.ConferenceKey;
import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * @see ConferenceInfo 
 * <br>
 * 设计模式 - 组合模式
 * <br>
 * 创建ScheduleConferneceInfoSoapObject
 * 
 * */
public class ScheduleConferneceInfoSoapObjectComposite extends SoapObjectComponent {
	protected String node = "scheduleConferneceInfo";
	// 叶子集合.
	private ArrayList<SoapObjectComponent> children = new ArrayList<SoapObjectComponent>();
	
	public ScheduleConferneceInfoSoapObjectComposite(PxmSerializable serializable) {
		super(serializable);
	}
	
	@Override
	public SoapObject CreateSoapObject(SoapObject soapObject) {
		ConferenceInfo conferenceInfo = (ConferenceInfo)serializable;
		// The conference key is optional; without it no conferenceKey element is written.
		if(conferenceInfo.getConferenceKey()!=null){
			ConferenceKey conferenceKey = conferenceInfo.getConferenceKey();
			add(new ConferenceKeySoapObjectComposite(conferenceKey));
		}
		// getAttendees() must not be null; an empty list yields no attendees elements.
		for (Attendee attendee : conferenceInfo.getAttendees()) {
			add(new AttendeeSoapObjectComposite(attendee));
		}
		SoapObject scheduleConferneceInfoSoap = new SoapObject("http://mediax.huawei.com/webservice/types", node);
		for (int i = 0; i < conferenceInfo.getPropertyCount(); i++)
		{
			PxmPropertyInfo Info = conferenceInfo.getProperty(i);
		   // 添加属性值.
			switch (Info.getType())
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 6:
					if(Info.getValue()!=null){
						scheduleConferneceInfoSoap.addProperty(Info.getName(), Info.getValue());
					}
					break;
				default:
			}
		}
		// Children run in the order added, so conferenceKey comes before the attendees.
		for (SoapObjectComponent soapObjectComponent : children) {
			soapObjectComponent.CreateSoapObject(scheduleConferneceInfoSoap);
		}
		soapObject.addProperty(node, scheduleConferneceInfoSoap);
		return soapObject;
	}

	@Override
	protected void add(SoapObjectComponent soapObjectComponent) {
		children.add(soapObjectComponent);
	}
}
