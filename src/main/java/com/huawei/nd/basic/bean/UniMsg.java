package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ValueObject;

/**
 * One message in the unified form of the cloud message box (uniMsg): an SMS (mType 0) or an MMS
 * (mType 2) with its contents in ctnLst. DBHandler converts it from and to the phone's messages.
 */
@ValueObject
public class UniMsg {
    private String msgID;
    private String oID;
    private String usr;
    private String rcv;
    private String snd;
    private String ttl;
    private int ttlType;
    private int mType;
    private int drct;
    private int lType;
    private String t;
    private int sz;
    private int osz;
    private int flt;
    private String cc;
    private String bcc;
    private String ctlg;
    private String txt;
    private int txtType;
    private String mCls;
    private String mdType;
    private String pID;
    private int impt;
    private int dFlg;
    private int rdFlg;
    private int rpFlg;
    private int state;
    private int fwdFlg;
    private String cmnt;
    private int cNum;
    private String attachInfo;
    @ArrayDesc(arrName = "ctnLst", eleName = "msgCtn")
    private MsgCtn[] ctnLst;
    private String channel;

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getoID() {
        return oID;
    }

    public void setoID(String oID) {
        this.oID = oID;
    }

    public String getUsr() {
        return usr;
    }

    public void setUsr(String usr) {
        this.usr = usr;
    }

    public String getRcv() {
        return rcv;
    }

    public void setRcv(String rcv) {
        this.rcv = rcv;
    }

    public String getSnd() {
        return snd;
    }

    public void setSnd(String snd) {
        this.snd = snd;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public int getTtlType() {
        return ttlType;
    }

    public void setTtlType(int ttlType) {
        this.ttlType = ttlType;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getDrct() {
        return drct;
    }

    public void setDrct(int drct) {
        this.drct = drct;
    }

    public int getlType() {
        return lType;
    }

    public void setlType(int lType) {
        this.lType = lType;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public int getSz() {
        return sz;
    }

    public void setSz(int sz) {
        this.sz = sz;
    }

    public int getOsz() {
        return osz;
    }

    public void setOsz(int osz) {
        this.osz = osz;
    }

    public int getFlt() {
        return flt;
    }

    public void setFlt(int flt) {
        this.flt = flt;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public String getCtlg() {
        return ctlg;
    }

    public void setCtlg(String ctlg) {
        this.ctlg = ctlg;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getTxtType() {
        return txtType;
    }

    public void setTxtType(int txtType) {
        this.txtType = txtType;
    }

    public String getmCls() {
        return mCls;
    }

    public void setmCls(String mCls) {
        this.mCls = mCls;
    }

    public String getMdType() {
        return mdType;
    }

    public void setMdType(String mdType) {
        this.mdType = mdType;
    }

    public String getpID() {
        return pID;
    }

    public void setpID(String pID) {
        this.pID = pID;
    }

    public int getImpt() {
        return impt;
    }

    public void setImpt(int impt) {
        this.impt = impt;
    }

    public int getdFlg() {
        return dFlg;
    }

    public void setdFlg(int dFlg) {
        this.dFlg = dFlg;
    }

    public int getRdFlg() {
        return rdFlg;
    }

    public void setRdFlg(int rdFlg) {
        this.rdFlg = rdFlg;
    }

    public int getRpFlg() {
        return rpFlg;
    }

    public void setRpFlg(int rpFlg) {
        this.rpFlg = rpFlg;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getFwdFlg() {
        return fwdFlg;
    }

    public void setFwdFlg(int fwdFlg) {
        this.fwdFlg = fwdFlg;
    }

    public String getCmnt() {
        return cmnt;
    }

    public void setCmnt(String cmnt) {
        this.cmnt = cmnt;
    }

    public int getcNum() {
        return cNum;
    }

    public void setcNum(int cNum) {
        this.cNum = cNum;
    }

    public String getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public MsgCtn[] getCtnLst() {
        return ctnLst;
    }

    public void setCtnLst(MsgCtn[] ctnLst) {
        this.ctnLst = ctnLst;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
