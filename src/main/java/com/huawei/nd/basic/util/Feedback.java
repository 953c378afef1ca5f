/*
 * Sends a user feedback message over HTTP on a background task from ThreadUtils.execute and
 * reports the outcome to the request's observers. The title and content are wrapped in a small XML
 * body and POSTed to the request's URL, with headers taken from the request and from MyApp or
 * Config. The reply text is then parsed into a result code and a description. Success calls
 * notifyLoaded; any exception, including a non-200 status, calls notifyError instead.
 */
package com.huawei.nd.basic.util;

import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.mgr.bean.FeedbackReq;
import com.huawei.nd.mgr.bean.FeedbackResp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observer;

public class Feedback {
	
	protected static final String TAG = Feedback.class.getName();

	public void send(final NDRequest<FeedbackReq> ndReq){
		ThreadUtils.execute(new Runnable(){
			@Override
			public void run() {
				FeedbackReq req = ndReq.getRequest();
				NDResponse<FeedbackResp> ndResp = new NDResponse<FeedbackResp>(FeedbackResp.class);
				FeedbackResp resp = ndResp.getResponse();
				// Observers are copied before any network work, so both the success path and the
				// error path reach them.
				for (int i = 0;i<ndReq.getObservers().size();i++) {
					ndResp.addObserver(ndReq.getObservers().get(i));
		        }

				byte[] datas = wrapXml(req.getTitle(),req.getContent()).getBytes();
				try {
					URL url = new URL(req.getUrl());
					final HttpURLConnection con = (HttpURLConnection) url.openConnection();
					con.setRequestMethod("POST");
					con.setRequestProperty("charset", "UTF-8");
					con.setRequestProperty("Accept-Language", "zh-CN");
					con.setRequestProperty("Content-Type","text/xml" );
					con.setRequestProperty("Content-Length", "" + datas.length);
					con.setRequestProperty("ssic", req.getSsic());
					con.setRequestProperty("fetionId", req.getFetionId());
					con.setRequestProperty("productVersion", req.getProdectVersion());
					con.setRequestProperty("actionType", "" + req.getActiontype());
					con.setRequestProperty("feedback_domain", req.getFeedback_domain());
					// The channel comes from MyApp.properties when that is loaded, otherwise from
					// the static Config.channel.
					if (MyApp.properties != null) {
						con.addRequestProperty("x-huawei-channelSrc", MyApp.properties.getChannel());
					} else {
						con.addRequestProperty("x-huawei-channelSrc", Config.channel);
					}
					con.addRequestProperty("x-UserAgent", Config.UserAgent);
					con.setDoOutput(true);
					con.setDoInput(true);
					con.connect();

					Log.i(TAG, "===connect: " + req.getUrl());
					Log.i(TAG, "---request: " + req.getClass().getName());
					Log.i(TAG, "===reqXml: " + new String(datas));

					OutputStream out = con.getOutputStream();
					out.write(datas);
					out.flush();
					out.close();

					int rc = con.getResponseCode();
					// A non-200 status is thrown as a RuntimeException, so the catch below turns
					// it into an error notification.
					if (rc != 200) {
						throw new RuntimeException(
								"response code is not 200 but " + rc);
					}

					InputStream in = con.getInputStream();

					byte buf[] = new byte[64 * 1024];// 64K
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while (true) {
						int c = in.read(buf);
						if (c <= 0)
							break;
						baos.write(buf, 0, c);
					}
					baos.flush();
					String respStr = baos.toString("utf-8");
					baos.close();

					Log.i(TAG, "===respStr: " + respStr);

					// For a reply of ["1","ok"], stripping gives 1,ok, and splitting on an ASCII
					// or full-width comma gives {"1","ok"}, so resultCode is 0 and desc is ok; any
					// first part other than 1 gives -1.
					respStr = respStr.replaceAll("[\\[\\]\"]", "");//去掉方括号和引号
					String[] params = respStr.split("[,，]");
					int resultCode = -1;
					String desc = "";
					// Fewer than two parts leaves resultCode at -1 and an empty description.
					if (params.length >= 2) {
						if("1".equals(params[0])){
							resultCode = 0;
						}else
							resultCode = -1;
						desc = params[1];
					}
					
					Log.i(TAG, "===resultCode: " + resultCode
							+ " description:" + desc);
					
					resp.setResultCode(resultCode);
	                resp.setDescription(desc);
	                
					ndResp.notifyLoaded();
					
					in.close();
					con.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					// ErrorCode.get(30) is SDK_FAIL, so every failure is reported as 91011 along
					// with the exception text.
					ndResp.notifyError(e.toString(),ErrorCode.get(30));
				}
			}
			
			// A null title or content becomes empty, and each is placed in a CDATA section so XML
			// special characters pass unescaped.
			private String wrapXml(String title, String content) {
		        String xml = "<feedback>" +
		                "<title><![CDATA[" + (title == null ? "" : title) + "]]></title>" +
		                "<content><![CDATA[" + (content == null ? "" : content) + "]]></content>" +
		                "</feedback>";
		        return xml;
		    }
		});
		}
}
