/*
 * Handles a file transfer over Cin transactions in both directions. To send, a caller builds the
 * object with createFile4Send, maps the file with setByteBuffer and announces it with one of the
 * index methods. Once the index response supplies a message id, the caller pushes each package and
 * optionally a thumbnail, and every response reaches the overridden onResponseReceived,
 * onSendFailed and onTimeout, which route it to SendEvent by the request's type byte. To receive,
 * createFile4Receive records the announced layout, and getThumb and receivePackage fetch pieces
 * through their own handlers that report to ReceiveEvent.
 */
package com.dalnetix.cinclient.dialog;

import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class ClientFile extends ClientMessage{
	/**
	 * Header keys used only inside the CinMessage body that the index methods build, one per file
	 * property.
	 */
	public static final byte FILEINFO_FILENAME = 0x01;

	public static final byte FILEINFO_FILESIZE = 0x02;

	public static final byte FILEINFO_PACKAGESIZE = 0x03;

	public static final byte FILEINFO_PACKAGECOUNT = 0x04;
	
	public static final byte File_Index = 0x10;
	
	private String fileName;
	/**
	 * fileSize, packageSize and packageCount are kept consistent by the two setFileInfo methods
	 * and are read back when slicing packages and when building sendTo.
	 */
	private int fileSize;
	private int packageSize;
	private int packageCount;
	/**
	 * Read-only map of the whole file to send; null until setByteBuffer succeeds and again after
	 * clearFile, and while null sendPackage(int) throws.
	 */
	private MappedByteBuffer mappedBuffer;
	
	/**
	 * Built from the client id and added to every request except those from sendIndexToMobile and
	 * sendTo.
	 */
	private CinHeader header;

	/**
	 * SendEvent gets the outcome of send-side requests and ReceiveEvent that of getThumb and
	 * receivePackage; each is null unless set, so the matching callbacks need it set first.
	 */
	protected Event4SendFile SendEvent;
	protected Event4ReceiveFile ReceiveEvent;
	
	public static ClientFile createFile4Receive(long cid, String fileName, int fileSize, int packageSize, byte[] messageId){
		return createFile4Receive(cid, fileName, fileSize, packageSize, messageId, 0);
	}
	
	/**
	 * packageSize comes from the sender's announcement rather than the local default, so package
	 * boundaries on both sides match.
	 */
	public static ClientFile createFile4Receive(long cid, String fileName, int fileSize, int packageSize, byte[] messageId, long cTime){
		ClientFile file = new ClientFile(cid, cTime);
		file.setMessageId(messageId);
		file.setFileInfoWithPackageSize(fileName, fileSize, packageSize);
		return file;
	}

	/**
	 * The same event object is kept as SendEvent and also handed to setEvent, so sendTo results
	 * and package results reach one listener.
	 */
	public static ClientFile createFile4Send(long cid, Event4SendFile event){
		ClientFile file = new ClientFile(cid, event);
		file.setEvent((Event4Message) event);
		return file;
	}

	/**
	 * The receive-side constructor keeps the caller's timestamp; the shorter factory passes 0.
	 */
	private ClientFile(long cid, long cTime) {
		super(cid);
		
		header = new CinHeader((byte) 2, cid);
		_datetime = cTime;
	}
	
	private ClientFile(long cid, Event4SendFile event) {
		super(cid);
		
		SendEvent = event;
		// Send side always slices at 8192 bytes; setFileInfo relies on this being set before it
		// divides.
		packageSize = 8192;

		header = new CinHeader((byte) 2, cid);
	}

	
	/**
	 * Drops the mapping so the file can be released; sendPackage(int) must not be called
	 * afterwards.
	 */
	public void clearFile(){
		mappedBuffer = null;
	}
	
	// Returns false when the file exceeds 10 MB or the name exceeds 256 characters
	private boolean setFileInfo(String filename, int filesize){
		fileName = filename;
		fileSize = filesize;
		// Ceiling division: 20000 bytes at 8192 per package gives (20000+8191)/8192 = 3 packages,
		// and a zero-byte file gives 0. packageSize must be positive or this throws
		// ArithmeticException.
		packageCount = (fileSize + packageSize -1) / packageSize;
		
		return fileSize <= 10485760L && fileName.length() <= 256;
	}

	/**
	 * Same rules as setFileInfo, with the package size taken from the caller instead of the send
	 * default.
	 */
	private boolean setFileInfoWithPackageSize(String filename, int filesize, int packageSize){
		fileName = filename;
		fileSize = filesize;
		this.packageSize = packageSize;
		packageCount = (fileSize + packageSize -1) / packageSize;
		
		return fileSize <= 10485760L && fileName.length() <= 256;
	}
	
	// The last package may be shorter than packageSize
	private byte[] readPackageBytes(int index){
		// For fileSize 20000 and packageSize 8192, index 2 is the last package, so it reads
		// 20000%8192 = 3616 bytes starting at offset 16384; an exact multiple gives remainder 0
		// and a full package. The position is set absolutely each time because it is shared buffer
		// state.
		byte[] dst = new byte[(packageCount != index+1 || fileSize%packageSize <= 0)? packageSize : fileSize%packageSize];
		((Buffer) mappedBuffer).position(index * packageSize);
		mappedBuffer.get(dst);
		return dst;
	}
	
	public String getFilename() {
		return fileName;
	}

	public int getFilesize() {
		return fileSize;
	}

	public int getPackageSize() {
		return packageSize;
	}

	public int getPackageTotalCount() {
		return packageCount;
	}

	/**
	 * Fetches the thumbnail for _messageId; ReceiveEvent must be set, since every outcome,
	 * including a missing response body, is reported there.
	 */
	public void getThumb(){
		CinRequest req = new CinRequest((byte) 22);
		req.addHeader(header);
		req.addHeader(new CinHeader((byte) 13, (byte) 3));
		req.addHeader(new CinHeader((byte) 5, _messageId));
		CinTransaction tran = _client.createTransaction(req, new CinTransactionEvent(){
		public void onResponseReceived(CinTransaction tran){
			ClientFile user = (ClientFile)tran.getStateObject();
			if(tran.response() != null && tran.response().getBody() != null)
				user.ReceiveEvent.onThumbReceiveOk(user, tran.response().getBody().getValue());
			else
				user.ReceiveEvent.onThumbReceiveFailed(user);
		}
		public void onSendFailed(CinTransaction tran){
			ClientFile user = (ClientFile)tran.getStateObject();
			user.ReceiveEvent.onThumbReceiveFailed(user);
		}
		public void onTimeout(CinTransaction tran){
			ClientFile user = (ClientFile)tran.getStateObject();
			user.ReceiveEvent.onThumbReceiveFailed(user);
		}
		});
		// Set before sendRequest so the anonymous handler can cast the state object back to this
		// instance.
		tran.setStateObject(this);
		tran.sendRequest();
	}	
	
	/**
	 * Type bytes 16, 48, 18 and 17 are the values the send methods below put in header 13; other
	 * type bytes get no callback on success.
	 */
	@Override
	public void onResponseReceived(CinTransaction tran){
		if(tran.response().isResponseCode((byte) -128))
		{
			CinTransaction transaction = tran;
			
			// Only sendTo builds method-2 requests in this class, so its results go to _event
			// rather than SendEvent.
			if(transaction.request().isMethod((byte) 2))
			{
				_event.sendOK();
				return;
			}
					
			byte TypeByte = 0x00;
			
			if(transaction.request().Event != null)
			{
				TypeByte = transaction.request().Event.getValue()[0]; 
			}
			
			if(TypeByte == 16 || TypeByte == 48)
			{
				if(transaction.response().containsHeader((byte) 5))
				{
					// The index response supplies the message id that sendPackage and sendThumb
					// later put in header 5, so the index step must complete first.
					_messageId = transaction.response().getHeader((byte) 5).getValue();
				}
				
				if(transaction.response().containsHeader((byte) 12))
				{
					_user.setSmsLeftQuota(transaction.response().getHeader((byte) 12).getInt64());
					_client.getEvent().onSMSQuotaChanged(_user.getSmsLeftQuota());
				}
				
				// onSendIndexOK fires only once a message id is known, either from this response
				// or set earlier.
				if(_messageId != null)
				{
					SendEvent.onSendIndexOK(this);
				}
			}
			else if(TypeByte == 18)
			{					
				// The index is read back from the request, falling back to 0 when header 22 is
				// absent.
				Long packageIndex = (long)0;
				
				if(transaction.request().getHeader((byte) 22) != null)
				{
					packageIndex = transaction.request().getHeader((byte) 22).getInt64();
				}
				
				SendEvent.onSendPackageOK(this, packageIndex.intValue());
			}
			else if(TypeByte == 17)
			{
				SendEvent.onSendThumbOK(this);
			}
											
		}
		else
		{
			// Codes other than -122 and -127 are treated as a send failure and routed by type byte
			// through onSendFailed.
			if(tran.response().isResponseCode((byte) -122))
			{
				SendEvent.onSendFileFailedNeedPicVerify(this);
			}
			else if(tran.response().isResponseCode((byte) -127))
			{
				SendEvent.onSendFileFailedOverQuota(this);
			}
			else
			{
				onSendFailed(tran);
			}
		}
	}
	
	@Override
	public void onSendFailed(CinTransaction tran){
		CinTransaction transaction = tran;
		
		if(transaction.request().isMethod((byte) 2))
		{
			_event.sendFailed();
			return;
		}
				
		// Requests with no event value end here silently, with no callback to SendEvent.
		if(transaction.request().Event == null || transaction.request().Event.getValue() == null)
		{
			return;
		}
		
	    byte TypeByte = transaction.request().Event.getValue()[0];
		switch (TypeByte) 
		{
		case 16:
		case 48:
	        SendEvent.onSendIndexFailed(this);
			break;
		case 18:
			long packageIndex = (long)0;
			if(transaction.request().getHeader((byte) 22) != null)
			{
				packageIndex = transaction.request().getHeader((byte) 22).getInt64();
			}
			SendEvent.onSendPackageFailed(this, (int)packageIndex);
			break;
		case 17:
	        SendEvent.onSendThumbFailed(this);
			break;
				
		// Unknown type bytes are ignored, so the listener hears nothing for them.
		default:
			break;
		}
		
	}
	
	/**
	 * A timeout is reported exactly as a send failure.
	 */
	@Override
	public void onTimeout(CinTransaction tran){
		onSendFailed(tran);
	}
	
	/**
	 * Requests one package by index with header 13 set to 1; results go to ReceiveEvent with the
	 * index recovered from the request, or 0 if header 22 is missing.
	 */
	public void receivePackage(int index){
		CinRequest req = new CinRequest((byte) 22);
		req.addHeader(header);
		req.addHeader(new CinHeader((byte) 13, (byte) 1));
		req.addHeader(new CinHeader((byte) 5, _messageId));
		req.addHeader(new CinHeader((byte) 22, index));
		CinTransaction tran = _client.createTransaction(req, new CinTransactionEvent(){
		public void onResponseReceived(CinTransaction tran){
			ClientFile user = (ClientFile)tran.getStateObject();
			long lPackageIndex = 0;
			if(tran.request().containsHeader((byte) 22))
				lPackageIndex = tran.request().getHeader((byte) 22).getInt64(); 
			
			if(tran.response() != null && tran.response().getBody() != null)
				user.ReceiveEvent.onPackageReceived(user, (int)lPackageIndex, tran.response().getBody().getValue());
			else
				user.ReceiveEvent.onPackageReceiveFailed(user, (int)lPackageIndex);
		}
		public void onSendFailed(CinTransaction tran){
			ClientFile user = (ClientFile)tran.getStateObject();
			long lPackageIndex = 0;
			if(tran.request().containsHeader((byte) 22))
				lPackageIndex = tran.request().getHeader((byte) 22).getInt64(); 
			user.ReceiveEvent.onPackageReceiveFailed(user, (int)lPackageIndex);
		}
		public void onTimeout(CinTransaction tran){
			ClientFile user = (ClientFile)tran.getStateObject();
			long lPackageIndex = 0;
			if(tran.request().containsHeader((byte) 22))
				lPackageIndex = tran.request().getHeader((byte) 22).getInt64(); 
			user.ReceiveEvent.onPackageReceiveFailed(user, (int)lPackageIndex);
		}
		});
		tran.setStateObject(this);
		tran.sendRequest();
	}	

	/**
	 * Announces the file with type 48 and no peer header; with hasReceipt it adds headers 10 and
	 * 19, each set to 1. The size check result from setFileInfo is not consulted.
	 */
	public void sendAttachment(String filename, int filesize, boolean hasReceipt){	
		setFileInfo(filename, filesize);

		CinRequest req = new CinRequest((byte) 22);
		req.addHeader(header);
		req.addHeader(new CinHeader((byte) 13, (byte) 48));
		if(hasReceipt)
		{
			req.addHeader(new CinHeader((byte) 10, (long) 0x01));
			req.addHeader(new CinHeader((byte) 19, (long) 0x01));	
		}
		CinMessage msg = new CinMessage((byte) 16);
		msg.addHeader(new CinHeader(FILEINFO_FILENAME, fileName));
		msg.addHeader(new CinHeader(FILEINFO_FILESIZE, fileSize));
		msg.addHeader(new CinHeader(FILEINFO_PACKAGESIZE, packageSize));
		msg.addHeader(new CinHeader(FILEINFO_PACKAGECOUNT, packageCount));
		req.addBody(msg.toBytes());
		_client.createTransaction(req, this).sendRequest();
	}

	public void sendIndex(String filename, int filesize, boolean hasReceipt){
		// Runs before _mobileNum is read, so the header below sees any value it sets.
		if(_event != null)	_event.setMobileNo();
		
		setFileInfo(filename, filesize);

		CinRequest req = new CinRequest((byte) 22);
		req.addHeader(header);
		// Unlike sendAttachment, this variant adds peerHeader and, when _mobileNum is positive,
		// header 11.
		req.addHeader(peerHeader);
		if(_mobileNum > 0)	req.addHeader(new CinHeader((byte) 11, _mobileNum));
		req.addHeader(new CinHeader((byte) 13, (byte) 16));
		if(hasReceipt)
		{
			req.addHeader(new CinHeader((byte) 10, (long) 0x01));
			req.addHeader(new CinHeader((byte) 19, (long) 0x01));	
		}
		CinMessage msg = new CinMessage((byte) 16);
		msg.addHeader(new CinHeader(FILEINFO_FILENAME, fileName));
		msg.addHeader(new CinHeader(FILEINFO_FILESIZE, fileSize));
		msg.addHeader(new CinHeader(FILEINFO_PACKAGESIZE, packageSize));
		msg.addHeader(new CinHeader(FILEINFO_PACKAGECOUNT, packageCount));
		req.addBody(msg.toBytes());
		_client.createTransaction(req, this).sendRequest();
	}
	
	/**
	 * Same body as sendIndex but addressed with fetionHeader and without peerHeader or a mobile
	 * header.
	 */
	public void sendIndexToFetion(String filename, int filesize, boolean hasReceipt){
		setFileInfo(filename, filesize);

		CinRequest req = new CinRequest((byte) 22);
		req.addHeader(header);
		req.addHeader(new CinHeader((byte) 13, (byte) 16));
		req.addHeader(fetionHeader);
		if(hasReceipt)
		{
			req.addHeader(new CinHeader((byte) 10, (long) 0x01));
			req.addHeader(new CinHeader((byte) 19, (long) 0x01));	
		}
		
		CinMessage msg = new CinMessage((byte) 16);
		msg.addHeader(new CinHeader(FILEINFO_FILENAME, fileName));
		msg.addHeader(new CinHeader(FILEINFO_FILESIZE, fileSize));
		msg.addHeader(new CinHeader(FILEINFO_PACKAGESIZE, packageSize));
		msg.addHeader(new CinHeader(FILEINFO_PACKAGECOUNT, packageCount));
		req.addBody(msg.toBytes());
		_client.createTransaction(req, this).sendRequest();
	}
	
	/**
	 * Omits the shared header and instead addresses the request by _mobileNum in header 2, which
	 * is left out when _mobileNum is not positive.
	 */
	public void sendIndexToMobile(String filename, int filesize, boolean hasReceipt){
		if(_event != null)	_event.setMobileNo();
		
		setFileInfo(filename, filesize);

		CinRequest req = new CinRequest((byte) 22);
		if(_mobileNum > 0)	req.addHeader(new CinHeader((byte) 2, _mobileNum));
		req.addHeader(new CinHeader((byte) 13, (byte) 16));
		if(hasReceipt)
		{
			req.addHeader(new CinHeader((byte) 10, (long) 0x01));
			req.addHeader(new CinHeader((byte) 19, (long) 0x01));	
		}
		
		CinMessage msg = new CinMessage((byte) 16);
		msg.addHeader(new CinHeader(FILEINFO_FILENAME, fileName));
		msg.addHeader(new CinHeader(FILEINFO_FILESIZE, fileSize));
		msg.addHeader(new CinHeader(FILEINFO_PACKAGESIZE, packageSize));
		msg.addHeader(new CinHeader(FILEINFO_PACKAGECOUNT, packageCount));
		req.addBody(msg.toBytes());
		_client.createTransaction(req, this).sendRequest();
	}
	
	/**
	 * Needs setByteBuffer first and a valid index below packageCount; the bytes are sliced by
	 * readPackageBytes.
	 */
	public void sendPackage(int index){
		sendPackage(index, readPackageBytes(index));
	}

	/**
	 * Carries the index in header 22, which the response and failure handlers read back to report
	 * which package finished.
	 */
	public void sendPackage(int index, byte[] bytes){
		CinRequest req = new CinRequest((byte) 22);
		req.addHeader(header);
		req.addHeader(new CinHeader((byte) 13, (byte) 18));
		req.addHeader(new CinHeader((byte) 22, index));
		req.addHeader(new CinHeader((byte) 5, _messageId));
		req.addBody(bytes);
		_client.createTransaction(req, this).sendRequest();
	}

	/**
	 * Uses type 17 so the response handlers report through onSendThumbOK or onSendThumbFailed.
	 */
	public void sendThumb(byte[] bytes){
		CinRequest req = new CinRequest((byte) 22);
		req.addHeader(header);
		req.addHeader(new CinHeader((byte) 13, (byte) 17));
		req.addHeader(new CinHeader((byte) 5, _messageId));
		req.addBody(bytes);
		_client.createTransaction(req, this).sendRequest();
	}

	/**
	 * Each target cid goes in its own header 22; the results go to _event because this is a
	 * method-2 request.
	 */
	public void sendTo(long[] to, boolean needReport){
		CinRequest req = new CinRequest((byte) 2);
		CinHeader toHead = _client.getToSelfHeader();
		req.addHeader(toHead);
		
		for (long cid : to)
			req.addHeader(new CinHeader((byte) 22, cid));

		req.addHeader(new CinHeader((byte) 13, (byte) 5));	
		// Header 18 takes the current message id before it is replaced below, so the request
		// refers to the existing file and carries a new id of its own in header 5.
		req.addHeader(new CinHeader((byte) 18, _messageId));
		req.addHeader(new CinHeader((byte) 19, packageSize));
		req.addHeader(new CinHeader((byte) 21, fileSize));
		req.addHeader(new CinHeader((byte) 23, fileName));
		if(needReport)
		{
			req.addHeader(new CinHeader((byte) 10, (long) 0x01));	
		}		
		
		// Both the timestamp and the message id are replaced on this object, so later calls use
		// the new id.
		_datetime = System.currentTimeMillis();
		_messageId = CinHelper.getUUID();
		req.addHeader(new CinHeader((byte) 5, _messageId));
		req.addBody(new CinBody(_message));
		_client.createTransaction(req, this).sendRequest();
	}
	
	/**
	 * Maps the whole file read-only; the mapping stays valid after the RandomAccessFile is closed.
	 */
	public void setByteBuffer(File file){
		try{
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			mappedBuffer = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, raf.length());
			raf.close();
		}catch(FileNotFoundException e){
			// Errors are only printed, leaving mappedBuffer as it was, which is null if no earlier
			// map succeeded.
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void setMessageId(byte[] messageId){
		_messageId = messageId;
	}
	
	/**
	 * Must be called before getThumb or receivePackage, whose handlers call ReceiveEvent directly.
	 */
	public void setReceiveEvent(Event4ReceiveFile event){
		ReceiveEvent = event;
	}

}
