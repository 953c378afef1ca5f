/*
 * Translates the exception-type codes of ExceptionInfo into the numeric error codes reported to
 * callers; ExceptionMessage then turns some of these into text.
 */
package com.huawei.nd.basic.util;

public class ErrorCode {

	/**
	 * Types 1 to 13 map to 81001 to 81013, upload types 20 to 24 map to 91001 to 91005, and SDK
	 * types 30 to 32 map to 91011 to 91013; for example, Feedback's get(30) gives 91011.
	 */
	public static int get(int excpetionType){
		switch(excpetionType){
		
		case ExceptionInfo.IO_EXCEPTION :
			return 81001;
		case ExceptionInfo.MALFORMEDURL_EXCEPTION :
			return 81002;
		case ExceptionInfo.INTERRUPTED_EXCEPTION :
			return 81003;
		case ExceptionInfo.ILLEGALARGUMENT_EXCEPTION :
			return 81004;
		case ExceptionInfo.ILLEGALACCESS_EXCEPTION :
			return 81005;
		case ExceptionInfo.UNKNOWNTYPE_EXCEPTION :
			return 81006;
		case ExceptionInfo.FIELDNOTINIT_EXCEPTION :
			return 81007;
		case ExceptionInfo.ILLEGALSTATE_EXCEPTION :
			return 81008;
		case ExceptionInfo.INSTANTIATION_EXCEPTION :
			return 81009;
		case ExceptionInfo.CLASSNOTFOUND_EXCEPTION :
			return 81010;
		case ExceptionInfo.RUNTIME_EXCEPTION :
			return 81011;
		case ExceptionInfo.DOCUMENT_EXCEPTION :
			return 81012;
		case ExceptionInfo.CONNECTTIMEOUT_EXCEPTION :
			return 81013;
		// Values 14 to 19 have no ExceptionInfo constant; 14 to 18 give 1014 to 1018, and 19 gives
		// 81019.
		case 14 :
			return 1014;
		case 15 :
			return 1015;
		case 16 :
			return 1016;
		case 17 :
			return 1017;
		case 18 :
			return 1018;
		case 19 :
			return 81019;
			
		case ExceptionInfo.UPLOAD_SOCKETTIMEOUTEXCEPTION :
			return 91001;
		case ExceptionInfo.UPLOAD_MALFORMEDURLEXCEPTION :
			return 91002;
		case ExceptionInfo.UPLOAD_FILENOTFOUNDEXCEPTION :
			return 91003;
		case ExceptionInfo.UPLOAD_IOEXCEPTION :
			return 91004;
		case ExceptionInfo.UPLOAD_GETDDFAIL :
			return 91005;
		case ExceptionInfo.DOWNLOAD_CONNECTTIMEOUTEXCEPTION :
			return 91006;
		// Read timeout (26) maps to 91010, so the download codes are out of order: 25 gives 91006,
		// 27 gives 91007, 28 gives 91008 and 29 gives 91009.
		case ExceptionInfo.DOWNLOAD_READTIMEOUTEXCEPTION :
			return 91010;
		case ExceptionInfo.DOWNLOAD_MALFORMEDURLEXCEPTION :
			return 91007;
		case ExceptionInfo.DOWNLOAD_FILENOTFOUNDEXCEPTION :
			return 91008;
		case ExceptionInfo.DOWNLOAD_IOEXCEPTION :
			return 91009;
			
		case ExceptionInfo.SDK_FAIL :
			return 91011;
		case ExceptionInfo.SDK_RECREAT :
			return 91012;
		case ExceptionInfo.SDK_CATCH_NULL :
			return 91013;
		}
		// Any unlisted type, including 0 and negatives, gives 0.
		return 0;
	}
}
