/*
 * Process-wide singleton that shows caller information for an incoming number as an overlay,
 * taking the display template from a local database and the data from cache and network.
 * Construction runs checkVersion, which rewrites the host list shared between apps and decides
 * whether this host or latestPackage should show the view. showCallInfo and prepareCallInfo set
 * loadState to 0 and loadDone to false, show cached data and start a PrecallTask; its result is
 * shown only while loadState is still 0, and release() sets it back to 1. The bound
 * ScreenCheckService reports screen and view state through remoteService, which stays null until
 * the asynchronous bind completes.
 */
package com.chinamobile.callview;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.callinfo.model.ErrorInfo;
import com.chinamobile.callinfo.model.PrecallData;
import com.chinamobile.callinfo.request.PrecallTask;
import com.chinamobile.callview.cache.RingingCallView;
import com.chinamobile.callview.data.ContactLookup;
import com.chinamobile.callview.data.Marker;
import com.chinamobile.callview.data.ResultListener;
import com.chinamobile.callview.data.SdkConfig;
import com.chinamobile.callview.data.db.CallInfoStore;
import com.chinamobile.callview.data.db.error.DatabaseException;
import com.chinamobile.callview.data.db.query.QueryBuilder;
import com.chinamobile.callview.service.ICheckScreenService;
import com.chinamobile.callview.service.ScreenCheckService;
import com.chinamobile.callview.util.DeviceInfo;
import com.chinamobile.callview.util.PrefsUtil;
import com.chinamobile.callview.util.ShareDataLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class RCallInfoShowManager {
	
	/**本地单利对象*/
	private static RCallInfoShowManager instance;
	
    private static int currentState = -1;	
	
	private static String cachedNumber = "";
	
	/**phoneInfo 存储查询结果*/
	private PrecallData phoneInfo;
	
	/**应用程序上下文*/
	private Context appContext;
	
	/**保存查询的来电号码*/
	private String comingPhone;
	
	/**本机号码*/
	private String localPhone;
	
	/**远程服务*/
	ICheckScreenService remoteService;
	
	/**服务连接*/
	ServiceConnection serviceConnection;
	
	/**
	 * False when checkVersion decides another installed host should show the view; showCallInfo
	 * then forwards the call to latestPackage.
	 */
	boolean versionValid = true;
	
	/**
	 * Package chosen by checkVersion: the host with the highest SDK version, with the earliest
	 * registration time breaking ties.
	 */
	String latestPackage = "";
	
	private RCallInfoShowManager() {
		this.serviceConnection = new ServiceConnection(){
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				try {
					remoteService = ICheckScreenService.ServiceStub.asInterface(service);
				} catch (Exception e) {
					e.getMessage();
				}
			}
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				
			}
		};
	}
	
	/**
	 * 设计为单例模式 
	 * */
	private RCallInfoShowManager(Context context ,Marker marker) {
		
		this.serviceConnection = new ServiceConnection(){
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				
				try {
					// Keeps the binder proxy for later calls; onServiceDisconnected leaves this
					// reference unchanged.
					remoteService = ICheckScreenService.ServiceStub.asInterface(service);
				} catch (Exception e) {
					e.getMessage();
				}
			}
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				
			}
		};
		
		appContext = context;
		// checkVersion runs once, when the singleton is first built; this instance never re-reads
		// the shared host list.
		versionValid = checkVersion(appContext);
	}
	
	public static synchronized RCallInfoShowManager getInstance(Context context) {
		// The context passed on the first call is kept for the life of the instance; contexts
		// passed later are ignored.
		if (instance == null) {
			instance = new RCallInfoShowManager(context, null);
		}
		return instance;
	}
    
	/**
     * 远程请求对方信息
     * */
	public void requestCallInfo(
			String phone ,
			String localPhone,
			ResultListener callback) {
		
		// PrecallTask receives the caller's listener directly; this method shows nothing itself.
		PrecallTask precallTask = new PrecallTask(
				appContext,
				phone, 
				localPhone,
				callback);
		precallTask.startRequest();
	}
	
	/**
	 * 远程请求对方信息，并显示远程视图
	 */
	public void showCallInfo(final String phone, final String localPhone, final ResultListener callback) {
		// The bind completes asynchronously, so during this call remoteService may still be null
		// and the helpers fall back to their defaults.
		bindRemoteService(appContext);
		try {
			if (!versionValid) {
				// Another host holds the newer or earlier-registered SDK, so the numbers are
				// forwarded to it and this host reports an error instead of showing anything.
				startCallView(latestPackage, phone, localPhone);
				if (callback != null) {
					callback.onError("版本过低");
				}
				return;
			}
			
			// Marks a display session as active; release() sets loadState back to 1 so that a
			// network result arriving later is dropped.
			loadState = 0;
			
			phoneInfo = queryPhoneInfo(phone);
			
			loadDone = false;
			
			// The number is persisted so release() can request it again from preferences.
			PrefsUtil.putValue(appContext,  "key_sp_coming_phone", phone);
			
			this.localPhone = localPhone;
			this.comingPhone = phone;
			
	        // The cached row is displayed from a posted Runnable. Unlike the network path, this
	        // display skips showIfAllowed, so orientation and view position are not checked.
	        this.workHandler.post(new Runnable() {
				@Override
				public void run() {
					ErrorInfo errorInfo = queryTemplate(phone);
					if (errorInfo!=null && phoneInfo != null && !TextUtils.isEmpty(phoneInfo.getJson())
							&& !TextUtils.isEmpty(errorInfo.getMessage())) {
						/**	通过RingingCallView组件显示内容到屏幕上 */
						RingingCallView.getInstance(appContext).showCallView(errorInfo, phoneInfo);
					}
				}
			});
			requestCallInfo(phone, localPhone, new ResultListener() {
				@Override
				public void onResult(PrecallData result) {
					ErrorInfo errorInfo = queryTemplate(phone);
					if (errorInfo!=null && result != null && !TextUtils.isEmpty(result.getJson()) && !TextUtils.isEmpty(errorInfo.getMessage())) {
						// Requiring loadState 0 keeps a late result from appearing after
						// release().
						if (loadState == 0) {
							showIfAllowed(errorInfo, result);
						}
					}
					// Set even when nothing is shown, which stops release() from scheduling its
					// retry.
					loadDone = true;
				}
				@Override
				public void onError(String error) {
					// A network failure is the only outcome forwarded to the caller's listener.
					if (callback != null) {
						callback.onError("无网络，首次获取陌电信息失败！");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(e.getMessage());
		}
	}
	
	/**
	 * 远程请求对方信息，并显示远程视图
	 */
	public void prepareCallInfo(final String phone, final String localPhone, final ResultListener callback) {
		try {
			// Same setup as showCallInfo, but without binding the service or checking
			// versionValid. The cached row is shown after the request starts, and it goes through
			// showIfAllowed.
			loadState = 0;
			
			phoneInfo = queryPhoneInfo(phone);
			
			loadDone = false;
			
			PrefsUtil.putValue(appContext,  "key_sp_coming_phone", phone);

			this.localPhone = localPhone;
			this.comingPhone = phone;
			
			requestCallInfo(phone, localPhone, new ResultListener() {
				@Override
				public void onResult(PrecallData result) {
					ErrorInfo errorInfo = queryTemplate(phone);
					if (errorInfo!=null && result != null && !TextUtils.isEmpty(result.getJson()) && !TextUtils.isEmpty(errorInfo.getMessage())) {
						if (loadState == 0) {
							showIfAllowed(errorInfo, result);
						}
					}

					loadDone = true;
				}
				@Override
				public void onError(String error) {
					if (callback != null) {
						callback.onError("无网络，首次获取陌电信息失败！");
					}
				}
			});
			
			// Runs synchronously after the request is queued, so the cached data is normally shown
			// first. A network result that arrives while loadState is 0 is shown again through
			// showIfAllowed.
			ErrorInfo errorInfo = queryTemplate(phone);
			if (errorInfo!=null && phoneInfo != null) {
				if (!TextUtils.isEmpty(phoneInfo.getJson()) && !TextUtils.isEmpty(errorInfo.getMessage())) {
					/** 检查屏幕状态，显示远程视图 */
					showIfAllowed(errorInfo, phoneInfo);
				}
			} else if(callback != null && errorInfo == null){
				// A missing template is reported as an error; a template without a cached row
				// reports nothing.
				callback.onError("没有模板，请重新初始化！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(e.getMessage());
		}
	}
	
	/**
	 * Starts the call-view service in latestPackage with both numbers. It skips this only when
	 * some running service's process name contains ":test" and this app itself is latestPackage.
	 */
	private void startCallView(String latestPackage, String phone, String localPhone) {
		ActivityManager acm = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = acm.getRunningServices(100);
		
		Intent intent = new Intent();
		boolean existProcess = false;
		for (ActivityManager.RunningServiceInfo info : list) {
			if (info.process.contains(":test")) {
				// This compares this app's own package, not the service's package, with
				// latestPackage.
				if (appContext.getPackageName().equals(latestPackage)) {
					existProcess = true;
				}
			}
		}
		if (!existProcess) {
			intent.setPackage(latestPackage);
			intent.setAction("com.callview");
			intent.putExtra("phone", phone);
			intent.putExtra("localPhone", localPhone);
			appContext.startService(intent);
			Toast.makeText(appContext, "开始唤醒 PreCallSdk", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(appContext, "PreCallSdk 不用唤醒", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 移除视图并解绑服务
	 * */
	public void release() {
		// 移除View
		RingingCallView.getInstance(appContext).removeAllViews();
		
		// 解绑服务
		try {
			if (remoteService != null) {
				// The remote view is dismissed before the service is unbound, and unbinding
				// happens only when a connection was made.
				remoteService.dismissCallView();
				appContext.unbindService(serviceConnection);
				remoteService = null;
			} else {
				Log.e("RCallInfoShowManager", "remoteService is null");
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}

		// When another host was chosen, it is told to dismiss its view through the same action
		// with a "dismiss" extra.
		if (!versionValid) {
			Intent intent = new Intent();
			intent.setPackage(latestPackage);
			intent.setAction("com.callview");
			intent.putExtra("dismiss", true);
			appContext.startService(intent);
		}

		// If the pending request has not answered, the saved number is requested again 3000 ms
		// later with no listener, so nothing is shown from that request.
		if (!loadDone && versionValid) {
			mainHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					String coming = (String) PrefsUtil.getValue(appContext,  "key_sp_coming_phone", "");
					requestCallInfo(coming, localPhone, null);
				}
			}, 3000);
		}
		// Ends the display session; network results still pending are ignored from now on.
		loadState = 1;
	}
	
	/**
	 * 0 while a call display is active; 1 before any call and after release(). Read by the network
	 * callbacks.
	 */
	private int loadState = 1;
	private boolean loadDone = false;
	/**
	 * 进行判断，然后决定是否显示远程视图
	 * */
	private void showIfAllowed(ErrorInfo error, PrecallData result) {
		if (shouldShowOverlay(appContext)) {
			/**	通过RingingCallView组件显示内容到屏幕上 */
			RingingCallView.getInstance(appContext).showCallView(error, result);
		}
	}
	
	/**
	 * 绑定ScreenCheckService服务
	 * */
	private void bindRemoteService(Context appContext) {
		Intent serviceIntent = new Intent(appContext, ScreenCheckService.class);
		// BIND_AUTO_CREATE starts ScreenCheckService if it is not running; the same
		// serviceConnection is reused on every call.
		appContext.bindService(serviceIntent, this.serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * 检测屏幕方向 和当前窗口是否显示在最前端
	 * */
	private boolean shouldShowOverlay(Context appContext) {
		// The overlay is allowed only in portrait and only when the remote service says its view
		// is not at the origin. With no connection, or after a RemoteException, isTop stays false,
		// so orientation alone decides.
		boolean isTop = false;
		try {
			if (remoteService != null) {
				isTop = remoteService.isViewAtOrigin();
			} else {
				Log.e("RCallInfoShowManager", "remoteService is null");
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		boolean isPortrait = appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		
		Log.e("RCallInfoShowManager", "不是横屏：" + isPortrait + "  是否在顶部 isTop:  " + isTop);
		return (isPortrait && !isTop);
	}
	
	// 从缓存数据库中查询的模板存放位置
	private final String typeCode1 = "1";// 陌生
	private final String typeCode2 = "2";// 联系人
	private final String typeCode3 = "3";// 联系人有图片
	private final String typeCode7 = "7";// 联系人有头像
	private final String typeCode4 = "4";// 陌生2
	private final String typeCode5 = "5";// 联系人2
	private final String typeCode6 = "6";// 联系人大图2
	private final String typeCode8 = "8";// 联系人图片2
	
	/**
	 * Picks a template by incomingType from the number's contact state and the screen state. With
	 * the screen on, a contact with a large photo gets 3, one with a photo gets 7, a plain contact
	 * gets 2 and a stranger gets 1, each the first row ordered by templateId. With the screen off,
	 * a contact with a large photo but no standard photo gets 6, one with a photo gets 8, other
	 * contacts get 5 and strangers get 4, unordered. Any exception returns null.
	 */
	private ErrorInfo queryTemplate(String phone) {
		
		ErrorInfo errorInfo = null;									      // 查询陌电模板
		try {
			CallInfoStore database = CallInfoStore.getInstance(appContext);
			boolean isHaveContact = ContactLookup.hasContact(appContext, phone);   // 是否有联系人
			boolean isHavePhoto = ContactLookup.hasContactPhoto(appContext, phone);
			boolean isHaveBigPhoto = ContactLookup.isLargeContactPhoto(appContext, phone);
			
			if(SdkConfig.enabled){
				Log.e("isHaveBigPhoto", isHaveBigPhoto + "");
				Log.e("isHavePhoto", isHavePhoto + "");
			}
			
			// With no service connection the screen is treated as on, so the first set of codes is
			// used.
			boolean isScreenOn = true;
			
			if (remoteService != null) {
				isScreenOn = remoteService.isScreenOn();
				Log.e("RCallInfoShowManager", "remoteService isScreenOn: " + isScreenOn);
			} else {
				Log.e("RCallInfoShowManager", "remoteService is null");
			}
			if (isScreenOn) {
				// 有联系人，查询联系人模板
				if (isHaveContact) {
					if (isHaveBigPhoto) {
						//联系人大图模板(通讯录里有图片，图片格式为大图)
						errorInfo = (ErrorInfo) database.findFirst(QueryBuilder
								.from(ErrorInfo.class)
								.where("incomingType", "=", typeCode3).orderBy("templateId",true));
					} else {
						//通讯录里有头像图片，并且图片格式为标准格式的图片
						if (isHavePhoto) {
								// 联系人头像模板(通讯录里有图片)[7]
								errorInfo = (ErrorInfo) database.findFirst(QueryBuilder
										.from(ErrorInfo.class)
										.where("incomingType", "=", typeCode7).orderBy("templateId",true));
						} else {
								// 联系人模板(通讯录里未保存图片)[2]
								errorInfo = (ErrorInfo) database.findFirst(QueryBuilder
										.from(ErrorInfo.class)
										.where("incomingType", "=", typeCode2).orderBy("templateId", true));
						}
					}
				} else { // 无联系人，查询普通模板[1]
						errorInfo = (ErrorInfo) database.findFirst(QueryBuilder
								.from(ErrorInfo.class)
								.where("incomingType", "=", typeCode1).orderBy("templateId", true));
				}
			} else {
				if (isHaveContact) {
					// A contact with both a large and a standard photo gets 3 when the screen is
					// on but 8 when it is off, because this branch also requires !isHavePhoto.
					if (isHaveBigPhoto && !isHavePhoto) {//联系人大图模板2[6]
						errorInfo = (ErrorInfo) database.findFirst(QueryBuilder
								.from(ErrorInfo.class)
								.where("incomingType", "=", typeCode6));
					} else {
						//通讯录里有头像图片，并且图片格式为标准格式的图片
						if (isHavePhoto) {
								// 联系人头像模板2(通讯录里有图片)[8]
								errorInfo = (ErrorInfo) database.findFirst(QueryBuilder
										.from(ErrorInfo.class)
										.where("incomingType", "=", typeCode8));
						} else {
								// 联系人模板2(通讯录里未保存图片)[5]
								errorInfo = (ErrorInfo) database.findFirst(QueryBuilder
										.from(ErrorInfo.class)
										.where("incomingType", "=", typeCode5));
						}
					}
				} else {
						// 陌生人模板2[4]
						errorInfo = (ErrorInfo) database.findFirst(QueryBuilder
								.from(ErrorInfo.class)
								.where("incomingType", "=", typeCode4));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorInfo;
	}
	
	/**
	 * Returns the first cached PrecallData whose phone column equals the number, or null if the
	 * lookup throws DatabaseException.
	 */
	private PrecallData queryPhoneInfo(String phone) {
		PrecallData phoneInfo = null;
		try {
			CallInfoStore database = CallInfoStore.getInstance(appContext);
			phoneInfo = (PrecallData) database.findFirst(QueryBuilder.from(PrecallData.class)
					.where("phone", "=", phone));			
		} catch (DatabaseException e) {
			e.printStackTrace();
		}
		return phoneInfo;
	}
	
    /**
     * Both handlers use the no-argument constructor, so they attach to the Looper of the thread
     * that first calls getInstance, and that thread must have one.
     */
    private Handler mainHandler = new Handler();
    
    private Handler workHandler = new Handler() {

		// Reads msg.what and does nothing more; only posted Runnables do work on this handler.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int type = msg.what;
		}
    	
    };
    
    /**
     * Posts the update to mainHandler so setText runs on that handler's thread; nothing happens
     * while displayView is null.
     */
    public void setDisplayText(final String text) {
    	if (displayView != null) {
    		mainHandler.post(new Runnable() {

				@Override
				public void run() {
					displayView.setText(text);
				}
			});
    	}
    }
    
    private TextView displayView = null;

    String[] requiredPermissions = {
    		Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
    };
    
    /**检测当前安装包是否安装*/
    public boolean isPackageInstalled(String packagename) {
    	// A null or empty name counts as not installed. Otherwise only a NameNotFoundException
    	// from the GET_UNINSTALLED_PACKAGES lookup gives false.
    	if (packagename != null && !"".equals(packagename)) {
    		try {
    			appContext.getPackageManager().getApplicationInfo(packagename,
    					PackageManager.GET_UNINSTALLED_PACKAGES);
    			return true;
    		} catch (PackageManager.NameNotFoundException e) {
    			return false;
    		}
    	} else {
    		return false;
    	}
    }
    
    /**
     * 更新本地版本数据
     * */
    private void updateSdkList(List<JSONObject> list) {
    	// Rewrites the shared host list. It clears the shared store, drops the entries for this
    	// package and for uninstalled packages, adds this package back with SdkConfig.version and
    	// appends every remaining entry again.
    	try {
    		ShareDataLog.clearShareData();
    		
    		/*
    		 * 从共享数据中拿到的SDK共用列表
    		 * 1, 过滤掉当前宿主
    		 * 2, 检测未安装的宿主
    		 * */
    		Iterator<JSONObject> it = list.iterator();
    		long time = 0;
    		while(it.hasNext()) {
    			JSONObject sdkifo = it.next();
    			String packagename = sdkifo.optString("_package");
    			
    			if (TextUtils.equals(packagename, DeviceInfo.getAppPackageName(appContext))) {
    				// The time from this package's old entry is kept, so its registration time
    				// survives the rewrite; a new host gets the current time.
    				time = sdkifo.optLong("time", 0);
    				it.remove();
    			}
    			
    			if (!isPackageInstalled(packagename)) {
    				it.remove();
    			}
    		}
    		
    		/*
    		 * 把当前宿主信息增加到list中
    		 * */
    		JSONObject current = new JSONObject();
    		current.put("_package", DeviceInfo.getAppPackageName(appContext));
    		current.put("_sdkversion", SdkConfig.version);
    		if (time == 0) {
    			time = System.currentTimeMillis();
    		}
    		// Saved to preferences, where checkVersion reads it as this host's own registration
    		// time.
    		PrefsUtil.putValue(appContext, "currentTime", time);
    		current.put("time", time);
    		// list is changed in place, so checkVersion goes on with the filtered list.
    		list.add(current);
    		
    		/**
    		 * 把更新后的列表写回共享数据
    		 * */
    		for (JSONObject shareinfo : list) {
    			ShareDataLog.appendShareData(!(shareinfo instanceof JSONObject)?shareinfo.toString():NBSJSONObjectInstrumentation.toString((JSONObject) shareinfo));
    		}
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 检测版本
     * return true,    继续执行
     * return false,   不执行本宿主的视图
     * */
    private boolean checkVersion(Context context) {
        try {
        	String latestVersion = SdkConfig.version;
        	
        	//从共享数据中拿到SDK共用列表
        	List<JSONObject> list = ShareDataLog.readShareData();
        	//检测清理列表
        	updateSdkList(list);
		
        	
        	// First pass: latestVersion moves only when compareVersions returns 1, and
        	// latestPackage follows the host that first reached it.
        	for (JSONObject shareinfo : list) {
        		String versionName = shareinfo.optString("_sdkversion");
        		if(DeviceInfo.compareVersions(versionName, latestVersion) == 1) {
        			latestPackage = shareinfo.optString("_package");
        			latestVersion = versionName;
        		}
        	}
        		
        	long currentTime = -1;
        	// Second pass: among entries equal to latestVersion, the smallest time wins, so the
        	// earliest-registered host of the newest version becomes latestPackage.
        	for (JSONObject shareinfo : list) {
        		String version = shareinfo.optString("_sdkversion");
        		if (DeviceInfo.compareVersions(version, latestVersion) == 0) {
        			long time = shareinfo.optLong("time", 0);
        			
        			if (currentTime == -1) {
        				currentTime = time;
        				latestPackage = shareinfo.optString("_package");
        			} else if (currentTime > time) {
        				currentTime = time;
        				latestPackage = shareinfo.optString("_package");
        			}
        		}
        	}
        	
        	// Example: this host at 2.0 with saved time 500 and another host at 2.0 with time 300
        	// give ret 0 and currentTime 300. Since 300 >= 500 is false, false is returned and
        	// showCallInfo defers to the other host; with time 300 this host would win.
        	int ret = DeviceInfo.compareVersions(latestVersion, SdkConfig.version);
        	if (ret == -1) {
        		return true;
        	} else if(ret == 0) {
        		// The default 1L applies when no time was saved; currentTime < 0 means no entry
        		// matched latestVersion.
        		long time = (Long) PrefsUtil.getValue(appContext, "currentTime", 1L);
        		if (currentTime < 0 || currentTime >= time) {
        			return true;
        			
        		}
        	}
        	
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // A newer version elsewhere (ret 1), a later registration time, or any exception all end
        // here.
        return false;
    }
}
