/*
 * Record for one precall lookup: the queried phone, a name-card flag, a validity flag and the raw
 * result JSON, with the phone field tagged as the primary key.
 */
package com.chinamobile.callinfo.model;

import com.chinamobile.callview.data.db.annotation.PrimaryKey;

public class PrecallData {

    @PrimaryKey
    private String phone;
    private int nameCardFlag;
    private boolean valid;
    private String json;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNameCardFlag(int nameCardFlag) {
        this.nameCardFlag = nameCardFlag;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
