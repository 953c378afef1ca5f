/*
 * Groups the constant values into nested interfaces, whose fields are implicitly public static
 * final, so callers read them as Constant.FileType.PHOTO and so on. They cover client-side error
 * codes, fixed catalog IDs and the root path, filter, sort and file-type selectors, catalog flags
 * and defaults, contact backup size limits and vCard markers, plus an enum of operation states.
 * Nothing here holds state; primitive and string constants are inlined into callers at compile
 * time, so changing one requires recompiling its users.
 */
package com.huawei.mcs.base.constant;

/**
 * Description: 常量定义工具类<br> 
 * 
 */

public class Constant
{
    public interface McsErrorCode
    {
        /**
         * BASE and TIME_OUT both equal 100000, so the codes below run in order from BASE to BASE +
         * 9 (100009).
         */
        int BASE = 100000;
        
        int TIME_OUT = 100000;
        
        /**
         * 网络问题
         */
        int SOCKET_ERROR = 100001;
        
        /**
         * Http相关问题
         */
        int HTTP_ERROR = 100002;
        
        /**
         * Mcs服务相关问题
         */
        int MCS_ERROR = 100003;
        
        /**
         * 文件服务相关问题
         */
        int FS_NOT_SYNCED = 100004;
        int FS_NOT_FOUND = 100005;
        
        /**
         * 传入参数或返回参数不合法
         */
        int ILLEGAL_INPUT_PARAM = 100006;
        int ILLEGAL_OUTPUT_PARAM = 100007;

        int XML_PARSE_ERROR = 100008;
        
        int STATE_ERROR = 100009;
    }
    
    public interface SysCatalogID
    {
        String IDND = "00019700101000000001"; // "根目录" ID
        
        String CONTACTS_BACKUP_CATALOG_ID = "00019700101000000052"; // 联系人备份目录ID
    }
    
    public interface FilterType
    {
        /**
         * 目录和输入文件类型都要过滤
         */
        int FILE_AND_CATALOG = 0;
        
        /**
         * 只过滤目录，不对文件类型进行过滤
         */
        int CATALOG = 1;
        
        /**
         * 过滤文件
         */
        int FILE = 2;
    }
    
    /**
     * FileOrder below reuses 0 and 1 with the same meaning, but its CREATEDATE is 4, the value
     * PHOTOTIME has here, so a value must be read against the set it came from.
     */
    public interface FileOrderBySuffix
    {
        int UPDATEDATE = 0;
        
        int NAME = 1;
        
        int TYPE = 2;
        
        int SIZE = 3;
        
        int PHOTOTIME = 4;
    }
    
    public interface OpenType
    {
        int HIDE = 0;
        
        int OPEN = 1;
    }
    
    public interface FileType
    {
        /**
         * ALL is -1 so it cannot collide with a specific type; the codes are not contiguous (5 and
         * 8 to 98 are unused).
         */
        int ALL = -1;
        
        int COMMON_CATALOG = 0;
        
        int PHOTO = 1;
        
        int AUDIO = 2;
        
        int VIDEO = 3;
        
        int MESSAGE = 4;
        
        int APPLICATION = 6;
        
        int SYNCHRONIZE = 7;
        
        int DOCUMENT = 99;
        
    }
    
    public interface SortOrder
    {
        int ASC = 0;
        
        int DESC = 1;
    }
    
    public interface FileOrder
    {
        int UPDATEDATE = 0;
        
        int NAME = 1;
        
        int CREATEDATE = 4;
    }
    
    public interface FilePath
    {
        String IDND_PATH = "/"; // "根目录"路径
    }
    
    public interface SynCacheOperation
    {
        int NO_REQUEST = 0;
        
        /**
         * REQUEST_FILE is 1 and REQUEST_DIR is 2, declared out of numeric order.
         */
        int REQUEST_DIR = 2;
        
        int REQUEST_FILE = 1;
    }
    
    public interface CatalogFlag
    {
        /**
         * 普通目录
         */
        int NORMAL_CATALOG = 0;
        
        /**
         * 系统目录, 包括中间共同部分
         */
        int SYS_CATALOG = 1;
    }

    public interface CatalogInfo
    {
        /**
         * Both defaults are the string "0", not numbers.
         */
        String DEFAULT_LOCALUPDATETIME = "0";
        
        String DEFAULT_SYNCTOKEN = "0";
    }

    public interface Contact
    {
        /**
         * 2 * 1024 * 1024 = 2,097,152 bytes, computed in long; MAX_FILE_SIZE below is 500 * 1024 =
         * 512,000 as int.
         */
        long WRITE_MAX_FILE_SIZE = 2L * 1024L * 1024L;
        
        int MAX_FILE_SIZE = 500 * 1024;
        
        int MAX_CONTACT_SIZE = 500;
        
        /**
         * The *_LASTNAME values carry the leading dot, while the *_SUFFIX values below are the
         * same extensions without it.
         */
        String VCF_LASTNAME = ".vcf";
        
        String AES_LASTNAME = ".bak";
        
        String ZIP_LASTNAME = ".zip";
        
        String PHOTO_LASTNAME = ".jpg";
        
        String PHOTO_FILE = "/Photo";
        
        /**
         * CRLF separates lines; BEGIN and END are the vCard record delimiters.
         */
        String CHANGE_LINE = "\r\n";
        
        String BEGIN = "BEGIN:VCARD";
        
        String END = "END:VCARD";
        
        String BAK_SUFFIX = "bak";
        
        String ZIP_SUFFIX = "zip";
        
        String XML_SUFFIX = "xml";
        
        String XML_LASTNAME = ".xml";
        
        String NAME_SECTION = "_";
        
        String CONTACT_BASEINFO_DESC = "contacts";
    }
    
    public enum McsOperation
    {
        /**
         * The constants are lower-case, so name() yields "start", "pause" and so on.
         */
        start, pause, cancel, init, exception, hungup;
    }
    
}
