/*
 * Static helpers for messages that are carried as ordinary SMS rows. Prefix checks sort a body
 * into image, audio, location or timed messages. insertSms writes a row with a marker in subject
 * and service_center, and updateSmsStatus later finds pending rows by that marker and marks them
 * complete. Attachment files sit in a folder tree split into Received and Sent, with one subfolder
 * per thread; the tree is on external storage when it is mounted and in the app files directory
 * otherwise. The delete helpers build their paths through the same getters, and those getters
 * create folders as a side effect.
 */
package com.chinamobile.contacts.im.feiliao;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.lbs.LocationInfo;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Marks the class for the instrumentation library whose BitmapFactory wrapper the decode helpers
 * below call.
 */
@NBSInstrumented
public class FeiliaoHelper {
	public static String LOCATION_INFO = "位置信息";
	public static String MY_LOCATION_PREFIX = "我的位置:";
	public static String AUDIO_EXT = ".amr";
	public static String IMAGE_EXT = ".jpg";
	public static String QUICK_GROUP_SEND = "快速群发";
	public static int KILOBYTE = 1024;
	/**
	 * Same value as the literal 128 that updateSmsStatus writes to the rows it finishes.
	 */
	public static int STATUS_COMPLETE = 128;  
	public static int ONE_MINUTE_MS = 60000; 
	/**
	 * isIcloudMessage rejects any body that contains this marker anywhere, even when the body also
	 * starts with a valid marker.
	 */
	public static String FAKE_NET_MARKER = "FakeNet";
	public static String ICLOUD_MARKER = "iCloud";
	/**
	 * Every HE_* prefix below starts with this marker, so any body that matches one of them also
	 * passes isIcloudMessage.
	 */
	public static String HE_MARKER = "和"; 
	public static String TIME_KEY = "time";
	public static String UNREAD_KEY = "unread";
	public static String EMPTY = "";
	public static String IMAGE_MESSAGE_TEXT = "[图片信息]——来自和通讯录";
	public static String VOICE_MESSAGE_TEXT = "[语音信息]——来自和通讯录";
	public static String LOCATION_MESSAGE_TEXT = "[位置信息]——来自和通讯录";
	public static String BLANK = "";
	public static String IMAGE_MESSAGE_LABEL = "[图片信息]——来自和通讯录";
	public static String VOICE_MESSAGE_LABEL = "[语音信息]——来自和通讯录";
	public static String LOCATION_MESSAGE_LABEL = "[位置信息]——来自和通讯录";
	public static String TIMED_SMS_TEXT = "[定时短信]——来自和通讯录";
	public static String IMAGE_INFO = "图片信息";
	public static String VOICE_INFO = "语音信息";
	/**
	 * These prefixes are joined once, when the class loads; reassigning ICLOUD_MARKER or HE_MARKER
	 * later leaves them unchanged.
	 */
	public static String ICLOUD_SMS_PREFIX = ICLOUD_MARKER + "sms";
	public static String ICLOUD_PIC_PREFIX = ICLOUD_MARKER + "pic";
	public static String ICLOUD_AUDIO_PREFIX = ICLOUD_MARKER + "audio";
	public static String ICLOUD_LOCATION_PREFIX = ICLOUD_MARKER + "location";
	public static String HE_INFO_PREFIX = HE_MARKER + "信息";
	public static String HE_PIC_PREFIX = HE_MARKER + "图片：存储在";
	public static String HE_AUDIO_PREFIX = HE_MARKER + "语音：存储在";
	public static String HE_LOCATION_PREFIX = HE_MARKER + "位置";
	public static String HE_PIC_ATTR_PREFIX = HE_MARKER + "图片属性";
	public static String HE_AUDIO_ATTR_PREFIX = HE_MARKER + "语音属性";

	/**
	 * True when the body starts with either audio prefix, and false for null or empty; the image
	 * and location checks below follow the same pattern.
	 */
	public static boolean isAudioMessage(String body) {
		if (TextUtils.isEmpty(body)) {
			return false;
		}
		return (body.startsWith(HE_AUDIO_PREFIX) || body.startsWith(ICLOUD_AUDIO_PREFIX));
	}

	public static boolean isImageMessage(String body) {
		if (TextUtils.isEmpty(body)) {
			return false;
		}
		return (body.startsWith(HE_PIC_PREFIX) || body.startsWith(ICLOUD_PIC_PREFIX));
	}

	public static boolean isLocationMessage(String body) {
		if (TextUtils.isEmpty(body)) {
			return false;
		}
		return (body.startsWith(HE_LOCATION_PREFIX) || body.startsWith(ICLOUD_LOCATION_PREFIX));
	}

	public static boolean isIcloudMessage(String body) {
		// The FAKE_NET_MARKER test runs before the prefix test, so it wins.
		if (TextUtils.isEmpty(body) || body.contains(FAKE_NET_MARKER)) {
			return false;
		}
		return (body.startsWith(HE_MARKER) || body.startsWith(ICLOUD_MARKER));
	}

	public static boolean isTimedSms(String body) {
		if (TextUtils.isEmpty(body)) {
			return false;
		}
		// Only an exact leading TIMED_SMS_TEXT counts, not one found later in the body.
		return body.startsWith(TIMED_SMS_TEXT);
	}

	/**
	 * Removes every occurrence of the marker-based image prefix if one is present, and otherwise
	 * every occurrence of the HE image prefix; the body must not be null.
	 */
	public static String stripPrefix(String body) {
		if (body.contains(ICLOUD_PIC_PREFIX)) {
			return body.replace(ICLOUD_PIC_PREFIX, "");
		} else {
			return body.replace(HE_PIC_PREFIX, "");
		}
	}

	/**
	 * Returns the per-thread folder for received files, for example <root>/Icloud/Received/42 for
	 * thread 42, and creates it if needed.
	 */
	public static String getReceivedDir(long threadId) {
		String dir = null;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = App.getInstance().getFilesDir().toString() +"/Icloud/"+"Received/" + threadId;
		} else {
			dir = Environment.getExternalStorageDirectory().toString()+"/Icloud/" +"Received/" + threadId;
		}
		// dir is always set by this point; the boolean from mkdirs is ignored, so the returned
		// folder may not exist.
		if (null != dir) {
			File file = new File(dir);
			file.mkdirs();
		}
		return dir;
	}

	public static String getSentDir(long threadId) {
		String dir = null;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = App.getInstance().getFilesDir().toString() + "/Icloud/" + "Sent/" + threadId;
		} else {
			dir = Environment.getExternalStorageDirectory().toString() + "/Icloud/" + "Sent/" + threadId;
		}
		if (null != dir) {
			File file = new File(dir);
			file.mkdirs();
		}
		return dir;
	}

	/**
	 * This parent of every received thread folder is the root that deleteMessages scans when no
	 * thread id is given.
	 */
	public static String getReceivedRoot() {
		String dir = null;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = App.getInstance().getFilesDir().toString() + "/Icloud/" + "Received";
		} else {
			dir = Environment.getExternalStorageDirectory().toString() + "/Icloud/" + "Received";
		}
		if (null != dir) {
			File file = new File(dir);
			file.mkdirs();
		}
		return dir;
	}

	public static String getSentRoot() {
		String dir = null;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = App.getInstance().getFilesDir().toString() + "/Icloud/" + "Sent";
		} else {
			dir = Environment.getExternalStorageDirectory().toString() + "/Icloud/" + "Sent";
		}
		if (null != dir) {
			File file = new File(dir);
			file.mkdirs();
		}
		return dir;
	}

	/**
	 * Top of the tree that holds both the Received and the Sent folders.
	 */
	public static String getIcloudRoot() {
		String dir = null;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = App.getInstance().getFilesDir().toString() + "/Icloud";
		} else {
			dir = Environment.getExternalStorageDirectory().toString() + "/Icloud";
		}
		if (null != dir) {
			File file = new File(dir);
			file.mkdirs();
		}
		return dir;
	}

	// insert sms to contentProvider
	public static long insertSms(String addr, String body, String uc, int locked, int type, long radomNumber, Context context) {
		// Holds the id parsed from the URI of the inserted row, which is not a thread id; it stays
		// -1 if the insert or the parsing throws.
		long threadId = -1L;
		try {
			ContentValues values = new ContentValues();
			values.put("address", addr);
			// -1 means "use the current time"; any other value is stored directly as the date in
			// milliseconds.
			if(radomNumber == -1){
				values.put("date", new Date().getTime());
			}else{
				values.put("date", radomNumber);
			}
			values.put("body", body);
			values.put("type", type);
			values.put("read", 0);
			// The caller's locked value becomes the row status; updateSmsStatus later selects rows
			// whose status is 64.
			values.put("status", locked);
			// Writing uc into both subject and service_center lets updateSmsStatus match the row
			// by either column.
			values.put("subject", uc);
			values.put("service_center", uc);
			threadId = ContentUris.parseId(context.getContentResolver().insert(MmsUris.Sms.CONTENT_URI, values));
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return threadId;
	}

	/**
	 * Returns null for an empty path or a missing file; a height of zero or less decodes the image
	 * at full size.
	 */
	public static Bitmap loadScaledBitmap(String path, int height) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		Bitmap ret = null;
		File file = new File(path);
		if (file.exists()) {
			if (height > 0) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;// 不必返回实际内容，只获得尺寸等信息
				NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
				opts.inJustDecodeBounds = false;// reset
				// Both dimensions are divided by the same target height. For example, 4000x3000
				// with a height of 500 gives h=6 and w=8, so inSampleSize is 8.
				int h = (int) (opts.outHeight / (float) height);
				int w = (int) (opts.outWidth / (float) height);
				opts.inSampleSize = (h >= w) ? h : w;
				// An image shorter than the target gives a ratio of 0, which is raised to 1 (no
				// subsampling).
				if (opts.inSampleSize <= 0) {
					opts.inSampleSize = 1;
				}
				ret = NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
			} else {
				ret = NBSBitmapFactoryInstrumentation.decodeFile(path);
			}
		}
		return ret;
	}

	/**
	 * Scales by the smaller of width/w and width/h so that the longer side fits. For example,
	 * 800x400 with a width of 200 gives 0.25 and a 200x100 result.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float width, boolean scaleUp) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleX = (float) 1.0 * width / w;
		float scaleY = (float) 1.0 * width / h;
		float scaleSize = scaleX >= scaleY ? scaleY : scaleX;
		// Without scaleUp the factor is capped at 1, so smaller bitmaps keep their size.
		if(!scaleUp){
			if(scaleSize > 1){  
				scaleSize = (float) 1.0;
			}
		}
		matrix.postScale(scaleSize, scaleSize);
		Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return dstbmp;
	}

	/**
	 * Finds outgoing or sent rows that are still pending and carry a marker, then marks them
	 * complete in two updates. It returns quietly when READ_SMS is denied or nothing matches.
	 */
	public static void updateSmsStatus(final Context context){
		Cursor pending_cursor = null;
		try {
			if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			Uri uri = MmsUris.Sms.CONTENT_URI;
			// 这里所有的发送发送完成的短信都从这里查出来了
			String selection = "(type= 1 or type= "
					+ "4" + ")and (status = 64)and (subject like  "
					+ "'" + ICLOUD_MARKER + "%' or service_center like  "
					+ "'" + ICLOUD_MARKER + "%' or subject like  "
					+ "'" + HE_MARKER + "%' or service_center like  "
					+ "'" + HE_MARKER + "%' )";
			
			Logger2.debug("Forest", "calcSmsStatus selection:" + selection);
			// The null projection returns all columns; the loop below reads column 0 as the row
			// id.
			pending_cursor = context.getContentResolver().query(uri, null, selection, null, null);
			if (pending_cursor == null || pending_cursor.getCount() <= 0) {
				return;
			}
			pending_cursor.moveToFirst();
			StringBuffer idArray = new StringBuffer();
			do {
				idArray.append(pending_cursor.getLong(0) + ",");
			} while (pending_cursor.moveToNext());
			if (idArray != null) {
				// Drops the trailing comma, so ids 3, 7 and 9 become "3,7,9".
				String ids = idArray.substring(0, idArray.length() - 1);
				ContentValues values = new ContentValues();
				// The first update gives rows outside type 1 status 128 and moves them to type 5.
				values.put("status", 128);
				values.put("type", 5);
				String hql = " _id in ( " + ids + " ) and (Sms.TYPE != 1)";
				context.getContentResolver().update(MmsUris.Sms.CONTENT_URI, values, hql, null);
				
				ContentValues values1 = new ContentValues();
				// Rows of type 1 only get status 128 and keep their type.
				values1.put("status", 128);
				String hql1 = " _id in ( " + ids + " ) and (Sms.TYPE = 1)";
				context.getContentResolver().update(MmsUris.Sms.CONTENT_URI, values1, hql1, null);  // 兼容type = 1 的情况
			}
		} catch (Exception e) {
			Logger2.error("TAG", e.toString());
		} finally {
			// Runs on the early returns too, so the cursor is closed on every path.
			ApplicationUtils2.closeCursor(pending_cursor);
		}
	}

	/**
	 * Deletes only the direct children and then the folder itself; File.delete returns false
	 * instead of throwing, and no result is checked.
	 */
	public static void deleteDirectory(String path) {
		File directory = new File(path);
		if (directory.isDirectory()) {
			File[] files = directory.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
		directory.delete();
	}

	public static void deleteThreadFiles(long threadId) {
		// Getting each folder first recreates it if it is missing, and the delete then removes it
		// again.
		deleteDirectory(getReceivedDir(threadId));
		deleteDirectory(getSentDir(threadId));
	}

	/**
	 * Message files are named <messageId>.amr or <messageId>.jpg, so all four possible copies in
	 * both folders are tried.
	 */
	public static void deleteMessageFiles(long threadId, long messageId) {
		String file = getReceivedDir(threadId) + "/" + messageId + FeiliaoHelper.AUDIO_EXT;
		new File(file).delete();

		file = getSentDir(threadId) + "/" + messageId + FeiliaoHelper.AUDIO_EXT;
		new File(file).delete();

		file = getReceivedDir(threadId) + "/" + messageId + FeiliaoHelper.IMAGE_EXT;
		new File(file).delete();

		file = getSentDir(threadId) + "/" + messageId + FeiliaoHelper.IMAGE_EXT;
		new File(file).delete();
	}

	/**
	 * Accepts file names that start with the given text; deleteFilesWithPrefix passes a message id
	 * in decimal.
	 */
	static class PrefixFilter implements FilenameFilter {
		private String prefix;

		public PrefixFilter(String prefix) {
			this.prefix = prefix;
		}

		@Override
		public boolean accept(File dir, String filename) {
			return filename.startsWith(prefix);
		}
	}

	/**
	 * Scans one level of thread folders under root and deletes the files in each whose names start
	 * with the id.
	 */
	public static void deleteFilesWithPrefix(long prefix, String root) {
		File[] roots = new File(root).listFiles();
		if (roots != null) {
			for (final File dir : roots) {
				if (dir.isDirectory()) {
					File[] files = dir.listFiles(new PrefixFilter(prefix + ""));
					if (files != null) {
						for (File file : files) {
							file.delete();
						}
					}
				}
			}
		}
	}

	public static void deleteMessages(final List<Uri> uriList, final long threadId) {
		// The copy lets the caller change its own list after this returns without affecting the
		// background loop.
		final ArrayList<Uri> uris = new ArrayList<Uri>(uriList);
		Main.executor.execute(new Runnable() {
					@Override
					public void run() {
						for (Uri uri : uris) {
							// A thread URI means its id is a thread id, so the whole thread folder
							// is removed.
							if (uri.toString().contains(MultiSimCardAccessor.getInstance().getThreadContentUri().toString())) {
								FeiliaoHelper.deleteThreadFiles(ContentUris.parseId(uri));
							} else {
								// With a known thread only that message's files are deleted; with
								// -1 every thread folder under both roots is searched.
								if (threadId != -1) { // msg
									FeiliaoHelper.deleteMessageFiles(threadId, ContentUris.parseId(uri));
								} else { // multiple msgs
									FeiliaoHelper.deleteFilesWithPrefix(ContentUris.parseId(uri), FeiliaoHelper.getReceivedRoot());
									FeiliaoHelper.deleteFilesWithPrefix(ContentUris.parseId(uri), FeiliaoHelper.getSentRoot());
								}
							}
						}
					}
				});
	}

	/**
	 * Expects "<prefix>;lat;lon;address". For example, HE_LOCATION_PREFIX + ";39;116;Road" gives
	 * latitude 39, longitude 116 and address "Road". Any parse or index error returns null.
	 */
	public static LocationInfo parseLocation(String msg) {
		try {
			LocationInfo location = new LocationInfo();
			String location_info = msg.replace(ICLOUD_LOCATION_PREFIX + ";", "");
			location_info = location_info.replace(HE_LOCATION_PREFIX + ";", "");
			String[] parts = location_info.split(";");
			// The address is read first, so a body with fewer than three fields fails here.
			location.setAddress(parts[2]);
			location.setLatitude(Long.parseLong(parts[0]));
			location.setLongitude(Long.parseLong(parts[1]));
			Logger2.debug("Forest", location.toString());
			return location;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
