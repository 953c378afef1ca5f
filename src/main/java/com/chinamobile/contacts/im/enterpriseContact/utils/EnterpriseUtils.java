/*
 * Builds JSON-RPC 3.0 request bodies for the enterprise address-book endpoints, sends them through
 * RemoteContentLoader, and turns the replies into department lists, EnterpriseContact database
 * rows and search entries. syncEnterprise drives the main path: on a user's first download it runs
 * sync/init then sync/list for each company, otherwise sync/isUpdate, sync/update and sync/list.
 * The parse methods fill a JSONArray of department ids that decides whether the list reply gets
 * stored. State passes between calls through EnterprisePrefs: the sync version, the saved
 * department arrays, company ids, per-company flags and the first-download flag. The SSO login
 * methods obtain a session and save it; the builders use the stored session when none is passed
 * in.
 */
package com.chinamobile.contacts.im.enterpriseContact.utils;

import android.content.Context;
import android.content.UriMatcher;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.cancel.PinyinHelper;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.donotdisturbe.intercept.DisturbeRequestUtil;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactParcel;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseInfo;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseContactTable;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDBManager;
import com.chinamobile.contacts.im.login.auth.LoginManager;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.CompositeSyncItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.PostalAddress;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.TaggedSyncItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members: request builders, senders, reply parsers and contact lookups, with no
 * instance state. The annotation ties the class to the instrumentation library whose JSON helpers
 * it calls throughout.
 */
@NBSInstrumented
public class EnterpriseUtils {
    /**
     * Set to true by syncEnterprise on every run, before any request is made; nothing in this
     * class sets it to false.
     */
    public static boolean initialized = true;
    /**
     * Sent as isInDepartment by both list builders, buildSyncListJson and buildDownloadPageJson.
     * Because it is a public static, a value assigned anywhere in the process applies to every
     * list or page body built after that.
     */
    public static String inDepartmentFlag = "0";
    /**
     * -1 is UriMatcher.NO_MATCH, the code returned for a URI that matches no registered pattern.
     * The static block below registers the contacts provider's raw_contacts/# path under
     * RAW_CONTACT (0).
     */
    private static UriMatcher uriMatcher = new UriMatcher(-1);
    private static final int RAW_CONTACT = 0;
    static {
        // 联系人URI
        uriMatcher.addURI(android.provider.ContactsContract.AUTHORITY, "raw_contacts/#", RAW_CONTACT);
    }
    /**
     * Process-wide mutable list; nothing in this class synchronizes access to it, so code sharing
     * it across threads has to coordinate itself.
     */
    public static List<EnterpriseInfo> enterpriseList = new ArrayList<EnterpriseInfo>();

    /**
     * Builds the eab/io/sync/init request for one company. All builders here share one envelope: a
     * generated id, jsonrpc "3.0", the method name, and params carrying from, version, device_id
     * and client_id "4". If a put threw, the envelope built up to that point is still serialized
     * and returned rather than null.
     */
    public static String buildSyncInitJson(Context context, String mSession,
                                           String enterpriseId) {
        JSONObject aoiJson = new JSONObject();
        JSONObject paramJson = new JSONObject();
        try {
            // basic data
            aoiJson.put("id", AppUtils.generateId(4));
            aoiJson.put("jsonrpc", "3.0");
            aoiJson.put("method", "eab/io/sync/init");
            // params
            if (!TextUtils.isEmpty(mSession)){
                // TextUtils.isEmpty treats null and "" alike, so passing "" (as every call chain
                // starting in this class does) selects the session from the stored auth record.
                paramJson.put("qytxl_session", mSession);
            }else {
                paramJson.put("qytxl_session", ContactAccessor.getAuth(context).getSession());
            }
            paramJson.put("from", AppUtils.getFrom(context));
            paramJson.put("version", ApplicationUtils2.getVersionName(context));
            paramJson.put("device_id", AppUtils.getDeviceId(context));
            paramJson.put("client_id", "4");
            paramJson.put("enterpriseId", enterpriseId);
            aoiJson.put("params", paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The log line goes through maskSession, which serializes a copy without qytxl_session, so
        // the session token stays out of the log. If that copy can't be made, the logged text
        // after the prefix is empty.
        Logger2.info("whj", "----政企aoiJson----" + maskSession(aoiJson.toString()));
        return aoiJson.toString();
    }

    /**
     * Builds the eab/io/sync/update request. The saved syncVersion marks where the incremental
     * change set starts, and downloadDepartments echoes back the department list saved for this
     * company by the last init or update parse. Returns null if an element of that saved list
     * isn't a JSON object.
     */
    public static String buildSyncUpdateJson(Context context, String mSession,
                                             String enterpriseId) {
        JSONObject aoiJson = new JSONObject();
        JSONObject paramJson = new JSONObject();
        // Read before the body is built, so it holds the version saved by the previous init or
        // update reply, not the one this round will bring.
        String syncVersion = EnterprisePrefs.getSyncVersion(context);
        // JSON text saved per company by parseSyncInitResult or parseSyncUpdateResult. Its
        // elements are rebuilt below rather than sent verbatim.
        String downloadDepartments = EnterprisePrefs.getDownloadDepartments(context, enterpriseId);
        Logger2.info("whj", "----上次的版本号----" + syncVersion);
        try {
            // basic data
            aoiJson.put("id", AppUtils.generateId(4));
            aoiJson.put("jsonrpc", "3.0");
            aoiJson.put("method", "eab/io/sync/update");
            // params
            if (!TextUtils.isEmpty(mSession)){
                paramJson.put("qytxl_session", mSession);
            }else {
                paramJson.put("qytxl_session", ContactAccessor.getAuth(context).getSession());
            }
            paramJson.put("from", AppUtils.getFrom(context));
            paramJson.put("version", ApplicationUtils2.getVersionName(context));
            paramJson.put("device_id", AppUtils.getDeviceId(context));
            paramJson.put("client_id", "4");
            paramJson.put("enterpriseId",enterpriseId);
            paramJson.put("syncVersion",syncVersion);
            JSONArray departments = new JSONArray();
            // Parses the saved text back into an array so that each element can be copied field by
            // field. Only the five known keys travel to the server.
            JSONArray departmentJson = NBSJSONArrayInstrumentation.init(downloadDepartments);
            try{
                // Each saved department keeps just departmentId, depth, enterpriseId, name and
                // parentId, all turned into strings by optString. For example
                // {"departmentId":12,"depth":2,"name":"Sales","extra":true} becomes
                // {"departmentId":"12","depth":"2","name":"Sales"}.
                for(int i=0;i< departmentJson.length();i++){
                    JSONObject jsonDepart =  new JSONObject();
                    JSONObject departItem = departmentJson.getJSONObject(i);
                    Iterator<String> departList = departItem.keys();
                    while (departList.hasNext()) {
                        String entry = departList.next();
                        if (entry.equals("departmentId")) {
                            jsonDepart.put("departmentId",departItem.optString(entry));
                        } else if (entry.equals("depth")) {
                            jsonDepart.put("depth",departItem.optString(entry));
                        } else if (entry.equals("enterpriseId")) {
                            jsonDepart.put("enterpriseId",departItem.optString(entry));
                        } else if (entry.equals("name")) {
                            jsonDepart.put("name",departItem.optString(entry));
                        } else if (entry.equals("parentId")) {
                            jsonDepart.put("parentId",departItem.optString(entry));
                        }
                    }
                    departments.put(jsonDepart);
                }
            }catch(JSONException e){
                e.printStackTrace();
                // Returning null here instead of skipping the element means no body is produced at
                // all when a single stored department isn't an object.
                return null;
            }
            // The update method takes the copied array under downloadDepartments, while
            // buildIsUpdateJson sends the same shape under departments.
            paramJson.put("downloadDepartments", departments);
            aoiJson.put("params", paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.info("whj", "----同步更新接口Json----" + maskSession(aoiJson.toString()));
        return aoiJson.toString();
    }

    /**
     * Builds the first eab/io/sync/list request for the contacts of the given departments.
     * downloadDepartments is the id array filled through parseDepartmentIds during the init or
     * update parse, so that parse must run first. Unlike buildDownloadPageJson, this request
     * carries no offset or rowCount.
     */
    public static String buildSyncListJson(Context context, String mSession,
                                           String enterpriseId,JSONArray downloadDepartments) {
        JSONObject aoiJson = new JSONObject();
        JSONObject paramJson = new JSONObject();
        try {
            // basic data
            aoiJson.put("id", AppUtils.generateId(4));
            aoiJson.put("jsonrpc", "3.0");
            aoiJson.put("method", "eab/io/sync/list");
            // params
            if (!TextUtils.isEmpty(mSession)){
                paramJson.put("qytxl_session", mSession);
            }else {
                paramJson.put("qytxl_session", ContactAccessor.getAuth(context).getSession());
            }
            paramJson.put("from", AppUtils.getFrom(context));
            paramJson.put("version", ApplicationUtils2.getVersionName(context));
            paramJson.put("device_id", AppUtils.getDeviceId(context));
            paramJson.put("isInDepartment", inDepartmentFlag);
            paramJson.put("client_id", "4");
            // The company id goes out under the departmentId key here, whereas
            // buildDownloadPageJson sends it as enterpriseId.
            paramJson.put("departmentId", enterpriseId);
            // The array is stored in params by reference, so its contents when toString runs below
            // are what get sent.
            paramJson.put("departmentIds",downloadDepartments);
            aoiJson.put("params", paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.info("whj", "----政企下载部门联系人Json----" + maskSession(aoiJson.toString()));
        return aoiJson.toString();
    }

    /**
     * Builds a paged eab/io/sync/list request: the same method and department ids as
     * buildSyncListJson, plus offset and rowCount as strings. parseFirstDownloadResult reaches it
     * through requestDownloadOffsetList with offsets 301, 601, … and rowCount "300".
     */
    public static String buildDownloadPageJson(Context context, String mSession,String enterpriseId,JSONArray downloadDepartments,String offset,String rowCount) {
        JSONObject aoiJson = new JSONObject();
        JSONObject paramJson = new JSONObject();
        try {
            // basic data
            aoiJson.put("id", AppUtils.generateId(4));
            aoiJson.put("jsonrpc", "3.0");
            aoiJson.put("method", "eab/io/sync/list");
            // params
            if (!TextUtils.isEmpty(mSession)){
                paramJson.put("qytxl_session", mSession);
            }else {
                paramJson.put("qytxl_session", ContactAccessor.getAuth(context).getSession());
            }
            paramJson.put("from", AppUtils.getFrom(context));
            paramJson.put("version", ApplicationUtils2.getVersionName(context));
            paramJson.put("device_id", AppUtils.getDeviceId(context));
            paramJson.put("isInDepartment", inDepartmentFlag);
            paramJson.put("client_id", "4");
            paramJson.put("enterpriseId", enterpriseId);
            paramJson.put("offset",offset);
            paramJson.put("rowCount",rowCount);
            paramJson.put("departmentIds",downloadDepartments);
            aoiJson.put("params", paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This builder logs nothing itself; requestDownloadOffsetList logs the masked body
        // instead.
        return aoiJson.toString();
    }

    /**
     * Builds the eab/io/sync/isUpdate request, which sends the user's own saved departments under
     * the departments key. It uses the same five-field copy loop as buildSyncUpdateJson and
     * likewise returns null when a stored element isn't an object.
     */
    public static String buildIsUpdateJson(Context context, String mSession,
                                           String enterpriseId) {
        JSONObject aoiJson = new JSONObject();
        JSONObject paramJson = new JSONObject();
        // Despite the local name, this reads the belongDepartments array saved by the init parse,
        // not the download list.
        String downloadDepartments = EnterprisePrefs.getBelongDepartments(context, enterpriseId);
        try {
            // basic data
            aoiJson.put("id", AppUtils.generateId(4));
            aoiJson.put("jsonrpc", "3.0");
            aoiJson.put("method", "eab/io/sync/isUpdate");
            // params
            if (!TextUtils.isEmpty(mSession)){
                paramJson.put("qytxl_session", mSession);
            }else {
                paramJson.put("qytxl_session", ContactAccessor.getAuth(context).getSession());
            }
            paramJson.put("from", AppUtils.getFrom(context));
            paramJson.put("version", ApplicationUtils2.getVersionName(context));
            paramJson.put("device_id", AppUtils.getDeviceId(context));
            paramJson.put("client_id", "4");
            paramJson.put("enterpriseId",enterpriseId);
            JSONArray departments = new JSONArray();
            JSONArray departmentJson = NBSJSONArrayInstrumentation.init(downloadDepartments);
            try{
                for(int i=0;i< departmentJson.length();i++){
                    JSONObject jsonDepart =  new JSONObject();
                    JSONObject departItem = departmentJson.getJSONObject(i);
                    Iterator<String> departList = departItem.keys();
                    while (departList.hasNext()) {
                        String entry = departList.next();
                        if (entry.equals("departmentId")) {
                            jsonDepart.put("departmentId",departItem.optString(entry));
                        } else if (entry.equals("depth")) {
                            jsonDepart.put("depth",departItem.optString(entry));
                        } else if (entry.equals("enterpriseId")) {
                            jsonDepart.put("enterpriseId",departItem.optString(entry));
                        } else if (entry.equals("name")) {
                            jsonDepart.put("name",departItem.optString(entry));
                        } else if (entry.equals("parentId")) {
                            jsonDepart.put("parentId",departItem.optString(entry));
                        }
                    }
                    departments.put(jsonDepart);
                }
            }catch(JSONException e){
                e.printStackTrace();
                // syncEnterprise discards requestIsUpdate's reply, so inside this class a null
                // body only changes what is sent, not what is parsed.
                return null;
            }
            paramJson.put("departments", departments);
            aoiJson.put("params", paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return aoiJson.toString();
    }

    /**
     * Builds an eab/io/search request for one company. It takes no session argument and always
     * uses the stored session. It sends rowCount "30" from the given offset, with checkPrivilege
     * "1". searchCompanies calls it once per company id.
     */
    public static String buildSearchJson(Context context, String searchKey,
                                         String offset,String enterpriseId) {
        JSONObject aoiJson = new JSONObject();
        JSONObject paramJson = new JSONObject();
        try {
            // basic data
            aoiJson.put("id", AppUtils.generateId(4));
            aoiJson.put("jsonrpc", "3.0");
            aoiJson.put("method", "eab/io/search");
            // params
            paramJson.put("qytxl_session", ContactAccessor.getAuth(context).getSession());
            paramJson.put("from", AppUtils.getFrom(context));
            paramJson.put("version", ApplicationUtils2.getVersionName(context));
            paramJson.put("device_id", AppUtils.getDeviceId(context));
            paramJson.put("client_id", "4");
            paramJson.put("enterpriseId", enterpriseId);
            // The search text goes in unchanged as matchHint; JSONObject escapes it only as needed
            // when the envelope is serialized.
            paramJson.put("matchHint",searchKey);
            paramJson.put("offset",offset);
            paramJson.put("rowCount","30");
            paramJson.put("checkPrivilege", "1");
            aoiJson.put("params", paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.info("whj", "----政企aoiJson----" + maskSession(aoiJson.toString()));
        return aoiJson.toString();
    }

    /**
     * Builds the eab/enterprise/list request, the only one here without an enterpriseId.
     * loadCompany sends it, and parseEnterpriseList turns the reply into the saved company-id
     * string.
     */
    public static String buildEnterpriseListRequest(Context context,String mSession) {
        JSONObject aoiJson = new JSONObject();
        JSONObject paramJson = new JSONObject();
        try {
            // basic data
            aoiJson.put("id", AppUtils.generateId(4));
            aoiJson.put("jsonrpc", "3.0");
            aoiJson.put("method", "eab/enterprise/list");
            // params
            if (!TextUtils.isEmpty(mSession)){
                paramJson.put("qytxl_session", mSession);
            }else {
                paramJson.put("qytxl_session", ContactAccessor.getAuth(context).getSession());
            }
            paramJson.put("from", AppUtils.getFrom(context));
            paramJson.put("version", ApplicationUtils2.getVersionName(context));
            paramJson.put("device_id", AppUtils.getDeviceId(context));
            paramJson.put("client_id", "4");
            aoiJson.put("params", paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.info("whj", "----政企aoiJson----" + maskSession(aoiJson.toString()));
        return aoiJson.toString();
    }

    /**
     * Sends the init request and returns the raw reply text. Despite their names, the second
     * argument is used as the session and the third as the enterprise id. Callers in this class
     * pass "" and a company id. The URL handed to RemoteContentLoader is empty.
     */
    public static String requestSyncInit(Context context,String urlStr, String json) {
        String result = RemoteContentLoader.fetchContentWithOptions(context,
                "",
                buildSyncInitJson(context,urlStr,json),
                true,
                false);
        Logger2.info("whj", "----同步初始化接口----" + result);
        return result;
    }

    /**
     * The department tree of a company as the user may see it (eab/io/sync/init read for viewing):
     * every department with full view privilege, else the visible ones and their ancestors. The
     * sync version the init reply carries is not kept, so the next incremental sync still asks for
     * everything changed since the last download.
     */
    public static List<EnterpriseInfo> loadDepartmentTree(Context context, String companyId) {
        List<EnterpriseInfo> tree = new ArrayList<EnterpriseInfo>();
        // Read before the init request because parseSyncInitResult saves the reply's version over
        // it; the value is written back after parsing.
        String syncVersion = EnterprisePrefs.getSyncVersion(context);
        String result = requestSyncInit(context, "", companyId);
        // The JSONArray receives department ids only in the department-privilege branch, and it is
        // dropped here. The boolean result is also ignored, so a failed reply just yields an empty
        // or partial tree.
        parseSyncInitResult(context, result, tree, companyId, new JSONArray(), "View");
        EnterprisePrefs.saveSyncVersion(context, syncVersion);
        return tree;
    }

    /**
     * Despite its name, this sends the eab/io/sync/update request built from the saved sync
     * version and download departments. syncEnterprise passes its reply to parseSyncUpdateResult.
     */
    public static String requestCompanyList(Context context,String urlStr, String enterpriseId) {
        String result = RemoteContentLoader.fetchContentWithOptions(context,
                "",
                buildSyncUpdateJson(context,urlStr,enterpriseId),
                true,
                false);
        Logger2.info("whj", "----政企公司列表----" + result);
        return result;
    }

    /**
     * Sends the first eab/io/sync/list request for the given department ids and returns the raw
     * reply. syncEnterprise sends it even when the id array is empty, but parses the reply only
     * when ids were collected.
     */
    public static String requestSyncList(Context context,String urlStr, String json,JSONArray downloadDepartments) {
        String result = RemoteContentLoader.fetchContentWithOptions(context,
                "",
                buildSyncListJson(context,urlStr,json,downloadDepartments),
                true,
                false);
        Logger2.info("whj", "----政企公司列表----" + result);
        return result;
    }

    /**
     * Sends one page request. Only the masked request body is logged, not the reply, which
     * parseFirstDownloadResult hands on to parseDownloadResult.
     */
    public static String requestDownloadOffsetList(Context context,String urlStr, String json,JSONArray downloadDepartments,String offset,String rowCount) {
        String requestJason = buildDownloadPageJson(context,urlStr,json,downloadDepartments,offset,rowCount);
        String result = RemoteContentLoader.fetchContentWithOptions(context,
                "",
                requestJason,
                true,
                false);
        Logger2.info("whj", "----下载偏移量后数据----" + maskSession(requestJason));
        return result;
    }

    /**
     * Sends the isUpdate request through fetchContent instead of fetchContentWithOptions and
     * returns the raw reply. syncEnterprise sends it before each update request and never reads
     * the result.
     */
    public static String requestIsUpdate(Context context,String urlStr, String json) {
        String result = RemoteContentLoader.fetchContent(context,
                "",
                buildIsUpdateJson(context,urlStr,json),
                true);
        Logger2.info("whj", "----是否改变所属部门接口----" + result);
        return result;
    }

    /**
     * Searches every company of the user for searchKey and appends all hits to searchResultList in
     * company order. When no ids are passed, the company list is reloaded first; that saves a
     * fresh "##"-joined id string, which is read back here. The return value only reports whether
     * the last company's reply was non-empty.
     */
    public static boolean searchCompanies(Context context,String searchKey,String offset,List<ContactEntry> searchResultList,String companyIds){
        if(companyIds==null||companyIds.length()<1){
            Logger2.info("whj", "----取公司ID----");
            loadCompany(context,ContactAccessor.getAuth(context).getUsername(),null);
            companyIds = EnterprisePrefs.getCompanyIds(context);
        }
        // String.split drops trailing empty strings, so the "111##222##" form saved by
        // parseEnterpriseList yields ["111", "222"]. An empty string yields one empty id, which
        // still sends one search request.
        String[] ids = companyIds.split("##");
        String searchResult = null;
        for(int i=0;i<ids.length;i++){
            Logger2.info("whj", "----公司ID----"+ids[i].toString()+"----"+companyIds);
            searchResult = RemoteContentLoader.fetchContentWithOptions(context,
                    "",
                    buildSearchJson(context,searchKey,offset,ids[i].toString()),
                    true,
                    false);
            Logger2.info("whj", "----搜索结果----"+searchResult);
            // parseSearchResult's boolean is ignored. An error reply for one company is logged
            // there, and the loop moves on to the next company.
            parseSearchResult(searchResult,searchResultList);
        }
        return !TextUtils.isEmpty(searchResult);
    }
    /**
     * Parses an eab/io/sync/init reply for one company. It saves the reply's syncVersion, then
     * branches on isAllViewPrivilege: "0", also the default when the key is absent, selects
     * department-level privilege, and anything else full privilege. Visible departments are
     * appended to resultEnterpriseList, ids to download are appended to downloadDepartments, and
     * several arrays are saved to prefs. Returns false on an error object or any exception; prefs
     * already written stay written.
     */
    private static boolean parseSyncInitResult(Context context,String input,
                                               List<EnterpriseInfo> resultEnterpriseList,String companyId,JSONArray downloadDepartments,String syncType) {
        JSONObject resultJson;
        String viewAll = "0";
        JSONObject resultList;
        try {
            resultJson = NBSJSONObjectInstrumentation.init(input);
            // Keys are handled in iterator order. A result processed before an error key keeps its
            // side effects, even though the method then returns false.
            Iterator<String> resultIterator = resultJson.keys();
            while (resultIterator.hasNext()) {
                String key = resultIterator.next();
                if (key.equals("result")) {
                    resultList = resultJson.getJSONObject(key);
                    // Only this scan for syncVersion and isAllViewPrivilege is guarded separately.
                    // A failure here is logged, and the branch below still runs with whatever was
                    // read.
                    try {
                        Iterator<String> list = resultList.keys();
                        while (list.hasNext()) {
                            String entry = list.next();
                            if (entry.equals("syncVersion")) {
                                String eversion = resultList.optString(entry);
                                Logger2.info("whj", "----版本号----"+eversion);
                                EnterprisePrefs.saveSyncVersion(context,eversion);
                            }else if(entry.equals("isAllViewPrivilege")){
                                viewAll = resultList.optString(entry);
                                Logger2.info("whj", "----权限----"+viewAll);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if(viewAll.equals("0")){  //部门权限
                        Logger2.info("whj", "----权限部门----"+viewAll);
                        List<EnterpriseInfo> addressList = new ArrayList<EnterpriseInfo>();
                        // getJSONArray throws if any of the four arrays read in this branch is
                        // missing, which ends the whole parse with false.
                        JSONArray downloadDepartment = resultList.getJSONArray("viewPrivilegeDepartments");
                        // Despite its name, belongDepartment holds the allDepartments array, the
                        // same data as completle. It is parsed into addressList only so that
                        // ancestors can be looked up.
                        JSONArray belongDepartment = resultList.getJSONArray("allDepartments");
                        JSONArray completle = resultList.getJSONArray("allDepartments");  //完整部门数据
                        // parseSyncUpdateResult later reads this saved tree to find ancestors,
                        // because the update reply doesn't carry the full tree.
                        EnterprisePrefs.saveAllDepartments(context,companyId,completle.toString());
                        EnterprisePrefs.saveViewDepartments(context,companyId,downloadDepartment.toString());
                        EnterprisePrefs.saveEnterpriseId(context,companyId);
                        parseDepartments(downloadDepartment,resultEnterpriseList,companyId);
                        parseDepartments(belongDepartment,addressList,companyId);
                        // The walk starts at the parentId (stored as title) of the first visible
                        // department, adding its parent and every ancestor up to parentId "0",
                        // once each. Example: first visible {departmentId "30", parentId "20"},
                        // with 20 under 10 and 10 under "0": departments 20 and 10 are appended.
                        // An empty visible list makes get(0) throw, and the method returns false.
                        collectSubDepartments(addressList,resultEnterpriseList,resultEnterpriseList.get(0).getTitle());
                        JSONArray myDepartments = resultList.getJSONArray("belongDepartments");
                        JSONArray firstDepartments = resultList.getJSONArray("firstDownloadDepartments");
                        // Appends each firstDownloadDepartments id to the caller's array.
                        // syncEnterprise sends these ids in the list request and stores contacts
                        // only when at least one was appended.
                        parseDepartmentIds(firstDepartments,companyId,downloadDepartments);
                        // This saved list is what buildSyncUpdateJson later echoes back as
                        // downloadDepartments, and the belong list saved next is what
                        // buildIsUpdateJson sends.
                        EnterprisePrefs.saveDownloadDepartments(context,companyId,firstDepartments.toString());
                        EnterprisePrefs.saveBelongDepartments(context,companyId,myDepartments.toString());
                    }else{
                        Logger2.info("whj", "----全量部门----"+viewAll);
                        JSONArray downloadDepartment = resultList.getJSONArray("allDepartments");
                        // With full privilege, "View" caches the whole tree as the visible list.
                        // "Down" leaves that cache alone and instead collects download ids and
                        // saves the download and belong lists.
                        if(syncType=="View"){
                            EnterprisePrefs.saveViewDepartments(context,companyId,downloadDepartment.toString());
                        }
                        // Every department is appended as visible here, so no ancestor lookup is
                        // needed.
                        parseDepartments(downloadDepartment,resultEnterpriseList,companyId);
                        if(syncType=="Down"){
                            JSONArray myDepartments = resultList.getJSONArray("belongDepartments");
                            JSONArray firstDepartments = resultList.getJSONArray("firstDownloadDepartments");
                            parseDepartmentIds(firstDepartments,companyId,downloadDepartments);
                            EnterprisePrefs.saveDownloadDepartments(context,companyId,firstDepartments.toString());
                            EnterprisePrefs.saveBelongDepartments(context,companyId,myDepartments.toString());
                        }
                    }
                } else if (key.equals("error")) {
                    JSONObject errorJson = resultJson.getJSONObject(key);
                    logEnterprise(errorJson.getString("message"));
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Parses an eab/io/sync/update reply. Returns "SUCCESS", "NoNeed" when the reply's version
     * matches the saved one, or "ERROR" on an error object or any exception. Visible departments
     * with their ancestors go into resultEnterpriseList, and update-download ids go into
     * wholeDownloads, both before the version comparison.
     */
    private static String parseSyncUpdateResult(Context context,String input,
                                                List<EnterpriseInfo> resultEnterpriseList,String companyId,JSONArray wholeDownloads,String isAllViewPrivilege) {
        JSONObject resultJson;
        // Captured before the loop below saves the reply's version, so the comparison further down
        // is against the previous sync.
        String myVersion = EnterprisePrefs.getSyncVersion(context);
        // Value compared when the reply carries no syncVersion key.
        String eversion = "1";
        String viewAll = "0";
        try {
            resultJson = NBSJSONObjectInstrumentation.init(input);
            Iterator<String> resultIterator = resultJson.keys();
            while (resultIterator.hasNext()) {
                String key = resultIterator.next();
                if (key.equals("result")) {
                    JSONObject resultList = resultJson.getJSONObject(key);
                    try {
                        Iterator<String> list = resultList.keys();
                        while (list.hasNext()) {
                            String entry = list.next();
                            if (entry.equals("syncVersion")) {
                                eversion = resultList.optString(entry);
                                Logger2.info("whj", "----版本号----"+eversion);
                                EnterprisePrefs.saveSyncVersion(context,eversion);
                            }else if(entry.equals("isAllViewPrivilege")){
                                viewAll = resultList.optString(entry);
                                Logger2.info("whj", "----权限----"+viewAll);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Special case for this one company id with full privilege. The visible list
                    // is rebuilt from the saved download departments, no ids are added to
                    // wholeDownloads, and no department prefs are written, so syncEnterprise
                    // downloads no contacts for it this round.
                    if(!(viewAll.equals("0"))&&companyId.equals("2000161929")){//全量权限的ADC企业不更新
                        Logger2.info("whj", "----ADC全量数据不更新----");
                        parseDepartments(NBSJSONArrayInstrumentation.init(EnterprisePrefs.getDownloadDepartments(context,companyId)),resultEnterpriseList,companyId);
                        return "SUCCESS";
                    }else{
                        // Every other reply, full privilege included, is read from
                        // viewPrivilegeDepartments. A missing key throws, and the method returns
                        // "ERROR".
                        JSONArray downloadDepartment = resultList.getJSONArray("viewPrivilegeDepartments");
                        // Visible departments are cached only for "View" callers. syncEnterprise
                        // passes "Down", so its update rounds leave that cache untouched.
                        if(isAllViewPrivilege=="View"){//查看时缓存可见部门
                            EnterprisePrefs.saveViewDepartments(context,companyId,downloadDepartment.toString());
                            Logger2.info("whj", "----保存可见部门----");
                        }
                        List<EnterpriseInfo> addressList = new ArrayList<EnterpriseInfo>();
                        // Parses the full department tree saved by the init sync. It is used only
                        // to find the ancestors of the first visible department. If nothing was
                        // saved, the lookup finds nothing to add.
                        // Only a department-level privilege init saves the tree; with full
                        // privilege nothing is saved and an empty tree is used.
                        String savedTree = EnterprisePrefs.getAllDepartments(context,companyId);
                        parseDepartments(NBSJSONArrayInstrumentation.init(TextUtils.isEmpty(savedTree) ? "[]" : savedTree),addressList,companyId);
                        parseDepartments(downloadDepartment,resultEnterpriseList,companyId);
                        // As in the init parse, the parent of the first visible department and its
                        // ancestors are added from the saved tree. An empty visible list makes
                        // get(0) throw, giving "ERROR".
                        collectSubDepartments(addressList,resultEnterpriseList,resultEnterpriseList.get(0).getTitle());
                        // The value is discarded, but the call still requires the key: a reply
                        // without updateDepartments ends in "ERROR" before any ids are collected.
                        resultList.getJSONArray("updateDepartments");
                        JSONArray updateDownloadDepartment = resultList.getJSONArray("updateDownloadDepartments");
                        // Ids are appended before the version check, so even a "NoNeed" result
                        // leaves wholeDownloads filled. syncEnterprise ignores this method's
                        // return value and downloads whenever the array is non-empty.
                        parseDepartmentIds(updateDownloadDepartment,companyId,wholeDownloads);
                        // The version counts as unchanged when the saved one occurs inside the new
                        // one. Saved "7" with new "7" gives index 0 and "NoNeed"; saved "7" with
                        // new "8" gives -1 and the update path. An empty saved version matches any
                        // new one.
                        if(eversion.indexOf(myVersion)>-1){
                            Logger2.info("whj", "----版本相同无需更新----");
                            return "NoNeed";
                        }else{
                            Logger2.info("whj", "----版本号不同需要更新----");
                            if(isAllViewPrivilege=="Down"){
                                // updateDownloadDepartment is declared a JSONArray, so the
                                // instrumented toString branch is the one taken; either branch
                                // gives the array's JSON text.
                                String downloadDepartments = !(updateDownloadDepartment instanceof JSONArray) ? updateDownloadDepartment.toString()
                                        : NBSJSONArrayInstrumentation.toString(updateDownloadDepartment);
                                // A length over 2 skips an empty array, whose text "[]" is exactly
                                // two characters, so an empty update never overwrites the saved
                                // download list.
                                if(downloadDepartments.length()>2){
                                    EnterprisePrefs.saveDownloadDepartments(context,companyId,!(updateDownloadDepartment instanceof JSONArray) ? updateDownloadDepartment.toString()
                                            : NBSJSONArrayInstrumentation.toString(updateDownloadDepartment));
                                    Logger2.info("whj", "----保存下载部门----");
                                }
                            }
                        }
                        return "SUCCESS";
                    }
                } else if (key.equals("error")) {
                    JSONObject errorJson = resultJson.getJSONObject(key);
                    logEnterprise(errorJson.getString("message"));
                    return "ERROR";
                }
            }
            // Reached when the reply has neither result nor error, which is treated as success.
            return "SUCCESS";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "ERROR";
    }

    /**
     * Stores the contacts of an eab/io/sync/list reply as EnterpriseContact rows. For a company
     * whose saved ADC flag is "1" and whose totalCount exceeds 300, it then requests and stores
     * further pages. Returns "ERROR" on an error object or an exception outside the per-item
     * catch, otherwise "SUCCESS". Rows inserted before a failure stay in the database.
     */
    private static String parseFirstDownloadResult(Context context,String companyId,JSONArray wholeDownloads,String input) {
        JSONObject resultJson;
        try {
            resultJson = NBSJSONObjectInstrumentation.init(input);
            Iterator<String> resultIterator = resultJson.keys();
            int totalCount = 0;
            while (resultIterator.hasNext()) {
                String key = resultIterator.next();
                if (key.equals("result")) {
                    JSONObject resultList = resultJson.getJSONObject(key);
                    JSONArray itemsJson = resultList.getJSONArray("items");
                    // optInt yields 0 when totalCount is missing or not numeric, which skips
                    // paging below.
                    totalCount = resultList.optInt("totalCount");
                    Logger2.info("whj", "----企业首次下载人数----"+totalCount);
                    for (int i = 0; i < itemsJson.length(); i++) {
                        try {
                            EnterpriseContact enterpriseContact = new EnterpriseContact();
                            JSONObject resultItem = itemsJson.getJSONObject(i);
                            Iterator<String> items = resultItem.keys();
                            while(items.hasNext()){
                                String entry = items.next();
                                // Apart from name, keys are matched with endsWith, so a key that
                                // merely ends in, say, enterpriseName fills the same field.
                                if(entry.equals("name")) {
                                    enterpriseContact.name = resultItem.optString(entry);
                                }else if(entry.endsWith("regMobile")){
                                    // optString returns "" rather than null for a present key, so
                                    // this branch takes the value whenever the key exists. mobile
                                    // is assigned only while still null, so whichever phone key
                                    // the iterator reaches first wins.
                                    if(resultItem.optString(entry)!=null){
                                        if(enterpriseContact.mobile==null){
                                            enterpriseContact.mobile = resultItem.optString(entry);
                                        }
                                    }
                                }else if(entry.endsWith("enterpriseId")){
                                    enterpriseContact.companyId = resultItem.optString(entry);
                                }else if(entry.endsWith("mobile")){
                                    if(resultItem.optJSONArray(entry)!=null){
                                        JSONArray mobile = resultItem.optJSONArray(entry);
                                        if(enterpriseContact.mobile==null){
                                            // Only the first number of the array is kept for the
                                            // row; parseContact keeps them all when building a
                                            // contact for display.
                                            enterpriseContact.mobile = mobile.optString(0);
                                        }
                                    }
                                }else if(entry.endsWith("enterpriseName")){
                                    enterpriseContact.company = resultItem.optString(entry);
                                }else if(entry.endsWith("department")){
                                    if(resultItem.optJSONArray(entry)!=null){
                                        JSONArray departmentArray = resultItem.optJSONArray(entry);
                                        for(int j=0;j<departmentArray.length();j++){
                                            // org ends up with the name of the department object
                                            // at index 0.
                                            enterpriseContact.org = departmentArray.optJSONObject(0).optString("name");
                                        }
                                    }
                                }else if(entry.endsWith("position")){
                                    if(resultItem.optJSONArray(entry)!=null){
                                        enterpriseContact.duty = resultItem.optJSONArray(entry).optString(0);
                                    }
                                }
                            }
                            // The pinyin form of the name is computed once here and stored with
                            // the row.
                            enterpriseContact.namePinyin = PinyinHelper.getInstance().getPinyinString(enterpriseContact.name);
                            // resultItem is declared a JSONObject, so the instrumented toString
                            // runs. data keeps the complete item text, including fields not mapped
                            // to columns.
                            enterpriseContact.data = !(resultItem instanceof JSONObject) ? resultItem.toString()
                                    : NBSJSONObjectInstrumentation.toString(resultItem);
                            // Every row written by this method and by parseDownloadResult gets
                            // type "A".
                            enterpriseContact.getType ="A";
                            EnterpriseDBManager.getInstance(context).DBinsert(enterpriseContact);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (key.equals("error")) {
                    JSONObject errorJson = resultJson.getJSONObject(key);
                    Logger2.info("whj", "----错误----"+errorJson.getString("message"));
                    return "ERROR";
                }
            }
            // Paging example: totalCount 950 gives 950/300 = 3 pages at offsets 301, 601 and 901,
            // each asking for 300 rows. totalCount 6000 is over 5000 and gives 16 pages, the last
            // at offset 4801. Integer division drops the remainder.
            if(totalCount>300){
                // The flag is read per company id. Any value other than "1" logs and skips paging,
                // leaving only the rows of the first reply.
                String privilege = EnterprisePrefs.getAdcFlag(context,companyId);
                if(privilege.equals("1")){//ADC
                    int pageNumbers = 0;
                    if(totalCount>5000){
                        pageNumbers=16;
                    }else{
                        pageNumbers=totalCount/300;
                    }
                    for(int i=1;i<=pageNumbers;i++){
                        Logger2.info("whj", "----ADC写入----"+i+"次");
                        // Pages go out one after another on the calling thread. The "" argument
                        // makes the builder use the stored session, and each page's parse result
                        // is ignored.
                        String result = requestDownloadOffsetList(context,"",companyId,wholeDownloads,(i*300+1)+"","300");
                        parseDownloadResult(context,companyId,wholeDownloads,result);
                    }
                }else{
                    Logger2.info("whj", "----非ADC数据----"+companyId);
                }
            }else{
                Logger2.info("whj", "----未超过300----");
            }
            // Returned even if some pages failed, since page results aren't checked.
            return "SUCCESS";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "ERROR";
    }

    /**
     * Stores one page of an eab/io/sync/list reply. It uses the same key-to-field mapping and
     * per-item error handling as parseFirstDownloadResult, but does no paging and logs every row.
     * Returns "SUCCESS", or "ERROR" on an error object or an exception outside the per-item catch.
     */
    private static String parseDownloadResult(Context context,String companyId,JSONArray wholeDownloads,String input) {
        JSONObject resultJson;
        try {
            resultJson = NBSJSONObjectInstrumentation.init(input);
            Iterator<String> resultIterator = resultJson.keys();
            while (resultIterator.hasNext()) {
                String key = resultIterator.next();
                if (key.equals("result")) {
                    JSONObject resultList = resultJson.getJSONObject(key);
                    JSONArray itemsJson = resultList.getJSONArray("items");
                    for (int i = 0; i < itemsJson.length(); i++) {
                        try {
                            EnterpriseContact enterpriseContact = new EnterpriseContact();
                            JSONObject resultItem = itemsJson.getJSONObject(i);
                            Iterator<String> items = resultItem.keys();
                            while(items.hasNext()){
                                String entry = items.next();
                                if(entry.equals("name")) {
                                    enterpriseContact.name = resultItem.optString(entry);
                                }else if(entry.endsWith("regMobile")){
                                    if(resultItem.optString(entry)!=null){
                                        if(enterpriseContact.mobile==null){
                                            enterpriseContact.mobile = resultItem.optString(entry);
                                        }
                                    }
                                }else if(entry.endsWith("enterpriseId")){
                                    enterpriseContact.companyId = resultItem.optString(entry);
                                }else if(entry.endsWith("mobile")){
                                    if(resultItem.optJSONArray(entry)!=null){
                                        JSONArray mobile = resultItem.optJSONArray(entry);
                                        if(enterpriseContact.mobile==null){
                                            enterpriseContact.mobile = mobile.optString(0);
                                        }
                                    }
                                }else if(entry.endsWith("enterpriseName")){
                                    enterpriseContact.company= resultItem.optString(entry);
                                }else if(entry.endsWith("department")){
                                    if(resultItem.optJSONArray(entry)!=null){
                                        JSONArray departmentArray = resultItem.optJSONArray(entry);
                                        for(int j=0;j<departmentArray.length();j++){
                                            enterpriseContact.org = departmentArray.optJSONObject(0).optString("name");
                                        }
                                    }
                                }else if(entry.endsWith("position")){
                                    if(resultItem.optJSONArray(entry)!=null){
                                        enterpriseContact.duty = resultItem.optJSONArray(entry).optString(0);
                                    }
                                }
                            }
                            enterpriseContact.namePinyin = PinyinHelper.getInstance().getPinyinString(enterpriseContact.name);
                            enterpriseContact.data = !(resultItem instanceof JSONObject) ? resultItem.toString()
                                    : NBSJSONObjectInstrumentation.toString(resultItem);
                            enterpriseContact.getType ="A";
                            Logger2.info("whj", "----写入----"+enterpriseContact.name+"--"+itemsJson.length()+"--"+i+"--"+enterpriseContact.company);
                            EnterpriseDBManager.getInstance(context).DBinsert(enterpriseContact);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (key.equals("error")) {
                    JSONObject errorJson = resultJson.getJSONObject(key);
                    Logger2.info("whj", "----错误----"+errorJson.getString("message"));
                    return "ERROR";
                }
            }
            return "SUCCESS";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "ERROR";
    }

    /**
     * Synchronizes contacts for every company in the "##"-joined id string. Returns "SUCCESS" if
     * at least one company's contacts were stored, otherwise "NoNeed"; it never returns "ERROR".
     * The branch is chosen once from the user's first-download flag: that path runs init then list
     * per company, the other runs isUpdate, update and list. All requests run one after another on
     * the calling thread.
     */
    public static String syncEnterprise(Context context,String companyIds){//同步企业数据
        List<EnterpriseInfo> resultEnterpriseList = new ArrayList<EnterpriseInfo>();
        JSONArray wholeDownloads = new JSONArray();
        String freshResult = "SUCCESS";
        String currentUsername = ContactAccessor.getAuth(context).getUsername();
        initialized = true;
        // The flag is kept per username. It is cleared after the first company whose contacts get
        // stored, but the remaining companies in this call still take the init path because the
        // branch isn't re-evaluated.
        if(EnterprisePrefs.isFirstDownload(context,currentUsername)){  //是否首次下载
            String[] ids = companyIds.split("##");
            freshResult = "NoNeed";
            for(int i=0;i<ids.length;i++){
                // A fresh array per company, filled by the parse call and then sent as the list
                // request's departmentIds.
                JSONArray downloadDepartments = new JSONArray();
                String result = requestSyncInit(context,"",ids[i].toString());
                // The boolean result is ignored. If the parse fails, the array stays empty; the
                // list request below is still sent, and its reply is dropped.
                parseSyncInitResult(context,result,resultEnterpriseList,ids[i].toString(),downloadDepartments,"Down");
                String listResult = requestSyncList(context,"",ids[i].toString(),downloadDepartments);
                Logger2.info("whj", "---Company---"+ids[i].toString()+"---"+downloadDepartments);
                if(downloadDepartments.length()>0){
                    String firstResult = parseFirstDownloadResult(context,ids[i].toString(),downloadDepartments,listResult);
                    if(firstResult=="SUCCESS"){
                        // Cleared only on success, so if every company fails, the next call
                        // retries the full first download.
                        EnterprisePrefs.setFirstDownload(context,currentUsername,false);//首次下载
                        freshResult = firstResult;
                    }
                }
            }
        }else{
            String[] ids = companyIds.split("##");
            freshResult = "NoNeed";
            for(int i=0;i<ids.length;i++){
                JSONArray downloadDepartments = new JSONArray();
                // Its reply is discarded; the call only sends the saved belong departments before
                // the update request.
                requestIsUpdate(context,"",ids[i].toString());
                String updateResult = requestCompanyList(context,"",ids[i].toString());
                Logger2.info("whj", "----加载部门----"+updateResult);
                // The return value is ignored. Download ids are collected even when the version is
                // unchanged, so the list request and store below still run in that case.
                parseSyncUpdateResult(context,updateResult,resultEnterpriseList,ids[i].toString(),downloadDepartments,"Down");
                String listResult = requestSyncList(context,"",ids[i].toString(),downloadDepartments);
                if(downloadDepartments.length()>0){
                    String updateFresh = parseFirstDownloadResult(context,ids[i].toString(),downloadDepartments,listResult);
                    if(updateFresh=="SUCCESS"){
                        freshResult = updateFresh;
                    }
                }
            }
        }
        return freshResult;
    }

    // 将parentId对应的部门及其各级上级部门加入result（不重复添加）
    public static void collectSubDepartments(List<EnterpriseInfo> allDepartments,
                                             List<EnterpriseInfo> result,String parentId) {
        // Walks upward through allDepartments. getPhone holds each department's departmentId and
        // getTitle its parentId, as filled by parseDepartments. Because of the break below, only
        // the first department whose id equals parentId is used.
        for (int i = 0; i < allDepartments.size(); i++) {
            EnterpriseInfo department = allDepartments.get(i);
            if (!department.getPhone().equals(parentId)) {
                continue;
            }
            // A linear duplicate check by departmentId, so a department already in result, such as
            // one that is itself visible, isn't added twice; the walk still continues to its
            // parent.
            boolean notAdded = true;
            for (int j = 0; j < result.size(); j++) {
                if (result.get(j).getPhone().equals(department.getPhone())) {
                    notAdded = false;
                }
            }
            if (notAdded) {
                result.add(department);
            }
            // A parentId of "0" marks a top-level department and ends the recursion. An id with no
            // match in allDepartments also ends it, since the loop then finds nothing.
            if (!department.getTitle().equals("0")) {
                collectSubDepartments(allDepartments, result, department.getTitle());
            }
            break;
        }
    }

    /**
     * Turns a department array into EnterpriseInfo entries through the model's generic setters:
     * name to fullName, parentId to title, depth to address, enterpriseId to deptCode,
     * departmentId to phone, and the ids argument to email. Returns the departmentIds joined
     * without a separator, e.g. "1020" for 10 and 20. Returns null for a null array or for a
     * non-object element; entries before that element are already appended.
     */
    public static String parseDepartments(JSONArray input,
                                           List<EnterpriseInfo> resultEnterpriseList,String ids) {
        if(input==null){
            return null;
        }
        String itemString = "";
        for (int i = 0; i < input.length(); i++) {
            try {
                EnterpriseInfo enterpriseInfo = new EnterpriseInfo();
                // Every entry is tagged with the company id passed in, whatever enterpriseId the
                // element itself carries.
                enterpriseInfo.setEmail(ids);
                JSONObject resultItem = input.getJSONObject(i);
                Iterator<String> items = resultItem.keys();
                String itemFlag = "";
                while(items.hasNext()){
                    String entry = items.next();
                    if(entry.equals("name")) {
                        enterpriseInfo.setFullName(resultItem.optString(entry));
                    }else if(entry.equals("parentId")){
                        enterpriseInfo.setTitle(resultItem.optString(entry));
                    }else if(entry.equals("depth")){
                        enterpriseInfo.setAddress(resultItem.optString(entry));
                    }else if(entry.equals("enterpriseId")){
                        enterpriseInfo.setDeptCode(resultItem.optString(entry));
                    }else if(entry.equals("departmentId")){
                        enterpriseInfo.setPhone(resultItem.optString(entry));
                        itemFlag = itemFlag + resultItem.optString(entry);
                    }
                }
                itemString = itemString+itemFlag;
                // A null list is allowed; the method then only builds the returned id string.
                if(resultEnterpriseList!=null){
                    resultEnterpriseList.add(enterpriseInfo);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return itemString;
    }

    /**
     * Appends the departmentId of each element, as a string, to result and returns them joined
     * without a separator; elements without departmentId add nothing. Returns null for a null
     * array or a non-object element, with earlier ids already appended to result.
     */
    private static String parseDepartmentIds(JSONArray input,String enterpriseId,
                                             JSONArray result) {
        if(input==null){
            return null;
        }
        String itemString = "";
        for (int i = 0; i < input.length(); i++) {
            try {
                EnterpriseInfo enterpriseInfo = new EnterpriseInfo();
                JSONObject resultItem = input.getJSONObject(i);
                Iterator<String> items = resultItem.keys();
                while(items.hasNext()){
                    String entry = items.next();
                    if(entry.equals("name")) {
                        enterpriseInfo.setFullName(resultItem.optString(entry));
                    }else if(entry.equals("departmentId")){
                        itemString = itemString+resultItem.optString(entry);
                        // result is the caller's array, later sent by the list request, so
                        // appending here directly changes what that request carries.
                        result.put(resultItem.optString(entry));
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return itemString;
    }

    /**
     * Parses an eab/io/search reply into ContactEntry objects appended to resultList. Each entry
     * keeps the raw item JSON as its sort key, the parsed VCardContact as its contact data, and
     * the pinyin of the display name as its note. Returns false on an error object or any
     * exception, otherwise true, including for a result without items.
     */
    private static boolean parseSearchResult(String input, List<ContactEntry> resultList){
        JSONObject resultJson;
        try {
            resultJson = NBSJSONObjectInstrumentation.init(input);
            Iterator<String> resultIterator = resultJson.keys();
            while (resultIterator.hasNext()) {
                String key = resultIterator.next();
                if (key.equals("result")) {
                    // optJSONObject returns null when result isn't an object; the keys() call then
                    // throws, and the method returns false.
                    JSONObject resultObject = resultJson.optJSONObject(key);
                    Iterator<String> list = resultObject.keys();
                    while (list.hasNext()) {
                        String entry = list.next();
                        if (entry.equals("items")) {
                            JSONArray items = resultObject.optJSONArray(entry);
                            // A result with no items array counts as an empty, successful search.
                            if(items==null){
                                return true;
                            }
                            for (int j = 0; j < items.length(); j++) {
                                // getJSONObject throws for a non-object item, ending the parse
                                // with false. Entries added before it stay in resultList.
                                JSONObject item = items.getJSONObject(j);
                                ContactEntry contactEntry = new ContactEntry();
                                String jsonResult = !(item instanceof JSONObject) ? item.toString()//存入的原始数据
                                        : NBSJSONObjectInstrumentation.toString(item);
                                contactEntry.setSortKey(jsonResult);
                                VCardContact contact = parseContact(item);   //解析联系人
                                contactEntry.setContactData(contact);
                                String note = contact.getStructuredName().getDisplayName();
                                String pinyin = PinyinHelper.getInstance().getPinyinString(note);
                                contactEntry.setNote(pinyin);
                                resultList.add(contactEntry);
                            }
                        }
                    }
                }else if (key.equals("error")) {
                    JSONObject errorJson = resultJson.getJSONObject(key);
                    logEnterprise(errorJson.getString("message"));
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes enterprise error messages at debug level under a fixed tag and prefix.
     */
    public static void logEnterprise(String log){
        Logger2.debug("enterpriceUtils","lzt:"+log);
    }

    // 日志用：去掉请求参数和返回结果中的qytxl_session
    private static String maskSession(String json) {
        // Parses a fresh copy from the text, so the caller's JSON is untouched. Removing the key
        // from both params and result covers request bodies and login replies alike.
        try {
            JSONObject copy = new JSONObject(json);
            JSONObject params = copy.optJSONObject("params");
            if (params != null) {
                params.remove("qytxl_session");
            }
            JSONObject result = copy.optJSONObject("result");
            if (result != null) {
                result.remove("qytxl_session");
            }
            return copy.toString();
        } catch (Exception e) {
            // Any failure, such as null or text that isn't a JSON object, yields "", so that log
            // line ends right after its prefix.
            return "";
        }
    }

    /**
     * Maps one search item into a VCardContact for display. Name and phone texts pass through
     * ResponseParser.decode, and several branches skip values equal to the text "null". Company,
     * department and position all share organization entry 0, which is created by whichever of
     * them comes first. Any exception stops the mapping, and the partly filled contact is
     * returned.
     */
    public static VCardContact parseContact(JSONObject json) {
        VCardContact result = new VCardContact();
        try {
            Iterator<String> mJsonContact = json.keys();
            while (mJsonContact.hasNext()) {//还原联系人数据
                String entry = mJsonContact.next();
                if (entry.equals("name")) {
                    String name = json.optString(entry);
                    name = ResponseParser.decode(name);
                    // Whatever decode returns, an empty or null name is normalized to "", so
                    // setDisplayName never receives null.
                    if (TextUtils.isEmpty(name))
                        name = "";
                    result.getStructuredName().setDisplayName(name);
                } else if (entry.equals("mobile") ||entry.endsWith("regMobile")) {//电话
                    List<ActivatableItem> list = new ArrayList<ActivatableItem>();
                    if (json.optJSONArray(entry)!=null) {
                        // Only the exact key mobile is read as an array; a key ending in regMobile
                        // is read as a single string in the block below.
                        if (entry.equals("mobile")) {
                            JSONArray array = json.optJSONArray(entry);
                            for(int i=0;i<array.length();i++){
                                String number = array.optString(i);
                                number = ResponseParser.decode(number);
                                if (TextUtils.isEmpty(number))
                                    number = "";
                                // optString turns a JSON null element into the text "null", so
                                // this check drops such elements instead of storing "null" as a
                                // number.
                                if(!number.equals("null")){//手机号不为空
                                    ActivatableItem phone = new ActivatableItem();
                                    phone.setName(number);
                                    // Each phone gets code 3, with the same text as name and
                                    // name2.
                                    phone.setCode(3);
                                    phone.setName2(number);
                                    list.add(phone);
                                }
                            }
                            result.setPhones(list);
                        }
                    }
                    if(json.optString(entry)!=null) {
                        if (entry.endsWith("regMobile")) {
                            String regMobile = json.optString(entry);
                            regMobile = ResponseParser.decode(regMobile);
                            if (TextUtils.isEmpty(regMobile))
                                regMobile = "";
                            if(!regMobile.equals("null")){
                                ActivatableItem phone = new ActivatableItem();
                                phone.setName(regMobile);
                                phone.setCode(3);
                                phone.setName2(regMobile);
                                list.add(phone);
                            }
                            result.setPhones(list);
                        }
                    }
                } else if (entry.endsWith("email")) {//邮箱
                    // Every key ending in email is read as an array. Each non-"null" address
                    // becomes an item with code 2 whose name and alias are both the address, and
                    // the list replaces the contact's emails.
                    if(json.optJSONArray(entry)!=null){
                        JSONArray email = json.optJSONArray(entry);
                        List<NamedSyncItem> emailList = new ArrayList<NamedSyncItem>();
                        for(int i=0;i<email.length();i++){
                            String myEmail = email.optString(i);
                            if(!myEmail.equals("null")){
                                NamedSyncItem emailInfo = new NamedSyncItem();
                                emailInfo.setName(myEmail);
                                emailInfo.setAlias(myEmail);
                                emailInfo.setCode(2);
                                emailList.add(emailInfo);
                            }
                        }
                        result.setEmails(emailList);
                    }
                } else if (entry.endsWith("birthday")) {//生日
                    // A non-"null" birthday is added as an event with code 3, keeping the server's
                    // text unchanged.
                    if(json.optString(entry)!=null){
                        String bithday = json.optString(entry);
                        if(!bithday.equals("null")){
                            TaggedSyncItem bithdayInfo = new TaggedSyncItem();
                            bithdayInfo.setCode(3);
                            bithdayInfo.setName(bithday);
                            result.getEvents().add(bithdayInfo);
                        }
                    }
                } else if (entry.equals("sex")) {//性别
                    if(json.optString(entry)!=null){
                        String sex = json.optString(entry);
                    }
                } else if (entry.endsWith("enterpriseName")) {//公司名
                    if(json.optString(entry)!=null){
                        String enterpriseName = json.optString(entry);
                        // The company name fills organization entry 0. It creates the entry with
                        // type 1 if neither department nor position has made one yet; otherwise it
                        // overwrites company and type on the existing entry.
                        if(result.getOrganizations().size()==0){
                            List<OrganizationInfo> organization = new ArrayList<OrganizationInfo>();
                            OrganizationInfo company = new OrganizationInfo();
                            company.setCompany(enterpriseName);
                            company.setType(1);
                            organization.add(company);
                            result.setOrganizations(organization);
                        }else{
                            result.getOrganizations().get(0).setCompany(enterpriseName);
                            result.getOrganizations().get(0).setType(1);
                        }
                    }
                } else if (entry.endsWith("department")) {//部门
                    JSONArray department = json.optJSONArray(entry);
                    // With several departments, entry 0 ends up with the last non-"null" name,
                    // since each one overwrites division and department.
                    for(int i=0;i<department.length();i++){
                        JSONObject departmentJson = department.optJSONObject(i);
                        if(departmentJson!=null){
                            String myDepartment = departmentJson.optString("name");
                            if(result.getOrganizations().size()==0){
                                List<OrganizationInfo> organization = new ArrayList<OrganizationInfo>();
                                OrganizationInfo departmentInfo = new OrganizationInfo();
                                departmentInfo.setDivision(myDepartment);
                                departmentInfo.setDepartment(myDepartment);
                                organization.add(departmentInfo);
                                result.setOrganizations(organization);
                            }else{
                                if(!myDepartment.equals("null")){
                                    result.getOrganizations().get(0).setDivision(myDepartment);
                                    result.getOrganizations().get(0).setDepartment(myDepartment);
                                }
                            }
                        }
                    }
                } else if (entry.equals("position")) {//职位
                    // Positions are written to both division and position of entry 0, so a
                    // position read after a department replaces the division text the department
                    // set.
                    if(json.optJSONArray(entry)!=null){
                        JSONArray division = json.optJSONArray(entry);
                        for(int i=0;i<division.length();i++){
                            String myDivision = division.optString(i);
                            if(result.getOrganizations().size()==0){
                                List<OrganizationInfo> organization = new ArrayList<OrganizationInfo>();
                                OrganizationInfo departmentInfo = new OrganizationInfo();
                                departmentInfo.setDivision(myDivision);
                                departmentInfo.setPosition(myDivision);
                                organization.add(departmentInfo);
                                result.setOrganizations(organization);
                            }else{
                                if(!myDivision.equals("null")){
                                    result.getOrganizations().get(0).setDivision(myDivision);
                                    result.getOrganizations().get(0).setPosition(myDivision);
                                }
                            }
                        }
                    }
                } else if (entry.endsWith("remark")) {//备注
                    if(json.optString(entry)!=null){
                        String remark = json.optString(entry);
                        // Notes are replaced by a new list: one item for a non-"null" remark, or
                        // an empty list when the remark is "null".
                        List<SimpleSyncItem> remarkList = new ArrayList<SimpleSyncItem>();
                        if(!remark.equals("null")){
                            SimpleSyncItem remarkItem = new SimpleSyncItem();
                            remarkItem.setName(remark);
                            remarkList.add(remarkItem);
                        }
                        result.setNotes(remarkList);
                    }
                } else if (entry.equals("address")) {//地址
                    if(json.optString(entry)!=null){
                        String address = json.optString(entry);
                        if(!address.equals("null")){
                            PostalAddress addressItem = new PostalAddress();
                            // A non-"null" address is appended as a postal entry with code 2, with
                            // the whole text in the street field.
                            addressItem.setCode(2);
                            addressItem.setStreet(address);
                            result.getStructuredPostals().add(addressItem);
                        }
                    }
                } else if (entry.equals("qq")) {//QQ
                    if(json.optJSONArray(entry)!=null){
                        // Each element, taken as text, becomes an IM entry with protocol 4,
                        // appended to the contact's existing IMs.
                        JSONArray qq = json.getJSONArray(entry);
                        for(int i=0;i<qq.length();i++){
                            String qqNumber = qq.getString(i);
                            CompositeSyncItem qqItem = new CompositeSyncItem();
                            qqItem.setProtocol(4);
                            qqItem.setName(qqNumber);
                            result.getIms().add(qqItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The catch covers the whole key loop, so an error in one key skips every key the
            // iterator would have reached after it.
            Logger2.info("whj", "error");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Looks up local contacts by each phone of an enterprise record through
     * ContactCache.filterContacts and returns all matches joined together. A contact matching two
     * numbers appears twice, since no duplicate check is made.
     */
    public static ContactList2 findContactsByRecord(ContactParcel contact) {
        VCardContact cardContact = contact.getContactData();
        ContactList2 result = new ContactList2();
        List<ActivatableItem> list = cardContact.getPhones();
        for (int i = 0; i < list.size(); i++) {
            String number = list.get(i).getName();
            ContactList2 find = ContactCache.getInstance().filterContacts(number);
            if (find.size() > 0)
                result.addAll(find);
        }
        return result;
    }

    /**
     * The same lookup as findContactsByRecord, for a ContactEntry. An empty phone list yields an
     * empty result.
     */
    public static ContactList2 findContactsByMember(ContactEntry contact) {//根据企业联系人找到本地的联系人
        VCardContact cancontratt = contact.getContactData();
        ContactList2 result = new ContactList2();
        List<ActivatableItem> list = cancontratt.getPhones();
        for (int i = 0; i < list.size(); i++) {
            String number = list.get(i).getName();
            ContactList2 find = ContactCache.getInstance().filterContacts(number);
            if (find.size() > 0)
                result.addAll(find);
        }
        return result;
    }

    /**
     * Reports whether an active network exists and is available. No active network, an unavailable
     * one, or any exception while querying (for example a SecurityException without the
     * network-state permission) all give false.
     */
    public static boolean isNetworkAvailable(Context context) {

        try {
            ConnectivityManager localConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo localNetworkInfo = localConnectivityManager
                    .getActiveNetworkInfo();

            if ((localNetworkInfo == null) || (!localNetworkInfo.isAvailable())) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger2.info("gyptest","isTheDataConnectionIsValid e:"+e.getMessage());
            return false;
        }
    }

    /**
     * Parses an eab/enterprise/list reply. Each enterprise fills an EnterpriseInfo (name to
     * fullName, enterpriseId to email, eversion to deptCode, isAdc to sortOrder), and its id plus
     * "##" is appended to the company-id string saved at the end. Returns "true" on success, or
     * the server's message on an error object after clearing the saved ids. Returns "" on any
     * exception, in which case the saved ids aren't updated.
     */
    public static String parseEnterpriseList(Context context,String json, List<EnterpriseInfo> result) {
        JSONObject resultJson;
        String companyIds = "";
        try {
            resultJson = NBSJSONObjectInstrumentation.init(json);
            Iterator<String> resultIterator = resultJson.keys();
            while (resultIterator.hasNext()) {
                String key = resultIterator.next();
                if (key.equals("result")) {
                    JSONObject resultList = resultJson.getJSONObject(key);
                    JSONArray itemsJson = resultList.getJSONArray("enterprises");
                    int list = itemsJson.length();
                    for (int i = 0; i < list; i++) {
                        // The cast throws for a non-object element. The catch-all below then
                        // returns "" without saving the ids built so far.
                        JSONObject resultItem = (JSONObject) itemsJson.get(i);
                        EnterpriseInfo enterpriseInfo = new EnterpriseInfo();
                        Iterator<String> items = resultItem.keys();
                        while(items.hasNext()){
                            String entry = items.next();
                            if(entry.equals("name")) {
                                enterpriseInfo.setFullName(resultItem.optString(entry));
                                Logger2.info("whj", "----aoiJson----"+resultItem.optString(entry));
                            }else if(entry.equals("enterpriseId")){
                                enterpriseInfo.setEmail(resultItem.optString(entry));
                                // Ids containing a dash are also saved on their own through
                                // saveDashedEnterpriseId.
                                if(resultItem.optString(entry).contains("-")){
                                    EnterprisePrefs.saveDashedEnterpriseId(context,resultItem.optString(entry));
                                }
                                // Example: enterprises 111 and 222 give "111##222##"; readers drop
                                // the trailing separator again through String.split.
                                companyIds = companyIds+resultItem.optString(entry)+"##";
                                // Every id not containing this fixed id is saved as the current
                                // enterprise id, so the last such id in the reply is the one left
                                // in prefs.
                                if(resultItem.optString(entry).indexOf("2000161930")<=-1){
                                    EnterprisePrefs.saveEnterpriseId(context,resultItem.optString(entry));
                                }
                            }else if(entry.equals("eversion")){
                                enterpriseInfo.setDeptCode(resultItem.optString(entry));
                            }else if(entry.equals("isAdc")){
                                // getInt throws for a non-numeric isAdc, which aborts the whole
                                // parse through the outer catch. The value is stored as text, e.g.
                                // 1 becomes "1".
                                enterpriseInfo.setSortOrder(""+resultItem.getInt(entry));
                            }
                            // Runs after every key of the item, so the flag is written repeatedly,
                            // and the last write holds the id and flag as fully read.
                            EnterprisePrefs.saveEnterpriseAdc(context,enterpriseInfo.getEmail(),enterpriseInfo.getSortOrder());
                        }
                        // With a null list, items are still parsed and ids and flags saved, but
                        // the per-company versions aren't.
                        if(result!=null){
                            result.add(enterpriseInfo);
                            EnterprisePrefs.saveEnterpriseVersion(context,enterpriseInfo.getEmail(),enterpriseInfo.getDeptCode());
                        }
                    }
                } else if (key.equals("error")) {
                    JSONObject errorJson = resultJson.getJSONObject(key);
                    logEnterprise(errorJson.getString("message"));
                    // An error reply clears the saved ids, so later readers of the company ids get
                    // an empty string.
                    EnterprisePrefs.saveCompanyIds(context,"");
                    return errorJson.getString("message");
                }
            }
            EnterprisePrefs.saveCompanyIds(context,companyIds);
            return "true";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Fetches the company list with the stored session, saves the raw reply under username, then
     * parses it; parsing also saves company ids, flags and versions. enterpriseInfos may be null
     * when only the saved prefs are wanted. The parse result is only logged, so callers see the
     * outcome only through the prefs.
     */
    public static void loadCompany(Context context,String username,List<EnterpriseInfo> enterpriseInfos){//加载公司
        String companyJson = buildEnterpriseListRequest(context,"");
        // fetchContent receives null as the URL here, while the other senders in this class pass
        // "".
        String fresh = RemoteContentLoader.fetchContent(context, null, companyJson, true);
        EnterprisePrefs.saveCompanyList(context,username,fresh);
        Logger2.info("whj", "---loadCompany---"+maskSession(companyJson));
        Logger2.info("whj", "----加载公司----"+fresh);
        String result = parseEnterpriseList(context,fresh, enterpriseInfos);
        Logger2.info("whj", "----加载公司----"+result);
    }

    /**
     * Deletes the enterprise contact rows stored for the current username; this method leaves the
     * prefs untouched.
     */
    public static void resetEnterpriseData(Context context){//重置企业数据
        String remoteUserId = ContactAccessor.getAuth(context).getUsername();
        EnterpriseContactTable.deleteByUsername(remoteUserId);
    }

    /**
     * Two-step SSO login with no result reporting. It first requests sso/artifact/get through
     * DisturbeRequestUtil; for a non-empty reply, it exchanges the artifact via auth/token/login
     * on Main.executor. It saves the returned qytxl_session and, unless isOnlySession is set,
     * calls EnterpriseContactUtils.syncEnterpriseData. An empty reply, no network, an error or any
     * exception in the second step ends the flow without notice.
     */
    public static void loginBySsoArtifact(final Context context, String userName, boolean isOnlySession) {
        final String username = userName;
        final boolean justSession = isOnlySession;
        Logger2.info("whj", "getartifactsso isOnlySession=" + isOnlySession);
        JSONObject aoiJson = new JSONObject();
        String aoi = DisturbeRequestUtil.buildJsonRpcRequest(context, "sso/artifact/get", aoiJson);
        DisturbeRequestUtil.sendRequest(context, ServerUrls.mcloudRpcEndpoint, aoi,new DisturbeRequestUtil.ResponseCallback() {
            @Override
            public void onResult(final String result) {
                if (!TextUtils.isEmpty(result)) {
                    // fetchContent returns its reply synchronously, so the login exchange and sync
                    // run on the shared executor rather than inside the response callback.
                    Main.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject j = NBSJSONObjectInstrumentation.init(result);
                                // The artifact is read from the top level of the reply, while the
                                // login reply below is read under result. A missing artifact sends
                                // "" as the token.
                                String artifact = j.optString("artifact", "");
                                String ssoId = j.optString("sso_id", "");
                                String passId = j.optString("pass_id", "");
                                JSONObject authLogin = new JSONObject();
                                JSONObject paramJson = new JSONObject();
                                try {
                                    // basic data
                                    authLogin.put("id", AppUtils.generateId(4));
                                    authLogin.put("jsonrpc", "3.0");
                                    authLogin.put("method", "auth/token/login");
                                    // params
                                    paramJson.put("from", AppUtils.getFrom(context));
                                    paramJson.put("version", ApplicationUtils2.getVersionName(context));
                                    paramJson.put("device_id", AppUtils.getDeviceId(context));
                                    paramJson.put("token", artifact);
                                    paramJson.put("client_id", "4");
                                    paramJson.put("app_id", "YOUR_APP_ID");
                                    paramJson.put("token_type", "RCS");
                                    paramJson.put("qytxl_token", "1");
                                    paramJson.put("sourceid", LoginManager.APP_ID_PREFIX);
                                    paramJson.put("appKey", "YOUR_APP_KEY");
                                    authLogin.put("params", paramJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // authLogin is declared a JSONObject, so the instrumented toString
                                // branch serializes it; a null URL is passed, as in loadCompany.
                                String mresult = RemoteContentLoader.fetchContent(context, null,!(authLogin instanceof JSONObject) ? authLogin.toString()
                                        : NBSJSONObjectInstrumentation.toString(authLogin),true);
                                Logger2.info("whj", "getartifactsso auth/token/login mresult="+ maskSession(mresult));
                                JSONObject resultJ = NBSJSONObjectInstrumentation.init(mresult);
                                JSONObject resultList = resultJ.optJSONObject("result");
                                if(resultList!=null){
                                    // optString falls back to "", so a result object without
                                    // qytxl_session overwrites the saved session with an empty
                                    // one.
                                    String qytxlSession = resultList.optString("qytxl_session", "");
                                    SettingsPrefs.saveQytxlSession(context, qytxlSession);
                                    // With isOnlySession true the flow stops after saving the
                                    // session; otherwise syncEnterpriseData is called on this
                                    // executor thread.
                                    if (!justSession){
                                        Logger2.info("whj","getartifactsso EnterpriseUtils.initDate");
                                        EnterpriseContactUtils.syncEnterpriseData(context);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onError(String code, String message) {
            }
        });
    }


    // Callback接口定义
    public interface ResultCallback {
        /**
         * Paths in loginBySsoArtifactWithCallback: 0 after the session is saved, -1 from onError,
         * -2 from onNoNetwork, -3 for an empty artifact reply or any exception in the login step,
         * -4 when the login reply has no result object.
         */
        void onResult(int resultCode); // 0:success, -1:error, -2:noNetwork, -3:responseError, -4:otherError
    }

    /**
     * 带回调的加载方法
     */
    public static void loginBySsoArtifactWithCallback(final Context context, String userName,
                                                      boolean isOnlySession, final ResultCallback callback) {
        // The same flow as loginBySsoArtifact, reporting the outcome through callback, which may
        // be null. -1, -2 and the empty-reply -3 arrive on the thread that runs the
        // DisturbeRequestUtil callback. 0, -4 and the exception -3 arrive on the Main.executor
        // thread, so a caller can't assume any particular thread.
        final String username = userName;
        final boolean justSession = isOnlySession;
        Logger2.info("whj", "getartifactsso isOnlySession=" + isOnlySession);
        JSONObject aoiJson = new JSONObject();
        String aoi = DisturbeRequestUtil.buildJsonRpcRequest(context, "sso/artifact/get", aoiJson);

        DisturbeRequestUtil.sendRequest(context, ServerUrls.mcloudRpcEndpoint, aoi,
                new DisturbeRequestUtil.ResponseCallback() {
                    @Override
                    public void onResult(final String result) {
                        if (!TextUtils.isEmpty(result)) {
                            Main.executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject j = NBSJSONObjectInstrumentation.init(result);
                                        String artifact = j.optString("artifact", "");
                                        String ssoId = j.optString("sso_id", "");
                                        String passId = j.optString("pass_id", "");

                                        JSONObject authLogin = new JSONObject();
                                        JSONObject paramJson = new JSONObject();
                                        try {
                                            // basic data
                                            authLogin.put("id", AppUtils.generateId(4));
                                            authLogin.put("jsonrpc", "3.0");
                                            authLogin.put("method", "auth/token/login");
                                            // params
                                            paramJson.put("from", AppUtils.getFrom(context));
                                            paramJson.put("version", ApplicationUtils2.getVersionName(context));
                                            paramJson.put("device_id", AppUtils.getDeviceId(context));
                                            paramJson.put("token", artifact);
                                            paramJson.put("client_id", "4");
                                            paramJson.put("app_id", "YOUR_APP_ID");
                                            paramJson.put("token_type", "RCS");
                                            paramJson.put("qytxl_token", "1");
                                            paramJson.put("sourceid", LoginManager.APP_ID_PREFIX);
                                            paramJson.put("appKey", "YOUR_APP_KEY");
                                            authLogin.put("params", paramJson);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        String mresult = RemoteContentLoader.fetchContent(context, null,
                                                !(authLogin instanceof JSONObject) ? authLogin.toString()
                                                        : NBSJSONObjectInstrumentation.toString(authLogin),true);
                                        Logger2.info("whj", "getartifactsso auth/token/login mresult=" + maskSession(mresult));

                                        JSONObject resultJ = NBSJSONObjectInstrumentation.init(mresult);
                                        JSONObject resultList = resultJ.optJSONObject("result");

                                        if (resultList != null) {
                                            String qytxlSession = resultList.optString("qytxl_session", "");
                                            SettingsPrefs.saveQytxlSession(context, qytxlSession);

                                            if (!justSession) {
                                                Logger2.info("whj", "getartifactsso EnterpriseUtils.initDate");
                                                EnterpriseContactUtils.syncEnterpriseData(context);
                                            }

                                            // 成功回調
                                            if (callback != null) {
                                                // Success is reported only after the call to
                                                // syncEnterpriseData has returned.
                                                callback.onResult(0);
                                            }
                                        } else {
                                            // 登入失敗
                                            if (callback != null) {
                                                // Reached when the login reply parses but has no
                                                // result object, such as an error reply; the saved
                                                // session is left unchanged.
                                                callback.onResult(-4); // 其他錯誤
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // 解析錯誤
                                        if (callback != null) {
                                            // Covers parse failures, and also exceptions thrown
                                            // from syncEnterpriseData, since that call sits inside
                                            // the same try.
                                            callback.onResult(-3); // 響應解析失敗
                                        }
                                    }
                                }
                            });
                        } else {
                            // 空響應
                            if (callback != null) {
                                // -3 is also used for an empty artifact reply, with no work handed
                                // to the executor.
                                callback.onResult(-3);
                            }
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        if (callback != null) {
                            callback.onResult(-2);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {
                        if (callback != null) {
                            callback.onResult(-1);
                        }
                    }
                });
    }
}
