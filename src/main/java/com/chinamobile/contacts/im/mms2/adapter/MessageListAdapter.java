/*
 * Binds a cursor of SMS and MMS rows to message rows in a conversation list, building a
 * MessageItem from each row through a ColumnMap of column indices and keeping up to 50 of them in
 * an access-ordered cache keyed by transport type and id. bindView looks back one row to give each
 * item the previous row's subject, and notifyDataSetChanged empties the cache and reports to a
 * Callback. The multi-choice action mode sends toolbar clicks to a BaseMessageActionMode helper
 * that copies, forwards, deletes or favourites the checked ids. Voice-message views and read and
 * send status are kept by message id string, and a broadcast receiver updates them once the owner
 * registers it.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.feiliao.FeiliaoHelper;
import com.chinamobile.contacts.im.mms139.MessageParser;
import com.chinamobile.contacts.im.mms2.action.BaseMessageActionMode;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageListButtomImp;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.mms2.view.MessageItem;
import com.chinamobile.contacts.im.mms2.view.MessageListItem;
import com.chinamobile.contacts.im.mms2.voicesms.VoiceSmsView;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceSimpleCursorAdapter;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;
import com.google.android.mms.MmsException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The back-end data adapter for ComposeMessageActivity.
 */
public class MessageListAdapter extends MultiChoiceSimpleCursorAdapter {
    
    private int viewType = -1;
    
    protected LayoutInflater inflater;
    private final ListView listView;
    private Context context;
    /**
     * Guards callback between setCallback and onContentChanged.
     */
    private Object lock = new Object();
    private Callback callback;
    private boolean firstBind = true;
    
    /**
     * Set only when the context is a ComposeMessageActivity; otherwise null, and the multi-choice
     * start and finish hooks are skipped.
     */
    private ComposeMessageActivity composeActivity;
    
    /**
     * Replaced on a worker thread by reloadContact.
     */
    private CachedContact contact = null;
    
    /**
     * Passed to every MessageListItem.bind call.
     */
    private boolean showPreview = false;
    
    public boolean showHeaders = true;
    
    // map for <msgId, transportType>
    private HashMap<Long, String> messageAddresses = new HashMap<>();

    /**
     * Fixed at construction: the default PROJECTION positions when flat, otherwise looked up by
     * name in the first cursor. Rows from any later cursor are read with these same indices.
     */
    private final ColumnMap columnMap;
    private BaseMessageActionMode actionHelper;
    
    /**
     * Handed to each bound row after binding.
     */
    private long searchId;
    
    /**
     * Keyed by message id string; the broadcast receiver drops the entry for the id it receives.
     */
    private HashMap<String, VoiceSmsView> voiceSmsViews = new HashMap<>();
    private HashMap<String, Integer> sendStatusMap = new HashMap<>();
    /**
     * The broadcast receiver stores 5 under the received message id.
     */
    private HashMap<String, Integer> readStatusMap = new HashMap<>();

    /**
     * Holds the cursor column index for each message field read when building a MessageItem.
     */
    public static class ColumnMap {
        public int transportType;
        public int messageId;
        public int threadId;
        public int address;
        public int body;
        public int date;
        public int type;

        public int status;
        public int locked;
        public int errorCode;
        public int sub;
        public int subCs;

        public int mType;
        public int msgBox;
        public int dRpt;
        public int rr;
        public int errType;
        public int lockedDup;
		public int subject;
		public int serviceCenter;

        /**
         * Matches the PROJECTION positions. Indices 6, 13, 14 and 23 have no field, so the
         * duplicated read and date columns and phone_type are never read through this map.
         */
        public ColumnMap() {
            transportType = 0;
            messageId = 1;
            threadId = 2;
            address = 3;
            body = 4;
            date = 5;

            type = 7;
            status = 8;
            locked = 9;
            errorCode = 10;
            sub = 11;
            subCs = 12;

            mType = 15;
            msgBox = 16;
            dRpt = 17;
            rr = 18;
            errType = 19;
            lockedDup = 20;
			subject = DEFAULT_SUBJECT_INDEX;
			serviceCenter = DEFAULT_SERVICE_CENTER_INDEX;
        }

        /**
         * Looks up each column by name. A missing column is logged and its field keeps the int
         * default 0, so later reads of that field use column 0. A missing subject or
         * service_center therefore stays at 0 and getSubjectText skips it.
         */
        public ColumnMap(Cursor cursor) {
            try {
                transportType = cursor.getColumnIndexOrThrow("transport_type");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                messageId = cursor.getColumnIndexOrThrow("_id");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                threadId = cursor.getColumnIndexOrThrow("thread_id");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                address = cursor.getColumnIndexOrThrow("address");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                body = cursor.getColumnIndexOrThrow("body");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                date = cursor.getColumnIndexOrThrow("date");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                type = cursor.getColumnIndexOrThrow("type");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                status = cursor.getColumnIndexOrThrow("status");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                locked = cursor.getColumnIndexOrThrow("locked");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                errorCode = cursor.getColumnIndexOrThrow("error_code");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                sub = cursor.getColumnIndexOrThrow("sub");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                subCs = cursor.getColumnIndexOrThrow("sub_cs");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                mType = cursor.getColumnIndexOrThrow("m_type");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                msgBox = cursor.getColumnIndexOrThrow("msg_box");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                dRpt = cursor.getColumnIndexOrThrow("d_rpt");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                rr = cursor.getColumnIndexOrThrow("rr");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                errType = cursor.getColumnIndexOrThrow("err_type");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                lockedDup = cursor.getColumnIndexOrThrow("locked");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
				subject = cursor.getColumnIndexOrThrow("subject");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
            try {
                serviceCenter = cursor.getColumnIndexOrThrow("service_center");
            } catch (IllegalArgumentException e) {
                Logger2.warn("colsMap", e.getMessage());
            }
        }
    }

    // default column index for Subject
    public static int DEFAULT_SUBJECT_INDEX = 21;
    // default column index for service center
    public static int DEFAULT_SERVICE_CENTER_INDEX = 22;

    /**
     * Limit applied by the cache's removeEldestEntry.
     */
    private static final int CACHE_SIZE = 50;

    /**
     * Shared between the UI and anything that calls getCachedMessageItem; every access
     * synchronizes on the map itself.
     */
    private final LinkedHashMap<Long, MessageItem> messageItemCache;

    public void setContact(CachedContact contact_) {
        contact = contact_;
    }

    /**
     * refresh contact data asynchronously
     */
    public void reloadContact() {
        if (contact == null) {
            return;
        }
        // Fetches the fresh contact on the MMS worker thread, then posts notifyDataSetChanged to
        // the UI thread so the rows bind again; that refresh also clears the item cache.
        ThreadPoolMms.getOrCreateMmsThread().execute(new Runnable() {
            @Override
            public void run() {
                contact = CachedContact
                        .getContactFresh(contact.getNumber());
                MmsUiThreads.getInstance().action(context, new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Set in onCreateActionMode when the stored phone number passes any of the three MessageParser
     * checks, or by setMms139Enabled, and cleared in onDestroyActionMode. Passed to the helper's
     * create and prepare calls.
     */
    private boolean isMms139 = false;

    public void setShowPreview(boolean showPreview_) {
        showPreview = showPreview_;
    }

    /**
     * Passed to every MessageItem built here.
     */
    private Pattern highlightPattern;

    /**
     * onDataSetChanged runs after every notifyDataSetChanged; onAdapterContentChanged runs when
     * the content changes while an open cursor is set.
     */
    public interface Callback {
        void onDataSetChanged(MessageListAdapter adapter);

        void onAdapterContentChanged(MessageListAdapter adapter);
    }

    private class VoiceSmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String msgId = intent.getStringExtra("msg_id");
			getReadStatusMap().put(msgId, 5);
			notifyDataSetChanged();
			if (hasVoiceSmsView(msgId)) {
				removeVoiceSmsView(msgId);
			}
		}
    	
    }
    
    /**
     * Null until registerVoiceSmsReceiver runs.
     */
    VoiceSmsReceiver voiceSmsReceiver;
    
    /**
     * Reads subject and service_center only when their index is above 0, so an index left at 0 by
     * a missing column is skipped. If the service-center text passes FeiliaoHelper.isIcloudMessage
     * it replaces the subject. Example: subject null and service_center a value that passes the
     * check gives that value; neither present gives the empty string, never null.
     */
    public static String getSubjectText(Cursor cursor, ColumnMap columnsMap) {
		String subText = null;
		String subTextCs = null;
        if (columnsMap.subject > 0) {
			subText = cursor.getString(columnsMap.subject);
		}
        if (columnsMap.serviceCenter > 0) {
			subTextCs = cursor.getString(columnsMap.serviceCenter);
        }
		if (FeiliaoHelper.isIcloudMessage(subTextCs)) {
			subText = subTextCs;
		}
		return subText == null ? "" : subText;
    }

    public MessageListAdapter(Context context, Cursor cursor, ListView listView,
            boolean flat, Pattern highlight) {
        // The base adapter gets no first argument here; binding is done by this class's newView
        // and bindView.
        super(null, context, cursor);

        this.context = context;

        if (this.context!= null && this.context instanceof ComposeMessageActivity) {
            composeActivity = (ComposeMessageActivity) this.context;
        }

        highlightPattern = highlight;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.listView = listView;

        // The third argument true makes iteration access-ordered, so get moves an entry to the end
        // and the eldest is the least recently used. After each put, removeEldestEntry drops that
        // eldest once the size exceeds 50; for example, the 51st distinct item evicts the one read
        // longest ago.
        messageItemCache = new LinkedHashMap<Long, MessageItem>(10, 1, true) {
            /*
             * (non-Javadoc)
             *
             * @see java.util.LinkedHashMap#removeEldestEntry(java.util.Map.Entry)
             */
            @Override
            protected boolean removeEldestEntry(
                    java.util.Map.Entry<Long, MessageItem> eldest) {
                return size() > CACHE_SIZE;
            }
        };


        if(flat) {
            columnMap = new ColumnMap();
        } else {
            columnMap = new ColumnMap(cursor);
        }
        
        actionHelper = new MessageListButtomImp(this.context, this);
    }

    /**
     * Rows that are not MessageListItem are left unbound.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        
        int rpos = cursor.getPosition();

        // View must be an instance of MessageListItem
        if (!(view instanceof MessageListItem)) {
            return;
        }

        MessageListItem li = (MessageListItem) view;
        li.setAdapter(this);
        
        String previousSubject = null;
        boolean isFirst = false;

        // Moves the cursor back one row to read the subject above, then forward again so the rest
        // of the method reads the current row; without the move forward the wrong row would be
        // bound.
        if(rpos>0) {
            cursor.moveToPrevious();
            
            previousSubject = getSubjectText(cursor,columnMap);
            
            cursor.moveToNext();
        } else {
            isFirst = true;
        }

        // Only row 0 leaves it null, because getSubjectText never returns null.
        if(previousSubject == null)previousSubject = "";
        
        String type = cursor.getString(columnMap.transportType);
        long msgId = cursor.getLong(columnMap.messageId);

        // Uses the cached item when present, otherwise builds one from the current row and caches
        // it.
        MessageItem msgItem = getCachedMessageItem(type, msgId, cursor);
        if (msgItem != null) {
            // The first row gets an empty previous subject when its own subject passes
            // isIcloudMessage, and FeiliaoHelper.HE_MARKER otherwise; every other row gets the
            // subject of the row above.
            if(isFirst){
                if (FeiliaoHelper.isIcloudMessage(msgItem.mSmsSubject)) {
                    msgItem.mPreviousSub = "";
                    
                } else {
                    msgItem.mPreviousSub = FeiliaoHelper.HE_MARKER;
                }
            } else {
                msgItem.mPreviousSub = previousSubject;
            }
            li.setViewGroup(listView);
            li.setConvertView(view);
            li.bind(msgItem, showPreview);
            li.setSearchId(searchId);
        }
    }
    
    public void setCallback(Callback cb) {
        synchronized (lock) {
            callback = cb;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        
        // The base notification runs first so the list count is current before the scroll below.
        super.notifyDataSetChanged();

        // scroll to the last message on the first refresh only
        if (firstBind) {
            listView.setSelection(listView.getCount());
            firstBind = false;
        }
        // Every refresh drops all cached items, so items built from the old rows are never reused.
        synchronized (messageItemCache) {
            messageItemCache.clear();
        }
        if (callback != null) {
            callback.onDataSetChanged(MessageListAdapter.this);
        }

    }

    /**
     * Does not call the base handling; it only forwards the change to the callback, and only while
     * an open cursor is set.
     */
    @Override
    protected void onContentChanged() {
        synchronized (lock) {
            if (getCursor() != null && !getCursor().isClosed() && callback != null) {
                callback.onAdapterContentChanged(MessageListAdapter.this);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent supplies layout parameters, but the row is not attached; the list attaches
        // it.
        return inflater.inflate(R.layout.message_list_item, parent, false);
    }

    /**
     * A null from the base is passed through; every MessageListItem row it returns has
     * showCheckBox called.
     */
    @Override
    protected View getViewImpl(int position, View convertView, ViewGroup parent) {
        View view = super.getViewImpl(position, convertView, parent);
        if (view == null) {
            return null;
        }
        if (view instanceof MessageListItem) {
            MessageListItem mListItem = (MessageListItem) view;
            mListItem.showCheckBox();
        }
        return view;
    }

    /**
     * 消息id与消息类型(transport type)的对应表
     *
     * @return 消息id对应的消息类型
     */
    public HashMap<Long, String> getMessageAddresses() {
        return messageAddresses;
    }

    /**
     * 清空消息id与消息类型的对应表
     */
    public void clearMessageAddresses() {
        messageAddresses.clear();
    }

    /**
     * Builds a {@link MessageItem} for the current row of the cursor and records
     * the message's transport type.
     *
     * @param cursor A valid {@link Cursor} of messages
     * @return the item, or {@code null} past the end of the cursor or if it can't be built
     */
    public MessageItem getMessageItem(Cursor cursor) {
        // Synchronizes on the cursor object itself, so other code that also locks it cannot move
        // it between the end check and the column reads.
        synchronized (cursor) {
            if (cursor.getPosition() == cursor.getCount()) {
                return null;
            }
            String type = cursor.getString(columnMap.transportType);
            long msgId = cursor.getLong(columnMap.messageId);
            // record message's transport type
            messageAddresses.put(msgId, type);
            MessageItem item = null;
            try {
                item = new MessageItem(context, type, cursor, columnMap, highlightPattern);
            } catch (MmsException e) {
                e.printStackTrace();
            }
            return item;
        }
    }

    /**
     * Looks the item up by cacheKey. On a miss it builds from the current row of c only when c is
     * non-null and passes isCursorValid, then caches it under the built item's own type and id. It
     * returns null when the lookup misses and c cannot be used, or when MessageItem throws;
     * failures are not cached, so the next call tries again.
     */
    public MessageItem getCachedMessageItem(String type, long msgId,
                                            Cursor c) {
        synchronized (messageItemCache) {
            MessageItem item = messageItemCache.get(cacheKey(type, msgId));
            if (item == null && c!= null && CommonTools.getInstance().isCursorValid(c)) {
                try {
                    item = new MessageItem(context, type, c, columnMap,
                            highlightPattern);
                    messageItemCache.put(cacheKey(item.mType, item.mMsgId), item);
                } catch (MmsException e) {
                    Logger2.errorWithCause("MessageListAdapter", "getCachedMessageItem: ", e);
                }
            }
            return item;
        }
    }

    // MMS ids are negated so they don't collide with SMS ids
    private static long cacheKey(String type, long msgId) {
        // type must be non-null. Example: an SMS with id 42 keys as 42, an MMS with id 42 as -42.
        if (type.equals("mms")) {
            return -msgId;
        }
        return msgId;
    }

    /**
     * The index comments give the positions the default ColumnMap assumes; date, read and locked
     * each appear twice.
     */
    private static String[] PROJECTION = new String[] {
            "transport_type", // 0
            "_id", // 1
            "thread_id", // 2
            "address", // 3
            "body", // 4
            "date", // 5
            "read", // 6
            "type", // 7
            "status", // 8
            "locked", // 9
            "error_code", // 10
            "sub", // 11
            "sub_cs", // 12
            "date", // 13
            "read", // 14
            "m_type", // 15
            "msg_box", // 16
            "d_rpt", // 17
            "rr", // 18
            "err_type", // 19
            "locked", // 20
            "subject", // 21
			"service_center", // 22
            "phone_type" // 23
    };


    public static String[] getProjection() {
        return MultiSimCardAccessor.getInstance().builderProject(PROJECTION);
    }

    /**
     * Checks the stored phone number against the three MessageParser tests before the helper
     * builds the menu, so the helper gets the current isMms139.
     */
    @Override
    public boolean onCreateActionMode(IcloudActionMode mode, IcloudActionMenu menu) {

        if (MessageParser.isPrefix139Exception(MessagePrefs.getTelephoneNum(context))
                || MessageParser.isChaozhouMobile(MessagePrefs.getTelephoneNum(context))
                || MessageParser.isOpen139Exception(MessagePrefs.getTelephoneNum(context))) {
            isMms139 = true;
        }

		if (composeActivity != null) {
			composeActivity.onMultiChoiceModeStarted();
		}
        // Read back by isMultiChoiceMode and cleared in onDestroyActionMode.
        isMultiChoice = true;
        actionHelper.onCreateActionMode(isMms139, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(IcloudActionMode mode,
            IcloudActionMenu menu) {
        // The helper gets both the checked count and the total row count; false tells the action
        // mode nothing was changed here.
        int count = getCheckedItemCount();
        actionHelper.onPrepareActionMode(isMms139, count, mode, getCount());
        return false;
    }

    @Override
    public boolean onActionItemClicked(IcloudActionMode mode, View item) {

        // When the set of checked ids is empty, every button except the exit area and the
        // select-all box shows a toast and stops. Copy, forward, delete, favourite and both
        // confirm buttons each check isDefaultApp first; if that fails they call setDefaultApp and
        // return without acting, so the user must tap again.
        int id = item.getId();
        Set<Long> checkedItems = getCheckedItems();
        if (checkedItems != null && checkedItems.size() == 0 && id != R.id.mca_ex_area && id != R.id.mca_ib_select) {
            BaseToast.makeText(context, context.getString(R.string.sms_choose_one_msg),
                    Toast.LENGTH_SHORT).show();
            return true;
        }

        switch (id) {
        case R.id.mca_copy_layout:
            if (!CommonTools.getInstance().isDefaultApp(context)) {
                CommonTools.getInstance().setDefaultApp(context);
                return true;
            }
            actionHelper.copyMsgs(checkedItems);
            return true;
        case R.id.mca_forward_layout:
            if (!CommonTools.getInstance().isDefaultApp(context)) {
                CommonTools.getInstance().setDefaultApp(context);
                return true;
            }
            actionHelper.fowardMsg(checkedItems);
            // Cleared right after the helper starts forwarding.
            ComposeMessageActivity.isForwarding = false;
            return true;
        case R.id.mca_del_layout:
            if (!CommonTools.getInstance().isDefaultApp(context)) {
                CommonTools.getInstance().setDefaultApp(context);
                return true;
            }
            actionHelper.delete(checkedItems, -1);
            return true;
        case R.id.mca_favo_layout:

            if (!CommonTools.getInstance().isDefaultApp(context)) {
                CommonTools.getInstance().setDefaultApp(context);
                return true;
            }

            // Favourites are capped at 20 checked messages; 21 or more shows a toast and nothing
            // is added.
            if (checkedItems.size() > 20) {
                BaseToast.makeText(context, "最多只能选择20条", Toast.LENGTH_SHORT).show();
                return true;
            }
            actionHelper.addToFavo(checkedItems);
            return true;
        case R.id.mca_sure: {
            if (!CommonTools.getInstance().isDefaultApp(context)) {
                CommonTools.getInstance().setDefaultApp(context);
                return true;
            }

            actionHelper.delete(checkedItems, -1);
            return true;
        }
        case R.id.mca_sure_ly: {
            if (!CommonTools.getInstance().isDefaultApp(context)) {
                CommonTools.getInstance().setDefaultApp(context);
                return true;
            }
            actionHelper.delete(checkedItems, -1);
            return true;
        }
        // The exit area is the only handled button that falls through to return false.
        case R.id.mca_ex_area:
            actionHelper.back();
            break;

        case R.id.mca_ib_select:
            // The select view is cast to CheckBox, so that id must belong to a CheckBox; its new
            // checked state drives select-all or clear-all.
            CheckBox topBox = (CheckBox) item;
            boolean enable = topBox.isChecked();
            // 全选
            actionHelper.isTopSelect(enable);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(IcloudActionMode mode) {
        // Cleared before the activity hook and the base teardown, so isMultiChoiceMode is already
        // false when they run.
        isMultiChoice = false;
		if (composeActivity != null) {
			composeActivity.onMultiChoiceModeFinished();
        }
        isMms139 = false;
        super.onDestroyActionMode(mode);
    }

    public void setMms139Enabled(boolean enabled) {
        isMms139 = enabled;
    }

    public void setSearchId(long searchId) {
        this.searchId = searchId;
    }

    /**
     * 放在adapter对象里面，发送广播时找到对应的voicemessageview对象
     * @param mapId
     * @param voiceSmsView
     */
    public void putVoiceSmsView(String mapId, VoiceSmsView voiceSmsView) {
    	voiceSmsViews.put(mapId, voiceSmsView);
    }
    
    /**
     * 查询voiceSmsViews 是否有这个id
     * @param key
     */
    public boolean hasVoiceSmsView(String key) {
    	return voiceSmsViews.containsKey(key);
    }
    
    /**
     * 从voiceSmsViews中移除这个id
     * @param key
     */
    public void removeVoiceSmsView(String key) {
    	voiceSmsViews.remove(key);
    }
    
    public void clearVoiceSmsViews() {
    	voiceSmsViews.clear();
    }
    
    public HashMap<String, Integer> getSendStatusMap() {
    	return sendStatusMap;
    }
    
    public HashMap<String, Integer> getReadStatusMap() {
    	return readStatusMap;
    }
    
    public void registerVoiceSmsReceiver() {
    	// Registers at most once while the field is set; repeated calls do nothing.
    	if (voiceSmsReceiver == null) {
    		voiceSmsReceiver = new VoiceSmsReceiver();
    		IntentFilter f = new IntentFilter();
    		f.addAction("com.chinamobile.voicesms.");
    		context.registerReceiver(voiceSmsReceiver, f);	
    	}
    }
    
    public void unregisterVoiceSmsReceiver() {
    	if (voiceSmsReceiver != null) {
    		// Any exception from unregistering, such as a receiver that is not registered, is
    		// ignored.
    		try {
				context.unregisterReceiver(voiceSmsReceiver);
			} catch (Exception e) {
			}
    	}
    }

    @Override
    public int getItemViewType(int position) {
        int  type = -1;

        MessageItem item = getMessageItem(getCursor());
        if(item!=null) {
            if (!item.isMms()) {
                type = item.mBoxId;
            }
        }

        return viewType;
    }

    public boolean isMultiChoiceMode() {
        return isMultiChoice;
    }
}
