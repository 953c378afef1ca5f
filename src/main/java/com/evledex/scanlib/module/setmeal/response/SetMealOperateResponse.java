/*
 * Holds a parsed set-meal report reply: the inherited code and summary plus a nested uuid holder,
 * which the set-meal handler reads only after an S_OK code.
 */
package com.evledex.scanlib.module.setmeal.response;

import com.evledex.scanlib.network.http.model.BaseResponse;

/**
 * Set-meal report result. tokenInfo stays null unless the reply held a "var" object.
 */
public class SetMealOperateResponse extends BaseResponse {
    private SetMealReportTokenInfo tokenInfo;

    public SetMealReportTokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(SetMealReportTokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    static public class SetMealReportTokenInfo {
        /**
         * May be null even when tokenInfo is set; null or empty gives the H5 URL form without a
         * uuid parameter.
         */
        private String uuid;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
