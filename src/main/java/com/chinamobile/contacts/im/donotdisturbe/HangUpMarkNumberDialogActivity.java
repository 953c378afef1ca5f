/*
 * Shows a transparent dialog after a call ends that lets the user tag the caller's number with one
 * of the types from the mark_type string array, or save the number as a new contact. The flag
 * extra picks the mode. New-number mode greets the number and highlights the new-contact button.
 * Marked-number mode asks whether the number is the reported type and preselects the matching grid
 * items. onCreate reads the extras into fields, builds the views from them, then arms a 15-second
 * auto-close and registers a receiver for ACTION_CLOSE, and onDestroy undoes both. Grid taps and
 * the blacklist checkbox share the isSpam flag, which refreshBlackCheck mirrors into the checkbox
 * image.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.model.ContactSelection;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.MarkNumberAdapter;
import com.chinamobile.contacts.im.view.BaseToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HangUpMarkNumberDialogActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	public static int MODE_NEW_NUMBER = 1;// 新号码
	/**
	 * Evaluates to 2. initData reads the flag extra with a default of -1, so an intent without it
	 * matches neither mode and the title stays hidden.
	 */
	public static int MODE_MARK_NUMBER = MODE_NEW_NUMBER+1;// 已标记号码
	
	/**
	 * Broadcast action that makes any open instance finish through CloseReceiver, which is
	 * registered in onCreate.
	 */
	public static String ACTION_CLOSE="com.chinamobile.contacts.im.hangupmark_close";

	/** Started by IncomingCallsReceiver after the call: mode MODE_NEW_NUMBER or MODE_MARK_NUMBER. */
	public static Intent createIntent(Context context, String number, int mode, String markCount, String markContent) {
		Intent intent = new Intent(context, HangUpMarkNumberDialogActivity.class);
		intent.putExtra(EXTRA_NUMBER, number);
		intent.putExtra(EXTRA_FLAG, mode);
		intent.putExtra(EXTRA_MARK_COUNT, markCount);
		intent.putExtra(EXTRA_MARK_CONTENT, markContent);
		// FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context, such as a
		// broadcast receiver's.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	private static String EXTRA_MARK_COUNT = "MARK_COUNT";
	private static String EXTRA_MARK_CONTENT = "MARK_CONTENT";//骚扰类型

	private static String EXTRA_NUMBER = "NUMBER_KEY"; // 来电号码
	private static String EXTRA_BLACK = "BLACK_KEY";
	private static String EXTRA_FLAG = "flag";
	private CloseReceiver closeReceiver;
	
	private TextView titleText;
	private List<ContactSelection> markItems;
	
	private LinearLayout blackLayout;
	private Button deleteButton;
	private Button negativeButton;
	private ImageView blackCheckImage;
	private ImageView settingImage;
	private MarkNumberAdapter markAdapter;
	private GridView gridView;
	private Handler closeHandler;

	private Context context;

	private String phoneNumber;
	private int mode;
	
	private String markCount;
	private String markContent;
	
	private boolean isSpam = false;
	private String harassText = "骚扰电话";
	private String fraudText = "诈骗电话";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventTracker.onEvent(this, "MarkNumberDialog_oncreate");
		// The window background is made transparent so that only the layout's own shapes show over
		// the screen behind it.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.hangupmark_number_dialog_ex);
		context = this;
		// initData must run before initViews, which reads mode, phoneNumber, markContent, isSpam
		// and the adapter created here.
		initData();
		initViews();
		startAutoClose();
		registerCloseReceiver();
		
		
	}
	
	private void startAutoClose(){
		closeHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					LogUtils2.d("gyptest", "HangUpMarkNumberDialogActivity time close");
					HangUpMarkNumberDialogActivity.this.finish();
				}catch(Exception e){
					
				}
			}
		};
		// Finishes the activity 15000 ms after creation, unless onDestroy removes message 0 first.
		closeHandler.sendEmptyMessageDelayed(0, 15000);
	}
	
	private void registerCloseReceiver(){
		closeReceiver=new CloseReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(ACTION_CLOSE);
		registerReceiver(closeReceiver, filter);
	}

	private void initData() {
		Intent intent = getIntent();
		mode = intent.getIntExtra(EXTRA_FLAG, -1);

		phoneNumber = intent.getStringExtra(EXTRA_NUMBER);
		// Each entry of the mark_type array becomes an unselected ContactSelection in array order,
		// so a grid position indexes markItems directly.
		String[] types = getResources().getStringArray(R.array.mark_type);
		markItems = new ArrayList<ContactSelection>();
		List<String> tps = Arrays.asList(types);
		for (int i = 0; i < tps.size(); i++) {
			ContactSelection item = new ContactSelection();
			item.name = tps.get(i);
			item.selected = false;
			markItems.add(item);
		}
		markAdapter = new MarkNumberAdapter(this);
		// Mark count and content are read only in marked-number mode; in any other mode
		// markContent stays null.
		if(mode == MODE_MARK_NUMBER){
			markCount = intent.getStringExtra(EXTRA_MARK_COUNT);
			markContent = intent.getStringExtra(EXTRA_MARK_CONTENT);
			// A reported type equal to either the harassment or the fraud label presets isSpam, so
			// the blacklist checkbox starts ticked.
			if(harassText.equals(markContent)||fraudText.equals(markContent))
				isSpam = true;
		}
	}

	private void initViews() {
		blackLayout = (LinearLayout) findViewById(R.id.custom_add_black);
		blackLayout.setOnClickListener(this);
		blackLayout.setVisibility(View.GONE);
		blackCheckImage = (ImageView) findViewById(R.id.custom_add_black_imge);
		settingImage = (ImageView) findViewById(R.id.disturbe_setting);
		settingImage.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		deleteButton = (Button) findViewById(R.id.dialog_btn_del);
		deleteButton.setText("标记号码");
		deleteButton.setOnClickListener(this);
		negativeButton = (Button) findViewById(R.id.dialog_btn_negative);
		negativeButton.setText("新建联系人");
		negativeButton.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.datalist);
		gridView.setAdapter(markAdapter);
		gridView.setOnItemClickListener(this);
		titleText.setVisibility(View.GONE);
		
		if(mode == MODE_NEW_NUMBER){
			String str = "</font><font color=\"#02B6FF\">" + phoneNumber + "</font><font color=\"#999999\"> 有朋自远方来,<br/>认识就加入通讯录呗～</font>";
			titleText.setText(Html.fromHtml(str));
			// In this mode all types are shown unselected. In marked-number mode,
			// markSelectedContent fills the adapter after preselecting.
			markAdapter.setItems(markItems);
			titleText.setVisibility(View.VISIBLE);
			updateButtons(MODE_NEW_NUMBER);
		}else if(mode == MODE_MARK_NUMBER){
			String str = "<font color=\"#02B6FF\">" + phoneNumber + "</font><font color=\"#999999\"> 快跟我说说,<br/>它是" + markContent + "吗?</font>";
			titleText.setText(Html.fromHtml(str));
			titleText.setVisibility(View.VISIBLE);
			updateButtons(MODE_MARK_NUMBER);
			markSelectedContent();
		}
		// Syncs the checkbox image with isSpam, whichever mode was chosen.
		refreshBlackCheck();
	}
	
	/**
	 * Paints the button that matches the mode blue with white text and greys the other. The casts
	 * require both button backgrounds to be GradientDrawable shapes; otherwise a
	 * ClassCastException is thrown.
	 */
	private void updateButtons(int mode){
		negativeButton.setEnabled(true);
		deleteButton.setEnabled(true);
		
		if(mode == MODE_NEW_NUMBER){
			negativeButton.setTextColor(Color.WHITE);
			((GradientDrawable)negativeButton.getBackground()).setColor(Color.parseColor("#02B6FF"));
			deleteButton.setTextColor(Color.parseColor("#999999"));
			((GradientDrawable)deleteButton.getBackground()).setColor(Color.parseColor("#F0EDF1"));
		}else if(mode == MODE_MARK_NUMBER){
			deleteButton.setTextColor(Color.WHITE);
			((GradientDrawable)deleteButton.getBackground()).setColor(Color.parseColor("#02B6FF"));
			negativeButton.setTextColor(Color.parseColor("#999999"));
			((GradientDrawable)negativeButton.getBackground()).setColor(Color.parseColor("#F0EDF1"));
		}
	}

	/**
	 * Selects each item whose name contains markContent as a substring and clears the rest, then
	 * hands the list to the adapter. Every item starts unselected, so the first call selects all
	 * matches. A null markContent makes contains throw, and the catch then leaves the adapter
	 * without items.
	 */
	private void markSelectedContent(){
		try {
			for (int index = 0; index < markItems.size(); index++) {
				if (markItems.get(index).name.contains(markContent)) {
					if (markItems.get(index).selected) {
						markItems.get(index).selected = false;
					} else {
						markItems.get(index).selected = true;
					}
				} else {
					markItems.get(index).selected = false;
				}
			}
			markAdapter.setItems(markItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true as soon as any item is selected. An empty list gives false.
	 */
	private boolean hasSelection() {
		for (ContactSelection item : markItems) {
			if (item.selected) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.custom_add_black:
			toggleBlackCheck();
			break;
		case R.id.disturbe_setting:
			// Opens the do-not-disturb settings for this number and closes the dialog.
			BlackListHelper.openDisturbSetting(context, phoneNumber);
			finish();
			break;
		case R.id.dialog_btn_del:
			//标记
			EventTracker.onEvent(context, "MarkNumberDialog_markBtn");
			// Marking needs a selected type; without one, a toast asks for it and the dialog stays
			// open.
			if (!hasSelection()) {
				BaseToast.makeText(context, "请选择标记类型", Toast.LENGTH_SHORT).show();
				return;
			}
			// saveMarks finishes this activity, and the settings screen is then opened from the
			// same context.
			saveMarks();
			BlackListHelper.openDisturbSetting(context, phoneNumber);
			break;
		case R.id.dialog_btn_negative:
			//新建联系人
			intent = EditContactActivity.createIntent(context);
			intent.setAction(Intent.ACTION_INSERT);
			// The phone extra is added only for a non-empty number, so a null or empty number
			// opens the editor without it.
			if (!TextUtils.isEmpty(phoneNumber)) {
				intent.putExtra("phone", phoneNumber);
			}
			context.startActivity(intent);
			finish();
			break;
		}
	}

	//在后台取出选中的标记，并关闭对话框
	private void saveMarks() {
		// Runs on the shared executor and scans markItems for the first selected item. finish()
		// below is called right away, without waiting for the task.
		Main.executor.execute(new Runnable() {

			@Override
			public void run() {
				for (ContactSelection item : markItems) {
					if (item.selected) {
						String markName = item.name;
						break;
					}
				}
			}
		});
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes markItems directly because the adapter was given this same list.
		String selectString = markItems.get(position).name; //被选择的类型
		// The custom type hands off to CustomMarkDialogActivity and closes this dialog, leaving
		// the selections unchanged.
		if("自定义".equals(selectString)){
			//自定义类型交给单独的对话框
			Intent customIntent = CustomMarkDialogActivity.createIntent(context, phoneNumber);
			startActivity(customIntent);
			this.finish();
			return;
			
		}
		
		// Single-choice toggle: tapping the selected item clears it, and tapping another selects
		// it and clears the rest. isSpam is reset first and set only when harassment or fraud
		// becomes selected. For example, tapping an unselected fraud item sets isSpam true, and
		// tapping it again clears both.
		isSpam = false;
		for (int i = 0; i < markItems.size(); i++) {
			if (selectString.equals(markItems.get(i).name)) {
				if (markItems.get(i).selected) {
					markItems.get(i).selected = false;
				} else {
					markItems.get(i).selected = true;
					if(harassText.equals(selectString)||fraudText.equals(selectString))
						isSpam = true;
				}
			} else {
				markItems.get(i).selected = false;
			}
		}
		markAdapter.setItems(markItems);
		refreshBlackCheck();
	}

	/**
	 * Flips isSpam and the checkbox image together, independent of the grid selection.
	 */
	private void toggleBlackCheck() {
		if (!isSpam) {
			blackCheckImage.setImageResource(R.drawable.checkbox_on);
			isSpam = true;
		} else {
			blackCheckImage.setImageResource(R.drawable.checkbox_off);
			isSpam = false;
		}
		
	}
	
	private void refreshBlackCheck(){
		if (isSpam) {
			blackCheckImage.setImageResource(R.drawable.checkbox_on);
		} else {
			blackCheckImage.setImageResource(R.drawable.checkbox_off);
		}
	}
	
	@Override
	protected void onDestroy() {
		try{
			// Cancels the pending auto-close and unregisters the receiver. The catch also absorbs
			// an exception from unregistering.
			closeHandler.removeMessages(0);
			unregisterReceiver(closeReceiver);
		}catch(Exception e){
			
		}
		super.onDestroy();
	}
	
	/**
	 * Declared as an inner class so it can finish the enclosing activity. The action check ignores
	 * any other intent delivered to it.
	 */
	public class CloseReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if(ACTION_CLOSE.equals(intent.getAction())){
				LogUtils2.d("gyptest", "HangUpMarkNumberDialogActivity BroadcastReceiver close");
				HangUpMarkNumberDialogActivity.this.finish();
			}
		}
		
	}
}
