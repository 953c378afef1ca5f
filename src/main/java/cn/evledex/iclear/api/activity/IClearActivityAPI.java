/*
 * Builds JSON request bodies for the schedule endpoints and passes each one to the parent's
 * executeActivityByCmd. Each call also passes a URL under ApiConstants.URL_BASE_DOMAIN, an
 * ActionCMD naming the operation, and a RetDataType saying how the response body is to be read.
 * Add and modify share createParameForActivity. The three invite actions share
 * createParameForInvite and post to one endpoint, differing only in the cmd string, while cancel
 * and the queries build their JSON inline. A JSONException from put is only printed, so a body
 * that lacks some fields is still sent.
 */
package cn.evledex.iclear.api.activity;

import android.content.Context;

import cn.evledex.iclear.api.ApiConstants;
import cn.evledex.iclear.api.FilterCMD;
import cn.evledex.iclear.api.RetDataType;
import cn.evledex.iclear.api.utils.DebugLog;
import cn.evledex.iclear.api.utils.TimeUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 日程信息查询 API扩展
 *
 */
public class IClearActivityAPI extends AbstractIClearActivityAPI {
    
    private static final String TAG = IClearActivityAPI.class.getSimpleName();
    private TimeUtil mTimeUtil = TimeUtil.getInstance();
    
    public IClearActivityAPI(Context context) {
        super(context);
    }
    

    @Override
    public RespActivityData addActivityToServer(long uid, IActivity ia) {
        
        DebugLog.i(TAG, "start addActivityToServer...");
        String add = createParameForActivity(uid, ia, Cmd.ADD);
        // Add and modify ask for an OTHEROBJECT result; cancel and the invite calls ask for NONE,
        // the single query for JSONOBJECT, and the list queries for JSONARRAY.
        return executeActivityByCmd(mContext, ApiConstants.URL_BASE_DOMAIN + "/schedule", add, ActionCMD.ADD,
                RetDataType.OTHEROBJECT);
    }

    @Override
    public RespActivityData cancelActivityFromServer(long uid, String ciid,
            int clienttype) {
        DebugLog.i(TAG, "start cancelActivityFromServer...");
        JSONObject param = new JSONObject();
        try {
            param.put("uid", uid);
            // Cancel posts cmd "3" to the same /schedule endpoint that add ("1") and modify ("2")
            // use, so the cmd value alone selects the operation there.
            param.put("cmd",
                    "3");
            param.put("ciid", ciid);
            param.put("clienttype", clienttype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return executeActivityByCmd(mContext, ApiConstants.URL_BASE_DOMAIN + "/schedule",
                param.toString(), ActionCMD.CANCEL, RetDataType.NONE);
    }
    
    @Override
    public RespActivityData modifyActivityToServer(long uid, IActivity ia) {
        DebugLog.i(TAG, "start modifyActivityToServer...");
        String modify = createParameForActivity(uid, ia, Cmd.MODIFY);
        return executeActivityByCmd(mContext, ApiConstants.URL_BASE_DOMAIN + "/schedule", modify, ActionCMD.MODIFY,
                RetDataType.OTHEROBJECT);
    }
    
    @Override
    public RespActivityData queryActivitySingleFromServer(long uid, String ciid,
            int cmd) {
        DebugLog.i(TAG, "start queryActivitySingleFromServer...");
        JSONObject param = new JSONObject();
        try {
            param.put("uid", uid);
            param.put("ciid", ciid);
            // Unlike the other requests, cmd is put here as an int rather than a string.
            param.put("cmd", cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return executeActivityByCmd(mContext,
                ApiConstants.URL_BASE_DOMAIN + "/schedule/qrysingle", param.toString(),
                ActionCMD.QUERY_SINGLE, RetDataType.JSONOBJECT);
    }
    
    @Override
    public RespActivityData queryChangeActivityListForSync() {
        return null;
    }

    @Override
    public RespActivityData queryActivityListFromServer(long uid,
            String dtstart, int page, int pageSize) {
        DebugLog.i(TAG, "start queryActivityFromServer...");
        JSONObject param = new JSONObject();
        try {
            param.put("uid", uid);
            // The cmd is fixed at "3" here; queryActivityListByCMDFromServer sends the same body
            // with a caller-chosen cmd, converted to a string so that both send the same JSON
            // type.
            param.put("cmd",
                    "3");
            param.put("dtstart", dtstart);
            param.put("page", page);
            // The JSON key is lowercase "pagesize" even though the parameter is named pageSize.
            param.put("pagesize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return executeActivityByCmd(mContext,
                ApiConstants.URL_BASE_DOMAIN + "/schedule/query", param.toString(),
                ActionCMD.QUERY_LIST, RetDataType.JSONARRAY);
    }

    @Override
    public RespActivityData queryActivityListByCMDFromServer(long uid, int cmd,
            String dtstart, int page, int pageSize) {
        DebugLog.i(TAG, "start queryActivityFromServer...");
        JSONObject param = new JSONObject();
        try {
            param.put("uid", uid);
            param.put("cmd", String.valueOf(cmd));
            param.put("dtstart", dtstart);
            param.put("page", page);
            param.put("pagesize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return executeActivityByCmd(mContext,
                ApiConstants.URL_BASE_DOMAIN + "/schedule/query", param.toString(),
                ActionCMD.QUERY_LIST, RetDataType.JSONARRAY);
    }

    @Override
    public RespActivityData acceptInvite(long uid, String ciid) {
        DebugLog.i(TAG, "start acceptInvite...");
        // Accept, ignore and delete all post to /schedule/accept; only the cmd written by
        // createParameForInvite (1, 2 or 3) tells them apart.
        String reqParam = createParameForInvite(uid, ciid, Cmd.ACCEPT);
        return executeActivityByCmd(mContext,
                ApiConstants.URL_BASE_DOMAIN + "/schedule/accept", reqParam, ActionCMD.ACCEPT,
                RetDataType.NONE);
    }

    @Override
    public RespActivityData ignoreInvite(long uid, String ciid) {
        DebugLog.i(TAG, "start ignoreInvite...");
        String reqParam = createParameForInvite(uid, ciid, Cmd.IGNORE);
        return executeActivityByCmd(mContext,
                ApiConstants.URL_BASE_DOMAIN + "/schedule/accept", reqParam, ActionCMD.IGNORE,
                RetDataType.NONE);
    }
    
    

    @Override
    public RespActivityData deleteInvite(long uid, String ciid) {
        DebugLog.i(TAG, "start deleteInvite...");
        String reqParam = createParameForInvite(uid, ciid, Cmd.DELETE);
        return executeActivityByCmd(mContext,
                ApiConstants.URL_BASE_DOMAIN + "/schedule/accept", reqParam, ActionCMD.DELETE,
                RetDataType.NONE);
    }
    
    
    /**
     * A null value passes through, and JSONObject.put with a null value removes the key, so a
     * missing text field is left out of the body rather than sent as text.
     */
    private static String encodeOrNull(String s) {
        return s == null ? null : URLEncoder.encode(s);
    }

    /**
     * Flattens an IActivity into the JSON body for add or modify, adding uid and the cmd code
     * chosen by actionType, and returns the body as a string.
     */
    private String createParameForActivity(long uid, IActivity ia, Cmd actionType) {
        DebugLog.i(TAG, "start createParameForActivity...");
        JSONObject add_p = new JSONObject();
        try {
            add_p.put("uid", uid);
            // With a null activity, only uid and, for ADD, the cmd are sent.
            if(ia != null){
                // Only the free-text fields (summary, description, location, attendee) are
                // URL-encoded, using the platform default charset; times, flags and ids go in as
                // the getters return them.
                add_p.put("summary", encodeOrNull(ia.getSummary()));
                add_p.put("description", encodeOrNull(ia.getDescription()));
                add_p.put("dtstart", ia.getStart());
                add_p.put("dtend", ia.getEnd());
                add_p.put("location", encodeOrNull(ia.getPlace()));
                add_p.put("attach", ia.getAttachment());
                add_p.put("fullday", ia.getFullDay());
                add_p.put("alarm", ia.getAlarm());
                add_p.put("rrule", ia.getRrule());
                // Integer division turns milliseconds into whole minutes, for example 900000 /
                // 60000 = 15 and 90000 / 60000 = 1, so any part of a minute is dropped.
                add_p.put("offset", ia.getNoticeAdvance()/60000L);//传给服务器分钟数
                add_p.put("importent", ia.getImportent());
                add_p.put("class", ia.getClazz());
                add_p.put("attendee", encodeOrNull(ia.getInvite()));
                add_p.put("local_id", ia.getId());
                // edit_time is sent as formatted text through TimeUtil, while dtstart and dtend
                // are put exactly as the getters return them.
                add_p.put("edit_time", TimeUtil.formatYearMonthDayHourMinSec(ia.getEditTime()));
                add_p.put("typeid", ia.getTypeid());
                add_p.put("clienttype", ia.getClienttype());
            }
            // Only ADD and MODIFY write a cmd; any other Cmd value leaves the body without one.
            // MODIFY also adds ciid to identify the existing server record.
            switch (actionType) {
                case ADD:
                    add_p.put("cmd", "1");
                    break;
                case MODIFY:
                    add_p.put("cmd", "2");
                    add_p.put("ciid", ia.getCiid());
                    break;
                default:
                    break;
            }
        
        } catch (Exception e) {
            // Any Exception is caught here, not just JSONException, so a failure partway through
            // still returns the fields that were put before it.
            e.printStackTrace();
        }
        
        DebugLog.d(TAG, "Request param string : " + add_p.toString());
        
        return add_p.toString();
    }
    
    
    /**
     * 创建日程受邀处理的json串
     */
    private String createParameForInvite(long uid, String ciid, Cmd actionType){
        DebugLog.i(TAG, "start createParameForInvite...");
        JSONObject param = new JSONObject();
        try {
            param.put("uid", uid);  
            param.put("ciid", ciid);

            // ADD, CANCEL, MODIFY and QUERY fall to the default branch, which leaves the body
            // without a cmd.
            switch (actionType) {
                case ACCEPT:
                    param.put("cmd", "1");
                    break;
                case IGNORE:
                    param.put("cmd", "2");
                    break;
                case DELETE:
                    param.put("cmd", "3");
                    break;                    
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
                
        DebugLog.d(TAG, "Request param string : " + param.toString());
        return param.toString();
    }
    

    /**
     * These values only choose the cmd code written by the two builders; the ActionCMD passed to
     * executeActivityByCmd is a separate type.
     */
    public enum Cmd {
        ADD,
        CANCEL,
        MODIFY,
        QUERY,
        ACCEPT,
        IGNORE,
        DELETE
    }

    @Override
    public void setQueryFilter(FilterCMD... filterCMD) {
        // Passes the filters straight to the parent with no change.
        super.setQueryFilter(filterCMD);
    }
}
