/*
 * Downloads a file straight from input.url to input.localFilePath over the transfer HTTP client,
 * instead of posting a body to a fixed path. createHttpRequest sets up resume, network-type and
 * gzip options from input, the runtime network state and McsConfig. After the download,
 * parseHttpReqHead records the local path in output.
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
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileInput;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileOutput;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.utils.StringUtil;

public class PcDownloadFile extends McsBaseRequest {

    public PcDownloadFileInput input;

    public PcDownloadFileOutput output;

    public PcDownloadFile(Object invoker, McsResponse listener) {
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

    /**
     * Fills output only when the request is a tep DownloadRequest, copying the file name the
     * request wrote to. For any other request type output is left as it was.
     */
    @Override
    protected int parseHttpReqHead(IHttpRequest httpRequest) {
        if (httpRequest instanceof com.huawei.tep.component.net.http.DownloadRequest) {
            com.huawei.tep.component.net.http.DownloadRequest downloadRequest =
                    (com.huawei.tep.component.net.http.DownloadRequest) httpRequest;
            output = new PcDownloadFileOutput();
            output.localFilePath = downloadRequest.getFileName();
        }
        return 0;
    }

    /**
     * Uses the client shared for transfers and keeps it in mHttpClient; a null client fails the
     * request with McsError.McsError.
     */
    @Override
    protected HttpClient getHttpClient() throws McsException {
        mHttpClient = McsClient.getTransHttpClient();
        if (mHttpClient == null) {
            throw new McsException(McsError.McsError, "httpClient is null", 0);
        }
        return mHttpClient;
    }

    @Override
    protected Request createHttpRequest() {
        com.huawei.tep.component.net.http.DownloadRequest request =
                new com.huawei.tep.component.net.http.DownloadRequest();

        // The file is written at its final path rather than in a temporary directory.
        request.setUsingTempDir(false);
        request.setRequestUrl(CommonUtil.replaceSpecialStrs(input.url));
        request.setFileName(input.localFilePath);

        // A non-empty range turns the download into a resume. It sends the Range header, starts
        // writing at localFileOffset and enables breakpoint support. An empty or null range
        // downloads the whole file from the start.
        if (!StringUtil.isNullOrEmpty(input.range)) {
            request.addRequestProperty("Range", input.range);
            request.setStartPosition(input.localFileOffset);
            request.setSupportBreakpoint(true);
        } else {
            request.setSupportBreakpoint(false);
        }
        // Adds x-NetType only when NetworkUtil returns a non-zero type, so a zero type sends no
        // header.
        int netType = NetworkUtil.getNetType(McsRuntime.getContext());
        if (netType != 0) {
            request.addRequestProperty("x-NetType", String.valueOf(netType));
        }

        // Gzip writing needs both checks: the file must pass checkCompress, and
        // hiCloud_GZip_Download must be true. Otherwise it is turned off.
        if (GzipConfigUtil.checkCompress(input.localFilePath)) {

            if ((Boolean) McsConfig.getObject("hiCloud_GZip_Download")) {
                request.setWriteWithGzip(true);
            } else {
                request.setWriteWithGzip(false);
            }
        } else {
            request.setWriteWithGzip(false);
        }

        // The socket buffer size comes from config as text; a non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        request.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
        return request;
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input != null) {
            return input.pack();
        }
        throw new McsException(McsError.IllegalInputParam, "pcDownloadFileInput is null", 0);

    }

    /**
     * Returns an empty path; the address used is the one set from input.url in createHttpRequest.
     */
    @Override
    protected String getRequestUrl() throws McsException {
        return "";
    }

}
