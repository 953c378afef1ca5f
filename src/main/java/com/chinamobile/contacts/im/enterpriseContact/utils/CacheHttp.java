/*
 * Returns a text response, trying a cached file first and falling back to a POST to the base cloud
 * URL when the file gives nothing or a refresh is asked for.
 */
package com.chinamobile.contacts.im.enterpriseContact.utils;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class CacheHttp {

    public static final String TAG = "CacheHttp";

    /***
     * 优先读取缓存文件，无缓存或需要刷新时从网络获取数据
     */
    public static String   getCacheOrRemoteDataByPost(Context context, String filePath, String postData, boolean isNew) {
    	String text = null;
        if (!isNew && !TextUtils.isEmpty(filePath)) {
            text = readDataFromFile(filePath);
            LogUtils.e(TAG,"readFromFile, path="+filePath+" result="+text);
        }
        if (TextUtils.isEmpty(text)) {
        	text = NetworkUtilities.doPost(context,GlobalAPIURLs.BASE_MCLOUD_URL, postData);
        	LogUtils.e(TAG,"url="+GlobalAPIURLs.BASE_MCLOUD_URL+" postData="+postData);
        	LogUtils.e(TAG,"network result="+text);
        }
        return text;
    }
    /**
     * 从文件中读出缓存数据 到内存
     */
    public static String readDataFromFile(String dataFileName) {
        // Lines are joined with no separator, since readLine strips line ends. A missing or
        // unreadable file gives an empty string, or whatever was read before the error, and never
        // null.
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
        	File f = new File(dataFileName);
        	reader = new BufferedReader(new FileReader(f));
            String read = "";
            while ((read = reader.readLine()) != null) {
                sb.append(read);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }finally{
        	if(reader != null ){
        		try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }

       return sb.toString();
    }

}
