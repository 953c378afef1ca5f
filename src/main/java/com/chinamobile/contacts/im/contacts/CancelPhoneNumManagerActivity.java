/*
 * Lists the contacts returned by CancelPhoneHelper.getCancelContacts and lets the user delete
 * their numbers, either all at once or by picking rows. onCreate chooses the VIP or non-VIP
 * layout, builds the action bar, views, adapter, listeners and handlers, then loads the list on
 * Main.executor unless a backup is required first. The screen has two modes held in mode: 0
 * browses and opens contact details, and 1 is entered by a long press and lets rows be checked.
 * Loading and deleting run on the executor and report back through syncHandler and deleteHandler,
 * which run on the main thread. contactList and the number lists are shared between those worker
 * tasks and the handlers.
 */
package com.chinamobile.contacts.im.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.contacts.adapter.CancelPhoneAdapter;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.ContactHolder;
import com.chinamobile.contacts.im.contacts.cancel.CancelPhoneHelper;
import com.chinamobile.contacts.im.contacts.repository.ContactDataHelper;
import com.chinamobile.contacts.im.multicall.MultCallUrls;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the backup button, the action bar's back area and the bottom
 * delete button, all routed through onClick by view id.
 */
public class CancelPhoneNumManagerActivity extends ICloudActivity implements View.OnClickListener{
	private Activity activity;
	private IcloudActionBar actionBar;
	private CheckBox selectAllBox;
	private ImageView deleteIcon;
	private Button delButton;	
	private View deleteLayout;
	private LinearLayout cancelPhoneLayout;
	private LinearLayout notVipLayout;
	private RelativeLayout backupTips;
	private Button backupButton;
	private View dividerLine;
	private ListView listView;
	private LinearLayout dataEmpty;
	private TextView cancelNumberTips;
	private CancelPhoneAdapter adapter;
	private List<ContactHolder> contactList;
	/**
	 * Numbers that were deleted and that no kept row still carries; filled by
	 * collectUnlinkedNumbers and passed to removeCancelNumbers after a successful delete.
	 */
	private List<String> unlinkedNumbers;
	/**
	 * Distinct numbers of the checked non-SIM rows; rebuilt on the worker thread at each delete.
	 */
	private List<String> selectedNumbers;
	/**
	 * Distinct numbers of rows that stay after a delete, meaning SIM rows and unchecked rows,
	 * despite the name.
	 */
	private List<String> simNumbers;
	private Handler syncHandler;
	
	private Handler deleteHandler;	
	/**
	 * 0 is browse mode and 1 is multi-select mode; a long press sets 1 and onBackPressed resets to
	 * 0.
	 */
	private int mode;
	/**
	 * Set when a contact detail page is opened, so onResume reloads the list once on return.
	 */
	private boolean needRefresh;
	/**
	 * Written by the delete worker when every row in the list is being deleted; deleteHandler then
	 * closes the screen instead of pruning rows.
	 */
	private boolean finishAfterDelete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A VIP flag of "1" gets the full layout; any other value gets the non-VIP layout, whose
		// "get more" link opens the VIP page in BrowserActivity.
		if ("1".equals(LoginPrefs.getIsVip(activity)))
		{
			setContentView(R.layout.cancelphonenum_manager_main);
		}
		else
		{
			setContentView(R.layout.cancelphonenum_manager_main_notvip);
			findViewById(R.id.tv_get_more_count).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					openBrowser(BrowserActivity.class, MultCallUrls.getVipUrl(CancelPhoneNumManagerActivity.this.activity),
							getString(R.string.slidingmenu_item_vip));
				}
			});
		}
		

		Intent intent = getIntent();  
		// When the launching intent sets "source" to true, handleSourceLaunch runs on the executor
		// so it stays off the main thread.
		boolean source = intent.getBooleanExtra("source", false);
		if (source) {
			Main.executor.execute(new 
					Runnable() {
				
				@Override
				public void run() {
					ContactDataHelper.handleSourceLaunch(CancelPhoneNumManagerActivity.this);
				}
			});
		}		
		activity = this;
		mode = 0;
		needRefresh = false;
		initActionBar();
		findViews();
		initAdapter();
		setListeners();
		initHandlers();		
		// If a backup is required, only the backup tip is shown and no load starts, so contactList
		// stays null; the delete icon's null check covers that case.
		if (ContactDataHelper.needsBackup(getApplicationContext())) {
			cancelNumberTips.setVisibility(View.GONE);
			cancelPhoneLayout.setVisibility(View.GONE);
			backupTips.setVisibility(View.VISIBLE);
			dataEmpty.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
		} else {
			cancelNumberTips.setVisibility(View.VISIBLE);	
			cancelPhoneLayout.setVisibility(View.VISIBLE);
			backupTips.setVisibility(View.GONE);				
			dataEmpty.setVisibility(View.GONE);
			dividerLine.setVisibility(View.VISIBLE);

			loadContacts("加载中...");			
		}
		loadNotVipImage();
	}

	@Override
	protected void onResume() { 
		super.onResume();
		// Cleared before reloading so a single return from the detail page triggers exactly one
		// refresh.
		if (needRefresh) {
			needRefresh = false;
			loadContacts("刷新数据...");	
		}
	}
	
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("销号提醒"); // 页面标题
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);

		actionBar.setDisplayAsUpTitleBtn("", null);

		// 添加右侧动作栏的控件
		LinearLayout actionArea = (LinearLayout) actionBar.getActionArea();
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		// 选择全部的checkbox
		selectAllBox = new CheckBox(this);
		selectAllBox.setPadding(12, 12, 18, 12);
		actionArea.addView(selectAllBox, layoutParams);
		// 非编辑状态下的清空按钮
		deleteIcon = new ImageView(this);
		deleteIcon.setImageResource(R.drawable.iab_delet);
		deleteIcon.setPadding(12, 12, 18, 12);
		actionArea.addView(deleteIcon, layoutParams);
		layoutParams = (android.widget.LinearLayout.LayoutParams) deleteIcon.getLayoutParams();							
		selectAllBox.setChecked(false);		
		selectAllBox.setButtonDrawable(R.drawable.selector_mca_select_green);
		// Starts in browse state, with the clear-all icon visible and the select-all box hidden.
		toggleSelectMode(false);
	}
	/**
	 * Swaps which of the two action-area controls is visible: the select-all box in select mode,
	 * the clear-all icon otherwise.
	 */
	private void toggleSelectMode(boolean editable) {
		if (editable) {
			selectAllBox.setVisibility(View.VISIBLE);
			deleteIcon.setVisibility(View.GONE);
		} else {
			selectAllBox.setVisibility(View.GONE);
			deleteIcon.setVisibility(View.VISIBLE);
		}
	}

	
	private void setSelectAllChecked(boolean checked) {		
		selectAllBox.setChecked(checked);		
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {			
		case R.id.backup_btn:	
			// Ignores repeat taps that come within 1000 ms of the last one.
			if (AppUtils.isFastClick(1000L)) {
				break;
			}
			startActivityForResult(new Intent(this, SyncActivity.class), 1001);
			break;			
		case R.id.iab_back_area:
			onBackPressed();
			break;			
		case R.id.cancelphone_delbtn:
			// In browse mode a non-VIP user sees "开通会员" on this button, so a tap opens the VIP
			// page and closes this screen; VIP users never see the bar in this mode.
			if (mode == 0) {
				if (!"1".equals(LoginPrefs.getIsVip(activity))) {
					EventTracker.onEvent(activity, "contact_helper_numberChange_vip");
					openBrowser(BrowserActivity.class, MultCallUrls.getVipUrl(activity),
							getString(R.string.slidingmenu_item_vip));
					finish();
				}
				break;
			}
			// In select mode at least one row must be checked before the confirmation dialog
			// appears.
			int count = countSelected();
			if (count == 0) {

				BaseToast.makeText(activity, "请选择要删除的号码", 0).show();
				break;
			}

			// The dialog's "positive" button is wired as cancel and its "negative" button as
			// confirm; only confirm starts deleteSelectedContacts.
			HintsDialog hintsDialog = new HintsDialog(activity,"删除确认","仅删除您选中的号码,同一联系人的其他号码将会保留(SIM卡联系人无法删除),请确认是否删除？\n\r温馨提示：删除后联系人号码无法恢复，请谨慎操作");

			hintsDialog.setpositive("取消");
			hintsDialog.setButton(new BaseDialog.ButtonListener() {
				
				@Override
				public void OnPositiveButtonClickListener(String positiveName) {
					
					hintsDialog.dismiss();
				}
			});
			hintsDialog.setnegativeName("确认删除");
			hintsDialog.setNegtiveButton(new BaseDialog.ButtonListener() {
				
				@Override
				public void OnPositiveButtonClickListener(String positive) {
					
					hintsDialog.dismiss();
					deleteSelectedContacts();
				}
			});
			hintsDialog.show();


			
			break;
		default:break;
		}
	}
	private void openBrowser(Class<?> cls,String url,String title){
		Intent intent = new Intent(activity, cls);
		intent.putExtra("url",url);
		intent.putExtra("title",title);
		activity.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// In select mode, back leaves the mode instead of closing: it unchecks and locks all rows
		// and restores the browse bar.
		if (mode == 0) {
			super.onBackPressed();
		}else{
			toggleSelectMode(false);
			selectAll(false);
			setAllEditable(false);
			adapter.notifyDataSetChanged();
			// updateBottomBar runs right after this, so non-VIP users see "开通会员" and VIP users see
			// the bar hidden.
			delButton.setText("全部删除");
			mode = 0;
			updateBottomBar(mode);
		}
	}


	private void findViews() {
		listView = (ListView) findViewById(R.id.cancelphone_listview);
		delButton = (Button) findViewById(R.id.cancelphone_delbtn);
		cancelNumberTips = (TextView) findViewById(R.id.cancel_number_tips);
		cancelPhoneLayout = (LinearLayout) findViewById(R.id.cancelphone_ly);
		backupTips = (RelativeLayout) findViewById(R.id.backup_tips);
		backupButton = (Button)backupTips.findViewById(R.id.backup_btn);
		backupButton.setOnClickListener(this);
		dataEmpty = (LinearLayout)findViewById(R.id.data_empty);
		dividerLine = findViewById(R.id.divider_line);
		deleteLayout = findViewById(R.id.cancelphone_dellayout);
		notVipLayout = (LinearLayout)findViewById(R.id.cancelphone_notviplayout);
	}

	private void initAdapter() {
		adapter = new CancelPhoneAdapter(activity);
		"0".equals(LoginPrefs.getIsVip(activity));
		listView.setAdapter(adapter); 
		updateBottomBar(mode);
	}

	/**
	 * In mode 0 the bar is hidden for VIP and offers membership otherwise; in mode 1 it always
	 * shows the batch-delete button.
	 */
	private void updateBottomBar(int mode) {			
		if (mode == 0) {
			if ("1".equals(LoginPrefs.getIsVip(activity))){
			    deleteLayout.setVisibility(View.GONE);
			}else{	
				deleteLayout.setVisibility(View.VISIBLE);
				delButton.setText("开通会员");
			}
		}else{
			deleteLayout.setVisibility(View.VISIBLE);
			delButton.setText("批量删除");
		}
	}


	private void setListeners() {
		// Long press is ignored in select mode and on SIM rows. Otherwise it clears all checks,
		// makes every row checkable through selectAll, checks the pressed row and switches to mode
		// 1.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mode == 1) {
					return false;
				}
				if ("ACCOUNT_SIM_CONTACT".equals(contactList.get(position).getContact().getAccountType())) {
					return false;
				}
				selectAll(false);
				toggleSelectMode(true);
				// Checked here means "not everything is selected yet", so the next tap on the box
				// selects all rows.
				setSelectAllChecked(true);				
				delButton.setText("批量删除");
				contactList.get(position).setChecked(true);
				adapter.notifyDataSetChanged();
				mode = 1;
				updateBottomBar(mode);
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				ContactHolder item = contactList.get(position);
				if (item == null) {
					return;
				}
				// In browse mode a tap opens the contact's details, with the id cast to int, and
				// marks the list for reload on return.
				if (mode == 0) {
					Intent intent = new Intent(activity, ContactDetailActivity.class);
					intent.putExtra("_id", (int)item.getContact().getId() );
					intent.putExtra("CURRENT_MOOD", 0);
					activity.startActivity(intent);
					needRefresh = true;
				}else{
					// SIM rows can never be checked here; the toast points the user to the system
					// app instead.
					if ("ACCOUNT_SIM_CONTACT".equals(item.getContact().getAccountType())) {
						BaseToast.makeText(activity, "SIM卡联系人请使用系统应用删除", 0).show();
						return;
					}
					if (item.isCheckable()) {
						item.setChecked(!item.isChecked());
						adapter.notifyDataSetChanged();
					}
					// 全选框勾选表示“未全部选中”，点击后执行全选
					int selected = countSelected();
					if (selected == contactList.size()) {
						setSelectAllChecked(false);
					}else if(selected == (contactList.size() - 1)){
						setSelectAllChecked(true);
					}
					LogUtils2.d("devtest","addresscount:" + item.getContact().getAddressCount());
				}
					
			}
		});
		
		selectAllBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CheckBox flips its own state before this listener runs, so a box that is now
				// unchecked selects every non-SIM row, and a box that is now checked clears them
				// all.
				boolean sim = selectAll(!selectAllBox.isChecked());				
				adapter.notifyDataSetChanged();
				// Warns that SIM rows were skipped, but only after a select-all when at least one
				// SIM row exists.
				if (!selectAllBox.isChecked() && sim) {
					BaseToast.makeText(activity, "SIM卡联系人请使用系统应用删除", 0).show();
				}
				
			}
		});
		delButton.setOnClickListener(this);	
		
		deleteIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From browse mode this checks every non-SIM row and offers to delete them all. A
				// count of 0 means the list holds only SIM rows or is empty.
				if (contactList == null) {
					BaseToast.makeText(activity, "当前无可删号码(SIM卡联系人无法删除)", 0).show();
					return;
				}
				setAllChecked(true);
				int count = countSelected();
				if (count == 0) {
					BaseToast.makeText(activity, "当前无可删号码(SIM卡联系人无法删除)", 0).show();
					return;
				}

				HintsDialog hintsDialog = new HintsDialog(activity,"清空确认","删除全部已销户的号码,同一联系人的其他号码将会保留(SIM卡联系人无法删除),请确认是否删除？\n\r温馨提示：删除后联系人号码无法恢复，请谨慎操作");

				hintsDialog.setpositive("取消");
				hintsDialog.setButton(new BaseDialog.ButtonListener() {
					
					@Override
					public void OnPositiveButtonClickListener(String positiveName) {
						
						hintsDialog.dismiss();
					}
				});
				hintsDialog.setnegativeName("确认删除");
				hintsDialog.setNegtiveButton(new BaseDialog.ButtonListener() {
					
					@Override
					public void OnPositiveButtonClickListener(String positive) {
						
						hintsDialog.dismiss();

						deleteSelectedContacts();
					}
				});
				hintsDialog.show();


			}
		});
	}
	
	/**
	 * Returns true if any SIM row was seen. SIM rows always end unchecked, and every row, SIM rows
	 * included, becomes checkable.
	 */
	private boolean selectAll(boolean check) {	
		boolean sim = false;
		for (ContactHolder item : contactList) {
			if ("ACCOUNT_SIM_CONTACT".equals(item.getContact().getAccountType())) {
				sim = true;
				item.setChecked(false);
			}else{
				item.setChecked(check);
			}
			item.setCheckable(true);			
		}
		return sim;
	}
	/**
	 * Same check rule as selectAll, but it leaves each row's checkable flag unchanged.
	 */
	private void setAllChecked(boolean check) {
		for (ContactHolder item : contactList) {
			if ("ACCOUNT_SIM_CONTACT".equals(item.getContact().getAccountType())) {
				item.setChecked(false);
			}else{
				item.setChecked(check);
			}						
		}
	}
	private void setAllEditable(boolean check) {	
		for (ContactHolder item : contactList) {
			item.setCheckable(check);			
		}
	}
	private void initHandlers() {
		// Created in onCreate on the main thread, so both handlers process messages there. This
		// one dismisses the loading dialog, sets row checkability to match the current mode and
		// hands the loaded list to the adapter.
		syncHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				dismissProgressDialog();
				if (mode == 0) {
					setAllEditable(false);
				}else{
					setAllEditable(true);
				}
				adapter.setHolders(contactList);
			}
		};
		
		// what 0 means the delete finished, and -1 means deleteContacts reported no rows removed.
		deleteHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				dismissProgressDialog();
				switch(msg.what) {
				
				case 0:
					// Only numbers that no kept row still shows are handed to removeCancelNumbers.
					if (unlinkedNumbers.size() > 0) {
						CancelPhoneHelper.removeCancelNumbers(activity, unlinkedNumbers);
					}
					
					String str = "删除成功";
					// A non-zero unrecycle count adds a reminder to back up contacts to the
					// success toast.
					if (ContactsPrefs.getUnrecycleCount(activity) != 0) {
						str += "，请及时备份联系人";
					}
					
					BaseToast.makeText(activity, str, 0).show();
					// When every row was deleted, the screen closes rather than showing an emptied
					// list.
					if (finishAfterDelete) {
						finish();
						break;
					}
					removeDeletedContacts();			
					
					break;
				case -1:
					BaseToast.makeText(activity, "删除失败，可能没有允许联系人相关权限导致", 0).show();
					break;
				default:	break;
				}
			}		
		};
	} 
	
	/**
	 * Walks from the end so that removing an index does not shift rows not yet visited. For
	 * example, with rows 0 to 2 and rows 1 and 2 checked, index 2 is removed and then index 1.
	 */
	private void removeDeletedContacts() {
		if (contactList.size() == 0) {
			return;
		}
		for (int i = contactList.size() - 1; i >= 0; i --) {

			if (contactList.get(i).isChecked()) {
				contactList.remove(i);
			}				
		}		
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Shows a progress dialog, fetches the list on the executor, assigns it to contactList there,
	 * and then lets syncHandler finish on the main thread.
	 */
	private void loadContacts(String tip) {		
		showProgessDialog(activity, tip);
		Main.executor.execute(new Runnable() {
			
			@Override
			public void run() {
				contactList = CancelPhoneHelper.getCancelContacts(activity);				
				syncHandler.sendEmptyMessage(0);				
			}
		}) ;
	}	
	
	private int countSelected() {
		int count = 0;
		for (ContactHolder item : contactList) {
			if (item.isChecked()) {
				count ++;
			}
		}
		return count;
	}
	
	private void deleteSelectedContacts() {
		EventTracker.onEvent(activity, "contact_helper_numberChange_delete");
		showProgessDialog(activity, "正在删除联系人...");
		final ContentResolver contentResolver = activity.getContentResolver();
		Main.executor.execute(new Runnable() {
			
			@Override
			public void run() {
				if (selectedNumbers == null) {
					selectedNumbers = new ArrayList<String>();
				}
				selectedNumbers.clear();
				if (simNumbers == null) {
					simNumbers = new ArrayList<String>();
				}
				simNumbers.clear();
				// 只有一个号码的联系人整体删除，多个号码的只删除选中的号码
				List<Integer> singleAddressList = new ArrayList<Integer>();
				// Rows whose contact has several addresses; only the selected raw number is
				// removed from each.
				List<PhoneEntry> multiAddressList = new ArrayList<PhoneEntry>();
				for (ContactHolder item : contactList) {
					// SIM rows are never deleted, and their numbers count as kept.
					if ("ACCOUNT_SIM_CONTACT".equals(item.getContact().getAccountType())) {
						if (simNumbers.indexOf(item.getNumber()) == -1) {
							simNumbers.add(item.getNumber());
						}
						continue;
					}
					if (item.isChecked()) {
						if (selectedNumbers.indexOf(item.getNumber()) == -1) {
							selectedNumbers.add(item.getNumber());
						}
						// A contact with an address count of 0 lands in neither list, so it is not
						// deleted even though its number was recorded as selected.
						if (item.getContact().getAddressCount() == 1) {
							singleAddressList.add((int)item.getContact().getId());
						}else if(item.getContact().getAddressCount() > 1) {
							PhoneEntry entry = new PhoneEntry();
							entry.rawContactId = String.valueOf(item.getContact().getId());
							entry.phoneNumber = item.getRawNumber();
							multiAddressList.add(entry);
						}	
					}else{
						if (simNumbers.indexOf(item.getNumber()) == -1) {
							simNumbers.add(item.getNumber());
						}
					}															
				}
				// Must run after the loop, because it compares the selected numbers against the
				// kept numbers gathered there.
				collectUnlinkedNumbers();
				finishAfterDelete = false;
				// Counts rows, not contacts. For example, 3 rows that are all checked, non-SIM and
				// have at least one address give 3 == 3, so the screen will close after deleting.
				if (singleAddressList.size() + multiAddressList.size() == contactList.size()) {
					finishAfterDelete = true;
				}
				if (singleAddressList.size() > 0) {									
					// A batch result of 0 is reported as failure, and the multi-address deletions
					// are then skipped entirely.
					if (ContactManager.getInstance().deleteContacts(contentResolver, singleAddressList) == 0) {							
						deleteHandler.sendEmptyMessage(-1);						
						return;
					}
				}
				// Auto refresh is turned off for the per-number deletions, and a single refresh()
				// call follows once they are done.
				ContactManager.getInstance().setAutoRefresh(false);
				if (multiAddressList.size() > 0) {
					for (PhoneEntry entry : multiAddressList) {
						CancelPhoneHelper.deleteCancelPhoneNum(activity, entry.rawContactId, entry.phoneNumber);
						LogUtils2.d("devtest","rawcontactid=" + entry.rawContactId + " phone=" + entry.phoneNumber);
					}
				}
				ContactManager.getInstance().refresh();
				deleteHandler.sendEmptyMessage(0);
			}
		});	
	}
	/**
	 * Keeps each selected number that is not kept elsewhere, without duplicates. For example,
	 * selected {A, B} with kept {B} gives {A}.
	 */
	private void collectUnlinkedNumbers() { 
		
		if (unlinkedNumbers == null) {
			unlinkedNumbers = new ArrayList<String>();
		}
		unlinkedNumbers.clear();
		for (String number : selectedNumbers) {						
			if (simNumbers.indexOf(number) == -1
					&& unlinkedNumbers.indexOf(number) == -1) {
				unlinkedNumbers.add(number);
			}
		}
	}


	/**
	 * Pairs a raw contact id, held as a string, with the raw number to delete from that contact.
	 */
	class PhoneEntry {
		public String rawContactId;
		public String phoneNumber;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The image view exists only in the non-VIP layout, so this returns early for VIP users. Glide
	 * loads the drawable, and the view is sized to the screen width at half that height, so a
	 * screen 1080 px wide gives a 1080 × 540 view.
	 */
	private void loadNotVipImage(){
		
	    ImageView imageView = (ImageView)findViewById(R.id.cancelphone_mgr_notvip_iv);
	    if(imageView == null)
	    	return;

	    Glide.with(this).load(R.drawable.cancelphone_detail_anmi).into(imageView);
	    
	    android.view.ViewGroup.LayoutParams layout = imageView.getLayoutParams();
	    DisplayMetrics displayMetrics = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    
	    int screenWidth = displayMetrics.widthPixels; 
	    
	    layout.width = screenWidth;
	    layout.height = layout.width/2;
	    imageView.setLayoutParams(layout);
		    
	}

}
