/*
 * Wraps a ListView of contacts with an index bar, an expandable index view and a pop-up letter
 * box, and turns list events into calls on a ContactItemEventListener. Each constructor inflates
 * the layout into this view, onFinishInflate looks up the children, and a caller must then set an
 * adapter and call addListener before scrolling, clicks or index touches reach this class.
 * setDataList adds the given records to the view's own ContactList2 and hands that list to the
 * adapter, so the adapter, the name lookup in setSelection and the bulk-selection helpers all work
 * on one list. Selection is kept in two stores: a SparseBooleanArray of contact ids, exposed
 * through SelectionStatesProvider, and contactList1, a list of chosen records kept by selectAll,
 * selectNone and the add and remove helpers.
 */
package com.chinamobile.contacts.im.mobilecard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.view.ContactListItem;
import com.chinamobile.contacts.im.contacts.view.ExpIndexView;
import com.chinamobile.contacts.im.contacts.view.IndexBarView;
import com.chinamobile.contacts.im.contacts.view.IndexPopView;
import com.chinamobile.contacts.im.contacts.view.SelectionStatesProvider;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.setting.SettingPermissions;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@SuppressWarnings("unused")
@NBSInstrumented
public class OneCardContactListView extends LinearLayout implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		ContactSelectionActivity.SelectionStateCallback, ExpIndexView.OnIndexClickListener,
		IndexBarView.OnIndexTouchListener, SelectionStatesProvider {
	private Context mContext;
	private ListView mListView;
	/**
	 * Raw ListView position of the last clicked or long-clicked row, header rows included; the
	 * click callbacks subtract the header count from it.
	 */
	private int mCurrentPosition;
	public static final int EXPAND_CONTACT_VIEW = 100;
	private final String TAG = OneCardContactListView.class.getSimpleName();
	public static final int SUB_PHONE_VIEW = 101;
	public static final int MY_GROUP_POSITION = -1;
	private TextView mEmptyText;
	private View mContactEmptyView;
	private boolean onlyContacts = false;
	private IndexBarView mIndexBarView;
	private ExpIndexView mExpIndexView;
	private IndexPopView mIndexPopView;
	private OnTouchIndexListener touchIndexListener; // 滑动列表索引监听器
	private AbsListView.OnScrollListener mOnScrollListener;
	private String mKeyWords;
	private final ContactList2 mContactList = new ContactList2();
	/**
	 * True while multiple-select mode is on; isSelectionState reports it, and item clicks then
	 * toggle the row checkbox.
	 */
	private boolean mIsDisplayCheckBox = false;
	/**
	 * Selected contact ids mapped to a flag, keyed by the record id cast to int.
	 */
	private final SparseBooleanArray mSelectionStates = new SparseBooleanArray();
	private ContactItemEventListener mEventListener;
	private OneCardContactListAdapter mAdapter;
	private final boolean DEBUG = false;
	/**
	 * Set by any scroll-state change and cleared when an index letter is chosen, so onScroll shows
	 * the pop-up letter only for scrolls not started from the index.
	 */
	private boolean mTouchScroll = false; // true:表示触屏滑动
	/**
	 * Pattern for numbers that cannot be selected; null lets every contact be selected. A contact
	 * is blocked only when its number matches and it has exactly one address.
	 */
	private String mDisableReg;
	private boolean isShowHeaderNotice;
	/**
	 * When false, onScroll neither shows the pop-up letter nor moves the index bar highlight.
	 */
	private boolean mIsShowPop = true;
	private TextView mLinkClick;
	public static Boolean recycleshow = false;
	/**
	 * When true, a click in selection mode does not toggle the row checkbox, but the item listener
	 * is still called.
	 */
	private boolean isRepeatMiss = false;

	// 被选中数据
	private final ContactList2 contactList1 = new ContactList2();
	ClickableSpan clickableSpan = new ClickableSpan() {
		@Override
		public void onClick(View widget) {
			NBSEventTraceEngine.onClickEventEnter(widget, this);
			Intent intent = new Intent(mContext, SettingPermissions.class);
			mContext.startActivity(intent);
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * Both constructors inflate contact_list_view as children of this LinearLayout.
	 */
	public OneCardContactListView(Context paramContext) {
		super(paramContext);
		this.mContext = paramContext;
		initVar();
		LayoutInflater.from(paramContext).inflate(R.layout.contact_list_view,
				this);
	}

	public OneCardContactListView(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.mContext = paramContext;

		initVar();
		LayoutInflater.from(paramContext).inflate(R.layout.contact_list_view,
				this);
	}

	public void setOnlyContacts(boolean b) {
		onlyContacts = b;
	}

	public String getmDisableReg() {
		return mDisableReg;
	}

	public void setmDisableReg(String mDisableReg) {
		this.mDisableReg = mDisableReg;
	}

	public void setOnTouchIndexListener(
			OnTouchIndexListener onTouchIndexListener) {
		this.touchIndexListener = onTouchIndexListener;
	}

	public void setIsRepeatMiss(boolean flag) {
		isRepeatMiss = flag;
	}

	public void setShowPop(boolean isShowPop) {
		mIsShowPop = isShowPop;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		// The field is stored first because doItemLongClickCallback reads it rather than its
		// position argument.
		mCurrentPosition = paramInt;
		return doItemLongClickCallback(mCurrentPosition, paramView);
	}

	private boolean doItemLongClickCallback(int position, View paramView) {
		// Converts the list position to an adapter index, e.g. with one header row a long-click at
		// position 3 reads record 2.
		int tempPos = mCurrentPosition - mListView.getHeaderViewsCount();
		if (mEventListener != null) {
			ContactRecord2 record = getItem(tempPos);
			// The row view is cast to OneCardContactListItem so its checked state can be passed
			// on.
			return mEventListener.onContactItemLongClick(record, tempPos,
					((OneCardContactListItem) paramView).isChecked(),
					paramView);
		} else {
			// Returning false leaves the long-click unconsumed when no listener is set.
			return false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int paramInt,
			long paramLong) {
		NBSEventTraceEngine.onItemClickEnter(view, paramInt, this);
		mCurrentPosition = paramInt;
		Logger2.error(TAG, "position:" + paramInt);
		Logger2.error(TAG, "HeaderViewsCount:" + mListView.getHeaderViewsCount());

		doItemClickCallback(mCurrentPosition, view);
		NBSEventTraceEngine.onItemClickExit();
	}

	/**
	 * Clicks on header rows are routed here; the handler only brackets the event with tracing
	 * calls.
	 */
	OnClickListener mHeaderOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	private void doItemClickCallback(int position, View paramView) {

		try{
		// Positions below the header count are header rows and go to mHeaderOnClickListener
		// instead of the item listener.
		if (position >= mListView.getHeaderViewsCount()) {

			int tempPos = position - mListView.getHeaderViewsCount();

			// A row is ignored entirely when its number matches mDisableReg and the contact has
			// exactly one address; with more addresses the click still goes through.
			if (mDisableReg != null)
			{
				if (paramView instanceof ContactListItem) {
					/* 不可选中 */
					if (((ContactListItem) paramView).getSimpleContact()
							.getNumber().matches(mDisableReg)) {
						if (((ContactListItem) paramView).getSimpleContact()
								.getAddressCount() == 1) {
							return;
						}
					}
				}
			}

			// The checkbox is toggled before the listener call, so the listener receives the state
			// after the click.
			if (isSelectionState()) {

				if (!isRepeatMiss) {
					((ContactListItem) paramView).clickCheckBox();
				}
			}
			if (mEventListener != null) {
				ContactRecord2 record = getItem(tempPos);
				mEventListener.onContactItemClick(record, tempPos,
						((ContactListItem) paramView).isCheckBoxChecked(),
						paramView);
			}
		} else
		{
			mHeaderOnClickListener.onClick(paramView);
		}
		}catch (Exception e){

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
		// Any scroll-state change marks the scroll as user-driven; onIndex clears the flag again.
		mTouchScroll = true;
		if (mIndexPopView != null) {
			mIndexPopView.setMode(paramInt);
		}
		// Forwarded because addListener takes the ListView's own listener slot for this view.
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(paramAbsListView, paramInt);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onScroll(AbsListView paramAbsListView, int paramInt1,
			int paramInt2, int paramInt3) {
		// paramInt1 is the first visible position and is passed to the adapter as it is.
		ContactRecord2 record = getItem(paramInt1);
		if (record != null && mIndexPopView != null && mIsShowPop) {
			// The pop-up is shown only for user-driven scrolls while the index bar is not touched;
			// it shows the upper-cased first character of the name, e.g. a name starting with "w"
			// shows "W".
			if (mTouchScroll && !mIndexBarView.isTouching()) {
				if (!TextUtils.isEmpty(record.getName())) {
					mIndexPopView.show(record.getName().substring(0, 1)
							.toUpperCase());
				}
			}
			// Kind 2 records highlight the bar's first word, kind 0 records the first letter of
			// their index; other kinds leave the highlight unchanged.
			if (record.getKind() == 2) {
				mIndexBarView.setIndexWordPosition(mIndexBarView.getWordAt(0));
			} else if (record.getKind() == 0) {
				mIndexBarView.setIndexWordPosition(record.getIndex().getFirstLetter()
						.toUpperCase());
			}
		}
		if (null != mOnScrollListener) {
			mOnScrollListener.onScroll(paramAbsListView, paramInt1, paramInt2,
					paramInt3);
		}
	}

	@SuppressLint("NewApi")
	private void initVar() {
		// The returned accessor is not kept; only the getInstance call happens here.
		ContactAccessor.getInstance();
	}

	@SuppressLint("NewApi")
	private void initView() {
		this.mListView = ((ListView) findViewById(R.id.contact_list));
		this.mIndexPopView = ((IndexPopView) findViewById(R.id.contact_list_center_box));
		this.mIndexBarView = ((IndexBarView) findViewById(R.id.contact_index_bar_view));
		this.mExpIndexView = ((ExpIndexView) findViewById(R.id.contact_exp_index_view));
		this.mContactEmptyView = findViewById(R.id.contact_empty_view);
		this.mEmptyText = ((TextView) findViewById(R.id.no_contact_text));
		this.mLinkClick = (TextView) findViewById(R.id.link_click);
		mLinkClick.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下滑线
		// The empty view starts hidden until showEmptyView is called.
		hideEmptyView();

	}

	public void setAdapter(OneCardContactListAdapter paramOneCardContactListAdapter,
			boolean isShowHeaderNotice) {
		// Passes isInPrivate as false.
		setAdapter(paramOneCardContactListAdapter, isShowHeaderNotice, false);
	}

	public void setAdapter(OneCardContactListAdapter paramOneCardContactListAdapter,
			boolean isShowHeaderNotice, boolean isInPrivate) {
		// The list is detached from any old adapter before the new one is attached.
		mListView.setAdapter(null);

		this.isShowHeaderNotice = isShowHeaderNotice;
		mAdapter = paramOneCardContactListAdapter;
		mListView.setAdapter(this.mAdapter);

	}

	public void setAdapter(OneCardContactListAdapter paramOneCardContactListAdapter) {
		// The one-argument form passes isShowHeaderNotice false and isInPrivate true.
		setAdapter(paramOneCardContactListAdapter, false, true);
	}

	/**
	 * Must run after initView; until it is called no scroll, click or index events reach this
	 * view.
	 */
	public void addListener() {
		this.mListView.setOnScrollListener(this);
		this.mListView.setOnItemClickListener(this);
		this.mListView.setOnItemLongClickListener(this);
		this.mIndexBarView.setOnIndexTouchListener(this);
		this.mExpIndexView.setOnIndexClickListener(this);
	}

	public void setDataList(ContactList2 paramContactList, boolean rebuildIndex) {
		{
			// Without an adapter the call does nothing and the stored list stays as it was.
			if (mAdapter == null) {
				return;
			}
		}
		// The list is cleared even when paramContactList is null, which leaves the adapter with an
		// empty list.
		mContactList.clear();
		if (paramContactList != null) {
			this.mContactList.addAll(paramContactList);
			// The index is rebuilt only when the caller asks for it.
			if(rebuildIndex){
				this.mContactList.rebuildIndex();
			}
		}
		mAdapter.changeDataSet(mContactList);
	}

	@Override
	public void onIndex(String paramString) {
		// A letter chosen on the index bar clears mTouchScroll, so onScroll shows no pop-up for
		// the jump it causes.
		mTouchScroll = false;
		setSelection(paramString);
		mExpIndexView.showLetter(paramString);
	}

	public void setSelection(String paramString) {
		Integer localInteger = null;
		// The bar's first word maps to the top of the list; any other letter is looked up by name,
		// and a null result leaves the list where it is.
		if (paramString.equalsIgnoreCase(mIndexBarView.getWordAt(0))) {
			localInteger = 0;
		} else {
			localInteger = mContactList.indexOfName(paramString);
		}
		if (localInteger != null) {
			setSelection(localInteger.intValue());
		}
	}

	public void setSelection(int paramInt) {
		// Index 0 scrolls to the very top, headers included; any other index is shifted past the
		// header rows, e.g. index 5 with two headers selects list position 7.
		if (paramInt == 0) {
			mListView.setSelection(paramInt);
		} else {
			mListView.setSelection(paramInt + mListView.getHeaderViewsCount());
		}
	}

	public void setHeightLightKeyWords(String paramString) {
		this.mKeyWords = paramString;

	}

	public String getKeyWords() {
		return this.mKeyWords;
	}

	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public SparseBooleanArray getSelectionStates() {
		return this.mSelectionStates;
	}

	/**
	 * 清楚选中状态
	 */
	public void clearSelectionStates() {
		this.mSelectionStates.clear();
	}

	@SuppressLint("NewApi")
	public void setDisplayIndexBar(boolean paramBoolean) {
		// 0 is View.VISIBLE and 8 is View.GONE, applied to both index views.
		int i = 0;
		IndexBarView localIndexBarView = this.mIndexBarView;
		if (!paramBoolean) {
			i = 8;
		}
		localIndexBarView.setVisibility(i);
		mExpIndexView.setVisibility(i);
	}

	public void setMutipleSelectMode(boolean paramBoolean) {
		// Turning the mode off clears the selected ids; either way the adapter is notified so rows
		// redraw.
		if (!paramBoolean) {
			clearSelectionStates();
		}
		mIsDisplayCheckBox = paramBoolean;
		notifyDataSetChanged();
	}

	public boolean isSelectionState() {
		return mIsDisplayCheckBox;
	}

	public ContactRecord2 getItem(int paramInt) {
		// Returns null while no adapter is set; the position is an adapter index, without header
		// rows.
		if (mAdapter == null) {
			return null;
		}
		return (ContactRecord2) mAdapter.getItem(paramInt);
	}

	public void setItemEventListener(ContactItemEventListener paramContactItemEventListener) {
		this.mEventListener = paramContactItemEventListener;
	}

	/**
	 * 选择所有
	 */
	public void selectAll() {
		// Both selection stores are rebuilt from scratch, so repeated calls give the same result.
		mSelectionStates.clear();
		this.contactList1.clear();
		for (ContactRecord2 record : getContactList()) {
			// Same rule as the click handler: a single-address contact whose number matches
			// mDisableReg stays unselected.
			if (mDisableReg != null) {
				/* 不可选中 */
				if (record.getAddressCount() == 1
						&& record.getNumber().matches(mDisableReg)) {
					continue;
				}
			}
			// The long id is narrowed to int, so an id above Integer.MAX_VALUE keeps only its low
			// 32 bits as the key.
			mSelectionStates.put((int) (record.getId()), true);
			addContactList1(record);
		}
		if (mEventListener != null) {
			// The listener receives the live mSelectionStates array, not a copy.
			mEventListener.onContactsMassSelection(this.mSelectionStates);
		}
		notifyDataSetChanged();
	}

	public ContactList2 getContactList() {
		return mContactList;
	}

	/** 取消全选 */
	public void selectNone() {
		// Empties both stores and notifies the listener with the now empty array.
		mSelectionStates.clear();
		this.contactList1.clear();
		if (mEventListener != null) {
			mEventListener.onContactsMassSelection(this.mSelectionStates);
		}
		notifyDataSetChanged();
	}

	public ContactList2 getContactList1() {
		return this.contactList1;
	}

	public void addContactList1(ContactRecord2 contact) {
		// Changes only the chosen-record list; mSelectionStates is not touched.
		this.contactList1.add(contact);
	}

	public void removeContactList1(ContactRecord2 contact) {
		this.contactList1.remove(contact);
	}

	public void selectInverse() {
		// Each contact's id is flipped: present ids are deleted and missing ones set to true, e.g.
		// with ids 1, 2 and 3 and only 2 selected, 1 and 3 end up selected.
		for (ContactRecord2 record : getContactList()) {
			if (mSelectionStates.indexOfKey((int) (record.getId())) >= 0) {
				mSelectionStates.delete((int) (record.getId()));
			} else {
				mSelectionStates.put((int) (record.getId()), true);
			}
		}

		if (mEventListener != null) {
			mEventListener.onContactsMassSelection(this.mSelectionStates);
		}
		notifyDataSetChanged();
	}

	public ContactItemEventListener getItemEventListener() {
		return this.mEventListener;
	}

	public boolean isEmpty() {
		// Reports on this view's own list, not on the adapter.
		return mContactList.isEmpty();
	}

	public void setOnScrollListener(AbsListView.OnScrollListener paramOnScrollListener) {
		// Stored for forwarding from onScroll and onScrollStateChanged.
		this.mOnScrollListener = paramOnScrollListener;
	}

	public IndexBarView getInderBarView() {
		return this.mIndexBarView;
	}

	public IndexPopView getIndexPopView() {
		return this.mIndexPopView;
	}

	public ExpIndexView getExpIndexView() {
		return this.mExpIndexView;
	}

	@Override
	public void onIndexClick(String paramString) {
		// Hides the expanded index at once, then jumps as for a bar letter.
		mExpIndexView.hideImmediately();
		setSelection(paramString);
	}

	@Override
	public void initSelectionData(SparseBooleanArray states) {
		// Replaces the current selection with the given entries one by one, false values included,
		// then refreshes the rows.
		this.clearSelectionStates();

		for (int i = 0; i < states.size(); i++) {
			int j = states.keyAt(i);
			boolean selectionState = states.get(j);
			this.getSelectionStates().put(j, selectionState);
		}
		notifyDataSetChanged();

	}

	/**
	 * Callbacks for row clicks and bulk selection; positions passed are adapter indexes without
	 * header rows.
	 */
	public interface ContactItemEventListener {
		void onContactItemSelected(int paramInt, SparseBooleanArray paramSparseBooleanArray, View paramView);

		void onContactsMassSelection(SparseBooleanArray paramSparseBooleanArray);

		void onContactItemClick(ContactRecord2 paramContactRecord2, int paramInt, boolean selectionState,
				View paramView);

		boolean onContactItemLongClick(ContactRecord2 paramContactRecord2, int paramInt, boolean selectionState,
				View paramView);
	}

	public ListView getListView() {
		return mListView;
	}

	@SuppressLint("NewApi")
	public void setSelectionState(SparseBooleanArray selectionStates) {
		// A null or empty argument leaves the current selection as it is, unlike
		// initSelectionData, which always clears; no refresh is triggered here.
		if (selectionStates != null && selectionStates.size() > 0) {
			this.mSelectionStates.clear();
			for (int i = 0; i < selectionStates.size(); i++) {
				int key = selectionStates.keyAt(i);
				this.mSelectionStates.put(key, selectionStates.get(key));
			}
		}
	}

	/**
	 * When emphChecked is true, a link to the permission settings screen is shown. Otherwise the
	 * link is hidden. The empty view itself is made visible.
	 */
	public void showEmptyView(final boolean emphChecked) {
		mContactEmptyView.setVisibility(View.VISIBLE);
		if (mEmptyText != null) {
			if (emphChecked) {
				mEmptyText.setText("\u5982\u6000\u7591\u548c\u901a\u8baf\u5f55\u672a\u80fd\u6b63\u5e38\u663e\u793a\u8054\u7cfb\u4eba\uff0c");
				mLinkClick.setVisibility(View.VISIBLE);
				// Each call with emphChecked true sets a new listener that opens the
				// SettingPermissions screen.
				mLinkClick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {// 打开通讯录权限界面
						NBSEventTraceEngine.onClickEventEnter(v, this);
						Intent intent = new Intent(mContext,
								SettingPermissions.class);
						mContext.startActivity(intent);
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			} else {
				mEmptyText.setText("\u6682\u65e0\u8054\u7cfb\u4eba");
				mLinkClick.setVisibility(View.GONE);
			}
		}
	}

	public void hideEmptyView() {
		mContactEmptyView.setVisibility(View.GONE);
	}

	@Override
	public void onTouching(boolean isTouching) {
		// Forwards the index bar's touch state; with no listener set it is dropped.
		if (touchIndexListener != null) {
			touchIndexListener.OnTouching(isTouching);
		}
	}

	public interface OnTouchIndexListener {
		void OnTouching(boolean isTouching);
	}
}
