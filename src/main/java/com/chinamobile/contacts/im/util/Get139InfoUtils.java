/*
 * Builds JSON-RPC 2.0 request bodies that ask for a mail ID or a mail token, posts the most
 * recently built body on a background task, and turns the returned token and ID JSON into
 * read-mail or write-mail web URIs. One shared instance keeps the request body in a field, so a
 * create method must run before loadData, and each loadData posts whatever body was built last.
 * The listener is called before the post, then again on completion with either the result object
 * as text or the server's error message and code.
 */
package com.chinamobile.contacts.im.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Get139InfoUtils {
	
	private static final String TAG = "Get139InfoUtils";
	
	/**
	 * Created once and never replaced; mContext is set only by the constructor, so contexts passed
	 * to later getInstance calls are ignored.
	 */
	private static Get139InfoUtils m139InfoUtils;
	public static Context mContext;
	
	/**
	 * Last built request body: null until a create method runs, and an empty string if building
	 * the JSON failed.
	 */
	private String data;
	
	private Get139InfoListener listener;
	
	public interface Get139InfoListener {
		void do139InfoRequest(String meg);
		void do139InfoResponse(String result, String errorMsg, String errorCode);
	}
	
	private Get139InfoUtils(Context context) {
		mContext = context;
	}
	
	public static Get139InfoUtils getInstance(Context context) {
		if (m139InfoUtils == null) {
			m139InfoUtils = new Get139InfoUtils(context);
		}
		return m139InfoUtils;
	}
	
    public void createGetMsgIDJosonString(String portNumber) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("jsonrpc", "2.0");
			JSONObject params = new JSONObject();
			jsonObject.put("method", "sso/139mail/id/get");
			params.put("session", ContactAccessor.getAuth(mContext).getSession());
			params.put("port_number", portNumber);
			params.put("client_id", "4");	
			jsonObject.put("params", params);
			jsonObject.put("id", ApplicationUtils.generateString(2));				
			data = jsonObject.toString();
		} catch (JSONException e) {
			data = "";
		} 
	}
    
    public void createGetTokenJosonString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("jsonrpc", "2.0");
			JSONObject params = new JSONObject();
			jsonObject.put("method", "sso/139mail/token/get");
			params.put("session", ContactAccessor.getAuth(mContext).getSession());
			params.put("client_id", "4");	
			jsonObject.put("params", params);
			jsonObject.put("id", ApplicationUtils.generateString(2));				
			data = jsonObject.toString();
		} catch (JSONException e) {
			data = "";
		} 	
	}
    
    /**
     * Returns null when the mail-ID JSON holds "[]", or when either input fails to parse or lacks
     * its key; a null argument just leaves that part out of the URL.
     */
    public Uri getReadMailURL(String mailIDData, String tokenData) {
    	Uri uri = null;
    	String mobile_No = null;
    	String token = null;
    	String message = null;
    	
    	if (ContactAccessor.getEntity(mContext).isResult()) {
    		mobile_No = ContactAccessor.getEntity(mContext).getNumber();
    	}
    	
    	try {
			if (tokenData != null) {
				JSONObject tokenObject = new JSONObject(tokenData);				
				token = tokenObject.getString("139mail_token");
			}
			if (mailIDData != null) {
				JSONObject tokenObject = new JSONObject(mailIDData);	
				String mailID = tokenObject.getString("139mail_id");
				if (mailID != null) {
					if (!mailID.equalsIgnoreCase("[]")) {
						// For a mail ID of 42 this gives "mid=42&imapid=42", which encodes to
						// "mid%3D42%26imapid%3D42", so it travels as one Message parameter.
						String tempMailID = "mid=" + mailID + "&imapid=" + mailID;
						message = URLEncoder.encode(tempMailID, "utf-8");
					} else {
						return uri;
					}
				} else {
					return uri;
				}
			}		
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return uri;
		}
		// A missing entity result gives an empty Mobile_No value rather than dropping the
		// parameter.
		String url = "https://wapmail.10086.cn/wapsso2?" + "Mobile_No=" + (mobile_No == null ? "" : mobile_No) + 
		             "&Flag=4" + (message == null ? "" : "&Message=" + message) + (token != null ? "&SSOID=" + token : "");
    	uri = Uri.parse(url);
    	return uri;
    }
    
    /**
     * Unlike getReadMailURL, a parse or encoding failure does not return null; the URL is still
     * built from the parts set before the exception.
     */
    public Uri getWriteMailURL(String tokenData, String mailData) {
    	Uri uri = null;   
    	String mobile_No = null;
    	String token = null;
    	String mailto = null;
    	if (ContactAccessor.getEntity(mContext).isResult()) {
    		mobile_No = ContactAccessor.getEntity(mContext).getNumber();
    	}
    	try {
			if (tokenData != null) {
				JSONObject tokenObject = new JSONObject(tokenData);				
				token = tokenObject.getString("139mail_token");
			}
			if (mailData != null) {
				mailto = URLEncoder.encode(mailData, "utf-8");
			}		
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		String url = "https://wapmail.10086.cn/wapsso2?" + "Mobile_No=" + (mobile_No == null ? "" : mobile_No) + 
		              "&Flag=1" + (mailto == null ? "" : "&mailto=" + mailto) + (token != null ? "&SSOID=" + token : "");  
    	uri = Uri.parse(url);
    	return uri;	
	}
    
    public void loadData(Get139InfoListener listener) {
    	this.listener = listener;
    	// The task copies the body now, so a create call made after this does not change the
    	// request already started.
    	new Get139InfoTask(data).execute();
    }
    
    class Get139InfoTask extends AsyncTask<Void, Void, String> {
    	
		private String data = null;
		private String errMsg = null;
		private String errCode = null;
		
		public Get139InfoTask(String data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				String response = NetworkUtilities.doPost(mContext, com.chinamobile.contacts.im.prefs.ServerUrls.mcloudRpcEndpoint, data);
				// Any response whose text contains "error" anywhere takes this branch; if it has
				// no "error" object, getJSONObject throws, the exception is caught, and the result
				// stays null.
				if (response != null && response.contains("error")) {
					JSONObject jsonObject = new JSONObject(response);
					Log.e(TAG, response);
					JSONObject error = jsonObject.getJSONObject("error");
					errCode = error.getString("code");
					// These two codes log the user out before the error message is read.
					if (errCode.equals("-32032") || errCode.equals("-32034")) {
						ContactAccessor.getInstance().loginOut();
					}
					errMsg = error.getString("message");						
				} else if (response != null){
					JSONObject jsonObject = new JSONObject(response);
					JSONObject jResult = jsonObject.getJSONObject("result");
					result = jResult.toString();
				}	
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			// Null on an error response, on no response, or on any exception.
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The listener field is read when the task finishes, so if loadData was called again
			// meanwhile, the newer listener receives this result.
			if (listener != null) {
				listener.do139InfoResponse(result, errMsg, errCode);
			}			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (listener != null) {
				// A fixed waiting message shown to the listener before the post begins.
				listener.do139InfoRequest("请稍候...");
			}
		}
    				
    }
}
