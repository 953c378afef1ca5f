/*
 * Records an incoming voice message in the local message store, then registers a session on the
 * ClientVoice and writes each arriving clip to a file named after the message id in the thread's
 * received folder. receiveMsg inserts or updates the row, resolves the thread, clears any old
 * file, and attaches a ReceiveVoice listener before opening the session. The listener works on the
 * enclosing receiver's msgId, mContext and threadId. On end it rewrites the message body with the
 * file path and the length in whole seconds. A session or write failure goes to processFailed.
 */
package com.chinamobile.contacts.im.feiliao;

import android.content.Context;

import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.dialog.Event4ReceiveVoice;
import com.chinamobile.contacts.im.feiliao.voice.VoiceTools;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;

//接收语音消息
public class CinAudioReceiver extends CinIMReceiver {

    private final String TAG = "CinAudioReceiver";

    public CinAudioReceiver(Context c) {
        super(c);
    }

    /**
     * A msgID or threadID of -1 means "not known yet". The row is then inserted, or the thread is
     * looked up from the message id. The resolved thread id is kept in the receiver's threadId
     * field.
     */
    public void receiveMsg(ClientVoice cv, long msgID, String peerId, long threadID) {
        String protocol = CinUtils.createAudioProtocol(cv);

        if (msgID == -1) {
            msgID = CinUtils.insertInfoInDB(peerId + "", cv.getMessage() + CinUtils.CinFromAudio, protocol, 64,
                    1, -1, mContext);
        } else {
            CinUtils.updateMsgInfo(msgID, 1, 64, null, mContext, false);
        }

        if (threadID == -1) {
            threadID = CinUtils.getThreadIDByMsgID(mContext, msgID);
        }

        this.threadId = threadID;
        // For example, threadID 7 and msgID 42 give getReceivedPath(7) + "/42" +
        // CinAudioExtension.
        String fileName = CinUtils.getReceivedPath(threadID) + "/" + msgID + CinUtils.CinAudioExtension;
        LogUtils.e(TAG, "receiveAudioMsg: " + fileName);
        File file = new File(fileName);
        // Clips are appended to this file, so a leftover file with the same name would otherwise
        // sit in front of the new audio.
        if (file.exists()) {
            file.delete();
        }
        LogUtils.e(TAG, "strProtocol : " + protocol);
        // The listener is attached before sendRegSession so that the session and clip callbacks
        // reach it.
        cv.setReceiveEvent(new ReceiveVoice(msgID, fileName));
        cv.sendRegSession(0);
    }

    //接受对话状态
    class ReceiveVoice implements Event4ReceiveVoice {
        private String fileName;

        ReceiveVoice(long msgID, String fName) {
            // msgId is the enclosing receiver's field, not a field of ReceiveVoice.
            msgId = msgID;
            fileName = fName;
        }

        @Override
        public void onRegSessionOk() {
            LogUtils.d(TAG, "onRegSessionOk");
        }

        @Override
        public void onRegSessionFailed() {
            LogUtils.e(TAG, "onRegSessionFailed");
            processFailed(CinUtils.CinAudioTxt);
        }

        @Override
        public void onReceiveEnd() {
            LogUtils.d(TAG, "onReceiveEnd");
            int iPeriod = VoiceTools.computePeriodInMillisec(4, fileName);
            // Integer division drops the remainder, so 2500 ms becomes 2 seconds.
            iPeriod = iPeriod / 1000;

            String strBody = CinUtils.CinAudioNew + fileName + CinUtils.CinAudioTime + iPeriod + CinUtils.CinAudioUnRead;
            CinUtils.updateMsgInfo(msgId, 1, 0, strBody, mContext, false);
        }

        @Override
        public void onReceiveClip(long cmdNo, byte[] bytes) {
            LogUtils.d(TAG, "onReceiveClip:" + cmdNo);
            File file = new File(fileName);
            try {
                // The file is opened in append mode, so clips are written in the order their
                // callbacks arrive.
                FileOutputStream fos = new FileOutputStream(file, true);
                fos.write(bytes, 0, bytes.length);
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                processFailed(CinUtils.CinAudioTxt);
            }
        }
    }
}
