/*
 * Posts text bodies over HttpURLConnection and returns the whole response in memory, either plain
 * or gzip-compressed, turning each caught I/O or URL error into a null result. registerDevice
 * builds a JSON-RPC device/reg request from device details, sends it through the gzip path and
 * reduces the reply to a boolean. copyStream is the shared read loop that fills the response
 * buffers.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.security.ServerConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class HttpRequestUtils {
	
	/**
	 * Decodes with the platform default charset, while the request body is written as UTF-8; null
	 * when the post failed.
	 */
	public static String postGzipForString(String urlAddress, String content) {		
		byte[] result = postGzipForBytes(urlAddress, content);
		if(result!=null)
			return new String(result);
		return null;
	}
	
	public static byte[] postForBytes(String urlAddress, String content) {
		// Only an empty address returns here; a malformed address or an I/O failure is caught
		// below and also yields null.
		if(urlAddress != null && urlAddress.length() <= 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			// Both branches open the connection the same way; the https branch only adds a cast to
			// HttpsURLConnection.
			if(urlAddress.startsWith("https")) {
				conn = (HttpsURLConnection)NBSInstrumentation.openConnection(new URL(urlAddress).openConnection());
			} else {
				conn = (HttpURLConnection)NBSInstrumentation.openConnection(new URL(urlAddress).openConnection());
			}
	        conn.setDoOutput(true);
	        // set timeouts
	        conn.setConnectTimeout(30 * 1000);
	        conn.setReadTimeout(60 * 1000);
	        conn.connect();
	        // post content to stream
	        OutputStream outputStream = null;
	        OutputStreamWriter outputStreamwriter = null;
            InputStream inputStream = null;
            try {	            
                // The body is written as UTF-8; a null content sends an empty body.
                outputStreamwriter = new OutputStreamWriter(conn.getOutputStream(),"UTF-8");
                if (content != null) {
                	outputStreamwriter.write(content);
                }
                outputStreamwriter.flush();
                // Closing the writer finishes the request body, which must happen before
                // getInputStream sends the request and reads the reply; a status of 400 or above
                // makes getInputStream throw, ending in null.
                outputStreamwriter.close();	            
                inputStream = conn.getInputStream();
                ByteArrayOutputStream result = new ByteArrayOutputStream();                
                outputStream = new BufferedOutputStream(result, 4096);
                copyStream(inputStream, outputStream);
                outputStream.flush();                
                inputStream.close();
                outputStream.close();           
                return result.toByteArray();
            } finally {
            	// Runs on success and on failure once connect has succeeded, releasing the
            	// connection.
            	FeiliaoLogger.logError("su","finally --->");
            	if (conn != null)
                	conn.disconnect();
            }
		} catch (MalformedURLException e1) {
			FeiliaoLogger.logError("su","MalformedURLException --->"+e1.getMessage());
			e1.printStackTrace();
		} catch (IOException e1) {
			FeiliaoLogger.logError("su","IOException --->"+e1.getMessage());
			e1.printStackTrace();
		}
		return null;
	}
    
    /**
     * Same flow as postForBytes, but the body is gzip-compressed and the reply is decompressed
     * only when the server marks it.
     */
    public static byte[] postGzipForBytes(String urlAddress, String content) {
		if(urlAddress != null && urlAddress.length() <= 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {			
			conn = (HttpURLConnection)NBSInstrumentation.openConnection(new URL(urlAddress).openConnection());	
	        conn.setDoOutput(true);
	        // Sends a custom header named compress with value gzip alongside the compressed body.
	        conn.setRequestProperty("compress", "gzip");	        
	        // set timeouts
	        conn.setConnectTimeout(30 * 1000);
	        conn.setReadTimeout(60 * 1000);
	        conn.connect();
	        // post content to stream	        
            OutputStreamWriter outputStreamwriter= null;
            try {
            	outputStreamwriter = new OutputStreamWriter(new GZIPOutputStream(conn.getOutputStream()),"UTF-8");
        		// Closing the writer also closes the GZIPOutputStream, which writes the gzip
        		// trailer; without it the server would receive a truncated stream.
        		outputStreamwriter.write(content);
	            outputStreamwriter.flush();	
	            outputStreamwriter.close(); 
	            // check compress type
	            String encoding = conn.getHeaderField("compresss");
	            if (!TextUtils.isEmpty(encoding)) {
	            	// Only the exact value gzip is inflated, in 4096-byte chunks; any other value
	            	// is copied unchanged.
	            	if (encoding.compareTo("gzip") == 0) {
	            		InputStream in = conn.getInputStream();
	            		GZIPInputStream gzipin = new GZIPInputStream(in);
	            		ByteArrayOutputStream result = new ByteArrayOutputStream();
	            		byte[] buffer = new byte[4096];
	        			int c = 0;
	        			while ((c = gzipin.read(buffer, 0, 4096)) != -1) {
	        				result.write(buffer, 0, c);
	        			}
	        			byte[] res = result.toByteArray();
	        			result.flush();
	        			result.close();
	        			gzipin.close();
		        		return res;
	            	} else {	            		
	            		InputStream inputStream = conn.getInputStream();
	           		 	ByteArrayOutputStream result = new ByteArrayOutputStream();                
	                	OutputStream outputStream = new BufferedOutputStream(result, 4096);
	                	copyStream(inputStream, outputStream);
	                	outputStream.flush();                
	                	inputStream.close();
	                	outputStream.close();           
	                	return result.toByteArray();
	            	}
	            } else {
            		InputStream inputStream = conn.getInputStream();
            		ByteArrayOutputStream result = new ByteArrayOutputStream();                
            		OutputStream outputStream = new BufferedOutputStream(result, 4096);
            		copyStream(inputStream, outputStream);
            		outputStream.flush();                
            		inputStream.close();
            		outputStream.close();           
            		return result.toByteArray();
	            }
            } finally {
            	if (conn != null)
                	conn.disconnect();
            }
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        return null;
	}
    
    /**
     * Copies until read returns -1, in chunks of up to 4096 bytes; neither stream is flushed or
     * closed here, so callers do that.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
    	byte[] buffer = new byte[4096];
    	int bytesRead = 0;
    	while ((bytesRead = input.read(buffer)) != -1) {
    		output.write(buffer, 0, bytesRead);
    	}
    }
    
    /**
     * Returns true only when the reply is non-empty, contains no substring error anywhere, parses
     * as JSON, and has a result field that reads as the string 1. A network failure, a JSON build
     * error or any other reply gives false.
     */
    public static boolean registerDevice(Context context){
    	JSONObject jsonObject = new JSONObject();
    	JSONObject json = new JSONObject();
    	String device_id = ApplicationUtils2.getSavedDeviceId(App.getAppContext());
    	// The request id is a random int, possibly negative, sent as a string; the reply's id is
    	// not compared with it.
    	String id = String.valueOf(new Random().nextInt());
		try {			
			json.put("aoi_token", "");
			json.put("device_id", device_id);
			json.put("mac", ApplicationUtils2.getWifiMac(context));
			json.put("from", ServerConfig.encodedToken);
			json.put("brand", ApplicationUtils2.getBrand());
			json.put("model", ApplicationUtils2.getModel());
			json.put("version", ServerConfig.encodedId);
			json.put("os_version", ApplicationUtils2.getOsRelease());
			json.put("imei",  ApplicationUtils2.getDeviceIdOnly(context));
			json.put("client_id", "4");
			json.put("app_id","");
			json.put("imsi", ApplicationUtils2.getSubscriberId2(context));
			jsonObject.put("id",id);
			jsonObject.put("jsonrpc", "2.0");
			jsonObject.put("params", json);
			jsonObject.put("method", "device/reg");
			Logger2.debug("login", "register device "+jsonObject.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		// Goes through the gzip post, so the body is compressed and the reply is inflated only
		// when the server sets the compresss header.
		String result = HttpRequestUtils.postGzipForString(ServerUrls.pimRpcUrl, jsonObject.toString());
		Logger2.debug("login", "register device result "+result);
		if(!TextUtils.isEmpty(result) && !result.contains("error")){
			JSONObject object;
			try {
				 object = new JSONObject(result);
				 // optString turns a numeric result into text, so both {"result":"1"} and
				 // {"result":1} give true, while {"result":0} gives false.
				 if("1".equals(object.optString("result",""))){
				 return true;
				 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	return false;
    }

}
