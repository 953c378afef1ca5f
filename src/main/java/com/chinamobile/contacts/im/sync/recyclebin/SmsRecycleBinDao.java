/*
 * Keeps a SQLite recycle-bin table holding copies of SMS and MMS messages. backupMessages queries
 * a message content URI, converts each unlocked row into a SimpleSmsData and passes it to
 * insertRecord, which maps it onto table columns. loadRecycleNodes reads rows back as
 * McloudMsgNode objects marked as trash, and deleteByIds removes rows by source message id.
 * createTable has to have created the table before the other methods can work, and inserts happen
 * only while the recycle-sms preference, the info-recovery flag and the side-bar info-recovery
 * switch are all on.
 */
package com.chinamobile.contacts.im.sync.recyclebin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.mms2.adapter.MessageListAdapter;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.SimpleSmsData;
import com.chinamobile.contacts.im.mms2.data.TimingSmsDBManager;
import com.chinamobile.contacts.im.mms2.utils.AddressUtils;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.msg.McloudMsgNode;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduPersister;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Title: SmsRecycleBinDao<br>
 * Description: 这是一个短信回收站数据库的操作类，对外提供添加、删除等操作<br>
 */
@NBSInstrumented
public class SmsRecycleBinDao{
	
	/**
	 * 表名
	 */
	public static String TABLE_NAME="SmsRecycleBin";
	/**
	 * 主键
	 */
	public static String COLUMN_ID="_id";
	/**
	 * 消息ID
	 */
	public static String COLUMN_MSG_ID="msgid";
	/**
	 * 消息类型，普通短信为0，彩信为1
	 */
	public static String COLUMN_TYPE="type";
	/**
	 * 消息箱类别
	 */
	public static String COLUMN_BOX="box";
	/**
	 * 消息是否已阅读
	 */
	public static String COLUMN_IS_READ="isread";
	/**
	 * 短信发送时间
	 */
	public static String COLUMN_TIME="time";
	/**
	 * 收信人
	 */
	public static String COLUMN_RECEIVER="receiver";
	/**
	 * 发信人
	 */
	public static String COLUMN_SENDER="sender";
	/**
	 * 短信内容
	 */
	public static String COLUMN_CONTENT="content";
	/**
	 * 附件
	 */
	public static String COLUMN_ATTACHMENT="attachment";
	/**
	 * 插入时间
	 */
	public static String COLUMN_INSERT_TIME="inserttime";	
	
	/**
	 * Formats millisecond times as a 14-digit local string, year through second; it is shared, and
	 * its only use is inside synchronized insertRecord.
	 */
	private static SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");	
	
	/**
	 * The table is created only when AppConfig.isUpdateCheckEnabled is set; otherwise this does
	 * nothing.
	 */
	public static void createTable(SQLiteDatabase db) {
		if(AppConfig.isUpdateCheckEnabled){
			String sql = buildCreateTableSql();
			NBSSQLiteInstrumentation.execSQL(db,sql);
		}
	}
	
	/**
	 * msgid stores the source provider's _id, time stores the formatted send time as text, and
	 * inserttime stores wall-clock millis at insert.
	 */
	private static String buildCreateTableSql(){
		String sql ="CREATE TABLE "+TABLE_NAME+"("	
				+COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+COLUMN_MSG_ID+" LONG,"
				+COLUMN_BOX+" INTEGER,"
				+COLUMN_TYPE+" INTEGER,"
				+COLUMN_CONTENT+" TEXT,"
				+COLUMN_IS_READ+" INTEGER,"
				+COLUMN_TIME+" TEXT,"
				+COLUMN_RECEIVER+" TEXT,"
				+COLUMN_SENDER+" TEXT,"
				+COLUMN_INSERT_TIME+" LONG,"
				+COLUMN_ATTACHMENT+" BLOB);";
		
		return sql;
	}
	
	/**
	 * 将短信备份到回收站，返回备份的条数
	 */
    public static int backupMessages(Uri uri,Context context, boolean isSync, boolean isInfoRecovery) {
    	// 开关是否打开
    	boolean recycleSms = MessagePrefs.getIsRecycleSms(context);
    	// With any of the three switches off, nothing is queried and 0 is returned.
    	if (recycleSms && isInfoRecovery && SideBarPrefs.getInfoRecoverySwitch(context)) {
    		
        	String[] projection = null;
        	int count = 0;
			
			try{
        		// The combined mms-sms URI gets the message-list projection; any other URI queries
        		// with a null projection, meaning all columns.
        		if(uri.toString().contains("mms-sms")){
        			projection = MessageListAdapter.getProjection();
        		}
        		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        		if (cursor != null){
        			if(cursor.moveToFirst()) {
        				do {
        					boolean isMsms = true;
        					boolean isMslocked = false;
        					SimpleSmsData sms = new SimpleSmsData();
        					// MMS is detected by a transport_type value of "mms" when that column
        					// exists; otherwise any URI whose string contains "mms" counts as MMS.
        					int isMmsIndex = cursor.getColumnIndex("transport_type");
        						if(isMmsIndex >= 0) {
        							String type = cursor.getString(isMmsIndex);
        							if("mms".equals(type)) {
        								isMsms = true;
        							}else {
        								isMsms = false;
        							}
        						}else {
        							if(uri.toString().contains("mms")) {
        								isMsms = true;
        							}else {
        								isMsms = false;
        							}
        						}
        					
        					
        					Long threadID = 0l;
        					if(isMsms) {
        						int islockedIndex = cursor.getColumnIndex("locked");
        						// Locked rows are skipped unless isSync is set; continue in a
        						// do-while jumps to the moveToNext condition, so a skipped row
        						// adds nothing to count.
        						if(!isSync && cursor.getInt(islockedIndex) > 0){
        							isMslocked = true;
        						}
        						if(isMslocked){
        							continue;
        						}else {
        							sms.mID = cursor.getLong(cursor.getColumnIndex("_id"));
        							sms.mBoxType = cursor.getInt(cursor.getColumnIndex("msg_box"));
        							sms.mType = 1;
        							sms.isRead = cursor.getInt(cursor.getColumnIndex("read")) == 0 ? false : true;
        							// MMS dates are in seconds, SMS dates in millis; multiplying
        							// gives millis, e.g. 1,700,000,000 becomes 1,700,000,000,000.
        							sms.time = cursor.getLong(cursor.getColumnIndex("date"))*1000;
        							threadID = cursor.getLong(cursor.getColumnIndex("thread_id"));
        							String subject = cursor.getString(cursor.getColumnIndex("sub"));
        							if (!TextUtils.isEmpty(subject)) {
        					            int subCharset = cursor.getInt(cursor.getColumnIndex("sub_cs"));
        					            // The subject is decoded with its stored charset; when
        					            // isValidText accepts the decoded text, fixGarbledText is
        					            // applied to the raw subject, otherwise the decoded text
        					            // is kept.
        					            EncodedStringValue value = new EncodedStringValue(subCharset, PduPersister.getBytes(subject));
        					            if(ApplicationUtils2.isValidText(value.getString())) {
        					            	subject = ApplicationUtils2.fixGarbledText(subject, 6);;
        					            	sms.mSubject = subject;
        					            }else{
        					            	subject = value.getString();
        					            	sms.mSubject = subject;
        					            }
        					        }
        						}
        					}else {
        						int islockedIndex = cursor.getColumnIndex("locked");
        						if(!isSync && cursor.getInt(islockedIndex) > 0){
        							isMslocked = true;
        						}
        						if(isMslocked){
        							continue;
        						}else {
        							sms.mID = cursor.getLong(cursor.getColumnIndex("_id"));
        							// For SMS the box comes from the type column, and the body is
        							// stored as mSubject so it lands in the content column.
        							sms.mBoxType = cursor.getInt(cursor.getColumnIndex("type"));
        							sms.mType = 0;
        							sms.isRead = cursor.getInt(cursor.getColumnIndex("read"))==0?false:true;
        							sms.time = cursor.getLong(cursor.getColumnIndex("date"));
        							threadID = cursor.getLong(cursor.getColumnIndex("thread_id"));
        							sms.mSubject = cursor.getString(cursor.getColumnIndex("body")); 
        						}																									
        					}
        					// Address resolution: a multi-recipient MMS reads its from-address via
        					// the address URI for this message id, a single recipient gives that
        					// contact's number, and anything else falls back to the row's address
        					// column. When threadID is 0, mAddress is left as the new
        					// SimpleSmsData had it.
        					if (threadID > 0) {	        						
        						Conversation conversation = Conversation.get(context,threadID,true);
        						ContactList contactList = conversation.getRecipients();
        						if (contactList.size()>1 && sms.mType >0) {								
        							sms.mAddress = AddressUtils.getFrom(context, 
        									MmsUris.EmailAddressUtils.CONTENT_URI.buildUpon().appendPath(Long.toString(sms.mID)).build());							
        						}else if (contactList.size() == 1) {
        							sms.mAddress = contactList.get(0).getNumber();	        								
        						}else {
        							sms.mAddress = cursor.getString(cursor.getColumnIndex("address"));
        						}	        							        						
        					} 
        					
        					// insertRecord gives 1 for a new row, so count tallies this call's
        					// insertions.
        					count = count+insertRecord(sms, isInfoRecovery);
        				} while (cursor.moveToNext());
        			}
        		}
        		ApplicationUtils2.closeCursor(cursor);
        	}catch(Throwable e){
        		e.printStackTrace();
        	}
        	return count;
    	}
        return 0;
    }
    
    /**
     * 插入一条回收站记录：成功返回1，失败或已存在返回0，开关未打开返回-1
     * @param isInfoRecovery 判断是否关闭信息恢复
     */
    public static synchronized int insertRecord(SimpleSmsData msg, boolean isInfoRecovery) {
    	
    	// The switch checks are repeated here because insertRecord is public and can be reached
    	// without backupMessages.
    	if(msg == null) return -1;
    	boolean recycleSms = MessagePrefs.getIsRecycleSms(App.getAppContext());
    	if(!recycleSms || !isInfoRecovery) return -1;
    	
    	if(!SideBarPrefs.getInfoRecoverySwitch(App.getAppContext())) return -1;
    	// Duplicates are judged against the id list from TimingSmsDBManager: a message whose mID
    	// is there is not inserted and yields 0.
    	List<Long> idList =TimingSmsDBManager.getAllMsgId();
    	if(idList.contains(msg.mID)){
    		return 0;
    	}

    	ContentValues values=new ContentValues();
    	values.put(COLUMN_MSG_ID, msg.mID);
    	values.put(COLUMN_BOX, msg.mBoxType);
    	values.put(COLUMN_TYPE, msg.mType);
    	values.put(COLUMN_IS_READ, msg.isRead ? 1 : 0);
    	values.put(COLUMN_TIME,dateFormat.format(msg.time));
    	String userSelfNumber = McloudSdk.getInstance().get("user_account");
    	// Box 1 is treated as received: the account number from McloudSdk is the receiver and the
    	// resolved address the sender; any other box, e.g. 2, swaps them.
    	String receiver = msg.mBoxType == 1? userSelfNumber: msg.mAddress;
    	String sender = msg.mBoxType == 1? msg.mAddress:userSelfNumber;
    	values.put(COLUMN_RECEIVER, receiver);
    	values.put(COLUMN_SENDER, sender);
    	values.put(COLUMN_CONTENT, msg.mSubject);
    	values.put(COLUMN_INSERT_TIME, System.currentTimeMillis());
    	// Only MMS rows get attachment bytes, fetched by message id; SMS rows leave the attachment
    	// column null.
    	if(msg.mType==1){
    		byte[] attaachByte = DBHandler.getInstance().getAttachment(msg.mID);
    		values.put(COLUMN_ATTACHMENT, attaachByte);
    	}
		long result = DatabaseHelper.getDatabase().insert(TABLE_NAME,null, values);
		if((int) result != 0){
			return 1;
		}else {
			return 0;
		}			
    }
    
    /**
     * 读取短信回收站数据
     */
    public static McloudMsgNode[] loadRecycleNodes() {
    	Cursor c=null;
    	List<McloudMsgNode> list =new ArrayList<McloudMsgNode>();
    	try{
    		// The orderBy string appends LIMIT 20 and a trailing SQL comment marker, so this
    		// returns at most the 20 rows with the lowest _id. If this query throws, c stays null
    		// and the fallback below reads all rows in default order.
    		c=NBSSQLiteInstrumentation.query(DatabaseHelper.getDatabase(),TABLE_NAME, null, 
        			null, null, null, null, COLUMN_ID+" ASC LIMIT 20  --");
    	}catch(Exception e){
    		
    	}
		try{
			if(c==null){
				c=NBSSQLiteInstrumentation.query(DatabaseHelper.getDatabase(),TABLE_NAME, null, 
	        			null, null, null, null, null);
			}
			while(c!=null && c.moveToNext()){
				McloudMsgNode model=new McloudMsgNode();
				int id = c.getInt(c.getColumnIndex(COLUMN_ID));
				model.id=c.getLong(c.getColumnIndex(COLUMN_MSG_ID))+"";
				// Box 1 maps to not-sent, matching insertRecord's choice of receiver and sender.
				int isSend = c.getInt(c.getColumnIndex(COLUMN_BOX));
				if(isSend ==1){
					model.isSend=false;
				}else{
					model.isSend=true;
				}
				model.boxType=McloudMsgNode.BoxType.trash;
				int type = c.getInt(c.getColumnIndex(COLUMN_TYPE));
				if(type==1){
					model.msgType=McloudMsgNode.MsgType.mms;
				}else{
					model.msgType=McloudMsgNode.MsgType.sms;
				}
				int isRead = c.getInt(c.getColumnIndex(COLUMN_IS_READ));
				if(isRead >0){
					model.isRead=true;
				}else{
					model.isRead=false;
				}
				// time comes back as the 14-digit formatted string, not as millis.
				model.time=c.getString(c.getColumnIndex(COLUMN_TIME));
				model.receiver=c.getString(c.getColumnIndex(COLUMN_RECEIVER));
				model.sender=c.getString(c.getColumnIndex(COLUMN_SENDER));
				model.content=c.getString(c.getColumnIndex(COLUMN_CONTENT));
				model.attachment=c.getBlob(c.getColumnIndex(COLUMN_ATTACHMENT));
				list.add(model);
			}
		}catch(Exception e){
			Logger2.error(TABLE_NAME, e.toString());
		}
		// The cursor is closed even when reading a row threw, and rows read before the error are
		// still returned.
		if(c!=null) c.close();
		
		// No rows gives null rather than an empty array, so callers have to check for null.
		int size=list.size();
		McloudMsgNode[] nodes=null;
		if(size>0){
			nodes=new McloudMsgNode[size];
			for(int i=0;i<size;i++){
				nodes[i]=list.get(i);
			}
		}
		return nodes;
	}
    
    /**
     * 按消息ID删除记录，ids为以逗号结尾的ID列表
     */
    public static void deleteByIds(StringBuffer ids){
    	// ids is expected as a comma-terminated list such as "12,34,"; dropping the last character
    	// gives msgid in ( 12,34). An empty buffer leaves where null, and SQLiteDatabase.delete
    	// with a null where clause removes every row.
    	String where = null;
    	if(ids.length() > 0 ) {
			where = " ( "+COLUMN_MSG_ID+" in ( "+ids.toString().substring(0,ids.length()-1)+") ) ";
		}
    	if(ids != null) {
    		NBSSQLiteInstrumentation.delete(DatabaseHelper.getDatabase(), TABLE_NAME, where, null);
    	}
    }
}
