/*
 * Holds the move reply: a result code, a description and a MoveContentCatalogRes that lists the
 * moved items with their etags.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ResponseObject;

@ResponseObject
public class MoveResp {
    private String desc;
    private MoveContentCatalogRes moveContentCatalogRes;
    private int resultCode;

    public String getDescription() {
        return desc;
    }

    /**
     * Returns null until setMoveContentCatalogRes runs, so check it before reading the lists
     * inside.
     */
    public MoveContentCatalogRes getMoveContentCatalogRes() {
        return moveContentCatalogRes;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setMoveContentCatalogRes(MoveContentCatalogRes moveContentCatalogRes) {
        this.moveContentCatalogRes = moveContentCatalogRes;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
