/*
 * Holds notice fields with no setters; only url and enterpriseld can be read, the second through
 * getEnterpriseId.
 */
package com.chinamobile.precall.entity;

public class EnNoticeEntity {
    private String calledName;
    private String enterpriseld;
    private String name;
    private String type;
    private String url;

    public String getUrl() {
        return url;
    }

    public String getEnterpriseId() {
        return enterpriseld;
    }
}
