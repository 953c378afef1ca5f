/*
 * Accessor that getInstance picks when the SDK level is below 5. Its bodies do nothing or return
 * null, zero or empty results, so on such devices contact loading, state updates and group
 * operations produce no data and change nothing in the provider.
 */
package com.chinamobile.icloud.im.sync.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.chinamobile.icloud.im.sync.contact.SyncChangeSet;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.icloud.im.sync.model.VCardContact;

import java.util.List;

/**
 * 联系人数据访问的处理类(SDK3-4)
 * 
 */
public class ContactAccessorSdk3_4 extends ContactAccessor {

	@Override
	public List<VCardContact> loadContacts(ContentResolver contentResolver,
			int count, SyncInfo syncInfo) {
		return null;
	}
	
	@Override
	public List<VCardContact> loadContactIdsByState(
			ContentResolver contentResolver, SyncInfo syncInfo) {
		return null;
	}

	/**
	 * Extra overload with no count or sync info; it is not part of the base contract and also
	 * returns null.
	 */
	public List<VCardContact> loadContacts(ContentResolver contentResolver) {
		return null;
	}

	@Override
	public void updateContacts(Context context, SyncChangeSet syncChangeSet) {
	}

	@Override
	public void updateStates(ContentResolver contentResolver,
			SyncChangeSet syncChangeSet, SyncInfo syncinfo)
			throws RemoteException, OperationApplicationException {
	}

	/**
	 * Returns null for every group, and getGroupFromCursor passes that value straight to addIds
	 * when getGroupList builds groups.
	 */
	@Override
	public List<Integer> getGroupMembers(ContentResolver resolver,
			int groupId) {
		return null;
	}

	@Override
	public void loadContact(ContentResolver contentResolver,
			VCardContact vcardContact) {

	}

	@Override
	public List<VCardContact> getDirtyContacts(ContentResolver contentResolver) {
		return null;
	}

	/**
	 * Returns 0 instead of a group row id, whatever the title.
	 */
	@Override
	public long ensureSampleGroupExists(Context context, String groupTitle) {
		return 0;
	}

	@Override
	public VCardContact loadContact(ContentResolver contentResolver,
			long contactId) {
		return null;
	}

	@Override
	public List<VCardContact> loadInitContactsDatas(
			ContentResolver contentResolver, long[] magcontacts) {
		return null;
	}

	@Override
	public String getGroupName(ContentResolver cr, long groupId) {
		return null;
	}

	@Override
	public VCardContact getRawContact(ContentResolver contentResolver,
			long rawContactId) {
		return null;
	}

	@Override
	public void deleteGroupByIds(Context context, ContentResolver cr,
			List<Long> ids) {
		
	}

	@Override
	public void DeleteEmptyGroups(Context context, ContentResolver cr) {
		
	}

	/**
	 * Reports zero changed contacts without querying the provider.
	 */
	@Override
	public int loadContactIdsByChangedState(ContentResolver contentResolver,
			SyncInfo syncInfo) {
		return 0;
	}

}
