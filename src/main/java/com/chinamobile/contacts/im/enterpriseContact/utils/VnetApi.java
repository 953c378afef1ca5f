/*
 * Builds JSON-RPC 2.0 requests for vcontact methods and posts them to ServerUrls.pimRpcUrl. Each
 * request carries session, from and device id from ContactAccessor.getAuth, plus client_id "4" and
 * the app version name. The two status methods parse the reply into a flag stored through
 * LoginPrefs.setVnet, one on the calling thread and one on Main.executor. The two list methods
 * return the raw reply text to the caller.
 */
package com.chinamobile.contacts.im.enterpriseContact.utils;

import android.content.Context;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.adapter.Vnet;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Random;

import org.json.JSONObject;

@NBSInstrumented
public class VnetApi {
    /**
     * Not read by any method here; requests go to ServerUrls.pimRpcUrl.
     */
    public static String serverUrl = ServerUrls.BASE_URL + "/rpc/jsonrpc_api.php";

    /**
     * Runs the request on the calling thread and stores the user's status: 0 unknown, 1 member, 2
     * not a member, 3 on error 32801.
     */
    public static void syncVcontactUserStatus(Context context) {
        JSONObject jObject = new JSONObject();
        try {
            // If getAuth returns null, getSession throws before any setVnet call runs, so the
            // stored flag keeps its previous value rather than dropping to 0.
            SyncInfo syncInfo = ContactAccessor.getAuth(context);
            jObject.put("jsonrpc", "2.0");
            jObject.put("method", "vcontact/user/get");
            JSONObject param = new JSONObject();
            param.put("session", syncInfo.getSession());
            param.put("from", syncInfo.getFrom());
            param.put("client_id", "4");
            param.put("version", ApplicationUtils2.getVersionName(context));
            param.put("device_id", syncInfo.getDeviceId());
            param.put("province", "gansu");
            jObject.put("params", param);
            // JSON-RPC request id drawn from 1 to 3.
            jObject.put("id", new Random().nextInt(3) + 1);
            // jObject is declared as a JSONObject and assigned a new instance, so the instrumented
            // toString branch is the one taken; either branch yields the JSON text that
            // postRequest sends as its UTF-8 body.
            String rep = HttpUtils2.postRequest(context, ServerUrls.pimRpcUrl,
                    jObject instanceof JSONObject ?
                            NBSJSONObjectInstrumentation.toString((JSONObject) jObject) :
                            jObject.toString());
            // The flag is reset to 0 first, so an unparsed reply leaves it at 0; a null reply
            // throws, is caught, and also leaves 0.
            LoginPrefs.setVnet(context, 0);
            // These are substring tests on the raw text, not parsed fields, and they run before
            // the "result" check, so a reply such as {"error":{"code":-32801}} maps to 3 even if
            // it also contains "result".
            if (rep.contains("error") && rep.contains("32801")) {
                LoginPrefs.setVnet(context, 3);
            } else if (rep.contains("result")) {
                // "result" is only a substring match here; if the parsed reply has no result
                // object or no is_vcontact_user key, the get calls throw and the catch leaves the
                // flag at 0. For example, {"result":{"is_vcontact_user":0}} stores 2.
                int is_vcontact_user =
                        NBSJSONObjectInstrumentation.init(rep)
                                .getJSONObject("result")
                                .getInt("is_vcontact_user");
                // Any value other than 0 or 1 leaves the flag at 0.
                if (is_vcontact_user == 1) {
                    LoginPrefs.setVnet(context, 1);
                } else if (is_vcontact_user == 0) {
                    LoginPrefs.setVnet(context, 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as syncVcontactUserStatus, but posted through SyncNetwork on Main.executor.
     */
    public static void syncVcontactUserStatusAsync(final Context context) {
        // Returns at once and the flag is written later on the executor thread, so a LoginPrefs
        // read made right after this call can still see the old value.
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jObject = new JSONObject();
                try {
                    SyncInfo syncInfo = ContactAccessor.getAuth(context);
                    jObject.put("jsonrpc", "2.0");
                    jObject.put("method", "vcontact/user/get");
                    JSONObject param = new JSONObject();
                    param.put("session", syncInfo.getSession());
                    param.put("from", syncInfo.getFrom());
                    param.put("client_id", "4");
                    param.put("version", ApplicationUtils2.getVersionName(context));
                    param.put("device_id", syncInfo.getDeviceId());
                    param.put("province", "gansu");
                    jObject.put("params", param);
                    jObject.put("id", new Random().nextInt(3) + 1);
                    // Only the transport differs from the synchronous version; the parsing below
                    // does not depend on which post method produced rep.
                    String rep = SyncNetwork.postRequest(context, ServerUrls.pimRpcUrl,
                            jObject instanceof JSONObject ?
                                    NBSJSONObjectInstrumentation.toString((JSONObject) jObject) :
                                    jObject.toString());
                    LoginPrefs.setVnet(context, 0);
                    if (rep.contains("error") && rep.contains("32801")) {
                        LoginPrefs.setVnet(context, 3);
                        // Returning here skips the JSON parse, so an error reply never reaches the
                        // getJSONObject call.
                        return;
                    }
                    // A reply without "result" throws here and is caught, leaving the flag at 0.
                    int is_vcontact_user =
                            NBSJSONObjectInstrumentation.init(rep)
                                    .getJSONObject("result")
                                    .getInt("is_vcontact_user");
                    if (is_vcontact_user == 1) {
                        LoginPrefs.setVnet(context, 1);
                    } else if (is_vcontact_user == 0) {
                        LoginPrefs.setVnet(context, 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the raw JSON-RPC reply, or null on failure.
     */
    public static String getScpList(Context context) {
        try {
            // Uses Gson's JsonObject rather than org.json, and builds params by serializing a Vnet
            // object, so Gson derives the params keys from that object's fields.
            JsonObject jObject = new JsonObject();
            jObject.addProperty("jsonrpc", "2.0");
            jObject.addProperty("method", "vcontact/scp/list");
            Vnet vnet = new Vnet();
            SyncInfo syncInfo = ContactAccessor.getAuth(context);
            vnet.setsession(syncInfo.getSession());
            vnet.setClientId("4");
            vnet.setFrom(syncInfo.getFrom());
            vnet.setVersion(ApplicationUtils2.getVersionName(context));
            vnet.setDeviceId(syncInfo.getDeviceId());
            jObject.add("params", new Gson().toJsonTree(vnet));
            // Request ids here range from 1 to 4.
            jObject.addProperty("id", Integer.valueOf(new Random().nextInt(4) + 1));
            // HttpUtils2.postRequest already returns null for an empty URL or a failed request, so
            // that null passes straight to the caller.
            return HttpUtils2.postRequest(context, ServerUrls.pimRpcUrl, jObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only when building the request throws, for example when getAuth returns null
            // and getSession is called on it.
            return null;
        }
    }

    /**
     * Same request shape as getScpList, plus the network identifier passed as vnetId.
     */
    public static String getMemberList(Context context, String vnetId) {
        try {
            JsonObject jObject = new JsonObject();
            jObject.addProperty("jsonrpc", "2.0");
            jObject.addProperty("method", "vcontact/member/list");
            Vnet vnet = new Vnet();
            SyncInfo syncInfo = ContactAccessor.getAuth(context);
            vnet.setsession(syncInfo.getSession());
            vnet.setClientId("4");
            vnet.setFrom(syncInfo.getFrom());
            vnet.setVersion(ApplicationUtils2.getVersionName(context));
            vnet.setDeviceId(syncInfo.getDeviceId());
            // vnetId is stored as given, with no null or empty check, and Gson serializes it as
            // part of params.
            vnet.setVnet_dentifier(vnetId);
            jObject.add("params", new Gson().toJsonTree(vnet));
            jObject.addProperty("id", Integer.valueOf(new Random().nextInt(4) + 1));
            return HttpUtils2.postRequest(context, ServerUrls.pimRpcUrl, jObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
