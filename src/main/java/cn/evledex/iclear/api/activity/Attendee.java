package cn.evledex.iclear.api.activity;

import java.io.Serializable;

/** One invitee of a schedule: account, name, user id, answer (partstat) and status. */
public class Attendee implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ciid;
    private String attendee;
    private String attendee_name;
    private long attendee_id;
    private int partstat;
    private int status;

    public String getCiid() {
        return ciid;
    }

    public void setCiid(String ciid) {
        this.ciid = ciid;
    }

    public String getAttendee() {
        return attendee;
    }

    public void setAttendee(String attendee) {
        this.attendee = attendee;
    }

    public String getAttendee_name() {
        return attendee_name;
    }

    public void setAttendee_name(String attendee_name) {
        this.attendee_name = attendee_name;
    }

    public long getAttendee_id() {
        return attendee_id;
    }

    public void setAttendee_id(long attendee_id) {
        this.attendee_id = attendee_id;
    }

    public int getPartstat() {
        return partstat;
    }

    public void setPartstat(int partstat) {
        this.partstat = partstat;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
