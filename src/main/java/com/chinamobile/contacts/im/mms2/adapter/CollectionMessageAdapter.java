/*
 * Backs a multi-select list of saved messages, holding the message records plus a parallel list of
 * display rows (sender contact, date, subject) built by querying the SMS or MMS provider for each
 * record's id. Rows are built on pool threads, and a handler on the thread that created the
 * adapter calls notifyDataSetChanged when they are ready. getViewImpl shows a row only while both
 * lists have the same size; otherwise it starts a rebuild and hides the view. Both lists are
 * guarded by synchronizing on mHandler. Action-mode callbacks forward menu actions to a
 * CollectionButtomImp and tell the conversation fragment when action mode starts and ends.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.feiliao.CinUtils;
import com.chinamobile.contacts.im.mms2.data.CollectionMessage;
import com.chinamobile.contacts.im.mms2.data.CollectionMessageDB;
import com.chinamobile.contacts.im.mms2.interfaces.MmsButtomCallback;
import com.chinamobile.contacts.im.mms2.utils.AddressUtils;
import com.chinamobile.contacts.im.mms2.utils.CollectionButtomImp;
import com.chinamobile.contacts.im.mms2.utils.MessageTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.mms2.view.ConversationListFragment;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceBaseAdapter;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.RetrieveConf;
import com.google.android.mms.util.SqliteWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CollectionMessageAdapter extends MultiChoiceBaseAdapter {
    private Context mContext;
    /**
     * Message records in display order; getCount and getItem read this list, and the display row
     * for index i sits at the same index in coList.
     */
    private List<CollectionMessage> mList = new ArrayList<CollectionMessage>();
    private LayoutInflater mInflater;
    /**
     * Display rows parallel to mList, filled by converstion or refresh; getViewImpl reads it only
     * when its size equals mList's.
     */
    private List<CollectionMessageConver> coList = new ArrayList<CollectionMessageAdapter.CollectionMessageConver>();
    /**
     * Receives every menu action and builds the action-mode menu; it is created with a reference
     * back to this adapter.
     */
    private MmsButtomCallback mbc;
    private ThreadPoolMms tpm = ThreadPoolMms.getOrCreateLower();
    /**
     * Besides posting redraws to its thread, this handler is the lock object shared by setData,
     * converstion and refresh when they touch mList and coList.
     */
    private CollectionMessageHandler mHandler = new CollectionMessageHandler();
    /**
     * Passed to mbc when the action menu is built and prepared; onDestroyActionMode sets it back
     * to true.
     */
    private boolean isOnlyDelete = true;
    private ConversationListFragment convFragment;
    
    /**
     * The given list's elements are copied into the adapter's own list, so a null list throws
     * NullPointerException here. The row build is started before mbc exists.
     */
    public CollectionMessageAdapter(Bundle savedInstanceState,Context context,List<CollectionMessage> mList) {
        super(savedInstanceState);
        this.mContext = context;
        this.mList.addAll(mList);
        mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        converstion();
        mbc = new CollectionButtomImp(mContext,this);
    }

    /**
     * The comparison runs on a pool thread against a snapshot, so it is unaffected by the list
     * being replaced just below. Ids are compared in order: old ids [3, 5] and new ids [3, 7]
     * differ at index 1, so coList is cleared and a redraw is posted. The same ids in the same
     * order leave coList untouched.
     */
    public void setData(final List<CollectionMessage> cms) {
        synchronized (mHandler) {
            if (mList != null) {
                final List<CollectionMessage> oldCms = new ArrayList<CollectionMessage>(mList);
                ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {
                    
                    @Override
                    public void run() {
                        boolean isUpdate=false;
                        if (cms == null) {
                            isUpdate = true;
                        } else {
                            if (cms.size() == oldCms.size()) {
                                for (int i = 0; i < cms.size(); i++) {
                                    if (cms.get(i).id != oldCms.get(i).id) {
                                        isUpdate = true;
                                        break;
                                    }
                                }
                            } else {
                                isUpdate = true;
                            }
                        }
                        if (isUpdate) {
                            if (coList != null) {
                                synchronized (mHandler) {
                                    // Emptying coList makes its size differ from mList, which
                                    // makes the next getViewImpl call start converstion.
                                    coList.clear();
                                }
                            }
                            mHandler.sendEmptyMessage(UPDATE_COLLECTION);
                        }
                    }
                });
                // The records are swapped in right away, while the row list is rebuilt later from
                // getViewImpl.
                mList.clear();
                mList.addAll(cms);
            }
        }
    }
    
    public void addConversationFragment(ConversationListFragment conv){
        this.convFragment=conv;
    }

    @Override
    protected View getViewImpl(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are recycled through a Holder stored in the view's tag, so findViewById runs once
        // per inflated view.
        if(convertView == null){
            holder = new Holder();
            convertView=mInflater.inflate(R.layout.collection_item, null);
            holder.date=(TextView) convertView.findViewById(R.id.date);
            holder.from=(TextView) convertView.findViewById(R.id.from);
            holder.subject=(TextView) convertView.findViewById(R.id.subject);
            holder.icon=(ImageView) convertView.findViewById(R.id.contact_icon);
            holder.att=(ImageView)convertView.findViewById(R.id.attachment);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // With, say, 4 records and 0 rows after a clear, the row is hidden and a rebuild is
        // queued. The rebuild's UPDATE_COLLECTION message redraws the list once the rows exist.
        if(coList.size()!=mList.size()){
            converstion();
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            CollectionMessageConver messageConver = coList.get(position);
            CollectionMessage message = mList.get(position);
            // getConver returns null when an SMS row no longer exists, so that record is shown as
            // a hidden view.
            if (messageConver == null) {
                convertView.setVisibility(View.GONE);
                return convertView;
            }
            holder.date.setText(MessageUtils.getFormatMmsDate(messageConver.date));
            holder.subject.setText(messageConver.subject);
            // Only records typed "mms" show the attachment icon.
            if(message.type.equals("mms")){
                holder.att.setVisibility(View.VISIBLE);
            } else {
                holder.att.setVisibility(View.GONE);
            }
            messageConver.contact.getAvatar(holder.icon, 0);
            // The name comes from a fresh contact lookup by the number stored in the row, not from
            // the row's own contact object.
            Contact mContact = Contact.get(messageConver.num);
            String name = mContact.getName();
            holder.from.setText(name);
        }
        return convertView;
    }
    
    public void setOnlyForDelete(boolean isOnlyDelete){
        this.isOnlyDelete=isOnlyDelete;
    }
    
    private class Holder{
        public TextView date,from,subject;
        public ImageView icon,att;
    }
    
    /**
     * Message code for a plain redraw, sent by setData and converstion.
     */
    private static final int UPDATE_COLLECTION=0x320;
    private class CollectionMessageHandler extends Handler{
        
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case UPDATE_COLLECTION:
                notifyDataSetChanged();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
        
    }
    
    @Override
    public boolean onCreateActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
        // isMultiChoice is the inherited flag that isMultiChoice() reports; it stays true until
        // onDestroyActionMode.
        isMultiChoice = true;
        mbc.onCreateActionMode(isOnlyDelete, menu);
        if(convFragment!=null){
            convFragment.createActionMode();
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
        int selectedCount = getCheckedItemCount();
        // Gives mbc both the checked count and the total count so it can update the menu;
        // returning false reports that the menu itself was not changed.
        mbc.onPrepareActionMode(isOnlyDelete, selectedCount,mode,getCount());
        return false;
    }

    @Override
    public boolean onActionItemClicked(IcloudActionMode mode, View mcaView) {
        int selectId = mcaView.getId();
        boolean isHandler = true;
        Set<Long> listSets = getCheckedItems();
        // With nothing checked, every button except the exit area and the select-all checkbox only
        // shows a "choose one" toast and returns true without reaching mbc.
        if (listSets != null && listSets.size() == 0 && selectId != R.id.mca_ex_area) {
            if (selectId != R.id.mca_ib_select) {
                BaseToast.makeText(mContext,
                        mContext.getString(R.string.sms_choose_one_msg), Toast.LENGTH_SHORT).show();
                return isHandler;
            }
        }
        // The method returns true only for the delete button, the select-all checkbox and the
        // toast path above; every other branch returns false.
        switch ( selectId) {
            case R.id.mca_add_layout :
                // 加入黑名单
                mbc.addBlack(listSets);
                isHandler= false;
                break;
            case R.id.mca_dial_layout :
                // 拨打电话
                mbc.call(listSets);
                isHandler= false;
                break;
            case R.id.mca_del_layout:
                // 删除
                mbc.delete(listSets, -1);
                break;
            case R.id.mca_sure :
                // 删除
                mbc.delete(listSets, -1);
                isHandler= false;
                break;
            case R.id.mca_ex_area:
                mbc.back();
                isHandler= false;
                break;
            case R.id.mca_ib_select:
                // The select-all control is a CheckBox, and its new checked state is forwarded so
                // mbc can check or uncheck all items.
                boolean isTopSelect = ((CheckBox)mcaView).isChecked();
                mbc.isTopSelect(isTopSelect);
                break;
            case R.id.mca_mark_layout:
                mbc.mark(listSets);
                isHandler= false;
                break;
            default:
                isHandler= false;
                break;
        }
        return isHandler;
    }

    @Override
    public void onDestroyActionMode(IcloudActionMode mode) {
        // Resetting the flag here means the next action mode starts in delete-only mode unless
        // setOnlyForDelete is called again.
        isOnlyDelete=true;
        isMultiChoice = false;
        if(convFragment!=null){
            convFragment.destoryActionMode();
        }
        super.onDestroyActionMode(mode);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, not the record's id.
        return position;
    }
    
    /**
     * Unlike setData, this reloads every record from CollectionMessageDB and rebuilds every row,
     * whether or not anything changed.
     */
    public void refresh(){
        ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {
            
            @Override
            public void run() {
                // The rows and their display data are built on this pool thread, then swapped in
                // on the handler's thread, where the list reads them.
                final List<CollectionMessage> newList = CollectionMessageDB.getAllCollectionMessage(mContext);
                final List<CollectionMessageConver> newCoList = new ArrayList<CollectionMessageAdapter.CollectionMessageConver>();
                for (CollectionMessage collectionMessage : newList) {
                    newCoList.add(getConver(collectionMessage));
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mHandler) {
                            if (mList == null) {
                                return;
                            }
                            // This replaces the list objects themselves, so copies taken earlier
                            // keep the old rows.
                            mList = newList;
                            coList = newCoList;
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }
    
    /**
     * Nothing happens while there are no records; getViewImpl is not called then, so coList stays
     * as it is.
     */
    private void converstion(){
        if(mList==null||mList.isEmpty()){
            return;
        }
        ThreadPoolMms.getOrCreateLower().execute(new Runnable() {
            @Override
            public void run() {
                // The size check runs inside the lock, so when several calls are queued by
                // successive getViewImpl calls only the first one rebuilds and the rest return at
                // once.
                synchronized (mHandler) {
                    if(mList.size() == coList.size()){
                        return;
                    }
                    coList.clear();
                    for (CollectionMessage collectionMessage : mList) {
                        coList.add(getConver(collectionMessage));
                    }
                    // The redraw message is sent while the lock is still held; the handler runs it
                    // later on its own thread.
                    mHandler.sendEmptyMessage(UPDATE_COLLECTION);
                }
            }
        });
    }
    
    /**
     * Synchronized on the adapter itself, which is a different lock from mHandler, so row builds
     * from converstion and refresh run one at a time.
     */
    private synchronized CollectionMessageConver getConver(CollectionMessage c){
        String from = "";
        long date = 0;
        // Default subject, kept when an MMS has no subject text.
        String subject = "(无主题)";
        if (c.type.equals("mms")) {
            Cursor cursor = null;
            try {
                Uri uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, c.id);
                cursor = SqliteWrapper.query(mContext,
                        mContext.getContentResolver(), uri, null, null,
                        null, null);
                cursor.moveToFirst();
                PduPersister p = PduPersister
                        .getPduPersister(mContext);
                // The MMS provider row supplies the subject columns and the stored PDU supplies
                // sender and date. A notification uses its sender and expiry, a retrieved message
                // uses its sender, and any other PDU joins its recipient list.
                GenericPdu pdu = p.load(uri);
                if (pdu instanceof NotificationInd) {
                    NotificationInd notice = (NotificationInd) pdu;
                    from = AddressUtils.getFrom(notice.getFrom(), uri, mContext);
                    // PDU times are in seconds and are multiplied by 1000 to get milliseconds, so
                    // 1500 becomes 1,500,000.
                    date = notice.getExpiry() * 1000L;
                } else {
                    MultimediaMessagePdu msg = (MultimediaMessagePdu) pdu;
                    if (msg instanceof RetrieveConf) {
                        from = AddressUtils.getFrom(msg.getFrom(), uri,
                                mContext);
                    } else {
                        EncodedStringValue[] values = msg.getTo();
                        from = EncodedStringValue.concat(values);
                    }
                    date = msg.getDate() * 1000L;
                }
                String subStr = cursor.getString(cursor
                        .getColumnIndex(Telephony.Mms.SUBJECT));
                // The subject is decoded with its stored charset; if the result is garbled, a
                // substitute is built from the raw stored text.
                if (!TextUtils.isEmpty(subStr)) {
                    int subcs = cursor.getInt(cursor
                            .getColumnIndex(Telephony.Mms.SUBJECT_CHARSET));
                    EncodedStringValue v = new EncodedStringValue(subcs,
                            PduPersister.getBytes(subStr));
                    subject = v.getString();
                    if (ApplicationUtils.isGarbled(subject)) {
                        subject = ApplicationUtils.getStringOfGarbled(subStr, 6);
                    } else {
                        subject = v.getString();
                    }
                } else{
                    subject = "(无主题)";
                }
            } catch (Exception e) {
                LogUtils.v("Collection",e.getMessage() + " ");
                date = System.currentTimeMillis();
                from="我";
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            Uri smsUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, c.id);
            Cursor cursor = SqliteWrapper.query(mContext,
                    mContext.getContentResolver(), smsUri, null, null,
                    null, null);
            // A missing SMS row returns null, which getViewImpl shows as a hidden view.
            if (!cursor.moveToFirst()) {
                return null;
            }
            from = cursor.getString(cursor.getColumnIndex(Telephony.Sms.ADDRESS));
            date = cursor.getLong(cursor.getColumnIndex(Telephony.Sms.DATE));
            // An SMS has no subject, so its body is shown in the subject field.
            subject = cursor.getString(cursor.getColumnIndex(Telephony.Sms.BODY));
            // The SMS cursor is closed here. The MMS cursor above is closed in its finally block.
            ApplicationUtils.closeCursor(cursor);
        }
        Contact mContact = Contact.get(from);
        // The cached contact is reloaded so the avatar and number reflect the current contact
        // data.
        mContact.reload();
        CollectionMessageConver con = new CollectionMessageConver();
        con.contact = mContact;
        con.date = date;
        con.subject = subject;
        // The CIN image and audio marker bodies are replaced with their display text; every other
        // subject is left unchanged.
        if (!TextUtils.isEmpty(con.subject)) {
            if (con.subject.equals(CinUtils.CinFromImage)) {
                con.subject = CinUtils.CinImageTxt;
            } else if (con.subject.equals(CinUtils.CinFromAudio)) {
                con.subject = CinUtils.CinAudioTxt;
            }
        }
        // This number is what getViewImpl later uses to look up the displayed name.
        con.num = mContact.getNumber();
        return con;
    }
    
    /**
     * One display row per record: the contact that supplies the avatar, the date in milliseconds,
     * the shown subject text and the contact's number.
     */
    public class CollectionMessageConver{
        public Contact contact;
        public long date;
        public String subject,num;
    }
    
    /**
     * Reads coList directly, so it throws if called while the rows are still being rebuilt and
     * coList is shorter than position.
     */
    public CollectionMessageConver getItemConv(int position){
        return coList.get(position);
    }

    @Override
    public void startAllChecked(boolean isChecked) {
        // Select-all runs only when MessageTools reports a non-empty list, and mbc is told first
        // that this is the first pass.
        if(!MessageTools.getInstance().messageListIsEmpty(mContext, this ,true)){
            mbc.setFirstCommeOn(true);
            super.startAllChecked(isChecked);
        }
    }
    
    public boolean isMultiChoice(){
        return isMultiChoice;
    }
}
