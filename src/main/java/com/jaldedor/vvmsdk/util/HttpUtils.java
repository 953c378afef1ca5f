/*
 * Sends requests to the SDK's HTTP endpoints and handles file upload and download. Request
 * parameters are joined into a query-style string, encrypted with AES_KEY and sent in the header
 * named HEAD_KEY. Text bodies are encrypted then zlib-compressed, and parseResult undoes this in
 * the opposite order. Every request starts from getConnFromUrl, which presets POST, timeouts and
 * headers; GET and download callers then override the method and read timeout. Downloads resume
 * into a temp file through an HTTP Range header, and the temp file is renamed to the target name
 * only when its length matches the expected total.
 */
package com.jaldedor.vvmsdk.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jaldedor.vvmsdk.keep.SDK;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

/**
 * http工具类
 * 
 *         所有接口算法 一、进行AES加密 二、进行压缩 三、设置给HeadValue的属性
 */
@NBSInstrumented
public class HttpUtils {
	/**
	 * Shared by encryptAndCompressText, convertToHeadValue and parseResult, so changing it at
	 * runtime changes both the outgoing encryption and the decryption of replies.
	 */
	public static String AES_KEY = "123";

	// sdk发送post请求方法的 head 属性
	public static String HEAD_KEY = "vvmsdk";

	/**
	 * 请求超时时间
	 */
	private static final int connTimeout = SDK.CONN_TIMEOUT;
	/**
	 * 读取超时时间
	 */
	private static final int readTimeout = SDK.READ_TIMEOUT;

	/**
	 * Encrypts the UTF-8 bytes of text with AES_KEY and then zlib-compresses the ciphertext;
	 * parseResult reverses these steps.
	 */
	public static byte[] encryptAndCompressText(String text) {
		try {
			return zlib.zlibcompress(AESCrypt.Encrypt(
					text.getBytes("utf-8"), AES_KEY));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Reached only when encoding, encryption or compression threw, so callers must handle a
		// null result.
		return null;
	}

	/**
	 * Builds "k1=v1&k2=v2" from the map and encrypts it with AES_KEY; for example {a=1, b=2}
	 * becomes "a=1&b=2&", the trailing '&' is cut off, and "a=1&b=2" is encrypted.
	 */
	public static String convertToHeadValue(Map<String, String> valuemap) {
		if (valuemap == null) {
			return "";
		}
		// Pairs follow the map's own keySet iteration order, so an unordered map can give a
		// different string, and different ciphertext, for the same contents.
		StringBuffer strbuf = new StringBuffer();
		for (String key : valuemap.keySet()) {
			strbuf.append(key);
			strbuf.append("=");
			strbuf.append(valuemap.get(key));
			strbuf.append("&");
		}
		L.i("headvalue=%s", strbuf.toString());
		try {
			// For an empty map the buffer is empty and substring(0, -1) throws; the catch below
			// turns that into an empty header value, the same result as a null map.
			return AESCrypt.encryptString(
					strbuf.toString().substring(0, strbuf.length() - 1),
					AES_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			// 参数转换异常，不允许上传参数
			return "";
		}
	}

	/**
	 * 根据URL获取到网络连接
	 * 
	 * @param spec
	 *            url
	 * @return 网络连接
	 * @throws IOException
	 */
	public static HttpURLConnection getConnFromUrl(String spec)
			throws IOException {
		URL url = new URL(spec);
		// The connection from url.openConnection() is passed through the instrumentation wrapper,
		// and the cast requires an HTTP or HTTPS URL.
		HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation
				.openConnection(url.openConnection());
		conn.setConnectTimeout(connTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		// POST with output enabled is the default for the post methods; getData and the downloads
		// switch to GET after this returns.
		conn.setRequestMethod("POST");
		// Asks the server to close the socket after each response instead of keeping it alive.
		conn.setRequestProperty("connection", "close");
		conn.setRequestProperty("user-agent", "Android");
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		return conn;
	}

	/**
	 * 从给定的url请求数据
	 * 
	 * @param path
	 *            请求路径
	 * @param valuemap
	 *            放到HEAD属性中的数据
	 * @return 请求的结果
	 */
	public static InputStream getData(String path, Map<String, String> valuemap)
			throws IOException {
		HttpURLConnection conn = getConnFromUrl(path);
		// Must be set before connect(); the method and output flag preset by getConnFromUrl are
		// undone here for a plain GET.
		conn.setRequestMethod("GET");
		conn.setDoOutput(false);
		String headvalue = convertToHeadValue(valuemap);
		conn.setRequestProperty(HEAD_KEY, headvalue);
		conn.connect();
		L.i(path + "|" + headvalue + "|状态码:" + conn.getResponseCode());
		// getResponseCode is cached by HttpURLConnection after the first call, so calling it again
		// here does not send a second request. Any status other than 200 gives null, not an
		// exception.
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	/**
	 * 假如头信息包含 "Content-Length"属性，则应该使用只导出字节长度byte[]的方法,而不是导出字符长度的字符串
	 * 
	 * @param path
	 *            请求路径
	 * @param postcontent
	 *            上传的内容
	 * @param headkey
	 *            head key 属性
	 * @param headvalue
	 *            head value 属性
	 * @return 请求的结果
	 * @throws IOException
	 */
	public static InputStream postTextData(String path, byte[] postcontent,
			String headkey, String headvalue) throws IOException {
		HttpURLConnection conn = getConnFromUrl(path);
		// The length is taken from the byte array, not from a string's character count, so it
		// matches the bytes actually written.
		conn.setRequestProperty("Content-Length",
				String.valueOf(postcontent.length));
		// A null or empty header key skips the custom header, so the request carries no encrypted
		// parameters.
		if (headkey != null && headkey.length() != 0) {
			conn.setRequestProperty(headkey, headvalue);
		}
		OutputStream out = conn.getOutputStream();
		out.write(postcontent);
		out.flush();
		out.close();
		L.i("url:%s|状态码:%s", path, conn.getResponseCode());
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		// Unlike getData and postFile, a non-200 status here throws an IOException with no message
		// instead of returning null.
		throw new IOException();
	}

	public static InputStream postTextData(String path, byte[] postcontent,
			String headkey, Map<String, String> headvaluemap) throws IOException {
		// Encrypts the map through convertToHeadValue before delegating to the byte-array
		// overload.
		return postTextData(path, postcontent, headkey,
				convertToHeadValue(headvaluemap));
	}

	public static InputStream postTextData(String path, byte[] postcontent,
			Map<String, String> headvaluemap) throws IOException {
		// Uses the default HEAD_KEY header name.
		return postTextData(path, postcontent, HEAD_KEY, headvaluemap);
	}

	/**
	 * 上传文件
	 * 
	 * @param actionUrl
	 *            地址
	 * @param uploadFilePath
	 *            文件路径
	 * @param headValueMap
	 *            HTTP HEAD属性map
	 * @throws Exception
	 */
	public static InputStream postFile(String actionUrl, String uploadFilePath,
			Map<String, String> headValueMap) throws Exception {
		// Sends the map, encrypted, under the default HEAD_KEY header.
		return postFile(actionUrl, uploadFilePath, HEAD_KEY,
				convertToHeadValue(headValueMap));
	}

	/**
	 * 上传文件
	 * 
	 * @param actionUrl
	 *            地址
	 * @param uploadFile
	 *            文件路径
	 * @param headkey
	 *            sdk发送post请求方法的 head key 属性
	 * @param headvalue
	 *            sdk发送post请求方法的 head value 属性
	 * @throws Exception
	 */
	private static InputStream postFile(String actionUrl, String uploadFile,
			String headkey, String headvalue) throws Exception {
		// An empty URL returns null before any connection is opened.
		if (actionUrl.equals("")) {
			return null;
		}
		HttpURLConnection httpurlconn = getConnFromUrl(actionUrl);
		// Uploads may take longer, so the read timeout is raised to 60 seconds in place of the SDK
		// default.
		httpurlconn.setReadTimeout(60 * 1000);
		if (headkey != null && headkey.length() != 0) {
			httpurlconn.setRequestProperty(headkey, headvalue);
		}

		// The boundary must match the one written between parts and in the closing delimiter
		// below; the Content-Type header tells the server how to split the body.
		String boundary = "---------7d4a6d158c9";
		String MULTIPART_FORM_DATA = "multipart/form-data";
		httpurlconn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
				+ "; boundary=" + boundary);
		DataOutputStream dos = new DataOutputStream(
				httpurlconn.getOutputStream());
		StringBuffer sb = new StringBuffer();
		sb.append("--").append(boundary).append("\r\n");
		sb.append("Content-Disposition: form-data;name=\"ruid\";").append(
				"\r\n");
		sb.append("\r\n");
		sb.append("110").append("\r\n");
		sb.append("--").append(boundary).append("\r\n");
		sb.append("Content-Disposition: form-data;name=\"file1\";filename=\"androidupload.spx\"")
				.append("\r\n");
		sb.append("Content-Type:" + "application/octet-stream").append(
				"\r\n\r\n");
		// The multipart headers are ASCII, so the platform default charset in getBytes() encodes
		// them the same as UTF-8.
		byte[] data = sb.toString().getBytes();
		dos.write(data);
		File files = new File(uploadFile);
		FileInputStream fIn = new FileInputStream(files);
		int bytes = 0;
		byte[] bufferOut = new byte[1024];
		// Copies the file in 1024-byte chunks straight into the request body, so the whole file is
		// never held in memory.
		while ((bytes = fIn.read(bufferOut)) != -1) {
			dos.write(bufferOut, 0, bytes);
		}
		fIn.close();
		// The closing delimiter is the boundary with a trailing "--", after a CRLF that ends the
		// file part.
		byte[] end_data = ("\r\n--" + boundary + "--\r\n").getBytes();// 定义最后数据分隔线
		dos.write(end_data);
		dos.flush();
		dos.close();
		L.i("数据上传完毕~~");
		L.i("url:%s|状态码:%s", actionUrl, httpurlconn.getResponseCode());
		// A non-200 reply returns null; the caller reads the body stream only on success.
		if (httpurlconn.getResponseCode() == 200) {
			return httpurlconn.getInputStream();
		}
		return null;
	}

	/**
	 * 下载文件，可以断点续传。 首先将文件下载到temp文件中，下载完毕再重命名为下载文件名。
	 * 
	 * @param url
	 *            下载的地址
	 * @param savePath
	 *            文件保存路径
	 * @param headValueMap
	 *            HTTP HEAD属性map
	 * @return 成功返回保存文件地址，否则返回null
	 */
	public static String downloadFile(String url, String savePath,
			Map<String, String> headValueMap) {
		L.v("url:" + url + "\n asyncDownloadFile:" + savePath);
		// A null or empty savePath is returned unchanged, so a caller sees null or "" instead of a
		// saved path.
		if (TextUtils.isEmpty(savePath)) {
			L.v("save path is not exist!!");
			return savePath;
		}
		InputStream is = null;
		RandomAccessFile raFile = null;
		try {
			// Keeps everything up to and including the last '.' and appends "temp", so
			// "/a/voice.mp3" becomes "/a/voice.temp". A path without a dot gives lastIndexOf -1
			// and the bare relative name "temp".
			String tempPath = savePath.substring(0,
					savePath.lastIndexOf(".") + 1)
					+ "temp";
			L.i("tempPath " + tempPath);

			// Opening in "rw" mode creates the temp file if needed and keeps bytes left by an
			// earlier attempt. Seeking to its length makes new data append.
			raFile = new RandomAccessFile(tempPath, "rw");
			// 按指定位置的文件大小开始写入
			long fileSize = raFile.length();
			// 开始读写位置指针
			raFile.seek(fileSize);
			L.v("voice file current fileSize " + fileSize);

			HttpURLConnection connection = getConnFromUrl(url);
			// 读取后台数据的超时时间 1分钟
			connection.setReadTimeout(60000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty(HEAD_KEY,
					convertToHeadValue(headValueMap));
			// Requests only the missing tail; with 4000 bytes already on disk the header is
			// "bytes=4000-".
			connection.setRequestProperty("Range", "bytes=" + fileSize + "-");
			connection.connect();

			L.v("下载文件 URL:" + url + "\n resultCode:"
					+ connection.getResponseCode());
			// 206 开始断点续传
			if (connection.getResponseCode() == 200
					|| connection.getResponseCode() == 206) {
				// A 200 means the server ignored the Range and is sending the whole file, so the
				// partial data is discarded and counting restarts at zero. A 206 keeps it and
				// appends.
				if (connection.getResponseCode() == 200) {
					raFile.setLength(0);
					fileSize = 0;
				}
				// 获取数据总长度：由于断点续传而需要下载的文件大小
				long totalFileSize = fileSize;
				// For a 206 this is the length of the remaining part only, not of the whole file.
				long needDownloadFileSize = connection.getContentLength();
				is = connection.getInputStream();
				L.v("voice file need download FileSize "
						+ needDownloadFileSize);
				byte[] data = new byte[2048];
				int count = 0;
				while ((count = is.read(data, 0, data.length)) > 0) {
					raFile.write(data, 0, count);
				}
				// Expected total is bytes already present plus bytes announced, for example 4000 +
				// 6000 = 10000, compared below with the real file length.
				totalFileSize = totalFileSize + needDownloadFileSize;
				L.v("after download voice length() " + raFile.length()
						+ " totalFileSize " + totalFileSize);
				if (totalFileSize == raFile.length()) {
					L.v("asyncDownloadFile return savePath " + savePath);
					connection.disconnect();
					is.close();
					raFile.close();
					// Stream and file are closed before the rename so the temp file is complete on
					// disk; the return value of renameTo is not checked.
					new File(tempPath).renameTo(new File(savePath));
					return savePath;
				} else {
					// On a length mismatch the temp file is kept, so the next call resumes from
					// its current size.
					L.v("asyncDownloadFile return null ");
					connection.disconnect();
					return null;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (raFile != null) {
					raFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached for statuses other than 200 and 206 and after any exception; the finally block
		// has already closed the stream and the file.
		return null;
	}

	/**
	 * 异步下载文件方法，可以断点续传。 首先将文件下载到temp文件中，下载完毕再重命名为下载文件名。
	 * 
	 * @param url
	 *            下载的url
	 * @param valueMap
	 *            HTTP HEAD属性map
	 * @param file
	 *            下载的文件
	 * @param listener
	 *            {@link asyncDownloadFileListener}
	 */
	public static void asyncDownloadFile(final String url,
			final Map<String, String> valueMap, final File file,
			final asyncDownloadFileListener listener) {
		L.v("asyncDownloadFile:url:" + url);
		// Created on the calling thread, so that thread must have a Looper, and every listener
		// callback runs there and not on the download thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// These three codes carry start (expected total as Long), progress (bytes so far
				// as Long) and the final result (Integer), matching the casts below.
				case 1193046: { // 下载开始
					listener.onBeginDownload(url, (Long) msg.obj);
					break;
				}
				case 1193047: { // 下载进度
					listener.onDownloadProgress(url, (Long) msg.obj);
					break;
				}
				case 1193048: { // 下载结果
					listener.onDownloadResult(url, file, (Integer) msg.obj);
					break;
				}
				default: {
					break;
				}
				}
			}
		};

		Thread thread = new Thread() {
			// Stays -1 unless the finished file length matches the expected total, in which case
			// it becomes 0 before being reported.
			int result = -1;

			@Override
			public void run() {
				InputStream is = null;
				RandomAccessFile raFile = null;
				try {
					// The temp name comes from url.hashCode() in the target's directory, so a
					// repeated call for the same URL resumes the same partial file.
					raFile = new RandomAccessFile(file.getParent()
							+ File.separator + url.hashCode() + ".temp", "rw");
					// 按指定位置的文件大小开始写入
					long fileSize = raFile.length();
					// 开始读写位置指针
					raFile.seek(fileSize);
					// 当前已下载大小
					long totalFileSize = fileSize;
					L.v("voice file current fileSize " + fileSize);

					HttpURLConnection connection = HttpUtils
							.getConnFromUrl(url);
					// 读取后台数据的超时时间 1分钟
					connection.setReadTimeout(60000);
					connection.setRequestMethod("GET");
					connection.setRequestProperty(HttpUtils.HEAD_KEY,
							HttpUtils.convertToHeadValue(valueMap));
					connection.setRequestProperty("Range", "bytes=" + fileSize
							+ "-");
					connection.connect();

					L.v("resultCode:" + connection.getResponseCode());
					// Same resume rule as downloadFile: 206 appends to the partial file, while 200
					// truncates it and restarts counting from zero.
					if (connection.getResponseCode() == 200
							|| connection.getResponseCode() == 206) {
						if (connection.getResponseCode() == 200) {
							raFile.setLength(0);
							totalFileSize = 0;
						}
						// 获取数据总长度：由于断点续传而需要下载的文件大小
						long needDownloadFileSize = connection
								.getContentLength();
						// 文件总大小
						long expectedFileSize = totalFileSize + needDownloadFileSize;
						// Sent before any body bytes are read, so onBeginDownload always comes
						// before the first progress call.
						handler.sendMessage(handler.obtainMessage(
								1193046, expectedFileSize));
						is = connection.getInputStream();
						L.v("voice file need download FileSize "
								+ needDownloadFileSize);
						byte[] data = new byte[1024];
						int count = 0;
						while ((count = is.read(data, 0, data.length)) > 0) {
							raFile.write(data, 0, count);
							// Counts bytes on disk including the part that existed before, so
							// progress runs from the resumed size up to the expected total.
							totalFileSize = totalFileSize + count;
							handler.sendMessage(handler.obtainMessage(
									1193047, totalFileSize));
						}
						L.v("after download voice length() "
								+ raFile.length() + " totalFileSize "
								+ expectedFileSize);
						// Only an exact length match counts as success; otherwise the temp file
						// stays for a later resume and the result remains -1.
						if (expectedFileSize == raFile.length()) {
							connection.disconnect();
							is.close();
							raFile.close();
							result = 0;
							new File(file.getParent() + File.separator
									+ url.hashCode() + ".temp")
									.renameTo(file);
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (is != null) {
							is.close();
						}
						if (raFile != null) {
							raFile.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					final int rst = result;
					// Sent from finally, so the listener gets exactly one result call per
					// download, even after an exception or a non-2xx status.
					handler.sendMessage(handler.obtainMessage(
							1193048, rst));
				}
			}
		};
		thread.start();
	}

	/**
	 * 解析网络请求后返回为String的结果
	 * 
	 * @param in
	 *            输入流
	 * 
	 * @return 解压解密后的字符串
	 */
	public static String parseResult(InputStream in) throws IOException {
		try {
			// Decompresses first and decrypts second, the reverse of encryptAndCompressText.
			byte[] unzipresult = input2byte(zlib.unZLib(in));
			byte[] decryptresult = new byte[0];
			try {
				// A decryption failure is only logged and leaves the empty array, so the method
				// then returns an empty string instead of throwing.
				decryptresult = AESCrypt.Decrypt(unzipresult, AES_KEY);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			String r = zlib.byte2String(decryptresult, "UTF-8");
			L.i("%s", r);
			return r.trim();
		} catch (Exception e2) {
			e2.printStackTrace();
			// Any failure in decompression or decoding is rethrown as an IOException, so callers
			// handle just one exception type.
			throw new IOException("网络异常");
		}
	}

	/**
	 * 将输入流转为二进制数组
	 * */
	public static final byte[] input2byte(InputStream inStream)
			throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[100];
		int len = 0;
		// Reads 100 bytes at a time until read returns 0 or -1, and leaves the stream open for the
		// caller to close.
		while ((len = inStream.read(buffer, 0, buffer.length)) > 0) {
			bout.write(buffer, 0, len);
		}
		return bout.toByteArray();
	}

	/**
	 * Callbacks arrive on the thread that called asyncDownloadFile, in the order begin, progress
	 * updates, then result.
	 */
	public interface asyncDownloadFileListener {
		/**
		 * 下载开始准备时的回调，告诉调用者基本信息
		 * 
		 * @param url
		 *            内容地址
		 * @param totalFileSize
		 *            文件总大小
		 */
		public void onBeginDownload(String url, long totalFileSize);

		/**
		 * 下载过程中的进度回调
		 * 
		 * @param url
		 *            内容地址
		 * @param alreadFileSize
		 *            当前已下载总大小
		 */
		public void onDownloadProgress(String url, long alreadFileSize);

		/**
		 * 下载结果回调
		 * 
		 * @param url
		 *            内容地址
		 * @param file
		 *            内容文件
		 * @param rst
		 *            0为正确，其他为错误
		 */
		public void onDownloadResult(String url, File file, int rst);
	}
}
