/*
 * Declares private business-card fields such as the name, phone, company and cardUrl, with no
 * constructor, getters or setters in the class.
 */
package com.chinamobile.precall.entity;

public class HandupCardEntity {

    private String callName;
    private String picFlag;
    private String cardId;
    private String signature;
    private String picture;
    private String phone;
    private String company;
    private String department;
    private String duty;
    /**
     * 名片url
     */
    private String cardUrl;

}
