package com.evledex.scanlib.network.response;

import com.evledex.scanlib.network.http.model.BaseResponse;

/** Answer of the token report (scan-to-login): its code and summary. */
public class ReportTokenResponse extends BaseResponse {
}
