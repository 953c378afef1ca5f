/*
 * Holds the parsed result of one schedule API call. On top of the code and message from
 * ResponseDate, it carries the server time, a ciid, and either a single IActivity or a list of
 * them, depending on which query produced it. All fields start as 0 or null until a setter fills
 * them.
 */
package cn.evledex.iclear.api.activity;

import cn.evledex.iclear.api.ResponseDate;

import java.util.ArrayList;

public class RespActivityData extends ResponseDate {

    private int ciid;
    private String serverTime;
    private IActivity queryIActivity;
    private ArrayList<IActivity> queryIActivityList;

    public int getCiid() {
        return ciid;
    }

    public void setCiid(int ciid) {
        this.ciid = ciid;
    }


    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public IActivity getQueryIActivity() {
        return queryIActivity;
    }

    public void setQueryIActivity(IActivity queryIActivity) {
        this.queryIActivity = queryIActivity;
    }

    public ArrayList<IActivity> getQueryIActivityList() {
        return queryIActivityList;
    }

    public void setQueryIActivityList(ArrayList<IActivity> queryIActivityList) {
        this.queryIActivityList = queryIActivityList;
    }

    @Override
    public String toString() {
        // Only code, message and server time are printed; the activity fields and ciid are left
        // out.
        return "RespActivityData:code|msg|serverTime| = " + this.getCode() + "|" + this.getMsg() + "|" + getServerTime();
    }
}
