/*
 * Holds extra int, long and string arrays that listener callbacks receive alongside an event.
 */
package com.huawei.mcs.api.base;

public class McsParam {
    public int[] paramInt;
    public long[] paramLong;
    /* 
    * 字符串数组
    */
    public String[] paramString;
}
