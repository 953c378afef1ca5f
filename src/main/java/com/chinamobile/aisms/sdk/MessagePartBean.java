package com.chinamobile.aisms.sdk;

import java.io.Serializable;

/**
 * 彩信包含的内容（一张图一条文本或者彩信的格式合并在了一起）
 */
@PublicApi
public class MessagePartBean implements Serializable {

    /**
     * 媒体类型 (text/plain)
     */
    public String partType;

    /**
     * part 的名称，例如 "IMG_2768.JPG"
     */
    public String PartName;

    /**
     * 每个part的标识
     */
    public String PartId;
}
