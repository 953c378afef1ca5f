package com.huawei.mcs.util;

import com.huawei.tep.utils.MD5;

import org.json.JSONObject;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers of the MCS SDK: XML text, name checks, arrays, dates and small conversions.
 */
public final class CommonUtil {

    /** Characters a file or folder name may not hold. */
    private static final String SPECIAL_CHARS = "\\/:*?\"<>|";

    /** Characters a path may not hold; "/" separates its folders. */
    private static final String PATH_SPECIAL_CHARS = "\\:*?\"<>|";

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private CommonUtil() {
    }

    /** Wraps a value as XML character data; null gives "". */
    public static String addCDATA(String value) {
        if (value == null) {
            return "";
        }
        return "<![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }

    public static boolean containSpecialStrs(String name) {
        return containAny(name, SPECIAL_CHARS);
    }

    public static boolean containPathSpecialStrs(String path) {
        return containAny(path, PATH_SPECIAL_CHARS);
    }

    private static boolean containAny(String s, String chars) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (chars.indexOf(s.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** Unescapes "&amp;" and encodes spaces in a URL that the server handed out in XML. */
    public static String replaceSpecialStrs(String url) {
        if (url == null) {
            return null;
        }
        return url.replace("&amp;", "&").replace(" ", "%20");
    }

    /** Copy of length entries from start on, cut at the end of the source. */
    public static String[] copyArray(String[] src, int start, int length) {
        if (src == null) {
            return new String[0];
        }
        int n = Math.max(0, Math.min(length, src.length - start));
        String[] dest = new String[n];
        System.arraycopy(src, start, dest, 0, n);
        return dest;
    }

    public static boolean isStrArrayNullOrEmpty(String[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isObjArrayNullOrEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** The list without repeats, first occurrences kept in order. */
    public static <T> List<T> removeDuplicateWithOrder(List<T> list) {
        if (list == null) {
            return null;
        }
        return new ArrayList<T>(new LinkedHashSet<T>(list));
    }

    /** Base64 of "account:token", the credentials of the Basic authorization header. */
    public static String getBase64Token(String token, String account) {
        if (token == null || account == null) {
            return null;
        }
        try {
            return Base64.encodeToString((account + ":" + token).getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    /** First non-loopback IPv4 address of this device, else its loopback one, or "" when there is none. */
    public static String getLocalIpAddress() {
        String loopback = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.getAddress().length != 4) {
                        continue;
                    }
                    if (!address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                    loopback = address.getHostAddress();
                }
            }
        } catch (Exception e) {
            // no address known
        }
        return loopback;
    }

    public static String getMD5(String value) {
        return MD5.getMD5String(value);
    }

    public static String toHexString(byte[] bytes) {
        return DecodeUtil.bytes2Hex(bytes);
    }

    public static String getStringToday() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /** The date that lies the given number of days from now, formatted like getStringToday. */
    public static String getTimesLater(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.getTime());
    }

    /** Content type from the extension: 1 picture, 2 audio, 3 video, 0 anything else. */
    public static int getTypeByFileName(String fileName) {
        String ext = com.huawei.tep.utils.FileUtil.getFileTypeString(fileName);
        if (ext.matches("jpg|jpeg|png|gif|bmp|webp|heic|tif|tiff")) {
            return 1;
        }
        if (ext.matches("mp3|wav|wma|aac|amr|ogg|flac|m4a|mid|midi|ape")) {
            return 2;
        }
        if (ext.matches("mp4|3gp|avi|rmvb|rm|mkv|mov|wmv|flv|mpg|mpeg|m4v")) {
            return 3;
        }
        return 0;
    }

    /** "k1=v1&k2=v2"; null or empty map gives null. */
    public static String map2Str(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** The map as a JSON object text; null or empty map gives null. */
    public static String map2Json(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        return new JSONObject(map).toString();
    }
}
