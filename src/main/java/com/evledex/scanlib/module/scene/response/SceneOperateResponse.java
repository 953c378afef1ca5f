/*
 * Holds a parsed scene report reply: the inherited code and summary plus a nested uuid holder,
 * which the scene handler reads only after an S_OK code.
 */
package com.evledex.scanlib.module.scene.response;

import com.evledex.scanlib.network.http.model.BaseResponse;

/**
 * Scene report result. tokenInfo stays null unless the reply held a "var" object.
 */
public class SceneOperateResponse extends BaseResponse {
    private SceneReportTokenInfo tokenInfo;

    public SceneReportTokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(SceneReportTokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    static public class SceneReportTokenInfo {
        /**
         * May be null even when tokenInfo is set; null or empty selects the H5 URL form.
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
