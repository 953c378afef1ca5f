package cn.evledex.iclear.api;

import org.json.JSONObject;

/**
 * Common part of every iClear server answer: its code (ApiConstants.JSON_SUCCESS_CODE on success,
 * 504 when no answer came), its message, and the whole answer object.
 */
public class ResponseDate {
    private int code = -1;
    private String msg = "";
    private JSONObject respDataObject;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getRespDataObject() {
        return respDataObject;
    }

    /** Keeps the answer and takes its code and msg from it. */
    public void setRespDataObject(JSONObject respDataObject) {
        this.respDataObject = respDataObject;
        if (respDataObject != null) {
            code = respDataObject.optInt("code", -1);
            msg = respDataObject.optString("msg", "");
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":code|msg = " + code + "|" + msg;
    }
}
