package com.chinamobile.precall.entity;

import com.chinamobile.precall.common.db.annotation.Id;

/**
 * The last enterprise hang-up show reply for a number, cached to show when the service is out of reach.
 */
public class EnterpriseHandUpResponseJson {

    @Id
    private String phone;

    private String response;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
