/*
 * Builds a message-screen header that lets the user pick a message group from a popup and search
 * messages by keyword, and it loads the conversations for the chosen group. Typing in the search
 * field runs getSearchResultSet on a background task and replaces the main list with a results
 * list and a count; clearing the field brings the main list back. Tapping a group in the popup
 * calls the OnQueryByGroupID callback, and the static GroupSearchMessageUtil builds a WHERE clause
 * for that group and runs it on the all-threads URI through an AsyncQueryHandler. The results go
 * to a CursorAdapter, and per-group counts go to the SmsSearchNum callback. The view and the util
 * share the static group label, search field and index-to-label map, and setAdapter must run
 * before the label is tapped or the search text changes, because the popup adapter and main list
 * are only assigned there.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.mms2.view.ConversationListItem;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.view.GroupPopwindow;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.donotdisturbe.SmsInterceptNewActivity;
import com.chinamobile.contacts.im.mms2.data.MessageList;
import com.chinamobile.contacts.im.mms2.model.Message;
import com.chinamobile.contacts.im.mms2.data.CollectionMessage;
import com.chinamobile.contacts.im.mms2.data.CollectionMessageDB;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Header view holding the group label and the search bar; it also handles clicks on the label and
 * on the delete button.
 */
public class GroupSearchMessages extends LinearLayout implements View.OnClickListener
{
    /**
     * Receives the index of the group tapped in the popup; it must be set through
     * setOnQueryByGroupID before a group row is released.
     */
    private GroupPopwindow.OnQueryByGroupID searchMessage;
    /**
     * Static so that GroupSearchMessageUtil.getMessageByGroupId can update the label of the most
     * recently built instance.
     */
    public static TextView group;
    private GroupSearchAdapter adapter;
    /**
     * Index into groups whose popup row shows its check image; it is updated both by setAdapter
     * and by a tap in the popup.
     */
    public int currentGroupID;
    private GroupPopwindow window;
    /**
     * Maps each group index to its label, filled by setGroupDefault and read for the label text
     * and the search hint.
     */
    public static HashMap<Integer, String> hashMap;
    public ListView mListView;
    /**
     * Last text handled by the watcher, so a change event that carries the same text is ignored.
     */
    private String old;
    /**
     * The popup rows follow this order, and the index of each row is the position passed to
     * getMessageByGroupId.
     */
    public static String[] groups =
        { "全部信息", "未读信息", "群发信息", "通讯录好友", "陌生人", "信息收藏" };
    private Context mContext;
    private ContactAccessor mAccessor;
    public static EditText searchEditText;
    private String inputStr;
    private ListView searchListView;
    private SearchMessageAdapter searchInfoAdapter;
    private ImageButton delete;
    private TextView showTextView;
    
    /**
     * Size of the latest search result, which feeds the count text and the fast-scroll threshold.
     */
    private int searchSmsCount = 0;
    /**
     * True only while the empty field holds focus, so the search analytics event fires at most
     * once per focus.
     */
    private boolean shouldCountSearch = false;

    public GroupSearchMessages(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        window = new GroupPopwindow(getContext());
        hashMap = new HashMap<Integer, String>();
        mAccessor = ContactAccessor.getInstance();
        init();
        setGroupDefault();
        initAdapter();
    }
    
    private void init()
    {
        // Inflates the header layout and adds it to this LinearLayout, filling it in both
        // directions.
        View view = View.inflate(getContext(), R.layout.groups_search_message,
            null);
        group = (TextView) view.findViewById(R.id.group);
        group.setOnClickListener(this);
        showTextView = (TextView)view.findViewById(R.id.sms_show_text);
        searchListView = (ListView)view.findViewById(R.id.sms_search_result);
        searchEditText = (EditText)view.findViewById(R.id.contact_search_bar);
        delete = (ImageButton)view.findViewById(R.id.contact_search_del_btn);
        delete.setOnClickListener(this);
        searchEditText.setOnClickListener(this);
        searchEditText.addTextChangedListener(textWatcher);
        // Arms the one-shot search event only when focus is gained on an empty field; losing
        // focus, or gaining it with text present, disarms it.
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(TextUtils.isEmpty(searchEditText.getText()))
                    shouldCountSearch = hasFocus;
                else
                    shouldCountSearch = false;
            }
            
        });
        searchListView.setOnItemClickListener(clickListener);
        addView(view, new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }
    
    
    /*
     * 搜索短信
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
            int count)
        {
            // Setting the same text again, for example clearing an already empty field, stops here
            // without starting another search.
            if (old != null && old.equals(s.toString()))
                return;
            if (!TextUtils.isEmpty(s))
            {
                // The analytics event is sent for the first non-empty text after an empty, focused
                // field, and then disarmed.
                if(shouldCountSearch)
                {
                    MobclickAgent.onEvent(mContext, "smsScreen_searchBar");
                    shouldCountSearch = false;
                }
                // The field keeps the latest keyword so that a background search finishing late
                // can see that its keyword is no longer current.
                inputStr = s.toString();
                searchResultByKeyWord(inputStr);
                old = s.toString();
            }
            else
            {
                // Clearing inputStr makes any search still running drop its result, and the main
                // list is shown again at once.
                inputStr = null;
                if (s != null)
                {
                    old = s.toString();
                    searchListView.setVisibility(View.GONE);
                    showTextView.setVisibility(View.GONE);
                    
                    mListView.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.GONE);
                }
            }
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
        {
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };
    
    private void initAdapter()
    {
        searchInfoAdapter = new SearchMessageAdapter(getContext(),
            new MessageList());
        searchListView.setAdapter(searchInfoAdapter);
    }
    
    /**
     * Each change starts a new task, and only the result for the current keyword is shown.
     */
    private AsyncTask searchResultByKeyWord(final String inputStr)
    {
        AsyncTask asyncTask = new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object... params)
            {
                Object obj = null;
                // Runs off the UI thread; the result is cast to a MessageList when it is posted
                // back.
                obj = mAccessor.getSearchResultSet(inputStr);
                return obj;
            }
            
            protected void onPostExecute(Object search)
            {
                super.onPostExecute(search);
                if (!TextUtils.equals(inputStr, GroupSearchMessages.this.inputStr))
                    return;
                // The constraint is set before the data, so the rows are bound with the current
                // keyword.
                searchInfoAdapter.setConstraint(inputStr);
                searchSmsCount = ((MessageList)search).size();
                searchInfoAdapter.setData((MessageList)search);
                searchInfoAdapter.notifyDataSetChanged();
                showSearchTextView(searchSmsCount);
                // The result count is shown above the list, and fast scroll is turned on when the
                // count exceeds 200 rows.
                setSmsListFastScroll(searchSmsCount);
                if(!TextUtils.isEmpty(inputStr))
                {
                    // The main list is made INVISIBLE rather than GONE, so it keeps its space
                    // while the results list covers it.
                    searchListView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    delete.setVisibility(View.VISIBLE);
                }
                else
                {
                    searchListView.setVisibility(View.GONE);
                    showTextView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.GONE);
                }
            }
        };
        asyncTask.execute();
        return asyncTask;
    }
    
    private void setSmsListFastScroll(int searchSmsCount)
    {
        // For example, 201 results turn fast scroll on and 200 turn it off; each search sets it
        // again.
        if(searchSmsCount > 200)
        {
            searchListView.setFastScrollEnabled(true);
        }
        else
        {
            searchListView.setFastScrollEnabled(false);
        }
    }

    
    private void showSearchTextView(int searchSmsCount)
    {
        showTextView.setVisibility(View.VISIBLE);
        // Made visible on every finished search, including one with zero results.
        showTextView.setText("共搜索到: " + searchSmsCount + "条短信");
    }

    
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
        {
            smsSelectItem(position);
        }
    };
    
    private void smsSelectItem(int position)
    {
        // The position indexes the results adapter, and the compose screen opens on that message's
        // thread.
        Message msg = (Message)searchInfoAdapter.getItem(position);
        getContext().startActivity(
            ComposeMessageActivity.createIntent(getContext(),
                msg.getThreadId()));
    }
    
    /**
     * Receives the starred-message list and whether it should be shown; the util calls it with
     * null and false when a conversation query returns rows.
     */
    public interface QueryCollectionMessage
    {
        public void queryCollection(List<CollectionMessage> collection,
            boolean isShowOrHide);
    }
    
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.group:
                // Refreshes the rows before the drop-down opens, so the check image follows
                // currentGroupID.
                adapter.notifyDataSetChanged();
                window.showAsDropDown(v);
                break;
            case R.id.contact_search_del_btn:
                // The watcher then sees empty text, hides the results and the delete button, and
                // shows the main list.
                searchEditText.setText("");
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Only the first call creates the popup adapter and stores the main list; later calls change
     * only currentGroupID and refresh the rows, so the list passed first is kept.
     */
    public void setAdapter(int currentGroupID, ListView mListView)
    {
        this.currentGroupID = currentGroupID;
        if (adapter == null)
        {
            adapter = new GroupSearchAdapter();
            window.setAdapter(adapter);
            this.mListView = mListView;
        }
        else
        {
            
            adapter.notifyDataSetChanged();
        }
        
    }
    
    public void setOnQueryByGroupID(GroupPopwindow.OnQueryByGroupID searchMessage)
    {
        this.searchMessage = searchMessage;
    }
    
    /**
     * Popup rows: one per label in groups, followed by a fixed last row that opens SMS
     * interception. It also listens to touches on every row.
     */
    private class GroupSearchAdapter extends BaseAdapter implements
        OnTouchListener
    {
        private View buttom;
        
        public GroupSearchAdapter()
        {
            
            setButtom();
        }
        
        @Override
        public int getCount()
        {
            // The extra row at index groups.length is the interception entry built in setButtom.
            return groups.length + 1;
        }
        
        @Override
        public Object getItem(int position)
        {
            return groups[position];
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The last position always returns the shared bottom view, whatever convertView is.
            if (position == groups.length)
            {
                convertView = buttom;
            }
            else
            {
                GroupHoder hoder;
                // The bottom view carries no holder tag, so it is never reused as a group row; a
                // new row is inflated instead.
                if (convertView == null || convertView.equals(buttom))
                {
                    hoder = new GroupHoder();
                    LayoutInflater inflater = (LayoutInflater)getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(
                        R.layout.groups_contacts_pop, null);
                    hoder.name = (Button)convertView.findViewById(R.id.name);
                    hoder.quan = (ImageView)convertView.findViewById(R.id.img);
                    convertView.setTag(hoder);
                }
                else
                {
                    hoder = (GroupHoder)convertView.getTag();
                }
                hoder.name.setText(groups[position]);
                // Recycled rows may still show the check image from another position, so it is
                // shown for the current group and hidden for every other row.
                if (position == currentGroupID)
                {
                    hoder.quan.setVisibility(View.VISIBLE);
                }
                if (hoder.quan.getVisibility() == View.VISIBLE
                    && position != currentGroupID)
                {
                    hoder.quan.setVisibility(View.INVISIBLE);
                }
                // The row button's id is replaced by its position, and onTouch reads it back as
                // the group index.
                hoder.name.setId(position);
                hoder.name.setOnTouchListener(this);
            }
            
            return convertView;
        }
        
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Press and move highlight a group row; on the bottom row the event is only consumed.
            if ((event.getAction() == MotionEvent.ACTION_DOWN)
                || (event.getAction() == MotionEvent.ACTION_MOVE))
            {
                if (v == buttom)
                {
                    return true;
                }
                else
                {
                    v.setBackgroundResource(R.drawable.select_group_pop);
                    ((TextView)v).setTextColor(Color.WHITE);
                    return true;
                }
            }
            else if ((event.getAction() == MotionEvent.ACTION_UP))
            {
                // Releasing the bottom row opens the interception screen in a new task, clears the
                // search and closes the popup.
                if (v == buttom)
                {
                    MobclickAgent.onEvent(mContext,"smsScreen_smsinterrupt");
                    Intent intent = new Intent(getContext(), SmsInterceptNewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    searchEditText.setText("");
                    window.dismiss();
                    return false;
                }
                else
                {
                    // Releasing a group row restores its look, updates the label and
                    // currentGroupID, passes the index to the callback, clears the search and
                    // closes the popup.
                    v.setBackgroundResource(android.R.color.transparent);
                    ((TextView)v).setTextColor(Color.parseColor("#999999"));
                    group.setText(hashMap.get(v.getId()));
                    currentGroupID = v.getId();
                    searchMessage.onCompleteByGroupID(v.getId());
                    searchEditText.setText("");
                    window.dismiss();
                    return false;
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                if (v == buttom)
                {
                    return false;
                }
                else
                {
                    v.setBackgroundResource(android.R.color.transparent);
                    ((TextView)v).setTextColor(Color.parseColor("#999999"));
                    return false;
                }
            }
            return false;
        }
        
        public void setButtom()
        {
            LayoutInflater inflater = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Built once per adapter; its own touch listener sends it through the same onTouch as
            // the group rows.
            buttom = inflater.inflate(R.layout.contact_buttom_pop, null);
            ((TextView)buttom.findViewById(R.id.managerGroup)).setText("短信拦截");
            ((ImageView)buttom.findViewById(R.id.icon))
                .setBackgroundResource(R.drawable.sms_lj);
            buttom.setOnTouchListener(this);
        }
        
    }
    
    public void setGroupDefault()
    {
        // Index i maps to groups[i], so for example 2 maps to the third label.
        for (int i = 0; i < groups.length; i++)
        {
            hashMap.put(i, groups[i]);
        }
    }
    
    private class GroupHoder
    {
        Button name;
        ImageView quan;
    }
    
    /**
     * Runs the conversation queries for each group and passes the results to a CursorAdapter and
     * to callbacks set by the caller. It is one shared instance, and it uses the header's static
     * label, field and map.
     */
    public static class GroupSearchMessageUtil
    {
        /**
         * Tokens passed to startQuery, which tell onQueryComplete which query finished. ALL and
         * QUERY_NUM share one selection, but QUERY_NUM only refreshes the counts.
         */
        private final int UNREAD = 100;
        private final int MASS = 200;
        private final int ALL = 300;
        private final int LOCATION = 400;
        private final int NOTLOCATION = 500;
        private final int QUERY_NUM = 600;
        private BackgroundQueryHandler backgroundQueryHandler;
        private CursorAdapter adapter;
        private Context context;
        /**
         * The callbacks mQueryCollectionMessage, groupSearchForUI and queryNum are public fields
         * and must be set before a query completes or a group is chosen.
         */
        public QueryCollectionMessage mQueryCollectionMessage;
        /**
         * Appended unchanged to every selection, right after the filter from get139Filter.
         */
        private String jinzhun = "";
        
        public interface GroupSearchForUI
        {
            public void showOrHide(int page);
        }
        
        public interface SmsSearchNum
        {
            public void queryNum(List<SmsGroupList> list);
        }
        
        /**
         * showOrHide receives 3 when a group query starts, 1 when there is nothing to show, and 2
         * when rows or starred messages exist.
         */
        public GroupSearchForUI groupSearchForUI;
        
        public SmsSearchNum queryNum;
        
        /**
         * Private, so instances come only from getInstance, and the query handler is bound to the
         * given context's ContentResolver.
         */
        private GroupSearchMessageUtil(CursorAdapter adapter, Context context)
        {
            this.adapter = adapter;
            this.context = context;
            backgroundQueryHandler = new BackgroundQueryHandler(
                context.getContentResolver());
        }
        
        private static GroupSearchMessageUtil instance;
        
        /**
         * The first call fixes the adapter and context, and later arguments are ignored until
         * removeInstance clears the instance.
         */
        public static GroupSearchMessageUtil getInstance(CursorAdapter adapter,
            Context context)
        {
            if (instance == null)
            {
                instance = new GroupSearchMessageUtil(adapter, context);
            }
            return instance;
        }
        
        public void getUnReadThread()
        {
            StringBuffer unReadthread = null;
            // Thread ids already in ConversationListAdapter.unread_ID are joined with trailing
            // commas, and the last comma is then removed.
            if (ConversationListAdapter.unread_ID.size() != 0)
            {
                unReadthread = new StringBuffer();
                for (Integer unreadThreadID : ConversationListAdapter.unread_ID)
                {
                    unReadthread.append(unreadThreadID + ",");
                }
            }
            // With no ids, "-1" keeps the NOT IN list non-empty, so the SQL stays valid; ids 5 and
            // 9 give "5,9".
            String unreadAfter = "-1";
            if (unReadthread != null)
            {
                unreadAfter = unReadthread.substring(0,
                    unReadthread.length() - 1);
            }
            // Unread threads with recipients, minus the ids above, newest first.
            String selectionUnRead = "date!=0 and _id!=0 and read=0 and recipient_ids!='' and _id>0 "
                + get139Filter(false, " and ") + jinzhun + " and _id not in (" + unreadAfter + " )";
            backgroundQueryHandler.startQuery(UNREAD, null,
                Conversation.sAllThreadsUri,
                Conversation.ALL_THREADS_PROJECTION, selectionUnRead, null,
                "date DESC");
        }
        
        public void getMassMessage()
        {
            // Recipient ids are separated by spaces, so a space in recipient_ids means more than
            // one recipient, as querySmsList also assumes.
            String selectionMass = "(recipient_ids like'% %' and _id>0  and recipient_ids!='' "
                + get139Filter(false, " and ") + jinzhun + ")"; // 群发
            backgroundQueryHandler.startQuery(MASS, null,
                Conversation.sAllThreadsUri,
                Conversation.ALL_THREADS_PROJECTION, selectionMass, null,
                "date DESC");
            
        }
        
        public void getLocationUser()
        {
            // The keys of locationContacts are joined as "3,7," and the trailing comma is cut off;
            // an empty set becomes "-1", so IN() is never empty.
            Set<Long> set = Contact.ContactsCache.locationContacts.keySet();
            StringBuffer locationValue = new StringBuffer();
            for (Long value : set)
            {
                locationValue.append(value + ",");
            }
            if (TextUtils.isEmpty(locationValue.toString()))
            {
                locationValue.append("-1,");
            }
            // Keeps only threads whose whole recipient_ids value is one of those keys, which means
            // single-recipient threads.
            String selectionAtMe = "(recipient_ids !='' and _id>0 and recipient_ids in("
                + locationValue.toString().substring(0,
                    locationValue.length() - 1) + ") "
                + get139Filter(false, " and ") + jinzhun + ")";
            backgroundQueryHandler.startQuery(LOCATION, null,
                Conversation.sAllThreadsUri,
                Conversation.ALL_THREADS_PROJECTION, selectionAtMe, null,
                "date DESC");
        }
        
        public void getNotLocationUser()
        {
            // Builds the same key list as getLocationUser, with the same "-1" fallback.
            Set<Long> set = Contact.ContactsCache.locationContacts.keySet();
            StringBuffer locationValue = new StringBuffer();
            for (Long value : set)
            {
                locationValue.append(value + ",");
            }
            if (TextUtils.isEmpty(locationValue.toString()))
            {
                locationValue.append("-1,");
            }
            
            // 排除当前所有的显示的国内的联系人
            String selection = "(recipient_ids !='' and _id>0 and recipient_ids not in("
                + locationValue.toString().substring(0,
                    locationValue.length() - 1)
                + ") and recipient_ids not like'% %'  "
                + get139Filter(false, " and ") + jinzhun + ")";
            backgroundQueryHandler.startQuery(NOTLOCATION, null,
                Conversation.sAllThreadsUri,
                Conversation.ALL_THREADS_PROJECTION, selection, null,
                "date DESC");
        }
        
        /**
         * Starred messages come from CollectionMessageDB directly, with no cursor, so the
         * adapter's cursor is left as it is.
         */
        public void getCollectionMessage()
        {
            List<CollectionMessage> all = CollectionMessageDB
                .getAllCollectionMessage();
            
            // An empty list shows page 1; otherwise page 2 is shown and the list goes to
            // mQueryCollectionMessage.
            if (all.size() == 0)
            {
                groupSearchForUI.showOrHide(1);
            }
            else
            {
                groupSearchForUI.showOrHide(2);
                mQueryCollectionMessage.queryCollection(all, true);
            }
            
        }
        
        public void getAllMessage(int type)
        {
            
            // draftWhere sits outside the closing parenthesis, so threads with message_count=0
            // match even when the other conditions do not.
            String selectAll = "(recipient_ids !='' and _id>0 "
                + get139Filter(false, " and ") + jinzhun + ")" + draftWhere;
            backgroundQueryHandler.startQuery(type, null,
                Conversation.sAllThreadsUri,
                Conversation.ALL_THREADS_PROJECTION, selectAll, null,
                "date DESC");
        }
        
        /**
         * Cleared at the start of every query completion, then filled with "id," for each thread
         * of a non-empty result other than QUERY_NUM.
         */
        public static StringBuffer threads = new StringBuffer();
        
        private class BackgroundQueryHandler extends AsyncQueryHandler
        {
            public BackgroundQueryHandler(ContentResolver contentResolver)
            {
                super(contentResolver);
            }
            
            @Override
            protected void onQueryComplete(int token, Object cookie,
                Cursor cursor)
            {
                // If the cursor or the adapter is null, the adapter gets a null cursor and page 1
                // is shown.
                threads.setLength(0);
                if (cursor != null && adapter != null)
                {
                    if (!cursor.moveToFirst())
                    {
                        // Empty result: for a group query the empty cursor is shown with page 1;
                        // for ALL or QUERY_NUM the counts are still computed, and ALL swaps in the
                        // cursor and shows page 1.
                        if (token != QUERY_NUM && token != ALL)
                        {
                            adapter.changeCursor(cursor);
                            groupSearchForUI.showOrHide(1);
                        }
                        else
                        {
                            querySmsListAnyc(cursor, token == ALL, token == ALL ? 1 : -1);
                            super
                                .onQueryComplete(token, cookie, cursor);
                        }
                        
                    }
                    else
                    {
                        // QUERY_NUM only refreshes the counts; passing false makes the counting
                        // task close this cursor instead of showing it.
                        if (token == QUERY_NUM)
                        {
                            querySmsListAnyc(cursor, false, -1);
                            super
                                .onQueryComplete(token, cookie, cursor);
                        }
                        else
                        {
                            // A group with rows hides the starred list before the thread ids are
                            // collected from column 0.
                            mQueryCollectionMessage.queryCollection(null,
                                false);
                            do
                            {
                                long thread_id = cursor.getLong(0);
                                threads.append(Long.toString(thread_id) + ",");
                            }
                            while (cursor.moveToNext());
                            // ALL shows its rows only after the counts finish, on page 2; other
                            // groups rewind and swap the cursor in at once, because the id loop
                            // left it past the last row.
                            if (token == ALL)
                            {
                                
                                querySmsListAnyc(cursor, true, 2);
                            }
                            else
                            {
                                groupSearchForUI.showOrHide(2);
                                cursor.moveToFirst();
                                adapter.changeCursor(cursor);
                            }
                            super
                                .onQueryComplete(token, cookie, cursor);
                        }
                    }
                }
                else
                {
                    adapter.changeCursor(null);
                    groupSearchForUI.showOrHide(1);
                    
                }
            }
        }
        
        /**
         * Applied only to the ALL and QUERY_NUM selection.
         */
        private String draftWhere = " or ( message_count=0 )";
        
        /**
         * Walks every row once: a space in recipient_ids counts as a group send, a single id found
         * in locationContacts counts as a contact, an empty value counts as empty, and read=0
         * counts as unread whatever the recipients.
         */
        private List<SmsGroupList> querySmsList(Cursor cursor)
        {
            List<SmsGroupList> list = new ArrayList<SmsGroupList>();
            int massCount = 0, locationCount = 0, totalCount = 0, unreadCount = 0, emptyCount = 0;
            int[] counts = new int[5];
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    String recipient_ids = cursor.getString(cursor
                        .getColumnIndex("recipient_ids"));
                    int read = cursor.getInt(cursor.getColumnIndex("read"));
                    if (!TextUtils.isEmpty(recipient_ids))
                    {
                        String recipients[] = recipient_ids.split(" ");
                        if (recipients.length > 1)
                            massCount++;
                        else
                        {
                            if (Contact.ContactsCache.locationContacts
                                .get(Long.parseLong(recipient_ids)) != null)
                            {
                                locationCount++;
                            }
                        }
                    }
                    else
                    {
                        emptyCount++;
                    }
                    if (read == 0)
                    {
                        unreadCount++;
                    }
                    
                }
                while (cursor.moveToNext()); // 循环结束
                
            }
            // The total counts every row, including empty ones and starred ones.
            totalCount = cursor.getCount();
            counts[0] = totalCount;
            counts[1] = unreadCount;
            counts[2] = massCount;
            counts[3] = locationCount;
            // Strangers are the rest: 10 threads with 2 group sends, 3 contacts and 1 empty give
            // 4.
            counts[4] = totalCount - massCount - locationCount - emptyCount;
            // Entry i pairs groups[i] with counts[i] for i 0 to 4, and index 5 takes the
            // starred-message count from CollectionMessageDB.
            for (int i = 0; i < groups.length; i++)
            {
                SmsGroupList item = new SmsGroupList();
                item.name = groups[i];
                if(i <= counts.length-1)
                    item.num = ""+counts[i];
                else if(i == counts.length)
                    item.num = ""+CollectionMessageDB.getNum();
                else
                    item.num = "正在加载。。.";
                list.add(item);
            }
            return list;
        }
        
        /**
         * Counting runs off the UI thread. upateUI below 0 leaves the page state unchanged, and
         * changeCursor decides whether this cursor replaces the adapter's cursor or is closed.
         */
        public void querySmsListAnyc(final Cursor cursor,
            final boolean changeCursor, final int upateUI)
        {
            AsyncTask asyncTask = new AsyncTask()
            {
                @Override
                protected Object doInBackground(Object... params)
                {
                    Object obj = null;
                    obj = querySmsList(cursor);
                    return obj;
                }
                
                protected void onPostExecute(Object list)
                {
                    super.onPostExecute(list);
                    if (changeCursor)
                    {
                        // Counting left the cursor past its last row, so it is rewound before it
                        // goes to the adapter.
                        cursor.moveToFirst();
                        adapter.changeCursor(cursor);
                    }
                    else
                    {
                        cursor.close();
                    }
                    // upateUI values 1 and 2 go to showOrHide, and the counts go to queryNum
                    // either way.
                    if (upateUI >= 0)
                        groupSearchForUI.showOrHide(upateUI);
                    queryNum.queryNum((List<SmsGroupList>)list);
                }
            };
            asyncTask.execute();
        }
        
        public void removeInstance()
        {
            instance = null;
        }
        
        /**
         * Shows page 3, clears ConversationListItem.RunCache, sets the label and hint from
         * hashMap, and empties the search field before starting the query for the chosen group.
         */
        public void getMessageByGroupId(int position)
        {
            groupSearchForUI.showOrHide(3);
            ConversationListItem.RunCache.clear();
            group.setText(hashMap.get(position));
            searchEditText.setText("");
            searchEditText.setHint(hashMap.get(position));
            switch (position)
            {
                // Position 0 uses the ALL token, whose result also fills the counts, and it also
                // calls getMessage on Message139MailUtil.
                case 0:
                    getAllMessage(ALL);
                    Message139MailUtil.getInstance(null, null).getMessage();
                    break;
                case 1:
                    getUnReadThread();
                    break;
                case 2:
                    getMassMessage();
                    break;
                case 3:
                    getLocationUser();
                    break;
                case 4:
                    getNotLocationUser();
                    break;
                case 5:
                    getCollectionMessage();
                    break;
                default:
                    break;
            }
            // Every other group runs the all-threads selection again under QUERY_NUM, so the
            // counts stay current while that group's own query fills the list.
            if (position != 0)
                getAllMessage(QUERY_NUM);
        }
        
        /**
         * Returns "" when HadddeddRecipient is false and setting item 1 is not visible; otherwise
         * it returns flg followed by an IN or NOT IN condition on the ids in
         * RecipientIdCache.m139Cache.
         */
        public static String get139Filter(boolean HadddeddRecipient, String flg) {
            String m139Filter = "";
            if (HadddeddRecipient
                    || SettingManager.getIntance().getItemIsVisable(1)) {
            } else {
                return m139Filter;
            }
            // The returned instance is not kept; the call only runs before the static m139Cache is
            // read.
            RecipientIdCache.getInstance();
            ArrayList<Long> m139Cache = RecipientIdCache.m139Cache;
            
            StringBuffer value = new StringBuffer();
            for (Long recipient_id : m139Cache) {
                value.append(recipient_id + ",");
            }

            // An empty cache becomes "-1", so the list in the clause is never empty; ids 4 and 8
            // give "4,8".
            if (TextUtils.isEmpty(value.toString())) {
                value.append("-1,");
            }
            
            // The callers here pass false, so with the setting on their queries leave out threads
            // whose recipient_ids is in the cache.
            if (HadddeddRecipient) {
                m139Filter = flg + "recipient_ids in("
                        + value.toString().substring(0, value.length() - 1) + ")";
            } else {
                m139Filter = flg + "recipient_ids not in("
                        + value.toString().substring(0, value.length() - 1) + ")";
            }

            return m139Filter;
        }
        
    }
    
}
