/*
 * Builds JSON-RPC 2.0 request bodies for a contact sync-history service and parses its replies.
 * Parsed replies become SyncHistoryItem lists grouped by day, or SyncItem groups per change
 * category. It also drives restoring the address book to a chosen version. Callers post the
 * strings from getPostListData or getPostData themselves, then hand the response text to the
 * matching parse method. Each parse method returns GET_SUCCESS, the server's error message, or ""
 * on null or unreadable input. The static lastDate carries the last day heading from one
 * parseListJsonData call to the next, so pages must be parsed in the order they are shown.
 * recoveryDialog asks the user to confirm, then RecoveryAsyncTask sends the pull request off the
 * main thread and on success starts a sync whose progress reaches the UI through a Handler.
 */
package com.chinamobile.contacts.im.sync.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.config.SyncSP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.sync.model.SyncHistoryItem;
import com.chinamobile.contacts.im.sync.model.SyncItem;
import com.chinamobile.contacts.im.sync.model.SyncItemGroup;
import com.chinamobile.contacts.im.sync.model.TimeGroup;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.SyncProgressDialog;
import com.chinamobile.icloud.im.statistics.model.SyncOperation;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.contact.BatchOperation;
import com.chinamobile.icloud.im.sync.contact.ContactWriter;
import com.chinamobile.icloud.im.sync.platform.ContactManager;
import com.chinamobile.icloud.im.sync.platform.VCardParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeMachineUtils {

    /**
     * Method name written by getPostListData; the other POST_ constants are passed as the action
     * argument of getPostData.
     */
    public static final String POST_list_METHOD = "contact/git/sync/list";
    public static final String POST_LIST_HISTORY_METHOD = "contact/git/list/history";
    public static final String POST_LIST_PULL_METHOD = "contact/git/list/pull";
    public static final String POST_PULL_METHOD = "contact/git/pull";
    public static final String POST_DETAIL_METHOD = "contact/git/detail";
    /**
     * Value of the jsonrpc member in every request built here.
     */
    public static final String POST_JSONRPC = "2.0";

    public static final String JSONRPC = "jsonrpc";
    public static final String ID = "id";
    public static final String METHOD = "method";
    public static final String SESSION = "session";
    public static final String VERSION_ID = "version_id";
    public static final String CONTACT_ID = "contact_id";
    public static final String VERSION = "version";
    public static final String DEVICE_ID = "device_id";
    public static final String OFFSET = "offset";

    /*android 平台 用“4”*/
    public static final String ANDROID_ID = "4";
    public static final String CLIENT_ID = "client_id";
    public static final String FROM = "from";
    public static final String COUNT = "count";
    public static final String PARAMS = "params";
    public static final String RESULT = "result";
    public static final String ERROR = "error";
    public static final String ACTION = "action";
    public static final String LIST = "list";

    /**
     * Returned by every parse method on success; RecoveryAsyncTask.onPostExecute compares
     * parseResult against it to choose between starting a sync and showing an error.
     */
    public static final String GET_SUCCESS = "success";

    public static final String CREATE_TIME = "create_time";
    public static final String GROUP_COUNT = "group_count";
    public static final String ITEM_COUNT = "item_count";
    /**
     * Day heading of the last group built by parseListJsonData. It stays set after the call
     * returns, so the next paged call can tell whether its first entries continue that day. It is
     * shared by every caller of that method.
     */
    private static String lastDate;

    /**
     * Builds the paged history-list request: noVisible is sent as offset and visible as count,
     * both as strings, and include_unable is always "1". If a put throws JSONException, the object
     * built so far is still serialised and returned.
     */
    public static String getPostListData(Context context, String noVisible, String visible) {
        JSONObject object = new JSONObject();
        JSONObject jsonParams = new JSONObject();
        try {
            // A new request id is generated on every call via ApplicationUtils.generateString(4).
            object.put(ID, ApplicationUtils.generateString(4));
            object.put(JSONRPC, POST_JSONRPC);
            object.put(METHOD, POST_list_METHOD);
            jsonParams.put(SESSION, ContactAccessor.getAuth(context).getSession());
            jsonParams.put(CLIENT_ID, ANDROID_ID);
            jsonParams.put(FROM, ApplicationUtils.getChannel(context));
            jsonParams.put(VERSION, ApplicationUtils.getVersionName(context));
            jsonParams.put(OFFSET, noVisible);
            jsonParams.put(COUNT, visible);
            jsonParams.put("include_unable", "1");
            object.put(PARAMS, jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * General request builder: action becomes the JSON-RPC method and the optional ids are added
     * only when present.
     */
    public static String getPostData(Context context, String action,
            String version_id, String contact_id, String device_id) {
        JSONObject object = new JSONObject();
        JSONObject jsonParams = new JSONObject();
        try {
            object.put(ID, ApplicationUtils.generateString(4));
            object.put(JSONRPC, POST_JSONRPC);
            object.put(METHOD, action);
            jsonParams.put(SESSION, ContactAccessor.getAuth(context).getSession());
            // Only the exact empty string selects this device's UUID; any other device_id value,
            // including null, is taken as given.
            if ("".equals(device_id)) {
                jsonParams.put(DEVICE_ID, ApplicationUtils.getUUID(context));
            } else {
                jsonParams.put(DEVICE_ID, device_id);
            }
            jsonParams.put(CLIENT_ID, ANDROID_ID);
            jsonParams.put(FROM, ApplicationUtils.getChannel(context));
            jsonParams.put(VERSION, ApplicationUtils.getVersionName(context));

            // TextUtils.isEmpty covers both null and "", so a caller that passes "" for version_id
            // or contact_id sends no such key at all.
            if (!TextUtils.isEmpty(version_id)) {
                jsonParams.put(VERSION_ID, version_id);
            }
            if (!TextUtils.isEmpty(contact_id)) {
                jsonParams.put(CONTACT_ID, contact_id);
            }
            // The extra source_type member is added only for the pull method, which is the request
            // RecoveryAsyncTask sends.
            if (POST_PULL_METHOD.equals(action)) {
                jsonParams.put("source_type", "3");
            }
            object.put(PARAMS, jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Scans the top-level keys and lets the first result or error key decide. For example
     * {"error":{"message":"m"}} returns "m", while {"result":{}} returns GET_SUCCESS. A reply with
     * neither key also returns GET_SUCCESS. An error object without a message string throws inside
     * the try, and the method then returns "".
     */
    public static String parsePullJsonData(String data) {
        String message = "";
        if (data == null) {
            return message;
        }
        JSONObject json;
        try {
            json = new JSONObject(data);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals(RESULT)) {
                    return GET_SUCCESS;
                } else if (key.equals(ERROR)) {
                    JSONObject obj = json.getJSONObject(key);
                    message = obj.getString("message");
                    return message;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return GET_SUCCESS;
    }

    /**
     * Appends one SyncHistoryItem per entry of result.list to items, then splits items into runs
     * of equal create date. Each run is added to itemLists and as a titled TimeGroup in groups.
     * Grouping compares only neighbouring entries, so entries of the same day must arrive
     * together. It runs over the whole items list, including entries the caller put in before the
     * call. Any exception, such as a short create_time, makes the method return "" after whatever
     * was already added.
     */
    public static String parseListJsonData(String data, List<TimeGroup> groups, List<SyncHistoryItem> items, List<List<SyncHistoryItem>> itemLists, List<List<SyncHistoryItem>> newLists, boolean groupByDate) {
        String message = "";
        if (data == null) {
            return message;
        }

        JSONObject json;
        try {
            json = new JSONObject(data);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals(RESULT)) {
                    // optJSONObject gives null when result is not an object; the keys() call below
                    // then throws, and the catch returns "".
                    JSONObject result = json.optJSONObject(key);
                    Iterator<String> iterator2 = result.keys();
                    while (iterator2.hasNext()) {
                        String key2 = iterator2.next();
                        if (key2.equals(LIST)) {
                            JSONArray jsonArray = result.getJSONArray(key2);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                Iterator<String> iterator3 = jsonObject.keys();
                                SyncHistoryItem timeItem = new SyncHistoryItem();
                                while (iterator3.hasNext()) {
                                    String key3 = iterator3.next();
                                    if (key3.equals("mode")) {
                                        timeItem.setMode(jsonObject.optString(key3));
                                    } else if (key3.equals(CREATE_TIME)) {
                                        // create_time must be at least 16 characters long. A value
                                        // shaped "YYYY-MM-DD hh:mm:ss" gives the date "YYYY-MM-DD"
                                        // from characters 0–9 and the time "hh:mm" from characters
                                        // 11–15. A shorter value throws
                                        // StringIndexOutOfBoundsException, which ends the whole
                                        // parse with "".
                                        timeItem.setCreateDate(jsonObject.optString(key3).substring(0, 10));   //获取日期
                                        timeItem.setCreateTime(jsonObject.optString(key3).substring(11, 16));   //获取小时分钟
                                    } else if (key3.equals("source")) {
                                        // A source key whose value is not an object yields null
                                        // here, and the keys() call throws into the outer catch.
                                        JSONObject source = jsonObject.optJSONObject(key3);
                                        Iterator<String> iteratorSource = source.keys();
                                        while (iteratorSource.hasNext()) {
                                            String key4 = iteratorSource.next();
                                            if (key4.equals("producer")) {
                                                timeItem.setProducer(source.optString(key4));
                                            } else if (key4.equals("model")) {
                                                timeItem.setModel(source.optString(key4));
                                            }
                                        }
                                    } else if (key3.equals("source_type")) {
                                        timeItem.setSourceType(jsonObject.optString(key3));
                                    } else if (key3.equals("is_success")) {
                                        timeItem.setIsSuccess(jsonObject.optString(key3));
                                    } else if (key3.equals(VERSION_ID)) {
                                        timeItem.setVersionId(jsonObject.optString(key3));
                                    } else if (key3.equals("add_count")) {
                                        timeItem.setAddCount(jsonObject.optString(key3));
                                    } else if (key3.equals("update_count")) {
                                        timeItem.setUpdateCount(jsonObject.optString(key3));
                                    } else if (key3.equals("delete_count")) {
                                        timeItem.setDeleteCount(jsonObject.optString(key3));
                                    } else if (key3.equals("server_add_count")) {
                                        timeItem.setServerAddCount(jsonObject.optString(key3));
                                    } else if (key3.equals("server_update_count")) {
                                        timeItem.setServerUpdateCount(jsonObject.optString(key3));
                                    } else if (key3.equals("server_delete_count")) {
                                        timeItem.setServerDeleteCount(jsonObject.optString(key3));
                                    } else if (key3.equals("after_count")) {
                                        timeItem.setAfterCount(jsonObject.optString(key3));
                                    } else if (key3.equals(DEVICE_ID)) {
                                        timeItem.setDeviceId(jsonObject.optString(key3));
                                    } else if (key3.equals("restoreable")) {
                                        timeItem.setRestoreable(jsonObject.optString(key3));
                                    }
                                }
                                if (timeItem != null) {
                                    items.add(timeItem);
                                }

                            }
                        }
                    }
                    // Full regrouping, as for a first page. lastDate is seeded from the first
                    // item, so an empty list throws IndexOutOfBoundsException and the method
                    // returns "". Dates A, A, B give groups A with 2 items and B with 1. The flush
                    // after the loop is what adds the final run.
                    if (groupByDate) {
                        int itemsSize = items.size();
                        List<SyncHistoryItem> tempItems = new ArrayList<SyncHistoryItem>();
                        lastDate = items.get(0).getCreateDate();
                        for (int i = 0; i < itemsSize; i++) {
                            String date = items.get(i).getCreateDate();
                            if (date.equals(lastDate)) {
                                tempItems.add(items.get(i));
                            } else {
                                addDataToList(itemLists, groups, tempItems, lastDate);
                                lastDate = date;
                                tempItems = new ArrayList<SyncHistoryItem>();
                                tempItems.clear();
                                tempItems.add(items.get(i));
                            }
                        }
                        addDataToList(itemLists, groups, tempItems, lastDate);
                    } else {
                        // Example: the previous page ended on day A and this page holds A, A, B.
                        // Both A entries go into the last list of newLists, and B opens one new
                        // group. If newLists is null, the A entries open a new group titled A
                        // instead.
                        int itemsSize = items.size();
                        List<SyncHistoryItem> tempItems = new ArrayList<SyncHistoryItem>();
                        boolean newGroup = true;
                        for (int i = 0; i < itemsSize; i++) {
                            String date = items.get(i).getCreateDate();
                            // Leading items that continue the previously loaded last date join its last list
                            if ((newGroup && date.equals(lastDate) && (newLists != null))) {
                                newLists.get(newLists.size()-1).add(items.get(i));
                            } else if (!date.equals(lastDate) && (!newGroup)){
                                addDataToList(itemLists, groups, tempItems, lastDate);
                                lastDate = date;
                                tempItems = new ArrayList<SyncHistoryItem>();
                                tempItems.clear();
                                tempItems.add(items.get(i));
                            } else {
                                newGroup = false;
                                tempItems.add(items.get(i));
                                lastDate = date;
                            }
                        }
                        // The size check matters: a page made only of entries continuing the
                        // previous day adds no group at all.
                        if (tempItems.size() > 0) {
                            addDataToList(itemLists, groups, tempItems, lastDate);
                        }

                    }

                } else if (key.equals(ERROR)) {
                    JSONObject obj = json.getJSONObject(key);
                    message = obj.getString("message");
                    return message;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return GET_SUCCESS;

    }

    /**
     * Parses result.list like parseListJsonData but does no grouping and leaves lastDate
     * untouched. createTime here keeps date and time together in characters 0–15, for example
     * "YYYY-MM-DD hh:mm".
     */
    public static String parseTimeListJsonData(String data, List<SyncHistoryItem> items) {
        String message = "";
        if (data == null) {
            return message;
        }

        JSONObject json;
        try {
            json = new JSONObject(data);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals(RESULT)) {
                    JSONObject result = json.optJSONObject(key);
                    Iterator<String> iterator2 = result.keys();
                    while (iterator2.hasNext()) {
                        String key2 = iterator2.next();
                        if (key2.equals(LIST)) {
                            JSONArray jsonArray = result.getJSONArray(key2);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                Iterator<String> iterator3 = jsonObject.keys();
                                SyncHistoryItem timeItem = new SyncHistoryItem();
                                while (iterator3.hasNext()) {
                                    String key3 = iterator3.next();
                                    if (key3.equals("mode")) {
                                        timeItem.setMode(jsonObject.optString(key3));
                                    } else if (key3.equals(CREATE_TIME)) {
                                        timeItem.setCreateDate(jsonObject.optString(key3).substring(0, 10));   //获取日期
                                        timeItem.setCreateTime(jsonObject.optString(key3).substring(0, 16));   //获取日期和小时分钟
                                    } else if (key3.equals("source")) {
                                        JSONObject source = jsonObject.optJSONObject(key3);
                                        Iterator<String> iteratorSource = source.keys();
                                        while (iteratorSource.hasNext()) {
                                            String key4 = iteratorSource.next();
                                            if (key4.equals("producer")) {
                                                timeItem.setProducer(source.optString(key4));
                                            } else if (key4.equals("model")) {
                                                timeItem.setModel(source.optString(key4));
                                            }
                                        }
                                    } else if (key3.equals("source_type")) {
                                        timeItem.setSourceType(jsonObject.optString(key3));
                                    } else if (key3.equals("is_success")) {
                                        timeItem.setIsSuccess(jsonObject.optString(key3));
                                    } else if (key3.equals(VERSION_ID)) {
                                        timeItem.setVersionId(jsonObject.optString(key3));
                                    } else if (key3.equals("add_count")) {
                                        timeItem.setAddCount(jsonObject.optString(key3));
                                    } else if (key3.equals("update_count")) {
                                        timeItem.setUpdateCount(jsonObject.optString(key3));
                                    } else if (key3.equals("delete_count")) {
                                        timeItem.setDeleteCount(jsonObject.optString(key3));
                                    } else if (key3.equals("server_add_count")) {
                                        timeItem.setServerAddCount(jsonObject.optString(key3));
                                    } else if (key3.equals("server_update_count")) {
                                        timeItem.setServerUpdateCount(jsonObject.optString(key3));
                                    } else if (key3.equals("server_delete_count")) {
                                        timeItem.setServerDeleteCount(jsonObject.optString(key3));
                                    } else if (key3.equals("after_count")) {
                                        timeItem.setAfterCount(jsonObject.optString(key3));
                                    } else if (key3.equals(DEVICE_ID)) {
                                        timeItem.setDeviceId(jsonObject.optString(key3));
                                    } else if (key3.equals("restoreable")) {
                                        timeItem.setRestoreable(jsonObject.optString(key3));
                                    }
                                }
                                if (timeItem != null) {
                                    items.add(timeItem);
                                }

                            }
                        }
                    }

                } else if (key.equals(ERROR)) {
                    JSONObject obj = json.getJSONObject(key);
                    message = obj.getString("message");
                    return message;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return GET_SUCCESS;
    }


    /**
     * The same tempItems instance goes into lists and becomes the group's children. Items added to
     * it later, as the paged branch does through newLists, therefore show up in both places.
     */
    private static void addDataToList(List<List<SyncHistoryItem>> lists, List<TimeGroup> groups, List<SyncHistoryItem> tempItems, String date) {
        lists.add(tempItems);
        TimeGroup group = new TimeGroup();
        group.setTimeChildNews(tempItems);
        group.setTitle(date);
        groups.add(group);
    }


    /**
     * Returns GET_SUCCESS after parseJson fills groups and childLists, or the error message when
     * only an error object is present, or "" for null input. A JSON failure, or an exception
     * thrown from parseJson, is caught and still returns GET_SUCCESS. In that case groups keeps
     * whatever was added before the failure.
     */
    public static String parseDetailData(Context context, String data, List<SyncItemGroup> groups, List<List<SyncItem>> childLists) {
        String message = "";
        if (data == null) {
            return message;
        }

        JSONObject json;
        try {
            json = new JSONObject(data);
            JSONObject result = VCardParser.getJSONObject(RESULT, json);
            if (result != null) {
                parseJson(context, result,  groups, childLists);
                return GET_SUCCESS;
            } else {
                JSONObject errorObject = VCardParser.getJSONObject(ERROR, json);
                if (errorObject != null) {
                    message = VCardParser.getJSONString("message", errorObject);
                    return message;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GET_SUCCESS;

    }

    /**
     * Contact bodies come from list (client side) and server_list (server side), and the six maps
     * name which contacts fall into each change category. Groups are added in a fixed order:
     * server add, server update, server delete, client add, client update, client delete. Empty or
     * missing categories are skipped. Every group added to groups has its item list added to
     * childLists in the same step, so the two stay index-aligned if they were aligned on entry.
     */
    public static void parseJson(Context context, JSONObject result,  List<SyncItemGroup> groups, List<List<SyncItem>> childLists) throws Exception {
        JSONObject clientObj = VCardParser.getJSONObject("list", result);
        JSONObject serverObj = VCardParser.getJSONObject("server_list", result);
        JSONArray clientAddArray = VCardParser.getJSONArray("client_add_map", result);
        JSONArray serverDeleteArray = VCardParser.getJSONArray("server_delete_map", result);
        JSONObject serverUpdateObj = VCardParser.getJSONObject("server_update_map", result);
        JSONObject serverAddObj = VCardParser.getJSONObject("server_add_map", result);
        JSONObject clientUpdateObj = VCardParser.getJSONObject("client_update_map", result);
        JSONObject clientDeleteObj = VCardParser.getJSONObject("client_delete_map", result);


        if (serverAddObj != null && serverAddObj.length() > 0) {
            setData(context, serverAddObj, serverObj, groups, childLists, "server_add_map");
        }
        if (serverUpdateObj != null && serverUpdateObj.length() > 0) {
            setData(context, serverUpdateObj, serverObj, groups, childLists, "server_update_map");
        }

        // server_delete_map is a plain array of contact ids whose bodies are read from
        // server_list. A missing id makes getJSONObject throw outside the inner try, which ends
        // parseJson and skips every later category. The inner catch covers only a contact body
        // that parseJsonContact rejects, and drops just that contact.
        if (serverDeleteArray != null) {
            List<SyncItem> contactIdData = new ArrayList<SyncItem>();
            for (int i = 0; i < serverDeleteArray.length(); i++) {
                String contactId = serverDeleteArray.getString(i);
                JSONObject contactObject = serverObj.getJSONObject(contactId);
                if (contactObject != null) {
                    try {
                        VCardContact rawContact = VCardParser.parseJsonContact(context, contactObject);
                        SyncItem timeDetailChild = new SyncItem();
                        timeDetailChild.setAccount(rawContact);
                        timeDetailChild.setItemId(contactId);
                        timeDetailChild.setJson(contactObject.toString());
                        contactIdData.add(timeDetailChild);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (contactIdData.size() > 0) {
                childLists.add(contactIdData);
                SyncItemGroup timeDetailGroup = new SyncItemGroup();
                timeDetailGroup.setItems(contactIdData);
                timeDetailGroup.setGroupName("网络删除的联系人");
                groups.add(timeDetailGroup);
            }
        }

        // Client-added ids are also looked up in server_list, not in list, with the same failure
        // behaviour as the deletion loop above.
        if (clientAddArray != null) {
            List<SyncItem> contactIdData = new ArrayList<SyncItem>();
            for (int i = 0; i < clientAddArray.length(); i++) {
                String contactId = clientAddArray.getString(i);
                JSONObject contactObject = serverObj.getJSONObject(contactId);
                if (contactObject != null) {
                    try {
                        VCardContact rawContact = VCardParser.parseJsonContact(context, contactObject);
                        SyncItem timeDetailChild = new SyncItem();
                        timeDetailChild.setAccount(rawContact);
                        timeDetailChild.setItemId(contactId);
                        timeDetailChild.setJson(contactObject.toString());
                        contactIdData.add(timeDetailChild);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (contactIdData.size() > 0) {
                childLists.add(contactIdData);
                SyncItemGroup timeDetailGroup = new SyncItemGroup();
                timeDetailGroup.setItems(contactIdData);
                timeDetailGroup.setGroupName("手机新增的联系人");
                groups.add(timeDetailGroup);
            }
        }

        // The client maps key their entries differently from the server maps; setData tells them
        // apart by the title string.
        if (clientUpdateObj != null && clientUpdateObj.length() > 0) {
            setData(context, clientUpdateObj, clientObj, groups, childLists, "client_update_map");
        }

        if (clientDeleteObj != null && clientDeleteObj.length() > 0) {
            setData(context, clientDeleteObj, clientObj, groups, childLists, "client_delete_map");
        }
    }

    /**
     * Builds one group from a map of contacts and a body lookup object. For server maps, each key
     * is the contact id and also the key of the body. For client maps, each key is an index into
     * the client list, and the value stored under it is the contact id. For example
     * client_update_map {"3":"c42"} takes its body from list["3"] and sets item id "c42". Callers
     * only pass non-empty maps, so names() is not null here.
     */
    private static void setData(Context context, JSONObject contactIds, JSONObject server, List<SyncItemGroup> groups, List<List<SyncItem>> childLists, String title) throws Exception {

        List<SyncItem> contactIdData = new ArrayList<SyncItem>();
        JSONArray jsonArray = contactIds.names();
        for (int i = 0; i < jsonArray.length(); i++) {
            String contactId;
            JSONObject contactObject;
            if (title.equals("server_update_map") || title.equals("server_add_map")) {
                contactId = jsonArray.getString(i);
                VCardParser.getJSONString(contactId, contactIds);
                contactObject = server.getJSONObject(contactId);
            } else {
                String index = jsonArray.getString(i);
                contactId = VCardParser.getJSONString(index, contactIds);
                contactObject = server.getJSONObject(index);
            }
            if (contactObject != null) {
                try {
                    VCardContact rawContact = VCardParser.parseJsonContact(context, contactObject);
                    SyncItem timeDetailChild = new SyncItem();
                    timeDetailChild.setAccount(rawContact);
                    timeDetailChild.setItemId(contactId);
                    timeDetailChild.setJson(contactObject.toString());
                    contactIdData.add(timeDetailChild);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // title must be one of the four map keys handled below; any other value leaves the group
        // name unset but still adds the group.
        if (contactIdData.size() > 0) {
            childLists.add(contactIdData);
            SyncItemGroup timeDetailGroup = new SyncItemGroup();
            timeDetailGroup.setItems(contactIdData);
            if ("server_update_map".equals(title)) {
                timeDetailGroup.setGroupName("网络修改的联系人");
            } else if ("server_add_map".equals(title)) {
                timeDetailGroup.setGroupName("网络新增的联系人");
            } else if ("client_update_map".equals(title)) {
                timeDetailGroup.setGroupName("手机修改的联系人");
            } else if ("client_delete_map".equals(title)) {
                timeDetailGroup.setGroupName("手机删除的联系人");
            }
            groups.add(timeDetailGroup);
        }
    }


    /**
     * Each contact_list entry becomes one SyncItem with its op_type and timestamps. A
     * contact that fails to parse aborts the rest of the loop, and the catch still returns
     * GET_SUCCESS with the entries parsed so far.
     */
    public static String parseContactsDetailData(Context context, String data, List<SyncItem> dataList) {
        String message = "";
        if (data == null) {
            return message;
        }
        JSONObject json;
        try {
            json = new JSONObject(data);
            JSONObject result = VCardParser.getJSONObject(RESULT, json);
            if (result != null) {
                JSONArray contactJson = VCardParser.getJSONArray("contact_list", result);
                if (contactJson != null) {
                    for (int i = 0; i < contactJson.length(); i++) {
                        JSONObject item = contactJson.getJSONObject(i);
                        VCardContact rawContact = VCardParser.parseJsonContact(context, item);
                        SyncItem timeDetailChild = new SyncItem();
                        timeDetailChild.setAccount(rawContact);
                        timeDetailChild.setOpType(VCardParser.getJSONString("op_type", item));
                        timeDetailChild.setCreateTime(VCardParser.getJSONString("create_time", item));
                        timeDetailChild.setLastModifiedTime(VCardParser.getJSONString("last_modified_time", item));
                        dataList.add(timeDetailChild);
                    }
                }
            } else {
                JSONObject errorObject = VCardParser.getJSONObject(ERROR, json);
                if (errorObject != null) {
                    message = VCardParser.getJSONString("message", errorObject);
                    return message;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GET_SUCCESS;
    }

    /**
     * Writes one contact through a new BatchOperation and applies it in one execute call.
     * ContactsObserver is triggered only after execute, so listeners see the written data.
     */
    public static void addToContacts(Context context, VCardContact rawContact) {
        BatchOperation batchOperation = new BatchOperation(context, context.getContentResolver());
        ContactWriter.writeContact(context, rawContact, batchOperation);
        batchOperation.execute();
        ContactsObserver.getInstance().triggerImmediate();
    }

    /**
     * Returns true right away when the network is available. Otherwise it shows a dialog and
     * returns false at once, without waiting for the user's choice. When isFinish is true, both
     * buttons finish the screen, so mContext must then be an Activity or the cast throws
     * ClassCastException. The positive button also opens the system wireless settings.
     */
    public static boolean isNetworkOk(final Context mContext, final boolean isFinish) {
        if (!ApplicationUtils.isNetworkAvailable(mContext)) {
            HintsDialog dialog = new HintsDialog(mContext, "温馨提醒",
                    "无法连接网络，请检查网络设置");
            dialog.setButton(new BaseDialog.ButtonListener() {
                @Override
                public void OnPositiveButtonClickListener(String str) {
                    mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    if (isFinish) {
                        ((Activity) mContext).finish();
                    }
                }
            }, R.string.setting);
            dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
                @Override
                public void OnPositiveButtonClickListener(String str) {
                    if (isFinish) {
                        ((Activity) mContext).finish();
                    }
                }
            });
            dialog.show();
            return false;
        } else {
            return true;
        }
    }


    /**
     * Maps the mode code of an entry to a label. Several codes share one label, for example "m"
     * and "d", and an unknown code leaves the TextView's text unchanged. The is_success check runs
     * last, so "0" replaces any mode label with the failure text.
     */
    public static void setModeStirng(TextView source_type, SyncHistoryItem timeItem) {
        if ("m".equals(timeItem.getMode()) || "d".equals(timeItem.getMode())) {
            source_type.setText("智能同步");
        } else if ("di".equals(timeItem.getMode())) {
            source_type.setText("智能同步(初始化)");
        } else if ("b".equals(timeItem.getMode())) {
            source_type.setText("还原通讯录");
        } else if ("i".equals(timeItem.getMode()) || "id".equals(timeItem.getMode())) {
            source_type.setText("上传通讯录");
        } else if ("o".equals(timeItem.getMode()) || "od".equals(timeItem.getMode()) || "or".equals(timeItem.getMode())) {
            source_type.setText("下载通讯录");
        } else if ("wb".equals(timeItem.getMode())) {
            source_type.setText("网页备份");
        } else if ("mp".equals(timeItem.getMode())) {
            source_type.setText("号簿管家升级备份");
        } else if ("mm".equals(timeItem.getMode())) {
            source_type.setText("和通讯录升级备份");
        }
        if ("0".equals(timeItem.getIsSuccess())) {
            source_type.setText("同步失败");
        }
    }

    /**
     * While ContactManager is running and the sync status is not 0, the user only gets a toast and
     * nothing is restored. Otherwise an analytics event is logged and a confirm dialog is shown.
     * When the status is 0, the wording warns that automatic sync will be turned off.
     */
    public static void recoveryDialog(final Context mContext, final String versionId) {
        final int syncSwitch = SyncSP.getContactSyncStatus(mContext);
        //判断备份、同步开关
        if (ContactManager.getInstance().isRunning() && syncSwitch != 0) {
            BaseToast.makeText(mContext, "正在上传/下载通讯录，请稍后进行还原操作", Toast.LENGTH_SHORT).show();
        } else {
        MobclickAgent.onEvent(mContext, "time_machine_recovery_btn");
        HintsDialog dialog;
        if (syncSwitch == 0) {
            dialog = new HintsDialog(mContext, "还原", "确定还原到该时间点的数据？\n进行还原操作，将关闭智能同步");
        } else {
            dialog = new HintsDialog(mContext, "还原",
                    "确定还原到该时间点的数据？");
        }
        dialog.setpositive("还原");
        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String str) {
                // Automatic sync is stopped, its switch closed and status 3 saved before the
                // restore task starts, so the status check above sees the new value on the next
                // call.
                if (syncSwitch == 0) {
                    SyncManager.getInstance().stopAutoSyncTask();
                    SyncManager.getInstance().closeAutoSyncSwitch(mContext);
                    SyncSP.saveContactSyncStatus(mContext, 3);
                }

                new RecoveryAsyncTask(mContext, versionId).execute();
            }
        });
        dialog.show();
        }
    }

    /**
     * Sends the pull request for versionId in the background. On success it starts a sync, whose
     * progress and result come back through recoveryHandler to the progress dialog. The Handler
     * field is created with the task, so the task must be constructed on a thread with a Looper,
     * as the dialog click in recoveryDialog is.
     */
    public static class RecoveryAsyncTask extends AsyncTask<String, Integer, Boolean> {
        private Context mContext;
        private String versionId;
        private String parseResult;
        public SyncProgressDialog progressDialog;
        /**
         * Message codes: -1 shows the failure dialog, 0 shows a success dialog whose text is
         * msg.obj, and 16 passes the progress message on to progressDialog. Any other code is
         * ignored. Codes -1 and 0 dismiss progressDialog first, so it must already exist;
         * onPreExecute creates it.
         */
        private Handler recoveryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -1:
                        progressDialog.dismiss();
                        HintsDialog dialog = new HintsDialog(mContext, "更新失败",
                                "更新失败,请稍候再试");
                        dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
                        dialog.show();
                        break;
                    case 0:
                        progressDialog.dismiss();
                        String message = (String) msg.obj;
                        HintsDialog hinitsdialog = new HintsDialog(mContext, "还原成功", message);
                        hinitsdialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
                        hinitsdialog.show();
                        break;

                    case 16:
                        progressDialog.show(msg.what, msg);
                        break;
                }
            }
        };

        public RecoveryAsyncTask(Context mContext, String versionId) {
            this.mContext = mContext;
            this.versionId = versionId;
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            // contact_id and device_id are empty, so getPostData omits contact_id and sends this
            // device's UUID as device_id.
            String postData = TimeMachineUtils.getPostData(mContext, TimeMachineUtils.POST_PULL_METHOD, versionId, "", "");

            String requestResult = NetworkUtilities.doPost(mContext, GlobalAPIURLs.BASE_PIM_URL, postData);
            // parseResult is set only here and read in onPostExecute. A null network response
            // makes it "", and onPostExecute then closes the dialog without a toast. The Boolean
            // result is always null and is not used.
            parseResult = TimeMachineUtils.parsePullJsonData(requestResult);
            LogUtils.i("king", "url="+GlobalAPIURLs.BASE_PIM_URL);
            LogUtils.i("king","result="+requestResult);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown before the request runs. Leaving it cancels
            // ContactManager and shows a notice that the task was stopped.
            progressDialog = new SyncProgressDialog(mContext, new SyncProgressDialog.onExitSync() {
                @Override
                public void onExitSync() {
                    ContactManager.getInstance().cancel();
                    HintsDialog dialog = new HintsDialog(mContext,
                            mContext.getString(R.string.sync_error_hint),
                            "任务已中止");
                    dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
                    dialog.setButton(null, R.string.ok, R.string.cancel);
                    dialog.show();
                }

            });
            progressDialog.show(0, new Message());
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On success the progress dialog stays open; a later 0 or -1 message from the sync
            // listener closes it.
            if (parseResult.equals(TimeMachineUtils.GET_SUCCESS)) {
                // The sync manager is initialised before auto-sync is enabled and before the sync
                // is started.
                com.chinamobile.contacts.im.sync.manager.SyncManager.init(mContext);
                com.chinamobile.contacts.im.sync.manager.SyncManager.setAutoSync(mContext, true);
                SyncSP.setBlackWhiteSwitchStatus(mContext, false);
                SyncOperation operation = new SyncOperation();
                operation.setType("7");
                com.chinamobile.contacts.im.sync.manager.SyncManager.getInstance().setStatistics(operation).startSyncByType(mContext, 25);
                com.chinamobile.contacts.im.sync.manager.SyncManager.getInstance().setListener(new com.chinamobile.contacts.im.sync.manager.SyncManager.SyncListener() {
                    @Override
                    public void onCount(int i, int i1) {

                    }

                    @Override
                    public void onResult(int i, int i1, SyncInfo auth, boolean b) {

                    }

                    @Override
                    public void onProgress(int i, int i1, int i2) {
                        LogUtils.i("king", "onSyncProgress  action+current" + i + i2);
                        Message msg = new Message();
                        msg.what = 16;
                        msg.arg1 = i2;
                        msg.arg2 = i1;
                        recoveryHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFinish(int i, int i1, SyncInfo auth, boolean b) {
                        // Only error code 0 counts as success, and the sync summary is shown to
                        // the user. Any other code shows the generic failure dialog.
                        if (auth.getResultCode() == 0) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = auth.getSummary();
                            recoveryHandler.sendMessage(msg);
                        } else {
                            recoveryHandler.sendEmptyMessage(-1);
                        }
                    }

                    @Override
                    public void onException(SyncInfo auth, int i, Exception e) {

                    }

                    @Override
                    public void onContacts(List contacts) {

                    }
                });
            } else {
                // An empty parseResult, from null or unreadable responses, closes the dialog
                // silently; a server error message is shown as a toast.
                progressDialog.dismiss();
                if (!parseResult.equals("")) {
                    BaseToast.makeText(mContext, parseResult, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
