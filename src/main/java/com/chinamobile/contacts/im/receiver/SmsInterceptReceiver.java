package com.chinamobile.contacts.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.evledex.iclear.api.activity.Attendee;
import cn.evledex.iclear.api.activity.IActivity;
import cn.evledex.iclear.api.activity.RespActivityData;

import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.DataOperationManager;
import com.chinamobile.contacts.im.data.InvitedNewsListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms.util.MessageReceiver;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.privacyspace.util.PrivacySmsManager;
import com.chinamobile.contacts.im.privacyspace.util.PrivacySmsUtil;
import com.chinamobile.contacts.im.service.PushService;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.setting.util.DonotDisturbeNotification;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class SmsInterceptReceiver extends BroadcastReceiver
{
    public static final String Action = "android.provider.Telephony.SMS_RECEIVED";
    public static OnSmsInterceptListener listener;
    private Handler mHandler;
    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // This receiver also handles boot, where it only starts PushService.
        if (intent.getAction()
                .equals(Intent.ACTION_BOOT_COMPLETED))
        {
            Intent i = new Intent(context, PushService.class);
            context.startService(i);
        }
        else if (intent.getAction()
                .equals(Action))
        {
            Bundle bundle = intent.getExtras();

            if (bundle != null)
            {
                // pdus is assumed present; a bundle without it throws on pdus.length.
                Object[] pdus = (Object[]) bundle.get("pdus");
                android.telephony.SmsMessage[] messages = new android.telephony.SmsMessage[pdus.length];
                StringBuilder sb = new StringBuilder();
                String number = null;
                // Parts of a multipart message are joined into one body; the number of the last
                // part is kept.
                for (int i = 0; i < pdus.length; i++)
                {
                    messages[i] = android.telephony.SmsMessage.createFromPdu((byte[]) pdus[i]);
                    number = messages[i].getDisplayOriginatingAddress();
                    sb.append(messages[i].getDisplayMessageBody());

                }
                // 去掉 +86 / 12520 前缀，仅用于隐私联系人匹配
                Pattern pattern = Pattern.compile("^((\\+86)|(12520))");
                // Stripping happens only for privacy matching; the do-not-disturb branch uses the
                // raw number.
                String privacyNumber = pattern.matcher(number).replaceAll("");
                
                boolean isPushChecked = SettingManager.getItemIsVisableForPush(context, 4);
                
                // Privacy contacts take priority over do-not-disturb; both branches abort so the
                // default SMS app does not get the message.
                if (PrivacySmsUtil.getinSmsUtil(context).isPrivacyContact(privacyNumber) && isPushChecked)
                {
                    insertDb(sb.toString(), privacyNumber);
                    if (PrivacySP.isTishi(context))
                    {
                        PrivacySmsManager.getInstance(context).notifySms(sb.toString(), context);
                    }
                    this.abortBroadcast();

                }
                else if (DonotDisturbeSetting.getInstance(context).isInterceptSms(number, sb.toString()) && SettingManager.getIntance().getItemIsVisable(3))
                {
                    // Marks item 3 as having a notice and saves it right away.
                    SettingManager.getIntance().setItemIsNotice(3, true, "拦截一条短信");
                    SettingManager.getIntance().saveDataInSharedPreference();
                    insertDb(sb.toString(), number);
                    if (null != listener)
                    {
                        listener.onSmsIntercept();
                    }

                    this.abortBroadcast();
                }
                else
                {
                    // On this one device model the message list is refreshed 1 s later instead of
                    // right away.
                    mHandler = new Handler();
					if (ApplicationUtils.getMobileModel().equals( "K-Touch S5t")){
                    	mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								MessageReceiver.getInstance().onObserved(3);
								context.sendBroadcast(new Intent("refreshdata"));
							}
						}, 1000);
					}

                }
                
                // SMS from this sender with this text triggers a background fetch of pending
                // invitations.
                if(!TextUtils.isEmpty(number) && !TextUtils.isEmpty(sb) && number.contains("1065813913928") && sb.toString().contains("您的好友邀请您参加活动")){
                	LogUtils.e("", "come 您的好友邀请您参加活动");
                	GetInvitedNewDataTask invitedNewDataTask = new GetInvitedNewDataTask(context);
            		invitedNewDataTask.execute();
                }
            }
        }
    }
    
    private class GetInvitedNewDataTask extends AsyncTask<Object, Integer, Integer>{
    	
    	Context mContext;
    	
    	public GetInvitedNewDataTask(Context context){
    		this.mContext = context;
    	}
    	
		@Override
		protected Integer doInBackground(Object... params) {
				getInvitedNewData(mContext);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			// The notification is skipped while the notes screen is the current activity.
			if(!"com.chinamobile.contacts.im.setting.SettingPowerNotesMainActivity".equals(ApplicationUtils.getCurrentActivityName(AutoSyncNotifier.getInstance().getContext()))){
				DonotDisturbeNotification shownotification = new DonotDisturbeNotification(AutoSyncNotifier.getInstance().getContext());
				shownotification.showNoProNotification("日程消息"
						+ InvitedNewsListDBManager.queryNoReadInvitedNews()+"条未读", "donot_power_notes_notification",
						4131028, "日程提醒");
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
    }
    
    /**
     * Runs off the main thread; without a stored uid it logs in to get one, and does nothing if
     * that yields none.
     */
    private void getInvitedNewData(Context mContext){
    	
		 String uid;
		 SharedPreferences loginPreferences = ApplicationUtils.getSharedPreferences(mContext, GlobalConfig.SETTING_LONGIN_UID_NAME,
					Context.MODE_PRIVATE);
			uid = loginPreferences.getString("login_uid_value",null);
			
			if(TextUtils.isEmpty(uid)){
				String auth = ContactAccessor.getAuth(mContext).getUsername();
				uid = DataOperationManager.getInstance().newlogin(auth).getUid();
	    	}
			
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
			String timeStamp = formatter.format(new Date(DataOperationManager.getInstance().getStartTime()));
			LogUtils.e("", "timeStamp:"+timeStamp);
			
			if(!TextUtils.isEmpty(uid)){
				// Fetches up to 200 activities starting at the manager's start time, formatted to
				// the minute.
				RespActivityData mRespActivityData = DataOperationManager.getInstance().searchAllData(Integer.valueOf(uid), timeStamp, 1, 200);
				int code = mRespActivityData.getCode();
				LogUtils.e("", "code:"+code+"   msg:"+mRespActivityData.getMsg());
				if(code == 0){
					ArrayList<IActivity> iaLists = mRespActivityData.getQueryIActivityList();
					LogUtils.e("", "ialist:"+(iaLists == null ? null : iaLists.size()));
					
					if(iaLists != null){
						for(int i = 0; i < iaLists.size(); i++){
							
							IActivity ita = iaLists.get(i);
							
							// Only activities started by another user are kept, and only where
							// this user's attendance state is 0.
							if(ita.getUid() != Long.valueOf(uid)){//判断这个日程的发起人是否为此人
								List<Attendee> mListAttendee = ita.getAttendeesList();
								for(Attendee attendee : mListAttendee){
									String auth = ContactAccessor.getAuth(mContext).getUsername();
									String name = attendee.getAttendee();
									if(name.contains("@139.com")){
										name = name.substring(0, name.indexOf("@139.com"));
									}
									if(attendee.getPartstat() == 0 && name.equals(auth)){//判断是否为此状态
										// The ciid check stops the same invitation being inserted
										// twice.
										if(!InvitedNewsListDBManager.isExistInvitedNews(ita.getCiid())){//判断是否在表中存在
											boolean isInsert = InvitedNewsListDBManager.insertInvitedNews(ita) == 1;
											LogUtils.e("","insert to InvitedNews table:"+isInsert);
										}
									}
								}
							}
						}
					}
					
					// Code 0 records that the network is reachable; any other code records
					// offline.
					ApplicationUtils.getSharedPreferences(mContext, GlobalConfig.SETTING_ISOFF_NETWORK_CODE_NAME,Context.MODE_PRIVATE).edit().putBoolean("isoff_network_code_value", false).commit();//有网络
				}else{
					ApplicationUtils.getSharedPreferences(mContext, GlobalConfig.SETTING_ISOFF_NETWORK_CODE_NAME,Context.MODE_PRIVATE).edit().putBoolean("isoff_network_code_value", true).commit();//掉线
				}
			}
    }
    public void setOnSmsInterceptListener(OnSmsInterceptListener li)
    {
        listener = li;
    }

    /**
     * Stores the message as an inbox message (box type 1) and then notifies observers with event
     * 8210.
     */
    private void insertDb(String msg, String number)
    {

        Context context = AutoSyncNotifier.getInstance().getContext();
        SmsMessage mMessage = new SmsMessage();
        mMessage.setBody(msg);
        mMessage.setFrom(number);
        mMessage.setBoxType(1);
        mMessage.setDate(new Date());
        DonotDisturbeSetting.getInstance(context).insertDataAndNotify(mMessage);
        AutoSyncNotifier.getInstance().notifyObservers(8210);

    }

    public interface OnSmsInterceptListener
    {
        public void onSmsIntercept();
    }
}
