package com.huawei.nd.mms.bean;

/**
 * Uploads one message of the phone: index 0 an SMS, 1 an MMS, by its id in the provider.
 */
public class UploadMMSReq {
    private String usr;
    private int index;
    private int usrType;
    private String id;

    public String getUsr() {
        return usr;
    }

    public void setUsr(String usr) {
        this.usr = usr;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getUsrType() {
        return usrType;
    }

    public void setUsrType(int usrType) {
        this.usrType = usrType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
