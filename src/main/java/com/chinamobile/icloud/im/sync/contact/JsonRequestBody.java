/*
 * Writes a contact-sync JSON-RPC request body to an output stream as a StreamWriter. write builds
 * the body with buildBody and sends it raw or gzipped; when a data file was given and compression
 * is on, the file's bytes are inserted as an "items" object at the start of the params object. An
 * optional ContactSyncManager listener, held weakly, receives each written chunk for logging. The
 * gzip stream is created inside write and released only by close.
 */
package com.chinamobile.icloud.im.sync.contact;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.icloud.im.sync.contacts.DebugLogger;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.icloud.im.sync.output.stream.StreamWriter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

@NBSInstrumented
public final class JsonRequestBody implements StreamWriter {

	private final int bufferSize = 1024;

	private SyncInfo request;
	private JSONObject params;

	private int count;
    private int offset;
    private int requestType = 0;// 请求类别
    private boolean compressed = false;
    private boolean hasDataFile = false;
    private File dataFile = null;
    private GZIPOutputStream gzipStream;

    /**
     * A weak reference, so this body does not keep the sync manager alive.
     */
    private WeakReference<ContactSyncManager> listener;

    DebugLogger logger = new DebugLogger();

    public JsonRequestBody(SyncInfo request, int requestType, boolean compressed, JSONObject params) {
        this.request = request;
        this.requestType = requestType;
        this.compressed = compressed;
        this.params = params;
    }

	/**
	 * Marks the body as carrying a data file, which write uses only when compressed is true.
	 */
	public JsonRequestBody(SyncInfo request, int requestType, boolean compressed, JSONObject params, File dataFile) {

		this.request = request;
		this.requestType = requestType;
		this.compressed = compressed;
        this.dataFile = dataFile;
        this.params = params;
        this.hasDataFile = true;
	}

    @Override
    public void write(OutputStream alwaysNotNullOutputStream) throws IOException {
        // The body is rebuilt on every write, so the "id" timestamp of a list request changes
        // between writes.
        String content = buildBody(this.requestType);

        if(compressed){
            if (hasDataFile) {
                gzipStream = new GZIPOutputStream(new BufferedOutputStream(alwaysNotNullOutputStream));

                if (dataFile != null) {
                    // The index of "\"params\":{" plus its 10-character length is the split point
                    // just after the brace; e.g. "{...,\"params\":{\"session\":...}" splits into a
                    // head ending "\"params\":{" and a tail starting "\"session\"".
                    int firstcontactIndext = content.indexOf("\"params\":{");
                    int firstNormalContentIndext = 10;

                    byte[] tempBuff = content.subSequence(0, firstNormalContentIndext + firstcontactIndext).toString().getBytes();
                    notifyListener(tempBuff);
                    // The head and the "items" opening are written only when the params marker was
                    // found.
                    if (firstcontactIndext != -1) {// 修改格式
                        gzipStream.write(tempBuff);
                        tempBuff = "\"items\":{".getBytes();
                        gzipStream.write(tempBuff);
                        notifyListener(tempBuff);
                    }

                    try {
                        if (dataFile.exists()) {
                            FileInputStream inputStream = new FileInputStream(dataFile);

                            // The file is copied in 1024-byte chunks.
                            byte[] buffer = new byte[bufferSize];
                            int length = -1;

                            while ((length = inputStream.read(buffer)) != -1) {
                                gzipStream.write(buffer, 0, length);
                                notifyListener(buffer);
                            }

                            inputStream.close();
                        } else {
                            notifyListener("数据文件不存在..");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The opening brace written before and this closing brace mean the file must
                    // hold only the members of the items object; the comma lets the original
                    // params fields follow.
                    tempBuff = "},".getBytes();
                    gzipStream.write(tempBuff);
                    notifyListener(tempBuff);

                    tempBuff = content.substring((firstNormalContentIndext + firstcontactIndext)).getBytes();
                    notifyListener(tempBuff);

                    gzipStream.write(tempBuff);
                }// 有数据文件结束
            }else{

                gzipStream = new GZIPOutputStream(new BufferedOutputStream(alwaysNotNullOutputStream));
                gzipStream.write(content.getBytes());
            }

            // Flushing does not finish the gzip data; its trailer is written only when close
            // closes gzipStream, which also closes the wrapped output stream.
            gzipStream.flush();
        }else{

            // 如果含有大量联系人不输出详细内容
            if(content.length() < 1024*1024){
                // 请求体含会话凭据，只记录长度
                logger.debug("request body: " + content.length() + " bytes");
            }else{
                logger.debug("log so large...");
            }
            alwaysNotNullOutputStream.write(content.getBytes());
        }
        alwaysNotNullOutputStream.flush();


    }

	/**
	 * Type 11 hand-builds a contact/list request, and every other type sends params alone, or an
	 * empty body when params is null.
	 */
	private String buildBody(int type) {

		StringBuffer body = new StringBuffer();
		body.setLength(0);
		switch (type) {
			case 11:// 联系人列表
                body.append("{");

				body.append("\"jsonrpc\":\"2.0\",\"method\":");
				body.append("\"contact/list\"");
                body.append(",\"params\":{");

				body.append("\""+ "session"+"\"" + ":\"" + request.getSession()
                        + "\""+",\""+ "mac"+"\"" + ":\"" + request.getDeviceId() + "\"");

				body.append("," + "\"" + "offset" + "\"" + ":" + "\"" + offset + "\"");
				// count大于0时才添加count字段
				if(count>0)
                    body.append("," + "\"" + "count" + "\"" + ":" + "\"" + count + "\"");

				body.append("," + "\"" + "from" + "\"" + ":" + "\"" + request.getFrom() + "\"");
				// An empty request version falls back to ContactSyncManager.getVersionName called
				// with a null context.
				body.append(",\"version\":\"" + (TextUtils.isEmpty(request.getVersion())?ContactSyncManager.getVersionName((Context) null):request.getVersion())+ "\"");
                body.append(",\"client_id\":\"4\"");

				body.append("}");// params

				// The request id is the current time in milliseconds.
				body.append(",\"id\":\"" + System.currentTimeMillis() + "\"");

				body.append("}");

                // When params is supplied, the hand-built list request is discarded and params
                // alone is sent.
                if (params!=null) {
                    body.setLength(0);
                    body.append(params instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) params) : params.toString());
                }
			break;
			case 22:
                if (params!=null) {
                    body.append(params instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) params) : params.toString());
                }
			break;
			default:
                if (params!=null)
                    body.append(params instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) params) : params.toString());
		}
		return body.toString();
	}
	/**
	 * Logs at level 0 and does nothing when no listener was set or it has been garbage-collected.
	 */
	private void notifyListener(Object msg){
		 if(listener != null && listener.get() != null) {
		     listener.get().writeLog(msg, 0);
		 }
	}
	public JsonRequestBody setListener(ContactSyncManager listener) {
	    this.listener = new WeakReference<ContactSyncManager>(listener);
        return this;
    }
	public boolean isCompressed(){
		return compressed;
	}

	/**
	 * Only the compressed path creates gzipStream, so for an uncompressed body this does nothing;
	 * resetting it to null makes a second call a no-op.
	 */
	public void close(){
		if(gzipStream!=null){
			try {
				gzipStream.close();
				gzipStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
