/*
 * Downloads a keyword list from the server, parses it as JSON and rewrites the locally stored
 * keyword entries when the list has changed. Two values in the settings preferences drive it: an
 * expiry time that decides whether a download is due, and a hash that decides whether the stored
 * keywords must be replaced. updateData runs the whole path in order: network check, expiry check,
 * download, parse, then persisting the expiry, the keywords and the hash. A single instance is
 * kept and reached through getInstance.
 */
package com.chinamobile.contacts.im.setting.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateKeywordsByNetwork {
    private Context mContext;
    private SharedPreferences sharedPreferences;
    /**
     * Created lazily by getInstance and kept for the process, so it holds the Context from the
     * first call.
     */
    private static UpdateKeywordsByNetwork instance;
    /**
     * Preference keys under which the expiry time and the keyword hash are stored.
     */
    private final String VALIDITY_TIME = "validity_time";
    private final String HASHCODE = "hashcode";
    
    private UpdateKeywordsByNetwork(Context context){
       mContext = context;
       sharedPreferences = ApplicationUtils.getSettingNamePreferences(context);
    }
    
    private static final int IO_BUFFER_SIZE = 4 * 1024; 

    /**
     * Sends a POST that writes no request body, with 60-second connect and read timeouts, and
     * returns the whole response body as bytes. Any exception is printed and swallowed, so callers
     * get null on failure instead of an exception.
     */
    public static byte[] HttpPostStackTraceString(String url) 
    {  
        byte[] data = null;  
        InputStream inputStream = null; 
        try
        {  
            URL httpUrl = new URL(url);  
            HttpURLConnection  conn= (HttpURLConnection) httpUrl.openConnection(); 
            conn.setDoOutput(true);  
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.connect();
            try {  
                inputStream = conn.getInputStream();  
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                OutputStream outputStream = new BufferedOutputStream(byteArrayOutputStream, IO_BUFFER_SIZE);
                copy(inputStream, outputStream);
                // The buffered stream must be flushed before toByteArray, or bytes still held in
                // its buffer would be missing from the result.
                outputStream.flush();
                data = byteArrayOutputStream.toByteArray();
            } finally {  
                // Runs whether or not reading succeeded, so the connection is released even when
                // getInputStream throws.
                conn.disconnect();  
            }  
            
        }  
        catch(Exception e){e.printStackTrace();} 
        
        return data;  
    }  

    
    /**
     * Reads in 4 KB chunks until end of stream and writes exactly the bytes read each time; it
     * closes neither stream.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {  
        byte[] b = new byte[IO_BUFFER_SIZE];  
        int read;  
        while ((read = in.read(b)) != -1) {  
            out.write(b, 0, read);  
        }  
    }  
    
    /**
     * Synchronized so two first calls cannot create two instances; later calls ignore the context
     * they pass.
     */
    public static synchronized UpdateKeywordsByNetwork getInstance(Context context){
       if(instance == null){
          instance = new UpdateKeywordsByNetwork(context);
       }
       return instance;
    }
    
    /**
     * Returns 0 until a hash has been stored.
     */
    public int getHashcode(){
       return sharedPreferences.getInt(HASHCODE, 0);
    }
    
    /**
     * Defaults to 0, which is earlier than any current time, so the first updateData call always
     * downloads.
     */
    public long getValidityTime(){
       return sharedPreferences.getLong(VALIDITY_TIME, 0l);
    }

    /**
     * Returns null only for null or empty input; otherwise it returns a result filled as far as
     * parsing got. For example, if "keys" is missing, getJSONArray throws and the result keeps its
     * hash and time but has null keywords, which updateData treats as a failed download.
     */
    public keywordsResult parseJson(byte[] data){
    	keywordsResult result = null;
    	if(data==null || data.length==0){
    	    return result;	
    	}
    	
    	SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    	result = new keywordsResult();
    	try {
			// The response bytes are decoded as GBK, not UTF-8.
			String str = new String(data, "gbk");
			JSONObject object = new JSONObject(str);
			int keyHashcode = object.getInt("keyHashcode");
			String expiry = object.getString("keyExpiry");
			result.setHashCode(keyHashcode);
			// An empty expiry leaves the time at 0, so the next updateData call sees it as expired
			// and downloads again.
			if(!TextUtils.isEmpty(expiry)){
			   // The expiry text must match the pattern above; SimpleDateFormat reads it in the
			   // device's default time zone.
			   result.setTime(inputFormat.parse(expiry).getTime());
			}
			
			JSONArray keywords = object.getJSONArray("keys");
			result.setKeywords(keywords);
			for(int i=0; i<keywords.length(); i++){
			     LogUtils.e("关键字", i+":*****"+keywords.getString(i));
			}
			LogUtils.e("UpdateKeywordByNetwork", "hashCode####"+keyHashcode+"****time####"+expiry);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    
    public void setHashcode(int hashcode){
       // commit writes to disk before returning.
       sharedPreferences.edit().putInt(HASHCODE, hashcode).commit();
    }
    
    public void setValidityTime(long time){
       sharedPreferences.edit().putLong(VALIDITY_TIME, time).commit();
    }
    
    /**
     * Blocks the calling thread for the network request, which can take up to the 60-second
     * timeouts.
     */
    public void updateData() {
         if(ApplicationUtils.isNetworkAvailable(mContext)){
	         // Downloads only once the stored expiry time has passed.
	         if(getValidityTime()<System.currentTimeMillis()){
	            byte data[] = null;
	            String path = ServerUrls.BASE_URL + "/sync/sync.txt";
	            keywordsResult result;
	            data = HttpPostStackTraceString(path);
	            if(data==null || data.length==0){
	            	return;
	            }
	            result = parseJson(data);
	            if(result == null || result.getKeywords() == null){
	            	return;
	            }
	            // The new expiry is saved even when the hash is unchanged, which postpones the
	            // next download.
	            setValidityTime(result.getTime());	            
	            // A matching hash means the keyword list is unchanged, so the database rewrite is
	            // skipped.
	            if(result.getHashCode() != getHashcode()){ 
	        	   // Existing entries are deleted first and then every downloaded keyword is
	        	   // inserted; both calls pass the same argument 1.
	        	   KeyWordListDBManager.deleteAllKeyWordList(1);        
	               JSONArray keywords = result.getKeywords();
	               for(int i=0; i<keywords.length(); i++){
	                  try {
						// A keyword that cannot be read as a string is skipped, and the remaining
						// ones are still inserted.
						KeyWordListDBManager.insertKeyWordList(keywords.getString(i), 1);
					  } catch (JSONException e) {
						e.printStackTrace();
					  }
	               }
	            }
	            // Stored only after the inserts, so the next comparison is made against the list
	            // just written.
	            setHashcode(result.getHashCode());
	         }
        }
    }
    
    /**
     * Holds the hash, expiry time and keyword array parsed from one response.
     */
    private class keywordsResult{
    	private int hashCode;   	
    	private long time;
    	private JSONArray keywords;
    	
    	public int getHashCode(){
    		return hashCode;
    	}
    	
    	public JSONArray getKeywords(){
    		return keywords;
    	}
    	
    	public long getTime(){
    		return time;
    	}
    	
    	public void setHashCode(int code){
    		this.hashCode=code;
    	}
    	
    	public void setKeywords(JSONArray array){
    		this.keywords=array;
    	}
    	
    	public void setTime(long tmp){
    		this.time=tmp;
    	}
    }
}
