/*
 * Helpers for contact-group screens that map stored group names to display names and hide
 * system-style groups. They also compute differences between group or contact id lists and build
 * or launch the intents that open the message compose and MMS creation screens. The id filters
 * read current data through ContactAccessor when no group list is passed in. The messaging helpers
 * put recipients under different intent extras depending on whether they arrive as raw contact
 * ids, a set of numbers or one number string.
 */
package com.chinamobile.contacts.im.contacts.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.data.GroupList;
import com.chinamobile.contacts.im.contacts.model.GroupKind;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.mms2.ui.CreateMmsActivity;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class GroupUtils {
    private static String TAG = GroupUtils.class.getSimpleName();

    /**
     * Sorts groups by ascending getOrder value; for orders 2 and 5 compare returns -3, so the
     * group with order 2 comes first.
     */
    public static final class GroupComparator implements Comparator<GroupKind> {
        @Override
        public int compare(GroupKind object1, GroupKind object2) {
            return object1.getOrder() - object2.getOrder();
        }
    }


    /**
     * A group is shown only when filterName leaves a non-empty name, so null names and every name
     * filterName blanks out are hidden.
     */
    public static boolean isDisplayGroup(String groupName) {
        String newName = filterName(groupName);
        if (TextUtils.isEmpty(newName)) {
            return false;
        }
        return true;
    }

    /**
     * Matches are tried in order and the first one wins: exact, case-insensitive default names get
     * fixed display names, while names containing any listed marker become empty. Null or empty
     * input yields an empty string, and any other name comes back unchanged; for example "Family
     * Trip" passes through because only an exact match is translated.
     */
    public static String filterName(String name) {
        if (TextUtils.isEmpty(name)) {
            name = "";
        } else if (name.equalsIgnoreCase("Friends")) {
            name = "好友";
        } else if (name.equalsIgnoreCase("Family")) {
            name = "家人";
        } else if (name.equalsIgnoreCase("Contacts")) {
            name = "联系人";
        } else if (name.equalsIgnoreCase("Coworkers")) {
            name = "同事";
        } else if (name.equalsIgnoreCase("ICE")) {
            name = "ICE-紧急联系人";
        } else if (name.equalsIgnoreCase("Starred in Android")) {
            name = "";
        } else if (name.toLowerCase().contains("system")) {
            name = "";
        } else if (name.toLowerCase().contains("favorite")) {
            name = "";
        } else if (name.contains("黑名单")) {
            name = "";
        } else if (name.toUpperCase().contains("FREQUENT")) {
            name = "";
        } else if (name.toUpperCase().contains("VIP")) {
            name = "";
        } else if (name.length() == 0) {
            name = "";
        }
        return name;
    }

    /**
     * Returns every raw contact id that is not in groupMemberIds, in the order getRawContactIds
     * gives; the map only serves as a membership lookup.
     */
    public static ArrayList<Integer> filterContactIds(List<Integer> groupMemberIds) {
        ArrayList<Integer> res = new ArrayList<Integer>();
        Map<Integer, Integer> contactsMap = new HashMap<Integer, Integer>();
        for (Integer id : groupMemberIds) {
            contactsMap.put(id, id);
        }
        List<Integer> allContactIds = ContactAccessor.getInstance()
                .getRawContactIds();
        for (int i = 0; i < allContactIds.size(); i++) {
            int id = allContactIds.get(i);
            if (!contactsMap.containsKey(id)) {
                res.add(id);
            }
        }
        return res;
    }

    /**
     * Returns the group ids the contact currently belongs to minus those listed in items, loading
     * the contact's groups when contactInGroups is null.
     */
    public static ArrayList<Integer> filterDeletedGroupIds(
            ArrayList<Integer> items, int contactId, GroupList contactInGroups) {
        GroupList groups = contactInGroups;
        if (groups == null) {
            groups = com.chinamobile.contacts.im.contacts.data.GroupsCache.toGroupList(ContactAccessor.getInstance().getContactInGroups(contactId));
        }
        ArrayList<Integer> newItems = groups.getGroupIdList();
        for (int i = 0; i < items.size(); i++) {
            int slectedGroupId = items.get(i);
            for (int j = 0; j < newItems.size(); j++) {
                if (slectedGroupId == newItems.get(j)) {
                    newItems.remove(j);
                }
            }
        }
        return newItems;
    }

    public static void startComposeMessageActivity(Context context, List<Integer> invokeIdlist,
            String smsbody) {
        // Recipients travel as raw contact ids under the selection activity's key; the cast means
        // the caller must pass an ArrayList, or a ClassCastException is thrown.
        Intent intent = CreateMmsActivity.createIntent(context, null, 0l);
        intent.putIntegerArrayListExtra(
                ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY,
                (ArrayList<Integer>) invokeIdlist);
        intent.putExtra("sms_body", smsbody);
        context.startActivity(intent);
    }

    public static void startComposeMessageActivity(Context context, Set<String> groupNumbers,
            String smsbody) {
        // The set is copied into a String array because the numbers go into an array extra; the
        // set's iteration order decides the array order.
        Intent intent = CreateMmsActivity.createIntent(context, null, -1l);
        String[] groupStrings = new String[groupNumbers.size()];
        groupNumbers.toArray(groupStrings);
        intent.putExtra("group_numbers", groupStrings);
        intent.putExtra("sms_body", smsbody);
        context.startActivity(intent);
    }

    public static void startComposeMessageActivity(Context context, String numbers,
            String smsbody, boolean quote) {
        context.startActivity(getComposeMessageIntent(
                context, numbers, smsbody, quote));
    }

    public static Intent getComposeMessageIntent(Context context, String numbers,
                                                 String smsbody, boolean quote) {
        // Strips a leading +86 and every '#' before building the smsto URI, so "+86#123" becomes
        // "123".
        String tmpNumbers = Pattern.compile("^(\\+86)|#").matcher(numbers).replaceAll("");// 替换掉+86
        tmpNumbers = CommonTools.getInstance().moveSpace(tmpNumbers);
        Uri uri = Uri.parse("smsto:" + tmpNumbers);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri, context,
                ComposeMessageActivity.class);
        // not_create is false only when the number maps to a recipient id that
        // CommonTools.isExistById confirms; a quoted message always sets it true and is the only
        // path that attaches sms_body.
        if (quote) {
            intent.putExtra("not_create", true);
            intent.putExtra("sms_body", smsbody);
        } else {

            int id = RecipientIdCache.getIDByNumber(tmpNumbers, context);
            if (id == -1) {
                intent.putExtra("not_create", true);
            } else if (CommonTools.isExistById(String.valueOf(id), context)) {
                intent.putExtra("not_create", false);
            } else {
                intent.putExtra("not_create", true);
            }
        }
        return intent;

    }
    
    public static void startComposeMessageActivity(Context context, String numbers,
            String smsbody) {
    	startComposeMessageActivity(context, numbers, smsbody, false);
    }

    
    public static void  startCreatMmsActivity(Context context,String numbers,
            String smsbody){
        // A null numbers value falls back to a fixed title, so the screen always gets a non-null
        // title extra.
        String names=numbers;
        if(numbers==null){
            names="陌生人";
        }
    	 Intent intent = CreateMmsActivity.createIntent(context, null, -1l).
    			 putExtra("sms_body", smsbody).putExtra("title", names);
     	context.startActivity(intent);
    }

    /**
     * Removes each group the contact already belongs to from newItems in place, so the caller's
     * list changes too, then returns a fresh copy of what is left; decrementing i after a removal
     * keeps the next element from being skipped.
     */
    public static ArrayList<Integer> filterDuplicateGroupIds(List<Integer> newItems,
            int contactId, GroupList contactInGroups) {
        GroupList groups = contactInGroups;
        if (groups == null) {
            groups = com.chinamobile.contacts.im.contacts.data.GroupsCache.toGroupList(ContactAccessor.getInstance().getContactInGroups(contactId));
        }
        for (int i = 0; i < newItems.size(); i++) {
            if (groups.isContainGroup(newItems.get(i))) {
                newItems.remove(i);
                i--;
            }
        }
        ArrayList<Integer> addGroupIdList = new ArrayList<Integer>();
        addGroupIdList.addAll(newItems);
        return addGroupIdList;
    }

    /**
     * Returns the groups in groupIds whose id is absent from contactInGroups, in groupIds order;
     * ids are compared after a cast to int, and the map values are never read.
     */
    public static GroupList filterGroupIds(GroupList groupIds, GroupList contactInGroups) {
        Map<Integer,Object> groupIdMap = new HashMap<Integer,Object>();
        GroupList tempGoupdIds = new GroupList();
        for(int i = 0;i < contactInGroups.size();i++) {
            groupIdMap.put((int) contactInGroups.get(i).getGroupId(),contactInGroups.get(i));
        }

        for (int i = 0; i < groupIds.size(); i++) {
            if(!groupIdMap.containsKey((int) groupIds.get(i).getGroupId())) {
                tempGoupdIds.add(groupIds.get(i));
            }
        }
        return tempGoupdIds;
    }
}
