/*
 * Holds one schedule entry as a set of string fields with getters and setters, and lets Android
 * pass it between components as a Parcelable. Only seven fields go into a parcel: date, time,
 * title, location, content, remark and status. writeToParcel and the nested creator must read and
 * write them in the same order. Every other field, such as color, flag, owner or extra, is not
 * written, so an item rebuilt from a parcel has those fields null.
 */
package com.chinamobile.contacts.im.sync.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeItem implements Parcelable {

    /**
     * Android finds this creator through a public static final field named CREATOR, so the field
     * name and modifiers must stay as they are for unparceling to work.
     */
    public static final Parcelable.Creator<TimeItem> CREATOR = new TimeItemCreator();
    /**
     * These seven package-private fields are the only ones carried through a parcel.
     */
    String title;
    String date;
    String time;
    String location;
    String status;
    String content;
    String remark;
    /**
     * The fields from here down are not written to a parcel, so they hold values only inside one
     * process.
     */
    private String color;
    private String flag;
    private String createTime;
    private String updateTime;
    private String duration;
    private String category;
    private String label;
    private String tag;
    private String note;
    private String owner;
    private String extra;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parceled data holds only strings and no file descriptors.
        return 0;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getDate() {
        return date;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLocation() {
        return location;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDuration() {
        return duration;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCategory() {
        return category;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLabel() {
        return label;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTag() {
        return tag;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOwner() {
        return owner;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNote() {
        return note;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: a new field must be written and read at the same
        // position on both sides, or every later field is read into the wrong slot.
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeString(location);
        dest.writeString(content);
        dest.writeString(remark);
        dest.writeString(status);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    private static class TimeItemCreator implements Parcelable.Creator<TimeItem> {
        @Override
        public TimeItem createFromParcel(Parcel source) {
            // The object starts from the no-argument constructor, so each field not set below
            // stays null.
            TimeItem item = new TimeItem();
            item.setDate(source.readString());
            item.setTime(source.readString());
            item.setTitle(source.readString());
            item.setLocation(source.readString());
            item.setContent(source.readString());
            item.setRemark(source.readString());
            item.setStatus(source.readString());
            return item;
        }

        @Override
        public TimeItem[] newArray(int size) {
            return new TimeItem[size];
        }
    }
}
