package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.data.AlumniDataProvider;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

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
		// context is kept as a field for use by code that only has this activity reference.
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
		// This binds the submit button found from the root view; in the no-card branch the field
		// is replaced with the one inside noCardView and bound again.
		submitButton.setOnClickListener(this);
		
		cardNameView =(TextView)findViewById(R.id.alumid_card_name);
		cardNumberView = (TextView)findViewById(R.id.alumni_card_number);
		cardEmailView = (TextView)findViewById(R.id.alumni_card_email);
		// currentCard is static shared state and must be non-null here. A null or empty card id
		// means no card exists yet, so the no-card layout is shown.
		if(null == AlumniDataProvider.currentCard.getCard_id() || AlumniDataProvider.currentCard.getCard_id().equals("")){
			//not card
			noCardView.setVisibility(View.VISIBLE);
			submitButton = (Button)noCardView.findViewById(R.id.submit);
			submitButton.setOnClickListener(this);
		}else{
			//has card
			cardView.setVisibility(View.VISIBLE);
			cardNameView.setText(""+AlumniDataProvider.currentCard.getName());
			// Only the first email and the first phone are shown; "无" is shown when a list is null
			// or empty.
			if (AlumniDataProvider.currentCard.getEmail()!= null && AlumniDataProvider.currentCard.getEmail().size() != 0) {
				cardEmailView.setText(AlumniDataProvider.currentCard.getEmail().get(0));
			}else{
				cardEmailView.setText("无");
			}
			if(AlumniDataProvider.currentCard.getTel() == null || AlumniDataProvider.currentCard.getTel().size() <= 0){
				cardNumberView.setText("无");
			}else{
				cardNumberView.setText(AlumniDataProvider.currentCard.getTel().get(0));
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
			// The same emptiness test as onCreate chooses between updating an existing card and
			// creating a new one, so both checks must stay in step.
			if(null != AlumniDataProvider.currentCard.getCard_id() && !AlumniDataProvider.currentCard.getCard_id().equals(""))
				new UpdateCardTask(this).execute(new Void[0]);
			else
				new CreateCardTask(this).execute(new Void[0]);
			break;
		}
	}
}
