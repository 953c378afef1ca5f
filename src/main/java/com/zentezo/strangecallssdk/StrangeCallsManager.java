/*
 * Singleton front end of a caller-lookup SDK: init stores the app credentials in AppConfig, builds
 * the one instance and optionally starts SyncScheduler. The constructor queues the bundled
 * database copy and device registration on the shared executor, then starts location lookup on the
 * calling thread if location permissions are granted. Network lookups go through NumberMarkRequest
 * and write results back on the executor, self-marked numbers into MarkNumberDao and the rest into
 * CacheMarkDao. queryMark reads locally first, in the order user marks, cache table,
 * ExternalCallerDb. reportMark and blockNumber try the server and otherwise keep local rows with a
 * status flag. getInstance throws until init has run.
 */
package com.zentezo.strangecallssdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zentezo.strangecallssdk.config.AppConfig;
import com.zentezo.strangecallssdk.config.SdkConfig;
import com.zentezo.strangecallssdk.config.SyncScheduler;
import com.zentezo.strangecallssdk.database2.ExternalCallerDb;
import com.zentezo.strangecallssdk.database.dao.CacheMarkDao;
import com.zentezo.strangecallssdk.database.dao.MarkNumberDao;
import com.zentezo.strangecallssdk.location.GpsLocationTask;
import com.zentezo.strangecallssdk.location.LocationCallback;
import com.zentezo.strangecallssdk.location.LocationUtils;
import com.zentezo.strangecallssdk.model.GeoPoint;
import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.zentezo.strangecallssdk.request.CacheVersionRequest;
import com.zentezo.strangecallssdk.request.DeviceRegistrar;
import com.zentezo.strangecallssdk.request.LogUploader;
import com.zentezo.strangecallssdk.request.NumberMarkRequest;
import com.zentezo.strangecallssdk.util.LogCache;
import com.zentezo.strangecallssdk.util.LogUtil;
import com.zentezo.strangecallssdk.util.NetworkUtils;
import com.zentezo.strangecallssdk.util.PermissionUtil;
import com.zentezo.strangecallssdk.util.SettingsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StrangeCallsManager {
	private static final String tag = "a";
	
	private Context context;
	/**
	 * Static pool shared by every task here; a cached pool starts threads on demand, so queued
	 * tasks run concurrently with no order between them.
	 */
	public static ExecutorService executor  = Executors.newCachedThreadPool();;
	private SettingsStore m_settingsStore;
	/**
	 * Set only after both the database copy and registration finish on the executor thread.
	 */
	private boolean isInit = false;

	public static StrangeCallsManager instance;
	
	private StrangeCallsManager(Context context) {
		this.context = context;
		m_settingsStore = new SettingsStore(this.context);
		// Copying the database runs before registration within this task, but the constructor
		// returns without waiting for either.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				//插入数据库
				copyDatabase();
				
				//设备注册
				registerIfNeeded();

				isInit = true;
				LogUtil.info("whj", "初始化end");
			}
			
			});
		// Runs on the caller's thread, so location start does not wait for the background
		// initialisation.
		checkLocationPermission();
	}
	
	//校验定位权限
	private void checkLocationPermission()
	{
		boolean flag = true;
		List<String> permissionList = Arrays.asList((new String[]{
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION}));
		
		// Both fine and coarse location must be granted; the first missing one ends the loop and
		// initMap is skipped.
		for (int i = 0; i < permissionList.size(); i++) {
			boolean mFlag = PermissionUtil.checkPermission(context, permissionList.get(i), 0);//是否同意
			if(!mFlag)
			{
				flag = mFlag;
				break;
			}
		}
		
		if(flag)
		{
			initMap();
		}
	}
	
	private void setAppInfo(String appId, String appKey, String appSecret,String channel, String version) {
		AppConfig.appId = appId;
		AppConfig.appKey = appKey;
		AppConfig.appSecret = appSecret;
		AppConfig.appChannel = channel;
		AppConfig.appVersion = version;
	}
	
	public static void init(Context context, String appId, String appKey, String appSecret,String channel, String version) {

		LogUtil.info("whj", "初始化");
		
		// Only the first call builds the instance; later calls are ignored, including any new
		// credentials.
		if (instance == null) {
			instance = new StrangeCallsManager(context);
			instance.setAppInfo(appId, appKey, appSecret, channel, version);
			if (SdkConfig.syncEnabled) {
				SyncScheduler.getInstance(context).startSync();
			}
		}
	}
	
	public static StrangeCallsManager getInstance() {
		if (instance == null) {
			// Fails with a message instead of returning null when init was never called.
			throw new NullPointerException(
					"StrangeCallsManager not init instance!");
		}
		return instance;
	}
	
	/**
	 * @param numberList 多个号码查询
	 */
	public List<StrangeCallResult> lookupNumbers(List<String> numberList) {
		// Returns null for an empty list or when offline; a null list throws here.
		if (!numberList.isEmpty() && NetworkUtils.isNetworkAvailable(context)) {
			
			NumberMarkRequest request = new NumberMarkRequest(context);
			final List<StrangeCallResult> results = request.batchQueryMarks(numberList);
			
			if(results != null){
				executor.execute(new Runnable() {
					@Override
					public void run() {
						// Self-marked results are inserted only when no local mark exists, so the
						// user's own row is never overwritten; other results replace the cached
						// entry.
						for (StrangeCallResult result:results) {
							if(result.labelType == StrangeCallResult.LABEL_SELF_MARKED){
								MarkNumberDao markDao=new MarkNumberDao(context);
								if(markDao.findMark(result.number)==null)
								{
									insertRecord(result.number,result.label,markDao,StrangeCallResult.STATUS_SUCCESS);
								}
							}else{
								//缓存归属地及标记号码
								CacheMarkDao markNumberDao=new CacheMarkDao(context);
								markNumberDao.replaceMark(result);
							}
						}
					}
				});
			}
			// Returns before the background writes finish.
			return results;
		}
		return null;
	}
	
	/**
	 * Same flow as lookupNumber but forwards queryType and markContent to the server; queryMark
	 * calls it with type 1.
	 */
	private StrangeCallResult recordLookup(
			final String number,String name,final int queryType,final String markContent) {
		if(TextUtils.isEmpty(number)){
			return null;
		}

		if (!NetworkUtils.isNetworkAvailable(context)) {
			return null;
		}
		
		NumberMarkRequest request = new NumberMarkRequest(context);
		final StrangeCallResult result = request.queryMark(number, name,queryType,markContent);
		if(result != null){
			StrangeCallsManager.executor.execute(new Runnable() {
				@Override
				public void run() {
					if(result.labelType == StrangeCallResult.LABEL_SELF_MARKED){
						final MarkNumberDao markDao=new MarkNumberDao(context);
						if(markDao.findMark(number)==null)
						{
							insertRecord(number,result.label,markDao,StrangeCallResult.STATUS_SUCCESS);
						}
					}else{
						//缓存归属地及标记号码
						CacheMarkDao markNumberDao=new CacheMarkDao(context);
						markNumberDao.replaceMark(result);
					}

				}
			});
		}

		return result;
	}
	
	public StrangeCallResult lookupNumber(final String number, String name) {
		if(TextUtils.isEmpty(number)){
			return null;
		}
		
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return null;
		}
		
		NumberMarkRequest request = new NumberMarkRequest(context);
		// Plain lookups send query type 0 and empty mark content.
		final StrangeCallResult result = request.queryMark(number, name,0,"");
		if(result != null){
			StrangeCallsManager.executor.execute(new Runnable() {
				@Override
				public void run() {
					if(result.labelType == StrangeCallResult.LABEL_SELF_MARKED){
						final MarkNumberDao markDao=new MarkNumberDao(context);
						if(markDao.findMark(number)==null)
						{
							insertRecord(number,result.label,markDao,StrangeCallResult.STATUS_SUCCESS);
						}
					}else{
						//缓存归属地及标记号码
						try{

							// Cache-write failures are caught here so they do not escape the
							// executor task.
							CacheMarkDao markNumberDao=new CacheMarkDao(context);
							markNumberDao.replaceMark(result);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
		}

		return result;
	}

	//本地标记时用到
	private String markContent = "";
	
	public StrangeCallResult queryMark(final String number, final boolean record) {
		if (TextUtils.isEmpty(number))
			return null;
		
		MarkNumberDao markDao=new MarkNumberDao(context);
		// User marks with status "0" are checked first and win over the cache and the external
		// database.
		StrangeCallResult markNumber=markDao.findMarkWithStatus(number,"0");
		if (markNumber == null) {
			//先从缓存表中查询
			CacheMarkDao cacheMarkDao=new CacheMarkDao(context);
			markNumber = cacheMarkDao.findMark(number);
			
			if(markNumber==null)
			{
				// ExternalCallerDb is consulted only when both local tables miss.
				markNumber = ExternalCallerDb.getInstance(context).lookupNumber(number);
				if (record) {
					if (markNumber != null) {
						final StrangeCallResult found=markNumber;
						executor.execute(new Runnable() {
					    		@Override
					    		public void run() {
									LogUploader uploader = new LogUploader(context);
									// The upload carries "0" when the external database found the
									// number and "1" when it did not.
									uploader.uploadLog(found, LogCache.TYPE_CACHE_QUERY,
											new Integer(0).toString(),number);
					    		}
					    	});
					}
					else
					{
						final StrangeCallResult found=markNumber;
							executor.execute(new Runnable() {
					    		@Override
					    		public void run() {
									LogUploader uploader = new LogUploader(context);
									uploader.uploadLog(found, LogCache.TYPE_CACHE_QUERY,
											new Integer(1).toString(),number);
					    		}
					    	});
					}
				}
			}
			if(markNumber!=null)
			{
				markContent=markNumber.label;
			}
		}
		else
		{
			// A user mark sends LABEL_CACHED as mark content rather than the mark's own label.
			markContent=StrangeCallResult.LABEL_CACHED;
			LogUtil.info("whj", "查号码标记-"+number+"-markNumber.markContent-"+markNumber.name);
		}
		// With record set, a server lookup of type 1 runs later on the executor and recordLookup
		// stores its result.
		if (record) {
			StrangeCallsManager.executor.execute(new Runnable() {
        		@Override
        		public void run() {
        			recordLookup(number, "", 1,markContent);
        		}
        	});
		}
		
		return markNumber;
    }
	
	public boolean reportMark(String number, String markContent,String type) {
		// Rejects empty input, labels longer than 20 characters and numbers longer than 23.
		if (TextUtils.isEmpty(number)
				|| TextUtils.isEmpty(markContent)||markContent.length()>20||number.length()>23)
			return false;
		if (!NetworkUtils.isNetworkAvailable(context)) {
			// Offline, the mark is still kept locally, flagged STATUS_FAILURE.
			return saveMark(number, markContent,StrangeCallResult.STATUS_FAILURE);
		}
		
		NumberMarkRequest request = new NumberMarkRequest(context);
		if (request.updateMark(number, markContent,type)) {
			return saveMark(number, markContent,StrangeCallResult.STATUS_SUCCESS);
		}
		else{
			return saveMark(number, markContent,StrangeCallResult.STATUS_FAILURE);
		}
	}	
	
	/**
	 * Inserts when the number has no mark yet, otherwise updates content and status of the
	 * existing row.
	 */
	private boolean saveMark(String number, String markContent,String status) {
		MarkNumberDao markDao=new MarkNumberDao(context);
		StrangeCallResult markNumber=markDao.findMark(number);
		if(markNumber==null)
		{
			return insertRecord(number,markContent,markDao,status);
		}
		else
		{
			return markDao.updateMark(number,markContent,status);
		}		
	}
	
	@SuppressLint("SimpleDateFormat")
	private boolean insertRecord(String number,String markContent,MarkNumberDao markDao,String status) {
		// A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
		// shared across executor threads; the time uses the default zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time= sdf.format(new Date(System.currentTimeMillis()));
		StrangeCallResult markNumber=new StrangeCallResult();
		markNumber.number=number;
		// The mark text is stored in the tag field of the new row.
		markNumber.tag=markContent;
		markNumber.markTime=time;
		markNumber.status=status;
		return markDao.insertMark(markNumber);				
	}
	
	public boolean blockNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return false;
		}
		MarkNumberDao markNumberDao=new MarkNumberDao(context);
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return markNumberDao.updateDeleteStatus(number, "1");
		}
		
		NumberMarkRequest request = new NumberMarkRequest(context);
		// A successful server cancel deletes the local row; offline or on failure the row is kept
		// with delete status "1".
		if (request.cancelMark(number)) {
			return markNumberDao.deleteMark(number);
		} else {
			return markNumberDao.updateDeleteStatus(number, "1");
		}
	}

	//初始化数据库
	private void copyDatabase() {
    	try {
        	// 文件存放路径
    		File f = new File(context.getFilesDir(), "StrangeCalls.db");
        	// An existing non-empty file is kept, so the asset is copied once; a zero-length file
        	// is copied again.
        	if(f.exists() && f.length() > 0)
        		return;
        	
        	InputStream is = context.getAssets().open("StrangeCalls.db");
			FileOutputStream fos = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int count = 0;

			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}

			is.close();
			fos.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	
	 /**
	  * 定位启动
	  */
    private void startLocationTracking()
    {
    	new GpsLocationTask(context, new LocationCallback() {
			
			@Override
			public void onLocationReceived(GeoPoint result) {
				if(result != null)
				{
					SettingsStore store = new SettingsStore(context);
					// Coordinates are saved as strings under the keys "latitude" and "longitude".
					store.setString("latitude", String.valueOf(result.latitude));
					store.setString("longitude", String.valueOf(result.longitude));
				}
			}

			@Override
			public void onGpsFailed() {
			}
		},5000).start();
    }
	
	//初始化地图
	private void initMap()
	{
		// With SdkConfig.locationEnabled off, no location work starts.
		if(!SdkConfig.locationEnabled)
		{
			return;
		}
		
		// LocationUtils is used when SdkConfig.baiduMapPresent is set; otherwise the GPS task runs
		// instead.
		if(SdkConfig.baiduMapPresent)
		{
			try{
				LocationUtils.getInstance(context);//获取位置 
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			LogUtil.error("StrangeCallsManager", "无百度地图SDK");
			//gps定位
			startLocationTracking();
		}
	}

	 //设备注册
	private void registerIfNeeded() {
		// The "register_gen" flag persists, so registration is retried on each construction until
		// register returns true.
		if (m_settingsStore.getBoolean("register_gen", false)) {
			//已注册
		} else {
			//注册
			DeviceRegistrar registrar = new DeviceRegistrar(context);
			if(registrar.register())
			{
				m_settingsStore.setBoolean("register_gen", true);
			}
		}
	}
	
	public boolean checkRegistration(Context context)
	{
        // Uses the context passed in, not the stored one.
        CacheVersionRequest request = new CacheVersionRequest(context);
        return request.checkUpdate(context);
	}
	
	//返回版本号
	public static String getSdkVersion() {
		return SdkConfig.SDK_VERSION;
	}
}
