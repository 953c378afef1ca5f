/*
 * Classifies a file name by its lowercase extension to decide whether checkCompress reports it as
 * one to compress. Two static lookup tables are filled once by the static initializer. One holds
 * text, markup, legacy Office and bitmap extensions; the other holds archives, executables, audio,
 * images and zip-based Office formats. checkCompress extracts the extension with getFileExtends
 * and returns true only when it appears in the first table. Extensions in the second table and
 * unknown ones both give false. Both tables are private and written only during class
 * initialisation, so later lookups only read them.
 */
package com.huawei.mcs.base.config;

import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class GzipConfigUtil {
    /**
     * Only the keys of the two tables are consulted; these tag strings are stored as values but
     * never read by checkCompress.
     */
    private static final String FILETYPE_COMPRESS = "compress";
    private static final String FILETYPE_UNCOMPRESS = "uncompress";
    /**
     * Extensions for which checkCompress returns true. Keys must be lowercase, because
     * getFileExtends lowercases before lookup.
     */
    private static final Map<String, String> FILE_COMPRESS_EXTEND = new HashMap<String, String>();
    /**
     * Extensions explicitly classed as not to compress. Lookup gives the same false result as an
     * unlisted extension, but these are recorded deliberately.
     */
    private static final Map<String, String> FILE_UNCOMPRESS_EXTEND = new HashMap<String, String>();

    static {
        // Fills the tables once, before any static method can run. The two key sets do not
        // overlap, so the fill order does not affect results.
        initCompressExtend();
        initUnCompressExtend();
    }

    private static void initUnCompressExtend() {
        // 压缩类型
        FILE_UNCOMPRESS_EXTEND.put("rar", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("zip", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("tar", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("cab", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("uue", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("jar", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("iso", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("z", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("7z", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("ace", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("lzh", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("arj", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("gzip", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("bz2", FILETYPE_UNCOMPRESS);

        // 可执行类型
        FILE_UNCOMPRESS_EXTEND.put("bin", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("apk", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("sis", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("sisx", FILETYPE_UNCOMPRESS);

        // 音频类型
        FILE_UNCOMPRESS_EXTEND.put("mp3", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("mp4", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("aac", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("ac3", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("ogg", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("wma", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("flp", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("dat", FILETYPE_UNCOMPRESS);
        // "jpg" is put again under the image group; HashMap.put simply replaces the identical
        // value, leaving one entry.
        FILE_UNCOMPRESS_EXTEND.put("jpg", FILETYPE_UNCOMPRESS);

        // 图片类型
        FILE_UNCOMPRESS_EXTEND.put("iff", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("ilbm", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("tiff", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("tif", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("png", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("gif", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("jpeg", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("jpg", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("mng", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("xpm", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("psd", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("psp", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("xcf", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("pcx", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("ppm", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("dxf", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("cdr", FILETYPE_UNCOMPRESS);

        // 常见OFFICE压缩文件
        FILE_UNCOMPRESS_EXTEND.put("docx", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("pptx", FILETYPE_UNCOMPRESS);
        FILE_UNCOMPRESS_EXTEND.put("xlsx", FILETYPE_UNCOMPRESS);
    }

    private static void initCompressExtend() {
        // 常见OFFICE二进制文
        FILE_COMPRESS_EXTEND.put("doc", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("rtf", FILETYPE_COMPRESS);

        // 纯文本类型
        FILE_COMPRESS_EXTEND.put("lst", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("txt", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("ini", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("log", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("c", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("cpp", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("h", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("hpp", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("mak", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("prj", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("java", FILETYPE_COMPRESS);
        // 网页类型
        FILE_COMPRESS_EXTEND.put("html", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("htm", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("js", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("xml", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("css", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("rb", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("php", FILETYPE_COMPRESS);
        FILE_COMPRESS_EXTEND.put("mht", FILETYPE_COMPRESS);

        // 图片类型
        FILE_COMPRESS_EXTEND.put("bmp", FILETYPE_COMPRESS);
    }

    /**
     * Returns true only for a known compressible extension. For example, "Notes.TXT" gives "txt"
     * and true; "photo.png" gives false; "README" has no dot, so getFileExtends returns the null
     * default, and HashMap.containsKey(null) is false.
     */
    public static boolean checkCompress(String fileName) {
        boolean isUpload = false;

        String extend = getFileExtends(fileName, null);

        // The compress table is checked first, so a key present in both tables would count as
        // compressible.
        if (FILE_COMPRESS_EXTEND.containsKey(extend)) {
            //需要压缩
            isUpload = true;
        } else if (FILE_UNCOMPRESS_EXTEND.containsKey(extend)) {
            //不需要压缩
            isUpload = false;
        } else {
            //未知类型不压缩
            isUpload = false;
        }
        return isUpload;
    }

    /**
     * 得到文件的扩展名
     */
    public static String getFileExtends(String fileName, String info) {
        // A null or empty name skips extraction and returns the caller's default unchanged.
        if (!StringUtil.isNullOrEmpty(fileName)) {
            int point = fileName.lastIndexOf('.');
            if (-1 != point) {
                // Takes everything after the last dot and lowercases it. "a.B.Txt" gives "txt"; a
                // trailing dot, as in "name.", gives "" rather than the default.
                info = fileName.substring(point + 1).toLowerCase();
            }
        }
        return info;
    }

}
