/*
 * Lets the user apply to join an alumni record. The screen depends on the shared
 * JsonRpcInvoker.mCard. If that card has a non-empty id, its name, first email and first phone are
 * shown. Otherwise a name field is shown. On submit, the same card-id test picks UpdateCardTask,
 * which applies with the existing card, or CreateCardTask, which first makes a card. Both tasks
 * end with a toast, and the screen closes only on success.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.os.AsyncTask;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.util.AlumniManager;
import com.chinamobile.contacts.im.view.BaseToast;

public class AlumniAuthActivity extends ICloudActivity  implements View.OnClickListener{

	EditText inputEdit ;

	AlumniInfo info ;
	private Button submitButton;
	
	private IcloudActionBar actionBar;
	private TextView cardNameView;
	private TextView cardNumberView;
	private TextView cardEmailView;
	private View cardView;
	private View noCardView;
	
	Context context;
	
	public static Intent createIntent(Context context,AlumniInfo alumniInfo){
		Intent intent = new Intent(context, AlumniAuthActivity.class);
		if(alumniInfo != null){
			Bundle b = new Bundle();
			b.putString("name", alumniInfo.getName());
			b.putString("creator_user_id", alumniInfo.getCreator_user_id());
			b.putString("creator_card_id", alumniInfo.getCreator_card_id());
			b.putString("creator_name", alumniInfo.getCreator_name());
			b.putString("alumni_record_id", alumniInfo.getAlumni_record_id());
			intent.putExtras(b);
		}
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alumni_auth);
		context = this;
		Bundle localBundle = getIntent().getExtras();
		initActionBar();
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
		}
		cardView = findViewById(R.id.view1);
		noCardView = findViewById(R.id.view3);
		submitButton = (Button)findViewById(R.id.submit);
		inputEdit = (EditText) findViewById(R.id.editText1);
		submitButton.setOnClickListener(this);
		
		cardNameView =(TextView)findViewById(R.id.alumid_card_name);
		cardNumberView = (TextView)findViewById(R.id.alumni_card_number);
		cardEmailView = (TextView)findViewById(R.id.alumni_card_email);
		// A null or empty card id counts as having no card.
		if(null == JsonRpcInvoker.mCard.getCard_id() || JsonRpcInvoker.mCard.getCard_id().equals("")){
			//not card
			noCardView.setVisibility(View.VISIBLE);
			// The submit button inside noCardView is bound as well, so the button visible in
			// either panel reaches onClick.
			submitButton = (Button)noCardView.findViewById(R.id.submit);
			submitButton.setOnClickListener(this);
		}else{
			//has card
			cardView.setVisibility(View.VISIBLE);
			cardNameView.setText(""+JsonRpcInvoker.mCard.getName());
			// Shows the first email, or "无" when the list is null or empty; the phone below
			// follows the same rule.
			if (JsonRpcInvoker.mCard.getEmail()!= null && JsonRpcInvoker.mCard.getEmail().size() != 0) {
				cardEmailView.setText(JsonRpcInvoker.mCard.getEmail().get(0));
			}else{
				cardEmailView.setText("无");
			}
			if(JsonRpcInvoker.mCard.getTel() == null || JsonRpcInvoker.mCard.getTel().size() <= 0){
				cardNumberView.setText("无");
			}else{
				cardNumberView.setText(JsonRpcInvoker.mCard.getTel().get(0));
			}
		}
	}
	
	/** 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
    	super.onPause();
    }
	
	  @Override
	    protected void onResume() {
	    	super.onResume();
	    }
	
	private void initActionBar() {
		this.actionBar = getIcloudActionBar();
		this.actionBar.setNavigationMode(2);
		this.actionBar.setDisplayAsUpTitle("校友录");
		this.actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		this.actionBar.setDisplayAsUpTitleBtn("",null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.submit:
			// The card id is tested again at click time, using the same rule as onCreate, to pick
			// the task.
			if(null != JsonRpcInvoker.mCard.getCard_id() && !JsonRpcInvoker.mCard.getCard_id().equals(""))
				new UpdateCardTask(this).execute(new Void[0]);
			else
				new CreateCardTask(this).execute(new Void[0]);
			break;
		}
	}

	/** Applies to join the record with the user's existing card (alumni/record/apply). */
	static class UpdateCardTask extends AsyncTask<Void, Void, AlumniInfo> {
		private final AlumniAuthActivity activity;

		UpdateCardTask(AlumniAuthActivity activity) {
			this.activity = activity;
		}

		@Override
		protected AlumniInfo doInBackground(Void... params) {
			return JsonRpcInvoker.applyToAlumni(activity.info.getAlumni_record_id(),
					JsonRpcInvoker.mCard.getCard_id());
		}

		@Override
		protected void onPostExecute(AlumniInfo result) {
			// Null means the call failed. A non-null error message comes from the server and is
			// shown as is. Anything else means the application was accepted for review, and the
			// screen closes.
			if (result == null) {
				BaseToast.makeText(activity, "网络不稳定，请检查网络", 1000).show();
			} else if (result.getErrorMessage() != null) {
				BaseToast.makeText(activity, result.getErrorMessage(), 1000).show();
			} else {
				BaseToast.makeText(activity, "申请已提交，请等待创建者审核", 1000).show();
				activity.finish();
			}
		}
	}

	/**
	 * The user has no card yet: creates one with the name typed (alumni/card/create), then applies
	 * with it.
	 */
	static class CreateCardTask extends AsyncTask<Void, Void, AlumniInfo> {
		private final AlumniAuthActivity activity;
		private String name;

		CreateCardTask(AlumniAuthActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			name = activity.inputEdit.getText().toString().trim();
		}

		@Override
		protected AlumniInfo doInBackground(Void... params) {
			// An empty name never reaches the network: an AlumniInfo carrying only the message is
			// returned, and onPostExecute shows it as a toast.
			if (name.length() == 0) {
				AlumniInfo missing = new AlumniInfo();
				missing.setErrorMessage("请输入您的姓名");
				return missing;
			}
			// The card starts from AlumniManager.createAlumniCard, and its name is then set to the
			// typed value.
			AlumniCard card = AlumniManager.createAlumniCard();
			card.setName(name);
			AlumniCard created = JsonRpcInvoker.createPersonalCard(card);
			// A failed card creation returns null, which onPostExecute reports as a network
			// problem; no application is sent in that case.
			if (created == null) {
				return null;
			}
			// Applies with the id the server gave the newly created card.
			return JsonRpcInvoker.applyToAlumni(activity.info.getAlumni_record_id(), created.getCard_id());
		}

		@Override
		protected void onPostExecute(AlumniInfo result) {
			if (result == null) {
				BaseToast.makeText(activity, "网络不稳定，请检查网络", 1000).show();
			} else if (result.getErrorMessage() != null) {
				BaseToast.makeText(activity, result.getErrorMessage(), 1000).show();
			} else {
				BaseToast.makeText(activity, "申请已提交，请等待创建者审核", 1000).show();
				activity.finish();
			}
		}
	}
}
