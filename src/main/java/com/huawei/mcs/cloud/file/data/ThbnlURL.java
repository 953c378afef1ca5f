/*
 * Holds one content ID with its array of URLs; toString prints the array's items through
 * Arrays.toString.
 */
package com.huawei.mcs.cloud.file.data;

import java.util.Arrays;

public class ThbnlURL
{
    public String contentID;

    public String[] url;

    @Override
    public String toString()
    {
        return "ThbnlURL [contentID=" + contentID + ", url=" + Arrays.toString(url) + "]";
    }
}
