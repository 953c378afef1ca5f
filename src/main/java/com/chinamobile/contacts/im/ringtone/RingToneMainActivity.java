/*
 * Shows the ring-back tones of one number, either the account's own or a contact's, and lets the
 * user open the service or go to the ringtone web site to buy tones. onCreate reads the intent
 * extras and first shows the rows cached in RingtoneListManager for the contact id. Unless the
 * caller flagged the open or order prompt, it then starts a server load: LoadRingTonesTask for a
 * single number, or RefreshRingTonesTask on Main.executor for a list of numbers. Both tasks post
 * message 0 to RingToneHandler, which calls onRingTonesLoaded on the UI thread to rewrite the
 * cache and either swap the adapter data or show a prompt. Returning from the web site (request
 * code 1213) or pressing the refresh icon repeats the same load, and onDestroy calls
 * MediaManager.outit and deletes downloaded files older than an hour.
 */
package com.chinamobile.contacts.im.ringtone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.ringtone.adapter.RingToneAdapter;
import com.chinamobile.contacts.im.ringtone.model.MediaManager;
import com.chinamobile.contacts.im.ringtone.model.RingToneInfo;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.sync.model.SessionInfo;
import com.chinamobile.contacts.im.ringtone.data.RingtoneListManager;
import com.chinamobile.contacts.im.ringtone.util.RingJRpcInvoker;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import android.os.Message;
import java.lang.ref.WeakReference;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi.OnPopNaviItemClickListener;
import com.umeng.analytics.AspMobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 铃音首页
 */
public class RingToneMainActivity extends ICloudActivity implements View.OnClickListener,
        OnItemClickListener, OnItemLongClickListener, OnPopNaviItemClickListener {
    Context context;

    /* Lists */
    private ListView ringtoneList;
    /**
     * Tones shown by the adapter; it starts as the cached rows for contactId and is replaced by
     * the list that a load returns.
     */
    List<RingToneInfo> ringTones = new ArrayList<>();
    RingToneAdapter adapter;

    /* Actionbar */
    private IcloudActionBar actionBar;
    private String titleName;
    /**
     * Entries of the more-menu pop-up; setupActionBar(0) appends the web site entry, which
     * OnPopNaviClick handles as position 0.
     */
    ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * True for the account's own tones (extra "ismy", default true); it picks action bar type 0 or
     * 2 and is passed to the adapter.
     */
    boolean isMine = true;

    private RelativeLayout openLayout;
    private Button openButton;
    /**
     * Intent flag; when set, the open-service prompt covers the list and onCreate starts no load.
     */
    boolean hasBeenOpen;

    private RelativeLayout orderLayout;
    private TextView orderText;
    private Button orderButton;
    /**
     * Intent flag; when set, the order prompt covers the list and onCreate starts no load.
     */
    boolean hasBeenOrder;

    /**
     * Number whose tones are loaded and under which loaded rows are cached; it falls back to the
     * account mobile when the intent carries none.
     */
    String number;
    private int contactId;
    private String contactName;
    /**
     * Optional list of numbers (extra "numbers"); when it is non-null, onCreate, the refresh icon
     * and the return from the web site load all of them through RefreshRingTonesTask instead of
     * the single number.
     */
    ArrayList numbers = new ArrayList();

    /**
     * Download folder on external storage that cleanDownloadDir prunes in onDestroy.
     */
    private String downloadDir = Environment.getExternalStorageDirectory()
            + "/M_cloud/DownFile/";

    /**
     * Request code for the web site screen; onActivityResult reloads the tones when a result comes
     * back with it.
     */
    int requestCode = 1213;
    ProgressDialog progressDialog = null;
    /**
     * Created together with the activity, so it is bound to the UI thread; background tasks post
     * their results here.
     */
    Handler handler = new RingToneHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone_main);
        context = this;
        Intent intent = getIntent();
        titleName = intent.getStringExtra("titlename");
        hasBeenOpen = intent.getBooleanExtra("hasBeenOpen", false);
        hasBeenOrder = intent.getBooleanExtra("hasBeenOrder", false);
        number = intent.getStringExtra("number");
        contactId = intent.getIntExtra("contact_id", -1);
        contactName = intent.getStringExtra("name");
        isMine = intent.getBooleanExtra("ismy", true);
        numbers = intent.getStringArrayListExtra("numbers");

        // 未传号码时从账户信息中取号码
        if (number == null) {
            // With no number extra, the logged-in account's mobile is used.
            SessionInfo entity = ContactAccessor.getEntity(context);
            number = entity.getMobile();
            String phone = entity.getMobile();
            if (phone.length() > 0) {
                number = phone;
            }
        }
        // Cached rows are shown first, so the list is filled before the server answers; contactId
        // is -1 when the extra is missing.
        ringTones = RingtoneListManager.queryById(contactId, null);
        // Own tones get the refresh and more buttons (type 0); a contact's tones get a plain title
        // built from the contact name (type 2).
        if (isMine) {
            setupActionBar(0);
        } else {
            setupActionBar(2);
        }
        initViews();
        // A load is needed only when neither prompt will cover the list.
        if (!hasBeenOpen && !hasBeenOrder) {
            if (numbers == null) {
                // 取默认号码
                new LoadRingTonesTask(this, number, 1).executeOnMainExecutor();
            } else {
                // 取多号码
                refreshRingTones(numbers);
            }

        }

        //初始化
        MediaManager.init();
        LogUtils.d("hasBeenOpen===" + hasBeenOpen, "hasBeenOrder===" + hasBeenOrder);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Configures the action bar for one of three screens: 0 is own tones with refresh and more
     * buttons, 1 is a prompt screen, 2 is a contact's tones. Any other type leaves the action bar
     * unchanged.
     */
    private void setupActionBar(int type) {
        actionBar = getIcloudActionBar();
        switch (type) {
            case 0:
                actionBar.setNavigationMode(3);
                actionBar.setDisplayAsUpTitle("我的彩铃");
                actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
                actionBar.setDisplayAsUpTitleIBAction(
                        R.drawable.sync_time_machine_refresh, new BuyClickListener(this));
                // This is the only entry MoreMenuListener's pop-up lists.
                tabTitles.add("彩铃网站");
                actionBar.setDisplayAsUpTitleIBMore(0, new MoreMenuListener(this));
                break;
            case 1:
                actionBar.setNavigationMode(2);
                actionBar.setDisplayAsUpTitle("开通彩铃");
                actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
                break;
            case 2:
                actionBar.setNavigationMode(2);
                actionBar.setDisplayAsUpTitle(contactName + "的彩铃");
                actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
                break;

        }
    }

    /**
     * Binds the list to the cached tones and wires the two prompt layouts; a prompt is shown only
     * when its intent flag is set.
     */
    private void initViews() {
        ringtoneList = (ListView) findViewById(R.id.ringtone_list);
        adapter = new RingToneAdapter(context, isMine);
        ringtoneList.setAdapter(adapter);
        adapter.changeDataSource(ringTones);

        openLayout = (RelativeLayout) findViewById(R.id.ringtone_open_layout);
        openButton = (Button) findViewById(R.id.ringtone_open_btn);
        openButton.setOnClickListener(this);

        orderLayout = (RelativeLayout) findViewById(R.id.ringtone_order_layout);
        orderText = (TextView) findViewById(R.id.ringtone_order);
        int color = getResources().getColor(R.color.contact_list_resutl_high_light);
        String orderStr = orderText.getText().toString();
        SpannableString span = new SpannableString(orderStr);
        // Colours the four characters of the site name; the layout text must contain it, because a
        // -1 index would give setSpan a negative start.
        int index = orderStr.indexOf("彩铃网站");
        span.setSpan(new ForegroundColorSpan(color), index, index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderText.setText(span);

        orderButton = (Button) findViewById(R.id.ringtone_order_btn);
        orderButton.setOnClickListener(this);
        if (hasBeenOpen) {
            setOpenLayoutVisible(hasBeenOpen);
        }
        if (hasBeenOrder) {
            setOrderLayoutVisible(hasBeenOrder);
        }
    }

    /**
     * Switches between the open-service prompt and the list. Showing the prompt also sets action
     * bar type 1, but hiding it leaves the action bar as it is, so handler message 1 resets the
     * bar itself.
     */
    private void setOpenLayoutVisible(boolean visible) {
        if (visible) {
            openLayout.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.VISIBLE);
            ringtoneList.setVisibility(View.GONE);
            setupActionBar(1);
        } else {
            openLayout.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
            ringtoneList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same switch for the order prompt; showing it also sets action bar type 1.
     */
    final void setOrderLayoutVisible(boolean visible) {
        if (visible) {
            orderLayout.setVisibility(View.VISIBLE);
            orderButton.setVisibility(View.VISIBLE);
            ringtoneList.setVisibility(View.GONE);
            setupActionBar(1);
        } else {
            orderLayout.setVisibility(View.GONE);
            orderButton.setVisibility(View.GONE);
            ringtoneList.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * The back area, the open button and the order button all land here. The order button records
     * an analytics event and opens the web site for a result, so the list reloads on return.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iab_back_area:
                finish();
                break;
            case R.id.ringtone_open_btn:
                showOpenDialog();
                break;
            case R.id.ringtone_order_btn:
                AspMobclickAgent.onEvent(this, "ringTone_toBuy");
                Intent intent = new Intent(getApplicationContext(), BrowserActivity.class);
                intent.putExtra("url", getBuyUrl());
                intent.putExtra("title", "彩铃网站");
                startActivityForResult(intent, requestCode);
                break;
        }

    }

    /**
     * The ringtone_open string must contain ￥; the four characters after it are coloured.
     * Confirming the dialog runs OpenRingToneListener.
     */
    private void showOpenDialog() {
        String msg = getResources().getString(R.string.ringtone_open);
        int color = getResources().getColor(R.color.red_missing_call);
        SpannableString span = new SpannableString(msg);
        int index = msg.indexOf("￥");
        span.setSpan(new ForegroundColorSpan(color), index + 1, index + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        HintsDialog dialog = new HintsDialog(context, "开通彩铃", "");
        dialog.getTvHints().setText(span);
        dialog.setButton(new OpenRingToneListener(this), R.string.ringtone_open_btn);
        dialog.setnegativeName(getResources().getString(R.string.cancel));
        dialog.show();
    }

    /**
     * Shown through handler message 2 when opening the service did not return error code 1.
     */
    final void showOpenFailedDialog() {
        HintsDialog dialog = new HintsDialog(context, "开通彩铃", "开通彩铃失败，请稍后再试");
        dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
        dialog.show();
    }

    /**
     * Position 0 is the web site entry; it opens with the same request code as the order button,
     * so the tones reload on return.
     */
    @Override
    public void OnPopNaviClick(int position) {
        switch (position) {
            case 0:
                Intent intent = new Intent(getApplicationContext(), BrowserActivity.class);
                intent.putExtra("url", getBuyUrl());
                intent.putExtra("title", "彩铃网站");
                startActivityForResult(intent, requestCode);
                break;
        }

    }

    /**
     * Fixed address of the ringtone web site, passed to BrowserActivity as its "url" extra.
     */
    final String getBuyUrl() {
        StringBuffer sb = new StringBuffer();

        sb.append("http://m.ringtone.example");

        return sb.toString();
    }

    /**
     * Clears the list, calls MediaManager.outit to pair with the init call in onCreate, and then
     * prunes the download folder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (ringTones != null) {
            ringTones.clear();
        }
        MediaManager.outit();

        cleanDownloadDir();
    }

    /**
     * 删除1小时前的文件
     */
    private void cleanDownloadDir() {
        File dirs = new File(downloadDir);
        if (dirs.isDirectory()) {
            Date now = new Date();
            System.out.println(now.toString());
            // Times are compared in whole seconds, and only an age strictly over 3600 deletes a
            // file. For example, with now at 7200 s, a file modified at 3599 s (age 3601) is
            // deleted, while one modified at 3600 s (age 3600) is kept.
            long nowSeconds = now.getTime() / 1000;

            // listFiles can return null on an I/O error even for a directory; nothing is deleted
            // then.
            File[] files = dirs.listFiles();
            if (files == null) {
                return;
            }
            // Only the top level of the folder is checked; File.delete returns false for a
            // non-empty subfolder, which is then left in place.
            for (int i = 0; i < files.length; i++) {
                long lastModify = files[i].lastModified() / 1000;
                long time = (nowSeconds - lastModify);
                if (nowSeconds - lastModify > 3600) {
                    System.out.println();
                    System.out.println();
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Code 1212 ends the screen with result -1 (RESULT_OK) if the user is no longer logged in.
     * Code 1213, the return from the web site, reloads the tones with the same single-number or
     * list choice that onCreate makes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1212) {
            //登录
            if (!LoginInfoSP.isLogin(context)) {
                setResult(-1);
                finish();
            }
        } else if (requestCode == 1213) {
            if (numbers == null) {
                // 取默认号码
                new LoadRingTonesTask(this, number, 1).executeOnMainExecutor();
            } else {
                // 取多号码
                refreshRingTones(numbers);
            }
        }
    }

    /**
     * Shows a cancelable progress dialog and then loads all numbers on Main.executor;
     * onRingTonesLoaded dismisses the dialog. Any exception while showing the dialog is ignored,
     * so the load still starts.
     */
    private void refreshRingTones(ArrayList numbs) {
        try {
            progressDialog = new ProgressDialog(context, "正在刷新，请稍候…");
            progressDialog.setCancelable(true);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {

        }
        Main.executor.execute(new RefreshRingTonesTask(this, numbs));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Shows the tones that a load or refresh found, or the open prompt when the service is off. */
    final void onRingTonesLoaded(Object data) {
        // Data is a list of tones, a RingToneInfo without tones, or anything else (null included)
        // for a failure; each kind maps to one branch below.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (data instanceof List) {
            @SuppressWarnings("unchecked")
            List<RingToneInfo> list = (List<RingToneInfo>) data;
            // A list replaces the cached rows of this contact and number: deleting first and then
            // inserting each row means a reload does not add to the old rows. An empty list clears
            // the cache and shows an empty list.
            RingtoneListManager.delete(contactId, number);
            for (RingToneInfo info : list) {
                RingtoneListManager.insertIntoRingtongList(contactId, number, info);
            }
            ringTones = list;
            adapter.changeDataSource(ringTones);
            // Both prompts are hidden, so the list becomes visible even if an intent flag had
            // shown one.
            setOpenLayoutVisible(false);
            setOrderLayoutVisible(false);
        } else if (data instanceof RingToneInfo) {
            // The server answered without tones: the number has none of its own yet.
            setOrderLayoutVisible(true);
        } else {
            HintsDialog dialog = new HintsDialog(context, "我的彩铃", "获取彩铃失败，请稍后再试");
            dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
            dialog.show();
        }
    }

    /** Messages of the background ringtone work: what = 0 tones loaded (obj), 1 service opened, 2 open failed. */
    static final class RingToneHandler extends Handler {
        /**
         * A weak reference keeps a pending message from holding a finished activity; messages for
         * a gone or finishing activity are dropped.
         */
        private final WeakReference<RingToneMainActivity> ref;

        RingToneHandler(RingToneMainActivity activity) {
            ref = new WeakReference<RingToneMainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RingToneMainActivity activity = ref.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.onRingTonesLoaded(msg.obj);
                    break;
                // Service opened: the list returns with the action bar for this screen type, and
                // the single number is loaded again, even when a numbers list is set.
                case 1:
                    activity.setOpenLayoutVisible(false);
                    activity.setupActionBar(activity.isMine ? 0 : 2);
                    new LoadRingTonesTask(activity, activity.number, 1).executeOnMainExecutor();
                    break;
                case 2:
                    activity.showOpenFailedDialog();
                    break;
            }
        }
    }

    /** Loads the tones of one number (music/tone/tonelistinfo) and hands them to the handler. */
    static final class LoadRingTonesTask extends MainExecutorTask<Void, Void, Object> {
        private final WeakReference<RingToneMainActivity> ref;
        private final String number;

        LoadRingTonesTask(RingToneMainActivity activity, String number, int what) {
            ref = new WeakReference<RingToneMainActivity>(activity);
            this.number = number;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Runs off the UI thread; onRingTonesLoaded decides what kind of answer this is.
            return RingJRpcInvoker.getRingTones(number);
        }

        @Override
        protected void onPostExecute(Object result) {
            RingToneMainActivity activity = ref.get();
            if (activity != null) {
                // Posting through the handler lets it drop the result when the activity is
                // finishing.
                activity.handler.obtainMessage(0, result).sendToTarget();
            }
        }
    }

    /** Loads the tones of several numbers, one after the other, and hands all of them to the handler. */
    static final class RefreshRingTonesTask implements Runnable {
        private final WeakReference<RingToneMainActivity> ref;
        private final ArrayList<?> numbers;

        RefreshRingTonesTask(RingToneMainActivity activity, ArrayList<?> numbers) {
            ref = new WeakReference<RingToneMainActivity>(activity);
            this.numbers = numbers;
        }

        @Override
        public void run() {
            // Tones of all numbers are joined in list order. Only if none came back does the first
            // non-null, non-list answer stand for all. For example, if A answers a RingToneInfo
            // and B a list of 2, the 2 tones are sent; if both answer non-lists, A's answer is
            // sent. An empty numbers list sends null, which shows the failure dialog.
            Object result = null;
            List<RingToneInfo> all = new ArrayList<RingToneInfo>();
            for (Object n : numbers) {
                Object tones = RingJRpcInvoker.getRingTones(String.valueOf(n));
                if (tones instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<RingToneInfo> list = (List<RingToneInfo>) tones;
                    all.addAll(list);
                } else if (result == null) {
                    result = tones;
                }
            }
            if (!all.isEmpty()) {
                result = all;
            }
            // Runs on Main.executor, so the result reaches the UI thread through the handler.
            RingToneMainActivity activity = ref.get();
            if (activity != null) {
                activity.handler.obtainMessage(0, result).sendToTarget();
            }
        }
    }

    /** The refresh button of the action bar: loads the tones again. */
    static final class BuyClickListener implements View.OnClickListener {
        private final RingToneMainActivity activity;

        BuyClickListener(RingToneMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Same choice as onCreate: the single number goes through LoadRingTonesTask, and a
            // list goes through RefreshRingTonesTask with a progress dialog.
            if (activity.numbers == null) {
                new LoadRingTonesTask(activity, activity.number, 1).executeOnMainExecutor();
            } else {
                activity.refreshRingTones(activity.numbers);
            }
        }
    }

    /** The more button of the action bar: offers the ringtone web site. */
    static final class MoreMenuListener implements View.OnClickListener {
        private final RingToneMainActivity activity;

        MoreMenuListener(RingToneMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The pop-up lists tabTitles and reports clicks to the activity's OnPopNaviClick.
            IcloudActionBarPopNavi popNavi = new IcloudActionBarPopNavi(activity,
                    new IcloudActionBarPopAdapter(activity, activity.tabTitles));
            popNavi.setOnPopNaviItemClickListener(activity);
            popNavi.showAsDropDown(v, 0, 0);
        }
    }

    /** Confirms the open dialog: asks the server to open the ring-back tone service. */
    static final class OpenRingToneListener implements BaseDialog.ButtonListener {
        private final RingToneMainActivity activity;

        OpenRingToneListener(RingToneMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void OnPositiveButtonClickListener(String text) {
            Main.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Network call on Main.executor; error code 1 means the service opened and
                    // sends message 1, and anything else, null included, sends message 2.
                    RingToneInfo info = RingJRpcInvoker.openRingTone();
                    activity.handler.sendEmptyMessage(info != null && info.getErrorCode() == 1 ? 1 : 2);
                }
            });
        }
    }
}
