/*
 * Adds one member, given by a name and a mobile number, to an alumni record. The record's fields
 * travel as Intent extras built by createIntent and are read back into info in onCreate. The
 * action bar's save button runs validateInput and, if it passes, starts an AddMemberTask. That
 * task reads the two fields on the UI thread, calls JsonRpcInvoker.addCards off it, and then shows
 * a toast, shows the member-limit dialog, or closes the screen. The checkbox starts checked and
 * decides the task's option.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.os.AsyncTask;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.alumni.model.AddResult;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.view.BaseDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.ArrayList;

public class AlumniAddOneMember extends ICloudActivity implements View.OnClickListener{
	
	EditText nameEdit;
	EditText phoneEdit;
	AlumniInfo info ;
	private CheckBox addCheckBox;
	
	private IcloudActionBar actionBar;
	
	/**
	 * Copies seven AlumniInfo fields into extras under the keys onCreate reads back, so a key
	 * renamed here must be renamed there too. A null alumniInfo gives an Intent without extras,
	 * and onCreate then leaves info null.
	 */
	public static Intent createIntent(Context context,AlumniInfo alumniInfo){
		Intent intent = new Intent(context, AlumniAddOneMember.class);
		if(alumniInfo != null){
			Bundle b = new Bundle();
			b.putString("name", alumniInfo.getName());
			b.putString("creator_user_id", alumniInfo.getCreator_user_id());
			b.putString("creator_card_id", alumniInfo.getCreator_card_id());
			b.putString("creator_name", alumniInfo.getCreator_name());
			b.putString("alumni_record_id", alumniInfo.getAlumni_record_id());
			b.putString("summary", alumniInfo.getSummary());
			b.putString("alumni_record_number", alumniInfo.getAlumni_record_number());
			intent.putExtras(b);
			
		}
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alumni_add_one_member);
		Bundle localBundle = getIntent().getExtras();
		if (localBundle != null) {
			this.info = new AlumniInfo();
			String str1 = localBundle.getString("name");
			this.info.setName(str1);
			String str2 = localBundle.getString("creator_user_id");
			this.info.setCreator_user_id(str2);
			String str3 = localBundle.getString("creator_card_id");
			this.info.setCreator_card_id(str3);
			String str4 = localBundle.getString("creator_name");
			this.info.setCreator_name(str4);
			String str5 = localBundle.getString("alumni_record_id");
			this.info.setAlumni_record_id(str5);
			String str6 = localBundle.getString("summary");
			this.info.setSummary(str6);
			String str7 = localBundle.getString("alumni_record_number");
			this.info.setAlumni_record_number(str7);
		}
		
		initActionBar();
		this.initViews();
	}

	private void initActionBar() {
		this.actionBar = getIcloudActionBar();
		this.actionBar.setNavigationMode(3);
		this.actionBar.setDisplayAsUpTitle("添加成员");
		this.actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		this.actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_green_save_contact, this);
	}
	
	/**
	 * Both patterns must match. The second requires a leading 1 followed by exactly ten digits, so
	 * a number must have eleven digits starting with 1. For example, "1" followed by ten digits
	 * passes, while "12345" or anything with a '+' or a space fails.
	 */
	private static boolean isValidPhone(String str) {
        Pattern localPattern1 = Pattern.compile("^\\d+$");
        Matcher localMatcher = localPattern1.matcher(str);
        Pattern localPattern2 = Pattern.compile("^(1)\\d{10}$");
        if ((localMatcher.find()) && (localPattern2.matcher(str).find()))
          return true;
        return false;
    }

	private void initViews() {
		nameEdit =  (EditText)findViewById(R.id.editText1);
		this.nameEdit.setFocusable(true);
		this.nameEdit.setFocusableInTouchMode(true);
		phoneEdit = (EditText)findViewById(R.id.editText2);
		this.addCheckBox = ((CheckBox)findViewById(R.id.checkBox1));
		// The box is forced on at start, so unless the user unticks it, the task is given option
		// 1.
		if (!addCheckBox.isChecked()) {
			this.addCheckBox.setChecked(true);
		}
	}

	/**
	 * Checks run in order, and only the first failing check shows its toast, so at most one
	 * message appears per click. A name made only of spaces fails the first check. The number is
	 * tested untrimmed here, so a space around it makes it invalid, even though the task trims it
	 * later.
	 */
	private boolean validateInput(){
		boolean valid = false ;
		String strNumber = phoneEdit.getText().toString();
		if(nameEdit.getText().toString().trim().length() == 0){
			String str = "请输入姓名";
			BaseToast.makeText(getApplicationContext(), str, 1000).show();
		}else if(TextUtils.isEmpty(nameEdit.getText())){
			String str = "请输入姓名";
			BaseToast.makeText(getApplicationContext(), str, 1000).show();
		}else if(TextUtils.isEmpty(strNumber)){
			String str = "请输入号码";
			BaseToast.makeText(getApplicationContext(), str, 1000).show();
		}else if(!isValidPhone(strNumber)){
			String str = "号码非法";
			BaseToast.makeText(getApplicationContext(), str, 1000).show();
		}else
		valid = true;
		return valid ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.iab_ib_action:
			ClickStatistics.recordEvent(this, "onAddMemberClick");
			// A new task is built for each valid click; without the checkbox, option keeps its
			// default of 0.
			if(validateInput()){
				AddMemberTask local = new AddMemberTask(this);
				if (this.addCheckBox.isChecked())
					local.setOption(1);
				local.execute(new Void[0]);
			}
			break;
		}
	}
	
	/**
	 * A one-button hint whose button is labelled with R.string.download; LimitReachedListener
	 * closes this screen when it is pressed.
	 */
	final void showLimitDialog(){
        HintsDialog localArcDialog = new HintsDialog(this, "温馨提示", "该校友录已达到人数上限，无法创建新成员");
        localArcDialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
        localArcDialog.setButton(new LimitReachedListener(this), R.string.download, 0);
        localArcDialog.show();
        return;
    }

	/**
	 * Adds the member typed (alumni/card/tmp/batch/add); option 1 also sends the invitation SMS.
	 */
	static class AddMemberTask extends AsyncTask<Void, Void, AddResult> {
		private final AlumniAddOneMember activity;
		private int option;
		private AlumniCard card;

		AddMemberTask(AlumniAddOneMember activity) {
			this.activity = activity;
		}

		void setOption(int option) {
			this.option = option;
		}

		/**
		 * Builds the card here because onPreExecute runs on the UI thread, where the EditTexts can
		 * be read. The trimmed number is stored both as the card's number and as the only entry of
		 * its mobile list.
		 */
		@Override
		protected void onPreExecute() {
			card = new AlumniCard();
			card.setName(activity.nameEdit.getText().toString().trim());
			String number = activity.phoneEdit.getText().toString().trim();
			card.setNumber(number);
			ArrayList<String> mobiles = new ArrayList<String>();
			mobiles.add(number);
			card.setMobile(mobiles);
		}

		@Override
		protected AddResult doInBackground(Void... params) {
			ArrayList<AlumniCard> cards = new ArrayList<AlumniCard>();
			cards.add(card);
			// The card is sent as a one-element list to the record whose id came from the extras.
			// The fresh AddResult is handed to addCards, and whatever it returns reaches
			// onPostExecute.
			return JsonRpcInvoker.addCards(cards, activity.info.getAlumni_record_id(), option, new AddResult());
		}

		@Override
		protected void onPostExecute(AddResult result) {
			if (result == null) {
				BaseToast.makeText(activity, "网络不稳定，请检查网络", 1000).show();
			} else if (result.error_msg != null) {
				BaseToast.makeText(activity, result.error_msg, 1000).show();
			} else if ("0".equals(result.success_count)) {
				activity.showLimitDialog();
			} else {
				BaseToast.makeText(activity, "添加成功", 1000).show();
				activity.finish();
			}
		}
	}

	/** "确定" of the member-limit hint closes the screen. */
	static class LimitReachedListener implements BaseDialog.ButtonListener {
		private final AlumniAddOneMember activity;

		LimitReachedListener(AlumniAddOneMember activity) {
			this.activity = activity;
		}

		@Override
		public void OnPositiveButtonClickListener(String editText) {
			activity.finish();
		}
	}
}
