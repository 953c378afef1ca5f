/*
 * Shows one invitation, an IActivity passed through the intent, with its time, summary, inviter,
 * date, place and attachment text. The button runs AddInvitedNewsTask, which accepts the
 * invitation through DataOperationManager on a background thread. On success the task deletes the
 * stored copy, raises the refresh flag on SettingPowerNotesMainActivity and closes the screen.
 * Each onStart marks the invitation read in InvitedNewsListDBManager.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.evledex.iclear.api.activity.IActivity;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.DataOperationManager;
import com.chinamobile.contacts.im.data.InvitedNewsListDBManager;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.BottomBarView;

public class InvitedNewsDetailActivity extends Activity implements
		BottomBarView.OnBottomBarClickListener, View.OnClickListener {

	private Context mContext;
	private TextView mInvitedNewsTime;
	private TextView mInvitedNewsPerson;
	private TextView mInvitedNewsTitle;
	private TextView mInvitedNewsDate;
	private TextView mInvitedNewsPlace;
	private TextView mInvitedNewsGroupPerson;
	private Button mAddPowerNotes;
	
	private ProgressDialog mWaittingDialog; // 等待对话框
	private IActivity iActivity;
	private static String IA_DATA = "IA_DATA";
	
	/**
	 * The IActivity is carried as a Serializable extra under IA_DATA, which initView reads back.
	 */
	public static Intent createIntent(Context context,IActivity iaList) {
		Intent intent = new Intent(context, InvitedNewsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(IA_DATA, iaList);
		intent.putExtras(bundle);
		return intent;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invited_news_detail_schedule);
		
		initView(this);
		((BottomBarView) findViewById(R.id.setting_bottom_bar))
		.setOnBottomBarClickListener(this);
		
	}
	
	/**
	 * Non-cancelable spinner, so the user cannot dismiss it while the accept call is running.
	 */
	private void initDeleteWaittingDialog(String titleInfo) {

		mWaittingDialog = new ProgressDialog(this);
		mWaittingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mWaittingDialog.setMessage(titleInfo);
		mWaittingDialog.setIndeterminate(false);
		mWaittingDialog.setCancelable(false);
		
	}
	
	private void initView(Context context){
		this.mContext = context;
		Bundle bundle =getIntent().getExtras();
		iActivity = (IActivity) bundle.getSerializable(IA_DATA);
		
		mInvitedNewsTime =(TextView) findViewById(R.id.msg_invited_news_time);
		String newTime = DataOperationManager.getInstance().getFormatDate(iActivity.getInvite());
		mInvitedNewsTime.setText(newTime);
		
		mInvitedNewsTitle = (TextView) findViewById(R.id.msg_invited_news_title);
		mInvitedNewsTitle.setText(iActivity.getSummary());
		
		mInvitedNewsPerson = (TextView) findViewById(R.id.msg_invited_news_person);
		String account = iActivity.getAccount();
		// The inviter is shown by contact name when the account number matches a contact, and by
		// the raw account otherwise.
		String name = ContactAccessor.getInstance().getContactInfoForPhoneNumber(account).getName();
		if(!TextUtils.isEmpty(name)){
			mInvitedNewsPerson.setText(name);
		}else{
			mInvitedNewsPerson.setText(account);
		}
		
		mInvitedNewsDate = (TextView) findViewById(R.id.msg_invited_news_date);
		mInvitedNewsDate.setText(iActivity.getStart());
		
		mInvitedNewsPlace = (TextView) findViewById(R.id.msg_invited_news_place);
		mInvitedNewsPlace.setText(iActivity.getPlace());
		
		mInvitedNewsGroupPerson = (TextView)findViewById(R.id.msg_invited_news_group_person);
		mInvitedNewsGroupPerson.setText(iActivity.getAttachment());
		
		mAddPowerNotes = (Button) findViewById(R.id.msg_invited_news_add_power_notes_btn);
		mAddPowerNotes.setOnClickListener(this);
		
		
	}
	@Override
	public void onBarButtonClick(int id) {
		// Every bottom bar button just closes the screen.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// A new task is created per tap, since an AsyncTask instance can execute only once.
		AddInvitedNewsTask addTask = new AddInvitedNewsTask();
		addTask.execute();
	}
	
	private class AddInvitedNewsTask extends AsyncTask<Object, Integer, Integer> {
		/**
		 * Results are passed to onPostExecute through these fields rather than the return value,
		 * which is always null.
		 */
		int code =-1;
		boolean isdelete =false;
		@Override
		protected Integer doInBackground(Object... para) {
			// 获取本地存储的登录信息字段值为空则重新登录
			SharedPreferences mSharedPreferences = ApplicationUtils
					.getSharedPreferences(InvitedNewsDetailActivity.this,
							GlobalConfig.SETTING_LONGIN_UID_NAME,
							Context.MODE_PRIVATE);
			String l_uid = mSharedPreferences.getString("login_uid_value",
					null);
			
			// If no stored login uid exists, it logs in again with the stored username and uses
			// the uid that comes back.
			if (TextUtils.isEmpty(l_uid)) {
				String name = ContactAccessor.getAuth(mContext)
						.getUsername();
				l_uid = DataOperationManager.getInstance()
						.newlogin(name).getUid();
			}
			code = DataOperationManager.getInstance().accpetInvite(Long.valueOf(l_uid), iActivity.getCiid()).getCode();
			// The local record is deleted only when the accept call returned code 0.
			if (0 == code) {
				isdelete = InvitedNewsListDBManager.deleteInvitedNewsByCiid(iActivity.getCiid());
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			initDeleteWaittingDialog("正在添加到日程...");
			mWaittingDialog.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mWaittingDialog.dismiss();
			// Success needs both a zero accept code and a successful local delete; otherwise the
			// dialog just closes and the screen stays open without a message.
			if(0==code&&isdelete){
				BaseToast.makeText(mContext, "添加成功!", 1).show();
				// 通知列表需要更新
				SettingPowerNotesMainActivity.isUpdateData = true;
				finish();
			}
			
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs on every start, including a return from the background, so the invitation counts as
		// read once it has been shown.
		InvitedNewsListDBManager.setReadInvitedNews(iActivity.getCiid());
	}
}
