package com.huawei.nd.basic.util;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * End of a resumed download of a file.
 */
public class ResumeDownloadFileResultResp extends ResultResp {
}
