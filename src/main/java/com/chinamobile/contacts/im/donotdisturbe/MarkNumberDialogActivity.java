/*
 * Shows a dialog-styled activity that lets the user tag a phone number with one of the types from
 * the mark_type string array. onCreate dismisses any showing AdShowView. Then initData reads the
 * intent extras and builds markTypes, and initViews picks the title and the preselected entry from
 * flag. Grid clicks keep at most one entry selected and enable the mark button only while one is.
 * The mark and cancel buttons both call MarkDialogHelper.onDialogClosed and close the activity.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.common.MarkDialogHelper;
import com.chinamobile.contacts.im.contacts.model.ContactSelection;
import com.chinamobile.contacts.im.utils.MarkNumberAdapter;
import com.chinamobile.contacts.im.view.AdShowView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MarkNumberDialogActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private Button deleteButton;//标记按钮
	private Button negativeButton;//取消按钮
	/**
	 * Read from the "flag" extra, defaulting to -1. initViews handles 0, FLAG_SHORT_CALL,
	 * FLAG_MARKED and -1; any other value leaves the title hidden and never gives the grid its
	 * items.
	 */
	private int flag;
	public static int FLAG_SHORT_CALL = 1;//短时间通话
	public static int FLAG_MARKED = 2;//已经标注
	private static String KEY_NUMBER = "NUMBER_KEY";
	private static String KEY_MARK_COUNT = "MARK_COUNT";
	private static String KEY_MARK_CONTENT = "MARK_CONTENT";
	
	private static String KEY_BLACK_CHECKED = "BLACK_KEY";
	private static String KEY_FLAG = "flag";
	private TextView titleView;
	private String number;
	private String markCount;
	private String markContent;
	private GridView markGrid;
	private MarkNumberAdapter markAdapter;
	private List<ContactSelection> markTypes;
	private Context context;
	private LinearLayout blackAddLayout;
	private ImageView blackCheckImage;
	private ImageView settingImage;
	/**
	 * Drives the check image through refreshBlackCheck and toggleBlackCheck. It comes from the
	 * intent under FLAG_MARKED and is forced to true when flag is 0.
	 */
	private boolean blackChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventTracker.onEvent(this, "MarkNumberDialog_oncreate");
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.mark_number_dialog_ex);
		context = this;
		// Dismisses a showing AdShowView before the dialog is built; any exception is only logged,
		// so the dialog still opens.
		try{
			AdShowView instance = AdShowView.getInstance(context);
    		if(instance!=null && instance.isShowing()){
    			instance.dismiss();
    		}
		}catch(Exception e){
			e.printStackTrace();
		}
		// initData must run first, because initViews reads flag, number and markTypes.
		initData();
		initViews();
	}
	
	private void initData(){
		flag = getIntent().getIntExtra(KEY_FLAG, -1);
		number = getIntent().getStringExtra(KEY_NUMBER);
		// Builds one ContactSelection per string, in array order, and every entry starts
		// unselected.
		String[] negativeButtonTexts = getResources().getStringArray(R.array.mark_type);
		markTypes = new ArrayList<ContactSelection>();
		List<String> types = Arrays.asList(negativeButtonTexts);
		for(int i = 0;i < types.size();i++){
			ContactSelection item = new ContactSelection();
			item.name = types.get(i);
			item.selected = false;
			markTypes.add(item);
		}
		markAdapter = new MarkNumberAdapter(this);
		// Mark count, content and blacklist state are read only for FLAG_MARKED. createIntent does
		// not put these extras, so a caller using this flag must add them itself.
		if(flag == FLAG_MARKED){
			markCount = getIntent().getStringExtra(KEY_MARK_COUNT);
			markContent = getIntent().getStringExtra(KEY_MARK_CONTENT);
			blackChecked = getIntent().getBooleanExtra(KEY_BLACK_CHECKED,false);
			 
		}
	}

	private void initViews(){
		blackAddLayout = (LinearLayout)findViewById(R.id.custom_add_black);
		blackAddLayout.setOnClickListener(this);
		blackAddLayout.setVisibility(View.GONE);
		blackCheckImage = (ImageView)findViewById(R.id.custom_add_black_imge);
		settingImage = (ImageView)findViewById(R.id.disturbe_setting);
		settingImage.setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.title);
		deleteButton = (Button) findViewById(R.id.dialog_btn_del);
		deleteButton.setOnClickListener(this);
		negativeButton = (Button) findViewById(R.id.dialog_btn_negative);
		negativeButton.setOnClickListener(this);
		markGrid = (GridView)findViewById(R.id.datalist);
		markGrid.setAdapter(markAdapter);
		markGrid.setOnItemClickListener(this);
		// The title stays hidden unless one of the flag branches below shows it.
		titleView.setVisibility(View.GONE);
		if(flag == FLAG_SHORT_CALL){
			String titleStr = "号码" + number + "与您通话时间过短，是否标记为：";
			// Splits the title so the two leading characters and the tail are grey and the number
			// is blue. For number "10086", substring(0, 2) gives "号码", substring(2, 7) gives
			// "10086" and substring(7) gives the rest. This relies on exactly two characters
			// coming before the number.
			titleView.setText(Html.fromHtml("<font color=\"#999999\">"+titleStr.substring(0, 2)+"</font><font color=\"#02B6FF\">" + titleStr.substring(2,number.length()+2) +
					"</font><font color=\"#999999\">" + titleStr.substring(number.length()+2) + "</font>"));
			markAdapter.setItems(markTypes);
			titleView.setVisibility(View.VISIBLE);
		}else if(flag == FLAG_MARKED){
			String titleStr = "号码" + number + "已被" +markCount+"位用户标记为" + markContent + ",是否标记为：";
			// A high-frequency label gets a shorter title without the user count.
			if(markContent != null && markContent.contains("高频")){
				titleStr = "号码" + number + "为" + markContent + ",是否标记为：";
			}
			titleView.setText(Html.fromHtml("<font color=\"#999999\">"+titleStr.substring(0, 2)+"</font><font color=\"#02B6FF\">" + titleStr.substring(2,number.length()+2) +
					"</font><font color=\"#999999\">" + titleStr.substring(number.length()+2) + "</font>"));
			titleView.setVisibility(View.VISIBLE);
			// Preselects the entry matching markContent. updateMarkState also hands the list to
			// the adapter, so this branch needs no setItems call of its own.
			updateMarkState();
		}else if (flag == 0){
			// 疑似骚扰电话
			String titleStr = "号码" + number + "疑似骚扰电话，是否标记为：";
			titleView.setText(Html.fromHtml("<font color=\"#999999\">"+titleStr.substring(0, 2)+"</font><font color=\"#02B6FF\">" + titleStr.substring(2,number.length()+2) +
					"</font><font color=\"#999999\">" + titleStr.substring(number.length()+2) + "</font>"));
			titleView.setVisibility(View.VISIBLE);
			// markContent and blackChecked must be set before updateMarkState, so that the
			// harassment entry is preselected and the mark button enabled.
			markContent = "骚扰电话";
			blackChecked = true;
			updateMarkState();
			markAdapter.setItems(markTypes);
		}else if (flag==-1){
			String titleStr = "标记" + number;
			titleView.setText(Html.fromHtml("<font color=\"#999999\">"+titleStr.substring(0, 2)+"</font><font color=\"#02B6FF\">" + titleStr.substring(2,number.length()+2) +
					"</font><font color=\"#999999\">" + titleStr.substring(number.length()+2) + "</font>"));
			titleView.setVisibility(View.VISIBLE);
			markAdapter.setItems(markTypes);
		}
		// Syncs the check image with blackChecked after every branch, including the intent value
		// under FLAG_MARKED.
		refreshBlackCheck();
	}
	
	/**
	 * Toggles each entry whose name contains markContent, clears all the others, and enables the
	 * mark button only when a match ends up selected. Entries start unselected, so the first call
	 * selects the match. A null markContent makes contains throw; the catch then leaves the list
	 * unchanged and skips setItems.
	 */
	private void updateMarkState(){
		try{
			for(int i = 0;i < markTypes.size();i++){
				if(markTypes.get(i).name.contains(markContent)){
					if(markTypes.get(i).selected){
						markTypes.get(i).selected = false;
						deleteButton.setEnabled(false);
					}else{
						markTypes.get(i).selected = true;
						deleteButton.setEnabled(true);
					}
				}else{
					markTypes.get(i).selected = false;
				}
			}
			markAdapter.setItems(markTypes);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.custom_add_black:
			toggleBlackCheck();
			break;
		// saveSelectedMark finishes the activity, so this case needs no finish call.
		case R.id.dialog_btn_del:// 标记
			EventTracker.onEvent(context, "MarkNumberDialog_markBtn");
			saveSelectedMark();
			MarkDialogHelper.onDialogClosed(context, number);
			break;
		case R.id.dialog_btn_negative:// 取消
			MarkDialogHelper.onDialogClosed(context, number);
			finish();
			break;
		case R.id.disturbe_setting:
			//跳转到拦截设置页面
			context.startActivity(InterceptSettingActivity.createIntent(context));
			break;
		}
	}
	
	
	/**
	 * Scans markTypes on Main.executor for the name of the first selected entry. finish is called
	 * right away, without waiting for that task.
	 */
	private void saveSelectedMark(){
		Main.executor.execute(new Runnable(){
			@Override
			public void run(){
				String markType = null;
				for(ContactSelection item : markTypes){
					if(item.selected){
						markType = item.name;
						break;
					}
				}
			}
		});
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used as an index into markTypes, the list passed to the adapter.
		String markName = markTypes.get(position).name;
		// The custom entry opens CustomMarkDialogActivity for the same number and closes this
		// dialog instead of toggling a selection.
		if("自定义".equals(markName)){
			startActivity(CustomMarkDialogActivity.createIntent(context, number));
			finish();
			return;
		}
		// Works as a single-choice toggle: clicking the selected entry clears it and disables the
		// mark button, and clicking another selects it and clears the rest. Entries are matched by
		// exact name here, unlike the contains match in updateMarkState.
		for(int i = 0;i < markTypes.size();i++){
			if(markName.equals(markTypes.get(i).name)){
				if(markTypes.get(i).selected){
					markTypes.get(i).selected = false;
					deleteButton.setEnabled(false);
				}else{
					markTypes.get(i).selected = true;
					deleteButton.setEnabled(true);
				}
			}else{
				markTypes.get(i).selected = false;
			}
		}
		markAdapter.setItems(markTypes);
	}


	/**
	 * Builds the launch intent with number and flag. FLAG_ACTIVITY_NEW_TASK lets it be started
	 * from a non-activity context.
	 */
	public static Intent createIntent(Context context,String number,int flag){
		Intent intent = new Intent(context, MarkNumberDialogActivity.class);
		intent.putExtra(KEY_NUMBER, number);
		intent.putExtra(KEY_FLAG, flag);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	/**
	 * Flips blackChecked and its image together so the two stay in step.
	 */
	private void toggleBlackCheck(){
		if(!blackChecked){
			blackCheckImage.setImageResource(R.drawable.checkbox_on);
			blackChecked = true;
		}else{
			blackCheckImage.setImageResource(R.drawable.checkbox_off);
			blackChecked = false;
		}
	}
	
	private void refreshBlackCheck(){
		if(blackChecked)
			blackCheckImage.setImageResource(R.drawable.checkbox_on);
		else
			blackCheckImage.setImageResource(R.drawable.checkbox_off);
	}


}
