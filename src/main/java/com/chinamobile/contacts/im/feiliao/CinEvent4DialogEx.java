/*
 * Turns events from one chat dialog into stored messages. A plain text message is stored as an
 * SMS-style entry. A text starting with CinUtils.CinLocationNew is stored as a location entry.
 * Images and voice clips go to a new CinImageReceiver or CinAudioReceiver, which download them.
 * Every other callback only logs. setCinDialog must be called before any event arrives, because
 * the text, image and voice handlers read the peer id from mDialog.
 */
package com.chinamobile.contacts.im.feiliao;

import android.content.Context;

import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.ClientFile;
import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.dialog.Event4Dialog;
import com.chinamobile.contacts.im.utils.LogUtils;

public class CinEvent4DialogEx implements Event4Dialog {

    private final String TAG = "CinEvent4DialogEx";

    private Context mContext;
    private CinDialog mDialog;

    public CinEvent4DialogEx(Context context) {
        mContext = context;
    }

    /**
     * Must run before onMessageReceived, onImageReceived or onVoiceReceived fire, since each of
     * them dereferences mDialog.
     */
    public void setCinDialog(CinDialog dialog) {
        this.mDialog = dialog;
    }

    @Override
    public void onMessageReceived(ClientMessage clientMsg) {
        LogUtils.d(TAG, "onMessageReceived：" + clientMsg.getMessage() + " ; peerid: " + mDialog.getPeerId());
        String info = clientMsg.getMessage();
        // Location texts use the layout CinLocationNew;latitude;longitude;location that
        // CinLocationSender builds. For example, "<prefix>;31;121;Park" splits into four fields
        // and index 3 gives "Park". With fewer than four fields the location text stays empty.
        if (info.startsWith(CinUtils.CinLocationNew)) {
            String[] arrInfo = info.split(";");
            String strLoc = "";
            if (arrInfo != null && arrInfo.length >= 4) {
                strLoc = arrInfo[3];
            }
            // The display text gets the CinFromLocation marker and the location prefix. The full
            // raw text is kept as the info column so the coordinates are not lost.
            CinUtils.insertInfoInDB(mDialog.getPeerId() + "", CinUtils.CinFromLocation + " " + CinUtils.CinLocationPrefix + strLoc, info, 0, 1, -1, mContext);
        } else {
            // Non-location text keeps the message body plus the CinFromSms marker as its display
            // text, with CinUtils.CinSmsNew as the info value.
            CinUtils.insertInfoInDB(mDialog.getPeerId() + "", clientMsg.getMessage() + CinUtils.CinFromSms, CinUtils.CinSmsNew, 0, 1, -1, mContext);
        }
    }

    @Override
    public void onLoactionMessageReceived(ClientMessage clientMsg, long lat, long lon) {
        LogUtils.d(TAG, "onLoactionMessageReceived：" + clientMsg.getMessage());
    }

    @Override
    public void onCardMessageReceived(ClientMessage clientMsg, long mobile, String uid,
                                      String corp) {
        LogUtils.d(TAG, "onCardMessageReceived：" + clientMsg.getMessage());

    }

    @Override
    public void onEmoticonReceived(ClientMessage clientMsg, byte[] arg1) {
        LogUtils.d(TAG, "onEmoticonReceived：" + clientMsg.getMessage());

    }

    @Override
    public void onKissMessageReceived(ClientMessage clientMsg) {
        LogUtils.d(TAG, "onKissMessageReceived：" + clientMsg.getMessage());

    }

    @Override
    public void onRichTextMessageReceived(ClientMessage clientMsg, String arg1) {
        LogUtils.d(TAG, "onRichTextMessageReceived：" + clientMsg.getMessage());

    }

    @Override
    public void onImageReceived(ClientImage clientImage) {
        LogUtils.d(TAG, "onImageReceived：" + mDialog.getPeerId() + " ; size : " + clientImage.getFilesize());
        CinImageReceiver receiver = new CinImageReceiver(mContext);
        // Passing -1 for both the message id and the thread id makes the receiver insert a new row
        // and look up its thread itself.
        receiver.receiveMsg(clientImage, -1, mDialog.getPeerId() + "", -1);

    }

    @Override
    public void onScratchCardImageReceived(ClientImage clientImage) {
        LogUtils.d(TAG, "onScratchCardImageReceived：" + clientImage.getMessage());

    }

    @Override
    public void onVoiceReceived(ClientVoice clientVoice) {
        LogUtils.d(TAG, "onVoiceReceived getPeerId：" +  mDialog.getPeerId());
        CinAudioReceiver receciver = new CinAudioReceiver(mContext);
        // Same -1 convention as the image path: the voice receiver creates its own row and
        // resolves the thread.
        receciver.receiveMsg(clientVoice, -1, mDialog.getPeerId() + "", -1);
    }

    @Override
    public void onFileReceived(ClientFile clientFile) {
        LogUtils.d(TAG, "onFileReceived：" + clientFile.getMessage());

    }

    @Override
    public void onVideoFileReceived(ClientFile clientFile) {
        LogUtils.d(TAG, "onVideoFileReceived：" + clientFile.getMessage());

    }

    @Override
    public void onMultipleMessageReceived(ClientMessage arg0, ClientImage arg1, boolean arg2) {
        LogUtils.d(TAG, "onMultipleMessageReceived image：" + arg1.getMessage());

    }

    @Override
    public void onMultipleMessageReceived(ClientMessage arg0, ClientVoice arg1) {
        LogUtils.d(TAG, "onMultipleMessageReceived voice ：" + arg1.getMessage());

    }

    @Override
    public void onMultipleMessageReceived(ClientMessage arg0, ClientFile arg1) {
        LogUtils.d(TAG, "onMultipleMessageReceived file ：" + arg1.getMessage());

    }

    @Override
    public void onMultipleMessageVideoReceived(ClientMessage arg0, ClientFile arg1) {
        LogUtils.d(TAG, "onMultipleMessageReceived Video ：" + arg1.getMessage());

    }

}
