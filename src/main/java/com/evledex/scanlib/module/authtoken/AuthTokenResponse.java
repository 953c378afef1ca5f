/*
 * Holds an auth-token reply. Code and summary come from BaseResponse, and an optional var object
 * carries sid, rmkey and userNumber. AuthTokenResponseParser fills these fields, and toString
 * prints var followed by the base fields.
 */
package com.evledex.scanlib.module.authtoken;

import com.evledex.scanlib.network.http.model.BaseResponse;

public class AuthTokenResponse extends BaseResponse {

    /**
     * Stays null when the reply has no "var" key or its value is not a JSON object.
     */
    private AuthTokenResponse.VarBean varBean;

    public AuthTokenResponse.VarBean getVar() {
        return varBean;
    }

    public void setVar(AuthTokenResponse.VarBean varBean) {
        this.varBean = varBean;
    }

    @Override
    public String toString() {
        return "AuthTokenResponse{" +
                "var=" + varBean +
                "} " + super.toString();
    }

    /**
     * Plain holder for the "var" payload; a field stays null when its key is missing from the
     * reply.
     */
    public static class VarBean {

        private String sid;
        private String rmkey;
        private String userNumber;

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getRmkey() {
            return rmkey;
        }

        public void setRmkey(String rmkey) {
            this.rmkey = rmkey;
        }

        public String getUserNumber() {
            return userNumber;
        }

        public void setUserNumber(String userNumber) {
            this.userNumber = userNumber;
        }

        @Override
        public String toString() {
            return "VarBean{" +
                    "sid='" + sid + '\'' +
                    ", rmkey='" + rmkey + '\'' +
                    ", userNumber='" + userNumber + '\'' +
                    '}';
        }
    }
}
