/*
 * Groups the parts of one callback result: a notice entity, a show entity and a list of DisplayVo
 * items. The accessor names differ from the field names, for example getCallbackShow for
 * list_callshow, and they only store and return the references, with no copying or null handling.
 */
package com.chinamobile.precall.entity;

import java.util.List;

public class EnBackCallEntity {

    private EnNoticeEntity enNoticeEntity;
    private EnShowEntity enShowEntity;

    private List<DisplayVo> list_callshow;

    public EnNoticeEntity getEnNotice() {
        return enNoticeEntity;
    }

    public void setEnNotice(EnNoticeEntity enNoticeEntity) {
        this.enNoticeEntity = enNoticeEntity;
    }

    public EnShowEntity getEnShow() {
        return enShowEntity;
    }

    public void setEnShow(EnShowEntity enShowEntity) {
        this.enShowEntity = enShowEntity;
    }

    public List<DisplayVo> getCallbackShow() {
        return list_callshow;
    }

    public void setCallbackShow(List<DisplayVo> list_callshow) {
        this.list_callshow = list_callshow;
    }

}
