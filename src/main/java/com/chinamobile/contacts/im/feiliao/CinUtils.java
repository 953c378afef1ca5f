/*
 * Stores and recognizes the app's network messages (text, image, audio, location) as rows in the
 * SMS content provider. Marker prefixes held in the static string fields drive everything: the
 * classifiers, the path extractors, the protocol builders and the startup status query all compare
 * message bodies or subject columns against them. Media files live in per-thread Received and Sent
 * folders, on external storage when it is mounted and in app-private storage otherwise, and each
 * file is named after its message id, so the delete helpers find files by thread id and message
 * id. The remaining helpers encode and parse ClientImage and ClientVoice as semicolon-separated
 * strings, scale bitmaps, raise a failure notification and parse location bodies.
 */
package com.chinamobile.contacts.im.feiliao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;

import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.lbs.LocationInfo;
import com.chinamobile.contacts.im.mms2.provider.Telephony;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class CinUtils {

	public static final int REQUEST_CODE_FEILIAO_PROCESS_LOCATION = 10087;

	/**
	 * A body that contains this text anywhere is rejected by isNetSMS, even when it starts with
	 * one of the root markers.
	 */
	public static String CinFakeNet = "FakeNet";
	/**
	 * Old-style root marker. Each Old marker is this root plus a suffix, and calcSmsStatus matches
	 * rows whose subject or service_center begins with either root.
	 */
	public static String CinXinXiOld = "iCloud";
	public static String CinSmsOld = CinXinXiOld + "sms";
	public static String CinImageOld = CinXinXiOld + "pic";
	public static String CinAudioOld = CinXinXiOld + "audio";
	public static String CinLocationOld = CinXinXiOld + "location";

	/**
	 * New-style root marker. The image and audio markers built on it are followed directly by the
	 * local file path, which getImagePath and getAudioPath recover by removing the marker.
	 */
	public static String CinXinXiNew = "和";
	public static String CinSmsNew = CinXinXiNew + "信息";

	public static String CinImageNew = CinXinXiNew + "图片：存储在";
	public static String CinAudioNew = CinXinXiNew + "语音：存储在";
	public static String CinLocationNew = CinXinXiNew + "位置";

	/**
	 * Prefixes of the strings built by createImageProtocol and createAudioProtocol. isFailedImage
	 * and isFailedAudio test a body against them.
	 */
	public static String CinImageProtocol = CinXinXiNew + "图片属性";
	public static String CinAudioProtocol = CinXinXiNew + "语音属性";
	public static String CinAudioTime = "time";
	public static String CinAudioUnRead = "unread";

	public static String CinFromSms = "";
	public static String CinFromImage = "[图片信息]——来自和通讯录";
	public static String CinFromAudio = "[语音信息]——来自和通讯录";
	public static String CinFromLocation = "[位置信息]——来自和通讯录";

	public static String CinToSms = "";
	public static String CinToImage = "[图片信息]——来自和通讯录";
	public static String CinToAudio = "[语音信息]——来自和通讯录";
	public static String CinToLocation = "[位置信息]——来自和通讯录";

	public static String CinImageTxt = "图片信息";
	public static String CinAudioTxt = "语音信息";
	public static String CinLocationTxt = "位置信息";
	public static String CinLocationPrefix = "我的位置:";

	public static String CinAudioExtension = ".amr";
	public static String CinImageExtension = ".jpg";

	public static String CinGroupSendProtocol = "快速群发";

	public static int imageMaxLen = 1024;
	public static int thumbMaxLen = 128;
	public static int maxRecordTime = 60000;

	// {{ 值判断
	public static boolean isAudioSMS(String text) {
		// A null or empty body returns false. Otherwise the body counts as audio when it starts
		// with either the new or the old audio marker.
		if (!TextUtils.isEmpty(text)) {
			return text.startsWith(CinAudioNew) || text.startsWith(CinAudioOld);
		}
		return false;
	}

	public static boolean isImageSMS(String text) {
		if (!TextUtils.isEmpty(text)) {
			return text.startsWith(CinImageNew) || text.startsWith(CinImageOld);
		}
		return false;
	}

	public static boolean isTextNetSMS(String text) {
		if (!TextUtils.isEmpty(text)) {
			return text.startsWith(CinSmsNew) || text.startsWith(CinSmsOld);
		}
		return false;
	}

	/**
	 * The CinFakeNet check runs before the prefix test, so a body that starts with a root marker
	 * but contains CinFakeNet still returns false.
	 */
	public static boolean isNetSMS(String text) {
		if (!TextUtils.isEmpty(text)) {
			if (!text.contains(CinFakeNet)) {
				return text.startsWith(CinXinXiNew)
						|| text.startsWith(CinXinXiOld);
			}
		}
		return false;
	}

	/**
	 * The body must not be null. Every occurrence of the old marker is removed if one is present,
	 * otherwise every occurrence of the new marker, so the new image marker followed by
	 * "/sdcard/a.jpg" yields "/sdcard/a.jpg".
	 */
	public static String getImagePath(String text) {
		if (text.contains(CinImageOld)) {
			return text.replace(CinImageOld, "");
		} else {
			return text.replace(CinImageNew, "");
		}
	}

	public static String getAudioPath(String text) {
		if (text.contains(CinAudioOld)) {
			return text.replace(CinAudioOld, "");
		} else {
			return text.replace(CinAudioNew, "");
		}
	}

	/**
	 * A body that still starts with the protocol prefix, rather than a stored path, counts as
	 * failed, and so does any old-style image body.
	 */
	public static boolean isFailedImage(String text) {
		if (!TextUtils.isEmpty(text)) {
			return text.startsWith(CinImageProtocol)
					|| text.startsWith(CinImageOld);
		}
		return false;
	}

	public static boolean isFailedAudio(String text) {
		if (!TextUtils.isEmpty(text)) {
			return text.startsWith(CinAudioProtocol)
					|| text.startsWith(CinAudioOld);
		}
		return false;
	}

	// }}

	public static String getReceivedPath(long threadId) {
		// Chooses external storage only when its state is MEDIA_MOUNTED, else the app files dir.
		// mkdirs creates any missing parents and its result is ignored, so the path is returned
		// even if the folder could not be made. For threadId 42 the result ends in "/Received/42".
		String basePath = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			basePath = App.getAppContext().getFilesDir()
					+ "/Icloud/Received/" + threadId;
		} else {
			basePath = Environment.getExternalStorageDirectory()
					+ "/Icloud/Received/" + threadId;
		}
		if (basePath != null) {
			File file = new File(basePath);
			file.mkdirs();
		}
		return basePath;
	}

	/**
	 * Same storage choice and folder creation as getReceivedPath, under the Sent branch.
	 */
	public static String getSentPath(long threadId) {
		String basePath = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			basePath = App.getAppContext().getFilesDir() + "/Icloud/Sent/"
					+ threadId;
		} else {
			basePath = Environment.getExternalStorageDirectory()
					+ "/Icloud/Sent/" + threadId;
		}
		if (basePath != null) {
			File file = new File(basePath);
			file.mkdirs();
		}
		return basePath;
	}

	/**
	 * Parent of every per-thread Received folder. deleteFilesBySearch scans its subfolders.
	 */
	public static String getReceivedBasePath() {
		String basePath = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			basePath = App.getAppContext().getFilesDir() + "/Icloud/Received";
		} else {
			basePath = Environment.getExternalStorageDirectory()
					+ "/Icloud/Received";
		}
		if (basePath != null) {
			File file = new File(basePath);
			file.mkdirs();
		}
		return basePath;
	}

	public static String getSentBasePath() {
		String basePath = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			basePath = App.getAppContext().getFilesDir() + "/Icloud/Sent";
		} else {
			basePath = Environment.getExternalStorageDirectory()
					+ "/Icloud/Sent";
		}
		if (basePath != null) {
			File file = new File(basePath);
			file.mkdirs();
		}
		return basePath;
	}

	/**
	 * Root folder shared by the Received and Sent trees, with the same storage choice and folder
	 * creation.
	 */
	public static String getBasePath() {
		String basePath = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			basePath = App.getAppContext().getFilesDir() + "/Icloud";
		} else {
			basePath = Environment.getExternalStorageDirectory() + "/Icloud";
		}
		if (basePath != null) {
			File file = new File(basePath);
			file.mkdirs();
		}
		return basePath;
	}

	/**
	 * An existing file is deleted first, so the new content never mixes with old bytes. Any
	 * exception, including a null content array, is caught and returns false.
	 */
	public static boolean saveFile(String path, byte[] content) {
		try {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(content);
			fileOutputStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @Description 根据下载回来的文件流，保存到本地
	 * @param path
	 *            语音的本地目录
	 * @param in
	 *            读到的语音文件流
	 * @return 保存是否成功
	 */
	public static boolean saveFile(String path, InputStream in) {
		try {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			byte[] buffers = new byte[1024];
			// Copies in 1024-byte chunks until read returns 0 or -1. The input stream is left open
			// for the caller.
			int len = in.read(buffers);
			while (len > 0) {
				fileOutputStream.write(buffers, 0, len);
				len = in.read(buffers);
			}
			fileOutputStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @Description 语音为经过amr编码语音，只是先将数据保存到缓冲区之中。在调用此函数时，首先将amr文件头写入指定文件，并且把首尾的帧间隔车次。
	 *              若帧的长度为0，则丢掉，基本不会出现帧长为0的情况
	 * @param framesBuffers
	 *            帧的数据缓冲区
	 * @param outputFileName
	 *            保存语音的本地路径
	 * @return 写入到本地文件是否成功
	 */
	public static boolean BuffersToAmrFile(List<byte[]> framesBuffers,
			String outputFileName) {
		// A null or empty list returns false before any file is created.
		if (framesBuffers == null || framesBuffers.size() == 0) {
			return false;
		}
		try {
			FileOutputStream fos = new FileOutputStream(outputFileName);
			// Writes the AMR file header before the raw frames, which carry no header of their
			// own.
			fos.write("#!AMR\n".getBytes());
			for (byte[] encodedFrame : framesBuffers) {
				// Null and zero-length frames are skipped, so the file holds the header plus the
				// nonempty frames concatenated in list order.
				if (encodedFrame == null) {
					continue;
				}
				if (encodedFrame.length > 0) {
					fos.write(encodedFrame);
					fos.flush();
				}
			}
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Writes the chunks in list order with no header. A null chunk throws inside the try, so the
	 * method returns false.
	 */
	public static boolean saveFile(String path, LinkedList<byte[]> content) {
		try {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			for (int i = 0; i < content.size(); i++) {
				fileOutputStream.write(content.get(i));
			}
			fileOutputStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns true only when exactly one row was updated. An unknown id (zero rows) or any
	 * exception gives false. A null subject leaves both the subject and service_center columns
	 * unchanged.
	 */
	public static boolean updateMsgInfo(long msgID, int type, int status,
			String strSubject, Context context, boolean updateDate) {
		int updateCount = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(Telephony.Sms.TYPE, type);
			values.put(Telephony.Sms.STATUS, status);
			if (updateDate) {
				values.put(Telephony.Sms.DATE, new Date().getTime());
			}
			if (strSubject != null) {
				values.put(Telephony.Sms.SUBJECT, strSubject);
				// The marker is written to both columns, matching insertInfoInDB, and
				// calcSmsStatus and isIpMsgExist accept a match in either column.
				values.put(Telephony.Sms.SERVICE_CENTER, strSubject);
			}

			updateCount = context.getContentResolver().update(
					Telephony.Sms.CONTENT_URI, values, " _id =? ",
					new String[] { String.valueOf(msgID) });

			if (updateCount == 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Accepts a file when its name starts with the given text. deleteFilesBySearch passes a
	 * message id, so "12" accepts "12.amr".
	 */
	static class CinFileFilter implements FilenameFilter {

		private String filter;

		public CinFileFilter(String filter) {
			this.filter = filter;
		}

		public boolean accept(File dir, String filename) {
			return filename.startsWith(filter);
		}
	}

	/**
	 * @Description 发送端发送图片信息时，创建发送给服务器的协议
	 * @param clientImage
	 *            图像信息
	 * @return
	 */
	public static String createImageProtocol(ClientImage clientImage) {
		// Layout is prefix;peerId;filename;filesize;packageSize;dateTime, followed by each message
		// id byte as a signed decimal; bytes {5,-3} append ";5;-3". getClientImageFromProtocol
		// splits on ';', so the filename must hold no semicolon.
		String strProtocol = CinImageProtocol;
		strProtocol += (";" + clientImage.getPeerId());
		strProtocol += (";" + clientImage.getFilename());
		strProtocol += (";" + clientImage.getFilesize());
		strProtocol += (";" + clientImage.getPackageSize());
		strProtocol += (";" + clientImage.getDateTime());

		byte[] messageId = clientImage.getMessageId();
		for (int i = 0; i < messageId.length; i++) {
			strProtocol += (";" + messageId[i]);
		}

		LogUtils.d("Forest", "createImageProtocol: " + strProtocol);
		return strProtocol;
	}

	/**
	 * @Description 接收端接收到短信时，将短信转化成ClientImage类
	 * @param strProtocol
	 *            接收到的短信
	 * @return 图像信息类
	 */
	public static ClientImage getClientImageFromProtocol(String strProtocol) {
		// Field 0 is the prefix and is ignored, and fields 1 to 5 are fixed. Every later field is
		// one id byte, so 8 fields give a 2-byte id. Malformed input throws NumberFormatException
		// or ArrayIndexOutOfBoundsException to the caller. Byte.parseByte accepts -128..127, the
		// range that was written.
		String[] parts = strProtocol.split(";");

		long friendId = Long.parseLong(parts[1]);
		String fileName = parts[2];
		int fileSize = Integer.parseInt(parts[3]);
		int packageSize = Integer.parseInt(parts[4]);
		long dateTime = Long.parseLong(parts[5]);
		byte[] messageId = new byte[parts.length - 6];

		for (int i = 0; i < messageId.length; i++) {
			messageId[i] = Byte.parseByte(parts[i + 6]);
		}

		return ClientImage.createImage4Receive(friendId, fileName, fileSize,
				packageSize, messageId, dateTime);
	}

	/******** 音频相关消息 ********/

	/**
	 * @Description 发送端发送音频信息时，创建发送给服务器的协议
	 * @param clientVoice
	 *            音频信息
	 * @return 发送失败的协议
	 */
	public static String createAudioProtocol(ClientVoice clientVoice) {

		// Layout is prefix;peerId;type;rate;dateTime followed by the id bytes. The int cast prints
		// the same signed decimal that plain concatenation of a byte would.
		String strProtocol = CinAudioProtocol;
		strProtocol += (";" + clientVoice.getPeerId());
		strProtocol += (";" + clientVoice.getType());
		strProtocol += (";" + clientVoice.getRate());
		strProtocol += (";" + clientVoice.getDateTime());

		byte[] messageId = clientVoice.getMessageId();
		for (int i = 0; i < messageId.length; i++) {
			strProtocol += (";" + (int) messageId[i]);
		}

		LogUtils.d("Forest", "strProtocol: " + strProtocol);
		return strProtocol;
	}

	/**
	 * @Description 接收端接收到短信时，将短信转化成ClientVoice类
	 * @param strProtocol
	 *            接收到的短信
	 * @return 音频信息类
	 */
	public static ClientVoice getClientAudioFromProtocol(String strProtocol) {
		// Four fixed fields follow the ignored prefix, so the id bytes start at index 5. Malformed
		// input throws to the caller.
		String[] parts = strProtocol.split(";");
		long friendId = Long.parseLong(parts[1]);
		long type = Long.parseLong(parts[2]);
		long rate = Long.parseLong(parts[3]);
		long dateTime = Long.parseLong(parts[4]);
		byte[] messageId = new byte[parts.length - 5];
		for (int i = 0; i < messageId.length; i++) {
			messageId[i] = Byte.parseByte(parts[i + 5]);
		}
		return ClientVoice.createVoice4Receive(friendId, messageId, type, rate,
				dateTime);
	}

	/**
	 * @Description 将信息存入数据库
	 * @param strAddress
	 *            目标信息地址
	 * @param strBody
	 *            短信内容
	 * @param strSubject
	 *            短信主题
	 * @param status
	 *            短信状态
	 * @param type
	 *            短信类型
	 * @param time
	 *            接收短信的时间
	 * @return 符合查询条件的短信在数据库中的位置在内容中的id
	 */
	public static long insertInfoInDB(String strAddress, String strBody,
			String strSubject, int status, int type, long time, Context context) {
		// A time of -1 means the current time. The row is inserted unread. The new row id comes
		// from the returned Uri; if the insert returns null, parseId throws and -1 is returned.
		long msgID = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(Telephony.Sms.ADDRESS, strAddress);

			if (time == -1) {
				values.put(Telephony.Sms.DATE, new Date().getTime());
			} else {
				values.put(Telephony.Sms.DATE, time);
			}
			values.put(Telephony.Sms.BODY, strBody);
			values.put(Telephony.Sms.TYPE, type);
			values.put(Telephony.Sms.READ, 0);
			values.put(Telephony.Sms.STATUS, status);
			values.put(Telephony.Sms.SUBJECT, strSubject);
			values.put(Telephony.Sms.SERVICE_CENTER, strSubject);

			ContentResolver resolver = context.getContentResolver();

			Uri uri = resolver.insert(Telephony.Sms.CONTENT_URI, values);
			msgID = ContentUris.parseId(uri);

			// Only type 1 rows trigger an alert, and only after the insert, so a failure while
			// vibrating or playing the sound is caught and the already-parsed id is still
			// returned. Vibration happens only when the notification vibrate setting allows it.
			if (1 == type) {
				AudioManager am = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				boolean vibrate = am.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION);
				if (vibrate) {
					Vibrator vibrator = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(500);
				}
				Uri alert = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(context, alert);
				r.play();
			}

		} catch (Throwable tr) {
			tr.printStackTrace();
		}

		return msgID;
	}

	/*--Bitmap 与 byte[] 相关处理--*/
	public static byte[] bitmapToBytes(Bitmap bm) {
		// compress the bitmap for sending
		if (bm == null) {
			return null;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A null bitmap returns null. Otherwise the result is JPEG bytes at quality 70.
		bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		byte[] imageData = baos.toByteArray();
		return imageData;
	}

	/**
	 * An empty path or a missing file returns null. A squish of zero or less decodes at full size.
	 */
	public static Bitmap getBitmapFromSdcard(String filepath, int squish) {
		Bitmap mImage = null;

		if (TextUtils.isEmpty(filepath))
			return null;

		File file = new File(filepath);
		if (file.exists()) {
			if (squish > 0) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first decode reads only the image dimensions into opts, and the second
				// decode uses them to subsample.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filepath, opts);
				// 设置采样
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = 1;
				// 这里只采集横屏的尺寸，surfaceView可以做裁剪处理
				int scaleX = (int) (opts.outHeight / (float) squish);
				int scaleY = (int) (opts.outWidth / (float) squish);
				opts.inSampleSize = scaleX > scaleY ? scaleX : scaleY;
				opts.inSampleSize = opts.inSampleSize > 0 ? opts.inSampleSize
						: 1;
				mImage = BitmapFactory.decodeFile(filepath, opts);
			} else {
				mImage = BitmapFactory.decodeFile(filepath);
			}
		}
		return mImage;
	}

	/**
	 * 按比例缩放图片
	 * 
	 * @param origin
	 *            原图
	 * @param targetSize
	 *            目标尺寸
	 * @param recoverSmall
	 *            是否放大小于目标尺寸的图片
	 * @return 新的bitmap
	 */
	public static Bitmap zoomBitmap(Bitmap origin, float targetSize,
			boolean recoverSmall) {

		// The smaller of the two ratios is used for both axes, so the result fits in a targetSize
		// square and keeps its aspect ratio. For 800x400 with a target of 200, the ratios 0.25 and
		// 0.5 give 0.25, so the result is 200x100.
		int width = origin.getWidth();
		int height = origin.getHeight();

		Matrix matrix = new Matrix();
		float scaleWidth = 1f * targetSize / width;
		float scaleHeight = 1f * targetSize / height;
		if (scaleHeight < scaleWidth) {
			scaleWidth = scaleHeight;
		} else {
			scaleHeight = scaleWidth;
		}
		// When recoverSmall is false, an image already smaller than the target (common scale above
		// 1) keeps its size instead of being enlarged.
		if (!recoverSmall && scaleHeight > 1.0f) {
			scaleWidth = 1.0f;
			scaleHeight = 1.0f;
		}
		matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
				true);
		return newBM;
	}

	/**
	 * 按长宽缩放图片
	 * 
	 * @param origin
	 *            原图
	 * @param newWidth
	 *            新的宽度
	 * @param newHeight
	 *            新的高度
	 * @return 新的bitmap
	 */
	public static Bitmap zoomBitmap(Bitmap origin, int newWidth, int newHeight) {

		// A zero newWidth takes the width scale from the height ratio, and a zero newHeight copies
		// the width scale, so passing 0 for one side keeps the aspect ratio. For 400x200 with
		// width 0 and height 100, both scales are 0.5 and the result is 200x100.
		int width = origin.getWidth();
		int height = origin.getHeight();

		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		if (scaleWidth == 0) {
			scaleWidth = ((float) newHeight) / height;
		}

		float scaleHeight;
		if (newHeight == 0) {
			scaleHeight = scaleWidth;
		} else {
			scaleHeight = ((float) newHeight) / height;
		}
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
				true);
		return newBM;
	}

	/**
	 * Returns null when the file does not exist. The buffer is sized by available() and filled
	 * with one read call.
	 */
	public static byte[] readFile(String path) {
		byte[] bytes = null;
		File file = new File(path);
		if (file.exists()) {
			FileInputStream fileInputStream;
			try {
				fileInputStream = new FileInputStream(file);
				bytes = new byte[fileInputStream.available()];
				fileInputStream.read(bytes);
				fileInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

	/**
	 * 启动是再次计算SMS和MMS的状态
	 * 
	 * @param context
	 */
	public static void calcSmsStatus(Context context) {
		Cursor c = null;
		try {
			Uri uri = Telephony.Sms.CONTENT_URI;
			// Selects rows of type 1 or 4 with status 64 whose subject or service_center starts
			// with either root marker; these are the columns that insertInfoInDB and updateMsgInfo
			// fill with the marker.
			String where = "(type= 1 or type= 4)"
					+ "and (status = 64)"
					+ "and (subject like  '"
					+ CinUtils.CinXinXiOld
					+ "%' or service_center like  '"
					+ CinUtils.CinXinXiOld
					+ "%' "
					+ "or subject like  '"
					+ CinUtils.CinXinXiNew
					+ "%' or service_center like  '"
					+ CinUtils.CinXinXiNew + "%' )";

			LogUtils.d("Forest", "calcSmsStatus selection:" + where);

			c = context.getContentResolver().query(uri, null, where, null, null);

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				StringBuffer sb = new StringBuffer();
				do {
					long id = c.getLong(0);
					sb.append(id + ",");
				} while (c.moveToNext());
				if (sb != null) {
					// Drops the trailing comma, so ids 3 and 7 become "3,7" for the IN clauses
					// below.
					String destStr = sb.substring(0, sb.length() - 1);
					ContentValues values = new ContentValues();
					values.put(Telephony.Sms.STATUS, 128);
					values.put(Telephony.Sms.TYPE, 5);
					// Rows whose type is not 1 get status 128 and type 5. Type 1 rows get only
					// status 128 in the second update. Since the first update moves rows to type
					// 5, the second selection cannot catch them.
					String strSelection = " _id in ( " + destStr
							+ " ) " + "and " + "(Sms.TYPE != 1)";
					context.getContentResolver().update(
							Telephony.Sms.CONTENT_URI, values, strSelection,
							null);

					ContentValues values1 = new ContentValues();
					values1.put(Telephony.Sms.STATUS, 128);
					strSelection = " _id in ( " + destStr + " ) " + "and "
							+ "(Sms.TYPE = 1)";
					context.getContentResolver().update(
							Telephony.Sms.CONTENT_URI, values1, strSelection,
							null);
				}
			}
		} catch (Exception e) {
			LogUtils.e("TAG", e.toString());
		} finally {
			ApplicationUtils.closeCursor(c);
		}
	}

	/**
	 * True when at least one row has the text as its exact subject or service_center. Query errors
	 * return false. String.valueOf turns a null body into the text "null".
	 */
	public static boolean isIpMsgExist(Context context, String body) {
		Cursor c = null;
		try {
			Uri uri = Telephony.Sms.CONTENT_URI;
			String where = "(subject = ? or service_center = ?)";
			String value = String.valueOf(body);

			c = context.getContentResolver().query(uri, null, where,
					new String[] { value, value }, null);

			if (c != null && c.getCount() > 0) {
				return true;
			}

		} catch (Exception e) {
			LogUtils.e("TAG", e.toString());
		} finally {
			ApplicationUtils.closeCursor(c);
		}
		return false;
	}

	/**
	 * 根据threadID，获取数据库中同一会话的所有短信id
	 * 
	 * @param context
	 * @param threadID
	 * @return msgId列表
	 */
	public static List<Long> getMsgIDSByThreadID(Context context, long threadID) {

		// Returns an empty list, never null, when the thread has no rows or the query fails.
		Cursor c = null;
		ArrayList<Long> idList = new ArrayList<Long>();
		try {
			Uri uri = Telephony.Sms.CONTENT_URI;
			String where = "(thread_id = " + threadID + ")";

			c = context.getContentResolver().query(uri, null, where, null, null);

			if (c != null) {
				if (c.moveToFirst()) {
					do {
						idList.add(c.getLong(c.getColumnIndex("_id")));
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			LogUtils.e("TAG", e.toString());
		} finally {
			ApplicationUtils.closeCursor(c);
		}
		return idList;
	}

	/**
	 * 根据msgId，获取数据库中对应的threadID
	 * 
	 * @param context
	 * @param msgId
	 * @return threadID，找不到时为-1
	 */
	public static long getThreadIDByMsgID(Context context, long msgId) {

		// Returns -1 when no row has the id or the query fails.
		Cursor c = null;
		try {
			Uri uri = Telephony.Sms.CONTENT_URI;
			String where = "(_id = " + msgId + ")";

			c = context.getContentResolver().query(uri, null, where, null, null);

			if (c != null && c.moveToFirst()) {
				return c.getLong(c.getColumnIndex("thread_id"));
			}
		} catch (Exception e) {
			LogUtils.e("TAG", e.toString());
		} finally {
			ApplicationUtils.closeCursor(c);
		}
		return -1;
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		file.delete();
	}

	/**
	 * @Description 生成uuid
	 * @return uuid的字符串
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 删除指定文件夹下所有文件及该文件夹本身
	 * 
	 * @param path
	 *            文件夹完整绝对路径
	 */
	public static void deleteFiles(String path) {
		// Only direct children are deleted. File.delete fails on a non-empty subfolder, and the
		// root itself is removed only if it ended up empty.
		File root = new File(path);
		if (root.isDirectory()) {
			File[] files = root.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
		root.delete();
	}

	/**
	 * 删除该threadid所有的图片和音频文件；
	 * 
	 * @param threadid
	 */
	public static void deleteFilesByThreadId(long threadid) {
		// getReceivedPath and getSentPath create the folders if they are missing, and deleteFiles
		// then removes them.
		deleteFiles(CinUtils.getReceivedPath(threadid));
		deleteFiles(CinUtils.getSentPath(threadid));
	}

	/**
	 * Tries all four candidates, msgID with .amr and with .jpg in both the received and sent
	 * folders of the thread; a missing file just makes that delete return false.
	 */
	public static void deleteFilesByMsgID(long threadid, long msgID) {
		String audioPath = CinUtils.getReceivedPath(threadid) + "/" + msgID
				+ CinAudioExtension;
		new File(audioPath).delete();
		audioPath = CinUtils.getSentPath(threadid) + "/" + msgID
				+ CinAudioExtension;
		new File(audioPath).delete();

		String imgPath = CinUtils.getReceivedPath(threadid) + "/" + msgID
				+ CinImageExtension;
		new File(imgPath).delete();
		imgPath = CinUtils.getSentPath(threadid) + "/" + msgID
				+ CinImageExtension;
		new File(imgPath).delete();
	}

	/**
	 * Looks one level down, inside each thread subfolder of basePath, deleting files whose names
	 * start with the id. Files directly in basePath are not examined.
	 */
	public static void deleteFilesBySearch(long msgID, String basePath) {
		File root = new File(basePath);

		File[] files = root.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					File[] fileList = file.listFiles(new CinFileFilter(msgID
							+ ""));
					if (fileList != null) {
						for (File file2 : fileList) {
							file2.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * 删除指定msg的媒体文件，images和audio，thumbnail中的
	 * 
	 * @param uriList
	 *            ;
	 */
	public static void deleteFilesByMsgUris(List<Uri> uriList, final long threadid) {
		// The list is copied before the thread starts, so later changes to the caller's list do
		// not affect the deletion. The method returns at once and the work runs on a new thread.
		final ArrayList<Uri> tempUriList = new ArrayList<Uri>(uriList);
		new Thread() {
			public void run() {

				for (Uri uri : tempUriList) {
					// A Uri under the thread content Uri deletes a whole thread's folders. Any
					// other Uri is treated as a message, located by thread id when known, or else
					// by scanning every thread folder.
					if (uri.toString().contains(
							MultiSimCardAccessor.getInstance().getThreadContentUri()
									.toString())) {
						deleteFilesByThreadId(ContentUris.parseId(uri));
					} else {
						// 如果threadid已知，
						if (threadid != -1) {
							deleteFilesByMsgID(threadid, ContentUris.parseId(uri));
						} else {
							// 如果不知道threadid
							// delete$msgid.extension都删掉
							deleteFilesBySearch(ContentUris.parseId(uri), getReceivedBasePath());
							deleteFilesBySearch(ContentUris.parseId(uri), getSentBasePath());
						}
					}
				}
			}
		}.start();
	}

	/**
	 * 异步删除存储在和通讯录中的图片消息、音频消息
	 * 
	 * @param threadid
	 */
	public static void anycDeleteFilesByThreadId(final long threadid) {
		// Runs deleteFilesByThreadId on a new thread and returns immediately.
		new Thread() {
			public void run() {
				CinUtils.deleteFilesByThreadId(threadid);
			}
		}.start();
	}

    /**
     * @Description 创建发送失败的提示通知
     * @param threadId
     *            失败消息所在的会话
     */
    public static void showFailedNotification(Context context,
    		long threadId, String name, String kind) {

    	// Builds the text from name and kind, for example a name of "图片" and a kind of "发送" give
    	// "一条图片发送失败". Tapping the notification opens ComposeMessageActivity with the thread_id
    	// extra, and the notification clears itself once tapped.
    	String content = "一条" + name + kind+"失败";
        // Buildingmessage notification
        String title = "提示";

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.ic_launcher, title,
                System.currentTimeMillis());

        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent notificationIntent = new Intent(context, ComposeMessageActivity.class);
        notificationIntent.putExtra("thread_id", threadId);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its thread_id extra
        // is replaced by the latest call.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, title, content, contentIntent);

        // A fixed id, so each new failure notification replaces the one shown before.
        int NOTIFICATION_ID = 2268587;
        manager.notify(NOTIFICATION_ID, notification);
    }
    
    /**
     * Strips either location marker followed by ';' and then reads latitude;longitude;address,
     * with both coordinates parsed as long. For "39;116;Road" the latitude is 39, the longitude
     * 116 and the address "Road". Fewer than three fields or a non-numeric coordinate returns
     * null.
     */
    public static LocationInfo parseLoaction(String body) {
		try {
			LocationInfo loc = new LocationInfo();
			body = body.replace(CinUtils.CinLocationOld + ";", "");
			body = body.replace(CinUtils.CinLocationNew + ";", "");
			String[] fields = body.split(";");
			loc.setAddress(fields[2]);
			/* 经纬度 */
			loc.setLatitude(Long.parseLong(fields[0]));
			loc.setLongitude(Long.parseLong(fields[1]));

			LogUtils.d("Forest", loc.toString());
			return loc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
