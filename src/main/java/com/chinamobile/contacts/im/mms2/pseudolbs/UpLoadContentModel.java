package com.chinamobile.contacts.im.mms2.pseudolbs;

import com.chinamobile.contacts.im.mms2.pseudolbs.bean.LacUploadBean;

import java.util.ArrayList;

public class UpLoadContentModel {
	public String version; // 客户端版本号
	public String toAdrress; // 终端号码
	public String msgContent; // 短信原文内容
	public String msgHash; // 短信原文哈希
	public String from; // 渠道号
	public String fromNumber; // 对端号码
	public String lac; // 位置区码
	public String smsArriveTime; // 短信到达时间
	public String msgId; // 短信ID
	public String mnc; // SIM卡的MNC
	public String smsCenterNumber; // 短信中心号码
	public String client_id; // 客户端id
	public String device_id;// 设备ID
	public String phoneModel;// 手机型号
	public String redundant;// 冗余字段
	public String status; // 状态

	public String lat; // 纬度
	public String lng;// 经度
	public String province; // 省份
	public String phoneVersion; // 手机版本
	public ArrayList<LacUploadBean> lacModels; // 位置的具体信息
	public String compareLacResult; // 本地地市与服务器返回的地市信息对比结果
	public String localAnd139;// 本地结果与139对比结果
}
