/*
 * Builds, stores and collects usage log records. Record builders join a local timestamp, a type
 * code and caller values with a euro-sign separator. Save methods prefix a record with a category
 * tag and a colon, then append it as one line to a file on external storage named by today's date.
 * getUploadLog reads every file except today's, sorts lines by tag into JSON arrays and adds a
 * client description. delLogFile deletes those same past-day files, so collecting must happen
 * before deleting.
 */
package com.chinamobile.precall.utils;

import android.content.Context;
import android.os.Environment;

import com.chinamobile.precall.netReq.LogUploadHttp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUtils
{
	/**
	 * No value is escaped, so this character inside a value cannot be told apart from a field
	 * boundary.
	 */
	public static final String FIELD_SEPARATOR = "€";
	/**
	 * Each builder below writes one of these codes as its record's second field: 1 for the
	 * template record, 2 for incoming, 3 for callback, 4 for card and 5 for hang-up.
	 */
	public static final String TYPE_TEMPLATE = "1";
	public static final String TYPE_INCOMMING_SHOW = "2";
	public static final String TYPE_CALLBACK_SHOW = "3";
	public static final String TYPE_TEL_CARD = "4";
	public static final String TYPE_HANDUP_SHOW = "5";
	
	/**
	 * writeToLogFile checks this cap. Once a day's file exceeds 5*1024*1024 = 5,242,880 bytes, it
	 * is deleted and recreated empty before the next append.
	 */
	public static final int LOG_MAX_LENGTH = 5*1024*1024; // 每个日志文件的最大尺寸，单位：字节,相当于5M
	
	/**
	 * Ten device and account fields are joined in a fixed order with no timestamp or type code. A
	 * null from any helper is appended as the text "null" by StringBuffer.
	 */
	public static String getClientParams( Context context )
	{
		String imsi = PhoneUtils.getIMEI( context );
		String phone = ApplicationUtils.getMobileByLogin(context);
		String channel = ApplicationUtils.getChannel(context);
		String needVersionName = ApplicationUtils.getVersionName(context);
		String factory = PhoneUtils.getBrand();
		String model = PhoneUtils.getModel();
		String os = "Android";
		String osVersion = PhoneUtils.getOsVersion();
		String uiVersion = UITools.getUIVersion();
		// The resolution is written as width*height, for example 1080*1920.
		String mobileScreenResolution = DisplayUtils.getScreenWidth( context ) + "*" +
										DisplayUtils.getScreenHeight( context );
		
		StringBuffer sb = new StringBuffer();
		sb.append( imsi )
		.append( FIELD_SEPARATOR )
		.append( phone )
		.append( FIELD_SEPARATOR )
		.append( channel )
		.append( FIELD_SEPARATOR )
		.append( needVersionName )
		.append( FIELD_SEPARATOR )
		.append( factory )
		.append( FIELD_SEPARATOR )
		.append( model )
		.append( FIELD_SEPARATOR )
		.append( os )
		.append( FIELD_SEPARATOR )
		.append( osVersion )
		.append( FIELD_SEPARATOR )
		.append( uiVersion )
		.append( FIELD_SEPARATOR )
		.append( mobileScreenResolution );
		
		return sb.toString();
	}
	
	/**
	 * 日志类型 Type : 1
	 * 用于全屏来电展示日志：模板类型
	 */
	public static String getIncomingShowTemplate( String tplType )
	{
		// Three fields result: the local time to the second, code 1, then tplType. A new
		// SimpleDateFormat is made per call, as in every builder here.
		Date date = new Date();
		SimpleDateFormat format1 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

		StringBuffer sb = new StringBuffer();
		sb.append( format1.format( date ) )
		.append( FIELD_SEPARATOR )
		.append( TYPE_TEMPLATE )
		.append( FIELD_SEPARATOR )
		.append( tplType );
		
		return sb.toString();
	}
	
	/**
	 * 日志类型 Type : 2
	 * 用于全屏来电展示日志
	 * prettyTplid : 模板标识
	 * prettyTplUrl : 模板zip/png/mp4路径
	 * sendTime : 视频发送时间
	 * nowTime : 同步视频时的时间戳
     *
	 */
	public static String getIncomingShow( String prettyTplid,
										  String prettyTplUrl,
										  String sendTime,
										  String nowTime )
	{
		// Six fields result: the time, code 2, then the four arguments in parameter order.
		Date date = new Date();
		SimpleDateFormat format1 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

		StringBuffer sb = new StringBuffer();
		sb.append( format1.format( date ) )
		.append( FIELD_SEPARATOR )
		.append( TYPE_INCOMMING_SHOW )
		.append( FIELD_SEPARATOR )
		.append( prettyTplid )
		.append( FIELD_SEPARATOR )
		.append( prettyTplUrl )
		.append( FIELD_SEPARATOR )
		.append( sendTime )
		.append( FIELD_SEPARATOR )
		.append( nowTime );

		return sb.toString();
	}
	
	/**
	 * 日志类型 Type : 3
	 * 用于回呼展示日志
	 * prettyTplUrl : 模板zip/png/mp4路径
	 * resourceType : 资源类型
	 * sendTime : 视频发送时间
	 * nowTime : 同步视频时的时间戳
     *
	 */
	public static String getCallbackShow( String prettyTplid,
										  String prettyTplUrl,
										  String resourceType,
										  String callbackPhone,
										  String sendTime,
										  long nowTime )
	{
		// Eight fields result. nowTime is a long here and is appended as its decimal digits.
		Date date = new Date();
		SimpleDateFormat format1 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

		StringBuffer sb = new StringBuffer();
		sb.append( format1.format( date ) )
		.append( FIELD_SEPARATOR )
		.append( TYPE_CALLBACK_SHOW )
		.append( FIELD_SEPARATOR )
		.append( prettyTplid )
		.append( FIELD_SEPARATOR )
		.append( prettyTplUrl )
		.append( FIELD_SEPARATOR )
		.append( resourceType )
		.append( FIELD_SEPARATOR )
		.append( callbackPhone )
		.append( FIELD_SEPARATOR )
		.append( sendTime )
		.append( FIELD_SEPARATOR )
		.append( nowTime );

		return sb.toString();
	}
	
	/**
	 * 日志类型 Type : 4
	 * 用于来电秀卡片资源管理类日志
	 * prettyTplid : 模板标识
	 * physicalSimId : 物理卡Id 0，1
	 * eid : 卡Id
     * 
	 */
	public static String getTelCard( String folderPath,
									 String prettyTplid,
									 int physicalSimId,
									 String eid )
	{
		// Six fields result: the time, code 4, folderPath, prettyTplid, physicalSimId as a decimal
		// integer, then eid.
		Date date = new Date();
		SimpleDateFormat format1 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

		StringBuffer sb = new StringBuffer();
		sb.append( format1.format( date ) )
		.append( FIELD_SEPARATOR )
		.append( TYPE_TEL_CARD )
		.append( FIELD_SEPARATOR )
		.append( folderPath )
		.append( FIELD_SEPARATOR )
		.append( prettyTplid )
		.append( FIELD_SEPARATOR )
		.append( physicalSimId )
		.append( FIELD_SEPARATOR )
		.append( eid );

		return sb.toString();
	}
	
	/**
	 * 日志类型 Type : 5
	 * 用于全屏接听展示日志
	 * prettyTplid : 模板标识
	 * prettyTplUrl : 模板zip/png/mp4路径
	 * sendTime : 视频发送时间
	 * nowTime : 同步视频时的时间戳
	 */
	public static String getHandupShow( String prettyTplid,
									 String prettyTplUrl,
									 String sendTime,
									 String nowTime )
	{
		// The layout matches getIncomingShow except for type code 5.
		Date date = new Date();
		SimpleDateFormat format1 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		
		StringBuffer sb = new StringBuffer();
		sb.append( format1.format( date ) )
		.append( FIELD_SEPARATOR )
		.append( TYPE_HANDUP_SHOW )
		.append( FIELD_SEPARATOR )
		.append( prettyTplid )
		.append( FIELD_SEPARATOR )
		.append( prettyTplUrl )
		.append( FIELD_SEPARATOR )
		.append( sendTime )
		.append( FIELD_SEPARATOR )
		.append( nowTime );
		
		return sb.toString();
	}
	
	/**
	 * Each of the four switch keys ends with the logged-in number, so every account has its own
	 * settings, and true is passed as the default. The output is the time followed by four
	 * true/false values, with no type code.
	 */
	public static String getSwitch( Context context )
	{
		String phoneNum = ApplicationUtils.getMobileByLogin(context);
		Date date = new Date();
		SimpleDateFormat format1 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

		StringBuffer sb = new StringBuffer();
		sb.append( format1.format( date ) )
		.append( FIELD_SEPARATOR )
		.append( (Boolean)SPUtils.get(context, "key_switch_incomeshow" + phoneNum, true ) )
		.append( FIELD_SEPARATOR )
		.append( (Boolean)SPUtils.get(context, "key_switch_ringbackshow" + phoneNum, true ) )
		.append( FIELD_SEPARATOR )
		.append( (Boolean)SPUtils.get(context, "key_switch_handupcard" + phoneNum, true ) )
		.append( FIELD_SEPARATOR )
		.append( (Boolean)SPUtils.get(context, "key_switch_handupshow" + phoneNum, true ) );
		
		return sb.toString();
	}
	
	public static void saveEnrichCallData( Context context )
	{
		Date date = new Date();
		// The file name is only the date as yyyy-MM-dd with no extension. getUploadLog and
		// delLogFile compare against exactly this string to skip the current day.
		SimpleDateFormat format1 = new SimpleDateFormat( "yyyy-MM-dd" );
		String strDate = format1.format( date );
		String fileName = strDate;
		
		// The tag before the colon decides which JSON array getUploadLog puts the line into.
		String title = "enrichcallData"
					+ ":"
					+ getSwitch(context);
		
		// 记录各个开关的数据
		writeToLogFile( fileName, title );
	}
	
	public static void savePreCallTplData( Context context, String data )
	{
		Date date = new Date();
		SimpleDateFormat format1 = new SimpleDateFormat( "yyyy-MM-dd" );
		String strDate = format1.format( date );
		String fileName = strDate;
		
		// Each tag must match a prefix that getUploadLog tests for. A line with a new tag would be
		// read there but sorted into no list.
		String title = "precallTplData"
					+ ":"
					+ data;
		
		writeToLogFile( fileName, title );
	}
	
	public static void savePreCallData( Context context, String data )
	{
		Date date = new Date();
		SimpleDateFormat format1 = new SimpleDateFormat( "yyyy-MM-dd" );
		String strDate = format1.format( date );
		String fileName = strDate;
		
		String title = "precallData"
					+ ":"
					+ data;
		
		writeToLogFile( fileName, title );
	}
	
	public static void saveCallbackShowData( Context context, String data )
	{
		Date date = new Date();
		SimpleDateFormat format1 = new SimpleDateFormat( "yyyy-MM-dd" );
		String strDate = format1.format( date );
		String fileName = strDate;
		
		String title = "callbackshowData"
					+ ":"
					+ data;
		
		writeToLogFile( fileName, title );
	}
	
	public static void saveHangupShowData( Context context, String data )
	{
		Date date = new Date();
		SimpleDateFormat format1 = new SimpleDateFormat( "yyyy-MM-dd" );
		String strDate = format1.format( date );
		String fileName = strDate;
		
		String title = "hangupshowData"
					+ ":"
					+ data;
		
		writeToLogFile( fileName, title );
		// Only this save method follows its write with an upload through LogUploadHttp.runThread;
		// the others only write.
		upload(context);
	}
	
	public static void upload( Context context )
	{
		new LogUploadHttp(context).runThread();
	}
	
	// 获取日志文件内容
	public static JSONObject getUploadLog( Context context )
	{
		// Returns null when external storage is not mounted. It also returns null when no past-day
		// file exists, because jsonObject is created only when the first such file is reached.
		if( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
		{
			return null;
		}
		
		JSONObject jsonObject = null; 
		
		// 记录开关数据
		List<String> enrichCallDataList = new ArrayList<String>();
		// 记录模板数据
		List<String> precallTplDataList = new ArrayList<String>();
		List<String> precallDataList = new ArrayList<String>();
		// 记录回呼展示数据
		List<String> callbackshowDataList = new ArrayList<String>();
		List<String> hangupshowDataList = new ArrayList<String>();
		
		//读取该目录下所有文件
		String saveFileStr =  Environment.getExternalStorageDirectory() +
				File.separator + FileUtils.LOG_PATH;
		
		File saveFolder = new File(saveFileStr);
		
		if( saveFolder != null && saveFolder.isDirectory() )
		{
			String fileNames[] = saveFolder.list();
			if( fileNames != null )
			{
				for( String fileName : fileNames )
				{
					// 跳过当天的日志文件
					Date date = new Date();
					SimpleDateFormat format1 = new SimpleDateFormat( "yyyy-MM-dd" );
					String strDate = format1.format( date );
					if( strDate.equals(fileName) )
					{
						continue;
					}
					
					// The object is created at the first past-day file even if that file is empty
					// or unreadable. The result then holds empty arrays plus the client string.
					if( jsonObject == null )
					{
						jsonObject = new JSONObject();
					}
					
					String filePath = Environment.getExternalStorageDirectory() +
					File.separator
					+ FileUtils.LOG_PATH + File.separator + fileName;
					
					File file = new File(filePath);
					BufferedReader reader = null; 
					try {
						reader = new BufferedReader(new FileReader(file)); 
						String tempString = null; 
						while ((tempString = reader.readLine()) != null) 
						{
							// The payload is everything after the first colon, so
							// "precallData:a€b" gives "a€b". Tags contain no colon, so later
							// colons stay in the payload. A line without a colon keeps strSetting
							// null, but it matches no tag and is not added.
							int index = tempString.indexOf(":");
							String strSetting = null;
							if( index > 0 )
							{
								strSetting = tempString.substring( index+1 );
							}
							if( tempString.startsWith("enrichcallData" + ":") )
							{
								enrichCallDataList.add(strSetting);
							}
							else if( tempString.startsWith("precallTplData" + ":") )
							{
								precallTplDataList.add(strSetting);
							}
							else if( tempString.startsWith("precallData" + ":") )
							{
								precallDataList.add(strSetting);
							}
							else if( tempString.startsWith("callbackshowData" + ":") )
							{
								callbackshowDataList.add(strSetting);
							}
							else if( tempString.startsWith("hangupshowData" + ":") )
							{
								hangupshowDataList.add(strSetting);
							}
						} 
						reader.close(); 
					} 
					catch (Exception e) 
					{ 
						e.printStackTrace(); 
					} 
					finally
					{ 
						if (reader != null) 
						{ 
							try 
							{ 
								reader.close(); 
							} 
							catch (Exception e1) 
							{} 
						} 
					} 
				}
			}
		}
		
		if( jsonObject != null )
		{
			try {
				// Each list becomes a JSON array of strings named after its tag. A JSON error
				// part-way leaves the object partially filled.
				jsonObject.put( "client", getClientParams(context) );
				jsonObject.put( "enrichcallData", new JSONArray(enrichCallDataList) );
				jsonObject.put( "precallTplData", new JSONArray(precallTplDataList) );
				jsonObject.put( "precallData", new JSONArray(precallDataList) );
				jsonObject.put( "callbackshowData", new JSONArray(callbackshowDataList) );
				jsonObject.put( "hangupshowData", new JSONArray(hangupshowDataList) );
			} catch (Exception e) {}
		}
		
		return jsonObject;
	}
	
	/**
	 * Appends data plus CRLF to the named file in the log folder, creating the folder and file as
	 * needed. Nothing is written when storage is unmounted or the file cannot be opened.
	 */
	public static void writeToLogFile( String fileName, String data )
	{
		if( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
		{
			return;
		}
		
		String saveFileStr = Environment.getExternalStorageDirectory() +
							File.separator + FileUtils.LOG_PATH;

		FileOutputStream fileOutputStream =  null;

		try{  
			
			// The result of mkdirs is not checked; a folder that already exists is fine.
			File saveFolder = new File(saveFileStr);
			
			// 创建文件夹
			saveFolder.mkdirs();
			
			String filePath = Environment.getExternalStorageDirectory()
							+ File.separator + FileUtils.LOG_PATH
							+ File.separator + fileName;

			//判断是否存在这个文件  
			File log = new File(filePath);
			if( !log.exists() )
			{  
				log.createNewFile(); 
			} 
			else
			{
				// Rollover deletes and recreates the oversized file, which drops all its earlier
				// lines for that day.
				if( log.length() > LOG_MAX_LENGTH )
				{
					log.delete();
					log.createNewFile();
				}
			}
			
			// Passing true opens the file in append mode, so each call adds one line after the
			// earlier ones.
			fileOutputStream = new FileOutputStream(log, true);
		}
		catch(SecurityException e)
		{
			e.printStackTrace();
		}
		catch (Throwable e)
		{
			e.printStackTrace();  
		}

		// Any failure above leaves the stream null, and the method then returns without writing.
		if( fileOutputStream == null )
		{
			return;
		}

		try{
			StringBuffer sb = new StringBuffer();
			sb.append( data );
			// getBytes uses the platform default charset, which is UTF-8 on Android, so the euro
			// separator takes three bytes in the file.
			fileOutputStream.write(sb.toString().getBytes());
			fileOutputStream.write("\r\n".getBytes());
			fileOutputStream.flush();
			fileOutputStream.close();
			fileOutputStream = null;
		}
		catch (Throwable e){
			e.printStackTrace();
		}
	}
	
	// 删除多余的日志数据文件
	public static void delLogFile()
	{
		//读取该目录下所有文件
		String saveFileStr =  Environment.getExternalStorageDirectory() +
								File.separator + FileUtils.LOG_PATH;
		// Every entry in the log folder except today's file is deleted, including the files
		// getUploadLog reads. Their data is gone unless it was collected first, and exceptions are
		// swallowed, so a partial deletion goes unreported.
		try
		{
			File saveFolder = new File(saveFileStr);
			
			if( saveFolder != null && saveFolder.isDirectory() )
			{
				String fileNames[] = saveFolder.list();
				if( fileNames != null )
				{
					for( String fileName : fileNames )
					{
						// 不删除当天的日志文件
						Date date = new Date();
						SimpleDateFormat format1 = new SimpleDateFormat( "yyyy-MM-dd" );
						String strDate = format1.format( date );
						// This uses the same date-name comparison as getUploadLog, so both treat
						// the same set of files as past days.
						if( strDate.equals(fileName) )
						{
							continue;
						}
						
						File file = new File( saveFileStr, fileName );
						if( file != null && file.exists() )
						{
							file.delete();
						}
					}
				}
			}
		}
		catch(Exception e)
		{}
	}
}
