/*
 * Plain holder for one search keyword and its searchType, serialized as a key element by
 * SearchCtlgCntntReq.
 */
package com.huawei.mcs.cloud.file.data.searchctlgcntnt;

public class Key {
    public String keyWord;

    public int searchType;

    @Override
    public String toString() {
        return "Key [keyWord=" + keyWord + ", searchType=" + searchType + "]";
    }
}
