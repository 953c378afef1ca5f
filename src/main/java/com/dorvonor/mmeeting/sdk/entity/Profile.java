package com.dorvonor.mmeeting.sdk.entity;

/**
 * The logged-in user as the Login answer gives it: account, user id, session and rights; the
 * login time is the local time of that answer (a session expires after LoginControl's timeout).
 * Other answer fields are copied by name through the setters.
 */
public class Profile {
    private Account account;
    private String userID;
    private String session;
    private String purviewIDs;
    private long loginTime;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getPurviewIDs() {
        return purviewIDs;
    }

    public void setPurviewIDs(String purviewIDs) {
        this.purviewIDs = purviewIDs;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
