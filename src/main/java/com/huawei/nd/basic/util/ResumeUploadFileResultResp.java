package com.huawei.nd.basic.util;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * End of a resumed upload of a file's bytes.
 */
public class ResumeUploadFileResultResp extends ResultResp {
}
