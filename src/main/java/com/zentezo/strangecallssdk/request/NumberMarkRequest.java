/*
 * Reads and writes user marks on phone numbers through four endpoints that share one instance's
 * state. Each public method sets mode and its inputs, then runs buildRequest and postRequest.
 * buildData and parseData switch on mode to choose the data body and the shape of the reply.
 * Updates and cancels report only success, while single and batch queries return parsed
 * StrangeCallResult objects or null. Inputs such as phoneNum, and earlier results, stay in fields
 * between calls on the same instance.
 */
package com.zentezo.strangecallssdk.request;

import android.content.Context;

import com.zentezo.strangecallssdk.model.StrangeCallResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberMarkRequest extends BaseRequest
{
  /**
   * 0 is update, 1 is cancel, 2 is batch query and 3 is single query; the public method that runs
   * the request sets it.
   */
  private int mode;
  private String mark = "";
  private String phone = "";
  private List<String> phoneList;
  private String searchType = "";
  private StrangeCallResult markResult;
  private List<StrangeCallResult> markResults;
  private String source = "";

  public NumberMarkRequest(Context paramContext) {
    super(paramContext); }

  /**
   * The arguments are the number, the mark and the caller's number, which goes into the client
   * section. For example, updateMark("100","x","200") sends data {"phone":"100","mark":"x"} with
   * client phoneNum "200".
   */
  public boolean updateMark(String paramString1, String paramString2, String paramString3) {
    this.mode = 0;
    this.phone = paramString1;
    this.mark = paramString2;
    this.phoneNum = paramString3;
    buildRequest();
    postRequest("/command/sdk/updateNumberMark");
    return (this.responseBody != null) && (isSuccess());
  }

  /**
   * phoneNum is not reset here, so a value set by an earlier update or query on this instance is
   * still sent.
   */
  public boolean cancelMark(String paramString) {
    this.mode = 1;
    this.phone = paramString;
    buildRequest();
    postRequest("/command/sdk/cancelNumberMark");
    return (this.responseBody != null) && (isSuccess());
  }

  /**
   * The int search type is sent as a string, so 2 becomes "2". If a successful reply has no
   * "markObj", the result from an earlier call on this instance is returned, or null if there was
   * none.
   */
  public StrangeCallResult queryMark(String paramString1, String paramString2, int paramInt, String paramString3) {
    this.mode = 3;
    this.phone = paramString1;
    this.searchType = String.valueOf(paramInt);
    this.source = paramString3;
    this.phoneNum = paramString2;
    buildRequest();
    postRequest("/query/sdk/getNumberMark");
    if ((this.responseBody != null) && (isSuccess())) {
      return this.markResult;
    }
    return null;
  }

  /**
   * On success this returns the list built in parseData; if the reply has no data, the list from
   * an earlier call is returned instead.
   */
  public List<StrangeCallResult> batchQueryMarks(List<String> paramList) {
    this.mode = 2;
    this.phoneList = paramList;
    buildRequest();
    postRequest("/batch-query/sdk/batchGetNumberMark");
    if ((this.responseBody != null) && (isSuccess())) {
      return this.markResults;
    }
    return null;
  }

  @Override
  public JSONObject buildData()
  {
    JSONObject localJSONObject = new JSONObject();
    // Any mode outside 0 to 3 leaves the data object empty.
    switch (this.mode) {
    case 0:
      buildUpdateBody(localJSONObject);
      break;
    case 1:
      buildCancelBody(localJSONObject);
      break;
    case 2:
      buildBatchBody(localJSONObject);
      break;
    case 3:
      buildQueryBody(localJSONObject);
    }
    return localJSONObject;
  }

  private void buildUpdateBody(JSONObject paramJSONObject)
  {
    try {
      paramJSONObject.put("phone", this.phone);
      paramJSONObject.put("mark", this.mark);
    }
    catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
  }

  private void buildCancelBody(JSONObject paramJSONObject) {
    try {
      paramJSONObject.put("phone", this.phone);
    }
    catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
  }

  private void buildQueryBody(JSONObject paramJSONObject) {
    try {
      paramJSONObject.put("phone", this.phone);
      paramJSONObject.put("searchType", this.searchType);
      paramJSONObject.put("source", this.source);
    }
    catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
  }

  private void buildBatchBody(JSONObject paramJSONObject) {
    try {
      // The numbers are wrapped as a JSON array of strings under "phoneList".
      paramJSONObject.put("phoneList", new JSONArray(this.phoneList));
    }
    catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
  }

  @Override
  public void parseData(JSONObject paramJSONObject)
  {
    // Modes 0 and 1 read nothing from the data section; only the head decides their result.
    if (paramJSONObject == null) {
      return;
    }
    if (this.mode == 3)
    {
    	 paramJSONObject = paramJSONObject.optJSONObject("markObj");
        if (paramJSONObject == null) {
          return;
        }
        this.markResult = new StrangeCallResult();
        fillMark(this.markResult, paramJSONObject);
    } else if (this.mode == 2) {
        // The list is replaced before reading, so a reply without "markList" gives an empty list
        // on success. An element that is not an object is skipped after its exception is printed.
        this.markResults = new ArrayList<>();
        JSONArray localJSONArray = paramJSONObject.optJSONArray("markList");
        if (localJSONArray == null) {
          return;
        }
        for (int i = 0; i < localJSONArray.length();) {
          StrangeCallResult localStrangeCallResult = new StrangeCallResult();
          try {
            fillMark(localStrangeCallResult, localJSONArray.getJSONObject(i));
            this.markResults.add(localStrangeCallResult);
          }
          catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
          }
          i++;
        }
    }
  }

  /**
   * optString without a default gives "" for absent keys, and optInt gives 0. The number, mark and
   * count are copied into their alias fields so that every name carries the same value.
   */
  private void fillMark(StrangeCallResult paramStrangeCallResult, JSONObject paramJSONObject)
  {
    if (paramStrangeCallResult == null) {
      return;
    }
    paramStrangeCallResult.phone = paramJSONObject.optString("phone");
    paramStrangeCallResult.mark = paramJSONObject.optString("mark");
    paramStrangeCallResult.source = paramJSONObject.optString("source");
    paramStrangeCallResult.category = paramJSONObject.optString("category");
    paramStrangeCallResult.markNum = paramJSONObject.optInt("markNum");
    paramStrangeCallResult.sloganText = paramJSONObject.optString("slogan");
    paramStrangeCallResult.slogan = paramJSONObject.optString("slogan");
    paramStrangeCallResult.number = paramStrangeCallResult.phone;
    paramStrangeCallResult.label = paramStrangeCallResult.tag = paramStrangeCallResult.mark;
    paramStrangeCallResult.markCount = paramStrangeCallResult.markTotal = paramStrangeCallResult.count = paramStrangeCallResult.markNum;
    // Label and mark type are set only for the self-marked source; otherwise they keep
    // StrangeCallResult's own defaults.
    if (StrangeCallResult.SOURCE_SELF_MARKED.equals(paramStrangeCallResult.source))
      paramStrangeCallResult.labelType = paramStrangeCallResult.markType = StrangeCallResult.LABEL_SELF_MARKED;
    // The "aim" object is optional; when it is absent, the aim fields are left as they were.
    paramJSONObject = paramJSONObject.optJSONObject("aim");
    if (paramJSONObject != null) {
      paramStrangeCallResult.aimPhone = paramJSONObject.optString("phone");
      paramStrangeCallResult.aimToPhone = paramJSONObject.optString("toPhone");
      paramStrangeCallResult.aimType = paramJSONObject.optString("type");
      paramStrangeCallResult.aimContent = paramJSONObject.optString("content");
    }
  }
}
