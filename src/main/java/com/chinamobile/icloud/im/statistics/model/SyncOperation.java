package com.chinamobile.icloud.im.statistics.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One statistics record of a sync or login operation: what was done (type, operation type), how
 * it ended (status, result code) and its result (e.g. the contact count, or a negative error code).
 * Handed to AppInitializer, which keeps it until it is reported.
 */
public class SyncOperation {

    private String type;
    private String operationType;
    private String status;
    private String result;
    private String resultCode;
    private String errorCode;
    private long time = System.currentTimeMillis();

    public void setType(String type) {
        this.type = type;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("type", type);
        json.putOpt("operation_type", operationType);
        json.putOpt("status", status);
        json.putOpt("result", result);
        json.putOpt("result_code", resultCode);
        json.putOpt("error_code", errorCode);
        json.put("time", time);
        return json;
    }
}
