/*
 * Reads and changes the "locked" flag that marks SMS and MMS rows as collected messages, through
 * the platform's content providers. Locking works on one row URI or on batches split by authority,
 * and unlocking sets the flag back to 0. getAllCollectionMessage runs one union query over the pdu
 * and sms tables and retries without the deleted filter if that query fails.
 * getAllCollectionMessageBak queries MMS and SMS separately, resolves MMS senders through
 * getConver, and sorts the merged list by date. Both readers clear and refill the CommonTools id
 * and thread sets as they load rows.
 */
package com.chinamobile.contacts.im.mms2.data;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.Telephony;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.mms2.adapter.CollectionAdapter;
import com.chinamobile.contacts.im.mms2.adapter.CollectionAdapter.CollectionMessage2;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduPersister;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CollectionMessageDB
{
    public static final String TAG = "CollectionMessageDB";
    public static final String TABLE = "collection_message";
    public static final String _ID = "_id";
    public static final String _DATE = "_date";
    public static final String _THREAD = "_threadID";
    public static final String _TYPE = "_type";
    
    /**
     * Sets locked=1 on the single message at uri and returns the provider's count of updated rows,
     * which is 0 when the URI matches nothing.
     */
    public static int insert(Uri uri, Context context){
        ContentValues values = new ContentValues();
        values.put("locked", 1);
        long id =context.getContentResolver().update(uri, values, null, null);
        return (int)id;
    }
    
    /**
     * Locks every URI in collection with at most two applyBatch calls. URIs whose authority is
     * "sms" go to the sms batch and all others go to the mms batch. Returns the number of results
     * from both batches, which is the number of operations applied. Returns 0 if either batch
     * throws, even when the sms batch has already gone through.
     */
    public static int batchUpdate(List<Uri> collection, Context context){
        ArrayList<ContentProviderOperation> smsLockOperations = new ArrayList<ContentProviderOperation>();
        ArrayList<ContentProviderOperation> mmsLockOperations = new ArrayList<ContentProviderOperation>();
        for(int index = 0; index<collection.size(); index++){
            Uri uri = collection.get(index);
            if("sms".equals(uri.getAuthority())){
                // Yield points let the provider end its transaction between operations of a long
                // batch so other work can run.
                smsLockOperations.add(ContentProviderOperation.newUpdate(uri).
                        withValue("locked", 1).withYieldAllowed(true).build());
            }else{
                mmsLockOperations.add(ContentProviderOperation.newUpdate(uri).
                        withValue("locked", 1).withYieldAllowed(true).build());
            }
        }
        try
        {
            int smsCount = 0;
            int mmsCount = 0;
            // An empty batch is skipped, so no call is made to an authority that has nothing to
            // change.
            if(smsLockOperations.size()>0){
                ContentProviderResult[] smsResult = context.getContentResolver().applyBatch("sms", smsLockOperations);
                smsCount = smsResult.length;
            }
            if(mmsLockOperations.size()>0){
                ContentProviderResult[] mmsResult = context.getContentResolver().applyBatch("mms", mmsLockOperations);
                mmsCount = mmsResult.length;
            }
            return smsCount+mmsCount;
        }
        catch (RemoteException e1)
        {
            e1.printStackTrace();
        }
        catch (OperationApplicationException e1)
        {
            e1.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Clears the lock (locked=0) on the message at url. Any exception is logged and gives 0 rows.
     */
    public static int deleteByID(Uri url, Context context){
        int row = 0;
        try
        {
            ContentValues values = new ContentValues();
            values.put("locked", 0);
            row = context.getContentResolver().update(url, values, null, null);
        }
        catch (Exception e1)
        {
            Logger2.debug(TAG, e1.getMessage()+" ");
        }
        return row;
    }
    
    /**
     * Builds the collected list from two queries, both limited to locked rows with a positive
     * thread id. MMS rows get their address and contact from getConver, and SMS rows get them from
     * their own address column. If an exception occurs, the rows gathered so far are still sorted
     * and returned. A row with date 0 gets the current time, so it sorts first.
     */
    public static List<CollectionAdapter.CollectionMessage2> getAllCollectionMessageBak(Context context){
        long time = System.currentTimeMillis();
        Logger2.info("su", "getAllCollectionMessage==="+time);
        List<CollectionAdapter.CollectionMessage2> data = new ArrayList<CollectionAdapter.CollectionMessage2>();
        Cursor cursor = null;
        try
        {
            // Clearing first makes the CommonTools sets hold only the rows of this load.
            CommonTools.getInstance().clearMsgId();
            CommonTools.getInstance().clearCollection();
            cursor = context.getContentResolver().query(Telephony.Mms.CONTENT_URI, null, "locked = ? and thread_id > ?", new String[]{"1", "0"}, "date desc");
            StringBuilder sb = new StringBuilder();
            // sb collects thread ids into an IN clause, and getConver drops the trailing comma
            // after the last id.
            sb.append("_id in (");
            while(cursor.moveToNext()){
                CollectionMessage2 message = new CollectionMessage2();
                message.date = cursor.getLong(cursor.getColumnIndex("date"));
                if(message.date ==0){
                    message.date = System.currentTimeMillis();
                }
                String subject = cursor.getString(cursor.getColumnIndex("sub"));
                if(!TextUtils.isEmpty(subject)){
                    // sub_cs is the subject's charset. The stored subject is turned back into
                    // bytes and decoded with it, and isValidText then chooses between
                    // fixGarbledText on the raw subject and the decoded string.
                    int subCs = cursor.getInt(cursor.getColumnIndex("sub_cs")); 
                    EncodedStringValue encoded = new EncodedStringValue(subCs, PduPersister.getBytes(subject));  
                    if (ApplicationUtils2.isValidText(encoded.getString()))
                    {  
                        subject = ApplicationUtils2.fixGarbledText(subject, 6);
                    }  
                    else
                    {  
                        subject = encoded.getString(); 
                    }  
                }else{
                    // MMS rows without a subject get a fixed placeholder text.
                    subject = "(无主题)";
                }
                message.body = subject;
                // type holds the thread id here, and later serves as the key into the map returned
                // by getConver.
                message.type = cursor.getInt(cursor.getColumnIndex("thread_id"));
                message.protocol = "mms";
                message.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                data.add(message);
                sb.append(message.type +",");
                CommonTools.getInstance().putMsgId(message.rowId);
                CommonTools.getInstance().putCollection(message.type);
            }
            // Closed here because cursor is reassigned below, and the finally block only closes
            // the last cursor.
            cursor.close();
            // "_id in (" is 8 characters, so a longer builder means at least one thread id was
            // added. For example, threads 5 and 9 give "_id in (5,9,".
            if(sb.length()>8){
                HashMap<String, CollectionMessage2> conver = getConver(context, sb);
                for(int index =0;index<data.size(); index++){
                    CollectionMessage2 msg = data.get(index);
                    // Threads that getConver could not resolve keep a null contact and address.
                    CollectionMessage2 current = conver.get(String.valueOf(msg.type));
                    if(current != null){
                        msg.contact = current.contact;
                        msg.address = current.address;
                        msg.recipientIds = current.recipientIds;
                    }
                    
                }
            }
            
            cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, "locked = ? and thread_id > ?", new String[]{"1", "0"}, "date desc");
            while (cursor.moveToNext())
            {
                String address = cursor.getString(cursor.getColumnIndex("address"));
                // SMS rows carry their address directly, so each contact is looked up without the
                // thread and canonical-address steps.
                CachedContact contact = CachedContact.getContact(address);
                contact.load();
                CollectionMessage2 message;
                message = new CollectionMessage2();
                message.contact = contact;
                message.date = cursor.getLong(cursor.getColumnIndex("date"));
                if(message.date ==0){
                    message.date = System.currentTimeMillis();
                }
                message.address = address;
                message.body = cursor.getString(cursor.getColumnIndex("body"));
                message.protocol = "sms";
                message.type = cursor.getInt(cursor.getColumnIndex("thread_id"));
                message.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                data.add(message);
                CommonTools.getInstance().putMsgId(message.rowId);
                CommonTools.getInstance().putCollection(message.type);
            }
        }
        catch (Exception e)
        {
            Logger2.debug(TAG, e.getMessage()+"");
        }finally{
            ApplicationUtils2.closeCursor(cursor);
        }
        // Dates are sorted in descending order, and equal dates compare as 0. Collections.sort is
        // stable, so on equal dates MMS rows stay ahead of SMS rows.
        if(data.size()>0){
            Collections.sort(data, new Comparator<CollectionAdapter.CollectionMessage2>() {

                @Override
                public int compare(CollectionMessage2 lhs, CollectionMessage2 rhs)
                {
                    if(lhs.date<rhs.date){
                        return 1;
                    }else if(lhs.date==rhs.date){
                        return 0;
                    }else{
                        return -1;
                    }
                }
            });
        }
        Logger2.info("su", "getAllCollectionMessage=after=="+(System.currentTimeMillis() - time));
        return data;
    }
    
    /**
     * Maps each thread id listed in id to a message holding that thread's recipient ids, address
     * and contact. It first reads _id and recipient_ids from the simple threads view, then looks
     * the recipient ids up in canonical-addresses to get the number. id must end with a comma,
     * which is replaced by the closing parenthesis.
     */
    public static HashMap<String, CollectionMessage2> getConver(Context context, StringBuilder id){
        HashMap<String, CollectionMessage2> data = new HashMap<String, CollectionMessage2>();
        HashMap<String, CollectionMessage2> temp = new HashMap<String, CollectionMessage2>();
        // For example, "_id in (5,9," becomes "_id in (5,9)".
        String where = id.substring(0, id.length()-1) + ")";
        Uri url = Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
        String[] projection = new String[]{
                "_id",
                "recipient_ids"};
        Cursor cursor = context.getContentResolver().query(url, projection, where, null, "date DESC");
        StringBuilder recipients = new StringBuilder();
        recipients.append("_id in (");
        while(cursor.moveToNext()){
            CollectionMessage2 message = new CollectionMessage2();
            message.type = cursor.getInt(cursor.getColumnIndex("_id"));
            message.recipientIds = cursor.getString(cursor.getColumnIndex("recipient_ids"));
            if(!TextUtils.isEmpty(message.recipientIds)){
                // recipient_ids is space-separated, so "3 7" is added to the clause as "3,7,".
                recipients.append(message.recipientIds.trim().replace(' ', ',')+",");
                // temp is keyed by the whole recipient_ids string, but the lookup below uses one
                // canonical id. So only threads whose recipient_ids string equals a single id get
                // matched.
                temp.put(message.recipientIds, message);
            }
        }
        cursor.close();
        // Same 8-character check as for the thread list: at least one recipient id was added.
        if(recipients.length()>8){
            String where2 = recipients.substring(0, recipients.length()-1) + ")";
            Cursor cs = context.getContentResolver().query(
                    Uri.parse("content://mms-sms/canonical-addresses"), null, where2, null, null);
            while(cs.moveToNext()){
                int rId = cs.getInt(cs.getColumnIndex("_id"));
                String number = cs.getString(cs.getColumnIndex("address"));
                CollectionMessage2 message = temp.get(String.valueOf(rId));
                if(message == null){
                    continue;
                }
                message.address = number;
                CachedContact contact = CachedContact.getContact(number);
                contact.load();
                message.contact = contact;
                // The result is keyed by the thread id as a string, which matches the lookup in
                // getAllCollectionMessageBak.
                data.put(String.valueOf(message.type), message);
            }
            cs.close();
        }
        return data;
    }
    
    /**
     * Returns up to 1000 locked messages, MMS and SMS together, newest first, with only id, type
     * and thread_id filled in. The ids and thread ids are also stored in CommonTools, which is
     * cleared only when at least one row is found. An exception after the retry is logged, and the
     * list built so far is returned.
     */
    public static List<CollectionMessage> getAllCollectionMessage(Context context){
        long time = System.currentTimeMillis();
        Logger2.info("su", "getAllCollectionMessage==="+time);
        List<CollectionMessage> data = new ArrayList<CollectionMessage>();
        
        Cursor cursor = null;
        try
        { 
            boolean isException =false;
            try
            {
                // The projection entry holds a whole statement that selects from a union of the
                // pdu and sms tables. The trailing -- comments out the rest of the SQL that the
                // provider builds around it. MMS dates are multiplied by 1000 so that both sides
                // sort in milliseconds, the unit of SMS dates.
                cursor = context.getContentResolver().query(MmsUris.SmsUri.CONTENT_URI, 
                        new String[]{"  _id,order_date,type,thread_id from (select _id,date * 1000 as order_date,'mms' as type,thread_id from pdu where locked=1 and thread_id>0 and deleted=0 union select  _id,date as order_date ,'sms' as type,thread_id from  sms where locked=1  and thread_id>0 and deleted=0)  order by order_date desc limit 1000 --"},
                        null, null, null);
            }
            catch (Throwable e)
            {
                Logger2.debug(TAG, "There is no deleted flag!");
                // Any failure of the first query, not only a missing deleted column, triggers the
                // retry below.
                isException = true;
            }
            //解决部分手机没有deleted字段导致查询报错。
            if (isException) {
                cursor = context.getContentResolver().query(MmsUris.SmsUri.CONTENT_URI, 
                        new String[]{"  _id,order_date,type,thread_id from (select _id,date * 1000 as order_date,'mms' as type,thread_id from pdu where locked=1 and thread_id>0  union select  _id,date as order_date ,'sms' as type,thread_id from  sms where locked=1  and thread_id>0    )  order by order_date desc limit 1000 --"},
                        null, null, null);
            }
            if(cursor==null){
                return data;
            }
            if(cursor.moveToFirst()){
                CommonTools.getInstance().clearMsgId();
                CommonTools.getInstance().clearCollection();
                do
                {
                    CollectionMessage message = new CollectionMessage();
                    message.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    // type is the literal 'mms' or 'sms' from the union, which tells which table
                    // the id belongs to.
                    message.type = cursor.getString(cursor.getColumnIndex("type"));
                    message.thread_id = cursor.getInt(cursor.getColumnIndex("thread_id"));
                    CommonTools.getInstance().putMsgId(message.id);
                    CommonTools.getInstance().putCollection(message.thread_id);
                    data.add(message);
                }
                while (cursor.moveToNext());
            }else{
                return data;
            }
        }
        catch (Exception e)
        {
            Logger2.debug(TAG, e.getMessage()+"");
        }finally{
            ApplicationUtils2.closeCursor(cursor);
        }
        Logger2.info("su", "getAllCollectionMessage=after=="+(System.currentTimeMillis() - time));
        return data;
    }
    
   
}
