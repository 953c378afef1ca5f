/*
 * Synchronises the phone's black and white number lists with a remote service and reports progress
 * and results through two optional listeners. One lazily created instance holds both listeners and
 * the isRunning and isQuerying flags. startSyncBlackWhite and remote count queries each start a
 * background thread that runs syncCommiteData. That method picks a command id from the action,
 * loads local numbers, posts a JSON body and branches on the reply. Delete and remote count
 * replies are handled inline, while sync replies go to batchBlackWhite, which clears local storage
 * and saves the server's lists. A local count reads the database on the caller's thread and makes
 * no network call.
 */
package com.chinamobile.contacts.im.sync.util;

import android.content.Context;

import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.model.BlackWhite;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.icloud.im.sync.model.Auth;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncBlackWhiteManager {
    /**
     * 黑白名单处理 1：同步 2：同步到云端 3：删除所有 4：读取本地黑名单 5：写入黑名单 6：读取本地白名单
     * 7：写入白名单 8：计算本地黑白名单数目 9：查询服务器黑白名单数目 10：JSON方式同步
     */
	private static final String TAG = "SyncBlackWhiteManager";
	/**
	 * Entry action codes, echoed back to listeners. Codes 4 to 7 are sent with onPreOperation and
	 * onProgress while lists are being read or written.
	 */
	public static final int SYNC_BLACKWHITE_MERGER = 1;
	public static final int SYNC_BLACKWHITE_OUTPUT = 2;
	public static final int SYNC_BLACKWHITE_DELETE = 3;
	public static final int BLACKWHITE_BLACK_READ = 4;
	public static final int BLACKWHITE_BLACK_WRITE = 5;
	public static final int BLACKWHITE_WHITE_READ = 6;
	public static final int BLACKWHITE_WHITE_WRITE = 7;
	public static final int BLACKWHITE_LOCAL_QUERYCOUNT = 8;
	public static final int BLACKWHITE_REMOTE_QUERYCOUNT = 9;
	public static final int SYNC_BLACKWHITE_SYNC = 10;
	
	/**
	 * Every callback goes through a private helper that checks for null first, so with no listener
	 * set the events are simply dropped.
	 */
	public interface SyncBlackWhiteListener {
		/*
		 * 同步进度显示
		 */
		public void onProgress(int action, int progress, int max);

		/*
		 * 开始进度
		 */
		public void onPreStart(int action);

		/*
		 * 正在进行
		 */
		public void onRunning(int action);

		/*
		 * 同步结果返回
		 */
		public void onSync(int action, int errorCode, String msg, boolean flag);

		/**
		 * auth结果通知
		 */
		public void setResultAuth(Auth auth, boolean flag);

		public void onQueryCountEnd(int action, int count);

		/*
		 * 同步前处理
		 */
		public void onPreOperation(int action);
	}
	
	/**
	 * Count results reach only this listener through onQueryEnd, never SyncBlackWhiteListener,
	 * even though that interface declares the same method.
	 */
	public interface SyncBlackWhiteQueryListener {
	    public void onQueryCountEnd(int action, int count);
	}

	private static SyncBlackWhiteManager _instance = null;
	private SyncBlackWhiteListener listener = null;
	private SyncBlackWhiteQueryListener querylistener = null;
	/**
	 * Guards startSyncBlackWhite. It is set inside the worker thread and cleared at the end of
	 * syncCommiteData.
	 */
	private boolean isRunning = false;
	/**
	 * Guards remote count queries so that only one runs at a time.
	 */
	private boolean isQuerying = false;

	public static SyncBlackWhiteManager getInstance() {
		// There is no locking: the instance is created on the first call.
		if (_instance == null) {
			_instance = new SyncBlackWhiteManager();
		}
		return _instance;
	}

	private SyncBlackWhiteManager() {
	}

	public void setOnSyncBlackWhiteListener(SyncBlackWhiteListener listener) {
		this.listener = listener;
	}
	
	public void setOnSyncBlackWhiteQueryListener(SyncBlackWhiteQueryListener qlistener) {
        this.querylistener = qlistener;
    }

	/**
	 * Action of the current or most recent sync. loadBlackWhiteData tags its progress with it, and
	 * batchBlackWhite reports its results with it instead of its own parameter.
	 */
	private int action = SYNC_BLACKWHITE_MERGER;

	/**
	 * @param type
	 * 黑白名单类型：0-黑名单、1-白名单
	 * @return 号码列表
	 */
	private List<String> loadBlackWhiteData(int type) {
		// Type 0 is black and 1 is white. Any other type skips the pre-operation callback but
		// still queries the database.
		if (0 == type) {
			onPreOperation(BLACKWHITE_BLACK_READ);
		} else if (1 == type) {
			onPreOperation(BLACKWHITE_WHITE_READ);
		}
		List<String> list = new ArrayList<String>();
		List<BlackWhite> _list = BlackWhiteListDBManager.queryBlackWhiteList(type);
		int index = 0;
		int count = _list.size();
		for (BlackWhite vo : _list) {
			list.add(vo.getPhone());
			// Progress is sent before the index is incremented, so three rows report 0, 1 and 2 of
			// 3.
			onProgress(action, index, count);
			index++;
		}
		return list;
	}
	
	/**
	 * 黑白名单与服务器交互JSON数据
	 * @param type
	 * 黑白名单类型：0-黑名单、1-白名单
	 * @return JSONObject对象
	 */
	private JSONObject loadBlackWhiteJsonData(int type) {
	    // The JSONObject is passed on as a plain Object to the JSON factory, next to the List
	    // results used by the other actions.
	    return BlackWhiteListDBManager.queryBlackWhiteListJSONArray(type);
	}

	public void startSyncBlackWhite(final Context ctx, final Auth auth, final int action) {
		// A second call while a run is active only sends onRunning with the active run's action,
		// and the new request is dropped.
		if (isRunning) {
			onRunning(this.action);
			return;
		} else {
			this.action = action;
		}

		new Thread() {
			@Override
			public void run() {
				// The flag is set inside the thread, so it becomes true only after start() has
				// returned.
				isRunning = true;
				syncCommiteData(ctx, auth, action);
			}
		}.start();
	}
	
	public void querySyncBlackWhiteCounts(final Context ctx, final Auth auth, final int action) {
	    // The local count adds the sizes of lists 1 and 0, casts the sum to int and reports it
	    // right away on the caller's thread. It needs no Auth.
	    if (action == BLACKWHITE_LOCAL_QUERYCOUNT) {
            int count =
                    (int) (BlackWhiteListDBManager.getBlackWhiteListSize(1)
                            + BlackWhiteListDBManager.getBlackWhiteListSize(0));
            onQueryEnd(BLACKWHITE_LOCAL_QUERYCOUNT, count);
        } else {
            // While another remote count is in progress, a new request is only logged and no
            // callback fires.
            if (isQuerying) {
                LogUtils.e(TAG, "Querying runing");
                return;
            }
            
            new Thread() {
                public void run() {
                    queryBlackWhiteCount(ctx, auth, action);
                };
            }.start();
        }
    }
	
	private void queryBlackWhiteCount(Context context, Auth auth, int action) {
	    isQuerying = true;
	    // Without a valid Auth nothing is sent and the query listener is never called.
	    if (auth != null && auth.isAuth()) {
	        syncCommiteData(context, auth, action);
	    }
	    isQuerying = false;
	}

	/**
	 * 同步数据到服务器
	 * 
	 * @param context
	 * @param auth
	 * @param action
	 */
	private void syncCommiteData(Context context, Auth auth, int action) {
	    onStart(action);
		String url = null;
		Object localBlackWhite = null;
		Object localBlackList = null;

		// Command ids by action: merge 10, output 11, delete 12, remote count 13, JSON sync 23.
		// Any other action keeps 10 and sends null lists.
		int cmd_id = 10;
		if (action == SYNC_BLACKWHITE_DELETE) { // 删除所有 /保留：不需要提交数据
			cmd_id = 12;
		} else if (action == SYNC_BLACKWHITE_MERGER) {// 同步 /本地获取全部数据
			cmd_id = 10;
			localBlackList = loadBlackWhiteData(0);
			localBlackWhite = loadBlackWhiteData(1);
		} else if (action == SYNC_BLACKWHITE_OUTPUT) {// 同步到云端 /本地获取全部数据
			cmd_id = 11;
			localBlackList = loadBlackWhiteData(0);
		    localBlackWhite = loadBlackWhiteData(1);
		} else if (action == BLACKWHITE_REMOTE_QUERYCOUNT) {
		    cmd_id = 13;
		} else if (action == SYNC_BLACKWHITE_SYNC) {
            cmd_id = 23;
            // JSON sync sends JSONObjects, so batchBlackWhite later treats both local lists as
            // empty.
            localBlackList = loadBlackWhiteJsonData(0);
            localBlackWhite = loadBlackWhiteJsonData(1);
        }
		
		JSONObject json =
		        JSONObjectFactory.getInstance().createSyncBlackWhiteJSONObject(cmd_id, auth,
		                localBlackList, localBlackWhite,
		                ApplicationUtils.getVersionName(context));

		// Remote count goes to BASE_PIM_URL; every other action goes to BASE_MCLOUD_URL.
		if (action == BLACKWHITE_REMOTE_QUERYCOUNT) {
			url = GlobalAPIURLs.BASE_PIM_URL;
		} else {
			url = GlobalAPIURLs.BASE_MCLOUD_URL;
		}

		LogUtils.e(TAG, url + "\r\n" + json.toString());

		String result = NetworkUtilities.doPost(context, url, json.toString());
		LogUtils.e(TAG, "" + result);
		// A null reply counts as a network failure and is handled in the final else branch.
		if (result != null) {
		    isQuerying = false;
			try {
				JSONObject resultObject = new JSONObject(result);
				// Delete and remote count replies are parsed here. Other actions pass the reply
				// and the lists that were sent to batchBlackWhite.
				if (action == SYNC_BLACKWHITE_DELETE || action == BLACKWHITE_REMOTE_QUERYCOUNT) {
					JSONObject resObj = getJsonObject("result", resultObject);
					if (resObj != null) {
						// 删除处理
						if (action == SYNC_BLACKWHITE_DELETE) {
							onSync(action, 1, "\u9ed1\u767d\u540d\u5355:\u6267\u884c\u6210\u529f", true);
						} else if (action == BLACKWHITE_REMOTE_QUERYCOUNT) {
							
						    // A missing or null count reads as 0, so white_count 3 with
						    // black_count absent reports 3.
						    int whiteCount = getJsonInt("white_count", resObj);
						    int blackCount = getJsonInt("black_count", resObj);
							int count = whiteCount + blackCount;
							onQueryEnd(BLACKWHITE_REMOTE_QUERYCOUNT, count);
							return;
						}
					} else {
						// A remote count reply without "result" reports -1 to the query listener.
						if (action == BLACKWHITE_REMOTE_QUERYCOUNT) {
							onQueryEnd(BLACKWHITE_REMOTE_QUERYCOUNT, -1);
							return;
						}
						// For delete, a non-numeric error code leaves errorcode at -1. If the
						// reply has neither a result nor an error object, no callback fires.
						JSONObject err = getJsonObject("error", resultObject);
						if (err != null) {
							String code = getJsonString("code", err);
							String msg = getJsonString("message", err);
							int errorcode = -1;
							try {
								errorcode = Integer.parseInt(code);
							} catch (Exception e) {
								e.printStackTrace();
							}
							onSync(action, errorcode, msg, false);
						}
					}
				} else {
					batchBlackWhite(action, resultObject,localBlackList,localBlackWhite);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onSync(action, -1, "\u9ed1\u767d\u540d\u5355:\u540c\u6b65\u5931\u8d25", false);
			}
		} else {
			if (action == BLACKWHITE_REMOTE_QUERYCOUNT) {
				isQuerying = false;
				onQueryEnd(BLACKWHITE_REMOTE_QUERYCOUNT, -1);
			} else {
				onSync(action, -1, "\u9ed1\u767d\u540d\u5355:\u7f51\u7edc\u6545\u969c\uff0c\u540c\u6b65\u5931\u8d25!", false);
			}
		}

		isRunning = false;
	}
	
	/**
	 * @param action
	 * 操作
	 * @param json
	 * 服务器返回数据
	 * @param localBlackList
	 * 黑名单列表
	 * @param localBlackWhite
	 * 白名单列表
	 * @throws JSONException
	 * 	解析异常
	 */
	private void batchBlackWhite(int action, JSONObject json, Object localBlackList, Object localBlackWhite) throws JSONException {
		List<String> mlocalBlackList;
		List<String> mLocalBlackWhile;
		// A null argument or a JSONObject from JSON sync becomes an empty list, so the cast runs
		// only when List data was sent.
		if (localBlackList instanceof List<?>) {
			mlocalBlackList = (List<String>) localBlackList;
		} else {
			mlocalBlackList = new ArrayList<String>();
		}
		if (localBlackWhite instanceof List<?>) {
			mLocalBlackWhile = (List<String>) localBlackWhite;
		} else {
			mLocalBlackWhile = new ArrayList<String>();
		}
		JSONObject resObject = getJsonObject("result", json);
		if (resObject != null) {
			if (action == SYNC_BLACKWHITE_OUTPUT 
			        || action == SYNC_BLACKWHITE_MERGER
			        || action == BLACKWHITE_REMOTE_QUERYCOUNT
			        || action == SYNC_BLACKWHITE_SYNC) {// 同步到云端
				JSONArray s_blacklist = getJsonArray("black_list", resObject);
				JSONArray s_whitelist = getJsonArray("white_list", resObject);
				// Not reached from syncCommiteData, which answers remote counts itself. Here
				// duplicates would count once through filterData.
				if (action == BLACKWHITE_REMOTE_QUERYCOUNT) {
					int count = filterData(s_blacklist, s_whitelist);
					onQueryEnd(BLACKWHITE_REMOTE_QUERYCOUNT, count);
				} else {
				    onPreOperation(BLACKWHITE_BLACK_WRITE);
					// 更新服务器数据到本地
					mlocalBlackList.clear();
					if (s_blacklist != null && s_blacklist.length() > 0) {
						for (int i = 0; i < s_blacklist.length(); i++) {
							onProgress(BLACKWHITE_BLACK_WRITE, i, s_blacklist.length());
							mlocalBlackList.add(s_blacklist.getString(i));
						}
					}
					onPreOperation(BLACKWHITE_WHITE_WRITE);
					mLocalBlackWhile.clear();
					if (s_whitelist != null && s_whitelist.length() > 0) {
						for (int i = 0; i < s_whitelist.length(); i++) {
							onProgress(BLACKWHITE_WHITE_WRITE, i, s_whitelist.length());
							mLocalBlackWhile.add(s_whitelist.getString(i));
						}
					}
					// 删除全部数据，重新保存
					BlackWhiteListDBManager.deleteAllBlackWhiteEx();
					// The third argument is 0 for black and 1 for white, matching the type codes
					// used by loadBlackWhiteData.
					BlackWhiteListDBManager.batchSaveBlackWhiteListEx(mlocalBlackList, "", 0);
					BlackWhiteListDBManager.batchSaveBlackWhiteListEx(mLocalBlackWhile, "", 1);
					// The message count is the sum of both saved lists, for example 2 black plus 3
					// white gives 5.
					onSync(this.action, 1, "\u9ed1\u767d\u540d\u5355:\u540c\u6b65\u540e" + (mLocalBlackWhile.size() + mlocalBlackList.size()) + "\u6761", true);
				}
			}
		} else {
			// 错误
			JSONObject error = getJsonObject("error", json);
			if (error != null) {
				// The code is read with getJsonInt, so a missing code is reported as 0.
				onSync(this.action, getJsonInt("code", error), getJsonString("message", error), false);
			} else {
				onSync(this.action, -1, "\u9ed1\u767d\u540d\u5355:\u5904\u7406\u5931\u8d25", false);
			}
		}
	}

	private void onProgress(int action, int progress, int max) {
		if (listener != null) {
			listener.onProgress(action, progress, max);
		}
	}

	private void onStart(int action) {
		if (listener != null) {
			listener.onPreStart(action);
		}
	}

	private void onSync(int action, int errorCode, String msg, boolean flag) {
		if (listener != null) {
			listener.onSync(action, errorCode, msg, flag);
		}
	}
	
	private void onRunning(int action) {
		if (listener != null) {
			listener.onRunning(action);
		}
	}
	
	private void onPreOperation(int action) {
	    if (listener != null) {
            listener.onPreOperation(action);
        }
	}
	
	private void onQueryEnd(int action, int count) {
        if (querylistener != null) {
            querylistener.onQueryCountEnd(action, count);
        }
    }
	
	public static JSONObject getJsonObject(String name, JSONObject json)
			throws JSONException {
		// These helpers return null, or 0 for int, when the key is absent or JSON null. A value of
		// the wrong type still throws JSONException.
		return json.isNull(name) ? null : json.getJSONObject(name);
	}

	public static JSONArray getJsonArray(String name, JSONObject json)
			throws JSONException {
		return json.isNull(name) ? null : json.getJSONArray(name);
	}

	public static String getJsonString(String name, JSONObject json)
			throws JSONException {
		return json.isNull(name) ? null : json.getString(name);
	}

	public static int getJsonInt(String name, JSONObject json)
			throws JSONException {
		return json.isNull(name) ? 0 : json.getInt(name);
	}
	
	/**
	 * 返回去重后的黑白名单个数
	 * @param s_blacklist
	 * @param s_whitelist
	 * @return 去重后的黑白名单个数
	 * @throws JSONException
	 */
	private int filterData(JSONArray s_blacklist, JSONArray s_whitelist) throws JSONException {
		// The table is keyed by number, so repeats within a list or across both lists count once.
		// Black [a,b] with white [b,c] gives 3.
		Hashtable<String, String> table = new Hashtable<String, String>();
		if (s_blacklist != null && s_blacklist.length() > 0) {
			for (int i = 0; i < s_blacklist.length(); i++) {
				String str = s_blacklist.getString(i);
				table.put(str, str);
			}
		}
		if (s_whitelist != null && s_whitelist.length() > 0) {
			for (int i = 0; i < s_whitelist.length(); i++) {
				String str = s_whitelist.getString(i);
				table.put(str, str);
			}
		}
		int count = table.size();
		table.clear();
		return count;
	}
}
