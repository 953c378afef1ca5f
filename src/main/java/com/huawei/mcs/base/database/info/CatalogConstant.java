/*
 * Fixed catalog ID strings that the folder cache seed rows use as their catalog and parent IDs.
 */
package com.huawei.mcs.base.database.info;

public class CatalogConstant {

    //我的应用目录
    public final static String MY_CATALOG_ID = "00019700101000000099";
    //根目录
    public final static String MY_ROOT_CATALOG_ID = "00019700101000000001";

    // 手机端目录
    public final static String MOBILE_CATALOG_ID = "00019700101000000041";
    // 手机相册目录
    public final static String MOBILE_ALBUM_CATALOG_ID = "00019700101000000061";
    /**
     * These four are seeded as children of MOBILE_CATALOG_ID, which itself hangs under
     * MY_CATALOG_ID.
     */
    public static final String PICTURE_CATALOG_ID = "00019700101000000043";
    public static final String VIDEO_CATALOG_ID = "00019700101000000044";
    public static final String MUSIC_CATALOG_ID = "00019700101000000045";
    public static final String DOCUMENT_CATALOG_ID = "00019700101000000046";

}
