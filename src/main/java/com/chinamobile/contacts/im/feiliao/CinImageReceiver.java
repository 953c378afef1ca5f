/*
 * Downloads an incoming image package by package into a file under the thread's received folder
 * and tracks progress in the message row. receiveMsg prepares the row and the file path, attaches
 * a ReceiveImage callback and requests package 0. Each package that arrives is appended to the
 * file and the next one is requested until the total count is reached; then the row is pointed at
 * the file. Any failure callback or write error marks the message failed through the base class.
 */
package com.chinamobile.contacts.im.feiliao;

import android.content.Context;

import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.Event4ReceiveImage;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;

public class CinImageReceiver extends CinIMReceiver {

    private final String TAG = "CinImageReceiver";

    public CinImageReceiver(Context context) {
        super(context);
    }

    public void receiveMsg(ClientImage clientImage, long msgID, String peerID, long threadID) {
        String info = CinUtils.createImageProtocol(clientImage);
        // A msgID of -1 means no row exists yet, so one is inserted with the image protocol text
        // as info. Otherwise the existing row is updated.
        if (msgID == -1) {
            msgID = CinUtils.insertInfoInDB(peerID + "", clientImage.getMessage() + CinUtils.CinFromImage, info, 64, 1, -1,
                    mContext);
        } else {
            CinUtils.updateMsgInfo(msgID, 1, 64, null, mContext, false);
        }

        // The thread is looked up from the row when not given. It is stored in threadId so
        // processFailed can notify for the right conversation.
        if (threadID == -1) {
            threadID = CinUtils.getThreadIDByMsgID(mContext, msgID);
        }
        threadId = threadID;
        String fileName = CinUtils.getReceivedPath(threadID) + "/" + msgID + CinUtils.CinImageExtension;

        LogUtils.d(TAG, "receiveImageMsg: " + fileName);
        File receiveFile = new File(fileName);
        // Packages are appended to this file, so a leftover file with the same name would
        // otherwise put old bytes ahead of the new image.
        if (receiveFile.exists()) {
            receiveFile.delete();
        }
        LogUtils.d(TAG, "strProtocol : " + info);
        clientImage.setReceiveEvent(new ReceiveImage(msgID, fileName));
        clientImage.receivePackage(0);
    }

    class ReceiveImage implements Event4ReceiveImage {

        private String fileName;
        private int packCount = 0;

        ReceiveImage(long msgID, String nameFile) {
            // Sets the outer msgId field, which processFailed also uses for the failed-status
            // update.
            msgId = msgID;
            fileName = nameFile;
        }

        @Override
        public void onThumbReceiveFaild(ClientImage arg0) {
            LogUtils.e(TAG, "onThumbReceiveFaild");
            processFailed(CinUtils.CinImageTxt);
        }

        @Override
        public void onThumbReceived(ClientImage clientImage, byte[] thumbData) {
            LogUtils.d(TAG, "onThumbReceived");
        }

        @Override
        public void onPackageReceived(ClientImage clientImage, int packageIndex, byte[] imageData) {
            File receiveFile = new File(fileName);
            FileOutputStream out;
            try {
                // The file is opened in append mode. Packages are requested strictly one after
                // another, so appending rebuilds the image in order.
                out = new FileOutputStream(receiveFile, true);
                out.write(imageData, 0, imageData.length);
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                processFailed(CinUtils.CinImageTxt);
                // Returning here stops further package requests after a write error.
                return;
            }
            LogUtils.d(TAG, "onPackageReceived : " + packCount
                    + " ; total count: " + clientImage.getPackageTotalCount());
            // Example: with a total count of 3, packages 0, 1 and 2 are appended. After the third
            // one packCount is 3, which is not below 3, so the row is updated to point at the
            // finished file.
            packCount++;
            if (packCount < clientImage.getPackageTotalCount()) {
                clientImage.receivePackage(packCount);
            } else {
                String strInfo = CinUtils.CinImageNew + fileName;
                CinUtils.updateMsgInfo(msgId, 1, 0, strInfo,
                        mContext, false);
            }
        }

        @Override
        public void onPackageReceiveFailed(ClientImage arg0, int arg1) {
            LogUtils.e(TAG, "onPackageReceiveFailed");
            processFailed(CinUtils.CinImageTxt);
        }
    }

}
