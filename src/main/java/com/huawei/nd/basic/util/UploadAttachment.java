/*
 * Posts a feedback attachment as a multipart/form-data body to the upload URL returned by an
 * earlier OuterFeedbackFileUploadResp. uploadAttachment runs the whole exchange on a ThreadUtils
 * worker. It derives the upload code from that URL, computes Content-Length from the parts,
 * streams the parts and the file, and on HTTP 200 reports the file ID through notifyLoaded.
 * Failures go through notifyError, with timeouts, bad URLs and other I/O errors reported apart.
 * ndResponse and returnBean are created once per instance and shared by every call.
 */
package com.huawei.nd.basic.util;

import com.huawei.mcs.util.Base64;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.mgr.bean.OuterFeedbackFileUploadReq;
import com.huawei.nd.mgr.bean.OuterFeedbackFileUploadResp;
import com.huawei.nd.mgr.bean.UploadAttachmentResultResp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Observer;

public class UploadAttachment {
    private NDResponse<UploadAttachmentResultResp> ndResponse;
    private UploadAttachmentResultResp returnBean;
    private String TAG = UploadAttachment.class.getName();
    private int connectionTimes = 1;

    public UploadAttachment() {
        ndResponse = new NDResponse<UploadAttachmentResultResp>(UploadAttachmentResultResp.class);
        returnBean = ndResponse.getResponse();
    }

    public void uploadAttachment(final OuterFeedbackFileUploadResp bean,
                                 final NDRequest<OuterFeedbackFileUploadReq> ndRequest) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Observers are attached first, so every outcome, including a missing URL, reaches
                // them.
                for (Observer observer : ndRequest.getObservers()) {
                    ndResponse.addObserver(observer);
                }
                HttpURLConnection conn = null;
                try {

                    String urlString = bean.getRusult().getUrl();
                    Log.i("url is-------------", urlString);
                    // A null URL is turned into an IOException so that it follows the ordinary I/O
                    // error path.
                    if (urlString == null) {
                        throw new IOException("服务器出错，请求地址不存在");
                    }
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    int timeout = 6000;
                    if (MyApp.properties != null) {
                        timeout = MyApp.properties.getTimeout();
                    }
                    conn.setConnectTimeout(timeout);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    String fileName = ndRequest.getRequest().getFileName();
                    String uploadTaskID = bean.getRusult().getTaskId();
                    String reUrl = bean.getRusult().getUrl();
                    // Takes the text between "code=" and the character before "oprChannel"; for
                    // example, "...?code=abc&oprChannel=1" gives "abc". Both markers must be
                    // present, in that order.
                    int start = reUrl.indexOf("code=");
                    int end = reUrl.indexOf("oprChannel");
                    String uploadCodeString = reUrl.substring(start + 5, end - 1);
                    String bondary = "---------------------------7d9950509b4";
                    bondary = "--".concat(bondary);
                    // The closing delimiter is the boundary with "--" appended, on its own line
                    // after the file bytes.
                    String endbound = ("\r\n").concat(bondary).concat("--.\r\n");
                    String meta = bondary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" +
                            fileName + "\"\r\nContent-Type:application/octet-stream\r\n\r\n";
                    String fileDes = bondary + "\r\nContent-Disposition:form-data; name=\"Filename\"" +
                            "\r\n\r\n" + fileName + "\r\n";
                    String uploadCodeDescription = bondary + "\r\nContent-Disposition:form-data; name=\"uploadCode\"\r\n\r\n" + uploadCodeString + "\r\n";
                    String ucc = MyApp.userName + ":" + uploadTaskID;
                    // The uploadCode part carries the Base64 of "userName:taskId" encoded in
                    // UTF-8, followed by CRLF.
                    String uploadCodeContent = (Base64.encodeToString(ucc.getBytes("UTF-8"), 2)) + "\r\n";

                    File file = new File(ndRequest.getRequest().getFilePath());
                    // Content-Length has to equal the bytes written below: the five text parts
                    // plus getFileSize. For example, a 1000-byte file with 400 bytes of text parts
                    // gives 1400. If the reported size differs from the file on disk, the declared
                    // length and the body disagree.
                    int length = ndRequest.getRequest().getFileSize() + meta.getBytes("UTF-8").length +
                            endbound.getBytes("UTF-8").length + uploadCodeDescription.getBytes("UTF-8").length + uploadCodeContent.getBytes("UTF-8").length + fileDes.getBytes("UTF-8").length;
                    //添加请求头信息
                    conn.addRequestProperty("User-Agent", Config.UserAgent);
                    conn.addRequestProperty("Content-Length", length + "");
                    conn.addRequestProperty("Content-Type", "multipart/form-data;"
                            + "boundary=\"".concat(bondary) + "\"");
                    //构造请求
                    conn.connect();
                    OutputStream outputStream = conn.getOutputStream();
                    // Write order is the uploadCode header, its value, the Filename part, the file
                    // part header, the file bytes and then the closing boundary.
                    outputStream.write(uploadCodeDescription.getBytes("UTF-8"));
                    outputStream.write(uploadCodeContent.getBytes("UTF-8"));
                    outputStream.write(fileDes.getBytes("UTF-8"));
                    outputStream.write(meta.getBytes("UTF-8"));

                    FileInputStream fileInputStream = new FileInputStream(file);
                    byte[] buf = new byte[1024];
                    int len = 0;
                    // Copies the file in 1024-byte chunks until read returns -1.
                    while ((len = fileInputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                    }
                    outputStream.write(endbound.getBytes("UTF-8"));
                    outputStream.flush();
                    // getResponseCode completes the request and waits for the reply; any status
                    // other than 200 becomes an IOException.
                    int resultCode = conn.getResponseCode();
                    if (resultCode != HttpURLConnection.HTTP_OK) {
                        throw new IOException("response code is not 200 but" + resultCode);
                    }
                    returnBean.setFileId(bean.getRusult().getFileId());
                    ndResponse.notifyLoaded();
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    ndResponse.notifyError("请求超时", 13);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // URL地址错误
                    ndResponse.notifyError(e.toString(), ErrorCode.get(2));
                } catch (IOException e) {
                    e.printStackTrace();
                    ndResponse.notifyError(e.toString(), ErrorCode.get(1));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        });
    }
}
