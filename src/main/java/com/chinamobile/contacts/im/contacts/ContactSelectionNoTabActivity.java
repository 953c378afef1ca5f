/*
 * Hosts a multi-select contact picker: onCreate reads the caller's extras, builds a
 * ContactListFragment in multi-select mode, and wires up the action bar and the OK button. The
 * live selection is held by the fragment's list view. Before the fragment is rebuilt on a
 * configuration change, a copy is written to ContactsPrefs as an "id,state|id,state" string, and
 * it is read back when the new fragment starts or when the view has no states. OK checks the
 * chosen raw contact ids against the count limits and returns them with RESULT_OK. Both OK and the
 * action-bar back arrow wipe the saved strings afterwards.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.contacts.view.ContactListFragment;
import com.chinamobile.contacts.im.contacts.view.ExpandableContactListFragment;
import com.chinamobile.contacts.im.contacts.view.ContactListFragment2;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.setting.SettingFastCallActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ContactSelectionNoTabActivity extends ICloudActivity implements
        OnClickListener {
    /**
     * Static, so every instance shares it; it is filled from the "selectGroupId" extra and
     * defaults to -1.
     */
    private static int selectedGroupId;
    private static String contactMaxSize = "CONTACT_MAX_SIZE";
    private IcloudActionBar actionBar;
    private final String logTag = ContactSelectionNoTabActivity.class
            .getSimpleName();

    private ContactListFragment contactListFragment;
    private Button okButton;

    private ArrayList<Integer> preselectedIds = null;

    /**
     * Static and shared by every instance; onDestroy resets it to 0.
     */
    public static long pendingRequestId = 0;
    private String title;
    private Context context;
    private ArrayList<Integer> groupIds = null;
    public static String rawContactIdListKey = "RAW_CONTACT_ID_LIST_KEY";
    public static String selectedRawContactIdListKey = "SELECTED_RAW_CONTACT_ID_LIST_KEY";
    public static String groupIdListKey = "GROUP_ID_LIST_KEY";
    private static String boolKey = "BOOL_KEY";
    private static String displayTopKey = "DISPLAY_TOP_KEY";
    private boolean displayTop;
    private Display display;
    private String disableRegex;
    private String filterRegex;

    /**
     * Read from "limit_count"; the default of 0 turns the limit check in confirmSelection off.
     */
    private int limitCount;
    private String limitToastText;
    /**
     * -1 means no cap; it is read from the CONTACT_MAX_SIZE extra and checked last in
     * confirmSelection.
     */
    private int maxSelectCount = -1;// 设置的最大选择数
    private int pendingCount = 0;

    ImageView selectAllButton;
    /**
     * The three tags are used as ContactsPrefs keys; only listTag is written in this class, but
     * clearSavedSelections empties all three.
     */
    private String groupTag = ExpandableContactListFragment.class.getSimpleName();
    private String viewTag = ContactListFragment2.class.getSimpleName();
    private String listTag = ContactListFragment.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_selection_no_top_activity);
        context = this;
        readIntentExtras();
        initViews();
        setupActionBar();
        updateSelectionCount(0);
    }

    private void setupActionBar() {
        actionBar = this.getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.getDisplayAsUpTitleView().setMinWidth(
                AppUtils.dipToPx(context, 120f));
        if (TextUtils.isEmpty(title))
            actionBar.setDisplayAsUpTitle("联系人选择");
        else
            actionBar.setDisplayAsUpTitle(title);
        // The back arrow reports RESULT_CANCELED before leaving and also wipes the saved selection
        // strings, so a later picker does not restore them.
        actionBar.setDisplayAsUpBack(0, new OnClickListener() {
            public void onClick(View v) {
                ContactSelectionNoTabActivity.this.setResult(RESULT_CANCELED);
                ContactSelectionNoTabActivity.this.onBackPressed();
                clearSavedSelections();
            }
        });

        actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_multi_select,
                new OnClickListener() {
                    public void onClick(View v) {
                        toggleSelectAll();
                    }
                });
        selectAllButton = actionBar.getDisplayAsUpTitleIBMore();

        // The tag starts false, so the first tap on the multi-select icon runs selectAll.
        selectAllButton.setTag(false);
    }

    // 全选按钮
    protected void toggleSelectAll() {
        // The Boolean tag chooses the action: true clears the list view's selection, false selects
        // every row.
        boolean bool = (Boolean) selectAllButton.getTag();
        ContactListFragment fragment = contactListFragment;
        if (bool)
            fragment.getContactListView().clearSelection();
        else
            fragment.getContactListView().selectAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContactLoader.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GroupManager.getInstance().pause();
        ContactLoader.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pendingRequestId = 0;
    }

    /**
     * Exact pixel match, so only displays of exactly 1280x720 or 1280x800 get the special span
     * heights in initFragment.
     */
    private boolean isDisplaySize(int height, int width) {
        return display.getHeight() == height && display.getWidth() == width;
    }

    private void initViews() {
        display = getWindowManager().getDefaultDisplay();
        initFragment();
        okButton = (Button) findViewById(R.id.selection_ok);
        okButton.setOnClickListener(this);
        // These flags are set after initFragment on the newly built fragment, so a rebuild from
        // onConfigurationChanged gets them again.
        contactListFragment.setMultiSelectMode(true);
        contactListFragment.setLongClickEnabled(false);
        contactListFragment.setNavigationEnabled(false);
    }

    // 初始化fragment
    private void initFragment() {
        // A non-null fragment means this is a second call from onConfigurationChanged, which
        // decides where the selection states come from.
        boolean rebuilding = contactListFragment != null;
        contactListFragment = new ContactListFragment();
        contactListFragment.setListMode(1);
        contactListFragment.setPinSelectedFirst(displayTop);
        contactListFragment.setPreselectedIds(preselectedIds);
        // The default span height is 215; a 1280x720 display gets 220 and a 1280x800 display gets
        // 260.
        int firstItem = 215;
        if (isDisplaySize(1280, 720)) {
            firstItem = 220;
        } else if (isDisplaySize(1280, 800)) {
            firstItem = 260;
        }
        contactListFragment.setIndexSpanHeight(firstItem);
        // Preselected ids from the intent take priority on first creation. When rebuilding, or
        // when none are given, the selection saved before a configuration change is restored.
        if (!rebuilding && getPreselectedStates() != null) {
            contactListFragment.setSelectionStates(getPreselectedStates());
        } else {
            contactListFragment.setSelectionStates(restoreSelection(listTag));
        }

        // Any exception from the transaction is swallowed, so contactListFragment still points at
        // the new fragment even if it was never attached.
        try {
            FragmentTransaction transaction = this
                    .getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, contactListFragment);

            transaction.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the extra is absent or empty; otherwise each id maps to true, e.g. [12,
     * 40] gives {12:true, 40:true}.
     */
    public SparseBooleanArray getPreselectedStates() {
        ArrayList<Integer> array = this.getIntent()
                .getIntegerArrayListExtra(selectedRawContactIdListKey);
        SparseBooleanArray sparseboolearray = null;
        if (array != null && !array.isEmpty()) {
            sparseboolearray = new SparseBooleanArray();
            for (int i = 0; i < array.size(); i++) {
                sparseboolearray.put(array.get(i), true);
                LogUtils2.debug(logTag, "array:" + array.get(i));
            }
        }
        return sparseboolearray;
    }

    private void readIntentExtras() {
        // All extras are read before initViews, because initFragment uses displayTop and
        // preselectedIds.
        title = getIntent().getStringExtra("TITLE_KEY");
        preselectedIds = getIntent()
                .getIntegerArrayListExtra(rawContactIdListKey);
        groupIds = getIntent().getIntegerArrayListExtra(groupIdListKey);
        limitCount = getIntent().getIntExtra("limit_count", 0);
        limitToastText = getIntent().getStringExtra("limit_toast_txt");
        displayTop = getIntent().getBooleanExtra(displayTopKey, false);
        selectedGroupId = getIntent().getIntExtra("selectGroupId", -1);
        maxSelectCount = getIntent().getIntExtra(contactMaxSize, -1);
        disableRegex = getIntent().getStringExtra("disableReg");
        filterRegex = getIntent().getStringExtra("filterReg");
    }

    /**
     * Puts displayTop under displayTopKey, which readIntentExtras reads. The group id list is
     * passed as a generic extra.
     */
    public static Intent createIntent(Context sourceActivity,
                                   String title, ArrayList<Integer> rawContactIdList,
                                   ArrayList<Integer> selectedRawContactIdList, boolean displayTop,
                                   ArrayList<Integer> groupIdlist) {
        Intent intent = new Intent(sourceActivity,
                ContactSelectionNoTabActivity.class);
        intent.putIntegerArrayListExtra(selectedRawContactIdListKey,
                selectedRawContactIdList);
        intent.putIntegerArrayListExtra(rawContactIdListKey, rawContactIdList);
        intent.putExtra(displayTopKey, displayTop);
        intent.putExtra("TITLE_KEY", title);
        intent.putExtra(groupIdListKey, groupIdlist);
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View v) {
        if (v == okButton) {
            confirmSelection();
            // Saved selections are wiped whether or not confirmSelection accepted the ids and
            // finished.
            clearSavedSelections();
        }
    }

    private void confirmSelection() {
        ArrayList<Integer> ids = getSelectedIds();
        // The checks run in order and the first one that fails shows its toast. For example, with
        // limitCount 5 and 6 ids, the limitToastText toast wins even if maxSelectCount is also
        // exceeded. Only when all checks pass are the ids returned.
        if (limitCount != 0 && ids.size() > limitCount) {
            BaseToast.makeText(context, limitToastText,
                    0).show();
        } else if (ids.size() == 0) {
            BaseToast
                    .makeText(context, "请至少选择一个联系人", 0)
                    .show();
        } else if (SettingFastCallActivity.pickingContact && ids.size() > 1) {
            BaseToast.makeText(context, "只能选择一个联系人", 0)
                    .show();
        } else if (maxSelectCount != -1 && ids.size() > maxSelectCount) {
            BaseToast.makeText(context, "可添加人数不超过" + maxSelectCount + "人", 0).show();
        } else {
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra(rawContactIdListKey, ids);
            intent.putExtra("disableReg", disableRegex);
            intent.putExtra("filterReg", filterRegex);
            // An unset cap of -1 is sent back as Integer.MAX_VALUE, so the caller always receives
            // a usable upper bound.
            intent.putExtra(contactMaxSize, maxSelectCount == -1 ? Integer.MAX_VALUE : maxSelectCount);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Collects the keys of the state array whose state is true, so an id stored with state false
     * is not returned as selected.
     */
    public ArrayList<Integer> getSelectedIds() {
        // The fragment's list view is preferred; when it gives no states, the string saved under
        // listTag is used. For example, a saved "5,true|9,false" yields [5].
        ArrayList<Integer> ids = new ArrayList<Integer>();
        SparseBooleanArray sparseboolearray = null;
        if (contactListFragment != null) {
            if (contactListFragment.getContactListView() != null) {
                sparseboolearray = contactListFragment.getContactListView()
                        .getSelectionStates();
            }

            // 未取到时从已保存的选择状态中恢复
            if (sparseboolearray == null) {
                // restoreSelection parses the string again on the second call, so the stored value
                // is read twice here.
                if (restoreSelection(listTag) != null) {
                    sparseboolearray = restoreSelection(listTag);
                }
            }
        }
        if (sparseboolearray != null) {
            for (int i = 0; i < sparseboolearray.size(); i++) {
                if (sparseboolearray.valueAt(i))
                    ids.add(Integer.valueOf(sparseboolearray.keyAt(i)));
            }
        }
        for (int i = 0; i < ids.size(); i++)
            LogUtils2.debug(logTag, "selected rawid:" + ids.get(i));
        return ids;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void updateSelectionCount(int count) {
        if (okButton != null) {
            // With a count of 3 the label becomes "添加（已选3人）"; a count of 0 shows the plain label.
            if (count == 0) {
                if (TextUtils.isEmpty(title))
                    okButton.setText("添加");
                else
                    okButton.setText("添加");
            } else
                okButton.setText("添加" + "（已选" + count + "人）");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key only sets RESULT_CANCELED and, unlike the back arrow, leaves the
        // saved selection strings in place.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);

            // 字体缩放未变化时，保存当前选择并重建界面
            Configuration mConfiguration = this.getResources().getConfiguration();
            // Saving and rebuilding happen only when the font scale is unchanged; a font-size
            // change skips both. Exceptions in this method are swallowed.
            if (mConfiguration.fontScale == newConfig.fontScale) {
                SparseBooleanArray sparseboolearray = this.contactListFragment
                        .getContactListView().getSelectionStates();
                saveSelection(listTag, sparseboolearray);
                // Builds a new fragment that replaces the existing one in the container.
                initViews();
            }

        } catch (Exception e) {
        }
    }

    /**
     * 以 "id,state|id,state" 的形式保存选择状态
     *
     * @param key
     *            保存所用的key
     * @param states
     *            unchecked:false,checked:true
     */
    private void saveSelection(String key, SparseBooleanArray states) {
        // Writes entries in key order of the array, e.g. {5:true, 9:false} becomes
        // "5,true|9,false"; an empty array stores "", which restoreSelection reads as no data.
        StringBuffer sb = new StringBuffer("");
        for (int i = 0, size = states.size(); i < size; i++) {
            // raw contact id "," selection state,if ","changed,update
            // restoreSelection() string.split method.
            sb.append(states.keyAt(i) + "," + states.valueAt(i));
            if (i + 1 != size) {// separator after each element,except last.
                sb.append("|");
            }
        }
        ContactsPrefs.setValue(this, key, sb.toString());
    }

    /**
     * 将保存的字符串解析成SparseBooleanArray对象
     *
     * @return 没有保存的数据时返回null
     */
    private SparseBooleanArray restoreSelection(String key) {
        SparseBooleanArray data = null;
        String result = ContactsPrefs.getValueOrDefault(this, key, "");
        // An empty string gives null. Each "|" token is split on ",", and tokens that do not give
        // exactly two parts are skipped. Boolean.valueOf is true only for "true", ignoring case.
        if (!TextUtils.isEmpty(result)) {
            data = new SparseBooleanArray();
            StringTokenizer st1 = new StringTokenizer(result, "|");
            while (st1.hasMoreElements()) {
                String keyAndState = st1.nextToken();
                String[] pair = keyAndState.split(",");
                if (pair.length == 2) {
                    data.put(Integer.valueOf(pair[0]),
                            Boolean.valueOf(pair[1]).booleanValue());
                }
            }
        }
        return data;
    }

    /**
     * 清空保存的选择状态
     */
    private void clearSavedSelections() {
        // Writing "" rather than removing the keys is enough, because restoreSelection treats an
        // empty value as nothing saved.
        ContactsPrefs.setValue(this,groupTag, "");
        ContactsPrefs.setValue(this,viewTag, "");
        ContactsPrefs.setValue(this,listTag, "");
    }
}
