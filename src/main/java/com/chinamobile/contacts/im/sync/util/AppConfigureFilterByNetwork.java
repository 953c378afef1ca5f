/*
 * Fetches configuration values by key from the config server and caches them on the device.
 * startTaskUpdate lists the wanted keys in a JSON array: a number-ban filter, a CPA port, app
 * recommendation URLs and three server URLs. It wraps that array with the user's auth and the app
 * version, posts it to BASE_CONFIG_URL and gets the response back directly. It then reads each key
 * from the response's "result" object and stores each non-empty value through SyncSP or ConfigSP.
 * When any server URL was stored, it finishes by calling GlobalAPIURLs.updateUrl. The class is a
 * lazily created singleton with no other state.
 */
package com.chinamobile.contacts.im.sync.util;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.config.ConfigSP;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.config.SyncSP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.icloud.im.sync.model.Auth;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigureFilterByNetwork {
	private static final String TAG = "AppConfigureFilter";

    /**
     * Each key is used twice: it is sent in the request and read back from the response, and it is
     * also the name under which ConfigSP stores the returned URL. Renaming a constant therefore
     * changes both what is asked for and where it is cached.
     */
    public static final String APPKEY_SJDH = "pim.recommend.url.sjdh";

	public static final String APPKEY_CM= "pim.recommend.url.cm";
	public static final String APPKEY_CX = "pim.recommend.url.cx";
	public static final String APPKEY_WBG3 = "pim.recommend.url.wbg3";
	public static final String APPKEY_LINGXI = "pim.recommend.url.lingxi";
    public static final String APPKEY_MM = "pim.recommend.url.mm";
    public static final String APPKEY_CAIYUN = "pim.recommend.url.caiyun";
    public static final String APPKEY_SJZF = "pim.recommend.url.sjzf";
    public static final String APPKEY_SAFE = "pim.recommend.url.safe";
    public static final String APPKEY_WXCS = "pim.recommend.url.wxcs";


	public static final String AppKey_bailin = "pim.recommend.url.bailin";
	public static final String AppKey_photoline = "pim.recommend.url.photoline";
	public static final String AppKey_read = "pim.recommend.url.read";
	//百度手机助手
	public static final String AppKey_baidu_phone_assistant = "pim.recommend.url.baidusjzs";
	public static final String AppKey_voice_box = "pim.recommend.url.voicebox";
	/**--- Server相关配置      Server-Url --**/
	public static final String CONFIG_KEY_PIM_URL_MAIN = "pim.server.url.main";
	public static final String CONFIG_KEY_PIM_URL_CONFIG = "pim.server.url.config";
	public static final String CONFIG_KEY_PIM_URL_STORE = "pim.server.url.store";

    private static AppConfigureFilterByNetwork instance = null;
    /**
     * The instance is created on the first call and reused after that.
     */
    public static AppConfigureFilterByNetwork getInstance() {
        if(instance == null) {
            instance = new AppConfigureFilterByNetwork();
        }
        return instance;
    }
    private AppConfigureFilterByNetwork() {

    }
    /**
     * Runs the whole request-and-store cycle in one call; nothing is returned, and failures are
     * only logged.
     */
    public void startTaskUpdate(Context context) {
		Auth auth = ContactAccessor.getAuth(context);
        LogUtils.e(TAG, "localfilter:"+ SyncSP.getFilterConfigure(context));
        JSONArray filterArray = new JSONArray();
		// The app version name is sent as the terminal type of the request.
		String TERMINAL_TYPE = ApplicationUtils.getVersionName(context);

        // These two keys are written here as literals and again when the response is read; both
        // places must change together.
        filterArray.put("pim.contact.account.ban");
        filterArray.put("pim.port.cpa");

        filterArray.put(APPKEY_SJDH);

        filterArray.put(APPKEY_CM);
        filterArray.put(APPKEY_CX);
        filterArray.put(APPKEY_WBG3);
        filterArray.put(APPKEY_LINGXI);
        filterArray.put(APPKEY_MM);
        filterArray.put(APPKEY_SAFE);
        filterArray.put(APPKEY_CAIYUN);
        filterArray.put(APPKEY_WXCS);

		filterArray.put(AppKey_bailin);
		filterArray.put(AppKey_photoline);
		filterArray.put(AppKey_read);
		filterArray.put(AppKey_baidu_phone_assistant);
		filterArray.put(AppKey_voice_box);

		filterArray.put(CONFIG_KEY_PIM_URL_MAIN);
		filterArray.put(CONFIG_KEY_PIM_URL_CONFIG);
		filterArray.put(CONFIG_KEY_PIM_URL_STORE);

        // The key list goes into the request under the field name "keys".
        JSONObject nobj = JSONObjectFactory.getInstance()
                .createConfig(auth, TERMINAL_TYPE,"keys",
                        filterArray);
        LogUtils.e(TAG, GlobalAPIURLs.BASE_CONFIG_URL +  " Configure-request:"+ nobj.toString());
        String result = NetworkUtilities.doPost(context, GlobalAPIURLs.BASE_CONFIG_URL,
                nobj.toString());
        LogUtils.e(TAG, "Configure-respone:"+ result);
        if(result != null) {
            try {
                JSONObject object = new JSONObject(result);
                // If the response has no "result" object, the whole response is logged and nothing
                // is stored.
                JSONObject resultObj = SyncBlackWhiteManager.getJsonObject("result", object);
                if(resultObj != null) {
                    String filterStr = SyncBlackWhiteManager.getJsonString("pim.contact.account.ban", resultObj);
                    String cpaPortStr = SyncBlackWhiteManager.getJsonString("pim.port.cpa", resultObj);
                    String rd_sjdh = SyncBlackWhiteManager.getJsonString(APPKEY_SJDH, resultObj);
                    String rd_cm = SyncBlackWhiteManager.getJsonString(APPKEY_CM, resultObj);
                    String rd_cx = SyncBlackWhiteManager.getJsonString(APPKEY_CX, resultObj);
                    String rd_wbg3 = SyncBlackWhiteManager.getJsonString(APPKEY_WBG3, resultObj);
                    String rd_lingxi = SyncBlackWhiteManager.getJsonString(APPKEY_LINGXI,resultObj);
                    String rd_mm = SyncBlackWhiteManager.getJsonString(APPKEY_MM,resultObj);
                    String rd_safe = SyncBlackWhiteManager.getJsonString(APPKEY_SAFE,resultObj);
                    String rd_caiyun = SyncBlackWhiteManager.getJsonString(APPKEY_CAIYUN,resultObj);
                    String rd_wxcs = SyncBlackWhiteManager.getJsonString(APPKEY_WXCS,resultObj);

					String rd_bailin = SyncBlackWhiteManager.getJsonString(AppKey_bailin,resultObj);
					String rd_photoline = SyncBlackWhiteManager.getJsonString(AppKey_photoline,resultObj);
					String rd_read = SyncBlackWhiteManager.getJsonString(AppKey_read,resultObj);
					String rd_baidu = SyncBlackWhiteManager.getJsonString(AppKey_baidu_phone_assistant, resultObj);
					String rd_voice_box = SyncBlackWhiteManager.getJsonString(AppKey_voice_box, resultObj);
					String mainHost = SyncBlackWhiteManager.getJsonString(CONFIG_KEY_PIM_URL_MAIN, resultObj);
					String configHost = SyncBlackWhiteManager.getJsonString(CONFIG_KEY_PIM_URL_CONFIG, resultObj);
					String storeHost = SyncBlackWhiteManager.getJsonString(CONFIG_KEY_PIM_URL_STORE, resultObj);
					// The filter is stored only when GlobalConfig.NOT_AGREEMENT is false. The rule
					// reload that follows runs only in that same case, so it always reads the
					// filter that was just stored.
					if(!TextUtils.isEmpty(filterStr) && !GlobalConfig.NOT_AGREEMENT) {
						SyncSP.saveFilterConfigure(context, filterStr);
						//更新数据库号码过滤规则
                        com.chinamobile.icloud.im.sync.data.ContactAccessor.getFilterArgs(context);
					}


                    // Every value is stored only when it is non-empty, so a key that is missing or
                    // blank keeps its earlier cached value instead of being cleared. For example,
                    // a response without pim.recommend.url.mm leaves the old MM URL in place.
                    if(!TextUtils.isEmpty(cpaPortStr)){
                        ConfigSP.savePortConfigure(context, cpaPortStr);
                    }
                    if(!TextUtils.isEmpty(rd_sjdh)){
                        ConfigSP.saveAppRecommendUrl(context,APPKEY_SJDH,rd_sjdh);
                    }
                    if(!TextUtils.isEmpty(rd_cm)){
                        ConfigSP.saveAppRecommendUrl(context,APPKEY_CM,rd_cm);
                    }
                    if(!TextUtils.isEmpty(rd_cx)){
                        ConfigSP.saveAppRecommendUrl(context,APPKEY_CX,rd_cx);
                    }
                    if(!TextUtils.isEmpty(rd_wbg3)){
                        ConfigSP.saveAppRecommendUrl(context,APPKEY_WBG3,rd_wbg3);
                    }

                    if(!TextUtils.isEmpty(rd_lingxi)){
                        ConfigSP.saveAppRecommendUrl(context,APPKEY_LINGXI,rd_lingxi);
                    }
                    if(!TextUtils.isEmpty(rd_mm)){
                        ConfigSP.saveAppRecommendUrl(context,APPKEY_MM,rd_mm);
                    }
                    if(!TextUtils.isEmpty(rd_caiyun)){
                        ConfigSP.saveAppRecommendUrl(context,APPKEY_CAIYUN,rd_caiyun);
                    }
                    if(!TextUtils.isEmpty(rd_safe)) {
                        ConfigSP.saveAppRecommendUrl(context,APPKEY_SAFE,rd_safe);
                    }
                    if(!TextUtils.isEmpty(rd_wxcs)) {
                        ConfigSP.saveAppRecommendUrl(context,APPKEY_WXCS,rd_wxcs);
                    }

					if(!TextUtils.isEmpty(rd_bailin)){
						ConfigSP.saveAppRecommendUrl(context,AppKey_bailin,rd_bailin);
					}
					if(!TextUtils.isEmpty(rd_photoline)){
						ConfigSP.saveAppRecommendUrl(context,AppKey_photoline,rd_photoline);
					}
					if(!TextUtils.isEmpty(rd_read)){
						ConfigSP.saveAppRecommendUrl(context,AppKey_read,rd_read);
					}
					if(!TextUtils.isEmpty(rd_baidu)){
						ConfigSP.saveAppRecommendUrl(context,AppKey_baidu_phone_assistant,rd_baidu);
					}
					if(!TextUtils.isEmpty(rd_voice_box)){
						ConfigSP.saveAppRecommendUrl(context,AppKey_voice_box,rd_voice_box);
					}

					// The three hosts are stored one by one, each only when non-empty, before the
					// refresh below reads them.
					if(!TextUtils.isEmpty(mainHost)){
						ConfigSP.saveServerConfigUrl(context, CONFIG_KEY_PIM_URL_MAIN, mainHost);
					}
					if(!TextUtils.isEmpty(configHost)){
						ConfigSP.saveServerConfigUrl(context, CONFIG_KEY_PIM_URL_CONFIG, configHost);
					}
					if(!TextUtils.isEmpty(storeHost)){
						ConfigSP.saveServerConfigUrl(context, CONFIG_KEY_PIM_URL_STORE, storeHost);
					}

					// updateUrl runs once, after all three saves, so it sees every new host. If
					// only mainHost is returned, that one value is stored and the refresh still
					// runs once.
					if(!TextUtils.isEmpty(mainHost) || !TextUtils.isEmpty(configHost) || !TextUtils.isEmpty(storeHost)){
						GlobalAPIURLs.updateUrl(context);
					}

                }else{
                    LogUtils.e(TAG, "configure/get:" + object.toString());
                }

            } catch (JSONException e) {
                // A response that is not valid JSON fails at the parse, before any value has been
                // stored.
                e.printStackTrace();
            }
        }else{
            // A null result is logged as a network error or an empty server reply, and the cache
            // is left untouched.
            LogUtils.e(TAG, "configure/get:网络异常，或者服务器为空。");
        }
    }

}
