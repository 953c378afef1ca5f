/*
 * Posts feedback file-upload details as form parameters to the URL carried in the request, then
 * reads the server's XML reply for a code, a message and the upload url, fileId and taskId.
 * sendOuterFeedbackFileUpload queues the work on ThreadUtils.execute. The task copies the caller's
 * observers onto a new NDResponse, writes the body, requires HTTP 200, fills the response with a
 * pull parser and then calls notifyLoaded. Each caught exception type maps to its own ErrorCode
 * for notifyError, and the finally block closes the stream and disconnects.
 */
package com.huawei.nd.basic.util;

import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.mgr.bean.OuterFeedbackFileUploadReq;
import com.huawei.nd.mgr.bean.OuterFeedbackFileUploadResp;
import com.huawei.nd.mgr.bean.Result;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observer;

import org.w3c.dom.DOMException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * OuterFeedbackFileUpload,外部文件反馈上报接口,获取上传文件需要的URL
 */
public class OuterFeedbackFileUpload {

	/**
	 * sendOuterFeedbackFileUpload
	 * 
	 * 设置外部反馈文件上传的请求参数
	 * 
	 * @param ndRequest
	 *            请求参数
	 */
	public void sendOuterFeedbackFileUpload(
			final NDRequest<OuterFeedbackFileUploadReq> ndRequest) {
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection con = null;
				InputStream in = null;
				OuterFeedbackFileUploadReq req = ndRequest.getRequest();
				String requestUrl = req.getUrl();

				NDResponse<OuterFeedbackFileUploadResp> ndResponse = new NDResponse<OuterFeedbackFileUploadResp>(
						OuterFeedbackFileUploadResp.class);
				// Parsed values are written into the object returned by ndResponse.getResponse(),
				// so notifyLoaded is reached without a setResponse call.
				OuterFeedbackFileUploadResp outerFeedbackFileUploadResp = ndResponse
						.getResponse();

				try {
					for (Observer observer : ndRequest.getObservers()) {
						ndResponse.addObserver(observer);
					}
					// Parameters are joined in the fixed order fileName, product, fileSize, token,
					// tokenType, uploadType. Each value is inserted by plain concatenation, so a
					// null field appears as the text null.
					String param = "fileName=" + req.getFileName()
							+ "&product=" + req.getProduct() + "&fileSize="
							+ req.getFileSize() + "&token=" + req.getToken()
							+ "&tokenType=" + req.getTokenType()
							+ "&uploadType=" + req.getUploadType();
					byte[] body = param.getBytes("UTF-8");
					con = (HttpURLConnection) new URL(requestUrl)
							.openConnection();
					Log.i("=======request Url--------", requestUrl + param);
					// The connect timeout comes from the app properties when they are present, and
					// is 6000 ms otherwise.
					if (MyApp.properties != null) {
						con.setConnectTimeout(MyApp.properties.getTimeout());
					} else {
						con.setConnectTimeout(6000);
					}
					con.setRequestMethod("POST");
					con.setRequestProperty("charset", "UTF-8");
					if (MyApp.properties != null) {
						con.addRequestProperty("x-huawei-channelSrc",
								MyApp.properties.getChannel());
					} else {
						con.addRequestProperty("x-huawei-channelSrc",
								Config.channel);
					}
					con
							.addRequestProperty("x-UserAgent",
									Config.UserAgent);
					con.setDoOutput(true);
					con.setDoInput(true);

					// Execute HTTP Post Request
					con.connect();
					OutputStream output = con.getOutputStream();
					output.write(body, 0, body.length);
					output.flush();
					output.close();
					int resultCode = con.getResponseCode();
					// A non-200 status becomes an IOException, so it shares the ErrorCode.get(30)
					// path below.
					if (resultCode != 200) {
						throw new IOException(
								"resultCode is not 200 but---" + resultCode);
					} else {
						in = con.getInputStream();
					}

					XmlPullParserFactory pullParserFactory = XmlPullParserFactory
							.newInstance();
					XmlPullParser parser = pullParserFactory.newPullParser();
					parser.setInput(in, "UTF-8");
					int event = parser.getEventType();
					int code = 0;
					String msg = "";
					Result result = null;
					// Acts only on START_TAG events, matching names without regard to case. url,
					// fileId and taskId are kept only once a result element has started; for
					// example, a url that comes before <result> is ignored.
					while (event != XmlPullParser.END_DOCUMENT) {
						switch (event) {
						case XmlPullParser.START_TAG:
							if ("code".equalsIgnoreCase(parser.getName())) {
								// The code element must hold integer text. code stays 0 if the
								// element is absent.
								code = Integer.parseInt(parser.nextText());
							} else if ("msg".equalsIgnoreCase(parser.getName())) {
								msg = parser.nextText();
							} else if ("result".equalsIgnoreCase(parser
									.getName())) {
								result = new Result();
								outerFeedbackFileUploadResp.setRusult(result);
							} else if (result != null
									&& "url".equalsIgnoreCase(parser.getName())) {
								result.setUrl(parser.nextText());
							} else if (result != null
									&& "fileId".equalsIgnoreCase(parser
											.getName())) {
								result.setFileId(parser.nextText());
							} else if (result != null
									&& "taskId".equalsIgnoreCase(parser
											.getName())) {
								result.setTaskId(parser.nextText());
							}
							break;
						}
						event = parser.next();
					}
					outerFeedbackFileUploadResp.setResultCode(code);
					// An empty or missing msg is replaced by a fixed server-error text, so the
					// description is never empty.
					if("".equalsIgnoreCase(msg)){
						outerFeedbackFileUploadResp.setDescription("服务器出错");
					}else{
						outerFeedbackFileUploadResp.setDescription(msg);
					}
					ndResponse.notifyLoaded();
				} catch (DOMException e) {
					e.printStackTrace();
					ndResponse.notifyError(e.toString(),
							ErrorCode.get(12));
				} catch (MalformedURLException e) {
					e.printStackTrace();
					ndResponse.notifyError(e.toString(),
							ErrorCode.get(2));
				} catch (IOException e) {
					e.printStackTrace();
					ndResponse.notifyError(e.toString(),
							ErrorCode.get(30));
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					ndResponse.notifyError(e.toString(),
							ErrorCode.get(30));
				} finally {
					// A failure while closing is also sent to notifyError, which can come after an
					// earlier notifyLoaded for the same request.
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						ndResponse.notifyError(e.toString(),
								ErrorCode.get(30));
					}
					if (con != null) {
						con.disconnect();
					}
				}
			}
		});
	}
}
