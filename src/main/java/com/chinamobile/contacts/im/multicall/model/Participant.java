/*
 * One conference member, holding contact display data and the server status strings copied in by
 * parseConferenceStatus. uiStatus is the numeric code set by updateParticipantStates or
 * setAllStatus. Members are matched by phone through findParticipant, not by equals.
 */
package com.chinamobile.contacts.im.multicall.model;

import android.graphics.Bitmap;

public class Participant {

    /**
     * 参会人电话
     */
    public String phone;

    /**
     * 显示名称
     */
    public String displayName;

    /**
     * 参会人昵称
     */
    public String nickname;

    /**
     * 参会人备注
     */
    public String remark;

    /**
     * 参会人头像
     */
    public Bitmap avatar;

    /**
     * 参会人自己的入会时间
     */
    public String joinTime;
    /**
     * 参会人自己的离会时间
     */
    public String quitTime;

    /**
     * 会议成员在会中的状态：Initial、Ringing、Connecting、Connected、Disconnected、HangUp
     */
    public String participantStatus;

    /**
     * 参会人员在会议中当前发言状态
     */
    public String speakStatus;

    /**
     * 参会人员在会议中的类型
     */
    public int role;

    /**
     * 自定义参会人显示的状态
     */
    public int uiStatus;

    /**
     * 参会人的音量
     */
    public int volume;

}
