/*
 * Sends a voice message taken either from an audio file or from in-memory byte buffers, with each
 * send queued through pushTask. Both paths insert a message row when msgID is negative or reuse
 * the given id, and they store the result in the sender's mMsgID and mThreadID fields. The buffer
 * path first writes an .amr file in the thread's sent folder and then runs the file path. The file
 * path reads the whole file as one clip and hands it to a ClientVoice, which MessageVoice drives
 * through start, clips and end. Each failure callback calls processFailed with the message uuid.
 */
package com.chinamobile.contacts.im.feiliao;

import android.content.Context;

import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.dalnetix.cinclient.dialog.Event4SendVoice;
import com.chinamobile.contacts.im.feiliao.voice.VoiceTools;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

//发送语音消息
public class CinAudioSender extends CinIMSender {
    private final String TAG = "CinAudioSender";

    public CinAudioSender(Context c) {
        super(c);
    }

    /**
     * Queues the send through pushTask. Any Throwable is printed and the message is marked failed.
     */
    public void sendAsyn(final String fileName, final String peerId, final String message, final long msgID, final long threadId) {
        pushTask(new Runnable() {
            @Override
            public void run() {
                try {
                    sendVoice(fileName, peerId, message, msgID, threadId);
                } catch (Throwable t) {
                    t.printStackTrace();
                    processFailed(CinUtils.CinAudioTxt);
                }
            }
        });
    }

    /**
     * When this is reached from the buffer path, msgID is the id just inserted. If that id is not
     * negative, the else branch replaces the stored body with CinAudioNew + path + CinAudioTime +
     * seconds.
     */
    private void sendVoice(String fileName, String noName, String message, long msgID, long threadId) {
        LogUtils.d(TAG, "fileName: " + fileName + " ; number: " + noName + " ; msg: " + message);

        String body;
        // Whole seconds, truncated: 3900 ms gives 3.
        int iPeriod = VoiceTools.computePeriodInMillisec(4, fileName);
        iPeriod = iPeriod / 1000;

        if (msgID < 0) {
            body = (message + CinUtils.CinToAudio);
            mMsgID = CinUtils.insertInfoInDB(noName, body, CinUtils.CinAudioNew + fileName + CinUtils.CinAudioTime + iPeriod,
                    64, 4, -1, mContext);
        } else {
            mMsgID = msgID;
            body = CinUtils.CinAudioNew + fileName + CinUtils.CinAudioTime + iPeriod;
            CinUtils.updateMsgInfo(mMsgID, 4, 64, body, mContext, true);
        }
        if (threadId == -1)
            mThreadID = CinUtils.getThreadIDByMsgID(mContext, mMsgID);
        else
            mThreadID = threadId;

        // Long.valueOf throws on a string that is not a valid long. That exception reaches the
        // Throwable catch in sendAsyn, which marks the send failed.
        long no = Long.valueOf(CallLogQueryUtil.onlyKeepDigits(noName, true));
        byte[] bytes = CinUtils.readFile(fileName);
        if (bytes != null) {
            // The whole file becomes a single clip, so MessageVoice sends exactly one clip before
            // it ends.
            LinkedList<byte[]> buffers = new LinkedList<byte[]>();
            buffers.add(bytes);
            MessageVoice messageVoice = new MessageVoice(buffers);
            ClientVoice clientVoice = ClientVoice.createVoice4Send(no, 1, 4);
            messageVoice.setClientVoice(clientVoice);
            clientVoice.setMessage(message);
            // The events are bound before sendStart so that onSendStartOk and the later callbacks
            // reach messageVoice.
            clientVoice.setSendEvent(messageVoice);
            clientVoice.sendStart();
            LogUtils.d(TAG, "clientVoice：" + clientVoice.getMessageId());
        } else {
            // The uuid is empty here because no session was started.
            processFailed(CinUtils.CinAudioTxt, "");
        }
    }

    public void sendAsyn(final LinkedList<byte[]> buffers, final String peerId, final String message, final long msgID, final long threadId) {
        pushTask(new Runnable() {
            @Override
            public void run() {
                try {
                    sendVoice(buffers, peerId, message, msgID, threadId);
                } catch (Throwable t) {
                    t.printStackTrace();
                    processFailed(CinUtils.CinAudioTxt);
                }
            }
        });


    }

    /**
     * Returns false only when writing the buffers to a file fails. Any failure after that is
     * reported through callbacks.
     */
    private boolean sendVoice(LinkedList<byte[]> buffers, String peerId, String message, long msgID, long threadId) {
        String body;
        if (msgID < 0) {
            body = (message + CinUtils.CinToAudio);
            mMsgID = CinUtils.insertInfoInDB(peerId, body, CinUtils.CinAudioNew, 64, 4, -1, mContext);
        } else {
            mMsgID = msgID;
        }

        if (threadId == -1)
            mThreadID = CinUtils.getThreadIDByMsgID(mContext, mMsgID);
        else
            mThreadID = threadId;

        // For example, thread 7 and message 42 give getSentPath(7) + "/42.amr".
        String fileName = CinUtils.getSentPath(mThreadID) + "/" + mMsgID + ".amr";
        LogUtils.d(TAG, "fileName: " + fileName);
        boolean bSaved = CinUtils.BuffersToAmrFile(buffers, fileName);

        if (!bSaved) {
            LogUtils.e(TAG, fileName + " bSaved false");
            processFailed(CinUtils.CinAudioTxt);
            return false;
        }

        sendVoice(fileName, peerId, message, mMsgID, mThreadID);
        return true;
    }

    /**
     * Handles the send callbacks for one ClientVoice. setClientVoice must be called before
     * sendStart, because onSendStartOk dereferences clientVoice.
     */
    class MessageVoice implements Event4SendVoice, Event4Message {
        private ClientVoice clientVoice;
        private LinkedList<byte[]> voiceData;
        /**
         * Index of the next clip to send, reset to 0 when the session starts.
         */
        private int count; //counter of clips
        /**
         * Stays empty until the server returns a message id. Failures reported before then pass an
         * empty uuid.
         */
        private String mUuid;

        public MessageVoice(LinkedList<byte[]> voiceData) {
            this.voiceData = voiceData;
            mUuid = "";
        }

        public void setClientVoice(ClientVoice clientVoice) {
            this.clientVoice = clientVoice;
        }

        public String getUUID() {
            return mUuid;
        }

        @Override
        public void onSendVoiceFailedOverQuota(ClientVoice arg0) {
            LogUtils.e(TAG, "onSendVoiceFailedOverQuota");
            processFailed(CinUtils.CinAudioTxt, mUuid);
        }

        @Override
        public void onSendVoiceFailedNeedPicVerify(ClientVoice arg0) {
            LogUtils.e(TAG, "onSendVoiceFailedNeedPicVerify");
            processFailed(CinUtils.CinAudioTxt, mUuid);
        }

        @Override
        public void onSendStartOk() {
            LogUtils.d(TAG, "onSendStartOk");
            count = 0;

            byte[] messageId = clientVoice.getMessageId();
            if (messageId != null) {
                // The id bytes are decoded with the platform default charset. The callback is
                // registered under that string through addInMap.
                mUuid = new String(messageId);
                addInMap(mUuid, this);
                LogUtils.d(TAG, "onSendStartOk mUuid " + mUuid);
            }
            LogUtils.d(TAG, "uuid got: " + mUuid);

            // Sends clip 0. voiceData must not be empty, or get throws.
            clientVoice.sendVoiceClip(voiceData.get(count));
        }

        @Override
        public void onSendStartFailed() {
            LogUtils.e(TAG, "onSendStartFailed");
            processFailed(CinUtils.CinAudioTxt, mUuid);
        }

        @Override
        public void onSendEndOk() {
            LogUtils.d(TAG, "onSendEndOk: " + mMsgID);

            // Skipped when the inherited bIsGotError flag is set. In that case the row is not
            // marked sent and no analytics event is logged.
            if (!bIsGotError) {
                MobclickAgent.onEvent(mContext, "smsTalkScreen_sent_voiceMMs");
                CinUtils.updateMsgInfo(mMsgID, 2, 0, null, mContext, false);
            }
        }

        @Override
        public void onSendEndFailed() {
            LogUtils.e(TAG, "onSendEndFailed");
            processFailed(CinUtils.CinAudioTxt, mUuid);
        }

        @Override
        public void onSendClipOk() {
            LogUtils.d(TAG, "onSendClipOk : " + (count + 1) + "/" + voiceData.size());
            // With one clip, count goes from 0 to 1, which is not less than 1, so sendVoiceEnd
            // follows the first acknowledged clip.
            if (++count < voiceData.size()) {
                clientVoice.sendVoiceClip(voiceData.get(count));
            } else {//finish, send end.
                clientVoice.sendVoiceEnd();
            }
        }

        @Override
        public void onSendClipFailed() {
            LogUtils.e(TAG, "onSendClipFailed");
            processFailed(CinUtils.CinAudioTxt, mUuid);
        }

        @Override
        public void onSendMessageFailedNeedPicVerify(ClientMessage arg0) {
            LogUtils.e(TAG, "onSendMessageFailedNeedPicVerify");
            processFailed(CinUtils.CinAudioTxt, mUuid);
        }

        @Override
        public void onSendMessagePeerOffline(ClientMessage arg0) {
            LogUtils.e(TAG, "onSendMessagePeerOffline");
            processFailed(CinUtils.CinAudioTxt, mUuid);
        }

        @Override
        public void sendFailed() {
            LogUtils.e(TAG, "sendFailed");
            processFailed(CinUtils.CinAudioTxt, mUuid);
        }

        @Override
        public void sendOK() {
            LogUtils.d(TAG, "sendOK");
        }

        @Override
        public void setMobileNo() {
            LogUtils.d(TAG, "setMobileNo");
        }
    }
}
