/*
 * Base class for list adapters whose rows come from a list of groups. Its static helpers map one
 * flat row position onto the nested groups and count the rows. getItem and getCount walk the
 * groups in the same order and apply the same skipSingletons rule, so every position below
 * getCount resolves to an item.
 */
package com.chinamobile.contacts.im.cloudserver;

import android.net.Uri;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class GroupedAdapter<E extends GroupedAdapter.GroupItem> extends BaseAdapter
{
  public static class GroupItem
  {

    public String displayName;
    public Uri photoUri;
    public String phone;
    /**
     * contactId starts at 0 and order at 1 unless a caller sets them.
     */
    public long contactId = 0L;
    public int order = 1;
    public int type;
    public GroupItem()
    {
    }
  }

  // When skipSingletons is set, groups holding exactly one item are left out of the flat positions.
  public static final <T extends GroupItem> T getItem(ArrayList<ArrayList<T>> groups, int groupPosition, boolean skipSingletons)
  {
    int groupSize = groups.size();
    ArrayList group;
    for (int i = 0; i < groupSize; i++) {
    	group = groups.get(i);
      int groupCount = group.size();
      if ((!skipSingletons) || groupCount != 1){
        if (groupPosition < group.size()) {
          return (T) group.get(groupPosition);
        }
        // For example, group sizes [2,1,3] with skipSingletons set give 5 rows; position 3 passes
        // the first group (3-2=1), skips the singleton, and returns item 1 of the third group.
        groupPosition -= group.size();
      }
    }

    // Reached when the position is not below the row count.
    return null;
  }

  /**
   * Sums the sizes of the counted groups; with skipSingletons set, groups sized [2,1,3] give 5,
   * and without it they give 6.
   */
  public static <T extends GroupItem> int getCount(ArrayList<ArrayList<T>> groups, boolean skipSingletons)
  {
    int groupSize = groups.size();
    int count = 0;
    for (int i = 0; i < groupSize; i++) {
      int groupCount = groups.get(i).size();
      if ((!skipSingletons) || groupCount != 1) {
        count += groups.get(i).size();
      }
    }
    return count;
  }
}
