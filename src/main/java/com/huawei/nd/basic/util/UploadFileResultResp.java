package com.huawei.nd.basic.util;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * End of the upload of a file's bytes.
 */
public class UploadFileResultResp extends ResultResp {
}
