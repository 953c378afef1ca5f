/*
 * Lets the user name and create a new alumni book. createIntent passes the creator's card id and
 * name, and onCreate restores them into info. Typing in nameEdit switches the create button on or
 * off. A tap on it starts CreateAlumniTask2, which reads the trimmed name on the UI thread and
 * calls AlumniManager.createAlumni in the background. On success it opens Alumnicreatsucess with
 * the returned record and closes this screen; otherwise it shows a toast.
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
import com.chinamobile.contacts.im.alumni.util.AlumniManager;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.view.BaseToast;

public class AlumniCreatbyAlumni extends ICloudActivity implements TextWatcher,View.OnClickListener,View.OnTouchListener{
	EditText nameEdit;
    private Button createButton;
    private TextView hintView;
    /**
     * Assigned to this activity in onCreate.
     */
    Context context;
    /**
     * Stays null when the activity is started without extras.
     */
    AlumniInfo info;
    
    private IcloudActionBar actionBar;
    
    /**
     * Only the creator fields are passed on; the new alumni book's name comes from nameEdit.
     */
    public static Intent createIntent(Context context,AlumniInfo alumniInfo){
		Intent intent = new Intent(context, AlumniCreatbyAlumni.class);
		if(alumniInfo != null){
			Bundle b = new Bundle();
			b.putString("creator_card_id", alumniInfo.getCreator_card_id());
			b.putString("creator_name", alumniInfo.getCreator_name());
			intent.putExtras(b);
			
		}
		return intent;
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.alumni_creat_alumni);
		Bundle localBundle = getIntent().getExtras();
		if (localBundle != null) {
			this.info = new AlumniInfo();
			String str1 = localBundle.getString("creator_card_id");
			this.info.setCreator_card_id(str1);
			String str2 = localBundle.getString("creator_name");
			this.info.setCreator_name(str2);
		}
		// initViews must run before bindListeners, because bindListeners uses createButton, which
		// initViews assigns.
		this.initViews();
		this.bindListeners();
		
		initActionBar();
	}
	
	private void initActionBar() {
		this.actionBar = getIcloudActionBar();
		this.actionBar.setNavigationMode(2);
		this.actionBar.setDisplayAsUpTitle("创建校友录");
		this.actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		this.actionBar.setDisplayAsUpTitleBtn("",null);
	}

	private void initViews() {
		this.nameEdit = ((EditText)findViewById(R.id.setting_alumni_alumniname));
		// From here on, every edit calls onTextChanged on this activity.
		this.nameEdit.addTextChangedListener(this);
		this.hintView = ((TextView)findViewById(R.id.setting_alumni_one));
		this.createButton = ((Button)findViewById(R.id.setting_alumni_creat));
		
		// The create button stays disabled until onTextChanged sees at least one character.
		this.createButton.setEnabled(false);
		
		initStub();
	}

	private void initStub() {
	}

	private void bindListeners() {
		this.createButton.setOnClickListener(this);
	}

	@Override
	public void afterTextChanged(Editable paramEditable) {
	}

	@Override
	public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case  R.id.setting_alumni_creat:
			ClickStatistics.recordEvent(this, "onCreateAlumniClick");
			// A new task is started on every tap, with nothing here guarding against repeated
			// taps.
			new CreateAlumniTask2(this).execute(new Void[0]);
			break;
		case R.id.iab_back_area:
			finish();
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) 
	{
		// The check uses the raw length, so whitespace-only input enables the button. The colours
		// are ARGB ints: -1 is opaque white, and -3026479 is the grey used for the disabled state.
		if (paramCharSequence.length() > 0)
        {
          this.createButton.setEnabled(true);
          this.createButton.setTextColor(-1);
        }
        else
        {
          this.createButton.setEnabled(false);
          this.createButton.setTextColor(-3026479);
        }
    }
	
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

	

	/** Creates the record with the name typed, from the user's card (alumni/record/create). */
	static class CreateAlumniTask2 extends AsyncTask<Void, Void, AlumniInfo> {
		private final AlumniCreatbyAlumni activity;
		private String alumniName;

		CreateAlumniTask2(AlumniCreatbyAlumni activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// The name is read here on the UI thread, before doInBackground runs, because views
			// should not be touched from the background thread. Trimming means input of only
			// spaces, which still enables the button, is sent as an empty name.
			alumniName = activity.nameEdit.getText().toString().trim();
		}

		@Override
		protected AlumniInfo doInBackground(Void... params) {
			return AlumniManager.createAlumni(alumniName, "");
		}

		@Override
		protected void onPostExecute(AlumniInfo created) {
			// A result with no record id counts as failure. For example, a null result shows
			// "创建失败，请检查网络", and a result with error message "名称重复" and no id shows "名称重复".
			if (created == null || created.getAlumni_record_id() == null) {
				String message = created == null || created.getErrorMessage() == null ? "创建失败，请检查网络" : created.getErrorMessage();
				BaseToast.makeText(activity, message, 1000).show();
				return;
			}
			// finish follows startActivity, so going back from the success screen does not return
			// to this form.
			activity.startActivity(Alumnicreatsucess.createIntent(activity, created));
			activity.finish();
		}
	}
}
