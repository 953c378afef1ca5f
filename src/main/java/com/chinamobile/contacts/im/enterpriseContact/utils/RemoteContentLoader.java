/*
 * Fetches text responses for a request string from the adaptation RPC server through
 * HttpUtils.doRequestgzip, or returns a local file's content instead. fetchContent and
 * fetchContentWithOptions both route to fetchContentFromUrl, which first reads the cache file with
 * readFile. fetchRemote and requestRemote go straight to the network and differ in what they log.
 * Nothing here writes the cache file.
 */
package com.chinamobile.contacts.im.enterpriseContact.utils;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.alumni.util.HttpUtils;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.utils.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class RemoteContentLoader {
    public static String fetchContentWithOptions(Context context, String cacheFilename, String params, boolean compress, boolean readFromDiskCache) {
        return fetchContentFromUrl(context, cacheFilename, params, compress, readFromDiskCache, ServerUrls.adaptationRpcUrl);
    }

    /**
     * refresh is passed as the flag that forces a network request even when the cache file has
     * content.
     */
    public static String fetchContent(Context context, String cacheFilename, String params, boolean refresh) {
        return fetchContentFromUrl(context, cacheFilename, params, false, refresh, ServerUrls.adaptationRpcUrl);
    }

    private static String fetchContentFromUrl(Context context, String cacheFilename, String params, boolean compress, boolean readFromDiskCache, String serverUrl) {
        String rep = null;
        if (!TextUtils.isEmpty(cacheFilename)) {
            rep = readFile(cacheFilename);
        }
        // Cached text is returned only when it is non-empty and readFromDiskCache is false. A true
        // flag, or an empty or missing file, falls through to the server, and compress is not used
        // here. Server bytes are decoded with the platform default charset, and null bytes give
        // null.
        if (!TextUtils.isEmpty(rep) && !readFromDiskCache) {
            return rep;
        }
        byte[] bytes = HttpUtils.doRequestgzip(serverUrl, params);
        rep = bytes != null ? new String(bytes) : null;
        Logger2.info("whj", "url=" + serverUrl + "?" + params);
        Logger2.info("whj", "从远程读" + rep);
        return rep;
    }

    public static String fetchRemote(Context context, String params) {
        String serverUrl = ServerUrls.adaptationRpcUrl;
        String rep2 = null;
        if (TextUtils.isEmpty(null)) {
            byte[] bytes2 = HttpUtils.doRequestgzip(serverUrl, params);
            if (bytes2 != null) {
                rep2 = new String(bytes2);
            }
            Logger2.info("whj", "url=" + serverUrl + "?" + params);
            return rep2;
        }
        return null;
    }

    /**
     * Logs the full request and the response text, which is null when the helper returns no bytes.
     */
    public static String requestRemote(Context context, String params) {
        String serverUrl = ServerUrls.adaptationRpcUrl;
        String rep2 = null;
        Logger2.info("gyptest", "request url=" + serverUrl + "?" + params);
        byte[] bytes2 = HttpUtils.doRequestgzip(serverUrl, params);
        if (bytes2 != null) {
            rep2 = new String(bytes2);
        }
        Logger2.info("gyptest", "response result=" + rep2);
        return rep2;
    }

    /**
     * Lines are joined with their line breaks dropped, so "a\nb" reads as "ab". A missing or
     * unreadable file is printed and yields what was read so far, which is an empty string if
     * nothing was read.
     */
    public static String readFile(String filePath) {
        File file;
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();
        try {
            file = new File(filePath);
            br = new BufferedReader(new FileReader(file));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
