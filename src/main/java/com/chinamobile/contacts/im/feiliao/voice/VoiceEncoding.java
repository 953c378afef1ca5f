/*
 * Encodes PCM speech to AMR on its own thread: producers hand SpeechBuffer items to
 * PutSpeechBuffer, and run takes them in order. It encodes each one with a single native session
 * in the current mode and appends the frames to the caller's list. The list is cleared when run
 * starts and locked on every change. A buffer with close set, or an interrupt, ends the loop and
 * closes the session.
 */
package com.chinamobile.contacts.im.feiliao.voice;

import com.chinamobile.contacts.im.utils.LogUtils;
import com.obvalin.feiliao.utils.media.voice.OpenCoreAmr;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class VoiceEncoding extends Thread {
	private static final String TAG = "VoiceEncoding";

	private BlockingQueue<SpeechBuffer> mQueue;

	private LinkedList<byte[]> mBuffers;

	public VoiceEncoding(LinkedList<byte[]> buffers) {
		super();

		setName("VoiceEncoding");
		mQueue = new LinkedBlockingQueue<SpeechBuffer>();

		mBuffers = buffers;
	}

	void PutSpeechBuffer(SpeechBuffer sb) {
		try {
			mQueue.put(sb);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		LogUtils.d(TAG, "VoiceEncodingThread  start ------------------------------------------>");

		long session = OpenCoreAmr.openEncodeSession();
		OpenCoreAmr.encodeSessionSetAmrMode(session, VoiceTools.CURRENT_ARM_MODE, 0);

		int count = 0;
		synchronized (mBuffers) {
			mBuffers.clear();
		}
		while (true) {
			SpeechBuffer speech = null;
			try {
				speech = mQueue.take();
			} catch (InterruptedException e) {
				speech = null;
			}

			if (speech == null || speech.close) {
				break;
			}

			byte[] amr = OpenCoreAmr.encodeSessionEncode(session, speech.buffer, speech.offset,
					speech.len);

			synchronized (mBuffers) {
				mBuffers.add(amr);
				count++;
			}
		}
		OpenCoreAmr.closeEncodeSession(session);

		LogUtils.d(TAG, "VoiceEncodingThread  end : " + mBuffers.size());
	}

}
