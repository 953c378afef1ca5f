/*
 * Holds shared static values for emoticon messages: a touch flag, a key string and display texts,
 * where EmoticonTo carries a %s placeholder.
 */
package com.chinamobile.contacts.im.mms2.utils;

public class EmoticonUtil {

  public static boolean isEmoticonTouch = false;

  public static String iCloudEmoticon = "iCloudEmoticon";

  public static String EmoticonFrom = "——来自和通讯录";

  public static String EmoticonTo = "对方给你发送了表情[%s],下载和通讯录进行查看吧!下载地址:app.example";

  public static String EmoticonLocationTxt = "表情信息";

}
