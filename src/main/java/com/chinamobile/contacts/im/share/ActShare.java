/*
 * Fetches activity (share) data and plugin switches from the PIM endpoint for a logged-in user,
 * and decides whether to show the share dialog. getActShare posts a two-request JSON-RPC batch
 * built by createGetJosonString on Main.executor and matches each reply to its request by id. A
 * type 1 reply stores the activities list, its save time and the first activity id; a type 2 reply
 * turns the ims and vContactAH switches into 0/1 flags and setting visibility. getActPop depends
 * on that stored data: it checks it with isEffective and the stored id, posts
 * createActJosonString, and may launch ShareDialogActivity. The static isCall flag is shared by
 * all instances.
 */
package com.chinamobile.contacts.im.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.MainSP;
import com.chinamobile.contacts.im.config.OtherSP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.icloud.im.sync.model.Auth;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActShare {
	
	private Context mContext;
	
	private static ActShare astshare;
	
	private final String TAG = "king";
	
	public ActShare(Context context) {
		mContext = context;
	}
	
	/**
	 * Lazily creates one shared instance; later calls get that same object, which keeps the first
	 * caller's context.
	 */
	public static ActShare getInstance(Context context) {
		if(astshare == null){
			astshare = new ActShare(context);
		}
		return astshare;
	}
	
	//获取活动信息和  魔百盒控制信息
	public void getActShare() {
		if(LoginInfoSP.isLogin(mContext)){
			Main.executor.execute(new Runnable() {
				
				@Override
				public void run() {
					JSONArray data =  createGetJosonString();
					LogUtils.e(TAG, "data1 " + data.length());
					try {
						String resultNet = NetworkUtilities.doPost(mContext,
								GlobalAPIURLs.BASE_PIM_URL,  data.toString());
						LogUtils.d(TAG, "GlobalAPIURLs.BASE_PIM_URL resultNet " + GlobalAPIURLs.BASE_PIM_URL + resultNet);
						String str = "";
						String keydi1 = "";
						String keydi2 = "";
						
						// Each request was given a random id, and batch replies carry the same id,
						// so these ids are the only link from a reply back to its request type.
						// getInt accepts the string "1" or "2" put by createGetJosonString.
						for (int i=0; i<data.length(); i++) {
							JSONObject ob = data.getJSONObject(i);
							if(ob.getInt("type") == 1){
								str = ob.getString("id");
								keydi1 = str;
							}else if(ob.getInt("type") == 2){
								str = ob.getString("id");
								keydi2 = str;
							}
						}
						// keys, type and the values array built below are paired by index for
						// LoginInfoSP.saveArrayKeyandValue.
						String[] keys = {
								"ims_flag", "vnet_flag"
						};
						Class<?>[] type = {
								Integer.class, Integer.class
						};
						JSONArray array = new JSONArray(resultNet);
						if(resultNet!=null){
							
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								Log.e("king", "you ID:" + json.getString("id") + " keydi1:" + keydi1);
								if(json.getString("id").equals(keydi1)){
									if(!json.isNull("error")){
										JSONObject error = new JSONObject(resultNet).optJSONObject("error");
										LogUtils.e("king", resultNet);
									}else{
										JSONObject result = json.optJSONObject("result");
										JSONArray acts = result.optJSONArray("activities");
										if(acts == null){
											acts = new JSONArray();
										}
										// A missing activities list is stored as an empty array.
										// isEffective and getActPop read this stored text later,
										// and ShareManager.isUpdateGet uses the save time for its
										// weekly refresh.
										MainSP.saveShareInfo(mContext, acts.toString());
										long sharetime = System.currentTimeMillis();
										MainSP.saveShareSaveTime(mContext, sharetime);
										
										// Only the first activity's id is kept. An empty list
										// stores "", which makes getActPop stop before any
										// request.
										String actId = acts.length() > 0 ? acts.getJSONObject(0).optString("id") : "";
										OtherSP.saveActId(mContext, actId);
									}
								}else if(json.getString("id").equals(keydi2)){
									//存SP
									String ims_flag = null;
									String vnet_flag = null;
									if(!json.isNull("error")){
										JSONObject error = json.optJSONObject("error");
										LogUtils.e("king", resultNet);
									}else{
										JSONObject result = json.optJSONObject("result");
										// Any value other than "on" maps to "0". For example,
										// "off" gives ims_flag "0".
										if(result.getString("ims") == null){
											 ims_flag = "0";
										}else if(result.getString("ims").equals("on")){
											ims_flag = "1";
										}else{
											ims_flag = "0";
										}
										if(result.getString("vContactAH") == null){
											vnet_flag = "0";
										}else if(result.getString("vContactAH").equals("on")){
											vnet_flag = "1";
										}else{
											vnet_flag = "0";
										}
										String[] values = {
												ims_flag, vnet_flag
										};
										SettingManager.getIntance().setItemIsVisable(9,ims_flag.equals("0")?true:true);
										// Item 11 is shown only when ims is "on". Both visibility
										// changes are persisted before the flags are saved.
										SettingManager.getIntance().setItemIsVisable(11,ims_flag.equals("0")?false:true);
										SettingManager.getIntance().saveDataInSharedPreference();
										LoginInfoSP.saveArrayKeyandValue(mContext, keys, type,values);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
		}
	}
	
	public static boolean isCall = true;//打开程序只 调用一次
	/**
	 * The checks run in this order: logged in and not yet called, a stored activity still running,
	 * the act feature enabled, and a stored activity id. Each failure after login clears isCall.
	 */
	public void getActPop() {
		if(!LoginInfoSP.isLogin(mContext)
				||!isCall){
			return ;
		}
		if(!isEffective(mContext)){
			isCall = false;
			return ;
		}
		String actId = OtherSP.getActId(mContext);
		if (!(ApplicationUtils.isAct(mContext)
				&&!TextUtils.isEmpty(actId))){
			isCall = false;
			return ;
		}
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				String data =  createActJosonString();
				LogUtils.d(TAG, "jason data length: " + data.length());
				try {
					String resultNet = NetworkUtilities.doPost(mContext,
							GlobalAPIURLs.BASE_PIM_URL,  data);
					// isCall is cleared only once some response arrives, so a null result leaves
					// it set and a later call can try again.
					if(resultNet!=null){
						isCall = false;
					}
					LogUtils.d(TAG, "resultNet " + resultNet);
					// Any reply text containing "error" counts as a failure, even if that word
					// only appears inside result data.
					if(resultNet!=null&&resultNet.contains("error")){
						JSONObject error = new JSONObject(resultNet).optJSONObject("error");
						LogUtils.e(TAG, resultNet);
					}else if(resultNet!=null){
						 JSONObject result = new JSONObject(resultNet).optJSONObject("result");
						
						 // Status "1" opens the dialog only if share info was stored earlier by
						 // getActShare.
						 if("1".equals(result.optString("status"))){
							 //提示
								if(!TextUtils.isEmpty(MainSP.getShareInfo(mContext))){
									mContext.startActivity(ShareDialogActivity.createIntent(mContext, ""));
								}
						 }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	
	/**
	 * Builds a single user/activity/act request. If no activity id is stored, it sends a fixed
	 * fallback id. Any exception yields "", which is still posted.
	 */
	private String createActJosonString(){
		String reString = "";
		JSONObject json = new JSONObject();
		try {
			json.put("jsonrpc", "2.0");

			JSONObject params = new JSONObject();
			json.put("method", "user/activity/act");
			json.put("id", ApplicationUtils.generateString(2));

			params.put("session",
					ContactAccessor.getAuth(mContext)
							.getSession());

			params.put("client_id", "4");

			params.put("device_id", ApplicationUtils.getUUID(mContext));
			params.put("from", ApplicationUtils.getChannel(mContext));
			params.put("version",
					ApplicationUtils.getVersionName(mContext));
			String actId = OtherSP.getActId(mContext);
			if(!TextUtils.isEmpty(actId)){
				params.put("activity_id",actId);	
			}else{
				params.put("activity_id","2014shenzhen");	
			}
			json.put("params", params);

			reString = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reString;
	}
	
	
	/**
	 * Builds a two-element batch: the activity request (type 1) and the plugin-config request
	 * (type 2). Any exception returns an empty array, so getActShare posts "[]" and no reply
	 * matches.
	 */
	private JSONArray createGetJosonString(){
		JSONArray array = new JSONArray();
		try {
			//分享
			
			JSONObject json1 = new JSONObject();
			json1.put("type", "1");
			json1.put("jsonrpc", "2.0");
			JSONObject params1 = new JSONObject();
			json1.put("method", "user/activity/get");
			json1.put("id", ApplicationUtils.generateString(2));
			params1.put("session",
					ContactAccessor.getAuth(mContext)
							.getSession());
			params1.put("client_id", "4");
			params1.put("device_id", ApplicationUtils.getUUID(mContext));
			params1.put("from", ApplicationUtils.getChannel(mContext));
			params1.put("version",
					ApplicationUtils.getVersionName(mContext));
			json1.put("params", params1);
			//插件配置
			Auth auth = ContactAccessor.getAuth(mContext);
			JSONObject json =
					                 JSONObjectFactory.getInstance().createPluginConfig(auth,
					                                                               ApplicationUtils.getVersionName(mContext),
					                                                               null);
			// The type tag lets getActShare find this request's id among the batch.
			json.put("type", "2");
			
			array.put(json1);
			array.put(json);

		} catch (Exception e) {
			e.printStackTrace();
			array = new JSONArray();
		}
		return array;
	}
	
	
	/**
	 * Compares the first activity's end_time as a string against today's "yyyy-MM-dd" text. The
	 * comparison is lexicographic, so it relies on matching fixed-width formatting. An end_time
	 * equal to today is not effective, because compareTo must be above 0. A missing end_time gives
	 * "", which sorts lower and yields false, and so does unparsable JSON.
	 */
	private boolean isEffective(Context context){
		boolean isEffective = false;
		String shareInfo = MainSP.getShareInfo(context);
		if(shareInfo!=null){
			try {
				JSONArray acts = new JSONArray(shareInfo);
				if(acts.length()>0){
					JSONObject actjson = acts.getJSONObject(0);
					String end_time = actjson.optString("end_time");
					
					
					long currentTime = System.currentTimeMillis();
					// java.sql.Date extends java.util.Date, so SimpleDateFormat formats it like
					// any date.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String dateString = 
							simpleDateFormat.format(new Date(currentTime));
					
					if(end_time.compareTo(dateString)>0){
						isEffective = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isEffective;
	}

}
