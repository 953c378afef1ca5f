package com.huawei.nd.basic.util;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * End of the download of a file.
 */
public class DownloadFileResultResp extends ResultResp {
}
