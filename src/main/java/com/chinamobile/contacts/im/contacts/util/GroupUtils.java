/*
 * Helper routines for the contacts UI. filterName maps the stock English group names to Chinese
 * labels, renaming the stored group through ContactAccessor as a side effect, and blanks names
 * that must stay hidden; isDisplayGroup turns that into a show or hide test. The filter methods
 * compare caller-supplied contact or group ids with what ContactAccessor reports. The start
 * methods build and launch SMS or MMS compose intents from a number, a name or an id list, plus
 * body text. No state is kept between calls.
 */
package com.chinamobile.contacts.im.contacts.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.data.GroupList;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.mms2.ui.CreateMmsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupUtils {
    private static String TAG = GroupUtils.class.getSimpleName();
    
    /**
     * 自动同步的验证,只显示UI,其他过滤
     */
    public static boolean isDisplayGroup(String groupName) {
    	// Because filterName runs here, merely asking whether a group is shown can rename a
    	// stock-named group in the store; an empty result means hide.
    	groupName = filterName(groupName);
		return !TextUtils.isEmpty(groupName);
    }
    
    /**
     * Returns the label to show, or an empty string for null, empty or hidden names. The four
     * stock names must match exactly (ignoring case) and are translated and persisted. The other
     * hidden names match by substring, ignoring case except for the Chinese one, so "My Favorites"
     * comes back empty.
     */
    public static String filterName(String groupName) {
    	if(TextUtils.isEmpty(groupName) ) {
			groupName = "";
		} else if (groupName.equalsIgnoreCase("Friends")) {
			// The stored group is renamed under the name exactly as passed in, before the returned
			// value is replaced.
			editGroup(groupName, "朋友");
			groupName = "朋友";
		} else if (groupName.equalsIgnoreCase("Family")) {
			editGroup(groupName, "家庭");
			groupName = "家庭";
		} else if (groupName.equalsIgnoreCase("Contacts")) {
			editGroup(groupName, "联系人");
			groupName = "联系人";
		} else if (groupName.equalsIgnoreCase("Coworkers")) {
			editGroup(groupName, "同事");
			groupName = "同事";
		} else if (groupName.equalsIgnoreCase("Starred in Android")) {
			groupName = "";
		} else if (groupName.toLowerCase().contains("system")) {
			//非地址名称不显示
			groupName = "";
		} else if (groupName.toLowerCase().contains("favorite")) {
			//非地址名称不显示
			groupName = "";
        } else if (groupName.contains("黑名单")) {
        	groupName = "";
		} else if (groupName.toUpperCase().contains("FREQUENT")) {
        	groupName = "";
		} else if (groupName.toUpperCase().contains("VIP")) {
        	groupName = "";
		} else if (groupName.length() == 0) {
			groupName = "";
		}
    	return groupName;
    } 

    /**
     * 改名称
     */
    private static void editGroup(String oldName, String newName) {
        // A result of -1 from isExistGroup means no group with that name, so nothing is edited;
        // the id is narrowed to int for editGroupName.
        long id = ContactAccessor.getInstance().isExistGroup(oldName);
        if (id != -1) {
        	ContactAccessor.getInstance().editGroupName((int) id, newName);
        }
    }
    
    /**
     * 过滤掉已经存在的联系人
     */
    public static List<Integer> filterContactIds(List<Integer> contactIds) {
    	// Returns every raw contact id from ContactAccessor that is not in contactIds, in
    	// ContactAccessor's order. For example, contactIds [2] against stored [1,2,3] gives [1,3];
    	// the map serves only as a lookup set.
    	List<Integer> filetedContactIds = new ArrayList<Integer>();
    	Map<Integer, Integer> existedContactIdsMap = new HashMap<Integer, Integer>();
    	for (Integer contactId : contactIds) {
    		existedContactIdsMap.put(contactId, contactId);
    	}
    	List<Integer> allContactIds = ContactAccessor.getInstance().getRawContactIds();
    	for (int i= 0; i < allContactIds.size(); i++) {
    		int contactId = allContactIds.get(i);
    		if (!existedContactIdsMap.containsKey(contactId)) {
    			filetedContactIds.add(contactId);
    		}
    	}
    	return filetedContactIds;
    }
    
    /**
     * 过滤掉要移除的群组
     */
    public static ArrayList<Integer> filterDeletedGroupIds(ArrayList<Integer> groupIdsToBeDeleted, int contactId) {
    	// Starts from the contact's current group ids, drops each one listed in
    	// groupIdsToBeDeleted and returns the groups the contact keeps. For example, current
    	// [3,5,8] minus [5] gives [3,8].
    	ArrayList<Integer> groupIdsExisted = ContactAccessor.getInstance().getContactInGroups(contactId).getGroupIds();
    	for (int i = 0; i < groupIdsToBeDeleted.size(); i++) {
    		for (int j = 0; j < groupIdsExisted.size(); j++) {
    			if (groupIdsToBeDeleted.get(i).intValue() == groupIdsExisted.get(j).intValue()) {
    				groupIdsExisted.remove(j);
    			}
    		}
    	}
    	return groupIdsExisted;
    }
    
    /**
     * 过滤掉已经存在的群组
     */
    public static ArrayList<Integer> filterDuplicateGroupIds(List<Integer> groupIds,int contactId) {
        // Collects the requested ids the contact already belongs to, then removes them from
        // groupIds itself, so the caller's list is changed. The returned copy holds only new
        // groups: requested [1,4] with membership in 4 gives [1].
        ArrayList<Integer> duplicateGroupID=new ArrayList<Integer>();
        GroupList groupList=   com.chinamobile.contacts.im.contacts.data.GroupsCache.toGroupList(ContactAccessor.getInstance().getContactInGroups(contactId));
        for (int i = 0; i <groupIds.size() ; i++) {
        if(  groupList.isContainGroup( groupIds.get(i))){
                duplicateGroupID.add( groupIds.get(i));
           } 
        }
        
        for(int i=0;i<duplicateGroupID.size();i++){
            // remove receives an Integer, so it drops the first element equal to that value, not
            // the element at that index.
            groupIds.remove(duplicateGroupID.get(i));
       } 
        ArrayList<Integer> goodGroupIds=new ArrayList<Integer>();
        goodGroupIds.addAll(groupIds);
        return goodGroupIds;
    }
    
    /**
     * 新建4G飞信短信
     */
	public static void startComposeMessageActivity(Context context,
			String number, String message) {
		// The smsto: URI carries the recipient, the explicit component opens the app's own compose
		// screen, and sms_body pre-fills the text.
		Uri uri = Uri.parse("smsto:" + number);
		Intent msgIntent = new Intent(Intent.ACTION_SENDTO, uri, context,
				ComposeMessageActivity.class);
		msgIntent.putExtra("sms_body", message);
		context.startActivity(msgIntent);
	}
	
	public static void startComposeMessageActivity(Context context, String name,
			String number, String message) {
		Uri uri = Uri.parse("smsto:" + number);
		Intent msgIntent = new Intent(Intent.ACTION_SENDTO, uri, context,
				ComposeMessageActivity.class);
		// A null name falls back to a fixed placeholder title, so the compose screen always
		// receives a title extra.
		if(name==null) name="陌生人";
		msgIntent.putExtra("title", name);
		msgIntent.putExtra("sms_body", message);
		context.startActivity(msgIntent);
	}
	
	public static void startComposeMessageActivity(Context context, List<Integer> ids,
			String message) {
		// Several recipients go through CreateMmsActivity's intent, with the ids as an integer
		// list extra; the cast requires ids to be an ArrayList at run time.
		Intent msgIntent = CreateMmsActivity.createIntent(context,
				null, 0l);
		msgIntent.putIntegerArrayListExtra("CONTACT_ID_LIST_KEY", (ArrayList)ids);
		msgIntent.putExtra("sms_body", message);
		context.startActivity(msgIntent);
	}
    
    /**
     * 新建默认短信
     */
	public static void startComposeMessageIntent(Context context, String number, String message) {
		Uri uri = Uri.parse("smsto:"+number);
	    // Without a component, ACTION_SENDTO lets the system choose whichever SMS app handles
	    // smsto:.
	    Intent mmsIntent = new Intent(Intent.ACTION_SENDTO, uri);
        mmsIntent.putExtra("sms_body", message);
	    context.startActivity(mmsIntent);
	}
	
	/**
	 * 请求新建彩信
	 */
	public static void startCreatMmsActivity(Context context, String name, String message) {
	    // Uses the same placeholder title for a null name; -1 is passed as the createIntent id,
	    // where the id-list variant passes 0.
	    if(name==null) name="陌生人";
    	Intent intent = CreateMmsActivity.createIntent(context, null, (long)-1)
    			.putExtra("sms_body", message)
    			.putExtra("title", name);
    	context.startActivity(intent);
	}
    
}
