/*
 * Base activity that prompts the user, through a CloudDialog, to open the do-not-disturb settings.
 * initCheckTimer decides from the time stored in DonotDisturbeSetting whether to prompt.
 * showDialog stores a fresh time and shows the shared dialog. btnListener stores the time again
 * and opens the settings screen only for the positive button.
 */
package com.chinamobile.contacts.im.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.chinamobile.contacts.im.setting.SettingDoNotDistrubeSettingActivity;
import com.chinamobile.contacts.im.setting.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.util.DateUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 主要的 ui 基础 activity
 */
public class BaseContactActivity extends Activity {
	/**
	 * Kept between showings so showDialog can reuse it; both button paths dismiss it and reset it
	 * to null.
	 */
	protected CloudDialog icloudDialog = null;

	protected BaseDialog.ButtonListener btnListener = new BaseDialog.ButtonListener() {

		@Override
		public void OnPositiveButtonClickListener(String inputText) {
			// CloudDialog passes the positive button's label here and an empty string for the
			// negative button, so only the button labelled 开启 opens the settings.
			if (inputText.equals("开启")) {
				icloudDialog.dismiss();
				icloudDialog = null;
				DonotDisturbeSetting.getInstance(
						BaseContactActivity.this).setRecordTime(new Date().getTime());
				
				Intent intent = new Intent(BaseContactActivity.this, SettingDoNotDistrubeSettingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				DonotDisturbeSetting.getInstance(
						BaseContactActivity.this).setRecordTime(new Date().getTime());
				icloudDialog.dismiss();
				icloudDialog = null;
			}

		}
	};
	/**
	 * A stored time of -1 prompts at once. Otherwise it prompts only when
	 * DateUtils.isBetweenTwoNumberOfHout accepts now, the current model is not 2, and seven days
	 * have passed since the stored time; e.g. stored on the 1st at 23:00, the next prompt comes
	 * only after the 8th at 23:00.
	 */
	protected void initCheckTimer()
	{
		Date currentDate = new Date();
		DonotDisturbeSetting donotDisturbeSetting = DonotDisturbeSetting.getInstance(BaseContactActivity.this);
		long recodeDate = donotDisturbeSetting.getRecordTime();
		if(recodeDate == -1)
		{
			showDialog();
			
		}else
		{
			if(DateUtils.isBetweenTwoNumberOfHout(currentDate))
			{
				if(donotDisturbeSetting.getCurrentModel() != 2)
				{
					Calendar calneder = Calendar.getInstance();
					calneder.setTime(new Date(recodeDate));
					calneder.add(Calendar.DAY_OF_MONTH, 7);
					Date recodeDays =calneder.getTime();
					
					if(recodeDate == -1 || currentDate.getTime() > recodeDays.getTime())
					{
						showDialog();
					}
				}else
				{
					LogUtils.e("BaseContactActivity","用户已经开启提醒功能！不需要提醒！");
				}

			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void showDialog()
	{
		// Stored before showing, so each prompt restarts the seven-day wait checked in
		// initCheckTimer.
		DonotDisturbeSetting.getInstance(BaseContactActivity.this).setRecordTime(new Date().getTime());

		if(icloudDialog!= null)
		{
			icloudDialog.show();
		}else
		{
			icloudDialog= new CloudDialog(
					BaseContactActivity.this, "温馨提示", "夜深人静了，建议您开启防打扰功能，避免影响您的休息！");
			icloudDialog.setPositiveButton(btnListener,
					"开启");
			icloudDialog.setNegtiveButton(btnListener,
					"取消");
			icloudDialog.show();
		}
		
	}
}
