/*
 * Plays AMR voice clips through one shared AudioTrack, switching between loudspeaker and earpiece
 * streams from the proximity sensor. Callers start a background task and push AMR chunks into its
 * blocking queue, either from a file or as byte arrays, then queue an empty array as the end
 * marker. The task decodes each chunk with one native decode session, writes the PCM to the track
 * and publishes a percentage to the listener. A forced stop cancels the task at once, while a
 * normal stop lets queued chunks finish; both paths end in clearState, which reports 100 and drops
 * the listener and message id.
 */
package com.chinamobile.contacts.im.feiliao.voice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.obvalin.feiliao.utils.media.voice.OpenCoreAmr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * a simple player for talk-back
 */
public class VoiceChatPlayer {
	private static final String TAG = "VoiceChatPlayer";
	/**
	 * Static and shared by every task; changeTrackByStreamType replaces it whenever the stream
	 * type changes.
	 */
	private static AudioTrack _track;
	private static VoiceChatPlayer voiceChatPlayer;
	private volatile VoicePlaybackAsyncTask _currentTask;
	private CPlayListener mListener;
	private long mMsgID;
	/**
	 * The sensor callback writes nextStreamType, and the decode loop copies it into
	 * currentStreamType before the next chunk, rebuilding the track when they differ.
	 */
	private int currentStreamType = AudioManager.STREAM_MUSIC;
	private int nextStreamType = AudioManager.STREAM_MUSIC;

	private SensorEventListener mSensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			float its = 0;
			float maxRange = 0;
			float value = 0;
			float[] values = event.values;
			if(values != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY){
				maxRange = event.sensor.getMaximumRange();
				its = event.values[0];
				value = its / maxRange;//获得距离手机的距离
				LogUtils.d(TAG, "its:" + its + ";maxRange:" + maxRange + ";value:" + value);
				// A reading under a tenth of the sensor's maximum range counts as the phone being
				// at the ear and selects stream type 0, the value AudioManager uses for voice
				// calls; for example 0.5 out of 5.0 gives 0.1 and stays on the loudspeaker.
				if (value < 0.1F) {
					nextStreamType = 0;
					LogUtils.d(TAG, "贴近手机");
				} else {
					LogUtils.d(TAG, "远离手机");
					nextStreamType = AudioManager.STREAM_MUSIC;
					// The toast appears only while the decode loop is still on the other stream,
					// so it announces the switch the loop is about to make.
					if (currentStreamType != nextStreamType) {
						BaseToast.makeText(App.getAppContext(), "已切换到扬声器模式",Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int arg1) {
		}
	};
	private SensorManager mSM;
	private AudioManager mAudioManager;

	/**
	 * 指定的文件播放，不带文件流的形式
	 */
	public static void startPlay(String fileName, long mMsgIDnew,
			CPlayListener listener){
		VoiceChatPlayer player = getInstance();
		// Any earlier task is force-stopped first, which reports 100 to its listener before the
		// new id and listener are set.
		player.stopPlayback(true);
		player.setMsgID(mMsgIDnew);
		player.setListener(listener);
		player.startPlayback();
		// The file is read and queued on the caller's thread after the task has started, so
		// decoding can begin before every chunk is queued; stopPlayback(false) then queues the end
		// marker.
		player.writeAmrFileToBuffer(fileName);
		player.stopPlayback(false);
	}

	public static VoiceChatPlayer getInstance() {
		if (voiceChatPlayer == null)
			voiceChatPlayer = new VoiceChatPlayer();
		return voiceChatPlayer;
	}

	private VoiceChatPlayer() {
		mSM = (SensorManager) App.getAppContext().getSystemService(Context.SENSOR_SERVICE);
		mAudioManager = (AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		changeTrackByStreamType(currentStreamType);
	}

	/**
	 * 监听播放进度
	 */
	public interface CPlayListener{
		public void notifyPlayProgress(int percent, long msgId);
	}
	public synchronized void setListener(CPlayListener l) {
		mListener = l;
	}
	public synchronized CPlayListener getListener() {
		return mListener;
	}

	public synchronized void setMsgID(long l) {
		mMsgID = l;
	}

	public synchronized long getMsgID() {
		return mMsgID;
	}
	/**
	 * 主要用来判断是扬声器 还是 听筒模式
	 * STREAM_VOICE_CALL 听筒模式
	 * STREAM_MUSIC 扬声器模式
	 * setup _track acoording to stream type
	 * @param streamType
	 */
	private void changeTrackByStreamType(int streamType) {
		if (_track != null)
			_track.stop();
		_track = null;

		// 8 kHz, mono, 16-bit PCM
		int bufferSize = AudioTrack.getMinBufferSize(8000, 4, 2);
		if (_track == null) {
			// The track buffer is three times the minimum size for this format.
			_track = new AudioTrack(streamType, 8000, 4, 2, bufferSize * 3,AudioTrack.MODE_STREAM);
		}
	}

	/**
	 * start playback
	 */
	public void startPlayback() {
		_currentTask = (VoicePlaybackAsyncTask) new VoicePlaybackAsyncTask().execute();
	}

	/**
	 * stop the playback
	 */
	public void stopPlayback(boolean force) {
		VoicePlaybackAsyncTask task = _currentTask;
		// Forced: interrupts the task, stops the track and clears state at once. Otherwise only
		// the end marker is queued, so chunks already queued still play and onPostExecute clears
		// state afterwards.
		if (force) {
			if (task != null) {
				task.forceStopPlayback();
			}
			_currentTask = null;
		} else {
			if (task != null) {
				task.notifyDataOver();
			}
		}
	}

	/**
	 * @param amrFileName the amr file to be played out
	 */
	public void writeAmrFileToBuffer(String amrFileName) {
		VoicePlaybackAsyncTask task = _currentTask;
		if (task != null) {
			task.inputAmrFileToBuffer(amrFileName);
		}
	}

	public void writeAmrBuffer(byte[] amr) {
		VoicePlaybackAsyncTask task = _currentTask;
		if (task != null) {
			task.inputAmrBuffer(amr);
		}
	}

	private final class VoicePlaybackAsyncTask extends AsyncTask<Void, Integer, Object> {

		private LinkedBlockingQueue<byte[]> _queue;

		VoicePlaybackAsyncTask() {
			_queue = new LinkedBlockingQueue<byte[]>();
			_track.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
		}

		   public void forceStopPlayback(){
		        // cancel(true) interrupts the decode thread, so a blocked take throws, the loop
		        // sees a zero length and exits.
		        cancel(true);
		        _track.stop();
		        clearState();

		    }
		   private void clearState() {
		        mAudioManager.setMode(AudioManager.MODE_NORMAL);
		        mSM.unregisterListener(mSensorEventListener);
		        CPlayListener listener = getListener();
		        if (listener != null) {
		            listener.notifyPlayProgress(100, mMsgID);
		        }
		        // After this, progress callbacks find no listener until setListener is called
		        // again.
		        setMsgID(-1);
		        setListener(null);
		    }

		/**
		 * 输入数据
		 * @param amr
		 */
		void inputAmrBuffer(byte[] amr) {
			try {
				_queue.put(amr);
			} catch (Exception e) {
				LogUtils.e(TAG, "inputAmrBuffer run into InterruptedException : ", e);
			}
		}

		void inputAmrFileToBuffer(String fileName){
			FileInputStream fis = null;
			try {
				File amrfile = new File(fileName);
				if (!amrfile.exists()) {
					return;
				}
				fis = new FileInputStream(amrfile);

				int dataLen = fis.available();
				if (dataLen > 6) {
					byte[] amrHeader = new byte[6];
					fis.read(amrHeader);

					String headerString = new String(amrHeader);
					if (headerString.equals("#!AMR\n")) {
						// Chunks hold at most ten frames; at mode 4 a frame is 20 bytes, so a
						// 506-byte file leaves 500 data bytes, queued as 200, 200 and 100.
						int frameCount = dataLen - amrHeader.length;
						int frameSize = VoiceTools.getFrameSizeByAmrMode(VoiceTools.CURRENT_ARM_MODE);
						while (frameCount > 0) {
							int amrSize = Math.min((frameSize * 10), frameCount);
							byte[] amr = new byte[amrSize];
							fis.read(amr);
							inputAmrBuffer(amr);

							frameCount -= amr.length;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * notify the player that all the data are included.
		 */
		void notifyDataOver() {
			// An empty array is the end marker: the decode loop stops when it takes a chunk of
			// length zero.
			byte[] amr = new byte[0];
			try {
				_queue.put(amr);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Object doInBackground(Void... params) {
			int state = _track.getState();
			// An uninitialized track is released and rebuilt for later tasks; this task returns
			// without decoding.
			if (state  == AudioTrack.STATE_UNINITIALIZED) {
				_track.release();
				_track = null;
				changeTrackByStreamType(currentStreamType);
			} else {
				LogUtils.e(TAG, "mSM.registerListener");
				// The proximity listener is registered only while this task plays; clearState
				// unregisters it.
				mSM.registerListener(mSensorEventListener, mSM.getDefaultSensor(Sensor.TYPE_PROXIMITY),SensorManager.SENSOR_DELAY_UI);
				_track.play();

				// One decode session serves every chunk of this clip and is closed once the loop
				// ends.
				long session = OpenCoreAmr.openDecodeSession();
				blockingDecodeAndInput(session);
				OpenCoreAmr.closeDecodeSession(session);
				try {
					_track.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				LogUtils.e(TAG, "unregisterListener");
			}
			return null;
		}

		private void blockingDecodeAndInput(long session) {
			OpenCoreAmr.decodeSessionSetAmrMode(session, VoiceTools.CURRENT_ARM_MODE);

			int count = 0;
			// The count is taken when decoding starts; if it is zero, it is read again after the
			// first take, counting the chunk just taken.
			int total = _queue.size();
			while (true) {
				byte[] amr = null;
				int len = 0;
				try {
					amr = _queue.take();
					len = amr.length;
					LogUtils.d(TAG, "amr.length : " + amr.length);
				} catch (Exception e) {
					len = 0;
				}

				if (amr == null || len == 0) {
					break;
				} else {
					if (total == 0) {
						// For example, with three chunks still waiting after the first take, total
						// becomes 4.
						total = _queue.size() + 1;
					}
					if (total == 0)
						break;
					count++;

					// A proximity change is applied between chunks: the track is rebuilt on the
					// new stream and restarted before this chunk is written.
					if (currentStreamType != nextStreamType) {
						currentStreamType = nextStreamType;
						changeTrackByStreamType(currentStreamType);
						_track.play();
					}

					int playState = _track.getPlayState();
					// A stopped track skips decoding, but the loop keeps taking chunks until the
					// end marker or an interrupt.
					if (playState != AudioTrack.PLAYSTATE_STOPPED) {
						short[] data = OpenCoreAmr.decodeSessionDecode(session, amr, 0,
								amr.length);

						int curPos = 0;
						while (curPos < data.length) {
							playState = _track.getPlayState();
							if (playState == AudioTrack.PLAYSTATE_STOPPED)
								break;

							// write may accept fewer samples than offered, so curPos advances by
							// the returned count and the loop offers the rest again.
							int ret = _track.write(data, curPos, data.length - curPos);
							LogUtils.d(TAG, "play speech data: " + data.length + ", and ret: " + ret);

							curPos += ret;
							// Scales count/total by the fraction of this chunk written; with total
							// 4 and count 2, half the chunk gives 25 and all of it gives 50.
							int percent = (curPos * count * 100) / (data.length * total);
							LogUtils.d(TAG, "progress: " + percent);
							publishProgress( percent);
							_track.flush();
						}
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// The shared reference is cleared only if no newer task has replaced it.
			if (_currentTask == this) {
				_currentTask = null;
			}
			clearState();
		}

		@Override
		protected void onProgressUpdate(Integer... value) {
			// Runs on the main thread for each publishProgress call and tags the value with the
			// current message id.
			CPlayListener listener = getListener();
	        if (listener != null) {
	            listener.notifyPlayProgress(value[0], mMsgID);
	        }
		}
	}
}
