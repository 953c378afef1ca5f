/*
 * Static helpers for contact groups: turning built-in group names into fixed localized labels,
 * taking differences between contact-id lists and group lists using membership from
 * ContactAccessor, starting the composer from CreateMmsActivity with numbers and text as extras,
 * and ordering group records by their stored order. No state is shared between calls, so they can
 * come in any order.
 */
package com.chinamobile.contacts.im.contacts.cancel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.ui.CreateMmsActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupUtils {
	private static String TAG = "g";

	/**
	 * 检查联系人组是否有实际的名字
	 */
	public static boolean hasDisplayName(String groupName) {
		// False for null or empty input; any other name is true, since unknown names fall through
		// and come back unchanged.
		return !TextUtils.isEmpty(getGroupDisplayName(groupName));
	}

	/**
	 * 获得联系人组实际的显示名字（如果组名是系统定义的，则有特定字符串，否则按基本的原始字符串）
	 */
	public static String getGroupDisplayName(String groupName) {
		// Built-in names match case-insensitively, so "friends" and "FRIENDS" get the same label
		// as "Friends".
		if (TextUtils.isEmpty(groupName)) {
			return "";
		} else if (groupName.equalsIgnoreCase("Friends")) {
			return "好友";
		} else if (groupName.equalsIgnoreCase("Family")) {
			return "家人";
		} else if (groupName.equalsIgnoreCase("Contacts")) {
			return "联系人";
		} else if (groupName.equalsIgnoreCase("Coworkers")) {
			return "同事";
		} else if (groupName.equalsIgnoreCase("ICE")) {
			return "ICE-紧急联系人";
		} else if (groupName.length() == 0) {
			return "";
		} else {
			return groupName;
		}
	}

	/**
	 * 获得除去参数列表以外的所有联系人编号
	 * 
	 * @return 返回联系人id
	 */
	public static ArrayList<Integer> getGroupContactsExcluding(List<Integer> contactsToExclude) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		// The map serves as a set for constant-time lookups; duplicate ids in the exclusion list
		// just overwrite the same key.
		Map<Integer, Integer> membersMap = new HashMap<Integer, Integer>();
		for (Integer m : contactsToExclude) {
			membersMap.put(m, m);
		}
		List<Integer> allContacts = ContactAccessor.getInstance().getRawContactIds();
		// The result keeps the order of getRawContactIds; e.g. all ids [1,2,3] with [2] excluded
		// gives [1,3].
		for (int i = 0; i < allContacts.size(); i++) {
			int id = allContacts.get(i);
			if (!membersMap.containsKey(id)) {
				result.add(id);
			}
		}
		return result;
	}

	/**
	 * 获得联系人组中不在参数列表内的成员编号
	 * 
	 * @param groupId
	 *            联系人组Id
	 * @return 返回联系人id
	 */
	public static ArrayList<Integer> getGroupMembersExcluding(ArrayList<Integer> ids, int groupId,
			ContactGroupList members) {
		// Membership is fetched for groupId only when none is passed in; a supplied list wins and
		// groupId is then ignored.
		if (null == members) {
			members = ContactAccessor.getInstance().getContactInGroups(groupId);
		}
		// Matches are removed in place from the list getGroupIds returned, and that same list is
		// the result.
		ArrayList<Integer> contactLists = members.getGroupIds();
		for (int i = 0; i < ids.size(); i++) {
			for (int j = 0; j < contactLists.size(); j++) {
				if (ids.get(i).intValue() == contactLists.get(j).intValue()) {
					contactLists.remove(j);
				}
			}
		}
		return contactLists;
	}

	public static void sendGroupSms(Context context, Set<String> numbers, String body) {
		Intent sendIntent = CreateMmsActivity.createIntent(context,
				null, -1L);
		String[] phoneNumbers = new String[numbers.size()];
		numbers.toArray(phoneNumbers);
		sendIntent.putExtra("group_numbers", phoneNumbers);
		sendIntent.putExtra("sms_body", body);
		sendIntent.putExtra("muchReply",true);	
		context.startActivity(sendIntent);
	}

	public static void sendSms(Context context, String title, String body) {
		// A missing title falls back to a fixed placeholder label before it goes into the intent.
		if (null == title) {
			title = "陌生人";
		}
		Intent sendIntent = CreateMmsActivity.createIntent(context,
				null, -1L).putExtra("sms_body", body).putExtra("title", title);
		context.startActivity(sendIntent);
	}

	public static ArrayList<Integer> removeGroupMembers(List<Integer> ids, int groupId, ContactGroupList members) {

		if (null == members) {
			members = ContactAccessor.getInstance().getContactInGroups(groupId);

		}
		// Removes group members from the caller's own list, then returns a new copy of what is
		// left; the i-- re-checks the slot the next element shifts into, e.g. ids [5,7,9] with 7
		// in the group yields [5,9].
		for (int i = 0; i < ids.size(); i++) {
			if (members.containsGroup(ids.get(i).intValue())) {
				ids.remove(i--);
			}
		}
		ArrayList<Integer> contactLists = new ArrayList<Integer>();
		contactLists.addAll(ids);
		return contactLists;

	}

	public static ContactGroupList subtractGroups(ContactGroupList groups, ContactGroupList excluded) {
		HashMap gp = new HashMap();
		ContactGroupList result = new ContactGroupList();
		// Group ids are cast to int to key the map, so only their int values are compared; e.g.
		// groups {1,2,3} minus {2} gives {1,3} in the order of groups.
		for (int i = 0; i < excluded.size(); i++) {
			gp.put((int) excluded.get(i).getGroupId(), excluded.get(i));
		}
		for (int i = 0; i < groups.size(); i++) {
			if (!gp.containsKey((int) groups.get(i).getGroupId())) {
				result.add(groups.get(i));
			}
		}
		return result;
	}

	/***
	 * 联系人排序
	 */
	public static final class ContactSortComparator implements Comparator {

		@Override
		public int compare(Object obj1, Object obj2) {
			// Both arguments must be ContactGroupInfo or the casts throw ClassCastException.
			return compareGroupInfos((ContactGroupInfo) obj1, (ContactGroupInfo) obj2);
		}

		/**
		 * Ascending by order: orders 2 and 5 give -3, so group1 sorts first.
		 */
		public int compareGroupInfos(ContactGroupInfo group1, ContactGroupInfo group2) {
			// Sorts by the stored order (group_order / sync4) that the sort screen saves; a plain
			// subtraction is used, which is fine for non-negative orders.
			return group1.getOrder() - group2.getOrder();
		}

	}

}
