/*
 * Plain record of one locked message: row id, thread, date and sms/mms type.
 */
package com.chinamobile.contacts.im.mms2.data;

public class CollectionMessage
{
    public int id;
    public int thread_id;
    public double date;
    public String type;
}
