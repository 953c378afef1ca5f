/*
 * Fetches the do-not-disturb keyword and number lists from a server and stores them locally.
 * isUpdateKeywords checks for a network and an expired validity time, then runs updateData on a
 * new thread. updateData builds a JSON-RPC request that carries the stored hash and posts it
 * through HttpPostStackTraceString. It turns the reply into a keywordsResult with parseJson,
 * rewrites the keyword and permit tables when the server reports an update, and then saves the
 * expiry time and hash to SharedPreferences. The single shared instance holds that preferences
 * object, and updateData is synchronized so overlapping runs execute one after another.
 */
package com.chinamobile.contacts.im.donotdisturbe.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.data.PermitListDBManager;
import com.chinamobile.contacts.im.utils.ApplicationUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateKeywordsByNetwork {
    /**
     * Buffer size in bytes (4096), used both for the BufferedOutputStream wrapping the response
     * and for each read chunk in copy.
     */
    private static final int IO_BUFFER_SIZE = 4 * 1024;
    
    private SharedPreferences sharedPreferences;
    /**
     * Built on the first getInstance call and kept afterwards, so it holds the Context passed that
     * first time.
     */
    private static UpdateKeywordsByNetwork instance;
    private Context mContext;
    /**
     * Preference keys: VALIDITY_TIME stores the expiry as epoch milliseconds, and HASHCODE stores
     * the last hash the server returned.
     */
    private final String VALIDITY_TIME="validity_time";
    private final String HASHCODE="hashcode";
    private UpdateKeywordsByNetwork(Context context)
    {
        mContext=context;
        sharedPreferences=DonotDisturbeSetting.DisturbeSP.getSP(mContext);
    }
    /**
     * Synchronized so that two threads calling at once still create only one instance; a Context
     * passed on any later call is ignored.
     */
    public static synchronized UpdateKeywordsByNetwork getInstance(Context contxt)
    {
        if(instance==null)
        {
            instance=new UpdateKeywordsByNetwork(contxt);
        }
        return instance;
    }
    public long getValidityTime()
    {
        // Returns 0 when nothing is stored yet, which is always earlier than the current time, so
        // the first isUpdateKeywords call triggers a fetch.
        return sharedPreferences.getLong(VALIDITY_TIME, 0);
    }
    public void setValidityTime(long time)
    {
        // commit() writes to storage synchronously before returning.
        sharedPreferences.edit().putLong(VALIDITY_TIME, time).commit();
    }
    public String getHashcode()
    {
        // Returns an empty string when no hash is stored yet; that value is what goes into the
        // request's hash parameter.
        return sharedPreferences.getString(HASHCODE, "");
    }
    public void setHashcode(String hashcode)
    {
        sharedPreferences.edit().putString(HASHCODE, hashcode).commit();
    }
    /*有网络且本地数据已过期时，在后台线程更新关键词*/
    public void isUpdateKeywords() {
        // Fetches only when the stored expiry is in the past, e.g. an expiry of 1000 ms against
        // any current clock reading; without a network nothing happens and nothing is retried
        // here.
        if(ApplicationUtils.isNetworkAvailable(mContext) && getValidityTime()<System.currentTimeMillis())
        {
            // The network call runs on its own thread, and the caller does not wait for it or get
            // a result.
            new Thread(){
                @Override
                public void run() {
                    updateData();
                }
            }.start();
            
        }
    }
    /*更新关键词数据*/
    public synchronized void updateData() {
        String brand=ApplicationUtils.getMobileManufacturer();
        String model=ApplicationUtils.getMobileModel();
        String hashcode=getHashcode();
        // JSON-RPC 2.0 envelope for method keyword/get; the stored hash in params is sent along
        // with the device and app details.
        JSONObject jsonWhole = new JSONObject();
        try {
            try {
                jsonWhole.put("jsonrpc", "2.0");
                jsonWhole.put("method", "keyword/get");
                JSONObject params = new JSONObject();
                params.put("hash", hashcode);
                params.put("client_id", "4");
                params.put("brand", brand);
                params.put("model", model);
                params.put("mobile", ApplicationUtils.getUserName(mContext));
                params.put("version", ApplicationUtils.getVersionName(mContext));
                params.put("os_version", Build.VERSION.RELEASE);
                String device_id=ApplicationUtils.getPhoneMark(mContext);
                params.put("imei", device_id);
                String from=ApplicationUtils.getChannel(mContext);
                params.put("from", from);
                jsonWhole.put("params", params);
                // The request id joins the milliseconds this thread has been running
                // (SystemClock.currentThreadTimeMillis) with the output of generateString(5).
                String id = SystemClock.currentThreadTimeMillis()
                        + ApplicationUtils.generateString(5);
                jsonWhole.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty reply changes nothing, not even the expiry. Otherwise the expiry is
        // always overwritten, and it is 0 when expireTime was empty or could not be read, so the
        // next isUpdateKeywords call fetches again.
        byte[] values=HttpPostStackTraceString(GlobalAPIURLs.BASE_MCLOUD_URL,jsonWhole.toString());
        //提交hashcode到服务器获得关键词数据
        if(values!=null && values.length!=0){
            //解析数据
            keywordsResult result=parseJson(values);
            //保存相关数据
            setValidityTime(result.getTime());
            //有更新时替换关键词和号码列表，hashCode总是写入
            if(result.getUpdate() == 1){
                JSONArray array=result.getKeywords();
                JSONArray array2=result.getMobile_pre();
                JSONArray array3=result.getMobiles();
                try{
                    // Each list is replaced by deleting its rows and inserting the new ones. An
                    // array that is null, because it was absent or empty in the reply, leaves that
                    // list empty.
                    KeyWordListDBManager.deleteAllKeyWordList(1);
                    if(array!=null)
                    {
                        for(int i=0;i<array.length();i++)
                        {
                            KeyWordListDBManager.insertKeyWordList(array.getString(i),1);
                        }
                    }
                    // Rows with flag 0 come from mobile_pre and rows with flag 1 come from
                    // mobiles.
                    PermitListDBManager.deletePermitListByFlag(0);
                    if(array2!=null)
                    {
                        for(int i=0;i<array2.length();i++)
                        {
                            PermitListDBManager.insertPermitList(array2.getString(i), null,0);
                        }
                    }
                    PermitListDBManager.deletePermitListByFlag(1);
                    if(array3!=null)
                    {
                        for(int i=0;i<array3.length();i++)
                        {
                            PermitListDBManager.insertPermitList(array3.getString(i), null, 1);
                        }
                    }
                }catch(JSONException e)
                {
                    // A JSONException ends the loop where it occurred, so the lists after it are
                    // not rebuilt, but the hash below is still saved.
                    e.printStackTrace();
                }
            }
            // Saved whether or not update was 1. After a parse failure, parseJson put the
            // previously stored hash here, so the stored value stays the same.
            setHashcode(result.getHashCode());
        }
    }
    /**
     * Returns null only for null or empty input. If parsing fails partway, update is 0, the hash is
     * the stored one, and the other fields not yet set keep their defaults (0 or null).
     */
    public keywordsResult parseJson(byte[] values)
    {
        keywordsResult keywords=null;
        if(values!=null && values.length!=0)
        {
            // expireTime is expected as yyyy-MM-dd HH:mm:ss and is read in the device's default
            // time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            keywords=new keywordsResult();
            try {
                String string=new String(values, "UTF-8");
                JSONObject jsonObject=new JSONObject(string);
                // The result member is read as text and then parsed again as its own JSON object.
                String jString=jsonObject.getString("result");
                JSONObject result=new JSONObject(jString);
                // hash, expireTime and update are all required; a missing one throws
                // JSONException, which sets update to 0 and falls back to the stored hash.
                String hashcode=result.getString("hash");
                String time=result.getString("expireTime");
                int update=result.getInt("update");
                keywords.setHashCode(hashcode);
                keywords.setUpdate(update);
                // An empty expireTime leaves time at 0.
                if(!TextUtils.isEmpty(time))
                {
                    long currentTime=sdf.parse(time).getTime();
                    keywords.setTime(currentTime);
                }
                // The arrays are read only when update is 1, and keys, mobile_pre and mobiles must
                // all be present, or the catch resets update to 0 and updateData leaves the tables
                // alone.
                if(update==1)
                {
                    JSONArray jsonArray=result.getJSONArray("keys");
                    // An empty array is not stored, so its getter returns null and updateData
                    // clears that list without inserting anything.
                    if(jsonArray.length()!=0)
                    {
                        keywords.setKeywords(jsonArray);
                    }
                    JSONArray jsonArray2=result.getJSONArray("mobile_pre");
                    if(jsonArray2.length()!=0)
                    {
                        keywords.setMobile_pre(jsonArray2);
                    }
                    JSONArray jsonArray3=result.getJSONArray("mobiles");
                    if(jsonArray3.length()!=0)
                    {
                        keywords.setMobiles(jsonArray3);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                keywords.setUpdate(0);
                keywords.setHashCode(getHashcode());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
                keywords.setUpdate(0);
                keywords.setHashCode(getHashcode());
            }
            
        }
        return keywords;
    }
    /**
     * Posts jsonString as the request body and returns the whole response body, or null if any
     * exception occurs; that includes HTTP error statuses, because getInputStream throws for them.
     */
    public static byte[] HttpPostStackTraceString(String urlString,String jsonString)
    {
        HttpURLConnection connection = null;
        OutputStreamWriter out = null;
        InputStream in = null;
        OutputStream outStream = null;
        byte[] result=null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Connecting and reading each time out after 60 seconds.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.connect();
            try {
                if (jsonString != null) {
                    // OutputStreamWriter without a charset encodes the body in the platform
                    // default charset.
                    out = new OutputStreamWriter(connection.getOutputStream());
                    out.write(jsonString);
                    out.flush();
                    out.close();
                }
                in = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                outStream = new BufferedOutputStream(baos, IO_BUFFER_SIZE);
                copy(in, outStream);
                // The flush is needed so that bytes still held in the BufferedOutputStream reach
                // baos before toByteArray reads it.
                outStream.flush();
                result=baos.toByteArray();
            } finally {
                // Runs on success and on failure, releasing the connection either way.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Copies in IO_BUFFER_SIZE chunks until read returns -1; neither stream is closed here.
     */
    public static void copy(InputStream in, OutputStream out)
        throws IOException {
        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }
    
    /**
     * Holds one parsed reply: update is 1 when new lists were sent, time is the expiry in epoch
     * milliseconds, and each array is null when it was absent or empty.
     */
    private class keywordsResult
    {
        private int update;
        private String hashCode;
        private long time;
        private JSONArray keywords;
        private JSONArray mobile_pre;
        private JSONArray mobiles;
        public int getUpdate() {
            return update;
        }
        public void setUpdate(int update) {
            this.update = update;
        }
        public String getHashCode() {
            return hashCode;
        }
        public void setHashCode(String hashCode) {
            this.hashCode = hashCode;
        }
        public long getTime() {
            return time;
        }
        public void setTime(long time) {
            this.time = time;
        }
        public JSONArray getKeywords() {
            return keywords;
        }
        public void setKeywords(JSONArray keywords) {
            this.keywords = keywords;
        }
        public JSONArray getMobile_pre() {
            return mobile_pre;
        }
        public void setMobile_pre(JSONArray mobile_pre) {
            this.mobile_pre = mobile_pre;
        }
        public JSONArray getMobiles() {
            return mobiles;
        }
        public void setMobiles(JSONArray mobiles) {
            this.mobiles = mobiles;
        }
        
    }
}
