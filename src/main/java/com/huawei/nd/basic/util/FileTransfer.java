/*
 * Moves files over HTTP: it uploads a file from disk, uploads an in-memory byte array as a
 * multipart body, resumes an upload from a byte offset, and downloads to memory, to a file, or by
 * appending to a partial file. The disk uploads build headers and then hand the stream to
 * postLargeFileByPiece; the file downloads run their own copy loops. Each file transfer pairs a
 * Notification, which holds the byte counters and a one-shot latch, with a ProgressNofication that
 * runs on a fixed schedule. The scheduled task reads the counters, calls pieceNotify to notify the
 * request's observers, and releases the latch once the copying thread marks the transfer COMPLETED
 * or STOPPED. localResult carries the per-thread handback that progress reports need. curSize and
 * curCount are instance state shared by every transfer on this object and are used to detect
 * stalled uploads.
 */
package com.huawei.nd.basic.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.mcs.util.Base64;
import com.huawei.nd.basic.bean.NewContent;
import com.huawei.nd.basic.bean.UploadContentInfo;
import com.huawei.nd.basic.bean.UploadResult;
import com.huawei.nd.basic.http.HttpHandler;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.basic.util.interruptable.Interruptable;
import com.huawei.nd.trans.ICTrans;
import com.huawei.nd.trans.bean.DownloadFileReq;
import com.huawei.nd.trans.bean.DownloadFileResp;
import com.huawei.nd.trans.bean.DownloadProgressResp;
import com.huawei.nd.trans.bean.PauseUploadReq;
import com.huawei.nd.trans.bean.ResumeDownloadFileReq;
import com.huawei.nd.trans.bean.ResumeDownloadProgressResp;
import com.huawei.nd.trans.bean.ResumeUploadFileReq;
import com.huawei.nd.trans.bean.ResumeUploadProgressResp;
import com.huawei.nd.trans.bean.UpFileFirstResultResp;
import com.huawei.nd.trans.bean.UploadFileReq;
import com.huawei.nd.trans.bean.UploadProgressResp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class FileTransfer
{
	private static final String TAG = FileTransfer.class.getName();
	/**
	 * Checked around each buffer read in every copy loop and at the start of every
	 * ProgressNofication tick; a true result ends the loop and switches the scheduled task to
	 * STOPPED.
	 */
	private Interruptable interruptable;
	
	/**
	 * Per-thread handback for the transfer in progress. It holds the UpFileFirstResultResp in
	 * uploadFileChunked, the task ID String in resumeUploadFileChunked and the DownloadFileResp in
	 * downLoadFile. It is copied into ProgressNofication.handback and removed in each finally
	 * block so a reused thread starts empty.
	 */
	private ThreadLocal<Object> localResult = new ThreadLocal<Object>();;
	/**
	 * Last progress value passed to pieceNotify, and how many consecutive calls saw that same
	 * value; these are fields of the whole object, not of one transfer.
	 */
	private int curSize = 0;
	private int curCount = 0;
	/**
	 * Read by ProgressNofication.run: INITIAL does nothing, STARTED reports progress, COMPLETED
	 * sends a last report and releases the waiting thread, and STOPPED only releases it.
	 */
	private enum TransferState
	{
		INITIAL,STARTED,COMPLETED,STOPPED;
	}
	
	public FileTransfer(Interruptable interruptable)
	{
		// A null argument is replaced by a no-op whose isInterrupted() is always false, so the
		// copy loops can poll it without null checks and run until the end of the stream.
		if(interruptable == null)
		{
			this.interruptable = new Interruptable() {
				
				@Override
				public boolean isInterrupted() {
					return false;
				}
				
				@Override
				public void interrupt() {
				}
				
				@Override
				public void attachThread(Thread thread) {
				}
				
				@Override
				public Thread attachedThread() {
					return Thread.currentThread();
				}
			};
		}else
		{
			this.interruptable = interruptable;
		}
	}

	/**
	 * 负责上传一个文件，图片采用setFixedLengthStreamingMode输出，
	 * 其余采用setChunkedStreamingMode输出（自动采用chunked编码）
	 */
	public int upLoadFile(UpFileFirstResultResp bean, int num, int start, NDRequest<UploadFileReq> ndRequestUpload) {
		// num indexes both the server's new-content list and the request's upload-content list, so
		// the two arrays must line up entry for entry.
		return uploadFileChunked(bean, num, start, ndRequestUpload);
	}

	/**
	 * Returns 0 or an ErrorCode value. A failure in postLargeFileByPiece does not stop the XML
	 * reply from being parsed, and a non-zero code from that parse overwrites the earlier one.
	 */
	private int uploadFileChunked(UpFileFirstResultResp bean, int num, int start, NDRequest<UploadFileReq> ndRequestUpload)
	{
		int errorCode = 0;
		boolean conti = true;
		MyApp.log.i(TAG,"===UploadFileStart\r\n");
		// Stored before connecting so that postLargeFileByPiece can hand it to its
		// ProgressNofication; pieceNotify later casts it back to read the task ID, URL, ETag and
		// version.
		localResult.set(bean);
		HttpURLConnection con = null;
		NewContent[] contents = bean.getUploadResult().getNewContentIDList();
		UploadContentInfo uploadContentInfo = ndRequestUpload.getRequest().getUploadContentList()[num];
		
		boolean isPictur = false;
		try{
			// 建立数据传输通道(Http)
			con = (HttpURLConnection) new URL(bean.getUploadResult().getRedirectionUrl()).openConnection();
			// The channel comes from the runtime properties when they are loaded, otherwise from
			// Config; every request builder below repeats the same fallback.
			if(MyApp.properties!=null){
				con.addRequestProperty("x-huawei-channelSrc", MyApp.properties.getChannel());
			}else{
				con.addRequestProperty("x-huawei-channelSrc", Config.channel);
			}
			con.addRequestProperty("x-UserAgent", Config.UserAgent);
			con.addRequestProperty("charset", "UTF-8");
			con.setRequestMethod("POST");
			
			// The default connect timeout is 6000 ms, and a configured timeout replaces it
			// entirely.
			int timeout = 6*1000;
			if(MyApp.properties!=null){
				timeout = MyApp.properties.getTimeout();
			}
			con.setConnectTimeout(timeout);
			MyApp.log.i(TAG,"===morgan-debug-set timeout:"+timeout+"\r\n");
			
			con.setDoInput(true);
			con.setDoOutput(true);
			String encodedString = MyApp.rcsToken;
			String userName = MyApp.userName;
			String domainStr = MyApp.accessName;
			HttpHandler.makeAuthInfo(con, domainStr, userName, encodedString, 1);
			// Turns the default-charset bytes of the name back into chars one byte each through
			// ISO-8859-1 for the header; for example, a character that takes three UTF-8 bytes
			// becomes three Latin-1 chars.
			String fileOutName = new String(contents[num].getContentName().getBytes(),
					"ISO-8859-1");
			
			// 读取要上传的文件
			String filePath = uploadContentInfo.getFilePath();
			File f = new File(filePath);
			con.addRequestProperty("Content-Type", "*/*;name=" + fileOutName);
			con.addRequestProperty("UploadtaskID",bean.getUploadResult().getUploadTaskID());
			// An empty path returns -1 directly rather than an ErrorCode value; the finally block
			// still disconnects, sleeps and clears localResult.
			if (filePath == null || "".equals(filePath)) {
				return -1;
			}// 文件路径为空
			InputStream in = new FileInputStream(f);
			// available() gives the number of bytes to send, and a result of 0 falls back to
			// File.length().
			int totalSize = in.available();
			if(totalSize==0)
			{
				totalSize = (int) f.length();
			}
			boolean conType = false;
			boolean isDaYu10 = false;
			// Set for anything above 10240 bytes. postLargeFileByPiece switches to STARTED only
			// when it is set, so smaller files get a single final report instead of periodic ones.
			if (totalSize > 10 * 1024) {
				isDaYu10 = true;
			}
			// Only .doc and .txt files with at least 102400 available bytes are compressed. For
			// example, a 150 KiB .txt qualifies, while a 150 KiB .pdf or a 50 KiB .txt does not.
			if ((f.getName().endsWith(".doc") || f.getName().endsWith(
					".txt"))
					&& in.available() >= 100 * 1024) {
				conType = true;
			}

			// 用单独流来追加到httpUrl流
			if (conType) {
				// The whole file is compressed in memory, and in is then replaced by a stream over
				// the compressed bytes. totalSize becomes the compressed length, so progress
				// counts compressed bytes.
				con.addRequestProperty("Content-Encoding", "gzip");
				byte[] data = new byte[10 * 1024];
				int len = 0;

				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				GZIPOutputStream gout = new GZIPOutputStream(
						bout);
				while ((len = in.read(data)) > 0) {
					gout.write(data, 0, len);
				}

				gout.flush();
				// Closing writes the final deflate block and the gzip trailer; reading bout before
				// close would give a truncated gzip stream.
				gout.close();
				data = bout.toByteArray();
				in = new ByteArrayInputStream(data);
				totalSize = data.length;
			}
			// Both streaming modes must be chosen before postLargeFileByPiece calls connect();
			// once the headers are sent they cannot be changed.
			if (isImage(f.getAbsolutePath())) {
				con.setFixedLengthStreamingMode(totalSize);
				isPictur = true;
			} else {
				con.setChunkedStreamingMode(10 * 1024);
			}
			// Range and contentSize use the size declared in the request, not the possibly
			// compressed totalSize; for example, start 0 and a size of 5000 give "bytes=0-5000".
			con.addRequestProperty(
					"Range",
					"bytes="+start+"-" + uploadContentInfo.getContentSize());
			con.addRequestProperty("contentSize", "" + uploadContentInfo.getContentSize());
			con.addRequestProperty("Content-Length", "" + uploadContentInfo.getContentSize());

			// Passes 0 as the start point, so the stream is sent from its first byte; start
			// appears only in the Range header above.
			int resultCode = postLargeFileByPiece(ndRequestUpload, 0, con , in, conType , totalSize ,bean.getUploadResult().getUploadTaskID(),isDaYu10,isPictur);
			if(resultCode != 0) {
				conti = false;
				errorCode = resultCode;
			}

			// Reading the reply completes the exchange; the server's resultCode decides success
			// even after the body was sent without error.
			resultCode = parseSimpleXML(con.getInputStream());
			if(resultCode != 0) {
				conti = false;
				errorCode = resultCode;
			}
			MyApp.log.i(TAG,"===UploadFileEnd\r\n");
		}catch (SocketTimeoutException e2)
		{
			e2.printStackTrace();
			conti = false;
			errorCode = ErrorCode.get(20);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
			conti = false;
			errorCode = ErrorCode.get(21);
		} catch (FileNotFoundException e2) {
			Log.i("lpc","上传文件不存在");
			e2.printStackTrace();
			conti = false;
			errorCode = ErrorCode.get(22);
		} catch (IOException e) {
			e.printStackTrace();
			conti = false;
			errorCode = ErrorCode.get(23);
		} finally
		{
			if (con != null) {
				con.disconnect();
			}
			try {
				// Every outcome, success or failure, waits one second after disconnecting before
				// the method returns.
				Thread.sleep(1*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			localResult.remove();
		}
		return conti? 0:errorCode;
	}

	public int upLoadFile(UploadResult upresult, byte[] datas) {

		// Makes one POST per entry in the new-content list, each carrying the same datas under
		// that entry's name. Returns 0 once every entry is written, or -1 on an I/O error.
		HttpURLConnection con = null;
		OutputStream out = null;
		try {
			NewContent[] contents = upresult.getNewContentIDList();
			for (int i = 0; i < contents.length; i++) {
				String fileOutName = contents[i].getContentName();
				// 建立数据传输通道(Http)
				con = (HttpURLConnection) new URL(upresult
						.getRedirectionUrl()).openConnection();
				if(MyApp.properties!=null){
					con.addRequestProperty("x-huawei-channelSrc", MyApp.properties.getChannel());
				}else{
					con.addRequestProperty("x-huawei-channelSrc", Config.channel);
				}
				con.addRequestProperty("charset", "UTF-8");
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				String token = MyApp.rcsToken;
				String userName = MyApp.userName;
				String domainStr = MyApp.accessName;
				HttpHandler.makeAuthInfo(con, domainStr, userName, token, 1);
				// 数据封装协议
				int datasLength = datas.length;
				// The Content-Type declares the boundary without leading dashes; in the body each
				// part starts with "--" plus the boundary, and the end marker adds a trailing
				// "--".
				String bondary = "---------------------------7d9950509b4";
				con.addRequestProperty("Content-Type", "multipart/related;"
						+ "boundary=\"".concat(bondary) + "\"");
				bondary = "--".concat(bondary);
				String endbound = "\r\n".concat(bondary).concat("--\r\n");
				StringBuilder meta = new StringBuilder().append(bondary).append(
						"\r\nContent-Disposition: form-data; name=\"file\";"
								+ " filename=\"").append(fileOutName).append(
						"\"\r\n" + "Content-Type: application/octet-stream\r\n"
								+ "\r\n");
				// The range covers the whole array; for example, 2048 bytes give "bytes=0-2047".
				con.addRequestProperty("Range", "bytes=0-" + (datasLength - 1));
				con.addRequestProperty("contentSize", datasLength + "");
				con.addRequestProperty("UploadtaskID", upresult
						.getUploadTaskID());

				StringBuilder fileDes = new StringBuilder().append(bondary)
						.append("\r\nContent-Disposition:form-data;"
								+ " name=\"Filename\"").append("\r\n" + "\r\n")
						.append(fileOutName).append("\r\n");

				StringBuilder uploadCodeDescription = new StringBuilder().append(
						bondary).append(
						"\r\nContent-Disposition:form-data;" + " name="
								+ "\"uploadCode\"\r\n" + "\r\n");

				// The uploadCode value is the Base64 form of the UTF-8 bytes of
				// "userName:uploadTaskID".
				String ucc = new StringBuilder().append(MyApp.userName)
						.append(":").append(upresult.getUploadTaskID())
						.toString();
				StringBuilder uploadCodeContent = new StringBuilder().append(
						Base64.encodeToString(ucc.getBytes("UTF-8"),
								2)).append("\r\n");

				// Fixed-length streaming needs the exact byte count of everything written, so each
				// piece is measured in UTF-8 bytes; counting chars would give a wrong total for
				// non-ASCII file names.
				int meLen = meta.toString().getBytes("UTF-8").length;
				int ebLen = endbound.getBytes("UTF-8").length;
				int ucdLen = uploadCodeDescription.toString().getBytes("UTF-8")
						.length;
				int ucLen = uploadCodeContent.toString().getBytes("UTF-8")
						.length;
				int deLen = fileDes.toString().getBytes("UTF-8").length;
				int totalSize = ebLen + meLen + datasLength + ucdLen + ucLen
						+ deLen;

				con.addRequestProperty("Content-Length", totalSize + "");
				con.setFixedLengthStreamingMode(totalSize);
				con.connect();
				out = con.getOutputStream();

				// Body order: uploadCode part, Filename part, file part header, raw data, end
				// marker; only the summed total has to match the declared length.
				out.write(uploadCodeDescription.toString().getBytes("UTF-8"));
				out.write(uploadCodeContent.toString().getBytes("UTF-8"));
				// 文件名
				out.write(fileDes.toString().getBytes("UTF-8"));
				out.write(meta.toString().getBytes("UTF-8"));
				out.write(datas, 0, datasLength);
				out.write(endbound.getBytes("UTF-8"));
				out.flush();
			}
			return 0;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			// Any exception from closing is ignored so that the return value decided above stands.
			try {
				out.close();
				con.disconnect();
			} catch (Exception e2) {
			}
		}
		return -1;

	}
	

	/**
	 * 断点续传
	 * */

	public int resumeUpLoadFile(NDRequest<?> nDRequest, String url,String takID, String filepath, String fileName, String startPoint, String contentName){
		int resultCode = 0;
		File f = new File(filepath);
		if (!f.isFile()) {
			f = new File(filepath+ (File.separator)+ fileName);
		}
		// startPoint is a decimal string parsed inside the delegate; a non-numeric value throws
		// NumberFormatException, which none of its catch blocks handle.
		resultCode = resumeUploadFileChunked( nDRequest, url, takID, filepath, fileName, startPoint , contentName);
		return resultCode;
	}

	/**
	 * Sends the file from startPoint onward. Unlike uploadFileChunked, it never compresses, takes
	 * sizes from the local file, and passes startPoint to postLargeFileByPiece, which skips that
	 * many bytes.
	 */
	private int resumeUploadFileChunked(NDRequest<?> nDRequest, String url, String takID, String filepath, String fileName, String startPoint , String contentName)
	{
		MyApp.log.i(TAG,"===ResumeUploadFileStart\r\n");
		int errorCode = 0;
		// The handback here is the task ID String; pieceNotify casts handback to String for
		// ResumeUploadFileReq progress, so the request type and this value must agree.
		localResult.set(takID);
		boolean conti = true;
		int totalSize = 0;
		HttpURLConnection con = null;
		InputStream in = null;
		boolean isPictur = false;
		try {

			// 设置连接属性
			con = (HttpURLConnection) new URL(url).openConnection();
			if(MyApp.properties!=null){
				con.addRequestProperty("x-huawei-channelSrc", MyApp.properties.getChannel());
			}else{
				con.addRequestProperty("x-huawei-channelSrc", Config.channel);
			}
			con.addRequestProperty("x-UserAgent", Config.UserAgent);
			con.addRequestProperty("charset", "UTF-8");
			con.setRequestMethod("POST");
			
			int timeout = 6*1000;
			if(MyApp.properties!=null){
				timeout = MyApp.properties.getTimeout();
			}
			con.setConnectTimeout(timeout);
			MyApp.log.i(TAG,"===morgan-debug-set timeout:"+timeout+"\r\n");
			
			con.setDoInput(true);
			con.setDoOutput(true);
			
			// filepath may name the file itself or its directory; when it is not a regular file,
			// fileName is appended.
			File f = new File(filepath);
			if (!f.isFile()) {
				f = new File(filepath+(File.separator)+fileName);
			}
			// 组装数据
			in = new FileInputStream(f);

			// 续传不做压缩，此判断不影响结果
			if ((f.getName().endsWith(".doc") || f.getName().endsWith(
					".txt"))
					&& in.available() >= 100 * 1024) {
			}

			String encodedString = MyApp.rcsToken;
			String userName = MyApp.userName;
			String domainStr = MyApp.accessName;
			HttpHandler.makeAuthInfo(con, domainStr, userName, encodedString, 1);
			con.addRequestProperty("Content-Type", "*/*;name="
					+ new String(fileName.getBytes(), "ISO-8859-1"));
			con.addRequestProperty("UploadtaskID",takID);
			con.addRequestProperty("UploadName","contentName="+ contentName);
			// totalSize is the full file length, so resumed progress counts up from startPoint
			// toward it.
			totalSize = in.available();
			// 用单独流来追加到httpUrl流
			boolean conType = false;
			if (conType) {
				con.addRequestProperty("Content-Encoding", "gzip");
				byte[] data = new byte[10 * 1024];
				int len = 0;

				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				GZIPOutputStream gout = new GZIPOutputStream(
						bout);
				while ((len = in.read(data)) > 0) {
					gout.write(data, 0, len);
				}
				gout.close();
				data = bout.toByteArray();
				in = new ByteArrayInputStream(data);
				totalSize = data.length;
			}
			if (isImage(f.getAbsolutePath())) {
				// For images the fixed length is the number of bytes left to send. For example, a
				// 50000-byte file resumed at "20000" streams 30000 bytes; available() is read
				// before any skip, so it still reports the full length.
				con.setFixedLengthStreamingMode(in.available() - Integer.parseInt(startPoint));
				isPictur = true;
			} else {
				con.setChunkedStreamingMode(10 * 1024);
			}

			// The range ends at the full length; the example above gives "bytes=20000-50000".
			con.addRequestProperty("Range", "bytes=" + startPoint + "-" + in.available());
			con.addRequestProperty("contentSize", ""+in.available());
			con.addRequestProperty("Content-Length", "" + (in.available() - Integer.parseInt(startPoint)));
			
			MyApp.log.d(TAG,"===ResumeUploadFile name :"+contentName+" ,Range bytes=" + startPoint + "-" + (in.available())+"\r\n");

			if (totalSize == 0)
			{
				totalSize = (int) f.length();
			}

			boolean isDaYu10 = false;
			// Here the threshold applies to the remaining bytes; for example, 30000 remaining
			// exceeds 10240, so periodic progress is turned on.
			if (in.available() - Integer.parseInt(startPoint) > 10 * 1024)
			{
				isDaYu10 = true;
			}

			// 开始上传
			int resultCode = postLargeFileByPiece(nDRequest, Integer.parseInt(startPoint), con, in, conType , totalSize , takID,isDaYu10,isPictur);
			if(resultCode != 0) {
				conti = false;
				errorCode = resultCode;
			}
			
			resultCode = parseSimpleXML(con.getInputStream());
			if(resultCode != 0) {
				conti = false;
				errorCode = resultCode;
			}
			MyApp.log.i(TAG,"===ResumeUploadFileEnd\r\n");
		} catch (SocketTimeoutException e2)
		{
			MyApp.log.d(TAG,"===ResumeUploadFile SocketTimeoutException\r\n");
			e2.printStackTrace();
			conti = false;
			errorCode = ErrorCode.get(20);
		} catch (MalformedURLException e2) {
			MyApp.log.d(TAG,"===ResumeUploadFile MalformedURLException\r\n");
			e2.printStackTrace();
			conti = false;
			errorCode = ErrorCode.get(21);
		} catch (FileNotFoundException e2) {
			MyApp.log.d(TAG,"===ResumeUploadFile FileNotFoundException\r\n");
			e2.printStackTrace();
			conti = false;
			errorCode = ErrorCode.get(22);
		} catch (IOException e) {
			MyApp.log.d(TAG,"===ResumeUploadFile IOException\r\n");
			e.printStackTrace();
			conti = false;
			errorCode = ErrorCode.get(23);
		} finally
		{
			MyApp.log.d(TAG,"===ResumeUploadFile con.disconnect()\r\n");
			if (con != null) {
				con.disconnect();
			}
			// Unlike the first upload path, this one returns without the one-second pause.
			localResult.remove();
		}
		return conti? 0:errorCode;
	}
	private boolean isImage(String filePathName) {

		// With inJustDecodeBounds BitmapFactory reads only the header. outWidth stays -1 when the
		// file cannot be decoded as an image format it knows or does not exist; otherwise it holds
		// the width.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePathName, opts);
		if (opts.outWidth == -1) {
			return false;
		} else {
			return true;
		}
	}

	// 下载
	public byte[] downloadFile(String urlString) {
		// Reads a whole response into memory, unzips it when Content-Encoding is gzip, and then
		// tries a Base64 decode. IOException is rethrown wrapped in a RuntimeException.
		HttpURLConnection con = null;
		InputStream in = null;
		OutputStream out = null;
		byte[] datas = null;
		try {
			con = (HttpURLConnection) new URL(urlString).openConnection();
			if(MyApp.properties!=null){
				con.addRequestProperty("x-huawei-channelSrc", MyApp.properties.getChannel());
			}else{
				con.addRequestProperty("x-huawei-channelSrc", Config.channel);
			}
			con.addRequestProperty("charset", "UTF-8");
			con.setRequestMethod("GET");
			con.setDoInput(true);
			con.setDoOutput(true);
			con.connect();

			in = con.getInputStream();

			String gip = con.getHeaderField("Content-Encoding");
			out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int j = 0;
			if (gip != null && gip.equalsIgnoreCase("gzip")) {
				GZIPInputStream tempIn = new GZIPInputStream(in);
				j = tempIn.read(buf);
				while (j > 0) {
					out.write(buf, 0, j);
					j = tempIn.read(buf);
				}
				out.flush();
				tempIn.close();
			} else {
				j = in.read(buf);
				while (j > 0) {
					out.write(buf, 0, j);
					j = in.read(buf);
				}
				out.flush();
			}
			datas = ((ByteArrayOutputStream) out).toByteArray();
			// If the Base64 decode throws, the exception is swallowed and the raw bytes are
			// returned; a body that happens to decode cleanly is returned decoded.
			try {

				datas = Base64.decode(datas, 2);
			} catch (Exception e) {
			}

			out.close();
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {

			try {
				con.disconnect();
			} catch (Exception e2) {
			}
		}

		return datas;
	}
	
	
	public int downLoadFile(DownloadFileResp bean, NDRequest<DownloadFileReq> ndRequestDownload) {
		// Writes the response to savedPath/fileName while reporting progress, and returns 0 or an
		// ErrorCode value. When the request has no file name, the name is taken from
		// Content-Disposition.
		MyApp.log.i(TAG,"===DownloadFileStart\r\n");
		localResult.set(bean);
		HttpURLConnection con = null;
		int errorCode = 0;
		ProgressNofication broadcaster = null;
		boolean conti = true;
		// 连接建立前为1，建立后为0，用于区分超时类型
		int connectTime = 1;
		DownloadFileReq downloadFileReq = ndRequestDownload.getRequest();
		String fileName = downloadFileReq.getFileName();
		
		InputStream in = null;
		OutputStream out = null;
		try{
			con = (HttpURLConnection) new URL(bean.getDownloadURL()).openConnection();
			if(MyApp.properties!=null){
				con.addRequestProperty("x-huawei-channelSrc", MyApp.properties.getChannel());
			}else{
				con.addRequestProperty("x-huawei-channelSrc", Config.channel);
			}
			con.addRequestProperty("x-UserAgent", Config.UserAgent);
			con.addRequestProperty("charset", "UTF-8");
			int rangeEnd = downloadFileReq.getRangeEnd();
			// A positive rangeEnd limits the request to bytes 0 to rangeEnd inclusive; 0 or less
			// fetches everything.
			if(rangeEnd>0){
				con.addRequestProperty("Range", "bytes=0-"+rangeEnd);
			}
			con.setRequestMethod("POST");
			// The read timeout applies to each blocking read; a timeout after connect maps to
			// ErrorCode slot 25 and one before it to slot 26.
			con.setReadTimeout(10 * 1000);
			
			int timeout = 6*1000;
			if(MyApp.properties!=null){
				timeout = MyApp.properties.getTimeout();
			}
			con.setConnectTimeout(timeout);
			MyApp.log.i(TAG,"===morgan-debug-set timeout:"+timeout+"\r\n");
			
			con.setDoInput(true);
			con.setDoOutput(true);
			con.connect();
			connectTime = 0;

			in = con.getInputStream();
			String gip = con.getHeaderField("Content-Encoding");
			if(TextUtils.isEmpty(fileName)){
				String contentDis = con.getHeaderField("Content-Disposition");
				if(TextUtils.isEmpty(contentDis)){
					// conti is cleared before the throw so that the IOException catch returns slot
					// 29.
					conti = false;
					throw new IOException("no file name in response");
				}
				
				// Takes everything after the first "=", so "attachment;
				// filename=\"a%20b%20c.txt\"" yields the quoted name, and the quotes are removed
				// next.
				int in2 = contentDis.indexOf("=");
				fileName = contentDis.substring(in2 + 1);
				// 去掉文件名两边的引号
				fileName = fileName.replaceAll("^\"(.*)\"$", "$1");
				// "a%20b%20c.txt" contains "%20b%", so it is URL-decoded to "a b c.txt"; a name
				// without such a pair is read as ISO-8859-1 bytes and re-decoded as GB2312.
				if (matchURLEncode(fileName)) {
					fileName = URLDecoder.decode(fileName);
				} else {
					fileName = new String(
							fileName.getBytes("ISO-8859-1"), "GB2312")
							.intern();
				}
				// 只保留文件名部分，去掉其中的目录
				fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'),
						fileName.lastIndexOf('\\')) + 1);
				// Names longer than 200 chars keep their last 200, so the extension survives.
				if (fileName.length() > 200) {
					fileName = fileName.substring(fileName.length() - 200);
				}
			}

			File dirPath = new File(downloadFileReq.getSavedPath());
			if (!dirPath.exists()) {
				dirPath.mkdirs();
			}

			// 要写入的文件
			File f = new File(downloadFileReq.getSavedPath()+(File.separator) + fileName);
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					conti = false;
					errorCode = ErrorCode.get(29);
				}
			}
			// Opening without append truncates any existing file, so a fresh download always
			// starts from byte 0.
			out = new FileOutputStream(f);

			byte[] buf = new byte[10 * 1024];
			int j = 0;
			// Progress is measured against the size declared in the request, not the response's
			// Content-Length.
			int totalSize = downloadFileReq.getContentSize();
			Notification notification = new Notification(ndRequestDownload);
			notification.totalSize = totalSize;
			// The first tick comes after 100 ms and then one every 1000 ms; the copy loop only
			// updates currentSize, and the scheduled task does the reporting.
			broadcaster = new ProgressNofication(notification, 100 , 1000 , TimeUnit.MILLISECONDS );
			broadcaster.handback = localResult.get();
			broadcaster.setState(TransferState.STARTED);
			
			if (gip != null && gip.equalsIgnoreCase("gzip")) {
				Log.i("lpc","gzip");
				GZIPInputStream tempIn = new GZIPInputStream(in);
				// Interruption is checked before every read, so a pause takes effect within one 10
				// KiB buffer or one blocking read.
				while (!interruptable.isInterrupted()) {
					j = tempIn.read(buf);
					if (j == -1) {
						break;
					}
					out.write(buf, 0, j);
					notification.currentSize += j;
					out.flush();
				}
				tempIn.close();
			} else {
				while (!interruptable.isInterrupted()) {
					j = in.read(buf);
					if (j == -1) {
						break;
					}
					out.write(buf, 0, j);
					notification.currentSize += j;
					out.flush();
				}
			}
			out.close();
			in.close();

			broadcaster.setState(TransferState.COMPLETED);

			// After an interruption, the next tick sees isInterrupted, switches itself to STOPPED
			// and cancels without a final report; this throw skips lock(), so nothing waits for
			// that tick.
			if(interruptable.isInterrupted())
				throw new com.huawei.nd.basic.util.interruptable.InterruptedException("user paused.");
			MyApp.log.i(TAG,"===DownloadFileEnd\r\n");
			// Blocks until the COMPLETED tick has sent the final progress and counted down the
			// latch, so the method returns only after observers have received it.
			notification.lock();
		} catch (SocketTimeoutException e2) {
			// Every failure path sets STOPPED when the broadcaster exists, so its next tick
			// cancels the schedule instead of reporting forever.
			e2.printStackTrace();
			if(broadcaster!=null)
				broadcaster.setState(TransferState.STOPPED);
			if(connectTime == 0){
				conti = false;
				errorCode = ErrorCode.get(25);
			}else{
				conti = false;
				errorCode = ErrorCode.get(26);
			}
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
			conti = false;
			errorCode = ErrorCode.get(27);
			if(broadcaster!=null)
				broadcaster.setState(TransferState.STOPPED);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			conti = false;
			errorCode = ErrorCode.get(28);
			if(broadcaster!=null)
				broadcaster.setState(TransferState.STOPPED);
		} catch (IOException e) {
			e.printStackTrace();
			conti = false;
			errorCode = ErrorCode.get(29);
			if(broadcaster!=null)
				broadcaster.setState(TransferState.STOPPED);
		} finally {

			try {
				
				con.disconnect();
			} catch (Exception e2) {
			}
			
			 localResult.remove();
		}
		return conti? 0:errorCode;
	}

	/*
	 * 判断文件名是否为URL编码
	 */
	private static boolean matchURLEncode(String name) {
		// Looks for a "%" followed by letters, digits or "-" and then another "%". For example,
		// "%E4%" inside "%E4%B8%AD" matches, while "a%20b.txt", which has a single "%", does not.
		if (name == null) {
			return false;
		}
		final String regex = "%[-a-zA-Z0-9]+%";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(name);
		return m.find();
	}
	
	
	/**
	 * 断点续传
	 * */

	public int resumeDownLoadFile(NDRequest<ResumeDownloadFileReq> nDRequest, String url, String filePath, String fileName, ResumeDownloadFileResultResp paramObj){
		// Appends the missing tail to a partial file by requesting a Range that starts at the
		// file's current length; it returns 0 or an ErrorCode value just as downLoadFile does.
		MyApp.log.i(TAG,"===ResumeDownloadFileStart\r\n");
		HttpURLConnection con = null;
		int errorCode = 0;
		ProgressNofication broadcaster = null;
		boolean conti = true;
		// 连接建立前为1，建立后为0，用于区分超时类型
		int connectTime = 1;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			if(MyApp.properties!=null){
				con.addRequestProperty("x-huawei-channelSrc", MyApp.properties.getChannel());
			}else{
				con.addRequestProperty("x-huawei-channelSrc", Config.channel);
			}
			con.addRequestProperty("x-UserAgent", Config.UserAgent);
			con.addRequestProperty("charset", "UTF-8");
			con.setRequestMethod("POST"); 
			con.setReadTimeout(10*1000);
			
			
			int timeout = 6*1000;
			if(MyApp.properties!=null){
				timeout = MyApp.properties.getTimeout();
			}
			con.setConnectTimeout(timeout);
			MyApp.log.i(TAG,"===morgan-debug-set timeout:"+timeout+"\r\n");
			
			
			con.setDoInput(true);
			con.setDoOutput(true);
			
			
			// Same path rule as the resumed upload: filePath names the file or its directory.
			File f = new File(filePath);
			if (!f.isFile()) {
				f = new File(filePath + (File.separator) + fileName);
			}
			// 以追加方式写入已下载的文件
			OutputStream out = new FileOutputStream(f, true);

			// The partial file's length is the resume offset. For example, 4096 bytes already on
			// disk request "bytes=4096-", and progress starts at 4096.
			int startPoint = (int) f.length();
			con.addRequestProperty("Range", "bytes=" + startPoint+"-");

			con.connect();
			connectTime = 0;
			
			// 开始下载
			InputStream in = con.getInputStream();
			
			String gip = con.getHeaderField("Content-Encoding");
			
			
			int totalSize = nDRequest.getRequest().getContentSize();
			Notification notification = new Notification(nDRequest);
			notification.totalSize = totalSize;
			notification.currentSize = startPoint;
			broadcaster = new ProgressNofication(notification, 100, 1000, TimeUnit.MILLISECONDS );
			// handback stays null and localResult is not set, which fits because pieceNotify's
			// ResumeDownloadFileReq branch reads neither.
			broadcaster.setState(TransferState.STARTED);
			
			byte[] buf = new byte[10*1024];
			if (gip != null && gip.equalsIgnoreCase("gzip")) {
				Log.i("lpc", "gzip");
				GZIPInputStream tempIn = new GZIPInputStream(in);
				int j = tempIn.read(buf);
				// The interruption check follows each read, so a buffer read just before a pause
				// is not written; the file then ends at the last written byte, which is exactly
				// where the next resume starts.
				while (j > 0 && !interruptable.isInterrupted()) {
					out.write(buf, 0, j);
					notification.currentSize += j;
					out.flush();
					j = tempIn.read(buf);
				}
				tempIn.close();
			} else {
				int j = in.read(buf);
				while (j > 0 && !interruptable.isInterrupted()) {
					out.write(buf, 0, j);
					notification.currentSize += j;
					out.flush();
					j = in.read(buf);
				}
			}
			out.close();
			in.close();
			broadcaster.setState(TransferState.COMPLETED);

			if(interruptable.isInterrupted())
				throw new com.huawei.nd.basic.util.interruptable.InterruptedException("user pause");
			
			MyApp.log.i(TAG,"===ResumeDownloadFileEnd\r\n");
			
			// Waits for the COMPLETED tick so the final progress reaches observers before the
			// method returns.
			notification.lock();
			
		} catch (SocketTimeoutException e1)
		{
			e1.printStackTrace();
			if(broadcaster!=null)
				broadcaster.setState(TransferState.STOPPED);
			if (connectTime == 0) {
				conti = false;
				errorCode = ErrorCode.get(25);
			} else {
				conti = false;
				errorCode = ErrorCode.get(26);
			}
		}catch(MalformedURLException e1)
		{
			e1.printStackTrace();
			conti = false;
			errorCode = ErrorCode.get(27);
			if(broadcaster!=null)
				broadcaster.setState(TransferState.STOPPED);
		}catch(FileNotFoundException e1)
		{
			e1.printStackTrace();
			conti = false;
			errorCode = ErrorCode.get(28);
			if(broadcaster!=null)
				broadcaster.setState(TransferState.STOPPED);
		}catch(IOException e1)
		{
			e1.printStackTrace();
			conti = false;
			errorCode = ErrorCode.get(29);
			if(broadcaster!=null)
				broadcaster.setState(TransferState.STOPPED);
		} finally
		{
			if (con != null) {
				con.disconnect();
			}
		}
		return conti? 0 : errorCode;
	}
	
	/**
	 * Connects, skips startPoint bytes of in and copies the rest into the request body in 10 KiB
	 * reads while the scheduled task reports currentSize. Returns 0 after the final tick has been
	 * awaited, or slot 23 on an IOException.
	 */
	private int postLargeFileByPiece(NDRequest<?> nDRequest, int startPoint, HttpURLConnection con, InputStream in,Boolean conType,int totalSize,String taskID,boolean isDaYu10,boolean isPictur) {
		int j = 0;
		byte[] buf = new byte[10*1024];
		
		Notification notification = new Notification(nDRequest);
		ProgressNofication broadcaster = new ProgressNofication(notification, 100, 1000, TimeUnit.MILLISECONDS);
		notification.totalSize = totalSize;
		// This is whatever the calling upload method stored in localResult on the current thread.
		broadcaster.handback = localResult.get();
		
		OutputStream out = null;
		try {
			// connect() sends the request headers, so the caller must have set every header and
			// the streaming mode beforehand.
			con.connect();
			in.skip(startPoint);
			
			out = con.getOutputStream();
			// Starting the count at startPoint makes resumed progress continue from the bytes
			// already uploaded; for example, 20000 of 50000.
			notification.currentSize = startPoint;
			
			// Transfers of 10 KiB or less stay INITIAL, which produces no reports, until COMPLETED
			// triggers a single final one.
			if(isDaYu10){
				broadcaster.setState(TransferState.STARTED);
			}
				
			// When devModel is "OMAP_SS" and the file is an image, each 10 KiB buffer is followed
			// by a one-second sleep; for example, a 100 KiB image takes at least 10 s.
			if(MyApp.devModel.equals("OMAP_SS")&&isPictur)
			{
				j = in.read(buf);
				while (j > 0 && !interruptable.isInterrupted()) {
					out.write(buf, 0, j);
					MyApp.log.d(TAG,"===upload (OMAP_SS) thread id: "+Thread.currentThread().getId()+"\r\n");
					try {
						Thread.sleep(1 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					notification.currentSize += j;
					
					j = in.read(buf);
				}
			}else
			{
				j = in.read(buf);
				while (j > 0 && !interruptable.isInterrupted()) {
					out.write(buf, 0, j);
					MyApp.log.d(TAG,"===upload thread id: "+Thread.currentThread().getId()+"\r\n");
					notification.currentSize += j;
					
					j = in.read(buf);
				}
			}
			out.flush();
			MyApp.log.d(TAG,"===ResumeUploadFile out.flush()\r\n");
			// A pause throws before COMPLETED is set; the next tick then sees isInterrupted and
			// cancels itself.
			if(interruptable.isInterrupted())
			{
				MyApp.log.d(TAG,"===ResumeUploadFile user paused\r\n");
				throw new com.huawei.nd.basic.util.interruptable.InterruptedException("user paused.");
			}
				
			broadcaster.setState(TransferState.COMPLETED);
			
			// Waits for the scheduled COMPLETED tick so the last progress report is sent before
			// the caller parses the server reply.
			notification.lock();
			
		} catch (IOException e) {
			
			MyApp.log.d(TAG,"===ResumeUploadFile IOException\r\n");
			e.printStackTrace();
			// STOPPED lets the next tick cancel the schedule and release the latch.
			broadcaster.setState(TransferState.STOPPED);
			return ErrorCode.get(23);
		} finally{
			try {
				MyApp.log.d(TAG,"===ResumeUploadFile out.close()\r\n");
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
		return 0;
	}
	
	/**
	 * Shared by the copying thread, which updates currentSize and waits in lock(), and the
	 * scheduled ProgressNofication, which reads the sizes and calls unlock(). The latch has a
	 * count of 1 and is opened once.
	 */
	private static final class Notification
	{
		private final CountDownLatch gate;
		private int totalSize;
		private int currentSize;
		private NDRequest<?> ndRequest;

		
		/**
		 * 阻塞当前线程
		 */
		private void lock()
		{
			try
			{
				gate.await();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * 解除阻塞
		 */
		private void unlock()
		{
			// Extra countDown calls have no effect once the count reaches zero, so a late unlock
			// is harmless.
			gate.countDown();
		}

		private Notification(NDRequest<?> ndRequest)
		{
			this.ndRequest = ndRequest;
			this.gate = new CountDownLatch(1);
		}
	}
	
	/**
	 * Periodic task that turns a Notification's counters into observer callbacks according to
	 * state. The constructor schedules it, so ticks start 100 ms after construction. As an inner
	 * class it reads this object's interruptable and calls pieceNotify.
	 */
	private final class ProgressNofication implements Runnable
	{
		/**
		 * volatile because the copying thread writes the state while the scheduler thread reads it
		 * in run().
		 */
		private volatile TransferState state = TransferState.INITIAL;
		private Notification notification;
		private ScheduledFuture<?> future;
		/**
		 * The value from localResult; pieceNotify casts it to UpFileFirstResultResp, String or
		 * DownloadFileResp depending on the request type.
		 */
		Object handback;

		public void setState(TransferState state)
		{
			if (this.state != state)
				this.state = state;
		}

		@Override
		public void run()
		{
			// An interruption overrides any state, so the task cancels itself and releases the
			// latch without sending a report.
			if(interruptable.isInterrupted())
				state = TransferState.STOPPED;
			
			switch (state)
			{
			case STARTED:
				pieceNotify(this, notification.ndRequest , notification.totalSize , notification.currentSize);
				break;
			case COMPLETED:
				// Cancels first so this is the last tick, then reports the final size and releases
				// the thread waiting in lock().
				future.cancel(true);
				pieceNotify(this, notification.ndRequest , notification.totalSize , notification.currentSize);
				notification.unlock();
				break;
			case STOPPED:
				future.cancel(true);
				notification.unlock();
				break;
			default:
				break;
			}
		}

		private ProgressNofication(Notification notification , long initialDelay , long period , TimeUnit unit)
		{
			this.notification = notification;
			this.future = ThreadUtils.scheduleAtFixedRate(this , initialDelay , period , unit);
		}
	}
	
	/**
	 * Builds one progress response, or a stall failure response, for the request's type and
	 * notifies the request's observers. It also tracks stalls through curSize and curCount.
	 */
	private void pieceNotify(ProgressNofication progress,NDRequest<?> nDRequest,int totalSize,int i)
	{
		// Caps reported progress at totalSize; for example, 52000 bytes counted against a total of
		// 50000 reports 50000.
		if(i>=totalSize){
			i=totalSize;
		}
		NDResponse<?> response = null;
		
		// 判断数据包是上传还是下载
		Object requestObject = nDRequest.getRequest();
		
		// Counts consecutive calls whose progress did not change, and any change resets the count
		// to 0. The == test below fires once per stall: with upTimeout 10 and a 1 s period, that
		// is ten unchanged ticks.
		if(curSize==i){
			curCount++;
		}else{
			curCount = 0;
		}
		
		curSize = i;
		int upTimeout = 10;
		if(MyApp.properties!=null){
			upTimeout = MyApp.properties.getUpTimeout();
		}
		if(curCount==upTimeout){
			// 进度长时间未变化，按网络连接错误暂停上传
			if(requestObject instanceof UploadFileReq){
				UploadFileReq uploadFileReq = (UploadFileReq)requestObject;
				String clientID = uploadFileReq.getClientTaskID();
				pauseUpload(clientID);
				response = new NDResponse<>(UploadFileResultResp.class);
				UploadFileResultResp resp = ((UploadFileResultResp) response.getResponse());
				resp.setResultCode(91004);
				resp.setDescription("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef");
			}else if(requestObject instanceof ResumeUploadFileReq ){
				ResumeUploadFileReq uploadFileReq = (ResumeUploadFileReq)requestObject;
				String clientID = uploadFileReq.getClientTaskID();
				pauseUpload(clientID);
				response = new NDResponse<>(ResumeUploadFileResultResp.class);
				ResumeUploadFileResultResp resp = ((ResumeUploadFileResultResp) response.getResponse());
				resp.setResultCode(91004);
				resp.setDescription("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef");
			}
		}else{
			
			if(requestObject instanceof UploadFileReq){
				
				response = new NDResponse<>(UploadProgressResp.class);
				UploadProgressResp resp = ((UploadProgressResp) response.getResponse());
				resp.setDescription("");
				resp.setResultCode(0);
				resp.setTotalSize(totalSize);
				resp.setUploadedSize(i);
				resp.setContentID("");
				
				// handback is null when localResult was not set; the null check then leaves the
				// URL, ETag and version unset and the content ID empty.
				UpFileFirstResultResp upFileFirstResultResp = (UpFileFirstResultResp) progress.handback;
				if(upFileFirstResultResp != null && upFileFirstResultResp.getUploadResult() != null)
				{
					resp.setUploadTaskID(upFileFirstResultResp.getUploadResult().getUploadTaskID());
					resp.setUploadUrl(upFileFirstResultResp.getUploadResult().getRedirectionUrl());
					resp.setFileEtag(upFileFirstResultResp.getUploadResult().getNewContentIDList()[0].getFileEtag());
					resp.setFileVersion(upFileFirstResultResp.getUploadResult().getNewContentIDList()[0].getFileVersion());
					
					String cid = null;
					try{
						cid = upFileFirstResultResp.getUploadResult().getNewContentIDList()[0].getContentID();
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					
					// A null or empty content ID is sent as an empty string.
					if(TextUtils.isEmpty(cid))
						cid = "";
					
					resp.setContentID(cid);	
				}
					
			}else if(requestObject instanceof ResumeUploadFileReq){
				
				response = new NDResponse<>(ResumeUploadProgressResp.class);
				ResumeUploadProgressResp resp = ((ResumeUploadProgressResp) response.getResponse());
				resp.setDescription("");
				resp.setResultCode(0);
				resp.setTotalSize(totalSize);
				resp.setUploadedSize(i);
				String taskID = (String) progress.handback;
				resp.setUploadTaskID(taskID);
			}else if(requestObject instanceof DownloadFileReq){
				response = new NDResponse<>(DownloadProgressResp.class);
				DownloadProgressResp resp = ((DownloadProgressResp) response.getResponse());
				resp.setDescription("");
				resp.setResultCode(0);
				resp.setTotalSize(totalSize);
				resp.setDownloadSize(i);
				// Only downLoadFile stores a DownloadFileResp as handback, and this branch relies
				// on it being non-null.
				DownloadFileResp downloadFileResp = (DownloadFileResp) progress.handback;
				String downURL = downloadFileResp.getDownloadURL();
				resp.setDownloadUrl(downURL);
				
			}else if(requestObject instanceof ResumeDownloadFileReq){
				response = new NDResponse<>(ResumeDownloadProgressResp.class);
				ResumeDownloadProgressResp resp = ((ResumeDownloadProgressResp) response.getResponse());
				resp.setDescription("");
				resp.setResultCode(0);
				resp.setTotalSize(totalSize);
				resp.setDownloadSize(i);
				
			}
		}
		
		// Request types not listed above, and stall ticks for downloads, produce no notification.
		if(response == null)
			return;
		// Every tick creates a fresh response and attaches the request's observers to it, so each
		// tick is a separate notification.
		for (Observer obs : nDRequest.getObservers())
		{
			response.addObserver(obs);
		}

		response.notifyLoaded();
	}
	private int parseSimpleXML(InputStream inputStream) {

		// Returns 0 when the first resultCode element holds 0, otherwise slot 23. For example,
		// "<r><resultCode>0</resultCode></r>" gives 0, while a missing element or non-numeric text
		// gives 23 through the caught exceptions.
		int errorCode = 0;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// With this feature on, a reply that contains a DOCTYPE fails to parse and maps to
			// slot 23 through SAXException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时保持默认设置
		}
		factory.setIgnoringComments(true);
		factory.setIgnoringElementContentWhitespace(true);
		// Coalescing merges CDATA into the surrounding text, so getFirstChild returns the whole
		// value.
		factory.setCoalescing(true);

		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(inputStream);
			dom.normalize();
			Element root = dom.getDocumentElement();
			Element resultCodeE = (Element) root
					.getElementsByTagName("resultCode").item(0);
			String codeValue = resultCodeE.getFirstChild().getNodeValue();
			int resultCode = Integer.parseInt(codeValue);
			if (resultCode != 0) {
				errorCode = ErrorCode.get(23);
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return ErrorCode.get(23);
		} catch (SAXException e) {
			e.printStackTrace();
			return ErrorCode.get(23);
		} catch (IOException e) {
			e.printStackTrace();
			return ErrorCode.get(23);
		} catch (NullPointerException | NumberFormatException e) {
			e.printStackTrace();
			return ErrorCode.get(23);
		}

		return errorCode;
	}
	
	private void pauseUpload(String clientID)
	{
		// Called from the scheduler thread in pieceNotify. It sends a pause request for the client
		// task through a new ICTrans instance, then marks the task as not running in
		// MyApp.isUploadRunningMap.
		ICTrans transHandler = ICTrans.Creator.newInstance();
		PauseUploadReq pauseUploadReq = new PauseUploadReq();
		pauseUploadReq.setClientTaskID(clientID);
		NDRequest<PauseUploadReq> ndPauseUploadRequest = new NDRequest<PauseUploadReq>(pauseUploadReq);
		transHandler.pauseUploadTask(ndPauseUploadRequest);
		MyApp.isUploadRunningMap.put(clientID, false);
		
	}
}
