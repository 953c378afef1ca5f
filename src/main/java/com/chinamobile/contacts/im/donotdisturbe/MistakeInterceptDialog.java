/*
 * Shows a dialog for a number the app intercepted, so the user can either confirm the interception
 * or cancel it as a mistake. The constructor builds the views at once. The title is the number,
 * and the body says why the number was flagged, with blacklist membership taking precedence over
 * any marking label from CallInfoCache. Each of the three buttons dismisses the dialog and
 * finishes the host activity. Confirm writes state 1 through InterceptedPhoneDao, while cancel
 * writes state 2, removes the number from the blacklist, posts an EventBus event and reports the
 * number, all on Main.executor.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.call.calllog2.CallRecordUploader;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.database.InterceptedPhoneDao;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import org.greenrobot.eventbus.EventBus;

public class MistakeInterceptDialog extends BaseDialog{
	private Activity activity;
	private String number;
	/**
	 * Stays -1 until a button sets it; the value set is what gets passed to updateState.
	 */
	private int action = -1;
	private TextView titleView;
	private TextView contentView;
	private TextView tipsView;

	public MistakeInterceptDialog(Activity context, String number, int action) {
		super(context);
		this.activity = context;
		this.number = number;
		this.action = action;
		initViews();
	}

	private void initViews(){
		setContentView(R.layout.mistake_intercept_dialog);
		titleView = (TextView) findViewById(R.id.mistake_intercept_dialog_title_tv);
		contentView = (TextView) findViewById(R.id.mistake_intercept_dialog_content_tv);
		tipsView = (TextView) findViewById(R.id.mistake_intercept_dialog_tips_tv);

		titleView.setText(number);

		// A blacklisted number skips the mark lookup entirely. If the number is not blacklisted
		// and the query returns null, the content view keeps its text from the layout.
		if(BlackWhiteListDBManager.checkBlackByNumber(number)>0){
			contentView.setText("已被您加入黑名单");
		} else {
			StrangeCallResult strangeCallResult = CallInfoCache.getInstance().querySdk(number,true);
			if(null != strangeCallResult){
				// Self-marked labels show without a count. Otherwise a positive markCount is
				// included, so markCount 5 reads as marked by 5 people, and 0 or less falls back
				// to a phrase with no count.
				if(strangeCallResult.labelType == StrangeCallResult.LABEL_SELF_MARKED){
					contentView.setText("我标记为"+strangeCallResult.label);
				}else if(strangeCallResult.markCount>0){
					contentView.setText("被"+strangeCallResult.markCount+"人标记为"+strangeCallResult.label);
				}else{
					contentView.setText("被标记为"+strangeCallResult.label);
				}
			}
		}

		// Closing leaves the stored intercept state untouched.
		findViewById(R.id.mistake_intercept_dialog_close_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						MistakeInterceptDialog.this.dismiss();
						activity.finish();
						NBSEventTraceEngine.onClickEventExit();
					}
				});

		findViewById(R.id.mistake_intercept_dialog_confirm_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// Confirm writes its state on the UI thread, unlike cancel, which defers
						// its database work to the executor.
						action = 1;
						InterceptedPhoneDao interceptedPhoneDao = InterceptedPhoneDao.getInstance(App.getAppContext());
						interceptedPhoneDao.updateState(number, action);
						MistakeInterceptDialog.this.dismiss();
						activity.finish();
						NBSEventTraceEngine.onClickEventExit();
					}
				});

		findViewById(R.id.mistake_intercept_dialog_cancel_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						action = 2;
						BaseToast.makeText(activity, "号码"+number+"已取消自动拦截", Toast.LENGTH_SHORT).show();
						// The toast appears immediately, and the dialog and activity close without
						// waiting for this work. The runnable reads number and action from the
						// dialog, so action is assigned before the task is queued.
						Main.executor.execute(new Runnable() {
							@Override
							public void run() {

								InterceptedPhoneDao interceptedPhoneDao = InterceptedPhoneDao.getInstance(App.getAppContext());
								interceptedPhoneDao.updateState(number, action);
								if(BlackWhiteListDBManager.checkBlackByNumber(number)>0) {
									BlackWhiteListDBManager.deleteBlackWhiteListByNumber(number,0, true);
								}
								// Posted after the state update and the blacklist removal, so
								// subscribers see both changes.
								EventBus.getDefault().post("MistakeInterceptPass");
								CallRecordUploader.reportWrongNumber(App.getAppContext(), number, "误拦截", "误拦截");
							}
						});

						MistakeInterceptDialog.this.dismiss();
						activity.finish();
						NBSEventTraceEngine.onClickEventExit();
					}
				});
	}
}
