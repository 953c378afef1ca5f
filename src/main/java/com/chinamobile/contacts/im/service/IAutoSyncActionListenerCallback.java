package com.chinamobile.contacts.im.service;

import android.os.RemoteException;

/**
 * What the older sync driver (sync.util.SyncManager) reports to the screen that started an
 * automatic sync. The methods may be called across processes, so each may throw
 * {@link RemoteException} (a dead receiver shows up as its subclass DeadObjectException).
 */
public interface IAutoSyncActionListenerCallback {

	/** The sync of {@code action} stopped on an exception (a timeout for network errors). */
	void onThrowException(int action) throws RemoteException;

	/** Authentication finished; {@code timeout} when it ran out of time. */
	void onAuthSession(boolean timeout) throws RemoteException;

	/** The sync of {@code action} started executing. */
	void onExecuting(int action) throws RemoteException;

	/** A sync was requested while one was already running. */
	void isRuning() throws RemoteException;

	/** Authentication is about to start. */
	void onPreExecuteAuthSession() throws RemoteException;

	/** Progress of the current step: {@code update} is the step, {@code progress} of {@code max}. */
	void onProgress(int update, int progress, int max) throws RemoteException;

	/** The sync of {@code action} ended, {@code result} true on success. */
	void onSync(int action, boolean result) throws RemoteException;

	/** The server's answer text for the last request. */
	void httpResponseText(String result) throws RemoteException;
}
