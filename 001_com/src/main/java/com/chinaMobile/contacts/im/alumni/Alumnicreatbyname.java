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

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.account.session.AccountSession;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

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
				// The user is refreshed before the create task starts, in that order.
				AccountSession.getInstance().getUser().refresh();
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
}
