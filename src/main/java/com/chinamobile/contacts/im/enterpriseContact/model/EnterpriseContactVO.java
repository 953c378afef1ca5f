/*
 * Plain holder for one enterprise contact from the server. It pairs the remote VCardContact with
 * its directory ids, etag, JSON text and pinyin, and with the id, raw id and name of a matching
 * local contact. It has no logic of its own: every accessor only reads or writes its field.
 */
package com.chinamobile.contacts.im.enterpriseContact.model;

import com.chinamobile.icloud.im.sync.model.VCardContact;

public class EnterpriseContactVO
{
    /**
     * Package-private rather than private, so other classes in this package can reach it without
     * the getter.
     */
    VCardContact remoteContact;//联系人信息
    /**
     * Starts false, and only setSaved changes it.
     */
    private boolean saved = false;
    private String accountType;//账户类型
    private String etag;
    private String companyid;
    private String orgid;
    private String jsonstr;//JSON字符串
    private String mergeFillStr;
    private String pinyin;
    /**
     * localid and localRawid stay 0 until set, and localName and hasExistinLocal stay null and
     * false.
     */
    private long localid;
    private long localRawid;
    private String localName;

    private boolean hasExistinLocal;

    public EnterpriseContactVO()
    {
        super();
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getMergeFillStr() {
        return mergeFillStr;
    }

    public void setMergeFillStr(String mergeFillStr) {
        this.mergeFillStr = mergeFillStr;
    }

    public String getJsonstr() {
        return jsonstr;
    }

    public void setJsonstr(String jsonstr) {
        this.jsonstr = jsonstr;
    }

    public String getCompanyid()
    {
        return companyid;
    }

    public void setCompanyid(String companyid)
    {
        this.companyid = companyid;
    }

    public String getOrgid()
    {
        return orgid;
    }

    public void setOrgid(String orgid)
    {
        this.orgid = orgid;
    }

    public String getEtag()
    {
        return etag;
    }

    public void setEtag(String etag)
    {
        this.etag = etag;
    }

    public VCardContact getRemoteContact()
    {
        return remoteContact;
    }

    public void setRemoteContact(VCardContact remoteContact)
    {
        this.remoteContact = remoteContact;
    }

    public boolean isSaved()
    {
        return saved;
    }

    public void setSaved(boolean saved)
    {
        this.saved = saved;
    }

    public String getAccountType()
    {
        return accountType;
    }

    public void setAccountType(String accountType)
    {
        this.accountType = accountType;
    }

    public long getLocalRawid() {
        return localRawid;
    }

    public void setLocalRawid(long localRawid) {
        this.localRawid = localRawid;
    }

    public long getLocalid() {
        return localid;
    }

    public void setLocalid(long localid) {
        this.localid = localid;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

	public boolean getHasExistinLocal() {
	  return hasExistinLocal;
  }
	
	public void setHasExistinLocal(boolean flag) {
		 hasExistinLocal = flag;
	  }
	 
}
