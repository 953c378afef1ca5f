/*
 * Describes one contact by display name, short and long number, and contact and raw contact ids,
 * and writes it into the Android contacts provider. insertShortNumber adds the short number as a
 * phone row on the existing raw contact. uploadContact creates a new contact through ContactWriter
 * and then starts a sync. state records progress so repeated calls skip work: state 1 stops both
 * methods, and state 2 stops only uploadContact.
 */
package com.chinamobile.contacts.im.enterpriseContact.model;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.sync.manager.SyncManager;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.contact.BatchOperation;
import com.chinamobile.icloud.im.sync.contact.ContactWriter;

import java.util.ArrayList;

public class PhoneContact {
	
	private int recordId;//本地表记录ID
	private String displayName;
	/**
	 * Both ids start at -1; insertShortNumber writes to rawContactId, so that id must be set
	 * first.
	 */
	private int contactId=-1;
	private int rawContactId=-1;
	private String shortNumber;
	private String longNumber;
	private int state;//pc.state=1:表示已入库成功;pc.state=0:入库失败;pc.state=2:上传成功,但是未入库
	/**
	 * Only stored and printed; neither write method reads it.
	 */
	private int contactState;
	
	
	
	public int getContactState() {
		return contactState;
	}
	public void setContactState(int contactState) {
		this.contactState = contactState;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setContactId(int cId){
		contactId=cId;
	}
	public void setRawContactId(int rId){
		rawContactId=rId;
	}
	
	public int  getState(){
		return state;
	}
	public void setState(int s){
		state=s;
	}
	public String getShortNumber(){
		return shortNumber;
	}	
	public void setShortNumber(String snum){
		shortNumber=snum;
	}
	
	public String getLongNumber(){
		return longNumber;
	}
	public void setLongNumber(String lnum){
		longNumber=lnum;
	}
	
	
	
	//将短号写入本地联系人,成功时state置1,失败时置0
	public int insertShortNumber(Context mContext){
		// An empty or null short number writes nothing but still sets state to 1. Otherwise a
		// single insert into ContactsContract.Data adds the short number as a mobile phone with a
		// custom label on raw contact rawContactId. Any exception from applyBatch is logged, sets
		// state to 0 and returns 0.
		if(state==1){//状态标记为已经入库成功的号码不需要再次入库
			return 1;
		}
		if(!TextUtils.isEmpty(shortNumber)){
			try{			
						ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
						operationList.add(ContentProviderOperation
								.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
								.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
								.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, shortNumber)
								.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
								.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, "free directory assistance").build());

						mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
		
			}catch(Exception e){
				e.printStackTrace();	
				com.chinamobile.contacts.im.utils.Logger2.error("====Vnet====", "***  update longNumber error  ***");
				state=0;
				return 0;
			}
		}
		state=1;
		return 1;
	}
	
	/**
	 * Returns 1 on success and 0 when writing fails, and never changes state, so repeated calls on
	 * state 0 write the contact again each time.
	 */
	public int uploadContact(Context mContext){
		
		if(state==1||state==2){//状态标记为已经入库成功的号码不需要再次入库
			return 1;
		}
		
		// Any exception while building the contact, writing it or starting the sync returns 0.
		try{
			
			
			VCardContact vcard = new VCardContact();			
			vcard.getStructuredName().setDisplayName(displayName);		
			
			// Phone type 2 with the short number is the only phone written; the long number is
			// left out.
			ActivatableItem number = new ActivatableItem();		
			number.setType(2);	
			number.setNumber(shortNumber);		
			vcard.getPhones().add(number);

			BatchOperation batchOperation = new BatchOperation(mContext, mContext.getContentResolver()); //实例化batchOperation 
			
			ContactWriter.writeContact(mContext, vcard, batchOperation);
			
			batchOperation.execute();
			
			// Starts a contact sync once the batch has run.
			SyncManager.getInstance().startSync(mContext, ContactAccessor.getAuth(mContext));
			
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
		
		return 1;
	}
	
		
	/**
	 * Built from contactId and the three strings that equals compares, so equal objects give the
	 * same hash.
	 */
	public int hashCode()
	{
		// Each empty or null string adds only its constant. For example, all three strings empty
		// and contactId -1 hash to 32 + 33 + 34 - 1 = 98.
		int result = 0;
		result = !TextUtils.isEmpty(longNumber) ? result + 32 * longNumber.hashCode() : result + 32;
		result = !TextUtils.isEmpty(shortNumber) ? result + 33 * shortNumber.hashCode() : result + 33;
		result = !TextUtils.isEmpty(displayName) ? result + 34 * displayName.hashCode() : result + 34;
		result += contactId;
		return result;
	}
	
	/**
	 * 对比两个联系人对象是否相同
	 */
	public boolean equals(Object other){
		// Compares contactId, then short number, long number and display name with null-aware
		// equals; recordId, rawContactId, state and contactState are ignored.
		if(!(other instanceof PhoneContact)){
			return false;
		}
		PhoneContact pc=(PhoneContact)other;
		if(contactId != pc.contactId) {
		    return false;
		}
		if (shortNumber != null ? !shortNumber.equals(pc.getShortNumber()) : pc.getShortNumber() != null)
		{
		    return false;
		}
		if (longNumber != null ? !longNumber.equals(pc.getLongNumber()) : pc.getLongNumber() != null)
		{
		    return false;
		}
		if (displayName != null ? !displayName.equals(pc.getDisplayName()) : pc.getDisplayName() != null)
		{
		    return false;
		}
		return true;
	}

	/**
	 * Multi-line dump of every field, used for logging.
	 */
	public String toString(){
		return "_id:"+recordId+"\n"+" contactId:"+contactId+"\n"+" rawContactId:"+rawContactId+"\n"+" name:"+displayName
		+"\n"+" shortNumber:"+shortNumber+"\n"+" longNumber:"+longNumber
				+"\n"+" state:"+state+"\n"+" contactState:"+contactState;
	}
	
}
