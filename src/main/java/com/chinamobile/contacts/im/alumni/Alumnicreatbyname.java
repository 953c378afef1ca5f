/*
 * Gathers a class name and the user's name, then creates the user's card and a record on a
 * background task. The two text fields share one TextWatcher that switches the create button on
 * and off. A tap on the button starts CreateAlumniTask, which reads both fields on the main
 * thread, makes the two server calls off it, and on success hands the new record to the success
 * screen and closes this form.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.os.AsyncTask;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.util.AlumniManager;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.view.BaseToast;

/**
 * Form that creates a record from two typed names. Its create button stays disabled until both
 * fields hold text.
 */
public class Alumnicreatbyname extends ICloudActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener{

		EditText alumniNameEdit, nameEdit;
		private TextView summaryView;
		private Button createButton;
		AlumniInfo alumniInfo;
		private IcloudActionBar actionBar;
		
		/**
		 * The intent carries no extras, so the form always opens empty.
		 */
		public static Intent createIntent(Context context) {
			Intent intent = new Intent(context, Alumnicreatbyname.class);
			return intent;
		}
		
		private void initActionBar() {
			actionBar = getIcloudActionBar();
			actionBar.setNavigationMode(2);
			actionBar.setDisplayAsUpTitle("创建校友录");
			actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
			actionBar.setDisplayAsUpTitleBtn("", null);	
		}
		
		private void initViews(){
			
			alumniNameEdit = (EditText) findViewById(R.id.setting_alumni_alumniname);
			alumniNameEdit.addTextChangedListener(this);
			nameEdit = (EditText) findViewById(R.id.setting_alumni_name);
			nameEdit.addTextChangedListener(this);
			summaryView = (TextView) findViewById(R.id.setting_alumni_one);
			createButton = (Button) findViewById(R.id.setting_alumni_creat);
			// Both fields start empty, so the button starts disabled. Only onTextChanged enables
			// it.
			createButton.setEnabled(false);	
			initData();
		}
		
		private void initData(){
		}
		
		private void bindClickListeners(){
			createButton.setOnClickListener(this);
		}	

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_alumni_creat:
			{
				(new CreateAlumniTask(this)).execute(new Void[]{});
			}
				break;
			case R.id.iab_back_area:
				finish();
				break;
			default:
				break;
			}
			
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.alumni_creat_name);	
			context = this;
			initViews();
			// Must follow initViews, which assigns createButton; running it first would throw a
			// NullPointerException.
			bindClickListeners();
			initActionBar();
		}

		private Context context;
		/**
		 * Both fields share this callback, so an edit to either one rechecks both.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The create button is enabled only when both fields are filled in
		      if (alumniNameEdit.getText().toString().length() > 0 && nameEdit.getText().toString().
		      length() > 0) {
		       createButton.setEnabled(true);
		       // Opaque white while enabled, and opaque light grey while disabled.
		       createButton.setTextColor(0xffffffff);
		      } else {
		       createButton.setEnabled(false);
		       createButton.setTextColor(0xffd1d1d1);
		      }
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

	/**
	 * Creates the user's card with the name typed (alumni/card/create), then the record with the
	 * school and class name (alumni/record/create).
	 */
	static class CreateAlumniTask extends AsyncTask<Void, Void, AlumniInfo> {
		private final Alumnicreatbyname activity;
		private String alumniName;
		private String userName;

		CreateAlumniTask(Alumnicreatbyname activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread, so the views are read here and the worker in
			// doInBackground only uses the copied strings.
			alumniName = activity.alumniNameEdit.getText().toString().trim();
			userName = activity.nameEdit.getText().toString().trim();
		}

		@Override
		protected AlumniInfo doInBackground(Void... params) {
			// Asks for the user's card first when no card is held in JsonRpcInvoker.mCard.
			if (JsonRpcInvoker.mCard == null) {
				JsonRpcInvoker.getCard();
			}
			AlumniCard card = AlumniManager.createAlumniCard();
			card.setName(userName);
			// A null result stops before any record is created, and onPostExecute then shows the
			// default network message.
			if (JsonRpcInvoker.createPersonalCard(card) == null) {
				return null;
			}
			// The record is created with the typed class name and an empty second argument.
			return AlumniManager.createAlumni(alumniName, "");
		}

		@Override
		protected void onPostExecute(AlumniInfo created) {
			// A record without an id also counts as failure. For example, a null result shows
			// "创建失败，请检查网络", while a result with a null id and an error message shows that message.
			if (created == null || created.getAlumni_record_id() == null) {
				String message = created == null || created.getErrorMessage() == null ? "创建失败，请检查网络" : created.getErrorMessage();
				BaseToast.makeText(activity, message, 1000).show();
				return;
			}
			// On success the form is finished, so Back from the success screen does not return to
			// it.
			activity.startActivity(Alumnicreatsucess.createIntent(activity, created));
			activity.finish();
		}
	}
}
