/*
 * Captures the device's logcat output into timestamped files: on external storage while it is
 * mounted, otherwise in the app's internal files directory. A separate diagnostic log, Log.log,
 * receives timestamped lines through writeLine. start sets the paths, directories, writer, storage
 * mode, broadcast receivers and a daily alarm, then starts a LogCollectorThread; stop closes the
 * writer, destroys the logcat process and unregisters both receivers. startCollecting launches
 * logcat into a new file. updateSizeMonitor either schedules a ten-minute size-check alarm and
 * prunes internal logs, or moves logs to external storage and deletes week-old ones. Static
 * helpers take the core explicitly and read its package-private fields.
 */
package com.cmcc.sso.service.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import com.cmcc.sso.process.ProcessInfo;
import com.cmcc.sso.process.StreamReaderThread;
import com.cmcc.sso.service.LogServiceDao;
import com.cmcc.sso.utils.SsoLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Its fields are reached directly by the static helpers and by the receiver and thread classes it
 * constructs with itself.
 */
public class LogServiceCore implements LogServiceDao{
	Context context = null;
	/** 日志存放的目录 **/
	String logDir;
	/** 日志收集过程中文件输出流 **/
	private OutputStreamWriter writer;
	/** 进程信息 **/
	Process collector;
	/** 日志文件名称 **/
	String fileName = "Log.log";
	/** Log Service 自身日志文件 **/
	private String logFilePath;
	/** SDCARD的日志存放目录 **/
	private String sdcardLogDir;
	/**
	 * 日志保存位置；0 SDC；1 Local, default 0
	 */
	int storageMode = 0;
	/**
	 * Created in start as a partial wake lock; this file never acquires or releases it.
	 */
	PowerManager.WakeLock wakeLock;
	private MediaMountReceiver mediaReceiver;
	private LogActionReceiver alarmReceiver;
	/**
	 * Action of the repeating ten-minute alarm; the same string is in the receiver filter, so
	 * cancel in updateSizeMonitor matches the intent it scheduled.
	 */
	static String monitorAction = "MONITOR_LOG_SIZE";
	/**
	 * Action of the daily alarm that start schedules for the next midnight.
	 */
	static String switchAction = "SWITCH_LOG_FILE_ACTION";

	/**
	 * Keeps updateSizeMonitor from rescheduling the ten-minute alarm on each call in local mode;
	 * reset when the alarm is cancelled.
	 */
	private boolean monitorDeployed = false;//logSizeMonitorTask部署标识，表示任务是否已部署
	/**
	 * Set only in local mode (storageMode 1); null in SD card mode, which turns off checkLogSize
	 * and the current-file guard in deleteOldLogs.
	 */
	String currentLogName;//当前保存在storage local 下的日志名
	
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Used both to name new log files and to parse their names back for expiry, so the two
	 * patterns must stay identical.
	 */
	SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss");

	/**
	 * 解析ps命令的输出，返回进程信息集合
	 */
	static List parseProcessInfo(LogServiceCore core, List lines) {
		List result = new ArrayList();
		for (int i = 1; i < lines.size(); i++) {
			String[] parts = ((String) lines.get(i)).split(" ");
			List fields = new ArrayList();
			for (String part : parts) {
				if (!"".equals(part)) {
					fields.add(part);
				}
			}
			// Only rows with exactly nine tokens are kept: user is token 0, pid token 1, ppid
			// token 2 and name token 8, so "u a 1 2 b c d e f" gives user u and name f.
			if (fields.size() == 9) {
				ProcessInfo info = new ProcessInfo();
				info.user = (String) fields.get(0);
				info.pid = (String) fields.get(1);
				info.ppid = (String) fields.get(2);
				info.name = (String) fields.get(8);
				result.add(info);
			}
		}
		return result;
	}

	private boolean copyFile(File from, File to) {
		boolean res = false;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			// A missing destination is created first; if that fails, false is returned and nothing
			// is opened.
			if (!to.exists()) {
				if (!to.createNewFile()) {
					return res;
				}
			}
			fis = new FileInputStream(from);
			fos = new FileOutputStream(to);

			byte buffer[] = new byte[8192];
			int length;

			while ((length = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}

			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("LogService", e.getMessage(), e);
			writeLine("copy file fail");
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				// A failure while closing also reports the copy as failed, so moveLogsToSdcard
				// keeps the source file.
				res = false;
				e.printStackTrace();
				Log.e("LogService", e.getMessage(), e);
				writeLine("copy file fail");
			}
		}

		return res;
	}

	private boolean isOlderThanWeek(String fileName) {
		boolean res = false;
		Calendar calendar = Calendar.getInstance();
		// The limit is now minus seven days; a name stamped eight days ago parses before it and
		// yields true.
		calendar.add(Calendar.DATE, -7);
		Date limit = calendar.getTime();

		Date fileDate = null;
		try {
			fileDate = fileNameFormat.parse(fileName);
		} catch (ParseException e) {
			// An unparsable name such as Log leaves fileDate null, and the method returns false,
			// so that file is kept.
			fileDate = null;
			Log.e("LogService", e.getMessage(), e);
		}
		
		if (fileDate != null) {
			if (fileDate.before(limit)) {
				res = true;
			}
		}
		
		return res;
	}

	static String baseNameOf(LogServiceCore core, String string) {
		return baseName(string);
	}

	/**
	 * 清空logcat缓存
	 */
	static void clearLogCache(LogServiceCore core) {
		Process proc = null;
		List<String> commandList = new ArrayList<String>();
		commandList.add("logcat");
		commandList.add("-c");
		try {
			proc = Runtime.getRuntime().exec(
					commandList.toArray(new String[commandList.size()]));
			StreamReaderThread errorReader = new StreamReaderThread(
					proc.getErrorStream());
			StreamReaderThread outputReader = new StreamReaderThread(
					proc.getInputStream());
			errorReader.start();
			outputReader.start();
			// The stream readers run on their own threads while waitFor blocks; a nonzero exit
			// code is only logged.
			if (proc.waitFor() != 0) {
				Log.e("LogService", " clearLogCache proc.waitFor() != 0");
				core.writeLine("clearLogCache clearLogCache proc.waitFor() != 0");
			}
		} catch (Exception e) {
			Log.e("LogService", "clearLogCache failed", e);
			core.writeLine("clearLogCache failed");
		} finally {
			try {
				proc.destroy();
			} catch (Exception e) {
				Log.e("LogService", "clearLogCache failed", e);
				core.writeLine("clearLogCache failed");
			}
		}
	}

	/**
	 * 结束与本应用同一用户下的logcat进程
	 */
	static void killLogcat(LogServiceCore core, List processes) {
		if (core.collector != null) {
			core.collector.destroy();
		}
		String packageName = core.context.getPackageName();
		// If no process is named after the package, appUser stays null, info.user.equals(null) is
		// false, and no logcat process is killed.
		String appUser = null;
		for (ProcessInfo info : (List<ProcessInfo>) processes) {
			if (info.name.equals(packageName)) {
				appUser = info.user;
				break;
			}
		}
		for (ProcessInfo info : (List<ProcessInfo>) processes) {
			// The name is compared case-insensitively, and only logcat processes owned by the
			// app's own user are targeted.
			if (info.name.toLowerCase().equals("logcat") && info.user.equals(appUser)) {
				android.os.Process.killProcess(Integer.parseInt(info.pid));
			}
		}
	}

	final void writeLine(String string) {
		// Does nothing before start opens the writer or when opening it failed; each line is
		// prefixed with timeFormat and flushed at once.
		if (writer != null) {
			try {
				StringBuffer buffer = new StringBuffer();
				Date date = new Date();
				String format = timeFormat.format(date);
				buffer.append(format);
				buffer.append(" : ");
				buffer.append(string);
				writer.write(buffer.toString());
				writer.write("\n");
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("LogService", e.getMessage(), e);
			}
		}
	}

	/**
	 * get the base name
	 * 
	 * @param string
	 *            file name
	 * @return base name
	 */
	static String baseName(String string) {
		// Cuts at the first dot, so "yyyy-MM-dd HHmmss.log" becomes "yyyy-MM-dd HHmmss", which
		// fileNameFormat can parse.
		int indexOf = string.indexOf(".");
		String substring = string.substring(0, indexOf);
		return substring;
	}

	/**
	 * 获取当前所有进程，返回进程集合
	 */
	final List listProcesses() {
		// Returns the raw ps lines for parseProcessInfo; on failure the list may be partial or
		// empty.
		List cmdOut = new ArrayList();
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec("ps");
			StreamReaderThread myStreamReaderThread1 = new StreamReaderThread(
					proc.getErrorStream());
			StreamReaderThread myStreamReaderThread2 = new StreamReaderThread(
					proc.getInputStream(), cmdOut);
			myStreamReaderThread1.start();
			myStreamReaderThread2.start();
			int result = proc.waitFor();
			// Only the stdout reader is joined, so every line is in cmdOut before it is returned.
			myStreamReaderThread2.join();
			if (result != 0) {
				Log.e("LogService", "getAllProcess proc.waitFor() != 0");
				writeLine("getAllProcess proc.waitFor() != 0");
			}
		} catch (Exception e) {
			Log.e("LogService", "getAllProcess failed", e);
			writeLine("getAllProcess failed");
		} finally {

			try {
				proc.destroy();
			} catch (Exception e) {
				Log.e("LogService", "getAllProcess failed", e);
				writeLine("getAllProcess failed");
			}
		}
		return cmdOut;
	}

	/**
	 * 本地日志过大时重新开始收集
	 */
	static void checkLogSize(LogServiceCore core) {
		if (core.currentLogName != null && !"".equals(core.currentLogName)) {
			File file = new File(core.logDir + File.separator + core.currentLogName);
			if (file.exists()) {
				SsoLog.info("checkLog() ==> The size of the log is too big?");
				// 10485760 is 10 × 1024 × 1024 bytes; at or above it a new LogCollectorThread is
				// started.
				if (file.length() >= 10485760L) {
					SsoLog.info("The log's size is too big!");
					new LogCollectorThread(core).start();
				}
			}
		}
	}

	/**
	 * make sure that the log directories exists
	 */
	void ensureDirs() {
		// Paths come from start, so this must run after start has set logDir, logFilePath and
		// sdcardLogDir.
		File dir = new File(logDir);
		if (!dir.isDirectory()) {
			if (!dir.mkdirs()) {
				dir.mkdirs();
			}
		}
		try {
			File file = new File(logFilePath);
			if (!file.exists()) {
				if (!file.createNewFile()) {
					file.createNewFile();
				}
			}
		} catch (IOException e) {
			Log.e("LogService", e.getMessage(), e);
		}

		// The external directory is created only while media is mounted; internal paths are
		// handled whatever that state.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdDir = new File(sdcardLogDir);
			if (!sdDir.isDirectory()) {
				if (!sdDir.mkdirs()) {
					(new File(sdcardLogDir + File.separator)).mkdirs();
					writeLine("move file failed,dir is not created succ");
				}
			}

		}
	}

	/**
	 * 将日志存放的目录下的日志文件迁移到SDcard上； 在SDcard可用的情况下有效
	 */
	private void moveLogsToSdcard() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		File sdDir = new File(sdcardLogDir);
		if (sdDir.isDirectory() || sdDir.mkdirs()) {
			File dir = new File(logDir);
			if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				for (File file : files) {
					String name = file.getName();
					// Skips the service's own Log.log; the source is deleted only after copyFile
					// reports success, so a failed copy loses nothing.
					if (!fileName.equals(name)) {
						if (copyFile(file, new File(sdcardLogDir + File.separator 
								+ name))) {
							file.delete();
						}
					}
				}
			}
		}
	}

	private void deleteExpiredLogs() {
		File dir = new File(sdcardLogDir);
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File file : files) {
				String fn = file.getName();
				if (!fileName.equals(fn)) {
					// Names are stripped of their extension and parsed with fileNameFormat; files
					// whose names do not parse are never deleted.
					if (isOlderThanWeek(baseName(fn))) {
						file.delete();
						SsoLog.info("delete expired log success,the log path is:"
										+ file.getAbsolutePath());
					}
				}
			}
		}
	}

	private void deleteOldLogs() {
		File dir = new File(logDir);
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			Arrays.sort(files, new LogFileComparator(this));
			// Leaves the last two files of the LogFileComparator order; with five files, indexes 0
			// to 2 are candidates, except Log.log and the file logcat is writing.
			for (int i = 0; i < files.length - 2; ++i) {
				File lastModifiyFile = files[i];
				if (!fileName.equals(lastModifiyFile.getName())) {
					if (!lastModifiyFile.getName().equals(currentLogName)) {
						lastModifiyFile.delete();
						SsoLog.info("delete expired log success,the log path is:"
								+ lastModifiyFile.getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * 开始收集即时log
	 */
	public final void startCollecting() {
		String temp = fileNameFormat.format(new Date());
		String dirName = temp + ".log";
		List<String> commandList = new ArrayList<String>();
		commandList.add("logcat");
		commandList.add("-f");

		ensureDirs();
		// Directories are ensured first, so logcat -f has an existing target directory.
		String logName = fileNameFormat.format(new Date()) + ".log";
		String dir;
		// Local mode records the file name so checkLogSize and deleteOldLogs can find it; SD card
		// mode clears it.
		if(storageMode == 1){
			dir = logDir;
			currentLogName = logName;
			SsoLog.info("Log stored in memory, the path is:" + dir + File.separator + logName);
		}else{
			dir = sdcardLogDir;
			currentLogName = null;
			SsoLog.info("Log stored in SDcard, the path is:" + dir + File.separator + logName);
		}
		commandList.add(dir + File.separator + logName);

		// Adds logcat options for time-stamped output and a filter of every tag at verbose level.
		commandList.add("-v");
		commandList.add("time");
		commandList.add("*:V");

		try {
			// The process is kept in collector so killLogcat and stop can destroy it.
			collector = Runtime.getRuntime().exec(
					commandList.toArray(new String[commandList.size()]));
			writeLine("start collecting the log,and log name is:" + dirName);
		} catch (Exception e) {
			Log.e("LogService", "CollectorThread == >" + e.getMessage(), e);
			writeLine("CollectorThread == >" + e.getMessage());
		}
	}
	
	/**
	 * 更新日志收集方式：SDcard或系统存储
	 */
	public final void updateSizeMonitor(){
		// Local mode schedules the size check every 600000 ms (10 × 60 × 1000), starting now, and
		// keeps at most two older files.
		if(storageMode == 1){
			//定时清理旧文件，保持2个文件以内
			if(!monitorDeployed){
				monitorDeployed = true;
				Intent monitorIntent = new Intent(monitorAction);
				PendingIntent monitorPendingIntent = PendingIntent.getBroadcast(context, 0, monitorIntent, 0);
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10 * 60 * 1000, monitorPendingIntent);
				SsoLog.info("deployLogSizeMonitorTask() succ !");
			}
			deleteOldLogs();
		}else{// 选用SDCARD存储
			// SD card mode first moves internal logs out, then cancels the size alarm and prunes
			// files past a week on external storage.
			moveLogsToSdcard();
			monitorDeployed = false;//canel后，要更新部署状态
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent monitorIntent = new Intent(monitorAction);
			alarmManager.cancel(PendingIntent.getBroadcast(context, 0, monitorIntent, 0));
			SsoLog.info("canelLogSizeMonitorTask() succ");
			//删除SDCARD下的过期日志
			deleteExpiredLogs();
		}
	}

	@Override
	public void start(Context context) {
		this.context = context;
		// The three paths must be set before ensureDirs, which reads them, and before the writer
		// opens logFilePath.
		logDir = this.context.getFilesDir().getAbsolutePath() + File.separator + "log";
		logFilePath = logDir + File.separator + fileName;
		sdcardLogDir = Environment.getExternalStorageDirectory().getAbsolutePath() 
				+ File.separator + this.context.getPackageName()+ File.separator + "log";
		// 确保文件夹存在
		ensureDirs();
		try {
			// The writer opens in append mode, so Log.log keeps lines from earlier runs.
			writer = new OutputStreamWriter(new FileOutputStream(logFilePath, true));
		} catch (FileNotFoundException e) {
			Log.e("LogService", e.getMessage(), e);
		}
		wakeLock = ((PowerManager)context.getApplicationContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LogService");
		// 以sdcard是否可用为准判断日志存放位置。
		storageMode = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? 0 : 1;
		Log.i("LogService", "LogService onCreate");
		// 处理sdcard移除和安装
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media mount broadcasts carry file URIs, so the filter needs the file scheme to match
		// them.
		intentFilter.addDataScheme("file");
		mediaReceiver = new MediaMountReceiver(this);
		this.context.registerReceiver(mediaReceiver, intentFilter);
		IntentFilter tempAction = new IntentFilter();
		tempAction.addAction(monitorAction);
		tempAction.addAction(switchAction);
		alarmReceiver = new LogActionReceiver(this);
		// From Android 13, RECEIVER_NOT_EXPORTED limits these alarm actions to broadcasts from
		// this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.context.registerReceiver(alarmReceiver, tempAction, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.context.registerReceiver(alarmReceiver, tempAction);
		}
		Intent switchIntent = new Intent(switchAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, switchIntent, 0);
		// Targets tomorrow at 00:00:00; milliseconds are not cleared, so the first trigger keeps
		// the current millisecond value, then repeats each day.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		AlarmManager alarmMgr =(AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pendingIntent);
		writeLine("deployNextTask succ,next task time is:" + timeFormat.format(calendar.getTime()));
		// Started last, after the writer, storage mode and receivers it may depend on are set up.
		LogCollectorThread thread = new LogCollectorThread(this);
		thread.start();
	}

	@Override
	public void stop() {
		// Written before the writer is closed, so this line is the last in Log.log.
		writeLine("LogServiceCore stop");
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (collector != null) {
			collector.destroy();
		}
		
		// Both receivers were registered in start; stop assumes start has already run.
		context.unregisterReceiver(mediaReceiver);
		context.unregisterReceiver(alarmReceiver);
	}
	
}
