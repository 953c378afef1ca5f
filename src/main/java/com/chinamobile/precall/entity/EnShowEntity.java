/*
 * Holds the called party's show details with no setters, so this class never assigns any value
 * itself. Getters expose the name, company, department, duty, logo and url under shortened names,
 * while sequence and type have no getter.
 */
package com.chinamobile.precall.entity;

public class EnShowEntity {

    private String sequence;
    private String calledDepartment;
    private String calledCompany;
    private String calledName;
    private String calledDuty;
    private String calledLogo;
    private String type;
    private String url;

    public String getName() {
        return calledName;
    }

    public String getCalledCompany() {
        return calledCompany;
    }

    public String getDepartment() {
        return calledDepartment;
    }

    public String getDuty() {
        return calledDuty;
    }

    public String getLogo() {
        return calledLogo;
    }

    public String getUrl() {
        return url;
    }
}
