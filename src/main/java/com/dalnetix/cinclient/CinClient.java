/*
 * A single, process-wide client object that owns the server socket, a separate update-file
 * downloader, three dialog managers and the current user. newInstance closes any previous client's
 * socket and downloader, then createInstance stores the wake lock, sets the running flag, starts
 * the socket handler thread pool, builds the client and hands it to each handler and service class
 * through its static initialize. After that, connect opens the socket and createTransaction sends
 * requests through that socket's transaction manager while it is connected. The getDialog,
 * getFetion and getGroup lookups dereference managers that only the setters assign, so those
 * setters must run before any lookup.
 */
package com.dalnetix.cinclient;

import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.CinDialogManager;
import com.dalnetix.cinclient.dialog.CinFetionDialog;
import com.dalnetix.cinclient.dialog.CinGroup;
import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.handler.CinClientFileHandler;
import com.dalnetix.cinclient.handler.CinClientGroupHandler;
import com.dalnetix.cinclient.handler.CinClientImageHandler;
import com.dalnetix.cinclient.handler.CinClientMessageHandler;
import com.dalnetix.cinclient.handler.CinClientVoiceHandler;
import com.dalnetix.cinclient.handler.CinDPNotify;
import com.dalnetix.cinclient.handler.CinNotify;
import com.dalnetix.cinclient.handler.CinReadReplyHandler;
import com.dalnetix.cinclient.handler.CinReplyHandler;
import com.dalnetix.cinclient.handler.CinTypingHandler;
import com.dalnetix.cinclient.service.CinAsk;
import com.dalnetix.cinclient.service.CinFile;
import com.dalnetix.cinclient.service.CinInvite;
import com.dalnetix.cinclient.service.CinLBS;
import com.dalnetix.cinclient.service.CinLastVisitor;
import com.dalnetix.cinclient.service.CinLogonImage;
import com.dalnetix.cinclient.service.CinNote;
import com.dalnetix.cinclient.service.CinPicCode;
import com.dalnetix.cinclient.service.CinPortrait;
import com.dalnetix.cinclient.service.CinReport;
import com.dalnetix.cinclient.service.CinSayHi;
import com.dalnetix.cinclient.service.CinTheme;
import com.dalnetix.cinclient.service.CinUser;
import com.dalnetix.cinclient.service.CinUserComplaint;
import com.dalnetix.cinclient.service.CinVoiceMood;
import com.dalnetix.cinclient.service.ColorCloud;
import com.dalnetix.cinclient.service.DefaultPortrait;
import com.dalnetix.cinclient.service.GetGroupList;
import com.dalnetix.cinclient.service.GetLogonImageList;
import com.dalnetix.cinclient.service.GetThemeList;
import com.dalnetix.cinclient.service.GetVoiceMood;
import com.dalnetix.cinclient.service.PreciseSearch;
import com.dalnetix.cinclient.service.UpdateSelfCard;
import com.dalnetix.cinclient.service.VisitingCardHandler;
import com.dalnetix.cinclient.service.adsense.CinAdsense;
import com.dalnetix.cinclient.service.contact.AddFetionBuddy;
import com.dalnetix.cinclient.service.contact.ContactMatching;
import com.dalnetix.cinclient.service.contact.FeiliaoContactHandler;
import com.dalnetix.cinclient.service.contact.FetionBuddyInfoHandler;
import com.dalnetix.cinclient.service.contact.FetionContactHandler;
import com.dalnetix.cinclient.service.contact.ReverseContact;
import com.dalnetix.cinclient.service.discoveryplatform.CinRobot;
import com.dalnetix.cinclient.service.discoveryplatform.CinRobotChallenge;
import com.dalnetix.cinclient.service.discoveryplatform.CinRobotInfoHandler;
import com.dalnetix.cinclient.service.discoveryplatform.CinRobotRandomKey;
import com.dalnetix.cinclient.service.emoticon.EmoticonImage;
import com.dalnetix.cinclient.service.emoticon.EmoticonList;
import com.dalnetix.cinclient.socket.CinSocket;
import com.dalnetix.cinclient.socket.CinSocketHandlerThreadPool;
import com.dalnetix.cinclient.socket.ICinSocketCallback;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.CinTransactionManager;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessageParser;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinClient {
	/**
	 * The one shared client; only newInstance clears it, and createInstance fills it only while it
	 * is null.
	 */
	private static CinClient instance;
	/**
	 * Static and set by createInstance; acquire, release and isHeld dereference it, so they need a
	 * client built with a non-null wake lock.
	 */
	private static ICinWakeLock wakeLock;
	/**
	 * Becomes true when a client is created and false after stopProcess; nothing in this class
	 * sets it back to true except a later createInstance.
	 */
	private static boolean mainProcessRunning;
	static int defaultTimeout = 6000;
	/**
	 * Starts as an empty tracer, so getTracer returns a usable object before any setTracer call.
	 */
	private static CinTracer tracer = new CinEmptyTracer();
	private CinClientEvent event;
	/**
	 * Connection to the update-file server, separate from the socket; connectDownloadUpdateFile
	 * replaces it and cancelDownload drops it.
	 */
	private CinDownloader downloader;
	private CinDialogManager<CinDialog> dialogManager;
	private CinSocket socket;
	/**
	 * Built lazily on the first getToSelfHeader call and then reused.
	 */
	private CinHeader toSelfHeader;
	private Long oemTag;
	private String clientVersion;
	private CinDialogManager<CinFetionDialog> fetionDialogManager;
	private Long clientAbility;
	private CinDialogManager<CinGroup> groupDialogManager;

	private CinUser _user;

	/**
	 * Initializes the message parser before the user is stored, so parsing is ready before any
	 * handler receives this client.
	 */
	private CinClient(CinUser user) {
		CinMessageParser.initialize();
		this._user = user;
	}

	/**
	 * If a client already exists, it is returned unchanged and the new user, event and wake lock
	 * are ignored; newInstance clears the instance first so that a fresh one is built. The event
	 * is set before any handler's initialize receives the client.
	 */
	private static synchronized CinClient createInstance(CinUser user,
			CinClientEvent event, ICinWakeLock wakeLock) {
		if (instance == null) {
			CinClient.wakeLock = wakeLock;
			mainProcessRunning = true;
			CinSocketHandlerThreadPool.initialize();
			instance = new CinClient(user);
			instance.setEvent(event);
			CinUser.initialize(instance);
			CinTransactionManager.initialize(instance);
			CinNotify.initialize(instance);
			CinDPNotify.initialize(instance);
			CinTypingHandler.initialize(instance);
			CinAsk.initialize(instance);
			CinDialog.initialize(instance);
			CinFetionDialog.initialize(instance);
			CinGroup.initialize(instance);
			CinClientMessageHandler.initialize(instance);
			CinClientImageHandler.initialize(instance, user);
			CinClientVoiceHandler.initialize(instance, user);
			CinClientFileHandler.initialize(instance, user);
			ContactMatching.initialize(instance);
			ClientMessage.initialize(instance, user);
			ClientImage.initialize(instance, user);
			ClientVoice.initialize(instance, user);
			ContactMatching.initialize(instance);
			FetionContactHandler.initialize(instance);
			FeiliaoContactHandler.initialize(instance);
			VisitingCardHandler.initialize(instance);
			DefaultPortrait.initialize(instance);
			CinLBS.initialize(instance);
			CinNote.initialize(instance);
			CinPicCode.initialize(instance);
			CinPortrait.initialize(instance);
			CinVoiceMood.initialize(instance);
			CinRobot.initialize(instance);
			PreciseSearch.initialize(instance);
			FetionBuddyInfoHandler.initialize(instance);
			CinTheme.initialize(instance);
			GetThemeList.initialize(instance);
			CinReport.initialize(instance);
			CinLogonImage.initialize(instance);
			GetLogonImageList.initialize(instance);
			GetVoiceMood.initialize(instance);
			ReverseContact.initialize(instance);
			CinReplyHandler.initialize(instance);
			CinReadReplyHandler.initialize(instance);
			GetGroupList.initialize(instance);
			CinClientGroupHandler.initialize(instance);
			CinSayHi.initialize(instance);
			CinRobotInfoHandler.initialize(instance);
			CinRobotChallenge.initialize(instance);
			CinRobotRandomKey.initialize(instance);
			ColorCloud.initialize(instance);
			AddFetionBuddy.initialize(instance);
			CinAdsense.initialize(instance);
			CinFile.initialize(instance);
			CinUserComplaint.initialize(instance);
			CinLastVisitor.initialize(instance);
			CinInvite.initialize(instance);
			UpdateSelfCard.initialize(instance);
			EmoticonList.initialize(instance);
			EmoticonImage.initialize(instance);
		}
		return instance;

	}

	public static CinTracer getTracer() {
		return tracer;
	}

	public static boolean isMainProcessRunning() {
		return mainProcessRunning;
	}

	/**
	 * Passing false to disconnect removes the old socket's callback before the socket closes. The
	 * instance is set to null only after both connections are closed, so createInstance then
	 * builds a new client.
	 */
	public static synchronized CinClient newInstance(CinUser user,
			CinClientEvent event, ICinWakeLock wakeLock) {
		if (instance != null) {
			instance.disconnect(false);
			instance.disconnectDownloadServer();
			instance = null;
		}
		return CinClient.createInstance(user, event, wakeLock);
	}

	private void setEvent(CinClientEvent event) {
		this.event = event;
	}

	public static void setTracer(CinTracer tracer) {
		CinClient.tracer = tracer;
	}

	/**
	 * Stops the handler thread pool but leaves the client, its socket and its downloader in place.
	 */
	public static synchronized void stopProcess() {
		mainProcessRunning = false;
		CinSocketHandlerThreadPool.stop();
	}

	public void acquire() {
		wakeLock.acquire();
	}

	/**
	 * Unlike disconnectDownloadServer, this also drops the reference. Later download,
	 * getUpdateFileInfo and pauseDownload calls then do nothing until connectDownloadUpdateFile
	 * runs again.
	 */
	public void cancelDownload() {
		if (downloader != null) {
			downloader.close();
			downloader = null;
		}
	}

	/**
	 * A new socket is made only when there is none or the current one is neither connecting nor
	 * connected. A second call made while a connect is in progress is ignored, along with its
	 * host, port and callback.
	 */
	public void connect(String host, int port, int timeout,
			ICinSocketCallback callback) {
		if (socket == null
				|| !(socket.isConnecting() || socket.isConnected())) {
			socket = new CinSocket(callback);
			socket.connect(host, port, timeout);
		}
	}

	/**
	 * Each call makes a new downloader and replaces the reference; the message id is set before
	 * connect starts.
	 */
	public void connectDownloadUpdateFile(String host, int port, int timeout,
			String messageId, ICinDownloaderCallback callback) {
		downloader = new CinDownloader(callback);
		downloader.setMessageId(messageId);
		downloader.connect(host, port, timeout);
	}

	/**
	 * While connected, the request goes through the socket's own transaction manager; otherwise it
	 * gets a transaction created without a socket.
	 */
	public CinTransaction createTransaction(CinRequest request,
			CinTransactionEvent event) {
		if (socket != null && socket.isConnected()) {
			return socket.getManager().create(request, event);
		} else {
			return CinTransaction.create(request, event);
		}
	}

	/**
	 * With keepCallback false, the callback is removed before close. The reference is cleared even
	 * when the socket was already idle, so the next connect always builds a new socket.
	 */
	public synchronized void disconnect(boolean keepCallback) {
		
		if ((socket != null)
				&& (socket.isConnected() || socket.isConnecting())) {
			if (!keepCallback) {
				socket.removeCallback();
			}
			socket.close();
		}
		socket = null;
	}

	/**
	 * Closes the downloader but keeps the reference, so isConnected on it decides whether later
	 * download calls act.
	 */
	public void disconnectDownloadServer() {
		if (downloader != null) {
			downloader.close();
		}
	}

	/**
	 * Does nothing when no downloader exists or it is not connected.
	 */
	public void download(int timeout) {
		if (downloader != null) {
			if (downloader.isConnected()) {
				downloader.download(timeout);
			}
		}
	}

	public Long getClientAbility() {
		return clientAbility;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	/**
	 * Throws NullPointerException if setDialogManger has not been called yet.
	 */
	public synchronized CinDialog getDialog(Long sid) {
		return dialogManager.get(sid);
	}

	public CinDialogManager<CinDialog> getDialogManager() {
		return dialogManager;
	}

	public CinClientEvent getEvent() {
		return event;
	}

	/**
	 * Requires setFetionDialogManager to have been called first.
	 */
	public synchronized CinFetionDialog getFetion(Long fid) {
		return fetionDialogManager.get(fid);
	}

	public CinDialogManager<CinFetionDialog> getFetionDialogManager() {
		return fetionDialogManager;
	}

	/**
	 * Requires setGroupDialogManager to have been called first.
	 */
	public synchronized CinGroup getGroup(Long gid) {
		return groupDialogManager.get(gid);
	}

	public CinDialogManager<CinGroup> getGroupDialogManager() {
		return groupDialogManager;
	}

	public Long getOemTag() {
		return oemTag;
	}

	/**
	 * Because the header is cached, it keeps the user id read on the first call.
	 */
	public CinHeader getToSelfHeader() {
		if (toSelfHeader == null) {
			// header of type 2 carrying the current user's id
			toSelfHeader = new CinHeader((byte) 2,
					_user.getUserId());
		}
		return toSelfHeader;
	}

	/**
	 * Asks for file info only from a connected downloader; otherwise nothing happens.
	 */
	public void getUpdateFileInfo() {
		if (downloader != null) {
			if (downloader.isConnected()) {
				downloader.getFileInfo();
			}
		}
	}

	public ICinWakeLock getWakeLock() {
		return wakeLock;
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected();
	}

	public boolean isConnecting() {
		return socket != null && socket.isConnecting();
	}

	public boolean isHeld() {
		return wakeLock.isHeld();
	}

	/**
	 * Delegates to the user object that was passed when this client was created.
	 */
	public void logon() {
		_user.logon();
	}

	public void pauseDownload() {
		if (downloader != null) {
			downloader.pause();
		}
	}

	public void release() {
		wakeLock.release();
	}

	public void setClientAbility(Long clientAbility) {
		this.clientAbility = clientAbility;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	/**
	 * The lookups in getDialog read this field, so it must be assigned before they are used.
	 */
	public void setDialogManger(CinDialogManager<CinDialog> dialogManager) {
		this.dialogManager = dialogManager;
	}

	public void setFetionDialogManager(
			CinDialogManager<CinFetionDialog> fetionDialogManager) {
		this.fetionDialogManager = fetionDialogManager;
	}

	public void setGroupDialogManager(
			CinDialogManager<CinGroup> groupDialogManager) {
		this.groupDialogManager = groupDialogManager;
	}

	public void setOemTag(Long oemTag) {
		this.oemTag = oemTag;
	}

}
