/*
 * Fetches a token string over HTTP and cuts it out of the response body. The static getFxToken
 * builds a throwaway instance and passes it the class-level url. That url is fixed once, at class
 * load, from a base address plus the phone field, so later reads of phone don't change it. The
 * instance getFxToken opens the connection and hands the stream to parseHttpResponse only on
 * status 200. Every failure path yields an empty string rather than an exception.
 */
package com.huawei.nd.basic.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * FX Token
 *
 */
public class FxToken {
    
    private static final String TAG = FxToken.class.getName();
    
    private static String phone = "13900000000";
    
    /**
     * Concatenated during static initialization, so the base address and phone are read only once
     * for the life of the class.
     */
    private static String url = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/ssiportal/ssiappsigninV4.aspx?mobileno="
            + phone + "&domains=caiyun.10086.cn&v4digest-type=1&v4digest=YOUR_V4DIGEST";
    
    public static String getFxToken() {
        FxToken fxToken = new FxToken();
        return fxToken.getFxToken(url);
    }
    
    public static String getPhone() {
        return phone;
    }
    
    private String parseHttpResponse(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        // ByteArrayOutputStream.toString() decodes with the platform default charset; the charset
        // request property set in getFxToken has no effect on this step.
        String response = os.toString();
        String preStr = "credential domain=\"caiyun.10086.cn\" c=\"";
        String suffStr = "\" />";
        // Takes the text between the end of the first preStr match and the first suffStr match
        // anywhere in the body. Example: for one character, then preStr (39 characters), then abc
        // and suffStr, indexOf gives 1, start is 1 + 39 = 40, end is 43, and the result is abc.
        int start = preStr.length() + response.indexOf(preStr);
        int end = response.indexOf(suffStr);
        // Indices out of order or out of range make substring throw, and getFxToken catches that
        // and turns it into an empty string.
        String result = response.substring(start, end);
        return result;
    }
    
    public String getFxToken(String url) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            URL mURL = new URL(url);
            urlConnection = (HttpURLConnection) mURL.openConnection();
            
            urlConnection.addRequestProperty("charset", "UTF-8");
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(true);
            urlConnection.connect();
            
            int responseCode = urlConnection.getResponseCode();
            // Any status other than 200 falls through to the final return of an empty string.
            if (responseCode == 200) {
                in = urlConnection.getInputStream();
                return parseHttpResponse(in);
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
