/*
 * Looks up the phone number bound to the SIM by texting the device IMSI to a fixed number in the
 * background, then polling a JSON-RPC endpoint for the number keyed by that IMSI.
 * processGetPhoneNumber builds the request body once and starts FeiLiaoGetPhoneTask, whose worker
 * loop alternates sentSmsMsg with timed doPost polls. sentSmsMsg refreshes the shared mImsi field.
 * The worker uses that field to pick the number out of each reply, and onPostExecute uses it to
 * store the result. The number, or an empty string, is saved per IMSI, reported as an analytics
 * event and handed once to the listener.
 */
package com.chinamobile.contacts.im.feiliao;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.config.FeiliaoSP;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发短信获取飞聊绑定的手机号<br>
 * 短信内容：ICLOUD:LID=;IMSI=IMSI<br>
 * 短信接收方号码：10658084<br>
 * 访问URL：{@link GlobalAPIURLs#BASE_PIM_URL}<br>
 * RPC协议：JSONRPC2.0<br>
 * 访问方式：后台发送一条请求查询路由的短信，之后轮询服务器查询结果，最多发送3次短信
 * */
public class CinGetPhoneNumber {
	private final String TAG = "CinGetPhoneNumber";
	private Context mContext;
	private static String ACTION_SMS_SEND = "caiyun.feiliao.sms.verify.number.send";
	/**
	 * Single shared instance. getInstance creates it on the first call with that call's Context
	 * and returns it afterwards, ignoring any later context passed in.
	 */
	private static CinGetPhoneNumber verifyPhone = null;
	/**
	 * Set by each sentSmsMsg call and null until the first SMS attempt. The worker reads it as the
	 * JSON key of the number.
	 */
	private String mImsi;

	
	
	public CinGetPhoneNumber(Context cxt) {
		mContext = cxt;
	}
	
	public static CinGetPhoneNumber getInstance(Context cxt) {
		if(verifyPhone == null) {
			verifyPhone = new CinGetPhoneNumber(cxt);
		}
		return verifyPhone;
	}

	/**
	 * 开始获取手机号流程
	 * @param cb 监听方执行后回调
	 * */
	public void processGetPhoneNumber(CinGetPhoneNumberListener cb) {
		// The body is built once here, so every poll in this run sends the same IMSI and session
		// as read at this moment.
		String data = createGetPhoneJosonString();
		LogUtils.d(TAG, "jason data: " + data);
		FeiLiaoGetPhoneTask task = new FeiLiaoGetPhoneTask(data, cb);
        task.execute();
	}
	
	public interface CinGetPhoneNumberListener {
		public void doGetPhoneResponse(String number);
	}
	
	class FeiLiaoGetPhoneTask extends AsyncTask<Void, Void, String> {
        private String data;
        private CinGetPhoneNumberListener listener;
        
        
		public FeiLiaoGetPhoneTask(String dataValues, CinGetPhoneNumberListener cb) {
			this.data = dataValues;
			this.listener = cb;	
		}
		
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
        }
        
        @Override
        protected String doInBackground(Void... params) {
            String response = null;
            // Outer loop runs up to 3 rounds, each being one SMS followed by five polls.
            int errorLimit = 3;  //最多发送 3 次短信
            while (errorLimit > 0) {
                sentSmsMsg();
                errorLimit--;
                //每次发送短信后进入循环，查询5次，睡眠时间依次为 8,7,6,5,4(秒)
                for (int time = 0; time < 5; time++) {
                    try {
                        // Waits 8, 7, 6, 5 and 4 seconds, 30 seconds per round. A run that never
                        // gets an answer therefore spends about 90 seconds sleeping, plus request
                        // time.
                        Thread.sleep((8 - time) * 1000);
                        String result = NetworkUtilities.doPost(mContext, GlobalAPIURLs.BASE_PIM_URL, data);
                        // 返回错误或为空，忽略本次请求。
                        LogUtils.d(TAG, result);
                        // A reply containing "error" anywhere is logged and skipped. A null reply
                        // is skipped without logging an error.
                        if (result != null && result.contains("error")) {
                            LogUtils.e(TAG, result);
                        } else if (result != null) {
                            JSONObject jArray = new JSONObject(result);
                            // Expects {"result":[{<imsi>: number}]}. A different shape or a
                            // missing key throws and is caught below.
                            response = jArray.getJSONArray("result").getJSONObject(0).getString(mImsi);
                            // An empty value keeps polling. Only a non-empty number ends the task
                            // early.
                            if (!TextUtils.isEmpty(response)) {
                                return response;
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.toString());
                        // A failed request or parse clears response, so a value from an earlier
                        // poll is not returned.
                        response = null;
                    }
                }
            }
            // Reached after all 15 polls; this is the last parsed value (possibly empty) or null.
            return response;  
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
           
            // Null is turned into an empty string, so storage and the callback always receive a
            // string.
            String phoneNumber = result != null ? result : "";
            
            if(TextUtils.isEmpty(phoneNumber)) {
            	MobclickAgent.onEvent(mContext, "cloudServer_getSimNumber_fail");
            } else {
            	MobclickAgent.onEvent(mContext, "cloudServer_getSimNumber_sucess");
            }
            
            //获取手机号后保存起来
           FeiliaoSP.savePhoneNumber(mContext, mImsi, phoneNumber);
            // 执行回调函数
            LogUtils.d(TAG, "CinGetPhoneNumberListener : " + phoneNumber);
            if (listener != null) {
            	listener.doGetPhoneResponse(phoneNumber);
            	// Cleared so the callback fires at most once for this task.
            	listener = null;
            }
        }
    }
	
	/**
	 * 发送短信
	 * 短信内容：ICLOUD:LID=;IMSI=IMSI<br>
     * 短信接收方号码：10658084<br>  
	 * */
	private void sentSmsMsg() {
		  try{
			   SmsManager smsManager = SmsManager.getDefault();
			   // Updates the shared mImsi before each send. The worker's parsing depends on this
			   // having run first.
			   mImsi = ApplicationUtils.getSubscriberId(mContext);
			   String message = "ICLOUD:LID=;IMSI=" + mImsi;
			   LogUtils.d(TAG, "Send msg: " +  message);
			   smsManager.sendTextMessage("10658084", null, message, null, null);
		  } catch (Exception e) {
			    // Send failures are only printed; the worker still goes on to poll.
			    e.printStackTrace();
		  }
      }
	
	
	/**
	 * 创建获取手机号的JSON-RPC请求
	 * 
	 * */
	private String createGetPhoneJosonString() {
		JSONObject jsonobjIns=new JSONObject();
		String retJson = "";
		try {
			// JSON-RPC 2.0 envelope made of jsonrpc, method, params and an id taken from
			// generateString(2).
			jsonobjIns.put("jsonrpc", "2.0");
		    
		    JSONObject obj=new JSONObject();
		    jsonobjIns.put("method", "imsi/mobile/get");
		    obj.put("session", ContactAccessor.getAuth(mContext).getSession());
		    JSONArray jsonArray = new JSONArray();
		    // The IMSI is sent as a one-element array.
		    jsonArray.put(ApplicationUtils.getSubscriberId(mContext));
		    obj.put("imsi", jsonArray);
		    obj.put("client_id", "4");	    
		    obj.put("device_id", ApplicationUtils.getUUID(mContext));
		    obj.put("from", ApplicationUtils.getChannel(mContext));
		    obj.put("version", ApplicationUtils.getVersionName(mContext));
		    jsonobjIns.put("params", obj);
		    String id = ApplicationUtils.generateString(2);
		    jsonobjIns.put("id", id);
			retJson = jsonobjIns.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty if any step threw, because retJson is only assigned after the whole object is
		// built.
		return retJson;
	}
	
}
