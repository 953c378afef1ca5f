/*
 * Static helpers for building Apache HttpClient requests and related strings. There are GET and
 * POST factories, and the POST variants differ only in how the body entity is built: UTF-8 string,
 * caller entity, raw bytes or URL-encoded form. Other helpers build a browser-style User-Agent
 * from Build fields, log headers through Logger, and encode name-value pairs after dropping those
 * with null values. Encoding failures are printed, and the request is returned without a body
 * rather than thrown.
 */
package com.draderex.openability.net.util;

import android.os.Build;

import com.draderex.openability.log.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

public class HttpUtil
{
    public static void addHeaders(HttpRequestBase httpRequestBase, List<Header> headerList)
    {
        // Uses addHeader, so a header name already on the request gets a second value instead of
        // being replaced.
        for (Header header : headerList)
        {
            httpRequestBase.addHeader(header);
        }
    }

    public static HttpGet createHttpGet(String url)
    {
        HttpGet httpGet = new HttpGet(url);
        return httpGet;
    }
    
    /**
     * The XML is sent encoded as UTF-8. If encoding fails, the request is
     * returned without a body.
     */
    public static HttpPost createHttpPost(String url, String xml)
    {
        HttpPost httpPost = new HttpPost(url);
        try
        {
            httpPost.setEntity(new StringEntity(xml, "UTF-8"));
        } catch (UnsupportedCharsetException e)
        {
            e.printStackTrace();
        }
        return httpPost;
    }
    
    public static HttpPost createHttpPost(String url, HttpEntity httpEntity)
    {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(httpEntity);
        return httpPost;
    }

    public static HttpPost createHttpPost(String url, byte[] byteData)
    {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(new ByteArrayEntity(byteData));
        return httpPost;
    }
    
    /**
     * Pairs with null values are removed before encoding; for ("a","1") and ("b",null) the body is
     * a=1.
     */
    public static HttpPost createHttpPost(String url, NameValuePair... nameValuePairs)
    {
        HttpPost httpPost = new HttpPost(url);
        try
        {
            httpPost.setEntity(new UrlEncodedFormEntity(stripNulls(nameValuePairs)));
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return httpPost;
    }

    /**
     * Builds the parenthesised part of a mobile browser User-Agent. For release "4.4" on a release
     * build with model "X" and id "ABC", it contains "Android 4.4; zh-cn; X Build/ABC". An empty
     * release falls back to "1.0", and the model is only added when CODENAME is "REL".
     */
    public static String getUserAgent()
    {
        StringBuffer sb = new StringBuffer();
        String release = Build.VERSION.RELEASE;
        if (release.length() > 0) {
            sb.append(release);
        } else {
            sb.append("1.0");
        }
        sb.append("; ");
        // The language tag is fixed rather than read from the device locale.
        String language = "zh-cn";
        sb.append(language);

        if ("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (model.length() > 0) {
                sb.append("; ");
                sb.append(model);
            }
        }

        String id = Build.ID;
        if (id.length() > 0) {
            sb.append(" Build");
            sb.append("/").append(id);
        }

        return String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1", sb);
    }

    public static void printHeaders(HttpResponse httpResponse)
    {
        Header[] headers = httpResponse.getAllHeaders();
        for (Header header : headers)
        {
            Logger.d(header.getName() + ":" + header.getValue());
        }
    }

    public static void printHeaders(HttpRequestBase httpRequestBase)
    {
        Header[] headers = httpRequestBase.getAllHeaders();
        for (Header header : headers)
        {
            Logger.d(header.getName() + ":" + header.getValue());
        }
    }

    /**
     * Returns a new list holding the pairs with non-null values, in their original order. An empty
     * input gives an empty list.
     */
    public static List<NameValuePair> stripNulls(NameValuePair... pairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < pairs.length; i++) {
            NameValuePair pair = pairs[i];
            if (pair.getValue() != null) {
                params.add(pair);
            }
        }
        return params;
    }
    
    public static String urlPairs(NameValuePair... pairs)
    {
        // Example: ("q","a b") and ("x",null) format to "q=a+b", since form encoding turns a space
        // into '+' and the null pair is dropped.
        return URLEncodedUtils.format(stripNulls(pairs), "UTF-8");
    }
}
