/*
 * Shows the messages of one conversation in a delete list where every row starts checked, and
 * reloads that list whenever the screen resumes or an MmsChange callback arrives. The thread id
 * comes in through the intent built by createIntent. The query runs off the main thread through
 * BackgroundQueryHandler, and its cursor is handed to DeleteMessagesAdapter. An empty result
 * finishes the screen with RESULT_CODE_ALL_DELETE. The screen also finishes itself in onPause, so
 * it never survives being left.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.adapter.DeleteMessagesAdapter;
import com.chinamobile.contacts.im.mms2.adapter.MessageListAdapter;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.interfaces.MmsChange;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils;

public class DeleteMessagesActivity extends ICloudActivity implements View.OnClickListener, MmsChange {
    
	/**
	 * Set as the result when the query finds no rows, so the caller can tell that the whole
	 * conversation is now empty.
	 */
	public static final int RESULT_CODE_ALL_DELETE = 274472;
	
    //from intent
    private Conversation mConversation;
    
    //view container
    private ListView list;
    
    /**
     * Static, so it is shared by every instance; onPause releases it if it is held and clears it.
     */
    private static PowerManager.WakeLock mstartService = null;
    
    //data
    private BackgroundQueryHandler mBackgroundQueryHandler;
    private DeleteMessagesAdapter mAdapter;
    boolean isClear = false;
    private Context mContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_message_acticity);
        // initViews must run first, because initVars hands the list view to the adapter.
        initViews();
        initVars();
    }

    private void initVars() {
        // A missing extra gives 0, which fails the check below and leaves mConversation null.
        long threadID = getIntent().getLongExtra("thread_id", 0);
        
        if (threadID > 0) {
            mConversation = Conversation.get(this, threadID, false);
        } 
        
        if (mConversation == null) {
            // Returning here leaves the handler and adapter unbuilt; a finish during onCreate
            // makes the framework skip onStart and onResume, so startLoadMessages is not reached.
            finish();
            return;
        }
        
        mBackgroundQueryHandler = new BackgroundQueryHandler(getContentResolver());
        
        // The adapter starts without a cursor; onQueryComplete supplies one.
        mAdapter = new DeleteMessagesAdapter(this, null);
        mAdapter.setThreadID(mConversation.getThreadIdWithoutSync());
        
        mContext = this;
        mAdapter.setAdapterView(list);
        mAdapter.startAllChecked(true);
    }

    private void initViews() {
        list = (ListView) findViewById(R.id.delete_message_listview);
    }

    public static Intent createIntent(Context context, long threadId) {
        Intent intent = new Intent(context, DeleteMessagesActivity.class);
        intent.putExtra("thread_id", threadId);
        return intent;
    }

    public static Intent createIntent(Context context, long threadId, int showType) {
        Intent intent = new Intent(context, DeleteMessagesActivity.class);
        intent.putExtra("thread_id", threadId);
        intent.putExtra("showType", showType);
        return intent;
    }
    

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Requerying on every resume brings the list back in line with the provider after changes
        // made elsewhere.
        startLoadMessages();
    }

    private void startLoadMessages() {
        // Token 10 and the null cookie are not read back in onQueryComplete. The projection comes
        // from MessageListAdapter, so the adapter gets the columns it expects.
        mBackgroundQueryHandler.startQuery(10, null,
                mConversation.getUri(), MessageListAdapter.getProjection(), null,
                null, null);
    }
    
    
    public final class BackgroundQueryHandler extends AsyncQueryHandler {
        public BackgroundQueryHandler(ContentResolver contentResolver) {
            super(contentResolver);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // A null cursor and a zero-row cursor both mean nothing is left to delete.
            if (cursor != null && cursor.getCount() != 0) {
                mAdapter.changeCursor(cursor);
            } else {
                //结束返回到更新界面
                setResult(RESULT_CODE_ALL_DELETE);
                DeleteMessagesActivity.this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Passing null detaches the cursor that was last handed to the adapter.
            mAdapter.changeCursor(null);
        }
        LogUtils.i("king", "DeleteMessagesActivity onDestroy");
    }

    /**
     * 离开页面时释放并结束
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mstartService != null) {
            mstartService.release();
            mstartService = null;
        }
        LogUtils.i("king", "DeleteMessagesActivity onPause");
        // Finishing on pause means leaving the screen ends it, and coming back needs a new intent.
        finish();
    }
    
    @Override
    public void onClick(View v) {
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isplay = false;
        switch (keyCode) {

        case KeyEvent.KEYCODE_BACK:
            // For back, super is not called and false is returned, so the adapter's back() decides
            // what happens.
            mAdapter.back();
            isplay = false;
            break;

        default:
            isplay = super.onKeyDown(keyCode, event);
            break;

        }
        return isplay;
    }

    @Override
    public void onChange() {
        // Each change notification runs the same query that onResume runs.
        startLoadMessages();
    }
}
