/*
 * Holds the result of a URL check: the base response fields plus a list of per-URL VarBean
 * entries, which the parser fills in from the reply's var array.
 */
package com.evledex.scanlib.network.response;

import com.evledex.scanlib.network.http.model.BaseResponse;

import java.util.List;

/**
 * 网址检测返回数据
 *
 */

public class CheckUrlResponse extends BaseResponse {
    /**
     * Null when the reply had no var array, but an empty list when the array was present and
     * empty.
     */
    private List<VarBean> varList;

    public List<VarBean> getVarList() {
        return varList;
    }

    public void setVarList(List<VarBean> varList) {
        this.varList = varList;
    }

    @Override
    public String toString() {
        // The list is labelled var, the JSON key it was read from, and the base fields follow from
        // super.toString.
        return "CheckUrlResponse{" +
                "var=" + varList +
                "} " + super.toString();
    }

    /**
     * One check entry. Only checkret has a getter, so urltype and describe can be seen only
     * through toString.
     */
    public static class VarBean {
        private String checkret;
        private String urltype;
        private String describe;

        public String getCheckret() {
            return checkret;
        }

        public void setCheckret(String checkret) {
            this.checkret = checkret;
        }

        public void setUrltype(String urltype) {
            this.urltype = urltype;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        @Override
        public String toString() {
            return "VarBean{" +
                    "checkret='" + checkret + '\'' +
                    ", urltype='" + urltype + '\'' +
                    ", describe='" + describe + '\'' +
                    '}';
        }
    }
}
