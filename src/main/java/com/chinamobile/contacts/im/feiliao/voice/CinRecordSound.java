/*
 * Records microphone audio on its own thread and feeds it to a VoiceEncoding thread. The
 * constructor finds a working AudioRecord setup and keeps it in static fields that all instances
 * share. run() starts the encoder on voiceData and reads PCM blocks until stopRecord clears flag,
 * passing a copy of each block on as a SpeechBuffer and reporting elapsed audio time to the
 * listener; at the end it sends a close marker. stopRecord blocks until both threads have ended.
 * run() then releases and nulls the recorder, so the next instance probes again.
 */
package com.chinamobile.contacts.im.feiliao.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class CinRecordSound extends Thread
{
    /**
     * 录音读取缓冲区
     */
    private static short[] m_in_bytes;

    private static AudioRecord m_in_rec;

    /**
     * Length passed to read() and used to size m_in_bytes; it comes from getMinBufferSize or from
     * the 16000 fallback.
     */
    private static int m_in_buf_size;

    /**
     * Loop condition for run(); stopRecord sets it to false from the calling thread.
     */
    boolean flag = true;

    private VoiceEncoding encoding;

    private LinkedList<byte[]> voiceData;
    
    /**
     * Counts the blocks handed to the encoder in the current run, not bytes.
     */
    private int voiceDataSize;

    /**
     * Set at construction, so getTimeInterval measures from creation, not from the start of run().
     */
    private long beginTime;

    private long endTime;

    public interface RecordTimeListener
    {
        public void notifyAudioTimeChanged(int time);
        
        public void notifyAudioError();
    }

    private RecordTimeListener timeListener;

    public CinRecordSound()
    {
        createAudioRecord();
        voiceData = new LinkedList<byte[]>();
        beginTime = System.currentTimeMillis();
        endTime = beginTime;
    }

    private void createAudioRecord()
    {
        // A recorder left by an earlier instance is reused without probing.
        if (m_in_rec == null)
        {
            int[] mSampleFrequencies = new int[] { 8000, 11025, 16000, 22050, 32000, 44100, 47250, 48000 };
            short[] mAudioEnCodingBit = new short[] { AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT };
            short[] mChannelConfigs = new short[] { AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.CHANNEL_IN_STEREO };

            // Tries each rate with 16-bit then 8-bit and mono then stereo, and the first
            // combination that initialises wins; for example, 8000 Hz, 16-bit, mono, when the
            // device accepts it.
            for (int c : mSampleFrequencies)
            {
                // Encoding
                for (short e : mAudioEnCodingBit)
                {
                    // Channel Count
                    for (short cc : mChannelConfigs)
                    {
                        try
                        {
                            m_in_buf_size = AudioRecord.getMinBufferSize(c, cc, e);
                            // getMinBufferSize returns a negative error code for unsupported
                            // combinations, and those are skipped.
                            if (m_in_buf_size >= 0)
                            {
                                m_in_bytes = new short[m_in_buf_size];
                                m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, c, cc, e, m_in_buf_size);
                                if (m_in_rec.getState() == AudioRecord.STATE_INITIALIZED)
                                {
                                    return;
                                }

                                // A recorder that failed to initialise is released so the next
                                // combination starts fresh.
                                m_in_rec.release();
                                m_in_rec = null;
                            }
                        }
                        catch (Throwable e2)
                        {
                            LogUtils.e("Audio", "Exception: " + e2.toString());
                            continue;
                        }
                    }
                }
            }
            try
            {
                // Reached only when no combination initialised; it falls back to 8000 Hz, mono,
                // 16-bit with a 16000 buffer and does not check the result's state.
                if (m_in_rec == null)
                {
                    m_in_buf_size = 16000;
                    m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, m_in_buf_size);
                    
                    m_in_bytes = new short[m_in_buf_size];
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public void setTimeListener(RecordTimeListener listener)
    {
        this.timeListener = listener;
    }
    
    /**
     * 计算音量
     * 
     * @param audioData
     */
    protected static int calculateRMSLevel(short[] audioData)
    {
        // Returns the standard deviation of the samples around their mean, rounded to the nearest
        // int; for example, {2, -2} gives mean 0, variance (4+4)/2 = 4 and result 2.
        double amplitude = 0;
        long aa = 0;
        for (int i = 0; i < audioData.length; i++)
        {
            aa += audioData[i];
        }
        // Long division truncates the mean, so {1, 2} gives 1; an empty array throws
        // ArithmeticException here.
        amplitude = aa / audioData.length;

        double sum = 0;
        for (int i = 0; i < audioData.length; i++)
        {
            sum += Math.pow((audioData[i] - amplitude), 2);
        }
        amplitude = sum / audioData.length;
        amplitude = Math.pow(amplitude, 0.5);

        return ((int)(0.5 + amplitude));
    }

    public int calVoiceTime()
    {
        // 当前DATA记录的语音时间
        int time = 0;
        // Iterates while holding the list's monitor, because the same list is handed to
        // VoiceEncoding in run().
        synchronized (voiceData)
        {
            int byteSize = 0;
            Iterator<byte[]> iterator = voiceData.iterator();
            while (iterator.hasNext())
            {
                byte[] buf = iterator.next();
                byteSize += buf.length;
            }

            // Converts the summed byte count of all stored arrays into milliseconds through
            // VoiceTools.
            time = VoiceTools.computePeriodInMillisec(4, byteSize);
            return time;
        }
    }

    public boolean isInited()
    {
        // After run() ends the static recorder is null, so this also returns false at that point.
        return m_in_rec != null;
    }

    /**
     * 录制过程
     */
    @Override
    public void run()
    {
        try
        {
            // The encoder gets voiceData and is started before recording begins, so it is running
            // before the first block is queued.
            encoding = new VoiceEncoding(voiceData);
            encoding.start();
            voiceDataSize = 0;
            m_in_rec.startRecording();
            voiceData.clear();
            while (flag)
            {

                // A zero or negative result, which is an error code, is skipped and the loop reads
                // again.
                int bufferReadResult = m_in_rec.read(m_in_bytes, 0, m_in_buf_size);
                if (bufferReadResult > 0)
                {
                    // m_in_bytes is overwritten by the next read, so the encoder gets a copy; only
                    // the first bufferReadResult samples in it are meaningful.
                    short[] audiobuffer = m_in_bytes.clone();
                    encoding.PutSpeechBuffer(new SpeechBuffer(audiobuffer, 0, bufferReadResult));
                    voiceDataSize++;
                    if (timeListener != null)
                    {
                        int time = calVoiceTime();
                        // Called on the recording thread, so a listener that touches views must
                        // move the work to the UI thread itself.
                        timeListener.notifyAudioTimeChanged(time);
                    }
                }
            }
            m_in_rec.stop();
            m_in_rec.release();
            // Nulling the static field makes the next instance probe for a recorder again.
            m_in_rec = null;
            // The close marker tells the encoder that no more audio follows.
            encoding.PutSpeechBuffer(new SpeechBuffer(true));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (m_in_rec != null)
            {
                m_in_rec.release();
                m_in_rec = null;
            }
            // Only IllegalStateException, such as from startRecording on a recorder that is not
            // initialised, closes the encoder and reports an error to the listener.
            if (e instanceof IllegalStateException)
            {
                if (encoding != null)
                {
                    encoding.PutSpeechBuffer(new SpeechBuffer(true));
                }
                if (timeListener != null)
                {
                    timeListener.notifyAudioError();
                }
            }
        }
    }

    public void stopRecord()
    {
        flag = false;
        endTime = System.currentTimeMillis();

        // Polls every 50 ms until run() returns, then until the encoder ends; called from the
        // recording thread itself, this would never return.
        while (isAlive())
        {
            try
            {
                Thread.sleep(50);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (encoding != null)
        {
            while (encoding.isAlive())
            {
                try
                {
                    Thread.sleep(50);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    public LinkedList<byte[]> getVoiceData()
    {
        return voiceData;
    }

    public int getVoiceDataSize()
    {
        return voiceDataSize;
    }

    public long getTimeInterval()
    {
        // Returns zero until stopRecord sets endTime.
        return endTime - beginTime;
    }
}
