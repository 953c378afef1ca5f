package com.evledex.scanlib.network.http.model;

/** Common part of every scan server answer: its code ("S_OK" on success) and summary. */
public class BaseResponse {
    public String code;
    public String summary;

    @Override
    public String toString() {
        return "BaseResponse{code='" + code + "', summary='" + summary + "'}";
    }
}
