/*
 * Static helpers that read device identifiers, classify the current network, load a
 * line-per-statement SQL script into the database, match province lists and unpack zip archives
 * into a directory. checkNetWork relies on isWifiRestricted to split wifi into normal and metered,
 * and getMid2 hashes the results of getImei and getSerialNumber together. unZip spools a stream to
 * a temporary archive and hands it to the File overload of upZipFile. Both upZipFile overloads vet
 * every entry path through entryFile and rethrow failures through sneakyThrow. No mutable state is
 * shared, so the helpers can be called in any order.
 */
package cn.com.xy.sms.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.com.xy.sms.sdk.db.DBManager;
import cn.com.xy.sms.sdk.log.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class XyUtil {
	/**
	 * Returned by getImei when the context is null, the telephony service is absent, the device id
	 * is null or the lookup throws.
	 */
	public static final String DEFAULT_IMEI = "360_DEFAULT_IMEI";

	/**
	 * Reads the hidden system property through reflection, so any failure, such as the class or
	 * method being unavailable, yields the empty string.
	 */
	private static String getSerialNumber() {
		String serial = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serial = (String) (get.invoke(c, "ro.serialno"));
		} catch (Exception ignored) {
		}
		return serial;
	}

	/**
	 * 
	 * 网络类型：-1 无网络
	 * 0: wifi 正常
	 * 1: 移动网络 正常
	 * 2: wifi有限制
	 */
	public static int checkNetWork(Context context) {
		int type = -1;
		if (context == null) {
			return -1;
		}
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conn.getActiveNetworkInfo();
		// A network that is active but not available keeps -1, and every type other than wifi, not
		// only mobile, gives 1.
		if (activeNetwork != null && activeNetwork.isAvailable()) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				// wifi连接可用
				if (isWifiRestricted(context)) {
					type = 2;
				} else {
					type = 0;
				}
			} else {
				type = 1;
			}
		}
		return type;
	}

	/**
	 * Close failures are printed and swallowed, so cleanup code can call this without its own try
	 * block.
	 */
	public static void close(Closeable ops) {
		if (ops != null) {
			try {
				ops.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String getImei(Context mContext) {
		if (mContext == null) {
			return DEFAULT_IMEI;
		}

		String defaultImei = DEFAULT_IMEI;

		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager != null) {
			try {
				// A thrown exception, for example a SecurityException when the permission is
				// missing, leaves the default value.
				defaultImei = telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId() : DEFAULT_IMEI;
			} catch (Exception e) {

			}
		}

		return defaultImei;
	}

	public static String getImeiAndXinghao(Context mContext) {
		return getImei(mContext) + ";" + getPhoneModel(mContext);
	}

	public static String getMid2(Context context) {
		// A null part is concatenated as the text "null", so the hash is still produced.
		return StringUtils.getMD5(getImei(context)
				+ Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + getSerialNumber());
	}

	public static String getPhoneModel(Context mContext) {
		return Build.MODEL + "," + Build.BRAND;
	}

	public static String getPhoneNumber(Context context) {
		String tel = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The catch yields "" on failure, but a null from getLine1Number is returned as is.
			tel = telephonyManager.getLine1Number();
		} catch (Exception e) {

		}
		return tel;
	}

	@SuppressWarnings("resource")
	public static void initDatabase(Context context, InputStream is) {
		SQLiteDatabase db = null;
		try {
			byte[] bt = new byte[2560];
			int length = -1;
			DataInputStream dis = null;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			try {
				dis = new DataInputStream(is);
				while ((length = dis.read(bt)) > 0) {
					baos.write(bt, 0, length);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On a read failure db is still null, so the outer finally only closes the input
				// stream.
				return;
			} finally {
				try {
					if (dis != null) {
						dis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				byte[] btsc = baos.toByteArray();
				String sqlStr = new String(btsc, "UTF-8");
				LineNumberReader reader = new LineNumberReader(new StringReader(sqlStr));

				db = DBManager.getSQLiteDatabase();

				String line = null;

				// The delete runs before the transaction begins, so it stays committed even when a
				// later line fails and the inserted rows roll back.
				db.execSQL("delete from tb_scenerule_config");

				db.beginTransaction();

				while ((line = reader.readLine()) != null) {
					System.out.println("111line: " + line);
					db.execSQL(line);
				}
				reader.close();
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (db != null) {
				try {
					// A failing statement leaves the transaction open, and ending it here without
					// setTransactionSuccessful rolls back the lines already run.
					if (db.inTransaction()) {

						db.endTransaction();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				DBManager.close(db);
			}
		}
	}

	/**
	 * Returns true when the scene list is empty or "*", or when myprovince occurs in it after
	 * full-width separators are normalised and 市 is removed. For example, "A,B" with "B" gives
	 * true and with "C" gives false. The check is a substring match, so "AB" with "A" also gives
	 * true.
	 */
	public static boolean isProvinceUsable(String Sceneprovince, String myprovince) {
		boolean isproPerty = true;
		try {
			if (LogManager.debug) {
				Log.i("isProvinceUsable", "Sceneprovince=" + Sceneprovince + "myprovince=" + myprovince);
			}
			if (StringUtils.isNull(Sceneprovince) || (!StringUtils.isNull(Sceneprovince) && Sceneprovince.equals("*"))) {
			} else {
				if (StringUtils.isNull(myprovince)) {
					// A restricted scene list with no province of our own can never match.
					isproPerty = false;
				} else if (StringUtils.isNull(Sceneprovince)
						|| Sceneprovince.replaceAll("，", ",").replaceAll("；", ";").replaceAll("市", "")
								.indexOf(myprovince) == -1) {
					isproPerty = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			isproPerty = false;
		}
		return isproPerty;
	}

	/**
	 * wifi 有限制 false: 无限制 true: 有限制
	 */
	public static boolean isWifiRestricted(Context ctx) {
		// API 15 and below counts as unrestricted. getMeteredHint is read by reflection, so
		// missing connection info or any reflection error also gives false.
		if (ctx == null || Build.VERSION.SDK_INT <= 15) {
			return false;
		}
		WifiInfo info;
		try {
			WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			info = wifiManager.getConnectionInfo();
			if (info != null) {
				Method method = WifiInfo.class.getMethod("getMeteredHint");
				method.setAccessible(true);
				return (Boolean) method.invoke(info);
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Copies the stream to FILE_PATH plus fileName and extracts it into FILE_PATH. The archive is
	 * then removed, including on failure through the finally block, and any error is rethrown as a
	 * plain Exception carrying the message.
	 */
	public static void unZip(InputStream is, String fileName, String FILE_PATH) throws Exception {
		File file = null;
		OutputStream os = null;
		try {
			System.out.println("FILE_PATH: " + FILE_PATH);
			// The path and the name are joined with no separator, so FILE_PATH must already end
			// with one.
			file = new File(FILE_PATH + fileName);

			if (!file.exists()) {
				file.createNewFile();
			}
			os = new FileOutputStream(file);
			byte[] b = new byte[1024];
			int length;
			while ((length = is.read(b)) != -1) {
				os.write(b, 0, length);
				os.flush();
			}
			os.close();
			upZipFile(file, FILE_PATH);

			file.delete();
			System.out.println("file: " + fileName + "处理成功！");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("file: " + fileName + "处理失败！" + e.getMessage());
			throw new Exception("file: " + fileName + "处理失败！" + e.getMessage());
		} finally {
			if (file != null && file.exists()) {
				file.delete();
			}

			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 解压缩文件
	 * 
	 * @param zipFile
	 *            文件压缩包
	 * @param dir
	 *            解压到的目标目录
	 */
	public static void upZipFile(File zipFile, String dir) {
		ZipFile zfile = null;
		try {
			File temp = new File(dir);
			if (!temp.exists()) {
				temp.mkdirs();
			}
			zfile = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> zList = zfile.entries();
			ZipEntry ze = null;
			byte[] buf = new byte[1024];
			while (zList.hasMoreElements()) {
				ze = (ZipEntry) zList.nextElement();

				InputStream inzip = zfile.getInputStream(ze);

				String entryName = ze.getName();
				if (!StringUtils.isNull(entryName)) {
					// Reinterprets the entry name's characters as ISO-8859-1 bytes and decodes
					// those bytes as GB2312 before building the output path.
					entryName = new String(entryName.getBytes("8859_1"), "GB2312");
					String outPath = (dir + File.separator + entryName);
					if (LogManager.debug) {
						new StringBuilder("  upZipFile : ").append(outPath).append(" folderPath: ").append(dir)
								.append(" entryName: ").append(ze.getName());
					}
					// Throws for a path that resolves outside dir, which aborts the whole
					// extraction.
					File file = entryFile(temp, outPath);

					// A new file gets its parent directories created first. An existing file is
					// deleted and then recreated by the FileOutputStream below.
					if (!file.exists()) {
						File parentFile = file.getParentFile();
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						file.createNewFile();
					} else {
						file.delete();
					}

					OutputStream out = new FileOutputStream(file);
					int readLen = 0;
					while ((readLen = inzip.read(buf)) > 0) {
						out.write(buf, 0, readLen);
					}
					close(inzip);
					close(out);
					if (LogManager.debug) {
						Log.d("ZipPackageDownloader", "filename : " + outPath + " is success");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (LogManager.debug) {
				Log.e("ZipPackageDownloader", " error: " + ex.getMessage());
			}
			// The original exception, checked or not, reaches the caller unwrapped, so unZip sees
			// the real cause.
			throw sneakyThrow(ex);
		} finally {
			try {
				if (zfile != null) {
					zfile.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解压缩文件
	 * 
	 * @param zipFile
	 *            文件压缩包绝对路径
	 * @param dir
	 *            解压到的目标目录
	 */
	public static void upZipFile(String zipFile, String dir) {
		ZipFile zfile = null;
		try {
			File temp = new File(dir);
			if (!temp.exists()) {
				temp.mkdirs();
			}
			File zip = new File(zipFile);
			zfile = new ZipFile(zip);
			Enumeration<? extends ZipEntry> zList = zfile.entries();
			ZipEntry ze = null;
			byte[] buf = new byte[1024];
			while (zList.hasMoreElements()) {
				ze = (ZipEntry) zList.nextElement();

				InputStream inzip = zfile.getInputStream(ze);

				String entryName = ze.getName();
				if (!StringUtils.isNull(entryName)) {
					entryName = new String(entryName.getBytes("8859_1"), "GB2312");
					String outPath = (dir + File.separator + entryName);
					if (LogManager.debug) {
						Log.d("ZipPackageDownloader",
								"  upZipFile : " + outPath + " folderPath: " + dir + " entryName: " + ze.getName());
					}
					File file = entryFile(temp, outPath);

					if (!file.exists()) {
						File parentFile = file.getParentFile();
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						file.createNewFile();
					} else {
						file.delete();
					}

					OutputStream out = new FileOutputStream(file);
					int readLen = 0;
					while ((readLen = inzip.read(buf)) > 0) {
						out.write(buf, 0, readLen);
					}
					close(inzip);
					close(out);
					if (LogManager.debug) {
						Log.d("ZipPackageDownloader", "filename : " + outPath + " is success");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (LogManager.debug) {
				Log.e("ZipPackageDownloader", " error: " + ex.getMessage());
			}
			throw sneakyThrow(ex);
		} finally {
			try {
				if (zfile != null) {
					zfile.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Resolves an entry's output path and requires it to lie within the target directory.
	private static File entryFile(File base, String outPath) throws IOException {
		// Both paths are canonicalised, and the trailing separator stops a sibling such as /d/xy
		// from passing for base /d/x. For example, /d/x/../y becomes /d/y, which lacks the prefix
		// /d/x/ and so throws.
		File file = new File(outPath);
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("zip entry outside target directory: " + outPath);
		}
		return file;
	}

	// Rethrows a checked exception unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
