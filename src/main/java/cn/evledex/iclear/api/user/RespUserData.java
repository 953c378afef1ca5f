package cn.evledex.iclear.api.user;

import cn.evledex.iclear.api.ResponseDate;

import java.util.ArrayList;

/** Answer of an iClear user request: the user id and session id, the profile(s) queried, or the send-module login result. */
public class RespUserData extends ResponseDate {
    private String uid;
    private String sid;
    private IUser iUser;
    private ArrayList<IUser> iUserList;
    private LoginForSendRespBean loginForSendRespBean;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public IUser getiUser() {
        return iUser;
    }

    public void setiUser(IUser iUser) {
        this.iUser = iUser;
    }

    public ArrayList<IUser> getiUserList() {
        return iUserList;
    }

    public void setiUserList(ArrayList<IUser> iUserList) {
        this.iUserList = iUserList;
    }

    public LoginForSendRespBean getLoginForSendRespBean() {
        return loginForSendRespBean;
    }

    public void setLoginForSendRespBean(LoginForSendRespBean loginForSendRespBean) {
        this.loginForSendRespBean = loginForSendRespBean;
    }
}
