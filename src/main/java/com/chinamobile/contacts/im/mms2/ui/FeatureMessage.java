/*
 * Reads the title and list id from the launching intent, binds the list view and action bar, then
 * starts a QueryTask. The task fetches that list's featured messages through
 * FeaturedMessageManager in doInBackground and gives them to the adapter in onPostExecute.
 * readExtras must run first, because it creates the adapter that initListView attaches and sets
 * the title that initActionBar shows. Picking a row ends the activity and hands that row's text
 * back to the caller.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.adapter.FeaturedMessageAdapter2;
import com.chinamobile.contacts.im.mms2.data.FeaturedMessageManager;
import com.chinamobile.contacts.im.mms2.model.FeaturedMessageInfo;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists featured messages for the "list_id" extra; picking one returns its sms text as
 * "selectedsms" with RESULT_OK.
 */
public class FeatureMessage extends ICloudActivity
        implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    public static List<String> cachedIds = new ArrayList<String>();
    ListView listView;
    FeaturedMessageAdapter2 adapter;
    String title;
    String listId;
    private IcloudActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feature_message);
        // Throws if the intent carries no extras, since readExtras dereferences the bundle without
        // a null check.
        readExtras();
        initListView();
        initActionBar();
       
        // Loads the list in the background and fills the adapter in onPostExecute.
        new QueryTask(this).executeOnMainExecutor(new Void[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Requires extras to be present; the adapter is created here so initListView can attach it.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        this.title = extras.getString("title");
        this.listId = extras.getString("list_id");
        adapter = new FeaturedMessageAdapter2(this);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle(title);
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    @Override
    public void onClick(View view) {
        // Leaving through back sets no result, so the caller receives RESULT_CANCELED and no
        // "selectedsms" extra.
        if (view.getId() == R.id.iab_back_area) {
            onBackPressed();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The click position is used as the adapter index directly, which holds because no header
        // view is added to this list.
        FeaturedMessageInfo info = (FeaturedMessageInfo) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("selectedsms", info.sms);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

    }

    public class QueryTask extends MainExecutorTask {
        Context context;

        public QueryTask(Context context) {
            this.context = context;

        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cast holds because onCreate starts the task with a Void array.
            return queryMessages((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Unchecked cast of whatever queryMessages returned, which is the manager's result for
            // listId.
            List<FeaturedMessageInfo> list = (List<FeaturedMessageInfo>) result;
            showMessages(list);
        }

        /**
         * Queries only the list id read from the extras; the empty list created first is replaced
         * by the query result.
         */
        protected List<FeaturedMessageInfo> queryMessages(Void... params) {

            List<FeaturedMessageInfo> smss = new ArrayList<FeaturedMessageInfo>();

            // Only the manager's result is returned, whatever it is, so the empty list built on
            // the line above is discarded.
            smss = FeaturedMessageManager.queryAllFeatrue(listId);

            return smss;

        }

        protected void showMessages(List<FeaturedMessageInfo> list) {
            // The adapter's messages are replaced by the query result, which fills the list that
            // initListView bound to this adapter.
            adapter.setMessages(list);

        }

    }
}
