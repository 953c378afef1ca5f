/*
 * Integer codes naming exception types, used as input to ErrorCode.get: 1 to 13 for general
 * failures, 20 to 24 for uploads, 25 to 29 for downloads and 30 to 32 for SDK failures.
 */
package com.huawei.nd.basic.util;

public class ExceptionInfo {


	public final static int ILLEGALSTATE_EXCEPTION = 8;
	public final static int IO_EXCEPTION = 1;
    public final static int MALFORMEDURL_EXCEPTION = 2;
    public final static int FIELDNOTINIT_EXCEPTION = 7;
    
    public final static int UPLOAD_MALFORMEDURLEXCEPTION = 21;
    public final static int UPLOAD_SOCKETTIMEOUTEXCEPTION = 20;
    public final static int DOCUMENT_EXCEPTION = 12;
    public final static int CONNECTTIMEOUT_EXCEPTION = 13;
    public final static int UPLOAD_FILENOTFOUNDEXCEPTION = 22;
    public final static int UPLOAD_IOEXCEPTION = 23;
    public final static int UPLOAD_GETDDFAIL = 24;
    public final static int UNKNOWNTYPE_EXCEPTION = 6;
    public final static int RUNTIME_EXCEPTION = 11;
    public final static int INSTANTIATION_EXCEPTION = 9;
    /**
     * Shares the value 12 with DOCUMENT_EXCEPTION, so ErrorCode.get cannot tell the two apart and
     * returns 81012 for both.
     */
    public final static int NOSUCHFIELD_EXCEPTION = 12;
    public final static int ILLEGALARGUMENT_EXCEPTION = 4;
    public final static int ILLEGALACCESS_EXCEPTION = 5;
    public final static int CLASSNOTFOUND_EXCEPTION = 10;
    public final static int INTERRUPTED_EXCEPTION = 3;
    
    public final static int DOWNLOAD_MALFORMEDURLEXCEPTION = 27;
    public final static int DOWNLOAD_READTIMEOUTEXCEPTION = 26;
    public final static int DOWNLOAD_CONNECTTIMEOUTEXCEPTION = 25;
    public final static int DOWNLOAD_FILENOTFOUNDEXCEPTION = 28;
    public final static int DOWNLOAD_IOEXCEPTION = 29;
    
    /**
     * SDK_FAIL (30) is the type Feedback reports on any exception, giving error code 91011.
     */
    public final static int SDK_FAIL = 30;
    public final static int SDK_RECREAT = 31;
    public final static int SDK_CATCH_NULL = 32;
}
