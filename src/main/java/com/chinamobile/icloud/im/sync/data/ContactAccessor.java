/*
 * Abstract access layer over the Android contacts provider, with one process-wide instance chosen
 * by SDK level and created by reflection. Subclasses load, update and mark contacts and read group
 * members. This base builds the shared account-type exclusion list: a static default, optionally
 * extended by addFilterArgs or replaced by a stored filter in getFilterArgs. getSelectionSIM turns
 * that list into a SQL WHERE clause with one placeholder per entry, so callers must pass the same
 * array from getSimSelectionArgs as the selection arguments. getGroupList combines a groups query
 * with the subclass's getGroupMembers.
 */
package com.chinamobile.icloud.im.sync.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.chinamobile.icloud.im.sync.contact.SyncChangeSet;
import com.chinamobile.icloud.im.sync.contacts.GroupNameUtils;
import com.chinamobile.icloud.im.sync.model.IdListItem;
import com.chinamobile.icloud.im.sync.model.ItemList;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.icloud.im.sync.model.VCardContact;

import java.util.ArrayList;
import java.util.List;

/***
 * 联系人数据访问的接口层
 */
public abstract class ContactAccessor {

	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static ContactAccessor sInstance;

	public static ContactAccessor getInstance() {
		if (sInstance == null) {
			// Build.VERSION.SDK holds the API level as a string; levels below 5 get the legacy
			// accessor and 5 or above get the newer one, each loaded by class name.
			int ver = Integer.parseInt(Build.VERSION.SDK);
			String name = null;
			if( ver < 5 ){
				name = "com.chinamobile.icloud.im.sync.data.ContactAccessorSdk3_4";
			}else{
				name = "com.chinamobile.icloud.im.sync.data.ContactAccessorSdk5";
			}
			
			try {
				sInstance = Class.forName(name)
						.asSubclass(ContactAccessor.class).newInstance();
			} catch (Exception e) {
				// Any reflection failure, such as a missing class or no public no-arg constructor,
				// surfaces as an unchecked IllegalStateException rather than a null instance.
				throw new IllegalStateException(e);
			}
		}
		return sInstance;
	}
	
	// 得到本地联系人数量
	public int getLocalContactsCount( Context context ){
		// Runs first so a stored filter list can replace the cached exclusion array before it is
		// read for both the clause and its arguments below.
		getFilterArgs(context);
		String[] projection = new String[] { RawContacts._ID };
		String selection = getSelectionSIM(false,getSimSelectionArgs()); // 采用account_type过滤
		ContentResolver cr = context.getContentResolver();
		// Both the clause and the argument list come from the same cached array, so the
		// placeholder count matches the argument count; a null cursor yields a count of 0.
		Cursor contactsCursor = cr.query(RawContacts.CONTENT_URI, projection, selection, getSimSelectionArgs(), null);
		int c = 0;
		if( contactsCursor != null ){
			c = contactsCursor.getCount();
		}
		if( contactsCursor != null ){
			contactsCursor.close();
		}
		return c;
	}
	
	
	/**
	 * Cached exclusion list of account types, built once and then returned as is unless
	 * getFilterArgs replaces it.
	 */
	private static String[] SIM_SELECTION_ARGS;
	private static String[] SIM_APPEND_ARGS; // 扩展的过滤参数
	
	/**
	 * Extra account types only take effect if set before the exclusion list is first built,
	 * because getSimSelectionArgs caches its result.
	 */
	public static void addFilterArgs( String[] args ){
		SIM_APPEND_ARGS = args;
	}
	
	public static String[] getSimSelectionArgs(){
		if( SIM_SELECTION_ARGS == null ){
			// 过滤掉的账户类型，默认需要屏蔽SIM
			StringBuffer filterStr = new StringBuffer("com.tencent.mm.account,");
			filterStr.append("com.tencent.mobileqq.account,");
			filterStr.append("com.taobao,");
			filterStr.append("cn.com.fetion.accountsync,");
			filterStr.append("com.android.exchange,");
			filterStr.append("com.whatsapp,");
			filterStr.append("com.yy.yymeet.contact,");
			
			// 添加扩展过滤字段
			if( SIM_APPEND_ARGS != null ){
				for( int i=0;i<SIM_APPEND_ARGS.length;i++){
					filterStr.append(SIM_APPEND_ARGS[i]);
					filterStr.append(",");
				}
			}
			
			// CoolPad devices get only one card account type, without a trailing comma because it
			// is the last entry; other devices get the longer list below.
			if (isCoolPad()) {
				filterStr.append("com.coolpad.card.contacts"); // 酷派
			} else {
				filterStr.append("com.anddroid.contacts.sim,");
				filterStr.append("com.card.contacts,");
				filterStr.append("vnd.sec.contact.sim,");
 
				filterStr.append("ztespecial_sim.com,");
				filterStr.append("com.android.huawei.sim,");
				filterStr.append("com.android.huawei.secondsim,");
				filterStr.append("com.oppo.contacts.sim,");
				filterStr.append("SIM Account,");
				filterStr.append("vnd.sec.contact.sim2,");
				filterStr.append("accounttype.hisense.contacts.card,");
				filterStr.append("com.sonyericsson.adncontacts,");
				filterStr.append("sprd.com.android.account.sim,");
				
 				filterStr.append("com.android.contact.sim,");
				filterStr.append("com.android.contacts.sim,");
				
				filterStr.append("com.android.contacts.subsim,");
				filterStr.append("com.android.sim,");
				filterStr.append("accounttype.hmct.contacts.card,");
				filterStr.append("accounttype.hmct.contacts.card_3g,");

				filterStr.append("com.tencent.tim.account,");		// 腾讯tim

 				filterStr.append("com.facebook.messenger,");

 				
				filterStr.append("DeviceOnly,");
				filterStr.append("com.huawei.hwvoipservice.account");
			}
 

			// Splitting on commas turns the string into the array, so an appended value that
			// contains commas becomes several entries; with no extensions the list has 8 entries
			// on CoolPad and 29 otherwise.
			SIM_SELECTION_ARGS = filterStr.toString().split(",");
			return SIM_SELECTION_ARGS;
		}else{
			return SIM_SELECTION_ARGS;
		}
	}
	
	/**
	 * Keeps non-deleted raw contacts whose account type is null or differs from every entry of
	 * excepArr, with one ? per entry. For a two-entry array the result is deleted=0 AND
	 * (account_type IS NULL  OR (account_type<>? and account_type<>?)), and a null or empty array
	 * leaves only the IS NULL test.
	 */
	public static String getSelectionSIM( boolean userCustomSim, String[] excepArr ){
		
		StringBuffer sb = new StringBuffer();
		sb.append(RawContacts.DELETED);
		sb.append("=0");
		sb.append(" AND (");
		sb.append(RawContacts.ACCOUNT_TYPE);
		sb.append(" IS NULL "); // 放行account_type为null的联系人
		if( excepArr != null && excepArr.length > 0 ){
			sb.append(" OR (");
			for( int i=0;i<excepArr.length;i++){
				if( i != (excepArr.length - 1) ){
					sb.append(RawContacts.ACCOUNT_TYPE);
					sb.append("<>? and ");
				}else{
					sb.append(RawContacts.ACCOUNT_TYPE);
					sb.append("<>?");
				}
			}
			sb.append(")");
			
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Same clause as getSelectionSIM without the deleted=0 test, so the caller decides how deleted
	 * rows are treated; the selection arguments must again be the same array.
	 */
	public static String getSelectionSIMNoDeleted( boolean userCustomSim, String[] excepArr ){
		
		StringBuffer sb = new StringBuffer();
		sb.append(" (");
		sb.append(RawContacts.ACCOUNT_TYPE);
		sb.append(" IS NULL "); // 放行account_type为null的联系人
		
		if( excepArr != null && excepArr.length > 0 ){
			sb.append(" OR (");
			for( int i=0;i<excepArr.length;i++){
				if( i != (excepArr.length - 1) ){
					sb.append(RawContacts.ACCOUNT_TYPE);
					sb.append("<>? and ");
				}else{
					sb.append(RawContacts.ACCOUNT_TYPE);
					sb.append("<>?");
				}
			}
			sb.append(")");
		}
		sb.append(")");
		return sb.toString();

	}

	
 	/**
 	 * Only a positive result is cached, so on a non-CoolPad device the model is checked again on
 	 * every call; the match ignores case and can sit anywhere in the model name.
 	 */
 	private static boolean isCoolPad = false;
	
 	public static boolean isCoolPad(){
 		if( isCoolPad ){
 			return isCoolPad;
 		}
 		if( getModel().toLowerCase().contains("coolpad") ){
 			isCoolPad = true;
 		}
 		return isCoolPad;
 	}
 	
	/**
	 * Normalises the stored filter string before splitting: runs of commas collapse to one, then
	 * one leading and one trailing comma are removed, so ",,a,,b," becomes the array [a, b].
	 */
	public static void getFilterArgs(Context context){
		String filterList = ContactSyncManager.loadContactFilter(context);
		if( !TextUtils.isEmpty(filterList)){
			filterList = filterList.replaceAll(",+", ",");
			if( filterList.startsWith(",")){ // 去掉开头的,号
				filterList = filterList.replaceFirst(",", "");
			}
			if( filterList.endsWith(",") ){
				filterList = filterList.substring(0, filterList.length() - 1); // 去掉尾部的,号
			}
			
			String[] fArgs = filterList.split(",");
			// The stored list replaces the whole cached array only when it has more entries, for
			// example at least 30 on a non-CoolPad device with no extensions, and never on
			// CoolPad.
			if( fArgs != null && fArgs.length > 0 ){
				if( getSimSelectionArgs().length < fArgs.length){ // 这样会把一些默认，被替换掉，导致集成方默认过滤被屏蔽掉，但我们还要保留这部分功能
					if( !isCoolPad() ){
						SIM_SELECTION_ARGS = fArgs;
					}
				}
			}
		}
	}
	 
	public static String getModel() { // MODEL可能为null
		return android.os.Build.MODEL == null ? "" : android.os.Build.MODEL;
	}
	
	public boolean isMeiZu() {
		return android.os.Build.MODEL.equals("M9")
				|| android.os.Build.MODEL.equals("MX");
	}
	
	public abstract void deleteGroupByIds( Context context,final ContentResolver cr , List<Long> ids ) ;
	
	public abstract void DeleteEmptyGroups( Context context, final ContentResolver cr ) ;
	
	public abstract void updateStates(ContentResolver contentResolver,
			SyncChangeSet syncChangeSet, SyncInfo syncinfo)
			throws RemoteException, OperationApplicationException;

	public abstract List<VCardContact> loadInitContactsDatas(
			ContentResolver contentResolver, long[] magcontacts);


	public abstract VCardContact getRawContact(ContentResolver contentResolver, long rawContactId);
	
	/**
	 * Queries groups not marked deleted, keeps those whose title GroupNameUtils.isUsableGroup
	 * accepts, and builds each one through getGroupFromCursor, so member ids come from the
	 * subclass; a null cursor yields an empty list.
	 */
	public ItemList getGroupList(ContentResolver cr , boolean isCard ){
		Cursor c = cr.query(Groups.CONTENT_URI, new String[] { Groups._ID, Groups.TITLE }, Groups.DELETED + "=?",
				new String[] { "0" }, null);
		ItemList groups = new ItemList();
		List<Integer> memberIds = new ArrayList<Integer>();
		while (c != null && c.moveToNext()) {
			if (GroupNameUtils.isUsableGroup(c.getString(c.getColumnIndexOrThrow(Groups.TITLE)))) {
				IdListItem ig = getGroupFromCursor(cr, c);
				groups.add(ig);
				List<Integer> ids = ig.getIds();
				if (ids != null) {
					memberIds.addAll(ids);
				}
			}
		}
		if (c != null) {
			c.close();
		}
		return groups;
	}
 
 
	/**
	 * 获取联系人
	 * 
	 * @param contentResolver
	 * @param count
	 * @param syncInfo
	 * @return
	 */
	public abstract List<VCardContact> loadContacts(ContentResolver contentResolver, int count, SyncInfo syncInfo)
			throws Exception;
	
	public abstract List<VCardContact> loadContactIdsByState(ContentResolver contentResolver, SyncInfo syncInfo)
			throws Exception;
	
	public abstract int loadContactIdsByChangedState(ContentResolver contentResolver, SyncInfo syncInfo)
			throws Exception;

	public abstract VCardContact loadContact(ContentResolver contentResolver,
			long contactId);

	/**
	 * 更新联系人
	 * 
	 * @param context
	 * @param syncChangeSet
	 */
	public abstract void updateContacts(Context context,
			SyncChangeSet syncChangeSet);

	/**
	 * 获取脏数据
	 * 
	 * @param contentResolver
	 * @return
	 */
	public abstract List<VCardContact> getDirtyContacts(
			ContentResolver contentResolver);

	public abstract long ensureSampleGroupExists(Context context, String groupTitle);

	public abstract void loadContact(ContentResolver contentResolver,
			VCardContact contact);
	
	public abstract List<Integer> getGroupMembers(ContentResolver cr, int groupIds);

	
	public abstract String getGroupName( ContentResolver cr, long groupId );
 
	/**
	 * The cursor must sit on a row with _ID and TITLE columns, otherwise getColumnIndexOrThrow
	 * throws IllegalArgumentException; the group id is read as an int and used both as the item id
	 * and to fetch the members.
	 */
	protected IdListItem getGroupFromCursor(ContentResolver cr, Cursor c ){
    	IdListItem ig = new IdListItem();
		int groupId = c.getInt(c.getColumnIndexOrThrow(Groups._ID));
		ig.setGroupId(groupId);
		ig.setTitle(c.getString(c.getColumnIndexOrThrow(Groups.TITLE)));
		ig.addIds(getGroupMembers(cr,groupId));
		return ig;
	}
 	
}
