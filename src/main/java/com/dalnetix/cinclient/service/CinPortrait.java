/*
 * Moves a portrait or background image between client and server in fixed-size packages and can
 * delete it, all through a shared CinClient with this object as listener. An upload runs
 * sendIndex, then sendThumb and sendPackage for each index, tied together by the message id from
 * the index response. A download runs receiveThumb, which supplies sizes and message id, then
 * receivePackage for each index. Results go to the upload, download or delete listener, which must
 * be set before a matching response arrives.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.event.Event4PortraitDelete;
import com.dalnetix.cinclient.service.event.Event4PortraitDownload;
import com.dalnetix.cinclient.service.event.Event4PortraitUpload;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinPortrait implements CinTransactionEvent {
	/**
	 * 0x34 equals 52, the same byte as the thumb-download event, so both handlers check the
	 * request method first: 1 for delete, 14 for transfers.
	 */
	public static final byte Event_DeletePortrait = 0x34;

	protected static CinClient _client;
	protected Event4PortraitUpload SendEvent;
	protected Event4PortraitDelete DelEvent;
	protected Event4PortraitDownload ReceiveEvent;

	private long portraitId;

	/**
	 * 0 means no original id; sendIndex adds header 18 only when this is non-zero.
	 */
	private long originalId = 0;
	private byte[] image;
	private int fileSize;

	/**
	 * Default upload package size; it is replaced by the value read after an index response or
	 * given by a thumb download.
	 */
	private int packageSize = 8192;
	private int packageTotalCount;
	private String fileName;
	/**
	 * Text of header 22 from the latest package upload or delete response that carried it.
	 */
	String sequence;
	private byte[] _messageId;
	private long _peerId;

	/**
	 * Header 10 is 1 for background and 0 for portrait, the same flag sendIndex uses.
	 */
	private void sendDeleteRequest(boolean isbackground) {
		CinRequest request = new CinRequest((byte) 1);

		request.addHeader(new CinHeader((byte) 18, portraitId));
		request.addHeader(new CinHeader((byte) 10, isbackground ? (byte) 1 : (byte) 0));
		request.addHeader(new CinHeader((byte) 13, Event_DeletePortrait));

		CinTransaction trans = _client.createTransaction(request, this);
		trans.sendRequest();
	}

	/**
	 * Computes the package count by rounding up: 20000 bytes with 8192-byte packages gives (20000
	 * + 8191) / 8192 = 3. The fields are stored even when it returns false, which happens for
	 * sizes over 10485760 bytes or names longer than 256 characters.
	 */
	private boolean checkFileInfo(String fileName, int fileSize) {
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.packageTotalCount = (this.fileSize + this.packageSize - 1) / this.packageSize;
		if (this.fileSize > 10485760L)
			return false;
		if (this.fileName.length() > 256)
			return false;
		return true;
	}

	/**
	 * Every slice is packageSize bytes except a short last one. For a 20000-byte image, index 2
	 * copies 20000 % 8192 = 3616 bytes from offset 16384; a 16384-byte image gives two full
	 * slices. Needs setImage and a package count.
	 */
	private byte[] getPackageBytes(int packageIndex) {
		int splittedFileSize = this.packageSize;
		if (image.length % this.packageSize > 0 && packageIndex + 1 == this.packageTotalCount)
			splittedFileSize = image.length % this.packageSize;
		byte[] splittedFile = new byte[splittedFileSize];
		System.arraycopy(image, this.packageSize * packageIndex, splittedFile, 0, splittedFileSize);
		return splittedFile;
	}

	public static void initialize(CinClient client) {
		_client = client;
	}

	/**
	 * Sends event 51 with the current message id; neither handler has a case for 51, so no
	 * listener hears its outcome.
	 */
	public void cancelPortrait() {
		CinRequest request = new CinRequest((byte) 14);
		request.addHeader(_client.getToSelfHeader());
		request.addHeader(new CinHeader((byte) 5, _messageId));
		request.addHeader(new CinHeader((byte) 13, (byte) 51));
		CinTransaction trans = _client.createTransaction(request, this);
		trans.sendRequest();
	}

	public void clearImage() {
		image = null;
	}

	public void deleteBackground() {
		sendDeleteRequest(true);
	}

	public void deletePortrait() {
		sendDeleteRequest(false);
	}

	public String getFileName() {
		return fileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public byte[] getImage() {
		return image;
	}

	public byte[] getMessageId() {
		return _messageId;
	}

	public long getOriginalId() {
		return originalId;
	}

	public int getPackageSize() {
		return this.packageSize;
	}

	public int getPackageTotalCount() {
		return packageTotalCount;
	}

	public long getPeerId() {
		return _peerId;
	}

	public long getPortraitId() {
		return portraitId;
	}

	public String getSequence() {
		return sequence;
	}

	@Override
	public void onResponseReceived(CinTransaction transaction) {
		if (!transaction.response().isResponseCode((byte) -128))
			onSendFailed(transaction);
		else {
			if (transaction.request().isMethod((byte) 14)) {
				switch (transaction.request().Event.getValue()[0]) {
				case 48:
					// Without header 5 there is no message id for the later thumb and package
					// requests, so the index is reported as failed.
					if (transaction.response().containsHeader((byte) 5)) {
						_messageId = transaction.response().getHeader((byte) 5).getValue();
						_peerId = transaction.request().To.getInt64();
						// Sizes are reset, then re-read from the index body this request sent, so
						// the count matches what the server was told; they stay 0 if any of the
						// three headers is missing.
						this.packageSize = 0;
						fileSize = 0;
						CinMessage cinMessage = CinMessageReader.parse(transaction.request().getBody().getValue());
						CinHeader fileNameHeader = cinMessage.getHeader((byte) 1);
						CinHeader fileSizeHeader = cinMessage.getHeader((byte) 2);
						CinHeader packageSizeHeader = cinMessage.getHeader((byte) 3);
						if ((fileNameHeader == null) || (fileSizeHeader == null) || (packageSizeHeader == null))
							SendEvent.onSendIndexFailed(this);
						else {
							this.packageSize = ((int) packageSizeHeader.getInt64());
							fileSize = ((int) fileSizeHeader.getInt64());
							this.packageTotalCount = (((fileSize + this.packageSize - 1) / this.packageSize));
							SendEvent.onSendIndexOK(this);
						}
					} else {
						SendEvent.onSendIndexFailed(this);
					}
					break;
				case 49:
					SendEvent.onSendThumbOK(this);
					break;
				case 50:
					// The index is echoed from request header 22, or 0 when absent; portraitId and
					// sequence are taken from the response only when present.
					Long packageIndex = Long.valueOf(0L);
					if (transaction.request().getHeader((byte) 22) != null)
						packageIndex = Long.valueOf(transaction.request().getHeader((byte) 22).getInt64());
					if (transaction.response().containsHeader((byte) 18))
						portraitId = transaction.response().getHeader((byte) 18).getInt64();
					if (transaction.response().containsHeader((byte) 22)) {
						sequence = transaction.response().getHeader((byte) 22).getString();
					}
					SendEvent.onSendPackageOK(this, packageIndex.intValue());
					break;
				case 52:
					// The thumb download response provides file size, package size, package count
					// (header 10) and message id, which receivePackage then relies on.
					fileSize = ((int) transaction.response().getHeader((byte) 21).getInt64());
					packageSize = ((int) transaction.response().getHeader((byte) 19).getInt64());
					packageTotalCount = ((int) transaction.response().getHeader((byte) 10).getInt64());
					_messageId = transaction.response().getHeader((byte) 5).getValue();
					// The thumb is optional, so the listener gets null when the response has no
					// body.
					if (transaction.response().getBodys().size() > 0)
						ReceiveEvent.onThumbReceived(this, transaction.response().getBody().getValue());
					else
						ReceiveEvent.onThumbReceived(this, null);
					break;
				case 53:
					int packageNo = (int) transaction.request().getHeader((byte) 22).getInt64();
					byte[] packageBytes = transaction.response().getBody().getValue();
					ReceiveEvent.onPackageReceived(this, packageNo, packageBytes);
					break;
				}
			} else if (transaction.request().isMethod((byte) 1)
					&& (transaction.request().Event.getValue()[0] == CinPortrait.Event_DeletePortrait)) {
				// Header 22, when present, updates sequence before the delete listener is told.
				if (transaction.response().containsHeader((byte) 22)) {
					this.sequence = transaction.response().getHeader((byte) 22).getString();
				}
				DelEvent.onDelPortraitOK();
			}
		}
	}

	@Override
	public void onSendFailed(CinTransaction transaction) {
		if (transaction.request().isMethod((byte) 14)) {
			switch (transaction.request().Event.getValue()[0]) {
			case 48:
				SendEvent.onSendIndexFailed(this);
				break;
			case 49:
				SendEvent.onSendThumbFailed(this);
				break;
			case 50:
				// The failing index comes from request header 22, or 0 when it is absent.
				long packageNo = transaction.request().getHeader((byte) 22) != null ? transaction.request()
						.getHeader((byte) 22).getInt64() : 0;
				SendEvent.onSendPackageFailed(this, (int) packageNo);
				break;
			case 52:
				ReceiveEvent.onThumbReceiveFaild(this);
				break;
			case 53:
				packageNo = transaction.request().containsHeader((byte) 22) ? transaction.request()
						.getHeader((byte) 22).getInt64() : 0;
				ReceiveEvent.onPackageReceiveFailed(this, (int) packageNo);
				break;
			}
		} else if (transaction.request().isMethod((byte) 1)
				&& (transaction.request().Event.getValue()[0] == CinPortrait.Event_DeletePortrait)) {
			DelEvent.onDelPortraitFailed();
		}
	}

	@Override
	public void onTimeout(CinTransaction transaction) {
		onSendFailed(transaction);
	}

	/**
	 * Addresses the peer in header 2 and needs _messageId and portraitId from a prior receiveThumb
	 * or the setters; valid indexes run from 0 to packageTotalCount - 1.
	 */
	public void receivePackage(int packageIndex) {
		CinRequest request = new CinRequest((byte) 14);

		request.addHeader(new CinHeader((byte) 2, _peerId));
		request.addHeader(new CinHeader((byte) 13, (byte) 53));

		request.addHeader(new CinHeader((byte) 22, packageIndex));
		request.addHeader(new CinHeader((byte) 5, _messageId));
		request.addHeader(new CinHeader((byte) 18, portraitId));
		CinTransaction trans = _client.createTransaction(request, this);
		trans.sendRequest();
	}

	public void receiveThumb() {
		CinRequest request = new CinRequest((byte) 14);

		request.addHeader(new CinHeader((byte) 2, this._peerId));
		request.addHeader(new CinHeader((byte) 13, (byte) 52));
		request.addHeader(new CinHeader((byte) 18, portraitId));

		CinTransaction trans = _client.createTransaction(request, this);
		trans.sendRequest();
	}

	public void sendBackgroundIndex(String fileName, int fileSize) {
		sendIndex(fileName, fileSize, true);
	}

	public void sendIndex(String fileName, int fileSize) {
		sendIndex(fileName, fileSize, false);
	}

	/**
	 * The body is an inner message with headers 1 to 4 (name, size, package size and count), which
	 * the index response handler parses back.
	 */
	public void sendIndex(String fileName, int fileSize, boolean isBackground) {
		// the check's result is not acted on; the index is sent either way
		checkFileInfo(fileName, fileSize);
		CinRequest request = new CinRequest((byte) 14);

		request.addHeader(_client.getToSelfHeader());

		request.addHeader(new CinHeader((byte) 13, (byte) 48));
		if (this.originalId != 0) {
			request.addHeader(new CinHeader((byte) 18, originalId));
		}

		request.addHeader(new CinHeader((byte) 10, isBackground ? (byte) 1 : (byte) 0));
		CinMessage message = new CinMessage((byte) 16);
		message.addHeader(new CinHeader((byte) 1, this.fileName));
		message.addHeader(new CinHeader((byte) 2, this.fileSize));
		message.addHeader(new CinHeader((byte) 3, this.packageSize));
		message.addHeader(new CinHeader((byte) 4, this.packageTotalCount));

		request.addBody(message.toBytes());

		CinTransaction trans = _client.createTransaction(request, this);
		trans.sendRequest();
	}

	public void sendPackage(int packageIndex) {
		byte[] packageBytes = getPackageBytes(packageIndex);
		sendPackage(packageIndex, packageBytes);
	}

	/**
	 * Each package carries its index in header 22 and the upload's message id in header 5, so a
	 * successful sendIndex must come first.
	 */
	public void sendPackage(int packageIndex, byte[] packageBytes) {
		CinRequest request = new CinRequest((byte) 14);

		request.addHeader(_client.getToSelfHeader());
		request.addHeader(new CinHeader((byte) 13, (byte) 50));

		request.addHeader(new CinHeader((byte) 22, packageIndex));
		request.addHeader(new CinHeader((byte) 5, this._messageId));

		request.addBody(packageBytes);

		CinTransaction trans = _client.createTransaction(request, this);
		trans.sendRequest();
	}

	/**
	 * Tagged with the message id from the index response, like every package.
	 */
	public void sendThumb(byte[] image) {
		CinRequest request = new CinRequest((byte) 14);

		request.addHeader(_client.getToSelfHeader());
		request.addHeader(new CinHeader((byte) 13, (byte) 49));

		request.addHeader(new CinHeader((byte) 5, _messageId));
		request.addBody(image);

		CinTransaction trans = _client.createTransaction(request, this);
		trans.sendRequest();
	}

	public void setDelEvent(Event4PortraitDelete delEvent) {
		this.DelEvent = delEvent;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public void setMessageId(byte[] messageId) {
		_messageId = messageId;
	}

	public void setOriginalId(long orignalId) {
		this.originalId = orignalId;
	}

	public void setPeerId(long peerId) {
		_peerId = peerId;
	}

	public void setPortraitId(long portraitId) {
		this.portraitId = portraitId;
	}

	public void setReceiveEvent(Event4PortraitDownload receiveEvent) {
		this.ReceiveEvent = receiveEvent;
	}

	public void setSendEvent(Event4PortraitUpload sendEvent) {
		this.SendEvent = sendEvent;
	}
}
