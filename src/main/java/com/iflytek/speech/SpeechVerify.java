/*
 * Runs speaker verification through one shared instance that createVerifier builds, getVerifier
 * returns and a() clears once teardown succeeds. identify, register and verify all go through
 * startVerify with the actions "identify", "train" and "verify". Each run's callbacks pass through
 * a VerifyListenerAdapter, which forwards them as numbered messages to a Handler on the main
 * looper. getPasswordList serves lists from a per-type cache when it can and otherwise starts a
 * download.
 */
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class SpeechVerify extends com.iflytek.msc.d.a {
	public interface DownloadListener {

		public void onData(ArrayList<PassWord> list);

		public void onError(SpeechError error);
	}

	/**
	 * The fields start as empty strings rather than null.
	 */
	public class PassWord {
		public String pwdt;
		public String pwid;
		public String pwtext;
		public PassWord() {
			pwdt = "";
			pwid = "";
			pwtext = "";
		}
	}

	private static SpeechVerify instance = null;
	/**
	 * The map is keyed by password type, and getPasswordList reads it. While it is null, every
	 * request goes to the downloader.
	 */
	HashMap<String, ArrayList<PassWord>> passwordCache = null;
	/**
	 * 构造
	 * 
	 * @param context
	 */
	private SpeechVerify(Context context, String appId) {
		super(context, appId);
	}
	
	/**
	 * Decodes the bytes as gb2312, splits them on CRLF and keeps only lines whose first colon
	 * comes after index 0. Any exception, including one from a null array or an unsupported
	 * charset, returns null rather than a partial list.
	 */
	final ArrayList<PassWord> parsePasswords(byte[] content, String pwType) {
		ArrayList<PassWord> list = null;
		try {
			String text = new String(content, "gb2312");
			list = new ArrayList<PassWord>();
			String[] lines = text.split("\r\n");
			for(int i = 0 ; i < lines.length ; i++) {
				int pos = lines[i].indexOf(":");
				if(pos > 0){
					PassWord pw = new PassWord();
					pw.pwdt = pwType;
					// The id skips the first four characters. For "xxxx7:open door" the colon is
					// at 5, so pwid is "7" and pwtext is "open door". A colon before index 4
					// throws here, and the whole result becomes null.
					pw.pwid = lines[i].substring(4, pos); 
					pw.pwtext = lines[i].substring(pos+1);
					list.add(pw);
				}
			}
						
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	/**
	 * Turns each listener callback into a message with its own what code: 0 end, 1 buffer, 2 begin
	 * of speech, 3 end of speech, 4 register, 5 cancel.
	 */
	final class VerifyListenerAdapter implements VerifyListener {
		VerifyListener listener = null;
		VerifyResult result = null;
		private Handler handler = new f(this,
				Looper.getMainLooper());

		public VerifyListenerAdapter(VerifyListener listener) {
			this.listener = listener;
		}

		@Override
		public void onBeginOfSpeech() {
			Message msg = handler.obtainMessage(2, 0, 0, null);
			handler.sendMessage(msg);
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
			Message msg = handler.obtainMessage(1, 0, 0, buffer);
			handler.sendMessage(msg);
		}

		@Override
		public void onCancel() {
			Message msg = handler.obtainMessage(5);
			handler.sendMessage(msg);
		}

		@Override
		public void onEnd(VerifyResult result, SpeechError error) {
			// The result is kept on the adapter, and only the error travels in the message.
			this.result = result;
			Message msg = handler.obtainMessage(0, error);
			handler.sendMessage(msg);
		}

		@Override
		public void onEndOfSpeech() {
			Message msg = handler.obtainMessage(3, 0, 0, null);
			handler.sendMessage(msg);
		}

		@Override
		public void onRegister(VerifyResult result) {
			this.result = result; 
			Message msg = handler.obtainMessage(4);
			handler.sendMessage(msg);
		}
	}

	/**
	 * When isAvaible() is false, the listener still gets onEnd through a fresh adapter, with a
	 * null result and a SpeechError, and no exception is thrown.
	 */
	private void startVerify(String audiourl, String params,
			String action, final VerifyListener listener) {
		if (!isAvaible()) {
			new VerifyListenerAdapter(listener).onEnd(null,
					new SpeechError(19, 30000));
		} else {
			d = new com.iflytek.msc.e.a(b_4);
			((com.iflytek.msc.e.a) d).a(audiourl, action, params,
					new VerifyListenerAdapter(listener));
			com.iflytek.msc.a.e.a("MscVerifier, startVerify mscer = " + d);
		}
	}

	public static SpeechVerify createVerifier(Context context,String appId) {
		// Later calls return the first instance and ignore their own context and appId.
		if (instance == null) {
			instance = new SpeechVerify(context, appId);
		}
		return instance;
	}

	public static SpeechVerify getVerifier() {
		return instance;
	}

	@Override
	protected boolean a() {
		boolean destroyed = true;
		if (instance != null) {
			destroyed = com.iflytek.msc.e.b.a();
			if (destroyed)
				instance = null;
		}

		return destroyed;
	}

	public void getPasswordList(Context context, final DownloadListener listener, String pwdt) {
		// A cache hit answers on the caller's thread and skips the download, and a null listener
		// is allowed there.
		if(passwordCache != null) {
			ArrayList<PassWord> list = passwordCache.get(pwdt);
			if(list != null) {
				if(listener != null) {
					listener.onData(list);
				}
				return;
			}
		}
		final com.iflytek.speech.a callback = new com.iflytek.speech.a(this,
				pwdt, listener);
		// The session string names gb2312, the same charset that parsePasswords decodes with.
		String tmpSession = "rse=gb2312,sub=ivp,pwdt=" + pwdt;
		new DataDownloader().downloadData(context, callback, tmpSession);
	}

	public void identify(String params, String audioSource,
			VerifyListener listener) {
		// The public methods take params before audioSource, but startVerify takes the audio
		// source first, so the order is swapped here.
		startVerify(audioSource, params, "identify", listener);
	}

	public void register(String params, String audioSource,
			VerifyListener listener) {
		startVerify(audioSource, params, "train", listener);
	}

	public void stopRecord() {
		// Does nothing while d is still null, for example before any verification has started.
		if (d != null) {
			((com.iflytek.msc.e.a) d).c();
		}
	}

	public void verify(String params, String audioSource,
			VerifyListener listener) {
		startVerify(audioSource, params, "verify", listener);
	}
}
