/*
 * Sends colour-cloud requests of method 22 through one shared static client and turns each reply
 * into a call on the Event4ColorCloud listener. Each request method puts the peer header (key 2)
 * and an event byte (key 13) on a CinRequest, sometimes with a nested message as body. It then
 * creates a transaction with this instance as the callback and sends it. onResponseReceived,
 * onSendFailed and onTimeout report back through the listener, so initialize and setEvet must both
 * run before a request, since _client and event are used without null checks.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.entity.ColorCloudFileInfo;
import com.dalnetix.cinclient.service.event.Event4ColorCloud;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour-cloud requests of method 22. Each constructor fills only the fields its operation needs,
 * so calling another operation on the same instance can hit null fields.
 */
public class ColorCloud implements CinTransactionEvent {

	/**
	 * This is static, so the file constructor's assignment changes the chunk size seen by every
	 * instance.
	 */
	private static Long chunkSize = 50 * 1024L;
	/**
	 * Key-2 header holding the peer or user id; every constructor builds it, and every request
	 * adds it first.
	 */
	private CinHeader peerIdHeader;
	private Long fileSize;
	private String fileName;
	private byte[] fileDigest;
	private Long chunkCount;
	private byte sortType;
	private byte category;
	private Long startIndex;
	private Long pageSize;
	private String content;

	/**
	 * Single listener for all outcomes of this instance; it is assigned only in setEvet.
	 */
	private Event4ColorCloud event;

	/**
	 * One client for all instances and both request types; it is null until initialize runs.
	 */
	private static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}

	/**
	 * this(peerId, null) resolves to the (long, String) constructor, so only the peer header is
	 * set and content stays null.
	 */
	public ColorCloud(long peerId) {
		this(peerId, null);
	}

	/**
	 * Sets the paging and filter fields that getColorCloudList reads.
	 */
	public ColorCloud(long userId, Long startIndex, Long pageSize,
			byte category, byte sortType) {
		this.peerIdHeader = new CinHeader((byte) 2, userId);
		this.sortType = sortType;
		this.category = category;
		this.startIndex = startIndex;
		this.pageSize = pageSize;
	}

	/**
	 * Prepares every field sendSaveRequest reads; a null fileSize throws while unboxing in the
	 * chunk-count step.
	 */
	public ColorCloud(long peerId, byte category, byte[] digest,
			String fileName, Long fileSize, long chunkSize) {
		this.peerIdHeader = new CinHeader((byte) 2, peerId);
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.chunkSize = chunkSize;
		this.fileDigest = digest;
		// Ceiling division. For example, a fileSize of 120000 with a chunk size of 51200 gives 3
		// chunks. This throws if chunkSize is 0.
		this.chunkCount = (fileSize + this.chunkSize - 1) / this.chunkSize;

	}

	public ColorCloud(long peerId, String content) {
		this.peerIdHeader = new CinHeader((byte) 2, peerId);

		this.content = content;
	}

	/**
	 * 获取彩云用户信息
	 */
	public void getClUserserInfo() {
		// Event 34 carries no body; case 34 of onResponseReceived parses the reply.
		CinRequest req = new CinRequest((byte) 22);

		req.addHeader(peerIdHeader);

		CinHeader eventHeader = new CinHeader((byte) 13,
				(byte) 34);
		req.addHeader(eventHeader);

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * 获取彩云内容列表
	 */
	public void getColorCloudList() {
		// Event 32; the reply is handled in case 32, which builds the file list.
		CinRequest req = new CinRequest((byte) 22);

		req.addHeader(peerIdHeader);

		CinHeader eventHeader = new CinHeader((byte) 13,
				(byte) 32);
		req.addHeader(eventHeader);

		// Nested message of type 1 holding category (1), sort type (2), start index (3) and page
		// size (4), serialised into the request body.
		CinMessage msg = new CinMessage((byte) 1);

		CinHeader dataType = new CinHeader((byte) 1, category);
		msg.addHeader(dataType);

		CinHeader sortHeader = new CinHeader((byte) 2, sortType);
		msg.addHeader(sortHeader);

		// Unboxing throws if the instance was not built with startIndex and pageSize.
		CinHeader start = new CinHeader((byte) 3, startIndex.longValue());
		msg.addHeader(start);

		CinHeader pagesize = new CinHeader((byte) 4, pageSize.longValue());
		msg.addHeader(pagesize);

		req.addBody(msg.toBytes());

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * Reads the id back from the key-2 header as a 64-bit value, whichever constructor set it.
	 */
	public Long getPeerId() {
		return peerIdHeader.getInt64();

	}

	@Override
	public void onResponseReceived(CinTransaction transaction) {
		// The dispatch uses the request's event byte; the response status is not checked here.
		switch (transaction.request().Event.getValue()[0]) {
		// Builds one ColorCloudFileInfo for each response body, in body order.
		case 32:
			List<ColorCloudFileInfo> fileList = new ArrayList<ColorCloudFileInfo>();
			ArrayList<CinBody> bodyList = transaction.response().getBodys();
			// With no bodies the loop is skipped, and the listener still receives an empty list.
			if (bodyList != null)
				for (CinBody body : bodyList) {
					CinMessageReader Rd = new CinMessageReader();
					CinMessage msg = Rd.load(body.getValue());
					
					String contentid = null;
					String contentName = null;
					String contentSuffix = null;
					// Stays 0 when header 4 is absent, while the string fields stay null.
					long contentSize = 0;
					String updateTime = null;
					String thumbnailURL = null;
					String presentURL = null;
					String uploadTime = null;
					String bigthumbnailURL = null;
					
					// Only headers 1, 2, 3, 4, 5, 8 and 9 are read, and any other header in the
					// body message is ignored.
					if (msg.getHeader((byte) 1) != null) {
						contentid = msg.getHeader((byte) 1).getString();
					}
					if (msg.getHeader((byte) 2) != null) {
						contentName = msg.getHeader((byte) 2).getString();
					}
					if (msg.getHeader((byte) 3) != null) {
						contentSuffix = msg.getHeader((byte) 3).getString();
					}
					if (msg.getHeader((byte) 4) != null) {
						contentSize = msg.getHeader((byte) 4).getInt64();
					}
					if (msg.getHeader((byte) 5) != null) {
						updateTime = msg.getHeader((byte) 5).getString();
					}
					if (msg.getHeader((byte) 8) != null) {
						presentURL = msg.getHeader((byte) 8).getString();
					}
					if (msg.getHeader((byte) 9) != null) {
						uploadTime = msg.getHeader((byte) 9).getString();
					}

					// The small thumbnail is body 0 and the big thumbnail is body 1; absent bodies
					// are skipped.
					List<CinBody> msgBodys = msg.getBodys();
					CinBody bodyFour = msgBodys != null && msgBodys.size() > 0 ? msgBodys.get(0) : null;
					if (bodyFour != null && bodyFour.isNotNullValue()) {
						thumbnailURL = bodyFour.getString();
					}  
					CinBody bodyFive = msgBodys != null && msgBodys.size() > 1 ? msgBodys.get(1) : null;
					if (bodyFive != null && bodyFive.isNotNullValue()) {
						bigthumbnailURL = bodyFive.getString();
					}
					ColorCloudFileInfo colorCloudFileInfo = new ColorCloudFileInfo();
					colorCloudFileInfo.setContenteid(contentid);
					colorCloudFileInfo.setContentName(contentName);
					colorCloudFileInfo.setContentSuffix(contentSuffix);
					colorCloudFileInfo.setContentSize(contentSize);
					// new Long(String) is applied only when header 5 or 9 was present.
					if (updateTime != null)
						colorCloudFileInfo.setUpdateTime(new Long(updateTime));
					colorCloudFileInfo.setThumbnailURL(thumbnailURL);
					colorCloudFileInfo.setBigthumbnailURL(bigthumbnailURL);
					colorCloudFileInfo.setPresentURL(presentURL);
					if (uploadTime != null)
						colorCloudFileInfo.setUploadTime(new Long(uploadTime));
					fileList.add(colorCloudFileInfo);

				}
			// event must be set with setEvet before any request, or every callback throws.
			event.getFileListInvoke(this, fileList);
			break;
		// The share reply has no body to read, so only the callback fires.
		case 33:
			this.event.getFileInvoke(this);
			break;
		case 34:
			// A reply without a body is reported as a failure rather than parsed.
			CinBody body = transaction.response().getBody();
			if (body == null) {
				this.event.failedInvoke(this);
				break;
			}
			CinMessageReader Rd = new CinMessageReader();
			CinMessage msg = Rd.load(body.getValue());
			// Headers 1 to 3 are read without null checks. Status 1 is mapped to isNotice = true.
			byte status = msg.getHeader((byte) 1).getValue()[0];
			long imageFileId = msg.getHeader((byte) 2).getInt64();
			String version = msg.getHeader((byte) 3).getString();
			boolean isNotice=false;
			// Every status other than 1 leaves isNotice false.
			if(status==1){
				isNotice=true;
			}
			this.event.getGetUserInfoInvoke(this,isNotice, imageFileId, version);
			break;
		// Events 35 and 36 both report through saveFileInvoke, so the listener gets the same call
		// for a file save and an image save.
		case 35:
			this.event.saveFileInvoke(this);
			break;
		case 36:
			this.event.saveFileInvoke(this);
			break;
		// Any other event byte is reported as a failure.
		default:
			this.event.failedInvoke(this);
			break;
		}
	}

	@Override
	public void onSendFailed(CinTransaction transaction) {

		// Send failures and timeouts both reach the listener as failedInvoke, with no reason
		// attached.
		this.event.failedInvoke(this);

	}

	@Override
	public void onTimeout(CinTransaction transaction) {

		this.event.failedInvoke(this);

	}

	/**
	 * 将文件保存到彩云
	 */
	public void saveFileToColorCloud() {
		// Differs from saveImageToColorCloud only in the event byte, 35 here and 36 there.
		sendSaveRequest((byte) 35);
	}

	/**
	 * 将图片保存到彩云
	 */
	public void saveImageToColorCloud() {
		sendSaveRequest((byte) 36);
	}

	/**
	 * 保存文件或者图片请求函数
	 */
	private void sendSaveRequest(byte type) {
		// Layout is the peer header, event byte, file digest under key 5, then a type-16 message
		// body with name, size, chunk size and chunk count.
		CinRequest req = new CinRequest((byte) 22);

		req.addHeader(peerIdHeader);

		CinHeader eventHeader = new CinHeader((byte) 13, type);
		req.addHeader(eventHeader);

		// Needs the file-constructor fields; chunkCount is null otherwise.
		CinHeader dataHeader = new CinHeader((byte) 5, fileDigest);
		req.addHeader(dataHeader);

		CinMessage msg = new CinMessage((byte) 16);

		CinHeader fileNameHeader = new CinHeader((byte) 1, fileName);
		msg.addHeader(fileNameHeader);

		CinHeader fileSizeHeader = new CinHeader((byte) 2, fileSize.longValue());
		msg.addHeader(fileSizeHeader);

		// Reads the static chunk size, which is 51200 until any file constructor replaces it.
		CinHeader chunkSizeHeader = new CinHeader((byte) 3, chunkSize.longValue());
		msg.addHeader(chunkSizeHeader);

		CinHeader chunkCountHeader = new CinHeader((byte) 4, chunkCount.longValue());
		msg.addHeader(chunkCountHeader);

		req.addBody(msg.toBytes());

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * 分享彩云内容
	 */
	public void sendColorCloud() {
		CinRequest req = new CinRequest((byte) 22);

		req.addHeader(peerIdHeader);

		// getBytes uses the platform default charset.
		CinHeader dataHeader = new CinHeader((byte) 18, content.getBytes());
		req.addHeader(dataHeader);

		CinHeader eventHeader = new CinHeader((byte) 13,
				(byte) 33);
		req.addHeader(eventHeader);

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * A later call replaces the listener, so replies still pending go to the new one.
	 */
	public void setEvet(Event4ColorCloud event) {
		this.event = event;
	}
}
