/*
 * Sends JSON-RPC requests to the batch-SMS endpoint, either to read usage or to send one message
 * to many numbers, and reports progress through a single shared GroupsSendListener. onLoadData
 * checks the network, builds the request body with GroupEntity, and runs a GroupsSendTask. That
 * task posts the body in the background and, for sends that carry a number list and a session id,
 * writes a success or failure per number before onPostExecute hands the raw response to the
 * listener. parseJsonData and showGroupsResultDialog are static helpers for the listener's side.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.app.Activity;
import android.content.Context;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.feiliao.FeiliaoHelper;
import com.chinamobile.contacts.im.mms2.data.QuickSendResult;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionRowData;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GroupsSendUtils {
	private static final String TAG = "GroupsSendUtils";
	/**
	 * Action codes are shared by GroupEntity (they pick the RPC method), by the task (they pick
	 * the progress text) and by the listener callbacks.
	 */
	public static final int GROUPS_COUNT = 0; // 查数据-只有一参数（0）
	public static final int GROUPS_SEND = 1; // 群发-多参数（1）
	/**
	 * Passed as exceptionNo when the network check fails.
	 */
	public static final int GROUPS_NETWORLD_ERROR = 2;

	private GroupsSendListener listener;
	private static GroupsSendUtils mGroupsUtils;
	public Context mContext;

	private GroupsSendUtils(Context context) {
		this.mContext = context;
	}
	
	/**
	 * The first caller's application context is kept for the life of the singleton, so no Activity
	 * is held.
	 */
	public static GroupsSendUtils getInstance(Context context) {
		if (mGroupsUtils == null) {
			mGroupsUtils = new GroupsSendUtils(context.getApplicationContext());
		}

		return mGroupsUtils;
	}

	/**
	 * A single listener serves every task; setting a new one redirects callbacks of tasks that are
	 * already running.
	 */
	public void setGroupsHttpListener(GroupsSendListener groupsListener) {
		listener = groupsListener;
	}

	/**
	 * Usage query: the task gets an empty content and no parameters, so no per-number results are
	 * written.
	 */
	public void onLoadData(int action) {
		if (ApplicationUtils2.isNetworkAvailable(mContext)) {
			String userName = LoginPrefs.getUsername(mContext);
			GroupEntity entity = new GroupEntity(action, userName);
			String jsonString = entity.getGroupEntityJonStr();
			// the request carries the session token, so only the action is logged
			Logger2.debug(TAG, "load count, action:" + action);
			new GroupsSendTask(action, ServerUrls.mcloudRpcEndpoint,jsonString,"").executeOnMainExecutor();
			
		} else {
			// When offline, no task is created and only the exception callback runs.
			if (listener != null) {
				listener.doGroupsException(GROUPS_NETWORLD_ERROR,action);
			}
		}
	}

	/**
	 * This is the only overload that passes phoneList and sesstionId as task params. doInBackground
	 * needs exactly these two params before it records per-number results.
	 */
	public void onLoadData(int action, List<String> phoneList,String msgContent,int sesstionId,List<String> nameList) {
		if (ApplicationUtils2.isNetworkAvailable(mContext)) {
			String userName = LoginPrefs.getUsername(mContext);
			GroupEntity entity = new GroupEntity(action, userName, phoneList,
					msgContent);
			String jsonString = entity.getGroupEntityJonStr();
			Logger2.debug(TAG, "load send, action:" + action);
			new GroupsSendTask(action, ServerUrls.mcloudRpcEndpoint,
					jsonString,msgContent).executeOnMainExecutor(phoneList,sesstionId);
		} else {
			if (listener != null) {
				listener.doGroupsException(GROUPS_NETWORLD_ERROR,action);
			}
		}
	}
	
	/**
	 * Sends without a session: with no task params, doInBackground skips handleResponse, so
	 * nothing is written per number.
	 */
	public void onLoadData(int action, List<String> phoneList,String content) {
		if (ApplicationUtils2.isNetworkAvailable(mContext)) {
			String userName = LoginPrefs.getUsername(mContext);
			GroupEntity entity = new GroupEntity(action, userName, phoneList,
					content);
			String jsonString = entity.getGroupEntityJonStr();
			Logger2.debug(TAG, "load send, action:" + action);
			new GroupsSendTask(action, ServerUrls.mcloudRpcEndpoint,
					jsonString,content).executeOnMainExecutor();
		} else {
			if (listener != null) {
				listener.doGroupsException(GROUPS_NETWORLD_ERROR,action);
			}
		}
	}
	

	/**
	 * Returns null when data is null, when the key is missing or holds JSON null, or when the text
	 * does not parse.
	 */
	public static String parseJsonData(String data, String nodeStr) {
		String resultString = null;
		if (data != null) {
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
				if (!jsonObject.isNull(nodeStr)) {
					resultString = jsonObject.getString(nodeStr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultString;
	}
	
	

	public static void showGroupsResultDialog(final Activity activity,
			String title, String content, boolean isFinish) {
		showGroupsResultDialog(activity, title, content, isFinish, null);
	}

	/**
	 * The wrapped listener runs before the optional finish, so it can still use the activity.
	 */
	public static void showGroupsResultDialog(final Activity activity,
			final String title, final String content,final boolean isFinish,
			final BaseDialog.ButtonListener listener) {
		
		HintsDialog hintsDialog = new HintsDialog(activity, title, content);
		hintsDialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
		hintsDialog.setButton(new BaseDialog.ButtonListener() {
			
			@Override
			public void OnPositiveButtonClickListener(String btnTxt) {
				if (listener != null) {
					listener.OnPositiveButtonClickListener(btnTxt);
				}
				if (isFinish) {
					activity.finish();
				}
			}
		}, R.string.sure);	
		hintsDialog.show();
	}

	@NBSInstrumented
	class GroupsSendTask extends MainExecutorTask<Object, Void, String> {
		private int action;
		private String url;
		private String data;
		private String content;

		public GroupsSendTask(int action, String url, String data,String content) {
			super();
			this.action = action;
			this.url = url;
			this.data = data;
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Actions other than the two known ones give the listener a null message.
			String message = null;
			if (action == GROUPS_COUNT) {
				message = "正在查询数据...";
			} else if (action == GROUPS_SEND) {
				message = "正在发送...";
			}
			if (listener != null) {
				listener.doGroupsRequest(message, action);
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			// Stays null if the post throws, and onPostExecute then passes null to the listener.
			String postResponse = null;
			try {
				postResponse = SyncNetwork.postRequest(mContext,
						new String[] { url, data });
				// Only the two-parameter execute call, from the sessioned overload, supplies a
				// list and a session id; the casts rely on that order. Per-number writes finish
				// here, on the worker thread, before onPostExecute runs.
				if (action != GROUPS_COUNT && params != null
						&& params.length == 2) {
					handleResponse((List<String>) params[0], (Integer) params[1],postResponse);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return postResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (listener != null) {
				listener.doGroupsResponse(result, action);
			}
			Logger2.debug(TAG, "load finish result:" + result);
		}
		
		/**
		 * Writes the message content into the SMS store under QUICK_GROUP_SEND; success and
		 * failure differ only in the two fixed flag values passed.
		 */
		private void instertToSystemDB(boolean isSendSuc, String phoneNum){
			if(isSendSuc){
		    	FeiliaoHelper.insertSms(phoneNum, content, FeiliaoHelper.QUICK_GROUP_SEND, 0, 2, -1L, mContext); 
			}else{
		    	FeiliaoHelper.insertSms(phoneNum, content, FeiliaoHelper.QUICK_GROUP_SEND, 128, 5, -1L, mContext); 
			}
		}
		
		/**
		 * A sesstionId of -1 means there is no quick-send session, so the result is written to the
		 * system SMS store instead. When the response is null, an error, or not a result, every
		 * number is recorded as failed. In the session case, the
		 * whole list is marked with state 2.
		 */
		private void handleResponse(List<String> phoneNums, int sesstionId,String response){
			// The checks are plain substring tests, so a body that contains both "result" and
			// "error" takes the result branch.
			if(response!=null ){
				if(response.contains("result")){
					Gson gson=new GsonBuilder().create();
					QuickSendResult result=(QuickSendResult) (!(gson instanceof Gson)?gson.fromJson(response,QuickSendResult.class):NBSGsonInstrumentation.fromJson((Gson)gson,response,QuickSendResult.class));
					// Example: with numbers A and B and a fail_list of [B], A is recorded as
					// success (session state 1, or a success row) and B as failure (state 2, or a
					// failure row).
					for (int i = 0; i < phoneNums.size(); i++) {
						if (isNumberFailue(result.result.fail_list,
								phoneNums.get(i))) {
							if (sesstionId == -1) {
								instertToSystemDB(false, phoneNums.get(i));
							} else{
		    					QuickSendSessionRowData.updateState(phoneNums.get(i), sesstionId, 2);
							}
						}else {
							if (sesstionId == -1) {
								instertToSystemDB(true, phoneNums.get(i));
							}else{
		    					QuickSendSessionRowData.updateState(phoneNums.get(i), sesstionId, 1);
							}
						}
					}
				}else if(response.contains("error")){
					if (sesstionId == -1) {
						for (String phoneNum : phoneNums) {
							instertToSystemDB(false, phoneNum);
						}
					}else{
						QuickSendSessionRowData.updateStates(phoneNums, sesstionId, 2);
					}
				}else{
					if (sesstionId == -1) {
						for (String phoneNum : phoneNums) {
							instertToSystemDB(false, phoneNum);
						}
					}else{
						QuickSendSessionRowData.updateStates(phoneNums, sesstionId, 2);
					}
				}
			}else{
				if (sesstionId == -1) {
					for (String phoneNum : phoneNums) {
						instertToSystemDB(false, phoneNum);
					}
				}else{
					QuickSendSessionRowData.updateStates(phoneNums, sesstionId, 2);
				}
			}
		}
		
		/**
		 * Matches by exact string equality, so a number only counts as failed if it is written the
		 * same way in the list sent and the server's fail_list; a null list means no failures.
		 */
		private boolean isNumberFailue(String[] failList, String number){
			boolean isFailue = false;
			if(failList != null){
				for(int j = 0; j < failList.length; j++){
					if(failList[j].equals(number)){
						isFailue = true;
						break;
					}
				}
			}
			return isFailue;
		}
	}

	@NBSInstrumented
	class GroupEntity {
		private int action;
		private List<String> contacts;
		private String content;

		public GroupEntity(int action, String userName) {
			this.action = action;
			contacts = null;
			content = null;
		}

		public GroupEntity(int action, String userName, List<String> contacts,
				String content) {
			this.action = action;
			this.contacts = contacts;
			this.content = content;
		}

		/**
		 * Example for GROUPS_COUNT:
		 * {"jsonrpc":"2.0","method":"sms/batch/usage/get","params":{session, from,
		 * version},"id":1}. For other actions, no method is set and params has only from and
		 * version.
		 */
		public String getGroupEntityJonStr() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("jsonrpc", "2.0");
                JSONObject params = new JSONObject();
                if (action == GROUPS_COUNT) {
                    jsonObject.put("method", "sms/batch/usage/get");
                    params.put("session", ContactAccessor.getAuth(mContext).getSession());
                } else if (action == GROUPS_SEND) {
                    jsonObject.put("method", "sms/batch/send");

                    // mobiles is left out for a null or empty list, and content is left out when
                    // it is null.
                    if (contacts != null && !contacts.isEmpty()) {
                        JSONArray contactsJSON = new JSONArray();
                        for (String c : contacts) {
                            contactsJSON.put(c);
                        }
                        params.put("mobiles", contactsJSON);
                    }
                    if (content != null) {
                        params.put("content", content);
                    }
                    params.put("session", ContactAccessor.getAuth(mContext).getSession());
                }
                params.put("from", ApplicationUtils2.getMobileChannel(mContext));
                params.put("version", ApplicationUtils2.getVersionName(mContext));

                jsonObject.put("params", params);
                jsonObject.put("id",GroupsSendUtils.getRandomId());
            } catch (JSONException e) {
				// A JSONException yields null, and that null is then posted as the request data.
				return null;
            }
            return !(jsonObject instanceof JSONObject)?jsonObject.toString():NBSJSONObjectInstrumentation.toString((JSONObject)jsonObject);
		}

	}
	
	/**
	 * nextInt(2) returns 0 or 1 and the loop repeats until the value is nonzero, so the id is 1.
	 */
	public static int getRandomId(){
        Random random = new Random();
        int id=0;
        while(id == 0){
            id=random.nextInt(2);
        }
        return id;
    }

	/**
	 * Request runs before the post, response runs after it with the raw body or null, and
	 * exception runs instead of both when there is no network.
	 */
	public interface GroupsSendListener {
		public void doGroupsRequest(String message, int action);

		// 返回结果
		public void doGroupsResponse(String result, int action);

		public void doGroupsException(int exceptionNo, int action);
	}
}
