package com.chinamobile.contacts.im.web;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The operator's account service: the phone balance and the data left on the plan (answers
 * {"result":{"balance" | "dataPackageLeft","dataPackageSum","outOfPackageUsed"}}), and an order
 * handed to payment (answers {"code","msg","data":{"sign","payInfo":{"payURL","parameters"}}}).
 * JSON-RPC to the account server of ServerUrls; the text of the answer, or null.
 */
public class PaymentApi {

    static final String URL = ServerUrls.BASE_URL + "/pay/jsonrpc_api.php";

    /** mobile: the AES-encrypted number; sign: md5 of the salt and that number. */
    public String getBalance(String mobile, String sign) {
        return call("account/balance/get", "mobile", mobile, "sign", sign);
    }

    public String getFlow(String mobile, String sign) {
        return call("account/flow/get", "mobile", mobile, "sign", sign);
    }

    public String submitPayment(String msisdn, String cookie, String orderId, String productId, String issuccess) {
        return call("pay/order/submit", "msisdn", msisdn, "cookie", cookie, "orderId", orderId,
                "productId", productId, "issuccess", issuccess);
    }

    private String call(String method, String... keysAndValues) {
        try {
            JSONObject params = new JSONObject();
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
            }
            JSONObject request = new JSONObject();
            request.put("jsonrpc", "2.0");
            request.put("id", String.valueOf(System.currentTimeMillis()));
            request.put("method", method);
            request.put("params", params);
            return SyncNetwork.postRequest(App.getAppContext(), URL, request.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
