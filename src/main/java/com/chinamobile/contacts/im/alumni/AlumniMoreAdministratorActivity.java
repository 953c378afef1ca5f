/*
 * Shows one alumni record's details and, depending on whether the signed-in user created it, lets
 * them edit the introduction, add or manage members, dissolve the record or quit it. The record
 * arrives in intent extras written by createIntent and read back in onCreate. The introduction is
 * returned to the caller on back and kept across recreation. Adding members from contacts starts a
 * picker with request code 1 and reads the picked numbers on a worker thread into the shared cards
 * list. Control then returns to the main thread through a Handler, where filterCards splits unique
 * numbers from repeated ones and opens the next screen. Server edits, dissolving and quitting run
 * as AsyncTasks whose results are checked on the main thread.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.AdapterView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.view.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlumniMoreAdministratorActivity extends ICloudActivity implements
		View.OnClickListener {

	private LinearLayout addMemberLayout;
	private LinearLayout adminLayout;
	TextView introductionView;
	private LinearLayout memberIntroductionLayout;
	private LinearLayout memberManagerLayout;
	private TextView titleView;
	private TextView nameView;
	private TextView idNumberView;
	private Button barCodeButton;
	/**
	 * Confirmation text for the bottom button, set in onCreate and onResume from isCreator: a
	 * dissolve warning for the creator, a quit warning for anyone else.
	 */
	private String dialogMessage;
	private IcloudActionBar actionBar;
	private ContextMenuDialog menuDialog;
	AlumniInfo alumniInfo;
	private InputDialog inputDialog;
	ProgressDialog progressDialog;
	/**
	 * Raw contact ids from the picker; they are kept after the first read so the network retry can
	 * read the same contacts again.
	 */
	ArrayList<Integer> selectedContactIds;
	private ImageView summaryIcon;
	/**
	 * True when the synced user id equals the record's creator user id; stays false when no sync
	 * info exists.
	 */
	boolean isCreator = false;
	Context context;
	/**
	 * Filled with a fresh copy by IntentHandleTask on a worker thread, then emptied and refilled
	 * with single-number cards by filterCards on the main thread.
	 */
	ArrayList<AlumniCard> cards = new ArrayList<AlumniCard>();
	LinearLayout pLayout;
	
	/**
	 * Writes the record's fields under the same keys onCreate reads back; with a null info the
	 * intent has no extras and onCreate leaves alumniInfo unset.
	 */
	public static Intent createIntent(final Context context, AlumniInfo info) {
		Intent intent = new Intent(context, AlumniMoreAdministratorActivity.class);
		if(info != null) {
			Bundle bundle = new Bundle();
			bundle.putString("name", info.getName());
			bundle.putString("creator_user_id", info.getCreator_user_id());
			bundle.putString("creator_card_id", info.getCreator_card_id());
			bundle.putString("creator_name", info.getCreator_name());
			bundle.putString("alumni_record_id", info.getAlumni_record_id());
			bundle.putString("summary", info.getSummary());
			bundle.putString("alumni_record_number", info.getAlumni_record_number());
			intent.putExtras(bundle);
		}
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alumni_more_administrator);
		context = this;
		initViews();
		initActionBar();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			alumniInfo = new AlumniInfo();
			String name = bundle.getString("name");
			alumniInfo.setName(name);
			String creator_user_id = bundle.getString("creator_user_id");
			alumniInfo.setCreator_user_id(creator_user_id);
			String creator_card_id = bundle.getString("creator_card_id");
			alumniInfo.setCreator_card_id(creator_card_id);
			String creator_name = bundle.getString("creator_name");
			alumniInfo.setCreator_name(creator_name);
			String alumni_record_id = bundle.getString("alumni_record_id");
			alumniInfo.setAlumni_record_id(alumni_record_id);
			// After recreation the saved summary wins over the extra, so an introduction edited on
			// this screen is not reverted to the one passed in.
			String summary = "";
			if(savedInstanceState != null) {
				summary = savedInstanceState.getString("summary");
			} else {
				summary = bundle.getString("summary");
			}
			alumniInfo.setSummary(summary);
			String alumni_record_number = bundle.getString("alumni_record_number");
			alumniInfo.setAlumni_record_number(alumni_record_number);
			titleView.setText(name);
			nameView.setText(creator_name);
			idNumberView.setText(alumni_record_number);
			// An empty or missing summary shows the placeholder 无, which the edit dialog turns
			// back into an empty string.
			if(summary == null || summary.length() == 0) {
				introductionView.setText("无");
			} else {
				introductionView.setText(summary);
			}
		}
		// User ids are compared as strings; the same check runs again in onResume.
		if(Alumniactivity.syncInfo != null) {
			isCreator = (Alumniactivity.syncInfo.getUserId().toString().equals(alumniInfo.getCreator_user_id().toString()));
		}
		
		// For non-creators the admin rows are hidden, the introduction can't be tapped for
		// editing, and the button is relabelled for quitting.
		if(!isCreator) {
			adminLayout.setVisibility(View.GONE);
			summaryIcon.setVisibility(View.INVISIBLE);
			memberIntroductionLayout.setClickable(false);
			barCodeButton.setText("退出该校友录");
			dialogMessage = "退出后，你将无法查看该校友录的资料但同时别人也无法获取你最新的资料，确认退出该校友录么？";
		} else {
			dialogMessage = "解散后，无须验证，所有成员都无法查看该校友录，确定解散吗？";
		}
	}
	
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("校友录信息");
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}
	
	/**
	 * A null intent, or one with no picked ids, only closes the progress dialog that
	 * onActivityResult opened; otherwise reading moves to a worker thread and ActivityHandler
	 * closes the dialog later.
	 */
	private void handleIntent(Intent intent) {
		if(intent == null) {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return;
		}
		selectedContactIds = intent.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
		if(selectedContactIds != null && !selectedContactIds.isEmpty()) {
			new Thread(new IntentHandleTask(this)).start();
		} else {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Created with the activity; IntentHandleTask posts 0 when the cards are ready and 1 when
	 * there is no network.
	 */
	Handler handler = new ActivityHandler(this);
	
	private void initViews() {
		memberIntroductionLayout = (LinearLayout) findViewById(R.id.member_introduction_layout);
		memberIntroductionLayout.setOnClickListener(this);
		addMemberLayout = (LinearLayout) findViewById(R.id.add_member_layout);
		addMemberLayout.setOnClickListener(this);
		memberManagerLayout = (LinearLayout) findViewById(R.id.member_manager_layout);
		memberManagerLayout.setOnClickListener(this);
		idNumberView = (TextView) findViewById(R.id.id_number);
		nameView = (TextView) findViewById(R.id.name);
		titleView = (TextView) findViewById(R.id.title);
		introductionView = (TextView) findViewById(R.id.introduction_info);
		barCodeButton = (Button) findViewById(R.id.login_bar_code_btn);
		barCodeButton.setOnClickListener(this);
		adminLayout = (LinearLayout) findViewById(R.id.admin_layout);
		summaryIcon = (ImageView) findViewById(R.id.summay_icon);
		pLayout = (LinearLayout) findViewById(R.id.p_layout);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the savedInstanceState branch in onCreate, which restores this value.
		outState.putString("summary", alumniInfo.getSummary());
	}
	
	/**
	 * The result must be set before finish so the caller receives the current introduction,
	 * including one changed through IntroEditListener.
	 */
	private void finishWithSummary() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("summary", alumniInfo.getSummary());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		finishWithSummary();
		super.onBackPressed();
	}
	
	// digits only: an 11-digit number starting with 1
	static boolean isValidPhone(String data){
		// Both patterns are anchored, so find tests the whole string, and the second alone already
		// implies the first; 13912345678 passes, while +8613912345678 or a 10-digit number fails.
		Pattern pattern = Pattern.compile("^\\d+$");
		Matcher match = pattern.matcher(data);
		Pattern pattern1 = Pattern.compile("^(1)\\d{10}$");
		Matcher match1 = pattern1.matcher(data);
    	if(match.find() && match1.find()) {
    		return true;
    	}else{
    		return false;
    	}
    }
	
	// strips whitespace and dashes, keeps at most the last 11 characters
	static String normalizePhone(String phone) {
		// \s* also matches empty spans, and replacing those with nothing changes no text, so the
		// net effect is that all whitespace is removed.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(phone);
		String result = m.replaceAll("");
		result = result.replace("-", "");
		// Example: "+86 139-1234-5678" becomes "+8613912345678" (14 characters), and its last 11
		// give "13912345678".
		if(result.length()> 11){
			return result.substring(result.length()- 11, result.length());
		}else{
			return result;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard the introduction dialog may have opened, using the window token
		// of its edit text.
		if(inputDialog != null && inputDialog.getInputEditText() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(inputDialog
					.getInputEditText().getWindowToken(), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode) {
		// Request code 1 is the contact picker started by MenuItemListener; the progress dialog is
		// shown whatever the result code, and handleIntent or ActivityHandler closes it.
		case 1:
			if(progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = new ProgressDialog(context, "正在处理,请稍候...");
			progressDialog.setCancelable(false);
			if(!progressDialog.isShowing()) {
				progressDialog.show();
			}
			handleIntent(intent);
			break;
		default:
			break;
		}
	}

	final void showNetworkErrorDialog() {
		HintsDialog dialog = new HintsDialog(this,"温馨提示","请检查网络配置");
		dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
		// The OK button reruns the contact read on the stored ids through RetryClickListener.
		dialog.setButton(new RetryClickListener(this), R.string.ok, 0);
		dialog.show();
	}
	
	
	/**
	 * Maps each repeated number to every card that carries it; it is static, so it outlives this
	 * activity, and filterCards clears it at the start of each run.
	 */
	public static HashMap<String, ArrayList<AlumniCard>> duplicateCards = new HashMap<String, ArrayList<AlumniCard>>();
	
	/**
	 * filterCards appends each repeated number it finds.
	 */
	public static ArrayList<String> duplicateNumbers = new ArrayList<String>();
	
	/**
	 * Example: cards [A 111, B 222, C 111]. Walking backwards builds 111→[C, A] and 222→[B] and
	 * empties cards. B returns to cards alone, C is marked repeated, and 111 goes into
	 * duplicateCards. Any repeated number opens the choose screen with the unique cards; otherwise
	 * the invite screen opens if a card is left. In both cases totalCount minus validCount is
	 * toasted when above zero.
	 */
	final void filterCards() {
		HashSet<String> numberHashSet = new HashSet<String>();
		HashMap<String, ArrayList<AlumniCard>> duplicateCardsTmp = new HashMap<String, ArrayList<AlumniCard>>();
		duplicateCards.clear();
		AlumniCard card;
		// Going from the end lets each card be removed by index without shifting the ones still to
		// visit; the first card in a group is therefore the last occurrence in the list.
		for(int i = (cards.size() - 1); i >= 0; i --) {
			card = cards.get(i);
			if(!numberHashSet.add(card.getNumber())) {
				duplicateCardsTmp.get(card.getNumber()).add(card);
			} else {
				ArrayList<AlumniCard> arrayList = new ArrayList<AlumniCard>();
				arrayList.add(card);
				duplicateCardsTmp.put(card.getNumber(), arrayList);
			}
			cards.remove(i);
		}
		ArrayList<AlumniCard> arrayList;
		for(Map.Entry<String, ArrayList<AlumniCard>> cardTmp : duplicateCardsTmp.entrySet()) {
			String number = cardTmp.getKey();
			arrayList = cardTmp.getValue();
			if(arrayList.size() > 1) {
				arrayList.get(0).setState(1);//设置状态为重复
				duplicateCards.put(number, arrayList);
				duplicateNumbers.add(number);
			} else {
				// Unique cards come back in HashMap order, not in the order they were picked.
				cards.add(arrayList.get(0));
			}
		}
		if(duplicateCards.size() == 0) {
			if((totalCount - validCount) > 0) {
				BaseToast.makeText(context, "你有"+ (totalCount - validCount) +"条数据号码为不合法号码，系统已经帮你过滤", 2000).show();
			}
			if(cards.size() > 0) {
				startActivity(AlumniSendMMSInvite.createIntent(context, alumniInfo, cards));
			}
		} else if(duplicateCards.size() > 0) {
			if((totalCount - validCount) > 0) {
				BaseToast.makeText(context, "你有"+ (totalCount - validCount) +"条数据号码为不合法号码，系统已经帮你过滤", 2000).show();
			}
			startActivity(AlumniChooseAddCards.createIntent(context, alumniInfo, cards));
		}
		
	}
	
	/**
	 * Set by IntentHandleTask: totalCount counts every phone row read, validCount the cards that
	 * passed isValidPhone.
	 */
	int validCount = 0;
	int totalCount = 0;
	
	/**
	 * MenuItemListener dismisses menuDialog, so this field must hold the dialog being shown.
	 */
	public void showContextMenu(String[] items, String title) {
		final ContextAdapter adapter = new ContextAdapter(this, items);
		adapter.setNoIcon(true);
		menuDialog = new ContextMenuDialog(this, adapter, new MenuItemListener(this), title);
		menuDialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the introduction dialog when the screen leaves view; any text being typed is
		// dropped.
		if(inputDialog != null && inputDialog.isShowing()) {
			inputDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			finishWithSummary();
			break;
		case R.id.member_introduction_layout:
			inputDialog = new InputDialog(this, "校友录简介","请输入150字以内的简介");
			inputDialog.setButton(new IntroEditListener(this));
			// The placeholder 无 must not be edited as real text, so it becomes empty.
			CharSequence text = introductionView.getText().toString();
			if(text.toString().equals("无")) {
				text = "";
			}
			if(inputDialog != null && !inputDialog.isShowing()) {
				inputDialog.show();
				inputDialog.getInputEditText().setText(text);
				inputDialog.getInputEditText().setSelection(text.length());
				// Caps the introduction at 150 characters, as the dialog's hint says.
				inputDialog.getInputEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
			}
			break;
		case R.id.add_member_layout:
			// Item order matters: MenuItemListener treats position 0 as the contact picker and any
			// other position as manual entry.
			String[] items = new String[] { context.getString(R.string.setting_add_from_contacts), "手动添加"};
			showContextMenu(items, "添加成员");
			break;
		case R.id.member_manager_layout:
			startActivity(AlumniMembersManage.newIntent(this, alumniInfo));
			break;
		case R.id.login_bar_code_btn:
			// dialogMessage already matches the role, and ExitConfirmListener picks dissolving or
			// quitting from isCreator.
			HintsDialog dialog = new HintsDialog(this,"温馨提示",dialogMessage);
			dialog.setStyle(HintsDialog.STYLE_DEFAULT);
			dialog.setButton(new ExitConfirmListener(this), R.string.ok, R.string.cancel);
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on each resume so the role-dependent layout follows the sync info as it is now.
		if(Alumniactivity.syncInfo != null) {
			isCreator = (Alumniactivity.syncInfo.getUserId().toString().equals(alumniInfo.getCreator_user_id().toString()));
		}
		
		if(!isCreator) {
			adminLayout.setVisibility(View.GONE);
			summaryIcon.setVisibility(View.INVISIBLE);
			memberIntroductionLayout.setClickable(false);
			barCodeButton.setText("退出该校友录");
			dialogMessage = "退出后，你将无法查看该校友录的资料但同时别人也无法获取你最新的资料，确认退出该校友录么？";
		} else {
			dialogMessage = "解散后，无须验证，所有成员都无法查看该校友录，确定解散吗？";
		}
	}
	
	

	/**
	 * Reads the name and numbers of each contact picked (raw contact ids) into cards, keeping the
	 * valid mobile numbers, then tells the handler (0 done, 1 no network).
	 */
	static class IntentHandleTask implements Runnable {
		private final AlumniMoreAdministratorActivity activity;

		IntentHandleTask(AlumniMoreAdministratorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Without network nothing is read, and message 1 brings up the retry hint.
			if (!ApplicationUtils.isNetworkAvailable(activity)) {
				activity.handler.sendEmptyMessage(1);
				return;
			}
			// Cards are gathered in a local list and copied into activity.cards in one step after
			// reading finishes.
			ArrayList<AlumniCard> cards = new ArrayList<AlumniCard>();
			int total = readContactCards(activity, activity.selectedContactIds, cards);
			activity.cards.clear();
			activity.cards.addAll(cards);
			// Counts and cards are written before the message is sent, so filterCards on the main
			// thread sees this run's values.
			activity.totalCount = total;
			activity.validCount = cards.size();
			activity.handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Adds a card (name, number) for each valid mobile number of the given raw contacts to cards;
	 * returns how many numbers there were in all.
	 */
	static int readContactCards(Context context, List<Integer> rawIds, ArrayList<AlumniCard> cards) {
		int total = 0;
		ContentResolver resolver = context.getContentResolver();
		// One query per raw contact, limited to phone rows; a null cursor skips that contact
		// without adding to the total.
		for (Integer rawId : rawIds) {
			Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.Data.DISPLAY_NAME, Phone.NUMBER },
					ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
					new String[] { String.valueOf(rawId), Phone.CONTENT_ITEM_TYPE }, null);
			if (cursor == null) {
				continue;
			}
			try {
				while (cursor.moveToNext()) {
					// Every phone row counts, valid or not; a contact with two mobiles and one
					// landline adds 3 here but only 2 cards.
					total++;
					// A null number becomes an empty string, which isValidPhone rejects.
					String number = normalizePhone(cursor.getString(1) == null ? "" : cursor.getString(1));
					if (!isValidPhone(number)) {
						continue;
					}
					AlumniCard card = new AlumniCard();
					card.setName(cursor.getString(0));
					card.setNumber(number);
					ArrayList<String> mobiles = new ArrayList<String>();
					mobiles.add(number);
					card.setMobile(mobiles);
					cards.add(card);
				}
			} finally {
				// Closed in finally so the cursor is released even if reading a row throws.
				cursor.close();
			}
		}
		return total;
	}

	/** Ends the picked-contacts step on the main thread: goes on with the cards or asks to retry. */
	static class ActivityHandler extends Handler {
		private final AlumniMoreAdministratorActivity activity;

		ActivityHandler(AlumniMoreAdministratorActivity activity) {
			// Bound to the main looper so handleMessage can touch views, even though the message
			// is sent from a worker thread.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog from onActivityResult is closed before either outcome.
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			if (msg.what == 0) {
				activity.filterCards();
			} else {
				activity.showNetworkErrorDialog();
			}
		}
	}

	/** "确定" of the network hint: reads the picked contacts again. */
	static class RetryClickListener implements BaseDialog.ButtonListener {
		private final AlumniMoreAdministratorActivity activity;

		RetryClickListener(AlumniMoreAdministratorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void OnPositiveButtonClickListener(String editText) {
			// Retries only when ids remain from the picker; no progress dialog is shown for the
			// retry.
			if (activity.selectedContactIds != null && !activity.selectedContactIds.isEmpty()) {
				new Thread(new IntentHandleTask(activity)).start();
			}
		}
	}

	/** "添加成员": 0 picks members from the contacts, 1 adds one by hand. */
	static class MenuItemListener implements AdapterView.OnItemClickListener {
		private final AlumniMoreAdministratorActivity activity;

		MenuItemListener(AlumniMoreAdministratorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.menuDialog.dismiss();
			if (position == 0) {
				// Request code 1 routes the picker's result into onActivityResult, which opens the
				// progress dialog and calls handleIntent.
				activity.startActivityForResult(ContactSelectionActivity.buildIntent(activity, "添加成员", null, null, false), 1);
			} else {
				activity.startActivity(AlumniAddOneMember.createIntent(activity, activity.alumniInfo));
			}
		}
	}

	/** Saves the introduction typed (alumni/record/update) and shows it. */
	static class IntroEditListener implements BaseDialog.ButtonListener {
		private final AlumniMoreAdministratorActivity activity;

		IntroEditListener(AlumniMoreAdministratorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void OnPositiveButtonClickListener(final String summary) {
			final AlumniInfo info = activity.alumniInfo;
			new AsyncTask<Void, Void, AlumniInfo>() {
				@Override
				protected AlumniInfo doInBackground(Void... params) {
					// Sends the record id and its current name together with the new summary.
					return JsonRpcInvoker.editAlumni(info.getAlumni_record_id(), info.getName(), summary);
				}

				@Override
				protected void onPostExecute(AlumniInfo result) {
					// On a server error the message is toasted, and the old introduction stays
					// both on screen and in alumniInfo.
					if (result.getErrorMessage() != null) {
						BaseToast.makeText(activity, result.getErrorMessage(), 1000).show();
						return;
					}
					// Updating alumniInfo lets finishWithSummary and onSaveInstanceState carry the
					// new text; an empty text shows the placeholder.
					info.setSummary(summary);
					activity.introductionView.setText(summary.length() == 0 ? "无" : summary);
				}
			}.execute();
		}
	}

	/**
	 * Confirms leaving: the creator dissolves the record (alumni/record/delete), a member quits it
	 * (alumni/record/quit); the record's screens then close.
	 */
	static class ExitConfirmListener implements BaseDialog.ButtonListener {
		private final AlumniMoreAdministratorActivity activity;

		ExitConfirmListener(AlumniMoreAdministratorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void OnPositiveButtonClickListener(String editText) {
			// Record id and role are read on the main thread before the background call starts.
			final String recordId = activity.alumniInfo.getAlumni_record_id();
			final boolean creator = activity.isCreator;
			new AsyncTask<Void, Void, AlumniInfo>() {
				@Override
				protected AlumniInfo doInBackground(Void... params) {
					if (creator) {
						return JsonRpcInvoker.deleteAlumni(recordId);
					}
					// The member's card id comes from JsonRpcInvoker.mCard and is null when none
					// is set.
					String cardId = JsonRpcInvoker.mCard == null ? null : JsonRpcInvoker.mCard.getCard_id();
					return JsonRpcInvoker.quitAlumni(recordId, cardId);
				}

				@Override
				protected void onPostExecute(AlumniInfo result) {
					// A null result is reported as a network problem; like an error message, it
					// keeps the screen open.
					if (result == null || result.getErrorMessage() != null) {
						BaseToast.makeText(activity, result == null ? "网络不稳定，请检查网络" : result.getErrorMessage(), 1000).show();
						return;
					}
					activity.setResult(RESULT_OK);
					activity.finish();
				}
			}.execute();
		}
	}
}
