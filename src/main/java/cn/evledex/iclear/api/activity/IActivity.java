package cn.evledex.iclear.api.activity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One schedule ("activity") of the iClear calendar: its times and place as the server sends them
 * (dtstart/dtend text), its reminder (noticeAdvance in milliseconds), its attendees and its local
 * sync state (localStatus, one of ApiConstants.LOCAL_STATUS_*).
 */
public class IActivity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long localId;
    private int localStatus;
    private String ciid;
    private long uid;
    private String account;
    private String summary;
    private String description;
    private String start;
    private String end;
    private String place;
    private int status;
    private String attachment;
    private int fullDay;
    private int alarm;
    private long noticeAdvance;
    private long noticeTime;
    private int importent;
    private int clazz;
    private String rrule;
    private long typeid;
    private String invite;
    private long editTime;
    private int clienttype;
    private ArrayList<Attendee> attendeesList = new ArrayList<Attendee>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public String getCiid() {
        return ciid;
    }

    public void setCiid(String ciid) {
        this.ciid = ciid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public int getFullDay() {
        return fullDay;
    }

    public void setFullDay(int fullDay) {
        this.fullDay = fullDay;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public long getNoticeAdvance() {
        return noticeAdvance;
    }

    public void setNoticeAdvance(long noticeAdvance) {
        this.noticeAdvance = noticeAdvance;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public int getImportent() {
        return importent;
    }

    public void setImportent(int importent) {
        this.importent = importent;
    }

    public int getClazz() {
        return clazz;
    }

    public void setClazz(int clazz) {
        this.clazz = clazz;
    }

    public String getRrule() {
        return rrule;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public long getTypeid() {
        return typeid;
    }

    public void setTypeid(long typeid) {
        this.typeid = typeid;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public int getClienttype() {
        return clienttype;
    }

    public void setClienttype(int clienttype) {
        this.clienttype = clienttype;
    }

    public ArrayList<Attendee> getAttendeesList() {
        return attendeesList;
    }

    public void setAttendeesList(ArrayList<Attendee> attendeesList) {
        this.attendeesList = attendeesList;
    }

    @Override
    public String toString() {
        return "IActivity[ciid=" + ciid + ", summary=" + summary + ", start=" + start + ", end=" + end + "]";
    }
}
