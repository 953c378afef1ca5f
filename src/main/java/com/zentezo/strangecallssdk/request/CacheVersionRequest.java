/*
 * Asks the server about the offline mark cache and, in mode 2, downloads and unpacks a new cache
 * into the app's files directory. The stored cache version and offline version are read once, at
 * construction. The mode field chooses both what buildData sends and how parseData reads the
 * reply: 0 reads an update flag, 1 reads a page of marks, and 2 reads cache info. Only checkUpdate
 * sets a mode, and it sets 2; otherwise mode stays at its default of 0.
 */
package com.zentezo.strangecallssdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.zentezo.strangecallssdk.model.MarkPage;
import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.zentezo.strangecallssdk.network.HttpDownloader;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CacheVersionRequest extends BaseRequest
{
  /**
   * Set only when a mode 2 reply is parsed, and null before that.
   */
  private String updateFlag;
  private String newVersion;
  private String offlineVersion;
  private MarkPage markList;
  private int needUpdate = 0;
  private int mode;

  public CacheVersionRequest(Context paramContext) {
    super(paramContext);
    // Read from the stored keys "new_version" and "offLine_version". An empty newVersion is
    // replaced by "0" when it is sent.
    this.newVersion = this.locationProvider.getString("new_version");
    this.offlineVersion = this.locationProvider.getString("offLine_version");
  }

  @Override
  public JSONObject buildData()
  {
    JSONObject localJSONObject = new JSONObject();
    try {
      // In mode 2 with no stored version, the data is {"cacheVersion":"0"}. Every other mode sends
      // the offline version as "versionId".
      if (this.mode == 2) {
        if (TextUtils.isEmpty(this.newVersion)) {
          this.newVersion = "0";
        }
        localJSONObject.put("cacheVersion", this.newVersion);
      }
      else {
        localJSONObject.put("versionId", this.offlineVersion);
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return localJSONObject;
  }

  @Override
  public void parseData(JSONObject paramJSONObject)
  {
    if (paramJSONObject == null) {
      return;
    }
    if (this.mode == 0) {
      this.needUpdate = paramJSONObject.optInt("isNeedUpdate", 0);
    } else if (this.mode == 1) {
      this.markList = new MarkPage();
      this.markList.versionId = paramJSONObject.optString("versionId", "");
      // Total is read as an int and stored as a string, so a missing total becomes "0".
      this.markList.total = String.valueOf(paramJSONObject.optInt("total", 0));
      JSONArray localJSONArray = paramJSONObject.optJSONArray("markList");
      // Each element is read as a string and parsed on its own. An empty or unparsable entry
      // yields null, and that null is still added to the list.
      if (localJSONArray != null)
        for (int i = 0; i < localJSONArray.length();) {
          try {
            this.markList.markList.add(parseMark(localJSONArray.getString(i)));
          }
          catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
          }
          i++;
        }
    }
    else
    {
      String str1;
      String str3;
      if (this.mode == 2) {
        // The cache info sits under "cacheObj". Only "version" and "path" are passed on, to the
        // downloader along with the files directory.
        paramJSONObject = paramJSONObject.optJSONObject("cacheObj");
        this.updateFlag = paramJSONObject.optString("update", "no");
        str1 = paramJSONObject.optString("version", "");
        paramJSONObject.optString("localPath", "");
        str3 = paramJSONObject.optString("path", "");
        paramJSONObject.optString("sha1", "");
        // The update flag is compared to "yes" ignoring case, and it defaults to "no" when absent.
        // The download is started from inside parseData, before checkUpdate computes its result.
        if ("yes".equals(this.updateFlag.toLowerCase())) {
          HttpDownloader localHttpDownloader = new HttpDownloader();
          localHttpDownloader.downloadAndUnzip(this.context, str3, str1, this.context.getFilesDir().toString());
        }
      }
    }
  }

  /**
   * A mark from this list always gets DEFAULT_MARK_TYPE and an empty slogan. Missing fields become
   * "" or 0.
   */
  private static StrangeCallResult parseMark(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return null;
    }
    try {
      JSONObject localJSONObject = NBSJSONObjectInstrumentation.init(paramString);
      StrangeCallResult localStrangeCallResult = new StrangeCallResult();
      localStrangeCallResult.phone = localJSONObject.optString("phone", "");
      localStrangeCallResult.mark = localJSONObject.optString("mark", "");
      localStrangeCallResult.source = localJSONObject.optString("source", "");
      localStrangeCallResult.markNum = localJSONObject.optInt("markNum", 0);
      localStrangeCallResult.markType = StrangeCallResult.DEFAULT_MARK_TYPE;
      localStrangeCallResult.slogan = "";
      return localStrangeCallResult;
    } catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
      return null;
    }
  }

  /**
   * Returns true only when a reply was parsed, respCode is "0" and the cache flag says "yes". A
   * failed post leaves updateFlag null, which gives false.
   */
  public boolean checkUpdate(Context paramContext) {
    this.mode = 2;
    buildRequest();
    postRequest("/query/sdk/getNewCacheInfo");
    return (this.responseBody != null) && (isSuccess()) && (this.updateFlag != null) && ("yes".equals(this.updateFlag.toLowerCase()));
  }

  /**
   * The cache version is also put in the client section, with the same "0" default, so it is sent
   * in every mode.
   */
  @Override
  public void buildClient()
  {
    super.buildClient();
    if (TextUtils.isEmpty(this.newVersion)) {
      this.newVersion = "0";
    }
    try {
      this.clientJson.put("cacheVersion", this.newVersion);
    }
    catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
  }
}
