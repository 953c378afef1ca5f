/*
 * Pairs a contact ID with its cached message count so DeleteMsg can sort contacts from fewest to
 * most messages. Ordering and equals look only at msgNum, so two beans with different contact IDs
 * but equal counts compare as equal.
 */
package com.huawei.mcs.cloud.msg.operation;

public class ContactNumBean implements Comparable<ContactNumBean>
{
    
    public String contactID;
    
    public int msgNum;
    
    public int compareTo(ContactNumBean o)
    {
        if (o == null)
        {
            return -1;
        }
        
        if (msgNum < o.msgNum)
        {
            return -1;
        }
        else if (msgNum > o.msgNum)
        {
            return 1;
        }
        
        return 0;
    }
    
    public boolean equals(Object o)
    {
        if (null == o)
        {
            return false;
        }
        
        if (!(o instanceof ContactNumBean))
        {
            return false;
        }
        
        return compareTo((ContactNumBean)o) == 0;
    }
    
    public int hashCode()
    {
        return super.hashCode();
    }
    
}
