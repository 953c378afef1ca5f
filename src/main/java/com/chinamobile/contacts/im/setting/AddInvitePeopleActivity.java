/*
 * Lets the user build an invite list of up to 50 phone numbers, picked from the contacts whose raw
 * IDs arrive in the intent or typed into the search bar, and returns the choice to the caller.
 * createIntent packs the title, raw IDs, a selection map keyed by raw ID and the preselected
 * contacts, and initVar unpacks them. The selection map is shared with MyAdapter, and each tap or
 * delete keeps it in step with contactListInvite, the list shown in the RecipientList strip.
 * refreshData rebuilds the contact list whenever the contacts cache updates or the search text
 * changes. The bottom bar hands back both structures as the activity result.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.utils.SearchUtility;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.contacts.util.ContactPhoneLoader;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.mms2.ui.RecipientList;
import com.chinamobile.contacts.im.mms2.ui.RecipientListAdapter;
import com.chinamobile.contacts.im.mms2.ui.RecipientListItem;
import com.chinamobile.contacts.im.setting.adapter.MyAdapter;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.MmsCloudDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AddInvitePeopleActivity extends Activity implements
		BottomBarView.OnBottomBarClickListener,
		CacheLoader.OnCacheUpdatedListener<ArrayList<?>>, View.OnClickListener, TextWatcher {
	private static final String VIEW_KEY = "VIEW_KEY";
	private static final String List_KEY = "List_KEY";
	private static final String TITLE_KEY = "TITLE_KEY";
	private static final String FLAY_KEY = "FLAY_KEY";
	public static final int FLAY_SEND_MESSAGES = 1;
	public static final String RAW_CONTACT_ID_LIST_KEY = "CONTACT_ID_LIST_KEY";

	/** 全选 */
	private static final int MENU_ID_SELECT_ALL = 0;
	/** 反选 */
	private static final int MENU_ID_SELECT_INVERSE = 1;
	/** 全不选 */
	private static final int MENU_ID_SELECT_NONE = 2;

	private TextView mTitleView;
	private Context mContext;
	private ListView lv_pelope;
	private MyAdapter myadater;
	/**
	 * Selection state keyed by contact raw ID: a missing key means never touched, true means in
	 * the invite list, false means it was unchecked. The same map object is passed to MyAdapter,
	 * so changes here show once initDataList or a new adapter is applied.
	 */
	private HashMap<Long, Boolean> mps;
	private Button btn_add_invite;

	private int mFlay;
	private String mSearchWord;
	private String mTitle;

	private Handler mHandler = new Handler();

	/**
	 * Raw contact IDs that limit which cache contacts are listed, both with and without a search
	 * word.
	 */
	private final ArrayList<Integer> mRawContactIds = new ArrayList<Integer>();

	private BottomBarView mBottomBarView;

	private final ContactList mSearchList = new ContactList();

	private EditText contact_search_bar;

	/**
	 * Preselected contacts from the intent, converted once into contactListInvite in initView.
	 */
	private List<Contact> listContactsTemporary;
	/**
	 * The invite list shown in mRecipientList and returned on confirm; every add path refuses to
	 * grow it once its size is 50.
	 */
	private com.chinamobile.contacts.im.mms2.data.ContactList contactListInvite;
	/**
	 * Rows currently backing lv_pelope; list positions index into it, so it must match the adapter
	 * that refreshData installed.
	 */
	private ContactList contactListQuery;
	private HashMap<Long, Boolean> mapTemporary;

	private RecipientList mRecipientList;
	private RecipientListAdapter recipientListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_invite_people);
		initVar();
		initView();
		addListener();

	}

	private void addListener() {
		ContactsCache.getInstance().addOnCacheUpdatedListener(this);
		mBottomBarView.setOnBottomBarClickListener(this);

		contact_search_bar.addTextChangedListener(this);

	}

	/**
	 * Builds the launch intent; the map and list travel as Serializable extras, so the List passed
	 * in must itself be serializable or the cast at put time fails.
	 */
	public static Intent createIntent(Context context, int flay,
			ArrayList<Integer> rawContactIds, String title,
			HashMap<Long, Boolean> mp, List<Contact> listContacts) {
		Intent intent = new Intent(context, AddInvitePeopleActivity.class);
		intent.putExtra(FLAY_KEY, flay);
		intent.putExtra(TITLE_KEY, title);
		intent.putIntegerArrayListExtra(RAW_CONTACT_ID_LIST_KEY, rawContactIds);
		intent.putExtra(VIEW_KEY, mp);
		intent.putExtra(List_KEY, (Serializable) listContacts);
		return intent;
	}

	/**
	 * Converts the mms2 invite list into Contact objects by number for the result intent; an empty
	 * input gives an empty list.
	 */
	private List<Contact> getDataList(
			com.chinamobile.contacts.im.mms2.data.ContactList contacts) {
		List<Contact> datas = new ArrayList<Contact>();
		if (contacts.size() > 0) {
			for (int i = 0; i < contacts.size(); i++) {
				datas.add(Contact.get(contacts.get(i).getNumber()));
			}
		}
		return datas;
	}

	/**
	 * Reverse of getDataList: turns the intent's Contact list into CachedContact entries looked up
	 * by number.
	 */
	private com.chinamobile.contacts.im.mms2.data.ContactList getDataLists(
			List<Contact> listContacts) {
		com.chinamobile.contacts.im.mms2.data.ContactList datas = new com.chinamobile.contacts.im.mms2.data.ContactList();
		if (listContacts.size() > 0) {
			for (int i = 0; i < listContacts.size(); i++) {
				datas.add(CachedContact.getContact(listContacts.get(i).getNumber()));
			}
		}
		return datas;
	}

	private void initVar() {
		mContext = this;
		// A missing flag reads as -1.
		mFlay = getIntent().getIntExtra(FLAY_KEY, -1);
		mTitle = getIntent().getStringExtra(TITLE_KEY);
		listContactsTemporary = (List<Contact>) getIntent().getSerializableExtra(
				List_KEY);
		mapTemporary = (HashMap<Long, Boolean>) getIntent()
				.getSerializableExtra(VIEW_KEY);
		ArrayList<Integer> rawContactIds = getIntent()
				.getIntegerArrayListExtra(RAW_CONTACT_ID_LIST_KEY);
		if (rawContactIds != null) {
			mRawContactIds.addAll(rawContactIds);
		}
	}

	private void initView() {
		contactListInvite = getDataLists(listContactsTemporary);

		// mps aliases the intent's map, so toggles edit the same object that is later put back
		// into the result intent.
		mps = mapTemporary;
		btn_add_invite = (Button) findViewById(R.id.btn_add_invite);
		btn_add_invite.setOnClickListener(this);
		mTitleView = (TextView) findViewById(R.id.contacts_selection_title);
		lv_pelope = (ListView) findViewById(R.id.lv_pelope);

		lv_pelope.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Three states are handled: a null entry or a false entry adds the contact's first
				// address to the invite list and marks it true, while a true entry marks it false
				// and removes every invite entry with that number. For example, tapping an
				// unchecked contact with 3 invitees gives size 4 and true in mps.
				if (mps.get(contactListQuery.get(position).getRawId()) == null) {
					if (contactListInvite.size() == 50) {
						Toast.makeText(mContext, "最多只能添加50个联系人",
								Toast.LENGTH_SHORT).show();
					} else {
						mps.put(contactListQuery.get(position).getRawId(), true);
						// The number is always the contact's first address; refreshData removes
						// rows without one, so getAddress(0) is non-null here.
						CachedContact cont = CachedContact.getContact(contactListQuery.get(position)
										.getAddress(0).getValue());
						cont.setNumber(contactListQuery.get(position)
								.getAddress(0).getValue());
						contactListInvite.add(cont);
					}
				} else {

					boolean chekit = mps.get(contactListQuery.get(position)
							.getRawId());
					if (chekit) {
						mps.put(contactListQuery.get(position).getRawId(), false);
						for (int k = 0; k < contactListInvite.size(); k++) {
							if (contactListInvite.get(k).getNumber()
									.equals(contactListQuery.get(position)
											.getAddress(0).getValue())) {
								contactListInvite.remove(k);
							}
						}
					} else {
						if (contactListInvite.size() == 50) {
							Toast.makeText(mContext, "最多只能添加50个联系人",
									Toast.LENGTH_SHORT).show();
						} else {
							mps.put(contactListQuery.get(position).getRawId(),
									true);
							CachedContact cont = CachedContact.getContact(contactListQuery
									.get(position).getAddress(0).getValue());
							cont.setNumber(contactListQuery.get(position)
									.getAddress(0).getValue());
							contactListInvite.add(cont);
						}
					}
				}
				// After any toggle, the bottom bar count, the recipient strip and the list
				// checkboxes are all redrawn from the updated state.
				updateContactCount(contactListInvite.size());
				reshView(contactListInvite);
				myadater.initDataList(mps);// 刷新数据  
			}
		});

		mRecipientList = (RecipientList) findViewById(R.id.recipients_list);
		recipientListAdapter = new RecipientListAdapter(mContext);
		mRecipientList.setAdapter(recipientListAdapter);
		// Shows the preselected recipients before any cache update arrives.
		mRecipientList.populate(contactListInvite);

		contact_search_bar = (EditText) findViewById(R.id.contact_search_bar);

		mBottomBarView = (BottomBarView) findViewById(R.id.contact_bottom_bar);

		contact_search_bar.setOnKeyListener(onKey);

		mRecipientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final RecipientListItem item = (RecipientListItem)view;
				String hostName ="";
				// Contacts with no display name get a fixed fallback label, so the dialog text is
				// always label(number).
				if(TextUtils.isEmpty(item.getContact().getDisplayNameOrEmpty())){
					hostName ="陌生人";
				}else{
					hostName = item.getContact().getDisplayNameOrEmpty();
				}
				String nameDile = hostName + "(" + item.getNumber()+ ")";
				MmsCloudDialog dlg = new MmsCloudDialog(mContext, "删除",
						nameDile);
				dlg.setPositiveButton(new MmsCloudDialog.DialogButtonListener() {
					@Override
					public void OnClick(Dialog oldDialog) {
						// On confirm, each invite entry with the tapped number is removed. Before
						// removal, every raw ID in mps is resolved through the cache, and the
						// first one whose first address matches is set to false, so the row's
						// checkbox clears too.
						for(int k = 0;k<contactListInvite.size();k++){
							if(contactListInvite.get(k).getNumber().equals(item.getNumber())){
								
								/*
								 * 取消勾选联系人button
								 */
								if(mps.size()>0){
									Iterator iter = mps.keySet().iterator(); 
									List<SimpleContact> listSim = new ArrayList<SimpleContact>();
									while (iter.hasNext()) {
										Long key=(Long)iter.next();
										listSim.add(ContactsCache.getInstance().getContactList().getByRawId(key.intValue()));
									}
									if(listSim.size()>0){
										for(int i=0;i<listSim.size();i++){
											if(contactListInvite.get(k).getNumber().equals(listSim.get(i).getAddress(0).getValue())){
												mps.put(listSim.get(i).getRawId(), false);
												myadater.initDataList(mps);// 刷新数据  
												break;
											}
										}
									}
								}

								contactListInvite.remove(k);
							}
						}
						updateContactCount(contactListInvite.size());
						reshView(contactListInvite);
						oldDialog.dismiss();
					}
				}, "确认");
				dlg.setNegtiveButtonText("取消");
				dlg.show();
			}
		});
	}

	private void reshView(
			com.chinamobile.contacts.im.mms2.data.ContactList contactListInvite) {
		mRecipientList.populate(contactListInvite);
	}

	/**
	 * Enter in the search bar adds the typed text as a raw number, the same as the add button.
	 * Returning false lets the key event continue to the EditText.
	 */
	View.OnKeyListener onKey = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				contact_search_bar = (EditText) v;
				if (!contact_search_bar.getText().toString().trim().equals("")) {
					if (contactListInvite.size() == 50) {
						Toast.makeText(mContext, "最多只能添加50个联系人",
								Toast.LENGTH_SHORT).show();
					} else {
						CachedContact contact = CachedContact.getContact(contact_search_bar
								.getText().toString());
						contact.setNumber(contact_search_bar.getText()
								.toString());
						contactListInvite.add(contact);
						reshView(contactListInvite);
						contact_search_bar.setText("");
						updateContactCount(contactListInvite.size());
					}
				}

			}
			return false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ContactsCache.getInstance().removeOnCacheUpdatedListener(this);
	}

	protected void onPause() {
		super.onPause();

		// Cache loading runs only while the activity is in the foreground; onResume restarts it.
		ContactsCache.getInstance().stopLoading();
		ContactPhoneLoader.getInstance().pause();
	}

	protected void onResume() {
		super.onResume();

		ContactsCache.getInstance().startLoading();
		ContactPhoneLoader.getInstance().resume();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onBackPressed() {
		super.onBackPressed();

		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

	public void updateContactCount(int count) {

		mBottomBarView.updateDataCount(count);
	};

	/**
	 * Synchronized because it replaces contactListQuery and the adapter, and it is reached from
	 * both afterTextChanged and the posted cache callback.
	 */
	public synchronized void refreshData() {
		if (!TextUtils.isEmpty(mTitle)) {
			mTitleView.setText(mTitle);
		}
		// With no search word the rows come straight from the cache, filtered to mRawContactIds.
		// With a search word, the list that afterTextChanged already placed in contactListQuery is
		// kept.
		if (!TextUtils.isEmpty(mSearchWord)) {
		} else {
			contactListQuery = null;
			contactListQuery = ContactsCache.getInstance().getContactList()
					.searchContactByRawId(mRawContactIds);
		}
		if (contactListQuery != null) {
			for (int j = 0; j < contactListQuery.size(); j++) {
				// Contacts without a first address are dropped in place; j-- re-checks the index
				// that the next element moves into. For example, with rows [A, noAddr, B], j=1
				// removes noAddr, and j-- then ++ leaves j=1, which is now B.
				if (contactListQuery.get(j).getAddress(0) == null) {
					contactListQuery.remove(j);
					j--;
				}
			}
			// A new adapter is built on each refresh, so it always reflects the current mps and
			// query list.
			myadater = new MyAdapter(contactListQuery, mContext, mps);
			lv_pelope.setAdapter(myadater);
		}

	}

	@Override
	public void onBarButtonClick(int id) {
		switch (id) {
		// Returns the shared selection map under "mps" and the invite list, converted to Contact
		// objects, under "list", then closes.
		case 28:
			Intent intent = new Intent();
			intent.putExtra("mps", mps);
			intent.putExtra("list", (Serializable) getDataList(contactListInvite));
			setResult(Activity.RESULT_OK, intent);
			onBackPressed();
			break;

		case 11:
			onBackPressed();
			break;

		default:
			break;
		}
	};

	@Override
	public void onCacheUpdated(ArrayList<?> t, boolean isCompleted) {
		// Cache callbacks are posted through mHandler, created on the main thread with the
		// activity, so refreshData touches the views only on the UI thread.
		mHandler.post(new Runnable() {
			public void run() {
				refreshData();
			}
		});
	}

	public interface OnSelectionViewChanged {
		public void initSelectionData(SparseBooleanArray mSelectedIds);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The search runs inside the raw-ID-restricted contacts, matching by pinyin. mSearchList
		// is one reused instance that is cleared first, so contactListQuery points at fresh
		// results.
		mSearchWord = s.toString();
		mSearchList.clear();
		if (s != null) {
			mSearchList
					.addAll(SearchUtility.searchContactListByNormalPinyin(s.toString(), ContactsCache
							.getInstance()
							.getContactList()
							.searchContactByRawId(mRawContactIds), false));
		}
		contactListQuery = mSearchList;
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_invite:
			// The add button accepts any non-blank text as a number without further checks. Blank
			// input only shows a prompt toast.
			if (!contact_search_bar.getText().toString().trim().equals("")) {
				if (contactListInvite.size() == 50) {
					Toast.makeText(mContext, "最多只能添加50个联系人",
							Toast.LENGTH_SHORT).show();
				} else {
					CachedContact contact = CachedContact.getContact(contact_search_bar.getText()
							.toString());
					contact.setNumber(contact_search_bar.getText().toString());
					contactListInvite.add(contact);
					reshView(contactListInvite);
					contact_search_bar.setText("");
					updateContactCount(contactListInvite.size());
				}
			} else {
				Toast.makeText(mContext, "请输入号码或者姓名", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}
}
