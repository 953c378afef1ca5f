/*
 * Uploads a local file to input.url over the transfer HTTP client with a tep UploadRequest. The
 * request carries the upload task ID, content type, size and range as headers, and network-type
 * and gzip options are chosen as in PcDownloadFile. Input must be set before createHttpRequest
 * runs.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.GzipConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.net.http.UploadRequest;
import com.huawei.tep.utils.Logger;

public class PcUploadFile extends McsBaseRequest {

    public PcUploadFileInput input;

    public PcUploadFile(Object invoker, McsResponse listener) {
        super(invoker, listener);
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected Request createHttpRequest() {
        Logger.d("PcUploadFile", "createHttpRequest, pcUploadFileInput = " + input
                + "; hiCloud_GZip_Upload = " + McsConfig.getObject("hiCloud_GZip_Upload"));
        UploadRequest request = new UploadRequest();

        request.setRequestUrl(CommonUtil.replaceSpecialStrs(input.url));
        request.setFileName(input.localFilePath);

        // For a range such as "100-199", the text before the first '-' gives a start position of
        // 100. A range with no '-' makes substring throw, and a null range leaves the start
        // position unset.
        String range = input.range;
        if (range != null) {
            long startPosition = Long.valueOf(range.substring(0, range.indexOf("-")));

            request.setStartPosition(startPosition);
        }

        // These headers are copied from input without checks, so null fields are passed to
        // addRequestProperty as they are.
        request.addRequestProperty("Content-Type", input.contentType);
        request.addRequestProperty("Range", input.range);
        request.addRequestProperty("UploadtaskID", input.uploadTaskID);
        request.addRequestProperty("contentSize", input.contentSize);
        // Adds x-NetType only when the detected network type is non-zero.
        int netType = NetworkUtil.getNetType(McsRuntime.getContext());
        if (netType != 0) {
            request.addRequestProperty("x-NetType", String.valueOf(netType));
        }

        // Gzip is used only when the file passes checkCompress and hiCloud_GZip_Upload is true.
        if (GzipConfigUtil.checkCompress(input.localFilePath)) {

            if ((Boolean) McsConfig.getObject("hiCloud_GZip_Upload")) {
                request.setWriteWithGzip(true);
            } else {
                request.setWriteWithGzip(false);
            }
        } else {
            request.setWriteWithGzip(false);
        }

        // The buffer size is read from config text and parsed as an Integer; a non-numeric value
        // throws NumberFormatException.
        request.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
        return request;
    }

    @Override
    protected HttpClient getHttpClient() throws McsException {
        mHttpClient = McsClient.getTransHttpClient();
        if (mHttpClient == null) {
            throw new McsException(McsError.McsError, "httpClient is null", 0);
        }
        return mHttpClient;
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input != null) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "pcUploadFileInput is null", 0);
        }
    }

    /**
     * Returns an empty path, since the target address comes from input.url in createHttpRequest.
     */
    @Override
    protected String getRequestUrl() throws McsException {
        return "";
    }

}
