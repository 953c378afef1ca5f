/*
 * Shows one alumni record before the user joins it. newIntent packs the record's fields into
 * string extras, onCreate rebuilds an AlumniInfo from them and fills four text views, and the
 * submit button either hands off to AlumniAuthActivity or applies straight away through
 * JoinAlumniTask. The choice between the two paths lives in the static joinMode, which newIntent
 * sets only when it gets a non-null info, so the last such call decides both the button label and
 * the click behaviour. The join task reads the record id from this activity and the card id from
 * JsonRpcInvoker.mCard, and reports its outcome with a toast.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.os.AsyncTask;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.view.BaseToast;

/**
 * This activity is to show alumni detail before join it
 * 
 */
public class AlumniDetailActivity extends ICloudActivity implements
		View.OnClickListener {
	AlumniInfo alumniInfo;
	Context context;
	private TextView nameView;
	private TextView creatorView;
	private TextView recordNumberView;
	private TextView summaryView;
	private Button submitButton;
	private String title;
	private IcloudActionBar actionBar;

	// 0: go to identity check, 1: join directly
	private static int joinMode = 0;

	/**
	 * Each extra key here must match the key onCreate reads back, and the mobile number travels
	 * under "number". With a null info the intent carries no extras and joinMode keeps its earlier
	 * value.
	 */
	public static Intent newIntent(Context context, AlumniInfo info, int mode) {
		Intent intent = new Intent(context, AlumniDetailActivity.class);
		if (info != null) {
			Bundle data = new Bundle();
			data.putString("name", info.getName());
			data.putString("creator_user_id", info.getCreator_user_id());
			data.putString("creator_card_id", info.getCreator_card_id());
			data.putString("creator_name", info.getCreator_name());
			data.putString("alumni_record_id", info.getAlumni_record_id());
			data.putString("alumni_record_number",
					info.getAlumni_record_number());
			data.putString("number", info.getMobile());
			data.putString("summary", info.getSummary());
			intent.putExtras(data);
			joinMode = mode;
		}
		return intent;
	}

	private void setupActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle(title);
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.submit:
			// Mode 0 closes this screen and opens the identity check instead of joining.
			if (joinMode == 0) {
				finish();
				startActivity(AlumniAuthActivity.createIntent(this, alumniInfo));

			} else {
				// In join mode, a card id on the shared JsonRpcInvoker.mCard that is null or empty
				// sends the user to the identity check as well; otherwise the apply request runs
				// in the background.
				if (JsonRpcInvoker.mCard.getCard_id() == null
						|| JsonRpcInvoker.mCard.getCard_id()
								.equals("")) {
					finish();
					startActivity(AlumniAuthActivity.createIntent(this,
							alumniInfo));
					finish();
				} else {
					new JoinAlumniTask(this).execute();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.alumni_detail);
		// The screen expects to be started through newIntent with a non-null info, since the views
		// below read alumniInfo without a null check.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			alumniInfo = new AlumniInfo();
			String name = extras.getString("name");
			alumniInfo.setName(name);
			String creator_user_id = extras.getString("creator_user_id");
			alumniInfo.setCreator_user_id(creator_user_id);
			String creator_card_id = extras.getString("creator_card_id");
			alumniInfo.setCreator_card_id(creator_card_id);
			String creator_name = extras.getString("creator_name");
			alumniInfo.setCreator_name(creator_name);
			String alumni_record_id = extras.getString("alumni_record_id");
			alumniInfo.setAlumni_record_id(alumni_record_id);
			String alumni_record_number = extras
					.getString("alumni_record_number");
			alumniInfo.setAlumni_record_number(alumni_record_number);
			String tel = extras.getString("number");
			alumniInfo.setMobile(tel);
			String summary = extras.getString("summary");
			alumniInfo.setSummary(summary);
		}

		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		// Only joinMode 1 is treated as a direct join; any other value gets the identity-check
		// title and button label.
		if (joinMode == 1) {
			title = "立刻加入";
			submitButton.setText("立刻加入");
		} else {
			title = "身份验证";
			submitButton.setText("身份验证");
		}
		nameView = (TextView) findViewById(R.id.textView1);
		creatorView = (TextView) findViewById(R.id.textView2);
		recordNumberView = (TextView) findViewById(R.id.textView3);
		summaryView = (TextView) findViewById(R.id.textView4);

		nameView.setText(alumniInfo.getName());
		creatorView.setText(alumniInfo.getCreator_name());
		recordNumberView.setText(alumniInfo.getAlumni_record_number());
		// The summary shows as "无" when it is the literal text "null" or, by the next check,
		// empty. The empty check runs second, so it overrides whatever this branch set.
		if (!alumniInfo.getSummary().equals("null")) {
			summaryView.setText(alumniInfo.getSummary());
		} else {
			summaryView.setText("无");
		}

        if(alumniInfo.getSummary().length() == 0){
            summaryView.setText("无");
        }

		// setupActionBar reads the title chosen above, so this call must come after it.
		setupActionBar();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** Applies to join the record with the user's card (alumni/record/apply). */
	static class JoinAlumniTask extends AsyncTask<Void, Void, AlumniInfo> {
		private final AlumniDetailActivity activity;

		JoinAlumniTask(AlumniDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		protected AlumniInfo doInBackground(Void... params) {
			return JsonRpcInvoker.applyToAlumni(activity.alumniInfo.getAlumni_record_id(),
					JsonRpcInvoker.mCard.getCard_id());
		}

		@Override
		protected void onPostExecute(AlumniInfo result) {
			// A null result is reported as a network problem, and a non-null error message is
			// shown as the server's text. Anything else confirms the application and closes the
			// screen, so the screen stays open after a failure.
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
