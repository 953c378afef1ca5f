package com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos;

import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.ContentInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * Reply of getCatalogInfos/getContentInfos for a batch of ids: the folders and the files found.
 */
@Root(strict = false)
public class MultiGetCatalogInfosOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "multiGetCatalogInfosRes", required = false)
    public MultiGetCatalogInfosRes multiGetCatalogInfosRes;

    @Root(strict = false)
    public static class MultiGetCatalogInfosRes {
        @ElementArray(name = "catalogInfoList", entry = "catalogInfo", required = false)
        public CatalogInfo[] catalogInfoList;

        @ElementArray(name = "fileInfoList", entry = "contentInfo", required = false)
        public ContentInfo[] fileInfoList;
    }
}
