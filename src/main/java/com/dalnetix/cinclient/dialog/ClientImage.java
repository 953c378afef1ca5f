/*
 * Transfers an image between this client and the server in fixed-size packages, using
 * CinTransaction requests. A sender is built with createImage4Send and announces the file name,
 * size, package size and package count with one of the index or attachment requests. It then sends
 * a thumb and the packages. Replies come to onResponseReceived, which keeps the message id from
 * the index reply for later requests and reports results to SendEvent. A receiver is built with
 * createImage4Receive and pulls the thumb and each package by message id; anonymous handlers
 * report those results to ReceiveEvent.
 */
package com.dalnetix.cinclient.dialog;

import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class ClientImage extends ClientMessage
{
	/**
	 * Value of header 10 that each scratch-card sender adds to its request.
	 */
	public static final byte ImageType_ScratchCard = 1;
	public static final byte IMAGE_Index = 0x10;

	/**
	 * Header types used inside the inner index message that the createIndex and createAttachment
	 * methods build, one header per file property.
	 */
	public static final byte IMAGEINFO_FILENAME = 1;
	public static final byte IMAGEINFO_FILESIZE = 2;
	public static final byte IMAGEINFO_PACKAGESIZE = 3;
	public static final byte IMAGEINFO_PACKAGECOUNT = 4;

	private String filename;
	private int filesize;
	/**
	 * Number of packages the file splits into, rounded up; onResponseReceived compares it with
	 * acknowledged package indexes to detect the last package.
	 */
	int packageTotalCount;
	private int packageSize;
	/**
	 * Bytes that getPackageData slices; set by setImage and required to be non-null before
	 * sendPackage(int).
	 */
	private byte[] imageData;
	/**
	 * SendEvent receives sender-side results from onResponseReceived and onSendFailed;
	 * ReceiveEvent receives the results of getThumb and receivePackage.
	 */
	protected Event4SendImage SendEvent;
	protected Event4ReceiveImage ReceiveEvent;
	
	/**
	 * One header instance, type 2 with the mobile number, reused by every request this object
	 * builds except createIndexToMobileRequest and createSendToRequest.
	 */
	private CinHeader header;

	/**
	 * Receiver constructor: keeps the given datetime and leaves packageSize at zero, so the
	 * factory must set it through setFileInfoWithPackageSize before any package count is computed.
	 */
	private ClientImage(long mobileNo, long datetime)
	{
		super(mobileNo);

		header = new CinHeader((byte) 2, mobileNo);
		_datetime = datetime;
	}
	
	/**
	 * Sender constructor: fixes packageSize at 4096 bytes, the divisor setFileInfo later uses;
	 * datetime keeps whatever value the base class gives it.
	 */
	private ClientImage(long mobileNo, Event4SendImage event)
	{
		super(mobileNo);

		SendEvent = event;
		packageSize = 4096;

		header = new CinHeader((byte) 2, mobileNo);
	}


	// ////////////////////////////////////////////////////////////////
	// Constants and variables
	// ////////////////////////////////////////////////////////////////
	private CinRequest indexRequest;
 
	// ////////////////////////////////////////////////////////////////
	// Factory methods
	// ////////////////////////////////////////////////////////////////
	public static ClientImage createImage4Receive(long mobileNo, String filename, int filesize, int packageSize, byte[] messageId)
	{
		// Passes 0 as the datetime.
		return createImage4Receive(mobileNo, filename, filesize, packageSize, messageId, 0);
	}
	public static ClientImage createImage4Receive(long mobileNo, String filename, int filesize, int packageSize, byte[] messageId, long datetime)
	{
		ClientImage  client =  new ClientImage(mobileNo, datetime);

		client.setMessageId(messageId);
		// A packageSize of zero here makes the package-count division throw ArithmeticException.
		client.setFileInfoWithPackageSize(filename, filesize, packageSize);
		return client;
	}
	
	public static ClientImage createImage4Send(long mobileNo, Event4SendImage event)
	{
		// The event is kept in SendEvent, which this class reports to, and is also handed to the
		// base class through setEvent.
		ClientImage client = new ClientImage(mobileNo, event);
		client.setEvent(event);
		
		return client;
	}

	// ////////////////////////////////////////////////////////////////
	// Properties
	// ////////////////////////////////////////////////////////////////

	public int getPackageSize()
	{
		return packageSize;
	}

	public int getPackageTotalCount()
	{
		return packageTotalCount;
	}

	public String getFilename()
	{
		return filename;
	}

	public int getFilesize()
	{
		return filesize;
	}

	// ////////////////////////////////////////////////////////////////
	// Internal functions
	// ////////////////////////////////////////////////////////////////
	private boolean setFileInfo(String filename, int filesize)
	{
		// The fields are assigned whether or not the limits below hold; a null filename throws at
		// the length check.
		this.filename = filename;
		this.filesize = filesize;
		// Ceiling division: filesize 10000 with packageSize 4096 gives (10000+4095)/4096 = 3
		// packages, and filesize 0 gives 0.
		this.packageTotalCount = (this.filesize+this.packageSize-1) / this.packageSize;

		// True only when the file is at most 10485760 bytes (10 MiB) and the name is at most 256
		// characters.
		return this.filesize <= 10485760L && this.filename.length() <= 256;
	}
	/**
	 * Same as setFileInfo, but it also adopts the given package size, so the count follows that
	 * size rather than 4096.
	 */
	private boolean setFileInfoWithPackageSize(String filename, int filesize, int packageSize)
	{
		this.filename = filename;
		this.filesize = filesize;
		this.packageSize = packageSize;
		this.packageTotalCount = (this.filesize+this.packageSize-1) / this.packageSize;
		
		return this.filesize <= 10485760L && this.filename.length() <= 256;
	}
	/**
	 * Precondition: setImage has been called, and imageData is filesize bytes long, since
	 * packageTotalCount is derived from filesize.
	 */
	private byte[] getPackageData(int packageIndex)
	{
		int size;
		// Only the last package takes the remainder. For 10000 bytes in 4096-byte packages (count
		// 3), index 2 copies 10000%4096 = 1808 bytes from offset 8192, and indexes 0 and 1 copy
		// 4096 each. When the length is an exact multiple, every package is full size.
		if(imageData.length%packageSize>0 && packageIndex+1 == packageTotalCount)
		{
			size = imageData.length%packageSize;
		}
		else
		{
			size = packageSize;
		}

		byte[] packageData = new byte[size];

		System.arraycopy(imageData, packageSize*packageIndex, packageData, 0, size);
		
		return packageData;
	}
	/**
	 * Builds a method-2 request with one header 22 per recipient, or none if the array is empty,
	 * plus the file properties, with _message as the body.
	 */
	private CinRequest createSendToRequest(long[] to)
	{
		CinRequest request = new CinRequest((byte) 2);
		
		request.addHeader(_client.getToSelfHeader());
		
		for(long id:to)
		{
			request.addHeader(new CinHeader((byte) 22, id));
		}
		request.addHeader(new CinHeader((byte) 13, (byte) 3));
		// Header 18 takes the message id held before this call. The two lines after it then
		// replace _datetime and _messageId with a fresh UUID, which goes into header 5. Later
		// requests from this object therefore use the new id. Moving header 18 below that swap
		// would put the new id in both headers.
		request.addHeader(new CinHeader((byte) 18, _messageId));
		request.addHeader(new CinHeader((byte) 19, packageSize));
		request.addHeader(new CinHeader((byte) 21, filesize));
		request.addHeader(new CinHeader((byte) 23, filename));
		
		_datetime = System.currentTimeMillis();
		_messageId = CinHelper.getUUID();
		request.addHeader(new CinHeader((byte) 5, _messageId));

		request.addBody(new CinBody(_message));

		return request;
	}
	/**
	 * Refreshes the file fields first, so the package count in the inner message matches.
	 * sendIndex and sendScratchCardIndex keep the result in indexRequest, and onResponseReceived
	 * reuses and changes that same object after the last package.
	 */
	private CinRequest createIndexRequest(String filename, int filesize)
	{
		if(this._event != null)
		{
			this._event.setMobileNo();
		}
		setFileInfo(filename, filesize);

		CinRequest request = new CinRequest((byte) 14);

		// Header 11 is added only for a positive _mobileNum.
		if(_mobileNum>0)
		{
			request.addHeader(new CinHeader((byte) 11, _mobileNum));
		}
		request.addHeader(header);
		request.addHeader(peerHeader);
		request.addHeader(new CinHeader((byte) 18, 1L));
		request.addHeader(new CinHeader((byte) 13, (byte) 16));

		CinMessage message = new CinMessage((byte) 16);
		message.addHeader(new CinHeader(IMAGEINFO_FILENAME, filename));
		message.addHeader(new CinHeader(IMAGEINFO_FILESIZE, filesize));
		message.addHeader(new CinHeader(IMAGEINFO_PACKAGESIZE, packageSize));
		message.addHeader(new CinHeader(IMAGEINFO_PACKAGECOUNT, packageTotalCount));

		// A body is added only when _message has text; null or "" leaves the inner message with
		// headers only.
		if(_message != null && !_message.equals(""))
		{
			message.addBody(new CinBody(_message));
		}

		request.addBody(message.toBytes());

		return request;
	}
	/**
	 * Like createIndexRequest, but addressed by a new type-2 header built from _mobileNum, with no
	 * peer header and no message body. Its caller does not store it in indexRequest, so the last
	 * package acknowledgment is reported directly.
	 */
	private CinRequest createIndexToMobileRequest(String filename, int filesize)
	{
		if(this._event != null)
		{
			this._event.setMobileNo();
		}
		setFileInfo(filename, filesize);
		
		CinRequest request = new CinRequest((byte) 14);
		request.addHeader(new CinHeader((byte) 2, _mobileNum));
		request.addHeader(new CinHeader((byte) 13, (byte) 16));

		CinMessage message = new CinMessage((byte) 16);
		message.addHeader(new CinHeader(IMAGEINFO_FILENAME, filename));
		message.addHeader(new CinHeader(IMAGEINFO_FILESIZE, filesize));
		message.addHeader(new CinHeader(IMAGEINFO_PACKAGESIZE, packageSize));
		message.addHeader(new CinHeader(IMAGEINFO_PACKAGECOUNT, packageTotalCount));

		request.addBody(message.toBytes());

		return request;
	}
	/**
	 * Builds the same inner index message, sent with the shared header plus fetionHeader; unlike
	 * the two builders above it does not call _event.setMobileNo.
	 */
	private CinRequest createIndexToFetionRequest(String filename, int filesize)
	{
		setFileInfo(filename, filesize);
		
		CinRequest request = new CinRequest((byte) 14);
		
		request.addHeader(header);
		request.addHeader(new CinHeader((byte) 13, (byte) 16));
		request.addHeader(fetionHeader);

		CinMessage message = new CinMessage((byte) 16);
		message.addHeader(new CinHeader(IMAGEINFO_FILENAME, filename));
		message.addHeader(new CinHeader(IMAGEINFO_FILESIZE, filesize));
		message.addHeader(new CinHeader(IMAGEINFO_PACKAGESIZE, packageSize));
		message.addHeader(new CinHeader(IMAGEINFO_PACKAGECOUNT, packageTotalCount));

		request.addBody(message.toBytes());

		return request;
	}
	/**
	 * Uses event 32 instead of 16; onResponseReceived and onSendFailed treat both as index
	 * results.
	 */
	private CinRequest createAttachmentRequest(String filename, int filesize)
	{
		setFileInfo(filename, filesize);

		CinRequest request = new CinRequest((byte) 14);
		request.addHeader(header);
		request.addHeader(new CinHeader((byte) 13, (byte) 32));

		CinMessage message = new CinMessage((byte) 16);
		message.addHeader(new CinHeader(IMAGEINFO_FILENAME, filename));
		message.addHeader(new CinHeader(IMAGEINFO_FILESIZE, filesize));
		message.addHeader(new CinHeader(IMAGEINFO_PACKAGESIZE, packageSize));
		message.addHeader(new CinHeader(IMAGEINFO_PACKAGECOUNT, packageTotalCount));
		
		request.addBody(message.toBytes());

		return request;
	}

	// ////////////////////////////////////////////////////////////////
	// External functions
	// ////////////////////////////////////////////////////////////////

	public void setImage(byte[] imageData)
	{
		// Stores the array reference that getPackageData reads from later.
		this.imageData = imageData;
	}
	
	public void clearImage()
	{
		// After this, sendPackage(int) has no data to slice, while sendPackage(int, byte[]) still
		// works.
		this.imageData = null;
	}

	/**
	 * The reply reaches onResponseReceived, where a successful method-2 request calls
	 * _event.sendOK.
	 */
	@Override
	public void sendTo(long[] to)
	{
		CinRequest request = createSendToRequest(to);

		_client.createTransaction(request, this).sendRequest();
	}
	public void sendIndex(String filename, int filesize)
	{
		// Kept so that the acknowledgment of the last package can resend it as the end request.
		indexRequest = createIndexRequest(filename, filesize);
		_client.createTransaction(indexRequest, this)
				.sendRequest();
	}

	public void sendIndexToMobile(String filename, int filesize)
	{
		CinRequest request = createIndexToMobileRequest(filename, filesize);
		CinTransaction tran = _client.createTransaction(request, this);
		tran.sendRequest();
	}
	public void sendIndexToFetion(String filename, int filesize)
	{
		CinRequest request = createIndexToFetionRequest(filename, filesize);
		CinTransaction tran = _client.createTransaction(request, this);
		tran.sendRequest();
	}
	public void sendAttachment(String filename, int filesize)
	{
		CinRequest request = createAttachmentRequest(filename, filesize);
		_client.createTransaction(request, this).sendRequest();
	}
	/**
	 * Precondition: setImage has been called and 0 <= packageIndex < packageTotalCount.
	 */
	public void sendPackage(int packageIndex)
	{
		sendPackage(packageIndex, getPackageData(packageIndex));
	}
	/**
	 * Header 22 carries the index, which onResponseReceived and onSendFailed read back from the
	 * request to report progress. Header 5 carries the message id taken from the index reply.
	 */
	public void sendPackage(int packageIndex, byte[] packageData)
	{
		CinRequest request = new CinRequest((byte) 14);
		request.addHeader(header);
		request.addHeader(new CinHeader((byte) 13, (byte) 18));
		request.addHeader(new CinHeader((byte) 22, packageIndex));
		request.addHeader(new CinHeader((byte) 5, _messageId));
		request.addBody(packageData);

		_client.createTransaction(request, this).sendRequest();
	}
	/**
	 * The handler is anonymous and finds this object through the transaction's state object, so
	 * setStateObject must run before sendRequest. ReceiveEvent must already be set. A missing
	 * response or body counts as a failure, and so do timeouts and send failures.
	 */
	public void getThumb()
	{
		CinRequest request = new CinRequest((byte) 14);
		request.addHeader(header);
		request.addHeader(new CinHeader((byte) 13, (byte) 3));
		request.addHeader(new CinHeader((byte) 5, _messageId));
		
		CinTransaction tran = _client.createTransaction(request, new CinTransactionEvent()
		{
			@Override
			public void onResponseReceived(CinTransaction tran)
			{
				ClientImage clientImage = (ClientImage) tran.getStateObject();
				if(tran.response() == null || tran.response().getBody() == null)
				{
					clientImage.ReceiveEvent.onThumbReceiveFaild(clientImage);
				}
				else
				{
					clientImage.ReceiveEvent.onThumbReceived(clientImage, tran.response().getBody().getValue());
				}
			}
			
			@Override
			public void onTimeout(CinTransaction tran)
			{
				ClientImage clientImage = (ClientImage) tran.getStateObject();
				clientImage.ReceiveEvent.onThumbReceiveFaild(clientImage);
			}
			
			@Override
			public void onSendFailed(CinTransaction tran)
			{
				ClientImage clientImage = (ClientImage) tran.getStateObject();
				clientImage.ReceiveEvent.onThumbReceiveFaild(clientImage);
			}
		});
		tran.setStateObject(this);
		tran.sendRequest();
	}
	/**
	 * The reply comes back through onResponseReceived with event 17, which applies any SMS quota
	 * header and calls onSendThumbOK.
	 */
	public void sendThumb(byte[] thumbData)
	{
		CinRequest request = new CinRequest((byte) 14);
		request.addHeader(header);
		request.addHeader(new CinHeader((byte) 13, (byte) 17));
		request.addHeader(new CinHeader((byte) 5, _messageId));
		request.addBody(thumbData);

		_client.createTransaction(request, this).sendRequest();
	}
	/**
	 * The handler takes the package index from the request's header 22, using 0 if it is absent,
	 * rather than from the captured parameter. Success needs response code -128 and a body; any
	 * other reply, a send failure or a timeout reports onPackageReceiveFailed.
	 */
	public void receivePackage(final int packageIndex)
	{
		CinRequest request = new CinRequest((byte) 14);
		request.addHeader(header);
		request.addHeader(new CinHeader((byte) 13, (byte) 1));
		
		request.addHeader(new CinHeader((byte) 5, _messageId));
		request.addHeader(new CinHeader((byte) 22, packageIndex));
		
		CinTransaction tran = _client.createTransaction(request, new CinTransactionEvent()
		{
			@Override
			public void onResponseReceived(CinTransaction tran)
			{
				ClientImage clientImage = (ClientImage) tran.getStateObject();
				
				int index = (int)(tran.request().containsHeader((byte) 22)? tran.request().getHeader((byte) 22).getInt64():0L);
				if(tran.response().isResponseCode((byte) -128) && tran.response().getBody() != null)
				{
					clientImage.ReceiveEvent.onPackageReceived(clientImage, index, tran.response().getBody().getValue());
				}
				else
				{
					clientImage.ReceiveEvent.onPackageReceiveFailed(clientImage, index);
				}
			}

			@Override
			public void onSendFailed(CinTransaction tran)
			{
				ClientImage clientImage = (ClientImage) tran.getStateObject();
				int index = (int)(tran.request().containsHeader((byte) 22)? tran.request().getHeader((byte) 22).getInt64():0L);
				clientImage.ReceiveEvent.onPackageReceiveFailed(clientImage, index);
			}

			@Override
			public void onTimeout(CinTransaction tran)
			{
				ClientImage clientImage = (ClientImage) tran.getStateObject();
				
				int index = (int)(tran.request().containsHeader((byte) 22)? tran.request().getHeader((byte) 22).getInt64():0L);
				clientImage.ReceiveEvent.onPackageReceiveFailed(clientImage, index);
			}
		});
		tran.setStateObject(this);
		tran.sendRequest();
	}
	/**
	 * Must be set before replies to getThumb or receivePackage arrive.
	 */
	public void setReceiveEvent(Event4ReceiveImage receiveEvent)
	{
		ReceiveEvent = receiveEvent;
	}
	// ////////////////////////////////////////////////////////////////
	// events
	// ////////////////////////////////////////////////////////////////

	@Override
	public void onResponseReceived(CinTransaction tran)
	{
		// Response code -128 counts as success. Codes -122 and -127 get their own SendEvent
		// callbacks, and any other code goes through onSendFailed. On success, a method-2 request
		// reports _event.sendOK; otherwise the first byte of the request event picks the case.
		CinRequest request = tran.request();
		
		byte eventId = 0;
		if(!tran.response().isResponseCode((byte) -128))
		{
			if(tran.response().isResponseCode((byte) -122))
			{
				SendEvent.onSendImageFailedNeedPicVerify(this);
			}
			else if(tran.response().isResponseCode((byte) -127))
			{
				SendEvent.onSendImageFailedOverQuota(this);
			}
			else
			{
				onSendFailed(tran);
			}
		}
		else
		{
			if(request.isMethod((byte) 2))
			{
				_event.sendOK();
			}
			else
			{
				if(request.Event != null)
				{
					eventId = request.Event.getValue()[0];
				}

				// Index replies (16 or 32) take the message id from response header 5, which later
				// thumb and package requests use. Header 12 updates the user's SMS quota.
				// onSendIndexOK fires only once a message id is known.
				if(eventId == 16 || eventId == 32)
				{
					if(tran.response().containsHeader((byte) 5))
					{
						_messageId = tran.response().getHeader((byte) 5).getValue();
					}
					if(tran.response().containsHeader((byte) 12))
					{
						_user.setSmsLeftQuota(tran.response().getHeader((byte) 12).getInt64());
						_client.getEvent().onSMSQuotaChanged(_user.getSmsLeftQuota());
					}
					if(_messageId != null)
					{
						SendEvent.onSendIndexOK(this);
					}
				}
				if(eventId == 17)
				{
					if(tran.response().containsHeader((byte) 12))
					{
						_user.setSmsLeftQuota(tran.response().getHeader((byte) 12).getInt64());
						_client.getEvent().onSMSQuotaChanged(_user.getSmsLeftQuota());
					}
					SendEvent.onSendThumbOK(this);
				}
				if(eventId == 18)
				{
					// The index defaults to 0 when the request lacks header 22.
					Long packageIndex = (long)0;
					if(tran.request().getHeader((byte) 22) != null)
					{
						packageIndex = tran.request().getHeader((byte) 22).getInt64();
					}

					// After the last package is acknowledged, the stored index request, if any, is
					// sent again with event 48 and the message id. indexRequest is assigned only by
					// sendIndex and sendScratchCardIndex.
					if(packageIndex+1 == packageTotalCount && indexRequest != null)
					{
						// last package sent: resend the index request with the end event
						indexRequest.Event.setInt64(48L);
						indexRequest.addHeader(new CinHeader((byte) 5,
								_messageId));
						CinTransaction tran2 = _client.createTransaction(indexRequest, new CinTransactionEvent()
						{
							@Override
							public void onResponseReceived(CinTransaction tran)
							{
								if(tran.response().isResponseCode((byte) -128))
								{
									SendEvent.onSendPackageOK((ClientImage) tran.getStateObject(), packageTotalCount - 1);
								}
								else
								{
									SendEvent.onSendPackageFailed((ClientImage) tran.getStateObject(), packageTotalCount - 1);
								}
							}

							@Override
							public void onSendFailed(CinTransaction tran)
							{
								SendEvent.onSendPackageFailed((ClientImage) tran.getStateObject(), packageTotalCount - 1);
							}

							@Override
							public void onTimeout(CinTransaction tran)
							{
								SendEvent.onSendPackageFailed((ClientImage) tran.getStateObject(), packageTotalCount - 1);
							}
						});
						tran2.setStateObject(this);
						tran2.sendRequest();
					}
					else
					{
						// Every other acknowledgment, and the last one when no index request is
						// stored, is reported at once. For example, with 3 packages the acks for 0
						// and 1 report here. The ack for 2 reports only after the resent index
						// request answers, and a failure there reports onSendPackageFailed for
						// index 2.
						SendEvent.onSendPackageOK(this, packageIndex.intValue());
					}
				}
			}
		}
	}

	/**
	 * Handles method-14 requests by the first byte of their event; event bytes with no case get no
	 * callback. Method-2 failures go to _event.sendFailed. This is also reached from
	 * onResponseReceived for unexpected response codes and from onTimeout.
	 */
	@Override
	public void onSendFailed(CinTransaction tran)
	{
		if(tran.request().isMethod((byte) 14) && tran.request().Event != null && tran.request().Event.getValue()!=null)
		{
			switch(tran.request().Event.getValue()[0])
			{
			case 16:
			case 32:
				SendEvent.onSendIndexFailed(this);
				break;
			case 17:
				SendEvent.onSendThumbFailed(this);
				break;
			case 18:
				Long packageIndex = (long)0;
				if (tran.request().getHeader((byte) 22) != null)
				{
					packageIndex = tran.request().getHeader((byte) 22).getInt64();
				}

				SendEvent.onSendPackageFailed(this, packageIndex.intValue());
				break;
			default:
				break;
			}
		}
		if(tran.request().isMethod((byte) 2))
		{
			_event.sendFailed();
		}
	}

	/**
	 * A timeout is reported exactly like a send failure.
	 */
	@Override
	public void onTimeout(CinTransaction tran)
	{
		onSendFailed(tran);
	}

	/**
	 * Each scratch-card variant builds the same request as its plain counterpart and adds header
	 * 10 with ImageType_ScratchCard before sending.
	 */
	public void sendScratchCardToFetion(String filename, int filesize)
	{
		CinRequest request = createIndexToFetionRequest(filename, filesize);
		request.addHeader(new CinHeader((byte) 10, ClientImage.ImageType_ScratchCard));
		_client.createTransaction(request, this).sendRequest();
	}
	public void sendScratchCardToMobile(String filename, int filesize)
	{
		CinRequest request = createIndexToMobileRequest(filename, filesize);
		request.addHeader(new CinHeader((byte) 10, ClientImage.ImageType_ScratchCard));
		_client.createTransaction(request, this).sendRequest();
	}
	public void sendScratchCardTo(long[] to)
	{
		CinRequest request = createSendToRequest(to);
		request.addHeader(new CinHeader((byte) 10, ClientImage.ImageType_ScratchCard));
		_client.createTransaction(request, this).sendRequest();
	}
	/**
	 * The header also lands on the stored indexRequest, so the end request resent after the last
	 * package carries it too.
	 */
	public void sendScratchCardIndex(String filename, int filesize)
	{
		indexRequest = createIndexRequest(filename, filesize);
		indexRequest.addHeader(new CinHeader((byte) 10, ClientImage.ImageType_ScratchCard));
		_client.createTransaction(indexRequest, this)
				.sendRequest();
	}
	public void sendScratchCardAttachment(String filename, int filesize)
	{
		CinRequest request = createAttachmentRequest(filename, filesize);
		request.addHeader(new CinHeader((byte) 10, ClientImage.ImageType_ScratchCard));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Sets _messageId directly; createSendToRequest replaces it, and an index reply can overwrite
	 * it.
	 */
	@Override
	public void setMessageId(byte[] messageId)
	{
		_messageId = messageId;
	}
}
