/*
 * Lists the device's storage volumes (the data directory, emulated storage, SD cards and USB
 * disks) with each one's mount path, backing device, type code and total and free bytes. The
 * public getStorageItems asks StorageManager.getVolumeList through reflection first, then the
 * framework's internal storage_list XML, and finally environment variables, until one source
 * yields volumes. Each candidate path gets its backing device from a snapshot of /proc/mounts and
 * its sizes from StatFs. The type code then comes from volume flags or path rules, with
 * emulatedSame deciding whether an emulated volume shares the data partition. Candidates with no
 * device path or no free space are dropped.
 */
package elmero.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @brief 读取多种存储类型和大小
 * */
public final class StorageEnumer {
	
	/**
	 * Data目录
	 * */
	public static final int STORAGE_TYPE_DATA = 0;
	/**
	 * 模拟SD卡,例如/storage/emulated/0
	 * */
	public static final int STORAGE_TYPE_EMULATED = 1;
	/**
	 * 内部SD卡,例如/storage/sdcard1 
	 * */
	public static final int STORAGE_TYPE_INTERNAL_SDCARD = 2;
	/**
	 *  外部SD卡
	 * */
	public static final int STORAGE_TYPE_EXTERNAL_SDCARD = 3;
	/**
	 *  外部U盘
	 * */
	public static final int STORAGE_TYPE_USB_DISK = 4;
	

    private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE"; //The value of envrionment EXTERNAL_STORAGE
    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE"; //The value of envrionment SECONDARY_STORAGE
    private static final String ENV_EXTERNAL_STORAGE2 = "EXTERNAL_STORAGE2"; //The value of envrionment EXTERNAL_STORAGE2
    private static final String ENV_EMULATED_STORAGE_TARGET = "EMULATED_STORAGE_TARGET"; //The value of envrionment EMULATED_STORAGE_TARGET
    
    private static final String TAG = "StorageEnumer";
    private static final String USB_TAG = "Usb"; //Like /storage/UsbDiskB
   
    /**
     * Result record for one storage location; the fields are filled by the enumerating methods of
     * the outer class, and fillSize must run before the sizes or emulatedSame mean anything.
     */
    public static class StorageItem
    {
    	/**
    	 * 挂载路径，例如 /storage/sdcard0
    	 * */
    	String mPath;
    	/**
    	 * 设备项，例如 /dev/block/mmcblk0p2
    	 * */
    	String mDevicePath;
    	/**
    	 * 总空间，单位Byte
    	 * */
    	long mTotalSize;
    	/**
    	 * 可用空间，单位Byte
    	 * */
    	long mAvailSize;
    	/**
    	 * 底层块大小，单位Byte
    	 * */
    	long mBlockSize;
    	/**
    	 * 存储类型, 见STORAGE_TYPE_XX
    	 * */
    	int mType; 
    	
    	/**
    	 * Used space is printed as raw bytes, while total and available go through formatSize, so
    	 * a 2 GiB total reads "2.00G".
    	 */
    	public String toString()
    	{
    		return mPath+"\ndevice="+ mDevicePath
    				+ "\ntotal="+ formatSize(mTotalSize)+",aval="
    				+formatSize(mAvailSize)+",used="+(mTotalSize - mAvailSize) + ",type="+mType;
    	}
    	
    	public int getType()
    	{
    		return mType;
    	}
    	/**
    	 * 是否是模拟分区
    	 * */
    	public boolean isEmulated()
    	{
    		return mType == STORAGE_TYPE_EMULATED;
    	}
    	public long getTotalSize()
    	{
    		return mTotalSize;
    	}
    	
    	public long getAvailSize()
    	{
    		return mAvailSize;
    	}
    	public String getMountedPath()
    	{
    		return mPath;
    	}
    	public String getDevicePath()
    	{
    		return mDevicePath;
    	}
    	/**
    	 * Fills block size, total and available bytes from StatFs on mPath; it throws when StatFs
    	 * cannot be built for the path, and callers then skip or keep the item depending on the
    	 * caller.
    	 */
    	private void fillSize() throws Exception
    	{
    		// mPath must be set beforehand, because StatFs queries the file system that holds this
    		// path.
    		StatFs statFs = new StatFs(mPath);
    		long blocSize = 0;
    		// The long-returning getters are reached by reflection; whenever the reflective result
    		// is not a Long, the int getter of the same meaning is used instead, and the same
    		// pattern repeats for block count and available blocks.
    		Object objBlocSize = ReflectHelper.callMethod(statFs, "getBlockSizeLong",null,null);
    		if(objBlocSize == null || !(objBlocSize instanceof Long))
    		{
    			blocSize = statFs.getBlockSize();
    		}else
    		{
    			blocSize = (Long)objBlocSize;
    		}
    		mBlockSize = blocSize;
    		long blockCount=0,availCount=0;
    		Object objBlocCount = ReflectHelper.callMethod(statFs,"getBlockCountLong", null, null);
    		if(objBlocCount == null || !(objBlocCount instanceof Long))
    		{
    			 blockCount =  statFs.getBlockCount();
    		}else
    		{
    			 blockCount = (Long)objBlocCount;
    		}
    		
    		Object objAvailCount = ReflectHelper.callMethod(statFs, "getAvailableBlocksLong", null, null);
    		if(objAvailCount == null || !(objAvailCount instanceof Long))
    		{
    			 availCount = statFs.getAvailableBlocks();
    		}else
    		{
    			 availCount = (Long)objAvailCount;
    		}
    		
    		// Products are formed in long because blocSize is long, so 4096-byte blocks times
    		// 1,000,000 blocks gives 4,096,000,000 bytes without int overflow.
    		long availSize = blocSize * availCount;
    		long totalSize = blocSize * blockCount;
    		
    		mTotalSize = totalSize;
    		mAvailSize = availSize;
    	}
    	
    	/**
    	 * Treats two items as one underlying store when their device paths match, when both total
    	 * and available sizes match exactly, or, with equal nonzero block sizes, when used space
    	 * differs by at most eight blocks.
    	 */
    	private boolean emulatedSame(StorageItem other)
    	{
    		// When other.mDevicePath is null, the device-path test fails and only the size
    		// comparison can make the items equal.
    		boolean isEqual = (other.mDevicePath != null && other.mDevicePath.equals(mDevicePath))
							|| ( other.mTotalSize == mTotalSize && other.mAvailSize == mAvailSize); //设备项是否相同，否则总大小，可用大小是否相同
    		//块大小相同时，已用空间相差不超过8个块，认为来自同一个目录
    		if(!isEqual && mBlockSize >0 && other.mBlockSize == mBlockSize)
    		{
    			// Worked case: block size 4096, used bytes 1,000,000 and 1,020,000 differ by
    			// 20,000, and 20,000 / 4096 = 4 in integer division, which is within 8, so the
    			// items count as the same.
    			long used0 = mTotalSize - mAvailSize;
    			long used1 = other.mTotalSize - other.mAvailSize;
    			isEqual = (Math.abs(used0 - used1)/mBlockSize <= 8); //不超过8个簇
    		}
    		return isEqual;
    	}
    }
    
    /**
     * One line of /proc/mounts reduced to its first two fields, the mount source and the mount
     * point.
     */
    static class MountItem
    {
    	/**
    	 * 例如:/dev/block/mtdblock20或 /mnt/st220
    	 * */
    	String mSourcePath;
    	/**
    	 * 例如:/system
    	 * */
    	String mTargetPath;
    	
    	/**
    	 * 挂载设备是否来自/dev/
    	 * */
    	boolean isRoot()
    	{
    		boolean result = false;
    		if(mSourcePath != null)
    		{
    			// Only sources under /dev/ count here, so a bind source such as
    			// /mnt/media_rw/sdcard1 is not treated as a device.
    			result = mSourcePath.startsWith("/dev/");
    		}
    		return result;
    	}
    	/**
    	 * 挂载源是否不是路径，例如 tmpfs、proc
    	 * */
    	boolean isBlock()
    	{
    		boolean result = false;
    		if(mSourcePath != null)
    		{
    			// Sources like tmpfs or proc have no leading slash; getMountItems drops these
    			// entries when it builds its list.
    			result = !mSourcePath.startsWith("/");
    		}
    		return result;
    	}
    }
    
    /**
     * 存储分区信息，来自反射StorageVolume或解析storage_list
     * */
    private static class StorageVolume
    {
        /**
         * The path at which the storage device is mounted.
         * On ICS, this applies to emulated volumes as well
         */
        public String mPath;
        /**
         *  The string resource ID for the storage device description
         */
        public int mDescriptionId;
        /**
         *  The string for the storage device description (if no string ID exists)
         */
        public String mDescription;
        /**
         * Whether or not this volume represents emulated storage
         */
        public boolean mIsEmulated;
         /**
         * Whether or not this volume can be shared via USB mass storage
         */
       public boolean mAllowMassStorage;
        /**
         * The maximum file size for the storage (on the FAT32 filesystem)
         */
        public long mMaxFileSize;
        /** 
         * The minimum space which must be reserved for the mtp server 
         */
        public int mMtpReserve;

        /**
         * Primary and removable flags copied from the reflected volume or the XML attributes; only
         * mIsRemovable and mIsEmulated steer the type chosen in getStorageItems.
         */
        public boolean mIsPrimary;
        public boolean mIsRemovable;
        
    	public String toString()
    	{
    		return "path="+mPath+",descript="+mDescription+",primary="+mIsPrimary+",removable="+mIsRemovable
    					+",emulated="+mIsEmulated+",mass="+mAllowMassStorage+",mtp="+mMtpReserve;
    	}
    }
    
    /**
     * @brief 获取存储设备项
     * */
    public static StorageItem[] getStorageItems(Context context)
    {
    	// The three sources are tried in order, and a later one runs only when the earlier one
    	// returned null or an empty list.
    	List<StorageVolume> volumeItems = getStorageItemsFromVolume(context);
    	if(volumeItems == null || volumeItems.size() == 0)
    	{
    		volumeItems = readStorageList(context); //转向读取R.xml.storage_list
    	}
    	if(volumeItems == null || volumeItems.size() == 0)
    	{
    		// Neither framework source gave volumes, so the environment-variable scan decides the
    		// whole result.
    		return getStorageItems();
    	}
    	
    	List<MountItem> mountItems = getMountItems();
    	
    	String internalPath = null;
    	// The data directory always becomes the first candidate and serves as the reference that
    	// emulated volumes are compared against.
    	File rootFile = Environment.getDataDirectory();
    	List<StorageItem> items = new ArrayList<StorageItem>();
    	if(rootFile != null)
    	{
    		internalPath = rootFile.getAbsolutePath();
    	}else
    	{
    		internalPath = "/data";
    	}
    	
    	// rootStorage stays the comparison target for emulatedSame even when fillSize fails and it
    	// is left out of the result; its sizes are then zero.
    	StorageItem rootStorage = new StorageItem();{
    		rootStorage.mPath = internalPath;
    		rootStorage.mDevicePath = getDevicePath(rootStorage.mPath,mountItems);
    		rootStorage.mType = STORAGE_TYPE_DATA;
        	try {
    			// The data item is added whenever its sizes can be read; unlike the volume items
    			// below, it is not filtered on device path or free space.
    			rootStorage.fillSize();
    			items.add(rootStorage);
    		}catch (Exception e) {
    			AspLog.e(TAG, "getStorageItems error, reason="+e);
    		}
    	}
    	
    	// Each volume is typed by its flags: emulated volumes split into EMULATED or
    	// INTERNAL_SDCARD, removable ones into USB_DISK or EXTERNAL_SDCARD by path, and everything
    	// else falls back to EXTERNAL_SDCARD.
    	for(StorageVolume volumeItem : volumeItems)
    	{
    		StorageItem item = new StorageItem();
    		item.mPath = volumeItem.mPath;
    		item.mDevicePath = getDevicePath(item.mPath,mountItems);
        	try {
    			item.fillSize();
    			if(volumeItem.mIsEmulated) //模拟分区
    			{
    				// An emulated volume sitting on the same store as /data, such as
    				// /storage/emulated/0, is the emulated card; an emulated volume on a different
    				// store is reported as an internal SD card.
    				if(item.emulatedSame(rootStorage))   //若是模拟分区，且模拟分区与根目录同设备，视为模拟SD卡
    				{
        				item.mType = STORAGE_TYPE_EMULATED;
    				}else
    				{
    					item.mType = STORAGE_TYPE_INTERNAL_SDCARD;
    				}
				}else if(volumeItem.mIsRemovable) 
				{
					// The test is case-sensitive on the substring in USB_TAG, so /storage/UsbDiskB
					// becomes a USB disk while /storage/usbdisk would not.
					if( volumeItem.mPath.contains(USB_TAG))
					{
						item.mType = STORAGE_TYPE_USB_DISK;
					}else
					{
						item.mType = STORAGE_TYPE_EXTERNAL_SDCARD;
					}
				}else
				{
					item.mType = STORAGE_TYPE_EXTERNAL_SDCARD; //不可移动的非模拟分区
				}
        		// A volume needs both a resolved device path and a positive free size; entries
        		// without a mount-table match, or whose StatFs fails, are left out.
        		if(!TextUtils.isEmpty(item.mDevicePath) && item.mAvailSize > 0)
        		{
        			items.add(item); //防止模拟虚拟模拟分区 例如 /mnt/runtime/read/emulated/0
        		}
    		}catch (Exception e) {
    			AspLog.e(TAG, "getStorageItems error, reason="+e);
    		}
    	}
    	
    	// The result array keeps insertion order: the data item first, when it was added, then
    	// volumes in the order the source listed them.
    	StorageItem[] result = new StorageItem[items.size()];
    	items.toArray(result);
    	return result;
    }
    
    /**
     * @brief 通过反射调用StorageManager.getVolumeList读取分区列表
     * */
    private static List<StorageVolume> getStorageItemsFromVolume(Context context)
    {
    	// The service name is read from Context.STORAGE_SERVICE by reflection; any non-String
    	// result makes the whole method return null.
    	Object objStorageService = ReflectHelper.getStaticFieldValue(Context.class, "STORAGE_SERVICE");
    	if(objStorageService == null || !(objStorageService instanceof String))
    	{
    		return null;
    	}
    	String strStorageService = (String)objStorageService;
    	StorageManager storageManager = (StorageManager)context.getSystemService(strStorageService);
    	
    	// getVolumeList is called reflectively, and a null or non-array result returns null so
    	// that the caller falls back to the XML list.
    	Object objVolume = ReflectHelper.callMethod(storageManager, "getVolumeList", null, null);
    	if(objVolume == null)
    	{
    		return null;
    	}
    	if(objVolume.getClass().isArray() == false)
    	{
    		return null;
    	}
    	// The cast assumes an array of objects; each element is then queried by method name only,
    	// so its concrete class never appears here.
    	Object[] aVolumes = (Object[])objVolume;
    	
    	List<StorageVolume> list = new ArrayList<StorageVolume>();
    	for(Object volume : aVolumes)
    	{
    		{
        		// isPrimary, isRemovable, isEmulated and getPath are required, and any of them
        		// missing or of the wrong type stops the whole scan with break; volumes collected
        		// before that point are still returned.
        		Object objIsPrimary  = ReflectHelper.callMethod(volume, "isPrimary", null, null);
        		if(objIsPrimary == null || !(objIsPrimary instanceof Boolean))
        		{
        			break;
        		}
        		boolean isPrimary = (Boolean)objIsPrimary;
        		
        		
        		Object objIsRemovable  = ReflectHelper.callMethod(volume, "isRemovable", null, null);
        		if(objIsRemovable == null || !(objIsRemovable instanceof Boolean))
        		{
        			break;
        		}
        		boolean isRemovable = (Boolean)objIsRemovable;
        		
        		Object objIsEmulated  = ReflectHelper.callMethod(volume, "isEmulated", null, null);
        		if(objIsEmulated == null || !(objIsEmulated instanceof Boolean))
        		{
        			break;
        		}
        		boolean isEmulated = (Boolean)objIsEmulated;
        		
        		Object objPath = ReflectHelper.callMethod(volume, "getPath", null, null);
        		String path = null;
				if (objPath == null || !(objPath instanceof String)) {
					break;
				} else {
					path = (String) objPath;
				}
        		
        		// Description id, description text, mass-storage flag, maximum file size and MTP
        		// reserve are optional; a missing value leaves the field at -1 for the id or at
        		// the Java default otherwise.
        		Object objDescriptionId   = ReflectHelper.callMethod(volume, "getDescriptionId", null, null);
        		int descriptionId = -1;
        		if(objDescriptionId != null && (objDescriptionId instanceof Integer))
        		{
        			descriptionId = (Integer)objDescriptionId;
        		}
        		
        		StorageVolume storageVolume = new StorageVolume();
        		storageVolume.mPath = path;
        		storageVolume.mIsEmulated = isEmulated;
        		storageVolume.mIsPrimary = isPrimary;
        		storageVolume.mIsRemovable = isRemovable;
        		storageVolume.mDescriptionId = descriptionId;
        		
        		// getDescription is the only call given an argument, the Context, so its
        		// reflective lookup uses a one-parameter signature.
        		Object objDescription  = ReflectHelper.callMethod(volume, "getDescription", new Class[]{Context.class}, new Object[]{context});
        		if(objDescription != null && objDescription instanceof String)
        		{
        			storageVolume.mDescription = (String)objDescription;
        		}
        		
        		Object objIsAllowMass  = ReflectHelper.callMethod(volume, "allowMassStorage",null, null);
        		if(objIsAllowMass != null && objIsAllowMass instanceof Boolean)
        		{
        			storageVolume.mAllowMassStorage = ((Boolean)objIsAllowMass);
        		}
        		
        		Object objMaxFileSize  = ReflectHelper.callMethod(volume, "getMaxFileSize",null, null);
        		if(objMaxFileSize != null && objMaxFileSize instanceof Long)
        		{
        			storageVolume.mMaxFileSize = (Long)objMaxFileSize;
        		}
        		
        		Object objMtpReserveSpace  = ReflectHelper.callMethod(volume, "getMtpReserveSpace",null, null);
        		if(objMtpReserveSpace != null && objMtpReserveSpace instanceof Integer)
        		{
        			storageVolume.mMtpReserve = (Integer)objMtpReserveSpace;
        		}
        		
        		list.add(storageVolume);
        	}	
    	}
    	return list;
    }
    
    /**
     * Fallback that builds candidates from the data directory, the primary external path and the
     * colon-separated secondary list, then types each one by matching its canonical path against
     * those sources.
     */
    private static StorageItem[] getStorageItems()
    {
    	List<MountItem> mountItems = getMountItems();
    	
    	
    	// Both variables may be unset; null values are handled by the TextUtils.isEmpty and null
    	// checks below.
    	String externalPath = System.getenv(ENV_EXTERNAL_STORAGE); //可移动存储,在模拟分区中第二个
    	String emulatedPath = System.getenv(ENV_EMULATED_STORAGE_TARGET); //第一个模拟分区
    	
    	String internalPath = null;
    	File rootFile = Environment.getDataDirectory();
    	List<File> files = new ArrayList<File>();
    	
    	if(rootFile != null)
    	{
    		files.add(rootFile);
    		internalPath = rootFile.getAbsolutePath();
    	}else
    	{
    		internalPath = "/data";
    	}
    	
    	{
    		// When EXTERNAL_STORAGE is empty, the platform's external storage directory is used
    		// instead; a failure is only logged, and the external slot is then omitted.
    		if(TextUtils.isEmpty(externalPath))
    		{
    			try {
    				rootFile = Environment.getExternalStorageDirectory();
    				if(rootFile != null)
    				{
    					externalPath = rootFile.getCanonicalPath();
    				}
    			} catch (Exception e) {
    				AspLog.e(TAG, "getStorageItems Environment.getExternalStorageDirectory() fail,reason="+e);
    			}
    		}
    	}
    	
    	if(!TextUtils.isEmpty(externalPath))
    	{
    		files.add(new File(externalPath));
    	}
    	
    	
    	
    	//"/storage/UsbDiskB:/storage/UsbDiskC:/storage/UsbDiskD";
    	String secondaryStorages = System.getenv(ENV_SECONDARY_STORAGE); //可移动存储
    	// SECONDARY_STORAGE takes precedence, and EXTERNAL_STORAGE2 is read only when the first is
    	// empty.
    	if(TextUtils.isEmpty(secondaryStorages))
    	{
    		secondaryStorages = System.getenv(ENV_EXTERNAL_STORAGE2);
    	}
    	if(!TextUtils.isEmpty(secondaryStorages))
    	{
    		// Example: "/storage/UsbDiskB:/storage/sdcard1" becomes two candidates, typed later as
    		// USB_DISK and EXTERNAL_SDCARD.
    		String[] subSecondarys = secondaryStorages.split(":");
    		for(String subSecondary : subSecondarys)
    		{
    			files.add(new File(subSecondary));
    		}
    	}
    	
    	List<StorageItem> items = new ArrayList<StorageItem>();
    	
    	// mainStorage is the first candidate that passes the filters at the bottom of the loop; it
    	// is usually the data directory, because that is added to files first.
    	StorageItem mainStorage = null;
    	for(int i=0;i<files.size();++i)
    	{
    		StorageItem item = new StorageItem();
    		try {
				// Paths are canonicalized so symlinked locations compare equal to internalPath and
				// to the emulated prefix.
				item.mPath = files.get(i).getCanonicalPath();
				item.mDevicePath = getDevicePath(item.mPath,mountItems);
				item.fillSize();
				// The checks run in a fixed order and the first match wins, so a path under the
				// emulated target is typed as emulated even when it also equals the external path.
				if(!TextUtils.isEmpty(emulatedPath) && item.mPath.startsWith(emulatedPath)) //嵌入sd卡  内部存储/storage/emulated/0
				{
					// When no earlier candidate has been accepted yet, mainStorage is null and an
					// emulated path falls to INTERNAL_SDCARD.
					if(mainStorage != null && item.emulatedSame(mainStorage))   //若是模拟分区，且模拟分区与首个存储同设备，视为模拟SD卡
					{
	    				item.mType = STORAGE_TYPE_EMULATED;
					}else
					{
						item.mType = STORAGE_TYPE_INTERNAL_SDCARD;
					}
					
				}else if(item.mPath.equals(internalPath)) //内部存储 Data目录 例如 /data
				{
					item.mType = STORAGE_TYPE_DATA;
				}else if(item.mPath.equals(externalPath)) //可移动存储 第二个模拟分区 例如 /storage/sdcard0
				{
					// A path equal to the primary external path is reported as an external SD
					// card.
					item.mType = STORAGE_TYPE_EXTERNAL_SDCARD;
				}else if(secondaryStorages != null && secondaryStorages.contains(item.mPath)) //EXTERNAL_STORAGE环境变量有可能和EMULATED_STORAGE_TARGET相同,不能准确定位到可移动存储设备
				{
					if( item.mPath.contains(USB_TAG) )
					{
						item.mType = STORAGE_TYPE_USB_DISK;
					}else
					{
						item.mType = STORAGE_TYPE_EXTERNAL_SDCARD;
					}
				}else
				{
					item.mType = STORAGE_TYPE_EXTERNAL_SDCARD;
				}
			} catch (Exception e) {
				// A candidate whose canonical path or StatFs cannot be read is skipped entirely
				// and never becomes mainStorage.
				AspLog.e("", "StatFs file="+item.mPath+",e="+e);
				continue;
			}
    		// Candidates with no device from the mount table, or with zero free space, are
    		// discarded; this filter applies to the data directory as well.
    		if(!TextUtils.isEmpty(item.mDevicePath)) //此处需要过滤无device_path设备，例如proc, devpts
    		{
    			if(item.mAvailSize > 0)
    			{
	    			if(mainStorage == null)
	    			{
	    				mainStorage = item;
	    			}
	    			items.add(item);
    			}
    		}
    	}
    	
    	StorageItem[] result = new StorageItem[items.size()];
    	items.toArray(result);
    	return result;
    }
    
    /**
     * @brief 遍历获取可用设备项
     * */
	private static String getDevicePath(String mountPath, List<MountItem> mountItems)
	{
		// Finds what backs mountPath in the mount list: a /dev/ source is returned directly, and a
		// path source is followed recursively.
		if(mountItems == null || mountPath == null)
		{
			return null;
		}
		// Entries are checked in /proc/mounts order, and the first matching mount point decides
		// the result.
		for(MountItem mountItem : mountItems)
		{
			if(mountPath.equals(mountItem.mTargetPath))
			{
				if(mountItem.isRoot())
				{
					return mountItem.mSourcePath;
				}else
				{
					if(mountItem.isBlock())
					{
						//挂载源不是路径，继续查找下一项
					}else
					{
						String subSourcePath = mountItem.mSourcePath;
						// Bind-mount chain example: /storage/sdcard1 is sourced from
						// /mnt/media_rw/sdcard1, which is itself mounted from
						// /dev/block/mmcblk1p1. The recursion finds that device, but the
						// intermediate source /mnt/media_rw/sdcard1 is what gets returned.
						String subItemSourcePath = getDevicePath(mountItem.mSourcePath, mountItems); //查询子分区
						if(!TextUtils.isEmpty(subItemSourcePath))
						{ //查找到子分区
							return subSourcePath;
						}else
						{ //非块设备，向上查找是否有相同分区设备 如external -> external_sd ->mmcblk1p1
							// When the source has no mount of its own, its parent directory is
							// looked up instead, e.g. /mnt/shell/emulated/0 is retried as
							// /mnt/shell/emulated.
							int pos = subSourcePath.lastIndexOf('/');
							if(pos >0)
							{
								return getDevicePath(subSourcePath.substring(0,pos),mountItems);
							}else
							{
								// A source with its only slash at position 0, such as /foo, is
								// returned as is, which still counts as a device path for the
								// callers' non-empty checks.
								return subSourcePath;
							}
						}
					}
				}
			}
		}
		
		// A path with no mount entry that itself lies under /dev/ is accepted as its own device.
		if(mountPath.startsWith("/dev/"))
		{
			return mountPath;
		}
		return null;
	}
    
    
    /**
     * @brief  遍历分区，目标路径+参数一直，是否存在
     * @param targetPath 目标路径
     * @return 存在返回挂载目标路径，不存在返回空字串
     * */
    public static String findMountPath(String targetPath)
    {
    	// Returns "" when targetPath already exists as given, because no mount prefix is needed
    	// then.
    	File exeFile = new File(targetPath);
    	if(exeFile.exists())
    	{
    		return "";
    	}
    	List<MountItem> mountItems = getMountItems();
    	if(mountItems == null)
    	{
    		return "";
    	}
    	
    	for (MountItem mountItem : mountItems)
    	{
			// Each mount point is prefixed onto targetPath, e.g. mount /system with "/foo" checks
			// /system/foo, and the first mount point where it exists is returned.
			exeFile = new File(mountItem.mTargetPath + targetPath);
    		if(exeFile.exists())
    		{
    			return mountItem.mTargetPath;
    		}
		}
    	return "";
    }
    
    /**
     * @brief 获取已搭载列表
     * */
    
    private static List<MountItem> getMountItems() {
		// Snapshot of the kernel mount table, read fresh on every call and holding source and
		// mount point per line.
		File file = new File("/proc/mounts");
		BufferedReader reader = null;
		List<MountItem> mountList = new ArrayList<MountItem>();
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = reader.readLine();
			// Reading stops at end of file or at the first empty line, whichever comes first.
			while (!TextUtils.isEmpty(line)) {
				String[] items = line.split(" ");
				// Fields are split on single spaces, and a line must have more than two fields,
				// i.e. at least source, mount point and file system type.
				if(items.length >2 && items[0] != null && items[1] != null)
				{
					MountItem item = new MountItem();
					item.mSourcePath = items[0].trim();
					item.mTargetPath = items[1].trim();
					// Pseudo sources such as proc or tmpfs are dropped here, so lists from this
					// method hold only path-like sources.
					if(!item.isBlock()) //过滤挂载源不是路径的项
					{
						mountList.add(item);
					}
				}
				line = reader.readLine();
			}
			return mountList;
		} catch (Exception e) {
			// A read failure returns the entries parsed so far; the list itself is never null.
			return mountList;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Reads the framework's internal storage_list XML through reflected resource ids and returns
     * one volume per storage element, or null when the ids cannot be found or no volume is listed.
     */
    public static List<StorageVolume> readStorageList(Context context) {
        Resources resources = context.getResources();

        //com.android.internal.R.xml.storage_list;
        Object objXml_storage_list = ReflectHelper.getStaticFieldValue("com.android.internal.R$xml", "storage_list");
        // The XML resource id and the Storage styleable array are required; without either one,
        // the method returns null.
        if(objXml_storage_list == null || !(objXml_storage_list instanceof Integer))
        {
        	return null;
        }
        
        int resid  = (Integer)objXml_storage_list;
        final XmlResourceParser parser = resources.getXml(resid);
        final AttributeSet attrs = Xml.asAttributeSet(parser);
        //int[] com.android.internal.R.styleable.Storage;
        Object objStorage = ReflectHelper.getStaticFieldValue("com.android.internal.R$styleable", "Storage");
        if(!(objStorage instanceof int[]))
        {
        	return null;
        }
        
        int[] attrIds = (int[])objStorage;
        //int com.android.internal.R.styleable.Storage_mountPoint
        int com_android_internal_R_styleable_Storage_mountPoint = 0;
        {
        	 // Each attribute index is looked up by name and left at 0 when the field is missing,
        	 // in which case that read uses the array's first attribute.
        	 Object obj = ReflectHelper.getStaticFieldValue("com.android.internal.R$styleable", "Storage_mountPoint");
        	 if(obj instanceof Integer)
        	 {
        		 com_android_internal_R_styleable_Storage_mountPoint = (Integer)obj;
        	 }
        }
        
        //int com.android.internal.R.styleable.Storage_storageDescription
        int com_android_internal_R_styleable_Storage_storageDescription = 0;
        {
        	 Object obj = ReflectHelper.getStaticFieldValue("com.android.internal.R$styleable", "Storage_storageDescription");
        	 if(obj instanceof Integer)
        	 {
        		 com_android_internal_R_styleable_Storage_storageDescription = (Integer)obj;
        	 }
        }
        
        //int com.android.internal.R.styleable.Storage_primary
        int com_android_internal_R_styleable_Storage_primary = 0;
        {
        	 Object obj = ReflectHelper.getStaticFieldValue("com.android.internal.R$styleable", "Storage_primary");
        	 if(obj instanceof Integer)
        	 {
        		 com_android_internal_R_styleable_Storage_primary = (Integer)obj;
        	 }
        }
        
        //int com.android.internal.R.styleable.Storage_removable
        int com_android_internal_R_styleable_Storage_removable = 0;
        {
        	 Object obj = ReflectHelper.getStaticFieldValue("com.android.internal.R$styleable", "Storage_removable");
        	 if(obj instanceof Integer)
        	 {
        		 com_android_internal_R_styleable_Storage_removable = (Integer)obj;
        	 }
        }
        
        //int com.android.internal.R.styleable.Storage_emulated
        int com_android_internal_R_styleable_Storage_emulated = 0;
        {
        	 Object obj = ReflectHelper.getStaticFieldValue("com.android.internal.R$styleable", "Storage_emulated");
        	 if(obj instanceof Integer)
        	 {
        		 com_android_internal_R_styleable_Storage_emulated = (Integer)obj;
        	 }
        }
        
        //int com.android.internal.R.styleable.Storage_mtpReserve
        int com_android_internal_R_styleable_Storage_mtpReserve = 0;
        {
        	 Object obj = ReflectHelper.getStaticFieldValue("com.android.internal.R$styleable", "Storage_mtpReserve");
        	 if(obj instanceof Integer)
        	 {
        		 com_android_internal_R_styleable_Storage_mtpReserve = (Integer)obj;
        	 }
        }
        
        //int com.android.internal.R.styleable.Storage_allowMassStorage
        int com_android_internal_R_styleable_Storage_allowMassStorage = 0;
        {
        	 Object obj = ReflectHelper.getStaticFieldValue("com.android.internal.R$styleable", "Storage_allowMassStorage");
        	 if(obj instanceof Integer)
        	 {
        		 com_android_internal_R_styleable_Storage_allowMassStorage = (Integer)obj;
        	 }
        }
        
        //int com.android.internal.R.styleable.Storage_maxFileSize
        int com_android_internal_R_styleable_Storage_maxFileSize = 0;
        {
        	Object obj = ReflectHelper.getStaticFieldValue("com.android.internal.R$styleable", "Storage_maxFileSize");
        	if(obj instanceof Integer)
        	{
        		com_android_internal_R_styleable_Storage_maxFileSize = (Integer)obj;
        	}
        }
        
        // Parse errors from here on are rethrown as RuntimeException, so they escape
        // getStorageItems instead of triggering the environment fallback.
        List<StorageVolume> storageList = new ArrayList<StorageVolume>();
        try {
            // The root element must be StorageList, or beginDocument throws.
            XmlUtils.beginDocument(parser, "StorageList");
            while (true) {
                // Every later start tag at any depth is visited; at end of document getName
                // returns null, which ends the loop.
                XmlUtils.nextElement(parser);
                String element = parser.getName();
                if (element == null) {
                    break;
                }

                if ("storage".equals(element)) {
                    // Attributes are resolved against the Storage styleable, and the TypedArray is
                    // recycled after each element.
                    TypedArray a = resources.obtainAttributes(attrs, attrIds);
                    String path = a.getString(com_android_internal_R_styleable_Storage_mountPoint);
                    int descriptionId = a.getResourceId(com_android_internal_R_styleable_Storage_storageDescription, -1);
                    CharSequence description = a.getText(com_android_internal_R_styleable_Storage_storageDescription);
                    boolean primary = a.getBoolean(com_android_internal_R_styleable_Storage_primary, false);
                    boolean removable = a.getBoolean(com_android_internal_R_styleable_Storage_removable,false);
                    boolean emulated = a.getBoolean(com_android_internal_R_styleable_Storage_emulated, false);
                    int mtpReserve = a.getInt(com_android_internal_R_styleable_Storage_mtpReserve, 0);
                    // maxFileSize on the next line is stored in megabytes and is cast to long
                    // before both multiplications by 1024, so 4096 becomes 4,294,967,296 bytes
                    // instead of overflowing int.
                    boolean allowMassStorage = a.getBoolean(com_android_internal_R_styleable_Storage_allowMassStorage, false);
                    // resource file should contain maxFileSize in megabytes
                    long maxFileSize = (long)a.getInt(com_android_internal_R_styleable_Storage_maxFileSize, 0) * 1024L * 1024L;
                    // Elements without a mount point are skipped, though their attributes were
                    // already read.
                    if (!TextUtils.isEmpty(path)) {
                        StorageVolume volume = new StorageVolume();
                        if (emulated) {
                            // For emulated storage, use EXTERNAL_STORAGE when it lies
                            // under EMULATED_STORAGE_TARGET.
                            String externalStorage = System.getenv(ENV_EXTERNAL_STORAGE);
                            String emulatedTarget = System.getenv(ENV_EMULATED_STORAGE_TARGET);
                            // The emulated mount point is replaced by EXTERNAL_STORAGE only when
                            // that variable lies under EMULATED_STORAGE_TARGET.
                            if (externalStorage != null && emulatedTarget != null &&
                                    externalStorage.startsWith(emulatedTarget)) {
                                path = externalStorage;
                            }
                        }
                        volume.mPath = path;
                        // A missing description becomes "" rather than null.
                        volume.mDescription = description != null ? description.toString() : "";
                        volume.mDescriptionId = descriptionId;
                        volume.mIsEmulated = emulated;
                        volume.mIsPrimary = primary;
                        volume.mIsRemovable = removable;
                        volume.mAllowMassStorage = allowMassStorage;
                        volume.mMtpReserve = mtpReserve;
                        volume.mMaxFileSize = maxFileSize;
                        storageList.add(volume);
                    }
                    a.recycle();
                }
            }
            
        } catch (XmlPullParserException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Close the Parser object
            parser.close();
        }

        // Logging of each parsed volume happens only when AspLog.isPrintLog is set.
        if(AspLog.isPrintLog)
        {
	        for (StorageVolume volume : storageList) {
	            AspLog.i(TAG, "readStorageList storage " + volume);
	        }
        }
        // An empty result is turned into null, which the caller treats the same as a failed
        // source.
        return storageList.size() > 0 ? storageList : null;
    }

    static class XmlUtils {
        /**
         * Skips to the first start tag and requires its name to match firstElementName, throwing
         * XmlPullParserException when there is no start tag or a different one.
         */
        static final void beginDocument(XmlPullParser parser, String firstElementName)
                throws XmlPullParserException, IOException {
            int type;
            while ((type=parser.next()) != parser.START_TAG
                       && type != parser.END_DOCUMENT) {
                ;
            }

            if (type != parser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }

            if (!parser.getName().equals(firstElementName)) {
                throw new XmlPullParserException("Unexpected start tag: found " + parser.getName()
                        + ", expected " + firstElementName);
            }
        }

        /**
         * Advances to the next start tag or to end of document, ignoring end tags, text and
         * nesting depth.
         */
        public static final void nextElement(XmlPullParser parser)
                throws XmlPullParserException, IOException {
            int type;
            while ((type=parser.next()) != parser.START_TAG
                       && type != parser.END_DOCUMENT) {
                ;
            }
        }

    }
    
    /**
     * Shows size in megabytes up to 1024 MiB and in gigabytes above that, with two decimals.
     */
    static String formatSize(long size)
	{
		// Integer division truncates, so 1.5 MiB gives anSize 1; exactly 1 GiB gives 1024 and
		// still prints "1024.00M".
		long anSize = size/(1024 * 1024);
		if(anSize <= 1024)
		{
			// Example: 536,870,912 bytes gives 512.00M.
			return String.format("%.2fM", size/((float)(1024*1024)));
		}else
		{
			// The gigabyte figure is built from whole megabytes, so 2,147,483,648 bytes gives 2048
			// / 1024 = "2.00G".
			return String.format("%.2fG", anSize/1024.0f);
		}
	}
}
