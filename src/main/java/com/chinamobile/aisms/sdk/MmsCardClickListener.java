/*
 * Single callback that receives a multimedia path and an integer type when an MMS card is opened.
 */
package com.chinamobile.aisms.sdk;

/**
 * 彩信以外部浏览器打开接口地址
 */
@PublicApi
public interface MmsCardClickListener {
    void openMultimedia(String path,int type);
}
