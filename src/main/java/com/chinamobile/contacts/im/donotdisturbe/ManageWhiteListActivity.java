/*
 * Shows the saved white-list numbers and lets the user delete one, clear them all, or add numbers
 * by picking contacts or typing them, then returns the final count to the caller. Every change
 * goes through BlackWhiteListDBManager with flag 1. After each change, reloadWhiteList reads the
 * table back into the shared whiteList that the adapter displays. Adding from contacts runs in two
 * stages. A task on Main.executor inserts single-phone contacts and hands multi-phone ones to the
 * main-thread handler, which asks through SelectPhoneDialog which number to add. addResult carries
 * the outcome across both stages into showAddResultToast.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.adapter.InterceptCardAdapter;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.donotdisturbe.view.DonotdisturbeListView;
import com.chinamobile.contacts.im.donotdisturbe.view.DonotdisturbeListView.ItemClickListener;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.BaseDialog.ButtonListener;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.SelectPhoneDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 管理白名单
 */
public class ManageWhiteListActivity extends ICloudActivity implements
		OnClickListener, ItemClickListener {

	/**
	 * The adapter holds this same list object, so reloadWhiteList clears and refills it instead of
	 * assigning a new list, which the adapter would never see.
	 */
	private List<InterceptNumberList> whiteList ;
	private RelativeLayout manageLayout;
	private IcloudActionBar actionBar;
	private InterceptCardAdapter adapter;
	private LinearLayout choiceLayout;
	/**
	 * Row last tapped, set in onItemClicked; read only in edit mode (prefill true) by
	 * showInputDialog and addWhiteNumber, and null until a row is tapped.
	 */
	private InterceptNumberList selectedItem;
	private DonotdisturbeListView listView;
	/**
	 * Outcome of the latest add: 0 contact has no number, 1 added, 2 already present, 3 nothing
	 * picked. Each contact processed overwrites it, so the last one decides the toast.
	 */
	private int addResult; // contacts add result
	private ProgressDialog progressDialog;
	/**
	 * Kept in a field so the background Runnable in addContactsFromIntent can read the picked raw
	 * contact ids.
	 */
	private ArrayList<Integer> selectedIds;
	
	private InputDialog inputDialog;
	private ListDialog listDialog;
	private ContextAdapter optionAdapter;
	private Context context ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		 // Window features must be requested before setContentView adds content, so this order is
		 // required.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.donot_disturbe_manage_white_list);

		initActionBar();

		// initData must run before initViews because the adapter is built around whiteList and
		// context, and the reload below needs both actionBar and adapter.
		initData();

		initViews();

		reloadWhiteList();
		
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();

		// Re-reading on every resume picks up changes made while the activity was hidden, such as
		// after returning from the contact picker; on first launch this repeats the read from
		// onCreate.
		reloadWhiteList();
	}
	
	
	@Override
    protected void onPause()
    {
        super.onPause();
        // Hides the keyboard opened by the input dialog so it does not stay up after the activity
        // leaves the screen.
        hideSoftInput();
    }
	
	private void hideSoftInput()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // inputDialog exists only after showInputDialog has run once, hence the null checks.
        if (imm.isActive() && inputDialog != null && inputDialog.getInputEditText() != null)
        {
            imm.hideSoftInputFromWindow(inputDialog.getInputEditText().getWindowToken(), 0);
        }
    }

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private void initData() {
		context = this;
		whiteList = new ArrayList<InterceptNumberList>();
		
		// Fills the ContactManager cache that addContactsFromIntent later queries by raw contact
		// id.
		ContactManager.getInstance().loadContacts();
	}

	private void initViews() {
		
		choiceLayout = (LinearLayout) findViewById(R.id.intercept_choice);
		choiceLayout.setOnClickListener(this);
		
		manageLayout = (RelativeLayout) findViewById(R.id.white_manage_layout);
		
		listView = (DonotdisturbeListView)findViewById(R.id.white_list) ;
		listView.setItemClickListener(this);
		listView.setEmptyView(findViewById(R.id.empty_text));
		
		adapter = new InterceptCardAdapter(context, whiteList);
		listView.setAdapter(adapter);
		listView.setMyAdapter(adapter);
	}
	
	private void initActionBar() {
		
		actionBar = this.getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("管理白名单");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back,this);
		actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_green_delet, this);
		actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_green_add_contact, this);
		
		setHasOptionsMenu(false);
	}

	private void reloadWhiteList() {
		
		whiteList.clear();
		// Flag 1 selects white-list rows; the same flag is passed to every insert, update and
		// delete in this class.
		List<InterceptNumberList> curList = BlackWhiteListDBManager
				.queryBlackWhiteList(1);

		whiteList.addAll(curList);

		// The delete button is removed while the list is empty and restored otherwise;
		// clearWhiteList also returns early on an empty list.
		if (whiteList.size() == 0) {
			actionBar.setDisplayAsUpTitleIBAction(-1, null);
		} else {
			actionBar.setDisplayAsUpTitleIBActionVisibility(View.VISIBLE);
			actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_green_delet,
					this);
		}
		
		// -1 clears any highlighted row so a stale position cannot point past the end of the
		// refreshed list.
		adapter.setSelectedPosition(-1);
		adapter.notifyDataSetChanged();
	}

	
	/**
	 * show delete confirm
	 */
	public void showDeleteConfirm(VCardContact item, int position) {

		adapter.setSelectedPosition(-1);

		final HintsDialog dialog = new HintsDialog(context,
				getString(R.string.donot_disturbe_delete),
				getString(R.string.delete_the_white_number));

		// Name and number are captured before the dialog shows, so the confirm callback deletes
		// the number that was on screen; item must have at least one phone.
		final String name = item.getStructuredName().getDisplayName();
		final String number = item.getPhones().get(0).getNumber();

		dialog.setButton(new ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String input) {

				deleteWhiteNumber(name, number,
						1);
			}
		}, R.string.contact_delete_confirm, R.string.cancel);

		dialog.show();
	}

	/**
	 * delete the selected contact in list
	 * 
	 * @param name
	 * @param number
	 * @param blackOrWhite
	 */
	public void deleteWhiteNumber(String name, String number, int blackOrWhite) {

		// The removal is recorded only after the delete and reload succeed; if any step in the try
		// throws, the catch rolls back the removal record for this number under the "w" tag.
		try {
			BlackWhiteListDBManager.deleteBlackWhiteListByNumber(number,
					blackOrWhite, true);

			reloadWhiteList();
			
			BaseToast.makeText(context, "删除成功", 0).show();
			BlackListHelper.recordNumberRemoval(context,
					"w", number);

		} catch (Exception ex) {
			ex.printStackTrace();
			BlackListHelper.rollbackNumberRemoval(context,
					"w", number);
		}
	}

	/**
	 * 添加一个白名单 跳转到选择联系人界面
	 * 
	 * @param settingOptions
	 */
	public void showAddOptions(String[] settingOptions, final String title) {
		optionAdapter = new ContextAdapter(this, settingOptions);
        optionAdapter.setNoIcon(true);
        listDialog = new ListDialog(context, optionAdapter, new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions follow the option order built in onClick: 0 picks from contacts, 1
                // opens manual entry.
                switch (position)
                {
                    case 0:
                    	// Posting to manageLayout defers the launch to a later pass of the main
                    	// loop, after this click has been handled.
                    	manageLayout.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Intent intent = ContactSelectionActivity.buildIntent(context, null, null,
                                        null, true);
                                // Request code 2 is the one onActivityResult routes to
                                // addContactsFromIntent.
                                startActivityForResult(intent, 2);
                            }
                        });
                        break;
                    case 1:
                    	showInputDialog(title, getString(R.string.setting_input_number),
                                false, R.string.setting_add_number, R.string.cancel);
                        break;
                    default:
                        break;
                }
            }
        }, title);
        listDialog.show();
	}
	

	 public void showInputDialog(final String title, final String content, final boolean prefill,
	            int positiveButton, int negativeButton)
	    {
	        inputDialog = new InputDialog(context, title, content);
	        inputDialog.setEditInputType(InputType.TYPE_CLASS_PHONE);
	        // Edit mode pre-fills the field with the selected row's number, so selectedItem must
	        // already be set.
	        if (prefill)
	        	inputDialog.setEditContent(selectedItem.getNumber());
	        
	        inputDialog.setButton(new ButtonListener()
	        {
	            @Override
	            public void OnPositiveButtonClickListener(String keyword)
	            {
	            	addWhiteNumber(keyword, prefill);
	            }
	        }, positiveButton, negativeButton);
	        
	        inputDialog.show();
	    }	
	
	 private void addWhiteNumber(String input, final boolean isEdit) {
	        // For example "138 0000 1111" becomes "13800001111"; input that is empty after
	        // stripping is ignored with no toast.
	        String number = input.replace(" ", "");// 偶尔粘贴的电话号码中有空格
	        if (!TextUtils.isEmpty(number)) {
	            if (isValidNumber(number)) {
	                int result;
	                String failedMsg = getString(R.string.setting_add_white_failed);
	                String succeedMsg = getString(R.string.setting_add_white_succeed);
	                // Edit mode stops with an "already exists" toast if the number is already in
	                // the white list; otherwise it updates the selected row, keeping its display
	                // name and contact id.
	                if (isEdit) {
	                    if (BlackWhiteListDBManager.checkBlackOrWhiteByNumber(number, 1) > 0) {
	                        BaseToast.makeText(context, input + " 已存在", 0).show();
	                        return;
	                    }
	                    result = BlackWhiteListDBManager.updateKeyWordList(input, selectedItem.getStructuredName().getDisplayName(),
	                            (int)selectedItem.getContactId(), 1);
	                } else {
	                    result = BlackWhiteListDBManager.insertBlackWhiteList(number, null,
	                            1);
	                }
	                // Result codes from the DB manager: 2 already exists, 0 failed, 1 succeeded;
	                // other values are ignored. Only success reloads the list.
	                switch (result) {
	                    case 2:
	                        String message = getString(R.string.setting_number_existed);
	                        BaseToast.makeText(context, message, 0).show();
	                        break;
	                    case 0:
	                        BaseToast.makeText(context, number + failedMsg, 0).show();
	                        break;
	                    case 1:
	                        if (isEdit) {
	                        	BaseToast.makeText(context, "编辑成功", 0).show();
	                        } else {
	                        	BaseToast.makeText(context, succeedMsg, 0).show();
	                        }
	                        reloadWhiteList();
	                        
	                        break;
	                    default:
	                        break;
	                }
	            } else {
	            	BaseToast.makeText(context,
	                        getString(R.string.setting_wrong_number_format), 0).show();
	            }
	        }
	    }
	 
	 /**
	  * Drops one leading "+" and then requires one or more digits. "+8613800001111" becomes
	  * "8613800001111" and passes; "138-0001" fails; a lone "+" leaves an empty string, which
	  * fails. The input must be non-empty, which addWhiteNumber checks first.
	  */
	 public static boolean isValidNumber(String number) {
	        String firstFlag = number.substring(0, 1);
	        if ("+".equals(firstFlag)) {
	            number = number.substring(1, number.length());
	        } else if ("+86".equals(firstFlag)) {
	            number = number.substring(3, number.length());
	        }
	        Pattern pattern = Pattern.compile("(\\d+)");
	        Matcher matcher = pattern.matcher(number);
	        if (!matcher.matches()) {
	            return false;
	        }
	        return true;
	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// back
		case R.id.iab_back_area:
			onBackPressed();
			break;
		// delet
		case R.id.iab_ib_action:
			// Clearing always goes through a confirmation dialog first.
			clearWhiteList();

			break;
		// add contact
		case R.id.iab_ib_more:
			EventTracker.onEvent(context, 
					"disturbe_setting_more_blacklistManager_click_whitelist_add");
			showAddOptions(new String[]{
			                context.getString(R.string.setting_add_from_contacts),
			                context.getString(R.string.setting_add_by_hand)},
			                context.getString(R.string.setting_add_white_list));
			break;


		// Tapping the surrounding choice area only clears the highlighted row.
		case R.id.intercept_choice:
			// 清除已有的选中项目
			adapter.setSelectedPosition(-1);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	

	public void clearWhiteList() {
		// With nothing to clear, no dialog is shown.
		if(whiteList.size() == 0) {
			return;
		}
		
		showHintsDialog(
				getString(R.string.setting_clear),
				getString(R.string.clear_all_white_list),
				clearConfirmListener, R.string.setting_clear,
				R.string.cancel);
	}
	
	private void showHintsDialog(String title, String message, ButtonListener listener, int positiveButton, int negativeButton)
    {
        HintsDialog dialog = new HintsDialog(context, title, message);
        dialog.setButton(listener, positiveButton, negativeButton);
        dialog.show();
    }
	
	/**
	 * Records the whole current list as removed before deleting every flag-1 row, so a delete that
	 * throws can roll the record back under the "w" tag.
	 */
	private ButtonListener clearConfirmListener = new ButtonListener()
    {
        @Override
        public void OnPositiveButtonClickListener(String input)
        {
        	
        	BlackListHelper.recordListRemoval(context,
        			"w", whiteList);
        			
        	try {
        		BlackWhiteListDBManager.deleteBlackWhiteListByFlag(1);
			} catch (Exception e) {
				e.printStackTrace();
				BlackListHelper.rollbackListRemoval(context, "w");
			}
        	
        	
        	BaseToast.makeText(context, "已清空所有白名单", 0).show();
        	
        	reloadWhiteList();
        }
    };
	
    @Override
	public void onBackPressed() {
		// Returns the current count as "white_list_count" with RESULT_OK; the action bar back
		// button also ends up here through onClick.
		Intent intent = new Intent();
		intent.putExtra("white_list_count", whiteList.size());
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
    
    
    @Override
	public void onItemClicked(AdapterView<?> adapterView, View view, int position,
			long id) {
	
		// Only remembers the row; edit mode reads it later.
		selectedItem = whiteList.get(position);
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled contact picker is ignored.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 2:
				addContactsFromIntent(data);
				break;
			default:
				break;
			}
		}
	}
    
    
    /**
     * add contacts frrom intent
     * @param data
     */
    private void addContactsFromIntent(final Intent data) {
		// Any earlier progress dialog is dismissed before a new non-cancellable one is shown, so
		// only one is ever visible.
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new com.chinamobile.contacts.im.view.ProgressDialog(
				context, "正在添加白名单，请稍候…");
		progressDialog.setCancelable(false);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		// A null intent or an empty id list just dismisses the progress dialog, with no toast.
		if (data != null) {
			selectedIds = data
					.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
			if (selectedIds != null && !selectedIds.isEmpty()) {
				// Database work runs on Main.executor, and the outcome returns to the main thread
				// as handler message 1.
				Main.executor.execute(new Runnable() {
					@Override
					public void run() {
						ContactList2 list = 
								ContactManager.getInstance().getContactCache()
								.getContactsByIds(selectedIds);
						
						ContactList2 temList = new ContactList2();
						for (ContactItem2 contactItem : list) {
							// Contacts with several phones are not inserted here; they are
							// collected for the user to choose a number. Example: picking A (one
							// new number) and B (two numbers) inserts A now and sends B to the
							// picker.
							if (contactItem.getPhoneCount() > 1) {
								addResult = 1;
								temList.add((ContactRecord2) contactItem);
							} else {
								String number;
								// A single-phone contact is inserted only when checkWhiteByNumber
								// returns 0; a contact without a usable number sets code 0.
								if (contactItem.getPhone(0) != null
										&& !TextUtils.isEmpty(contactItem.getPhone(
												0).getNumber())) {
									number = contactItem.getPhone(0).getNumber();
									if (BlackWhiteListDBManager
											.checkWhiteByNumber(number) == 0) {
										BlackWhiteListDBManager
												.insertBlackWhiteList(
														number, null, 1);
										addResult = 1;
									} else {
										addResult = 2;
									}
								} else {
									addResult = 0;
								}
							}
						}
						// Message 1 is sent even when temList is empty, in which case the handler
						// shows the toast right away.
						Message msg = handler.obtainMessage(1);
						msg.obj = temList;
						handler.sendMessage(msg);
					}
				});
			} else {
				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} else {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

    private Handler handler = new Handler() {
		// Kept across messages so later results refill the same dialog through setDataList instead
		// of building a new one.
		private SelectPhoneDialog selectPhoneDialog;

		@Override
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				final ContactList2 list = (ContactList2) msg.obj;

				SelectPhoneDialog.OnSelectPhoneFinishedListener listener = new SelectPhoneDialog.OnSelectPhoneFinishedListener() {

					@Override
					public void onSelectPhoneFinished(ArrayList<ActivatableItem> t) {

					}

					@Override
					public void onSelectPhoneFinished(ContactList2 list2) {

						// A null or empty selection sets code 3 and adds nothing.
						if (list2 == null || list2.size() == 0) {
							addResult = 3;
						} else {

							for (int i = 0; i < list2.size(); i++) {

								ContactItem2 item = list2.get(i);
								// Each returned item is read through phone 0, taken as the number
								// the user picked.
								String number = item.getPhone(0).getNumber();
								if (BlackWhiteListDBManager
										.checkWhiteByNumber(number) == 0) {
									BlackWhiteListDBManager
											.insertBlackWhiteList(number, null,
													1);
									addResult = 1;
								} else {
									addResult = 2;
								}
							}
						}

						showAddResultToast();
					}
				};

				// An empty list means every contact was handled in the background, so only the
				// result toast remains.
				if (!list.isEmpty()) {
					if (null == selectPhoneDialog) {
						selectPhoneDialog = new SelectPhoneDialog(context, list,
								listener);
					} else {
						selectPhoneDialog.setDataList(list);
					}

					// Skips show() when the dialog is already visible, for example after a second
					// pick arrives.
					if (!selectPhoneDialog.isShowing()
							&& context instanceof ManageWhiteListActivity) {
						selectPhoneDialog.show();
					}
				} else {
					showAddResultToast();
				}
			}
		}
	};

	/**
	 * Maps addResult to its toast, then reloads regardless so rows inserted on the background
	 * thread appear.
	 */
	private void showAddResultToast() {
		if (addResult == 1) {
			BaseToast.makeText(
					context, getString(R.string.white_add_success), 0).show();
		} else if (addResult == 0) {
			BaseToast.makeText(
					context, "联系人无号码", 0).show();
		} else if (addResult == 2) {
			BaseToast.makeText(context, "此号码已存在",
					0).show();
		} else if (addResult == 3) {
			BaseToast.makeText(context, "并无选择号码",
					0).show();
		}
		reloadWhiteList();
	}

	/**
	 * Plain explicit intent; callers can read "white_list_count" from the result this activity
	 * sets on back.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, ManageWhiteListActivity.class);
	}
}
