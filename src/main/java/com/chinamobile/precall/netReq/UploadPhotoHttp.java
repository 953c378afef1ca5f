/*
 * Uploads an image as multipart/form-data in two ways. upload sends a signed form through
 * HttpURLConnection, made of the text parts requestId and sign followed by a file part named after
 * the current time. It streams the file between a precomputed header and trailer, and returns the
 * reply body on HTTP 200 or an empty string on any other status or exception. uploadFromBySocket
 * writes the same layout by hand over a raw socket, using parts and a URL from the caller, and
 * reads no reply.
 */
package com.chinamobile.precall.netReq;

import com.chinamobile.precall.utils.Constant;
import com.chinamobile.precall.utils.EncryptUtil;
import com.chinamobile.precall.utils.RequestData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Map;

/**
 * 接口名：	图片上传接口
 * Method：	POST
 */

public class UploadPhotoHttp {
	private static final String TAG = "UploadPhotoHttp";

	private static final String BOUNDARY = "Zyu1109B"; // 边界标识
	private static final String PREFIX = "--";
	private static final String LINE_END = "\n\r";
	private static final String CONTENT_TYPE = "multipart/form-data"; // 内容类型
	private static final int TIME_OUT = 100000000;
	private static final String CHARSET = "utf-8"; // 设置编码

	/**
	 * 上传文件
	 *
	 * @param file
	 */
	public String upload(String file) {
		return upload(new File(file));
	}

	/**
	 * 上传文件到服务器
	 *
	 * @param file
	 * 需要上传的文件
	 */
	public String upload(File file) {
		try {
			StringBuilder sb = new StringBuilder();// 封装POST请求的参数
			String requestId = RequestData.getRequestId();
			sb.append(getDataParam("requestId", requestId));
			// The sign is the MD5 of requestId with a fixed suffix appended, so it must be
			// computed from the same requestId sent in the part above.
			sb.append(getDataParam("sign", EncryptUtil.MD5(requestId + "<SIGN_SALT>")));
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append("\r\n");
			// name是post中传参的键 filename是文件的名称
			long name = System.currentTimeMillis();
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + name + ".jpg" + "\""
					+ "\r\n");
			sb.append("Content-Type: image/jpeg" + "\r\n");
			sb.append("\r\n");
			byte[] postData = sb.toString().getBytes("UTF-8");// 统一中文编码
			// The trailer starts with CRLF, which ends the file part's bytes and belongs to the
			// closing delimiter; --boundary-- then marks the end of the body.
			byte[] endData = ("\r\n" + PREFIX + BOUNDARY + PREFIX + "\r\n").getBytes("UTF-8");
			System.out.println(Constant.URL_UPLOAD_FILE);
			System.out.println(sb.toString());
			URL url = new URL(Constant.URL_UPLOAD_FILE);// 服务器地址
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection(); // 向服务器提交Post请求
			httpURLConnection.setRequestMethod("POST"); // 提交的方式为Post
			httpURLConnection.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);
			// Content-Length must equal exactly what is written below: the header bytes, the raw
			// file bytes and the trailer. For a missing file, opening the stream throws and upload
			// returns an empty string.
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(postData.length + file.length() + endData.length));

			httpURLConnection.setDoOutput(true); // 打开输出流 post方法需要打开

			OutputStream outputStream = httpURLConnection.getOutputStream();

			InputStream in = new FileInputStream(file);// 需要上传的文件
			outputStream.write(postData); // 将起始边界写入输出流
			int len = 0;
			byte[] buf = new byte[1024];
			// The file is copied in 1024-byte chunks, so it never has to fit in memory at once.
			while ((len = in.read(buf)) != -1) {
				outputStream.write(buf, 0, len);// 文件内容写入
			}

			outputStream.write(endData); // 写入结束边界的byte字节
			in.close();
			outputStream.close();

			if (httpURLConnection.getResponseCode() == 200) {
				// 读取服务器返回的内容
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						httpURLConnection.getInputStream()));
				StringBuilder result = new StringBuilder();
				String lines = null;
				// readLine drops line breaks, so a multi-line reply comes back joined into one
				// string.
				while ((lines = reader.readLine()) != null) {
					result.append(lines);
				}
				System.out.println("上传成功，" + " result = " + result.toString());
				return result.toString();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}

	private String getDataParam(String name, String value) {
		String data = "Content-Disposition: form-data; name=\"" + name + "\"" + "\r\n";
		data += "\r\n";
		data += value + "\r\n";
		// Produces --boundary and CRLF, the Content-Disposition line, a blank line, then the value
		// and CRLF; for name sign, that is the header naming sign followed by the hash on its own
		// line.
		return PREFIX + BOUNDARY + "\r\n" + data;
	}

	/**
	 * socket 方式上传文件
	 * @param params 请求参数
	 * @param fileKey 文件键
	 * @param file 文件
	 * @param filename 文件名
	 * @param actionUrl 上传路径
	 * @throws IOException
	 */
	public void uploadFromBySocket(Map<String, String> params, String fileKey,
								   File file, String filename, String actionUrl) throws IOException {
		if (filename == null || filename.trim().equals("")) {
			filename = file.getName();
		}
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
				sb.append("\r\n");
				sb.append(params.get(key) + "\r\n");
			}
		}
		sb.append(PREFIX);
		sb.append(BOUNDARY);
		sb.append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"" + fileKey
				+ "\"; filename=\"" + filename + "\"" + "\r\n");
		sb.append("Content-Type: image/jpeg" + "\r\n");
		sb.append("\r\n");
		byte[] headerInfo = sb.toString().getBytes("UTF-8");
		byte[] endInfo = ("\r\n" + PREFIX + BOUNDARY + PREFIX + "\r\n")
				.getBytes("UTF-8");
		System.out.println(sb.toString());
		URL url = new URL(actionUrl);
		// When the URL has no port, getPort returns -1 and the scheme's default port is used; the
		// Host header then leaves the port out.
		Socket socket = new Socket(url.getHost(), url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
		OutputStream outStream = socket.getOutputStream();
		PrintStream out = new PrintStream(outStream, true, "UTF-8");
		// The request line uses the whole URL as its target, and the empty println ends the
		// headers, so the body bytes follow directly.
		out.println("POST " + actionUrl + " HTTP/1.1");
		out.println("Content-Type: " + CONTENT_TYPE + "; boundary=" + BOUNDARY);
		out.println("Content-Length: "
				+ (headerInfo.length + file.length() + endInfo.length));
		out.println("Host: " + url.getHost() + (url.getPort() == -1 ? "" : ":" + url.getPort()));
		out.println("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		out.println();
		InputStream in = new FileInputStream(file);
		outStream.write(headerInfo); // 将起始边界写入输出流
		int len = 0;
		byte[] buf = new byte[1024];
		while ((len = in.read(buf)) != -1) {
			outStream.write(buf, 0, len);// 文件内容写入
		}
		outStream.write(endInfo); // 写入结束边界的byte字节
		in.close();
		// Closing a socket's output stream also closes the socket, so the server's reply is never
		// read.
		outStream.close();
	}

}
