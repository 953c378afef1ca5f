package com.evledex.scanlib.network.response;

import com.evledex.scanlib.network.http.model.BaseResponse;

/** Answer of the online code analysis: what the scanned code stands for (resultUrl). */
public class QrCodeResult extends BaseResponse {
    private ResultVar var;

    public ResultVar getVar() {
        return var;
    }

    public void setVar(ResultVar var) {
        this.var = var;
    }

    public static class ResultVar {
        private String resultUrl;

        public String getResultUrl() {
            return resultUrl;
        }

        public void setResultUrl(String resultUrl) {
            this.resultUrl = resultUrl;
        }
    }
}
