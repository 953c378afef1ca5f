/*
 * Describes one hang-up display resource: its id, name, type and setting flag, and links to a
 * small image, a static image, a video, an animation, audio and a page url. The private resource
 * fields go through plain getters and setters. Priority, the validity times, the showing counters
 * and eablement are public fields with no accessors, so callers read and write them directly.
 */
package com.chinamobile.precall.entity;

public class HandUpEntity {

    private String id;
    private String name;
    private String smallLink;
    private String videoLink;
    /**
     * The flag is kept as a String here, unlike the int flag in DisplayVo.
     */
    private String isSetted;
    private String type;
    private String staticLink;
    private String url;

    public int priority;//优先级

    // 有效期
    public String effective_beginTime;
    public String effective_endTime;

    // 展示次数/展示时长
    public int showcasing;
    public int showcasing_time;
    public int eablement;

    /**
     * 动画资源
     */
    private String catoonLink;
    private String audioLink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmallLink() {
        return smallLink;
    }

    public void setSmallLink(String smallLink) {
        this.smallLink = smallLink;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public void setAudioLink(String audioLink) {
        this.audioLink = audioLink;
    }

    public String getCatoonLink() {
        return catoonLink;
    }

    public void setCatoonLink(String catoonLink) {
        this.catoonLink = catoonLink;
    }

    public String getIsSetted() {
        return isSetted;
    }

    public void setIsSetted(String isSetted) {
        this.isSetted = isSetted;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStaticLink() {
        return staticLink;
    }

    public void setStaticLink(String staticLink) {
        this.staticLink = staticLink;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
