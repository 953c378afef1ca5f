/*
 * Builds an attendees element for one Attendee, holding its scalar properties followed by one or
 * two nested addressEntry elements. CreateSoapObject first queues AddressEntrySoapObjectLeaf
 * children and then writes the attendee's own properties. Each child then appends itself to the
 * attendees element, and that element is finally attached to the parent.
 */
package com.dorvonor.mmeeting.sdk.soap.component;

import com.dorvonor.mmeeting.sdk.entity.AddressEntry;
import com.dorvonor.mmeeting.sdk.entity.AddressType;
import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.util.PhoneNumberUtils;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * @see Attendee 
 * <br>
 * 设计模式 - 组合模式
 * <br>
 * 创建AttendeeSoapObject
 * 
 * */
public class AttendeeSoapObjectComposite extends SoapObjectComponent {
	private String node = "attendees";
	// 叶子集合.
	private ArrayList<SoapObjectComponent> children = new ArrayList<SoapObjectComponent>();
	
	public AttendeeSoapObjectComposite(PxmSerializable serializable) {
		super(serializable);
	}

	@Override
	public SoapObject CreateSoapObject(SoapObject soapObject) {
		Attendee attendee = (Attendee)serializable;
		AddressEntry entry = attendee.getAddressEntry();
		if(entry != null){
			add(new AddressEntrySoapObjectLeaf(entry));
			// When the address is a mobile number, a clone typed as sms is queued as well, so the
			// attendee carries the original entry plus an SMS copy while the original entity keeps
			// its type.
			if(PhoneNumberUtils.isMobilePhoneNumber(entry.getAddress())){
				AddressEntry smsEntry = entry.clone();
				smsEntry.setType(AddressType.sms);
				add(new AddressEntrySoapObjectLeaf(smsEntry));
			}
		}
		SoapObject attendeeSoap = new SoapObject("http://mediax.huawei.com/webservice/types", node);
		for (int i = 0; i < attendee.getPropertyCount(); i++)
		{
			PxmPropertyInfo Info = attendee.getProperty(i);
		   // 添加属性值.
			switch (Info.getType())
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 6:
					if(Info.getValue()!=null){
						attendeeSoap.addProperty(Info.getName(), Info.getValue());
					}
					break;
				default:
			}
		}
		// Children are serialized after the property loop, so address entries follow the scalar
		// properties inside the element.
		for (SoapObjectComponent soapObjectComponent : children) {
			soapObjectComponent.CreateSoapObject(attendeeSoap);
		}
		soapObject.addProperty(node, attendeeSoap);
		return soapObject;
	}

	@Override
	protected void add(SoapObjectComponent soapObjectComponent) {
		children.add(soapObjectComponent);
	}
}
