/*
 * Runs a contact picker where the user ticks raw contact ids on up to three pages (recent, all
 * contacts, groups) held in a ViewPager, and either returns the ticked ids to the caller or hands
 * them to a multi-call start. The static buildIntent* helpers pack the launch options into Intent
 * extras, and onCreate reads them back, builds the fragments, wires the tabs and the pager, and
 * then sets up the action bar. Initial ticks come from the intent's preselected ids or, if there
 * are none, from per-fragment strings saved in ContactsPrefs. clearSavedSelections wipes those
 * strings on confirm or on action-bar back. On each page change the old page's selection is copied
 * into the new page, and on confirm only the current page's selection is read and checked against
 * the count limits.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.contacts.manager.ContactGroupIndex;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.contacts.view.ContactListFragment;
import com.chinamobile.contacts.im.contacts.view.ExpandableContactListFragment;
import com.chinamobile.contacts.im.contacts.view.ContactListFragment2;
import com.chinamobile.contacts.im.contacts.view.SelectionStatesProvider;
import com.chinamobile.contacts.im.multicall.MultCallUrls;
import com.chinamobile.contacts.im.multicall.ui.MultCallMainActivity;
import com.chinamobile.contacts.im.setting.SettingFastCallActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ContactSelectionActivity extends ICloudActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private final String TAG = ContactSelectionActivity.class.getSimpleName();

    private String disableReg;
    private String filterReg;

    public String getDisableReg() {
        return disableReg;
    }

    public String getFilterReg() {
        return filterReg;
    }

    /**
     * Public extra keys: RAW_CONTACT_ID_LIST_KEY carries the ids to show on launch and also the
     * confirmed ids in the result intent; SELECTED_RAW_CONTACT_ID_LIST_KEY carries the ids ticked
     * on entry.
     */
    public static String RAW_CONTACT_ID_LIST_KEY = "RAW_CONTACT_ID_LIST_KEY";
    public static String SELECTED_RAW_CONTACT_ID_LIST_KEY = "SELECTED_RAW_CONTACT_ID_LIST_KEY";
    public static String GROUP_ID_LIST_KEY = "GROUP_ID_LIST_KEY";

    private String title;
    private Context context;
    private ArrayList<Integer> rawContactIds = null;
    private ArrayList<Integer> groupIds = null;
    private Button okButton;
    private ImageView cursorImage;
    private int cursorWidth;
    /**
     * -1 means no upper bound; submitSelection only checks the size when this is not -1.
     */
    private int maxCount = -1;
    ImageView multiSelectButton;

    /**
     * Page order is fixed as recent, contacts, group at indexes 0, 1 and 2, and every switch on
     * currentTab or position casts by that order. In single-tab mode the array holds only the
     * contacts fragment.
     */
    private Fragment[] fragments;
    /**
     * Index of the page shown before the one being selected. onPageSelected and animateCursor read
     * it as the source page, so it is updated only at the end of onPageSelected.
     */
    private int currentTab = 0;
    private int cursorOffset = 0;
    private boolean firstPage = true;
    private IcloudActionBar actionBar;
    private ViewPager viewPager;
    private TextView[] tabViews;
    /**
     * 0 disables this limit; a positive value rejects larger selections with limitToastText.
     */
    private int limitCount;
    private String limitToastText;
    private Display display;

    /**
     * The simple class names double as the ContactsPrefs keys under which each fragment's
     * selection string is stored and cleared.
     */
    private String RECENT_FRAGMENT_CLASS_NAME = ContactListFragment2.class
            .getSimpleName();
    private String GROUP_FRAGMENT_CLASS_NAME = ExpandableContactListFragment.class
            .getSimpleName();
    private String CONTACTS_FRAGMENT_CLASS_NAME = ContactListFragment.class
            .getSimpleName();

    private ContactListFragment2 recentFragment;

    private ExpandableContactListFragment groupFragment;

    private ContactListFragment contactsFragment;

    /**
     * Static, so it outlives this activity; getSelectedGroupIndex uses it to locate the group to
     * open.
     */
    public static int selectedGroupId;
    public static  long lastResumeTime;

    private static String BOOL_KEY = "BOOL_KEY";
    private static String DISPLAY_TOP_KEY = "DISPLAY_TOP_KEY";
    private static String CONTACT_MAX_SIZE = "CONTACT_MAX_SIZE";
    private String selectionType;

    private boolean displayTop;
    /**
     * Static, set when an intent is built by buildMultiCallIntent, and kept until the next such
     * build replaces it.
     */
    private static MultCallMainActivity.ContactSelectCallback multiCallCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Extras must be read before initViews, because initFragments uses
        // displayTop, rawContactIds and groupIds. updateAddButton needs okButton, which initViews
        // binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_selection_activity);
        context = this;
        readIntentExtras();
        initViews();
        initActionBar();
        updateAddButton(0);
    }


    private void initActionBar() {
        // If the title extra is empty, a default title string is used.
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.getDisplayAsUpTitleView().setMinWidth(AppUtils.dipToPx(context, 120.0F));
        if (TextUtils.isEmpty(title)) {
            actionBar.setDisplayAsUpTitle("联系人选择");
        } else {
            actionBar.setDisplayAsUpTitle(title);
        }

        actionBar.setDisplayAsUpBack(0, new View.OnClickListener() {
            public void onClick(View arg0) {
                // Action-bar back cancels the pick and also wipes the saved selections. The
                // hardware back key in onKeyDown only sets the result.
                setResult(RESULT_CANCELED);
                onBackPressed();
                clearSavedSelections();
            }

        });
        actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_multi_select, new View.OnClickListener() {
            public void onClick(View v) {
                onMultiSelectClicked();

            }
        });
        multiSelectButton = actionBar.getDisplayAsUpTitleIBMore();
        // The tag starts false, so the first tap selects all. updateMultiSelectIcon flips it
        // afterwards.
        multiSelectButton.setTag(false);
    }


    protected void onMultiSelectClicked() {
        // Tag true: a click clears the selection; false: a click selects all
        if ((Boolean) multiSelectButton.getTag()) {
            // Tab index 1 is the contacts page in both modes, because single-tab mode forces
            // currentTab to 1.
            switch (currentTab) {
                case 0:
                    recentFragment.getContactListView().clearSelection();
                    break;
                case 1:
                    contactsFragment.getContactListView().clearSelection();
                    break;
                case 2:
                    groupFragment.getExpandableContactListView().clearSelection();
                    break;
                default:
            }

        } else {
            switch (currentTab) {
                case 0:
                    recentFragment.getContactListView().selectAll();
                    break;
                case 1:
                    contactsFragment.getContactListView().selectAll();
                    break;
                case 2:
                    groupFragment.getExpandableContactListView().selectAll();
                    break;
                default:
            }

        }


    }


    /**
     * Stores the inverse of bSelect as the tag. Example: bSelect true shows the select-all icon
     * and sets the tag to false, so the next tap in onMultiSelectClicked selects all.
     */
    public void updateMultiSelectIcon(boolean bSelect) {
        if (bSelect) {
            multiSelectButton.setImageResource(R.drawable.iab_multi_select);
        } else {
            multiSelectButton.setImageResource(R.drawable.iab_multi_none_select);
        }

        multiSelectButton.setTag(!bSelect);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the shared group and contact loader singletons, which onPause pauses again.
        GroupManager.getInstance().resume();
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
        // lastResumeTime is static and is reset to 0 when this instance is destroyed.
        lastResumeTime = 0;
    }

    private boolean isScreenSize(int h, int w) {
        // Requires an exact match of the reported height and width, so a 720x1280 report does not
        // match isScreenSize(1280, 720).
        if (display.getHeight() == h && display.getWidth() == w) {
            return true;
        }
        return false;
    }

    private void initViews() {
        // display must be set before initFragments, which calls isScreenSize. initTabs then fills
        // the fragments array from the instances initFragments created, and initViewPager needs
        // that array for its adapter.
        display = getWindowManager().getDefaultDisplay();
        initFragments();
        initCursor();
        initTabs();
        initViewPager();
        okButton = (Button) findViewById(R.id.selection_ok);
        okButton.setOnClickListener(this);
        // A header background is set on the contacts list only when several tabs are shown.
        if (fragments.length > 1) {
            contactsFragment.setHasHeaderBg(true);
        }
        
        contactsFragment.setLongClickEnabled(false);
    }

    private void initTabs() {
        TextView tab1 = (TextView) findViewById(R.id.selection_recent);
        TextView tab2 = (TextView) findViewById(R.id.selection_contacts);
        TextView tab3 = (TextView) findViewById(R.id.selection_group);

        tab1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0, false);
            }
        });

        tab2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After switching, an empty contacts list is reloaded by calling the fragment's
                // onResume directly. Any exception is printed and swallowed, so a tap never
                // crashes the picker.
                try {
                    viewPager.setCurrentItem(1, false);
                    if (contactsFragment.getListSize() == 0) {
                        contactsFragment.onResume();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tab3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2, false);
            }
        });

        // BOOL_KEY defaults to true, which gives all three tabs. With false only the contacts tab
        // and page remain, and currentTab is set to 1 so that switches keyed on tab index still
        // pick the contacts case.
        boolean showTab = getIntent().getBooleanExtra(BOOL_KEY, true);
        if (showTab) {
            fragments = new Fragment[3];
            tabViews = new TextView[3];
            tabViews[0] = tab1;
            tabViews[1] = tab2;
            tabViews[2] = tab3;

            fragments[0] = recentFragment;
            fragments[1] = contactsFragment;
            fragments[2] = groupFragment;
        } else {
            tab3.setVisibility(View.GONE);
            tab1.setVisibility(View.GONE);
            findViewById(R.id.cursor2).setVisibility(View.GONE);
            findViewById(R.id.cursor_layout).setVisibility(View.GONE);

            fragments = new Fragment[1];
            tabViews = new TextView[1];
            tabViews[0] = tab2;
            fragments[0] = contactsFragment;
            currentTab = 1;
        }

    }

    private void initFragments() {
        recentFragment = new ContactListFragment2();
        contactsFragment = new ContactListFragment();
        contactsFragment.setMultiSelectMode(true);
        contactsFragment.setEnterpriseSearchEnabled(false);
        contactsFragment.setListMode(1);
        contactsFragment.setSearchEnabled(false);
        contactsFragment.setPinSelectedFirst(displayTop);
        contactsFragment.setPreselectedIds(rawContactIds);
        // The index span height is 215 by default and changes only for exact 1280x720 or 1280x800
        // displays.
        int h = 215;
        if (isScreenSize(1280, 720)) {
            h = 220;

        } else if (isScreenSize(1280, 800)) {
            h = 260;

        }
        contactsFragment.setIndexSpanHeight(h);
        contactsFragment.setNavigationEnabled(false);

        groupFragment = new ExpandableContactListFragment();
        groupFragment.setDisplayGroupIds(groupIds);

        // Preselected ids from the intent take priority over the saved prefs. Each call to
        // getSelectionStatesFromIntent builds a new array, so the three fragments never share one
        // instance.
        if (null != getSelectionStatesFromIntent()) {
            recentFragment.setSelectionStates(getSelectionStatesFromIntent());
            contactsFragment.setSelectionStates(getSelectionStatesFromIntent());
            groupFragment.setSelectionState(getSelectionStatesFromIntent());
        } else {
            // When the intent has no preselection, each fragment gets its own saved string, or
            // null when nothing was saved.
            recentFragment.setSelectionStates(loadSelectionStates(RECENT_FRAGMENT_CLASS_NAME));
            groupFragment.setSelectionState(loadSelectionStates(GROUP_FRAGMENT_CLASS_NAME));
            contactsFragment.setSelectionStates(loadSelectionStates(CONTACTS_FRAGMENT_CLASS_NAME));
        }
    }


    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (null != currentFocus) {
            // Does nothing when no view has focus, since the window token is taken from the
            // focused view.
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Returns the ids that were ticked on launch, read from the intent, not the current selection.
     * submitSelection passes it to the multi-call start next to the current selection.
     */
    public ArrayList<Integer> getSelectedRawContactIds() {
        return getIntent().getIntegerArrayListExtra(SELECTED_RAW_CONTACT_ID_LIST_KEY);
    }

    public SparseBooleanArray getSelectionStatesFromIntent() {
        // Returns null, not an empty array, when the extra is missing or empty; initFragments uses
        // that to fall back to the saved prefs. Example: [4, 9] gives {4:true, 9:true}.
        SparseBooleanArray array = null;
        ArrayList<Integer> selectedIds = getIntent().getIntegerArrayListExtra(
                SELECTED_RAW_CONTACT_ID_LIST_KEY);
        if (selectedIds != null && !selectedIds.isEmpty()) {
            array = new SparseBooleanArray();
            for (int i = 0; i < selectedIds.size(); i++) {
                array.put(selectedIds.get(i), true);
                LogUtils2.debug(TAG, "array:" + selectedIds.get(i));
            }
        }
        return array;
    }

    private void initCursor() {
        cursorImage = (ImageView) findViewById(R.id.cursor);
        // The cursor is 60dp wide and is centred in one third of the screen width. Example: a
        // 720px screen and a 120px cursor give cursorOffset (240 - 120) / 2 = 60.
        cursorWidth = AppUtils.dipToPx(this, 60.0F);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        cursorOffset = (screenW / 3 - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        // cursorOffset * 2 + cursorWidth is roughly one third of the screen (240px in the example
        // above), so this shift puts the cursor under the middle tab. The cursor stays hidden
        // until animateCursor reveals it.
        matrix.postTranslate(cursorOffset * 2 + cursorWidth, 0);

        cursorImage.setImageMatrix(matrix);
        cursorImage.setVisibility(View.GONE);

    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SelectionPagerAdapter(
                getSupportFragmentManager()));

        // The listener is added before setCurrentItem, so moving off the default page 0 fires
        // onPageSelected. Its null checks cover fragments whose views do not exist yet.
        viewPager.addOnPageChangeListener(this);
        // "tab_index" defaults to 1, the contacts page. An index not below the page count falls
        // back to 1.
        int index = getIntent().getIntExtra("tab_index", 1);
        if (index < fragments.length) {
            viewPager.setCurrentItem(index);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    private void readIntentExtras() {
        title = this.getIntent().getStringExtra("TITLE_KEY");
        rawContactIds = this.getIntent().getIntegerArrayListExtra(RAW_CONTACT_ID_LIST_KEY);
        groupIds = this.getIntent().getIntegerArrayListExtra(GROUP_ID_LIST_KEY);
        // Default values mean no limit: 0 for limit_count, -1 for CONTACT_MAX_SIZE, and -1 for
        // selectGroupId.
        limitCount = getIntent().getIntExtra("limit_count", 0);
        limitToastText = getIntent().getStringExtra("limit_toast_txt");
        displayTop = getIntent().getBooleanExtra(DISPLAY_TOP_KEY, false);
        selectedGroupId = getIntent().getIntExtra("selectGroupId", -1);
        maxCount = getIntent().getIntExtra(CONTACT_MAX_SIZE, -1);
        disableReg = this.getIntent().getStringExtra("disableReg");
        filterReg = this.getIntent().getStringExtra("filterReg");
        // Only the value "type_multi_call" changes what submitSelection does. None of the builders
        // here set this extra, so a caller must add it.
        selectionType = this.getIntent().getStringExtra("type");
    }

    public static Intent buildIntent(Context c, String title, ArrayList<Integer> rawContactIds,
                                     ArrayList<Integer> selectedRawContactIds, boolean hasTab) {
        // Builds the same intent as buildIntentWithIds with no group filter.
        Intent intent = buildIntentWithIds(c, title, rawContactIds, selectedRawContactIds, hasTab, null);
        return intent == null
                ? buildIntentWithIds(c, title, rawContactIds, selectedRawContactIds, hasTab, null)
                : intent;
    }

    public static Intent buildIntentWithTab(Context c, String title, ArrayList<Integer> rawContactIds,
                                            ArrayList<Integer> selectedRawContactIds, boolean hasTab, int index) {
        Intent intent = buildIntentWithIds(c, title, rawContactIds, selectedRawContactIds, hasTab, null);
        // Adds the start page for initViewPager.
        intent.putExtra("tab_index", index);
        return intent;
    }

    public static Intent buildIntentWithGroup(Context c, String title, ArrayList<Integer> rawContactIds,
                                              ArrayList<Integer> selectedRawContactIds, boolean hasTab, int index, int selectGroupId) {
        Intent intent = buildIntentWithTab(c, title, rawContactIds, selectedRawContactIds, hasTab, index);
        // Adds on top of the tab intent; readIntentExtras copies this value into the static
        // selectedGroupId.
        intent.putExtra("selectGroupId", selectGroupId);
        return intent;

    }

    public static Intent buildIntentWithLimit(Context c, String title, int limitCount, String text) {
        // Passes null id lists and hasTab true, so there is no preselection and all three tabs are
        // shown.
        Intent intent = buildIntentWithIds(c, title, null, null, true, null);
        intent.putExtra("limit_count", limitCount);
        intent.putExtra("limit_toast_txt", text);
        return intent;
    }

    public static Intent buildIntentWithDisplayTop(Context c, String title, ArrayList<Integer> rawContactIds,
                                                   ArrayList<Integer> selectedRawContactIds, boolean hasTab, ArrayList<Integer> groupIds, boolean displayTop) {
        Intent intent = buildIntentWithIds(c, title, rawContactIds, selectedRawContactIds, hasTab, groupIds);
        intent.putExtra(DISPLAY_TOP_KEY, displayTop);
        return intent;
    }

    public static Intent buildIntentWithIds(Context c, String title, ArrayList<Integer> rawContactIds,
                                            ArrayList<Integer> selectedRawContactIds, boolean hasTab, ArrayList<Integer> groupIds) {
        Intent intent = new Intent(c, ContactSelectionActivity.class);
        intent.putIntegerArrayListExtra(SELECTED_RAW_CONTACT_ID_LIST_KEY, selectedRawContactIds);
        intent.putIntegerArrayListExtra(RAW_CONTACT_ID_LIST_KEY, rawContactIds);
        intent.putExtra(BOOL_KEY, hasTab);
        intent.putExtra("TITLE_KEY", title);
        // groupIds goes in as a Serializable extra and is read back with getIntegerArrayListExtra.
        intent.putExtra(GROUP_ID_LIST_KEY, groupIds);
        return intent;
    }

    public static Intent buildMultiCallIntent(Context c, String title, ArrayList<Integer> rawContactIds,
                                              ArrayList<Integer> selectedRawContactIds, boolean hasTab, ArrayList<Integer> groupIds,
                                              MultCallMainActivity.ContactSelectCallback callback) {
        Intent intent = new Intent(c, ContactSelectionActivity.class);
        intent.putIntegerArrayListExtra(SELECTED_RAW_CONTACT_ID_LIST_KEY, selectedRawContactIds);
        intent.putIntegerArrayListExtra(RAW_CONTACT_ID_LIST_KEY, rawContactIds);
        intent.putExtra(BOOL_KEY, hasTab);
        intent.putExtra("TITLE_KEY", title);
        intent.putExtra(GROUP_ID_LIST_KEY, groupIds);
        // The callback is kept in a static field, not in the intent, because the Intent extras
        // here carry only data values.
        multiCallCallback = callback;
        return intent;
    }

    public static Intent buildIntentWithMaxCount(Context c, String title, ArrayList<Integer> rawContactIds,
                                                 ArrayList<Integer> selectedRawContactIds, boolean hasTab, ArrayList<Integer> groupIds, int max) {
        Intent intent = new Intent(c, ContactSelectionActivity.class);
        intent.putIntegerArrayListExtra(SELECTED_RAW_CONTACT_ID_LIST_KEY, selectedRawContactIds);
        intent.putIntegerArrayListExtra(RAW_CONTACT_ID_LIST_KEY, rawContactIds);
        intent.putExtra(BOOL_KEY, hasTab);
        intent.putExtra("TITLE_KEY", title);
        intent.putExtra(GROUP_ID_LIST_KEY, groupIds);
        intent.putExtra(CONTACT_MAX_SIZE, max);
        return intent;
    }

    public static Intent buildIntentWithRegex(Context c, String title, ArrayList<Integer> rawContactIds,
                                              ArrayList<Integer> selectedRawContactIds, boolean hasTab, ArrayList<Integer> groupIds, int max, String disableReg, String filterReg) {
        // disableReg and filterReg are exposed through the getters above and are also echoed back
        // in the result intent.
        Intent intent = buildIntentWithMaxCount(c, title, rawContactIds, selectedRawContactIds, hasTab, groupIds, max);
        intent.putExtra("disableReg", disableReg);
        intent.putExtra("filterReg", filterReg);
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Confirming submits first and then always clears the saved selections, even when
        // submitSelection rejects the pick with a toast.
        if (v == okButton) {
            submitSelection();
            clearSavedSelections();
        }
    }

    private void submitSelection() {
        ArrayList<Integer> selectedContacts = getSelectedIds();
        // Checks run in order and the first failure shows a toast and stops. Example: with
        // limitCount 5 and 6 ticked, the limit text is shown before any other check. Next come an
        // empty selection, then a selection of more than one while the static
        // SettingFastCallActivity.pickingContact flag is set, then maxCount.
        if (limitCount != 0 && selectedContacts.size() > limitCount) {
            BaseToast.makeText(context, limitToastText, Toast.LENGTH_SHORT).show();
        } else if (selectedContacts.size() == 0) {
            BaseToast.makeText(context, "请至少选择一个联系人", Toast.LENGTH_SHORT).show();
        } else if (SettingFastCallActivity.pickingContact && selectedContacts.size() > 1) {
            BaseToast.makeText(context, "只能选择一个联系人", Toast.LENGTH_SHORT).show();
        } else if (maxCount != -1 && selectedContacts.size() > maxCount) {
            BaseToast.makeText(context, "可添加人数不超过" + maxCount + "人",
                    Toast.LENGTH_SHORT).show();
        } else {

            // The multi-call path does not set a result or finish here; it hands both the current
            // ids and the launch ids to MultCallUrls together with the static callback.
            if (!TextUtils.isEmpty(selectionType) && selectionType.equals("type_multi_call")) {
                MultCallUrls.getInstance().startMultiCall(context, selectedContacts, getSelectedRawContactIds(), multiCallCallback);
            } else {
                Intent intent = new Intent();
                intent.putIntegerArrayListExtra(RAW_CONTACT_ID_LIST_KEY, selectedContacts);
                intent.putExtra("disableReg", disableReg);
                intent.putExtra("filterReg", filterReg);
                // A maxCount of -1 is sent back as Integer.MAX_VALUE, so the receiver always gets
                // a positive bound.
                intent.putExtra(CONTACT_MAX_SIZE, maxCount == -1 ? Integer.MAX_VALUE : maxCount);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Reads only the page indexed by currentTab. Selections on other pages count only once they
     * have been copied over by onPageSelected. If a page's list view does not exist yet, its saved
     * prefs string is used instead.
     */
    public ArrayList<Integer> getSelectedIds()

    {
        Fragment fragment = null;
        // In single-tab mode the only fragment is the contacts one, and currentTab is 1, so the
        // case 1 cast below still matches.
        if (fragments.length == 1) {
            fragment = fragments[0];
        } else {
            fragment = fragments[currentTab];
        }
        SparseBooleanArray selectedRawContacts = null;
        ArrayList<Integer> selectedIds = new ArrayList<Integer>();
        switch (currentTab) {
            case 0:
                ContactListFragment2 recent = (ContactListFragment2) fragment;
                if (recent != null && recent.getContactListView() != null) {
                    selectedRawContacts = recent.getContactListView().getSelectionStates();
                }
                if (selectedRawContacts == null && loadSelectionStates(RECENT_FRAGMENT_CLASS_NAME) != null) {
                    selectedRawContacts = loadSelectionStates(RECENT_FRAGMENT_CLASS_NAME);

                }
                break;
            case 1:
                ContactListFragment contacts = (ContactListFragment) fragment;
                if (contacts != null) {
                    if (contacts.getContactListView() != null) {
                        selectedRawContacts = contacts.getContactListView().getSelectionStates();
                    }

                    if (selectedRawContacts == null && loadSelectionStates(CONTACTS_FRAGMENT_CLASS_NAME) != null) {
                        selectedRawContacts = loadSelectionStates(CONTACTS_FRAGMENT_CLASS_NAME);

                    }
                }
                break;
            case 2:
                ExpandableContactListFragment group = (ExpandableContactListFragment) fragment;
                if (group != null) {
                    if (group.getExpandableContactListView() != null) {
                        selectedRawContacts = group.getExpandableContactListView().getSelectionStates();
                    }

                    if (selectedRawContacts == null && loadSelectionStates(GROUP_FRAGMENT_CLASS_NAME) != null) {
                        selectedRawContacts = loadSelectionStates(GROUP_FRAGMENT_CLASS_NAME);
                    }
                }
                break;
            default:

                break;
        }

        // Only keys whose value is true are returned; an id saved with checked = false is skipped.
        if (selectedRawContacts != null) {
            // Order follows the SparseBooleanArray, which is sorted by key.
            for (int i = 0; i < selectedRawContacts.size(); i++) {
                if (selectedRawContacts.valueAt(i)) {
                    selectedIds.add(selectedRawContacts.keyAt(i));
                }
            }
        }

        for (int i = 0; i < selectedIds.size(); i++) {
            LogUtils2.debug(TAG, "selected rawid:" + selectedIds.get(i));
        }
        return selectedIds;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Serves the prebuilt fragment instances, so each page keeps the same object the activity
     * configured and casts in onPageSelected.
     */
    public class SelectionPagerAdapter extends FragmentPagerAdapter {

        public SelectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position outside the current array, for example 1 in single-tab mode, throws
            // instead of returning null.
            if (position < 0 || position >= fragments.length) {
                throw new IllegalStateException("No fragment at position " + position);
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Steps run in a fixed order: recolour the tabs, read the old page's selection, push it
        // into the new page, refresh the new page, and only then move currentTab. Every earlier
        // step reads currentTab as the old page.
        hideKeyboard();
        if (firstPage) {
            firstPage = false;
        }
        // Must run before currentTab changes, because the animation's start point is computed from
        // the old tab.
        animateCursor(position);
        tabViews[currentTab].setTextColor(
                getResources().getColor(R.color.contact_detail_remark_normal_text));
        tabViews[position].setTextColor(getResources().getColor(R.color.main_color));

        Fragment oldFragment = fragments[currentTab];
        SelectionStatesProvider oldLoader = null;
        SparseBooleanArray prevSelectionState = null;
        switch (currentTab) {
            case 0:
                // Each page's list view acts both as a SelectionStatesProvider (source) and as a
                // SelectionStateCallback (target). It can be null before the fragment's view is
                // created.
                oldLoader = ((ContactListFragment2) oldFragment).getContactListView();
                break;
            case 1:
                oldLoader = ((ContactListFragment) oldFragment).getContactListView();
                break;
            case 2:
                oldLoader = ((ExpandableContactListFragment) oldFragment).getExpandableContactListView();
                break;
            default:
        }

        if (oldLoader != null) {
            prevSelectionState = oldLoader.getSelectionStates();
        }

        Fragment newFragment = fragments[position];
        SelectionStateCallback newCallBack = null;
        switch (position) {
            case 0:
                newCallBack = ((ContactListFragment2) newFragment).getContactListView();
                break;
            case 1:
                newCallBack = ((ContactListFragment) newFragment).getContactListView();
                break;
            case 2:
                newCallBack = ((ExpandableContactListFragment) newFragment).getExpandableContactListView();
                break;
            default:
        }

        // Carry the previous tab's selection over to the new tab
        if (prevSelectionState != null && newCallBack != null) {
            newCallBack.initSelectionData(prevSelectionState);
        }

        if (prevSelectionState != null) {
            // The button count is taken from the size of the old state array, and is not updated
            // when there was no previous state.
            updateAddButton(prevSelectionState.size());
        }
        if (position == 0) {
            ContactListFragment2 fragment = (ContactListFragment2) newFragment;
            // Each page is refreshed on entry, and its list is registered with DoubleClickHelper
            // when the view exists.
            fragment.refreshData();
            if (fragment.getContactListView() != null) {
                DoubleClickHelper.getInstance().init(fragment.getContactListView().getListView(), this, 1, 7);
            }
        } else if (position == 1) {
            ContactListFragment fragment = (ContactListFragment) newFragment;
            fragment.refreshListView();
            if (fragment.hasContactListView()) {
                DoubleClickHelper.getInstance().init(fragment.getContactListView().getListView(), this, 1, 8);
            }
        } else if (position == 2) {
            ExpandableContactListFragment fragment = (ExpandableContactListFragment) newFragment;
            fragment.refreshSelectionState();
            if (fragment.getExpandableContactListView() != null) {
                DoubleClickHelper.getInstance().init(fragment.getExpandableContactListView().getExpandableListView(), this, 1, 9);
            }
        }

        // This assignment is the only place currentTab moves in three-tab mode.
        currentTab = position;
    }

    private void animateCursor(int position) {
        // one is the width of one tab slot, and two is two slots. Example: with cursorOffset 60
        // and cursorWidth 120, one is 240 and two is 480, so going from tab 0 to tab 2 slides from
        // 60 to 480.
        int one = cursorOffset * 2 + cursorWidth;
        int two = one * 2;
        Animation animation = null;
        switch (position) {
            case 0:
                if (currentTab == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currentTab == 2) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                break;
            case 1:
                if (currentTab == 0) {
                    animation = new TranslateAnimation(cursorOffset, one, 0, 0);
                } else if (currentTab == 2) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                }
                break;
            case 2:
                if (currentTab == 0) {
                    animation = new TranslateAnimation(cursorOffset, two, 0, 0);
                } else if (currentTab == 1) {
                    animation = new TranslateAnimation(one, two, 0, 0);
                }
                break;
            default:
        }
        // No animation is made when the page does not change. setFillAfter keeps the cursor at its
        // end point, and it becomes visible 1000ms after the first animated move.
        if (null != animation) {
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursorImage.startAnimation(animation);
            cursorImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cursorImage.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    public static int getSelectedGroupIndex() {
        // Returns the position of the group whose id equals selectedGroupId, or 0 when none match,
        // which includes the default -1.
        ContactGroupIndex groups = GroupManager.getInstance().getGroups();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroupId() == selectedGroupId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Implemented by the list views; onPageSelected passes it the previous page's selection so the
     * new page starts with the same ticks.
     */
    public interface SelectionStateCallback {
        public void initSelectionData(SparseBooleanArray prevSelectionState);

    }

    public void updateAddButton(int selectedContactCount) {
        // Does nothing until okButton is bound. A count of 0 disables the button and shows the
        // plain label; any other count enables it and adds the count to the label.
        if (okButton != null) {
            if (selectedContactCount == 0) {
                if (TextUtils.isEmpty(title)) {
                    okButton.setText("添加");
                } else {
                    okButton.setText("添加");
                }
                okButton.setTextColor(context.getResources().getColor(R.color.white));
                okButton.setEnabled(false);
            } else {
                okButton.setTextColor(Color.WHITE);
                okButton.setEnabled(true);
                okButton.setText("添加（已选" + selectedContactCount + "人）");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 0 is the value of RESULT_CANCELED. Unlike the action-bar back, this path leaves the
        // saved selections in ContactsPrefs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    // Saved as "id,checked" pairs separated by '|'
    private SparseBooleanArray loadSelectionStates(String fragmentName) {
        // Returns null when nothing is saved, which callers read as "no saved state". Tokens that
        // do not split into exactly two parts are skipped, a non-numeric id throws
        // NumberFormatException, and a flag counts as true only when it reads "true" ignoring
        // case. Example: "12,true|15,false" gives {12:true, 15:false}.
        SparseBooleanArray stateArray = null;
        String preferenceStr =
                ContactsPrefs.getValueOrDefault(this, fragmentName, "");
        if (!TextUtils.isEmpty(preferenceStr)) {
            stateArray = new SparseBooleanArray();
            StringTokenizer tke = new StringTokenizer(preferenceStr, "|");
            while (tke.hasMoreElements()) {
                String token = tke.nextToken();
                String[] pair = token.split(",");
                if (pair.length == 2) {
                    stateArray.put(
                            Integer.valueOf(pair[0]),
                            Boolean.valueOf(pair[1])
                    );
                }
            }
        }
        return stateArray;
    }

    private void clearSavedSelections() {
        // Storing empty strings makes loadSelectionStates return null for all three pages on the
        // next launch.
        ContactsPrefs.setValue(this,
                RECENT_FRAGMENT_CLASS_NAME,
                "");

        ContactsPrefs.setValue(this,
                GROUP_FRAGMENT_CLASS_NAME,
                "");

        ContactsPrefs.setValue(this,
                CONTACTS_FRAGMENT_CLASS_NAME,
                "");
    }

    public Fragment getCurrentFragment() {
        // In single-tab mode currentTab is 1 while the array has one entry, so index 0 is used
        // instead.
        if (fragments.length > 1) {
            return fragments[currentTab];
        } else {
            return fragments[0];
        }
    }

}
