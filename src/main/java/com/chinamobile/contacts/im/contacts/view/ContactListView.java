/*
 * Shows a contact list with an alphabetical index bar, a letter popup and an expanding index, plus
 * an optional block of header entries above the contacts, and swaps in empty or sync placeholder
 * screens when there is nothing to list. Callers bind a ContactAdapter through bindAdapter and
 * then supply records through setContacts. Raw ListView positions count header rows, so clicks,
 * long clicks, scrolls and index jumps convert them to adapter positions before calling the
 * registered ItemEventListener or OnScrollListener. Multi-select state lives in a
 * SparseBooleanArray keyed by contact id and in a parallel list of selected records, and every
 * change to it ends in refreshList so the adapter redraws. Showing the empty or sync view detaches
 * the list listeners, and hideEmptyView attaches them again.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.GroupListActivity;
import com.chinamobile.contacts.im.contacts.adapter.ContactAdapter;
import com.chinamobile.contacts.im.contacts.adapter.PlugInAdapter;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.call.tips.TipPreferences;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseListActivity;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.ContactGroupAction;
import com.chinamobile.contacts.im.mobilecard.view.OneCardGroupAndSettingAc;
import com.chinamobile.contacts.im.prefs2.ModuleStatsPrefs;
import com.chinamobile.contacts.im.setting.SettingPermissions;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.utils.ActivityPrefs;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 功能：联系人列表视图控件
 */
@NBSInstrumented
public class ContactListView extends LinearLayout implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ContactSelectionActivity.SelectionStateCallback,
        ExpIndexView.OnIndexClickListener,
        IndexBarView.OnIndexTouchListener, SelectionStatesProvider {
    
    /*
     * member
     */
    public static Boolean defaultEnabled = false;
    /** The recycle-bin hint of the list; cleared once the user opened the recycle bin. */
    public static boolean recycleHint = true;
    /**
     * Constructor context; updateResolveText, the enterprise login path and showSyncView cast it
     * to Activity, so those paths need an Activity here.
     */
    private Context context;
    private final String tag = ContactListView.class.getSimpleName();
    /**
     * When true, long clicks at selectedPosition go to the listener as a normal contact row
     * instead of the header case.
     */
    private boolean onlyContacts = false;
    private ListView listView;
    private IndexBarView indexBarView;
    private IndexPopView indexPopView;
    private ExpIndexView expIndexView;
    private ContactAdapter adapter;
    private ItemEventListener itemEventListener;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * List owned by this view: setContacts clears and refills it, and this same instance is handed
     * to the adapter and used for index lookups.
     */
    private final ContactList2 contactList = new ContactList2();
    /**
     * Records chosen in multi-select mode, filled by selectAll and addSelectedContact, emptied by
     * clearSelection, and exposed through getContactList1.
     */
    private final ContactList2 selectedContacts = new ContactList2();
    private View emptyView;
    private boolean mutipleSelectMode = false;
    /**
     * Selection flags keyed by contact id cast to int, with true meaning selected;
     * getSelectionStates hands out this live instance.
     */
    private final SparseBooleanArray selectionStates = new SparseBooleanArray();
    private final boolean initialFlag = false;
    /**
     * Last raw ListView position from a click or long click, header rows included;
     * dispatchItemEvent reads this field, not its argument, to find the adapter index.
     */
    private int position;
    private String keyWords;
    /**
     * Regular expression: a contact of type 1 whose number matches it is ignored by clicks and
     * skipped by selectAll; null turns the check off.
     */
    private String disableReg;
    private LinearLayout mainLayout;

    private LinearLayout otherLayout;
    private Button resolveButton;
    private TextView noContactText;

    private ImageView noContactIcon;

    private TextView linkText;
    private TextView declarationText;
    /**
     * Set to true on any scroll state change and reset to false when the index bar triggers a
     * jump.
     */
    private boolean scrolled = false;

    /**
     * When false, onScroll leaves the index bar highlight untouched.
     */
    private boolean showPop = true;

    /**
     * Vertical layout added to the ListView once as a header view by ensureHeaderViews; all header
     * entries are children of it.
     */
    private LinearLayout headerContainer;
    private PlugInAdapter groupAdapter;
    private ListView myGroupListView;
    private View myGroupButton;
    private View onecardButton;
    private View enterpriseButton;
    // 是否显示header
    private boolean headerNoticeVisible;
    /**
     * These notice views are compared against the parent of a tapped notice_delete button to
     * decide which preference to clear.
     */
    private View groupNoticeView;
    private View contactNoticeView;
    private View vicenumNoticeView;
    private OnTouchIndexListener touchIndexListener;

    /**
     * When true, a tap in multi-select mode does not toggle the row checkbox, but the item
     * listener is still called.
     */
    private boolean isRepeatMiss = false;

    /*
     * constructor
     */
    public ContactListView(Context context) {
        super(context);

        this.context = context;
        // Touches the ContactAccessor singleton so it exists before any contact data is requested.
        initContactAccessor();
        LayoutInflater.from(context).inflate(R.layout.contact_list_view, this);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // When this view is built from XML, onFinishInflate runs after this constructor, so
        // initViews finds the children inflated below.
        this.context = context;
        initContactAccessor();
        LayoutInflater.from(context).inflate(R.layout.contact_list_view, this);
    }

    public void setOnlyContacts(boolean onlyContacts) {
        this.onlyContacts = onlyContacts;
    }

    public String getmDisableReg() {
        return disableReg;
    }

    public void setmDisableReg(String disableReg) {
        this.disableReg = disableReg;
    }

    /*
     * function
     */

    public void setOnTouchIndexListener(OnTouchIndexListener l) {
        touchIndexListener = l;
    }

    public void setIsRepeatMiss(boolean flag) {
        this.isRepeatMiss = flag;
    }

    public void setShowPop(boolean showPop) {
        this.showPop = showPop;
    }

    @Override
    protected void onFinishInflate() {
        // initViews binds the child views; every method that touches listView, the index views or
        // the empty view depends on this having run.
        super.onFinishInflate();
        initViews();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        this.position = position;
        if (headerNoticeVisible) {
            if (!onlyContacts && this.position == selectedPosition) {
                dispatchItemEvent(-1, view);
                return false;
            }
            else
                return dispatchItemEvent(this.position, view);
        }
        else
            return dispatchItemEvent(this.position, view);
    }

    /**
     * Only -1 in p selects the header case; for rows, the adapter index is the position field
     * minus the header count, and the listener's return value decides whether the long press is
     * consumed.
     */
    private boolean dispatchItemEvent(int p, View view) {
        if (p == -1) {
            if (null != itemEventListener) {
                return itemEventListener.onItemLongClicked(null, -1, false,
                        view);
            }
        }
        else {
            int headerViewCount = listView.getHeaderViewsCount();
            // Example: with one header view, raw position 3 becomes adapter index 2.
            int index = position - headerViewCount;
            if (null != itemEventListener) {
                // Any exception from the record lookup, the cast to ContactListItem or the
                // listener makes the long press unhandled and returns false.
                try {
                    return itemEventListener.onItemLongClicked(
                            getContactAt(index),
                            index,
                            ((ContactListItem) view).isCheckBoxChecked(), view);
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        this.position = position;
        LogUtils.error(tag, "position:" + position);
        int headerViewCount = listView.getHeaderViewsCount();
        LogUtils.error(tag, "HeaderViewsCount:" + headerViewCount);
        handleItemClick(this.position, view);
        OfflineDataUploader.getInstance().getParamsBuilder()
                .incrementCount(ModuleStatsPrefs.contactClickContactor);
        NBSEventTraceEngine.onItemClickExit();
    }
    /**
     * Holds 0, the raw position of the header container row when headers are shown;
     * onItemLongClick compares against it.
     */
    private int selectedPosition = 0;
    /**
     * A raw position at or past the header count is a contact row and is shifted to an adapter
     * index. Anything before it is a header row and goes to clickListener. Any exception is caught
     * and the click is dropped.
     */
    private void handleItemClick(int position, View view) {
        try {
            if (position >= listView.getHeaderViewsCount()) {
                position = position - listView.getHeaderViewsCount();
                // A disabled contact (type 1 with a number matching disableReg) is ignored: no
                // toggle and no listener call.
                if (disableReg != null && view instanceof ContactListItem
                        && ((ContactListItem) view).getSimpleContact().getNumber().matches(disableReg)
                        && ((ContactListItem) view).getSimpleContact().getContactType() == 1) {
                    return;
                }
                // The checkbox is toggled before the listener runs, so isCheckBoxChecked passes
                // the state after the tap.
                if (isMutipleSelectMode() && !isRepeatMiss) {
                    // Pick up on click
                    ((ContactListItem) view).clickCheckBox();
                }
                if (null != itemEventListener) {
                    itemEventListener.onItemClicked(getContactAt(position),
                            position,
                            ((ContactListItem) view).isCheckBoxChecked(), view);
                }
            }
            else
                clickListener.onClick(view);
        } catch (Exception e) {
        }
    }

    /**
     * @param view
     *            The view whose scroll state is being reported
     * @param scrollState
     *            The current scroll state. One of
     *            {@link #SCROLL_STATE_IDLE},
     *            {@link #SCROLL_STATE_TOUCH_SCROLL} or
     *            {@link #SCROLL_STATE_FLING}.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Marked before the early return, so even a scroll over the empty view counts as scrolled.
        scrolled = true;
        // While the empty view is missing or showing, the popup mode, the fling tip and the outer
        // listener are all skipped.
        if (null == emptyView || emptyView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (null != indexPopView) {
            indexPopView.setMode(scrollState);
        }
        if (scrollState != SCROLL_STATE_IDLE) {
            // Only a fling asks DoubleClickHelper to check and show its tip; touch scrolling and
            // idle do nothing here.
            if (scrollState == SCROLL_STATE_FLING) {
                DoubleClickHelper.getInstance().checkAndShowTip();
            }
        }
        if (null != scrollListener) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * @param view
     *            the view whose state is being adjusted
     * @param firstVisibleItem
     *            the index within the adapter's data set of the item that
     *            appears at the upper part of the view
     * @param visibleItemCount
     *            the number of items within the view
     * @param totalItemCount
     *            the number of items in the data set
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // Converts the first visible row to an adapter index and clamps header rows to 0. Example:
        // with one header, firstVisibleItem 0 gives -1 and then 0, and firstVisibleItem 5 gives 4.
        int position = firstVisibleItem - listView.getHeaderViewsCount();
        int p = position <= 0 ? 0 : position;
        ContactRecord2 r = getContactAt(p);
        if (null != r && indexPopView != null && showPop) {
            // A kind 2 record highlights the bar's first word. A kind 0 record with an index
            // highlights its upper-cased first letter. Other kinds leave the bar as it was.
            if (r.getKind() == 2) {
                indexBarView.setIndexWordPosition(indexBarView.getWordAt(0));
            }
            else if (r.getKind() == 0 && r.getIndex() != null)
                indexBarView.setIndexWordPosition(r.getIndex().getFirstLetter()
                        .toUpperCase());
        }
        // DoubleClickHelper tracks scrolling only while its doubleClickCount is below 3.
        if (DoubleClickHelper.doubleClickCount < 3)
            DoubleClickHelper.getInstance().onScrollChanged(firstVisibleItem,
                    totalItemCount);
        // Forwarded even when the empty view is visible, unlike onScrollStateChanged.
        if (null != scrollListener) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    /**
     * 方法：初始化联系人访问器
     */
    private void initContactAccessor() {
        ContactAccessor.getInstance();
    }

    /**
     * 方法：初始化控件
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.contact_list);
        indexPopView = (IndexPopView) findViewById(R.id.contact_list_center_box);
        indexBarView = (IndexBarView) findViewById(R.id.contact_index_bar_view);
        expIndexView = (ExpIndexView) findViewById(R.id.contact_exp_index_view);
        emptyView = findViewById(R.id.contact_empty_view);
        // Returning true consumes every touch on the empty view, so taps on it go no further.
        emptyView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mainLayout = (LinearLayout) findViewById(R.id.llMain);
        otherLayout = (LinearLayout) findViewById(R.id.llOther);
        resolveButton = (Button) findViewById(R.id.btResolve);
        noContactText = (TextView) findViewById(R.id.no_contact_text);
        linkText = (TextView) findViewById(R.id.link_click);
        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        noContactIcon = (ImageView) findViewById(R.id.no_contact_iv);
        declarationText = (TextView) findViewById(R.id.check_declaration);
        // Paint.setFlags replaces all paint flags, which also clears anti-aliasing; the
        // setAntiAlias call after it turns that back on for this text.
        declarationText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 下划线
        declarationText.getPaint().setAntiAlias(true);
        // 抗锯齿
        declarationText.setClickable(true);
        ContactGroupAction act = new ContactGroupAction(context, 0, 1);
        // Taps on the declaration text are handled by a ContactGroupAction created with this
        // view's context.
        declarationText.setOnClickListener(act);
        updateResolveText();
    }

    /**
     * Labels the resolve button by contacts permission state: restore cloud data when granted,
     * otherwise ask for the permission. Call it again after a permission result to refresh the
     * label.
     */
    public void updateResolveText() {
        if (PermissionUtils.hasPermissions((Activity) context,
                PermissionUtils.contactsPermissions)) {
            resolveButton.setText("恢复云端数据");
        }
        else {
            resolveButton.setText("去获取联系人权限");
        }
    }

    public void bindAdapter(ContactAdapter adapter, boolean headerNoticeVisible) {
        // Same as the three-argument form with noFix set to false.
        bindAdapter(adapter, headerNoticeVisible, false);
    }

    public void bindAdapter(ContactAdapter adapter, boolean headerNoticeVisible, boolean noFix) {
        // The adapter is detached before header setup because ListView wraps an adapter in a
        // header-aware adapter only if headers exist when setAdapter is called, and older versions
        // reject addHeaderView while an adapter is set.
        listView.setAdapter(null);

        this.headerNoticeVisible = headerNoticeVisible;

        ensureHeaderViews(headerNoticeVisible);

        this.adapter = adapter;

        listView.setAdapter(this.adapter);
    }

    public void setAdapter(ContactAdapter adpater) {
        // Binds with header entries off; a header container added by an earlier bind stays
        // attached to the list, but refreshHeaderViews does nothing while the flag is false.
        bindAdapter(adpater, false, true);
    }
    
    /**
     * Shared by the header buttons and by handleItemClick for header rows. It does nothing in
     * multi-select mode and tells taps apart by comparing the view against each header entry.
     */
    OnClickListener clickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (ContactListView.this.isMutipleSelectMode()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (v == myGroupButton) {
                ClickStatistics.onEvent(context, "contactList_myGroup");
                OfflineDataUploader.getInstance().getParamsBuilder()
                        .incrementCount(ModuleStatsPrefs.contactMyGroup);
                context.startActivity(GroupListActivity.createIntent(context));
            }
            else if (v == enterpriseButton) {
                LogUtils.info("devlog", "企业入口");
                // A logged-in user goes straight to the enterprise list; otherwise the login
                // screen opens for a result with request code 1231.
                if (LoginPrefs.isLoggedIn(context)) {
                    ClickStatistics.onEvent(context,
                            "contactList_enterprise_click");
                    context.startActivity(new Intent(context,
                            EnterpriseListActivity.class));
                }
                else {
                    Intent intent = new Intent().setClass(context,
                            SettingNewLoginMainActivity.class);
                    ((Activity) getContext()).startActivityForResult(intent,
                            1231);
                }
            }
            else if (v.getId() == R.id.notice_delete) {
                // Removes the notice row, which is the parent of the delete button, from the
                // header container; the button keeps that parent, so the comparisons below still
                // work.
                headerContainer.removeView((View) v.getParent());
                if ((View) v.getParent() == contactNoticeView) {
                    // Dismissing the contact notice while no contacts are loaded shows the empty
                    // view with the empty-search tip and icon.
                    if (contactList.isEmpty())
                        showEmptyView(true, context.getString(R.string.contact_empty_tip)
                                , R.drawable.contact_search_empty);
                }
                else if ((View) v.getParent() == groupNoticeView) {
                    // Dismissing the group notice turns it off and marks it as not shown, both in
                    // ActivityPrefs.
                    ActivityPrefs.DialogTimeStore.setGroupNoticeEnabled(context.getApplicationContext(), false);
                    ActivityPrefs.DialogTimeStore.setGroupNoticeShown(context, false);
                }
                
                else if ((View) v.getParent() == vicenumNoticeView) {
                    ActivityPrefs.DialogTimeStore.setVicenumNoticeShown(context, false);
                }
                else {
                    LogUtils.warn("ContactListView", "Unknown View Delete");
                }
            }
            else if (v == onecardButton) {
                openOneCardSetting();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };
    
    /**
     * Each header entry is created at most once and reused across binds; refreshHeaderViews then
     * decides which entries are attached and in what order.
     */
    private void ensureHeaderViews(boolean headerNoticeVisible) {
        if (!headerNoticeVisible)
            return;

        if (headerContainer == null) {
            headerContainer = new LinearLayout(context);
            headerContainer.setOrientation(LinearLayout.VERTICAL);
            // The container is the header view itself; the entries are added into it rather than
            // to the ListView.
            listView.addHeaderView(headerContainer);
        }

        if (myGroupButton == null) {
            myGroupButton = View.inflate(context,
                    R.layout.my_group_item_button, null);
            myGroupButton.setOnClickListener(clickListener);
            headerContainer.addView(myGroupButton);
            // The group button starts as the first entry, so its divider line is hidden.
            myGroupButton.findViewById(R.id.divider_line).setVisibility(View.GONE);
        }
        if (myGroupListView == null) {
            myGroupListView = new ListView(context);
            myGroupListView.setDividerHeight(0);
            groupAdapter = new PlugInAdapter(getContext(), "1");
            // Lets the plug-in list query this view's multi-select mode each time it asks.
            groupAdapter.setSelectListener(new PlugInAdapter.SelectStateProvider() {

                @Override
                public boolean isMutipleSelect() {
                    return ContactListView.this.isMutipleSelectMode();
                }

            });
            myGroupListView.setAdapter(groupAdapter);
            headerContainer.addView(myGroupListView);
        }

        // Built from the group button layout with its own label and icon; it starts hidden and is
        // not added here, because refreshHeaderViews adds it only when OneCardUtils says one-card
        // is displayed.
        if (onecardButton == null) {
            onecardButton = View.inflate(context,
                    R.layout.my_group_item_button, null);
            TextView onecardNameTv = (TextView) onecardButton
                    .findViewById(R.id.headview_item_name);
            onecardNameTv.setText(context.getResources().getString(
                    R.string.my_onecard_name));
            ImageView iv = (ImageView) onecardButton
                    .findViewById(R.id.new_contact_icon);
            iv.setImageResource(R.drawable.ic_contact_vicenum);
            onecardButton.setOnClickListener(clickListener);
            onecardButton.setVisibility(View.GONE);
        }

        if (enterpriseButton == null) {
            enterpriseButton = View.inflate(context,
                    R.layout.my_enterprise_item_button, null);
            enterpriseButton.setOnClickListener(clickListener);
            headerContainer.addView(enterpriseButton);
        }

        refreshHeaderViews();
    }

    /**
     * Removes and re-adds each entry so they stay in the order group button, plug-in list,
     * one-card, enterprise; removing a view that is not a child changes nothing. Example: logged
     * out, with no plug-ins and no one-card, only the group button remains.
     */
    public void refreshHeaderViews() {
        if (!headerNoticeVisible)
            return;
        if (myGroupButton != null) {
            headerContainer.removeView(myGroupButton);
            headerContainer.addView(myGroupButton);
            myGroupButton.setVisibility(View.VISIBLE);
            myGroupButton.findViewById(R.id.divider_line).setVisibility(View.GONE);
        }
        if (myGroupListView != null) {
            headerContainer.removeView(myGroupListView);
            // Plug-ins are reloaded before the count check; the nested list is re-added only when
            // it has items and the family net has been opened.
            groupAdapter.loadPlugIns();
            groupAdapter.notifyDataSetChanged();
            if (groupAdapter != null && groupAdapter.getCount() > 0
                    && TipPreferences.hasOpenFamilyNet(context)) {
                headerContainer.addView(myGroupListView);
                // setListViewHeight from the plug-in adapter is applied to the nested list each
                // time it is re-added.
                groupAdapter.setListViewHeight(myGroupListView);
                myGroupListView.setVisibility(View.VISIBLE);
            }
        }
        if (onecardButton != null) {
            headerContainer.removeView(onecardButton);
            if (OneCardUtils.isOneCardDisplayed(context)) {
                onecardButton.setVisibility(View.VISIBLE);
                headerContainer.addView(onecardButton);
            }
        }
        if (enterpriseButton != null) {
            headerContainer.removeView(enterpriseButton);
            // The enterprise entry needs a logged-in user, the sidebar enterprise switch and
            // enterprise membership, all three together.
            if (canShowEnterprise()) {
                headerContainer.addView(enterpriseButton);
                enterpriseButton.setVisibility(View.VISIBLE);
            }
            else {
                enterpriseButton.setVisibility(View.GONE);
                headerContainer.removeView(enterpriseButton);
            }
        }
        // Whichever entry ends up first has its divider hidden, so no line sits above the header
        // block.
        if (headerContainer != null && headerContainer.getChildCount() > 0
                && headerContainer.getChildAt(0).findViewById(R.id.divider_line) != null) {
            headerContainer.getChildAt(0).findViewById(R.id.divider_line).setVisibility(GONE);
        }
        // The contact adapter is notified so rows redraw after the header changes.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Before the container exists this only stores the flag. When hidden, the container stays in
     * the ListView but is emptied. When shown, the entries are re-added and then filtered and
     * ordered by refreshHeaderViews.
     */
    public void setHeaderNoticeVisibility(boolean headerNoticeVisible) {
        this.headerNoticeVisible = headerNoticeVisible;
        if (headerContainer == null)
            return;
        headerContainer.removeAllViews();
        if (headerNoticeVisible) {
            if (hasHeaderViews()) {
                headerContainer.addView(myGroupButton);
                headerContainer.addView(myGroupListView);
                if(OneCardUtils.isOneCardDisplayed(context)){
                    headerContainer.addView(onecardButton);
                }
               headerContainer.addView(enterpriseButton);
            }
            refreshHeaderViews();
        }
    }

    /**
     * True once the group button, plug-in list and one-card entry exist; ensureHeaderViews creates
     * these together with the enterprise entry.
     */
    private boolean hasHeaderViews() {
        return myGroupButton != null && myGroupListView != null && onecardButton != null;
    }

    /**
     * 方法：注册监听器
     */
    public void registerListeners() {
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        indexBarView.setOnIndexTouchListener(this);
        expIndexView.setOnIndexClickListener(this);
    }

    /**
     * 方法：取消注册监听器
     */
    public void unregisterListeners() {
        // Called by showEmptyView and showSyncView, so the list and index views stop reacting
        // until the listeners are registered again.
        listView.setOnScrollListener(null);
        listView.setOnItemClickListener(null);
        listView.setOnItemLongClickListener(null);
        indexBarView.setOnIndexTouchListener(null);
        expIndexView.setOnIndexClickListener(null);
    }

    /**
     * Does nothing until an adapter is bound, so bindAdapter must come first. The records are
     * copied into the owned list, and a null argument leaves it empty. The index is rebuilt only
     * for a full list (isAll), and setSelection(String) looks letters up in that index through
     * indexOfName.
     */
    public void setContacts(ContactList2 contactList, boolean isAll) {
        if (null == adapter) {
            return;
        }
        this.contactList.clear();
        if (null != contactList) {
            this.contactList.addAll(contactList);
            if (isAll) {
                this.contactList.rebuildIndex();
            }
        }
        adapter.setContacts(this.contactList);
    }

    @Override
    public void onIndex(String index) {
        scrolled = false;
        setSelection(index);
        expIndexView.showLetter(index);
    }

    /**
     * The bar's first word, compared without case, jumps to the very top, header included. Any
     * other letter uses indexOfName, and a null result leaves the list where it is.
     */
    public void setSelection(String firstLetter) {
        Integer position = null;
        if (firstLetter.equalsIgnoreCase(indexBarView.getWordAt(0))) {
            position = 0;
        }
        else {
            position = contactList.indexOfName(firstLetter);
        }
        if (null != position) {
            setSelection(position.intValue());
        }
    }


    /**
     * Adapter position 0 goes to list position 0, which shows the header. Other positions add the
     * header count. Example: with one header, position 5 selects list row 6.
     */
    public void setSelection(int position) {
        if (position == 0) {
            listView.setSelection(position);
        }
        else {
            listView.setSelection(position + listView.getHeaderViewsCount());
        }
    }

    /**
     * 搜索结果关键字高亮显示需要用到的关键字
     * 
     * @param keyWords
     */
    public void setHeightLightKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getKeyWords() {
        return keyWords;
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public SparseBooleanArray getSelectionStates() {
        return selectionStates;
    }

    public void clearSelectionStates() {
        selectionStates.clear();
    }

    public void setDisplayIndexBar(boolean displayable) {
        // The index bar and the expanded index are shown or hidden together; the letter popup is
        // left as it is.
        indexBarView.setVisibility(displayable ? View.VISIBLE
                : View.GONE);
        expIndexView.setVisibility(displayable ? View.VISIBLE
                : View.GONE);
    }

    /**
     * 方法：设置是否多选
     * 
     * @param mutipleSelectMode
     */
    public void setMutipleSelectMode(boolean mutipleSelectMode) {
        if (!mutipleSelectMode) {
            clearSelectionStates();
        }
        this.mutipleSelectMode = mutipleSelectMode;
        refreshList();
    }

    public boolean isMutipleSelectMode() {
        return mutipleSelectMode;
    }

    /**
     * Takes an adapter position, not a raw list position, and returns null when no adapter is
     * bound.
     */
    public ContactRecord2 getContactAt(int position) {
        if (null != adapter) {
            return (ContactRecord2) adapter.getItem(position);
        } else {
           return null;
        }
    }

    public void setItemEventListener(ItemEventListener listener) {
        this.itemEventListener = listener;
    }

    /**
     * Rebuilds both selection stores from scratch over the current list and skips disabled
     * contacts. The (int) cast keeps only the low 32 bits of each contact id as the key.
     */
    public void selectAll() {
        selectionStates.clear();
        selectedContacts.clear();
        for (ContactRecord2 cr : getContactList()) {
            if (disableReg != null && cr.getContactType() == 1 && cr.getNumber()
                    .matches(disableReg)) {
                continue;
            }
            selectionStates.put((int) cr.getContactId(), true);
            addSelectedContact(cr);
        }
        // The listener hears of the new states before the list redraws.
        if (null != itemEventListener) {
            itemEventListener.onSelectionStatesChanged(selectionStates);
        }
        refreshList();
    }

    public ContactList2 getContactList() {
        return contactList;
    }

    /**
     * Empties both selection stores, tells the listener, then redraws.
     */
    public void clearSelection() {
        selectionStates.clear();
        selectedContacts.clear();
        if (null != itemEventListener) {
            itemEventListener.onSelectionStatesChanged(selectionStates);
        }
        refreshList();
    }

    /**
     * Returns the selected records, not the full contact list.
     */
    public ContactList2 getContactList1() {
        return selectedContacts;
    }

    public void addSelectedContact(ContactRecord2 c) {
        selectedContacts.add(c);
    }

    public void removeSelectedContact(ContactRecord2 c) {
        selectedContacts.remove(c);
    }

    /**
     * Receives contact events with adapter positions already converted from raw list positions.
     */
    public interface ItemEventListener {

        void onItemSelected(int position, SparseBooleanArray selection, View view);

        void onSelectionStatesChanged(SparseBooleanArray selection);

        void onItemClicked(ContactRecord2 contactRecord, int position, boolean isChecked, View view);

        boolean onItemLongClicked(ContactRecord2 contactRecord, int position, boolean isChecked, View view);
    }

    public ItemEventListener getItemEventListener() {
        return itemEventListener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public IndexBarView getInderBarView() {
        return indexBarView;
    }

    public IndexPopView getIndexPopView() {
        return indexPopView;
    }

    public ExpIndexView getExpIndexView() {
        return expIndexView;
    }

    @Override
    public void onIndexClick(String index) {
        expIndexView.hideImmediately();
        setSelection(index);
    }

    @Override
    public void initSelectionData(SparseBooleanArray selections) {
        clearSelectionStates();

        for (int i = 0; i < selections.size(); i++) {
            int key = selections.keyAt(i);
            boolean value = selections.get(key);
            this.getSelectionStates().put(key, value);
        }

        refreshList();
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * A null or empty argument leaves the current flags as they are, unlike initSelectionData. The
     * list is not redrawn here.
     */
    public void setSelectionState(SparseBooleanArray selectionStates) {
        if (null != selectionStates && 0 < selectionStates.size()) {
            this.selectionStates.clear();

            for (int i = 0; i < selectionStates.size(); i++) {
                int key = selectionStates.keyAt(i);
                this.selectionStates.put(key, selectionStates.get(key));
            }
        }

    }

    /**
     * When isSIMCard is true, a fixed message and a link to SettingPermissions are shown and text
     * and drawable are ignored. Otherwise the given text and icon are shown without the link. The
     * list itself stays visible behind the empty view.
     */
    public void showEmptyView(boolean isSIMCard, String text, int drawable) {
        emptyView.setVisibility(View.VISIBLE);

        if (mainLayout != null) {
            mainLayout.setVisibility(View.GONE);
        }

        if (otherLayout != null) {
            otherLayout.setVisibility(View.VISIBLE);
        }
        if (noContactText != null) {
            if(isSIMCard){
                noContactText.setText("如怀疑和通讯录未能正常显示联系人，");
                linkText.setVisibility(View.VISIBLE);
                linkText.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        Intent intent = new Intent(context, SettingPermissions.class);
                        context.startActivity(intent);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }else{
                noContactText.setText(text);
                noContactIcon.setImageResource(drawable);
                linkText.setVisibility(View.GONE);
            }
            
            
        }

        // Every header entry is hidden and the container emptied, so hideEmptyView alone does not
        // bring them back; refreshHeaderViews or setHeaderNoticeVisibility has to re-add them.
        if (myGroupButton != null) {
            myGroupButton.setVisibility(View.GONE);
        }
        if (myGroupListView != null) {
            myGroupListView.setVisibility(View.GONE);
        }
        if (onecardButton != null) {
            onecardButton.setVisibility(View.GONE);
        }

        if (enterpriseButton != null) {
            enterpriseButton.setVisibility(View.GONE);
        }

        unregisterListeners();
        if (headerContainer != null && headerContainer.getChildCount() > 0)
            headerContainer.removeAllViews();
    }

    /**
     * Hides the list, shows the main part of the empty view with the resolve button, and hides the
     * header entries, the contact notice and both index views.
     */
    public void showSyncView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        if (mainLayout != null) {
            mainLayout.setVisibility(View.VISIBLE);
        }

        if (otherLayout != null) {
            otherLayout.setVisibility(View.GONE);
        }
        if (resolveButton != null) {
            resolveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    ClickStatistics.onEvent(context, "side_bar_sync");
                    // With the permission, the backup prompt flag is cleared and the recycle-SMS
                    // first-use flag is cleared. Sync then starts through Main if the user is
                    // logged in, or the login screen opens with its no-data extras.
                    if (PermissionUtils.hasPermissions((Activity) context,
                            PermissionUtils.contactsPermissions)) {
                        ContactsPrefs.setUseBackupShow(context,
                                false);

                        if (LoginPrefs.isLoggedIn(context)) {

                            if (context instanceof Main) {
                                Main m = (Main) context;
                                m.startContactSync();
                            }
                        }
                        else {
                            Intent i = new Intent().setClass(context,
                                    SettingNewLoginMainActivity.class);
                            i.putExtra("noSmsOrContact", "1");
                            i.putExtra("isFromSms", "0");
                            context.startActivity(i);
                        }

                        MessagePrefs
                                .setPluginFirstUseRecycleSms(context, false);
                    }
                    else {
                        // Without the permission, this only requests it; the callback takes no
                        // action.
                        PermissionUtils.requestPermissions((Activity) context,
                                PermissionUtils.contactsPermissions,
                                new PermissionUtils.PermissionResultCallback() {

                                    @Override
                                    public void onResult(boolean hasPermission) {

                                    }
                                });
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        if (myGroupButton != null) {
            myGroupButton.setVisibility(View.GONE);
        }
        if (myGroupListView != null) {
            myGroupListView.setVisibility(View.GONE);
        }
        if (onecardButton != null) {
            onecardButton.setVisibility(View.GONE);
        }

        if (enterpriseButton != null) {
            enterpriseButton.setVisibility(View.GONE);
        }

        if (contactNoticeView != null) {
            contactNoticeView.setVisibility(View.GONE);
        }

        if (indexBarView != null) {
            indexBarView.setVisibility(View.GONE);
        }
        if (indexPopView != null) {
            indexPopView.setVisibility(View.GONE);
        }

        unregisterListeners();
        if (headerContainer != null && headerContainer.getChildCount() > 0)
            headerContainer.removeAllViews();
    }

    /**
     * Brings the list back and re-attaches listeners; header entries and index bars hidden by the
     * empty or sync view stay as they are.
     */
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        registerListeners();
    }

    private void openOneCardSetting() {
        // The setting screen gets its title through the title_name extra.
        Intent intent = new Intent(context, OneCardGroupAndSettingAc.class);
        intent.putExtra("title_name", context.getString(R.string.my_vicename));
        context.startActivity(intent);
    }

    /**
     * Opens the SettingPermissions screen, the same target as the link shown by showEmptyView.
     */
    ClickableSpan settingsSpan = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            NBSEventTraceEngine.onClickEventEnter(widget, this);
            Intent intent = new Intent(context, SettingPermissions.class);
            context.startActivity(intent);
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    @Override
    public void onTouching(boolean touching) {
        if (touchIndexListener != null)
            touchIndexListener.onIndexTouched(touching);
    }

    public interface OnTouchIndexListener {

        public void onIndexTouched(boolean isTouching);
    }
    

    private boolean canShowEnterprise() {
        return (LoginPrefs
                .isLoggedIn(context)
                && SideBarPrefs.getEnterpriseSwitch(context) && EnterprisePrefs
                .isEnterpriseUser(context));
    }
    
    /**
     * getCount includes header rows, so the last index is the last contact row.
     */
    public void scrollToBottom() {
        listView.smoothScrollToPosition(listView.getCount() - 1);
    }
}
