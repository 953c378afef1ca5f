/*
 * Lists the plug-ins whose stored flag is "off" and opens a detail screen for the one the user
 * touches. Each onResume hands a LoadPluginsRunnable to the shared executor. The runnable queries
 * PlugInDbManager and sends the resulting list to FunctionSettingHandler. The handler stores the
 * list, passes it to the adapter, and shows the notice text only when the list is null or empty.
 * The list view and adapter are built in onCreate, before the first onResume starts a load, so the
 * handler always finds them.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.PlugInDbManager;
import com.chinamobile.contacts.im.cloudserver.PlugInManager;
import com.chinamobile.contacts.im.cloudserver.PlugInCellEntity;
import com.chinamobile.contacts.im.cloudserver.view.PlugInAdapter;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.List;

public class FunctionSettingActivity extends ICloudActivity implements View.OnClickListener,
        View.OnTouchListener {
    private Context context;

    private IcloudActionBar actionBar;
    private ListView pluginList;
    TextView noticeView;

    PlugInManager cloudManager;

    protected List<PlugInCellEntity> plugins;

    PlugInAdapter adapter;

    /**
     * Created together with the activity using the no-argument Handler constructor, so it is bound
     * to the looper of the thread that constructs the activity, and handleMessage runs on that
     * thread.
     */
    Handler handler = new FunctionSettingHandler(this);

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("添加功能");
        actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
    }

    private void loadPlugins() {
        cloudManager = PlugInManager.getInstance();
        // Runs on every onResume, so returning from the detail screen reloads the list.
        Main.executor.execute(new LoadPluginsRunnable(this));
    }

    private void initViews() {
        pluginList = (ListView) findViewById(R.id.list_plugins);
        adapter = new PlugInAdapter(context);
        pluginList.setAdapter(adapter);
        noticeView = (TextView) findViewById(R.id.tv_notice);
        // Stays visible until a load arrives; the handler hides it once a non-empty list comes in.
        noticeView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.function_setting_activity);
        context = this;
        initActionBar();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        loadPlugins();
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger lift opens the detail screen. Returning true consumes every event,
        // including down and move, so the view never performs a click of its own.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The touched row's view id is the plug-in id, which the detail screen reads as plugId.
            Intent i = new Intent(context, FunctionDetailActivity.class).putExtra("plugId", v.getId());
            // When the detail screen returns, onResume runs again and reloads the list.
            this.startActivityForResult(i, 321);
        }
        return true;
    }

    /** Reads the plug-ins not yet enabled from the local store off the UI thread, for the handler. */
    static class LoadPluginsRunnable implements Runnable {
        private final FunctionSettingActivity activity;

        LoadPluginsRunnable(FunctionSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The "off" flag selects the plug-ins not yet added. The list travels as the message's
            // obj, with what set to 0.
            List<PlugInCellEntity> list = PlugInDbManager.getInstance(activity).getPlugInsByFlag("off");
            activity.handler.obtainMessage(0, list).sendToTarget();
        }
    }

    static class FunctionSettingHandler extends Handler {
        private final FunctionSettingActivity activity;

        FunctionSettingHandler(FunctionSettingActivity activity) {
            this.activity = activity;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The cast matches what LoadPluginsRunnable sends. The list may be null, and the
            // visibility check below allows for that.
            activity.plugins = (List<PlugInCellEntity>) msg.obj;
            activity.adapter.setPlugIns(activity.plugins);
            // For example, an empty list shows the notice and a list of three plug-ins hides it.
            activity.noticeView.setVisibility(activity.plugins == null || activity.plugins.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
