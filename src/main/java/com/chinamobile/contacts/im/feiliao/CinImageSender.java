/*
 * Sends an image to a peer through the client library in three steps: an index, then a thumbnail,
 * then numbered packages, while mirroring the status in the message database. sendAsyn runs
 * sendImage on the shared executor. sendImage creates or updates the row, decodes the image within
 * a size limit, builds a thumbnail, copies files from outside the sent folder into it, and starts
 * the exchange with sendIndex. From there MessageImage drives each step from the library
 * callbacks: index OK registers its UUID and sends the thumbnail, thumbnail OK sends package 0,
 * and each package OK sends the next one. Every failure callback goes to processFailed with the
 * message UUID.
 */
package com.chinamobile.contacts.im.feiliao;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.dalnetix.cinclient.dialog.Event4SendImage;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class CinImageSender extends CinIMSender {

    private final String TAG = "CinImageSender";

    public CinImageSender(Context context) {
        super(context);
    }

    /**
     * sendImage writes mMsgID and mThreadID on this instance, and the MessageImage callbacks read
     * them later. So they always refer to the latest send made through this object.
     */
    public void sendAsyn(final String fileName, final String number, final String msgInfo, final long msgID,
                         final boolean bDeleteFile, final long threadid) {
        pushTask(new Runnable() {
            @Override
            public void run() {
                try {
                    sendImage(fileName, number, msgInfo, msgID, bDeleteFile, threadid);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any throwable during preparation takes the normal failure path. The freshly
                    // generated UUID matches no entry in the map, so nothing is removed from it.
                    processFailed(CinUtils.CinImageTxt, CinUtils.getUUID());
                }
            }
        });
    }

    private void sendImage(String fileName, String mMessage, String strSms,
                           long msgID, boolean bDeleteFile, long threadID) {
        LogUtils.d(TAG, "fileName: " + fileName + " ; number: " + mMessage + " ; msg: " + strSms + "; bDeleteFile: "
                + bDeleteFile);

        // UUID for each message.
        String uuid = CinUtils.getUUID();

        // A negative msgID means a new send, so a row is inserted with the source path as info.
        // Otherwise the existing row is reused and its status is updated.
        if (msgID < 0) {
            mMsgID = CinUtils.insertInfoInDB(mMessage, strSms + CinUtils.CinToImage, CinUtils.CinImageNew + fileName,
                    64, 4,
                    -1, mContext);
        } else {
            mMsgID = msgID;
            CinUtils.updateMsgInfo(mMsgID, 4,
                    64, null,
                    mContext, true);
        }
        // As in the receiver, a thread id of -1 is resolved from the message row and kept in
        // mThreadID for failure notifications.
        if (threadID == -1) {
            threadID = CinUtils.getThreadIDByMsgID(mContext, mMsgID);
        }
        mThreadID = threadID;

        // Get phone number.
        long peerID = Long.valueOf(CallLogQueryUtil.onlyKeepDigits(mMessage, true));

        // Load the image, limited to the maximum image length.
        Bitmap bmpImage = CinUtils.getBitmapFromSdcard(fileName, CinUtils.imageMaxLen);
        // If the image cannot be decoded, the send fails at once with this message's UUID, and
        // nothing reaches the client library.
        if (bmpImage != null) {
            int nWidth = bmpImage.getWidth();
            int nHeight = bmpImage.getHeight();
            // Encode the image data.
            byte[] imageData = CinUtils.bitmapToBytes(bmpImage);
            LogUtils.d(TAG, "imageData: " + imageData.length);
            // bmThumb stays null when the longer side already fits within thumbMaxLen. A 1600x1200
            // image scales its width to thumbMaxLen, a 900x1400 image scales its height, and a
            // square image takes the height branch.
            Bitmap bmThumb = null;
            // Scale down a thumbnail when the longer side exceeds the thumb size.
            if (nWidth > nHeight) {
                if (nWidth > CinUtils.thumbMaxLen) {
                    bmThumb = CinUtils.zoomBitmap(bmpImage, CinUtils.thumbMaxLen, 0);
                }
            } else if (nHeight > CinUtils.thumbMaxLen) {
                bmThumb = CinUtils.zoomBitmap(bmpImage, 0, CinUtils.thumbMaxLen);
            }

            byte[] thumbData = CinUtils.bitmapToBytes(bmThumb);
            // Files outside the sent directory are copied into it.
            if (!fileName.toLowerCase().contains("icloud/sent")) {
                // The copy is the re-encoded imageData, saved as <sent folder>/<message
                // id><extension>. Only after a successful save does the row point at the copy and,
                // when bDeleteFile is set, the source file get deleted.
                String strName = CinUtils.getSentPath(threadID) + "/" + mMsgID
                        + CinUtils.CinImageExtension;
                LogUtils.d(TAG, "fileNameNew: " + strName);
                boolean bSaved = CinUtils.saveFile(strName, imageData);
                if (!bSaved) {
                    LogUtils.e(TAG, strName + " bSaved false");
                } else {
                    CinUtils.updateMsgInfo(mMsgID, 4,
                            64, CinUtils.CinImageNew
                                    + strName, mContext, false);
                    if (bDeleteFile) {
                        try {
                            File file = new File(fileName);
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // The order matters here. The callback needs the ClientImage reference before
            // sendIndex, because every later step calls this.clientImage, and sendIndex is what
            // starts the exchange.
            MessageImage msgImage = new MessageImage(thumbData, imageData, uuid);
            ClientImage clientImage = ClientImage.createImage4Send(peerID, msgImage);
            clientImage.setMessageId(uuid.getBytes());
            msgImage.setClientImage(clientImage);
            clientImage.setImage(imageData);
            clientImage.setMessage(strSms);
            clientImage.sendIndex("image", imageData.length);

            // The bitmaps can be recycled here because only the already encoded byte arrays were
            // handed to the client.
            if (bmThumb != null)
                bmThumb.recycle();
            bmpImage.recycle();
        } else {
            processFailed(CinUtils.CinImageTxt, uuid);
        }
    }

    class MessageImage implements Event4SendImage, Event4Message {

        private byte[] thumbNailData;
        private String mUuid;
        private ClientImage clientImage;
        /**
         * Index of the next package to send; it is advanced on each package OK rather than taken
         * from the callback argument.
         */
        private int index = 0;

        public MessageImage(byte[] thumbData, byte[] imageData, String uuid) {
            thumbNailData = thumbData;
            mUuid = uuid;
        }

        public void setClientImage(ClientImage image) {
            clientImage = image;
        }

        public String getUUID() {
            return mUuid;
        }

        @Override
        public void onSendThumbOK(ClientImage clientImage) {
            LogUtils.d(TAG, "onSendThumbOK");
            // Reset so that sending always starts from package 0 once the thumbnail is accepted.
            index = 0;
            this.clientImage.sendPackage(index);
        }

        @Override
        public void onSendThumbFailed(ClientImage clientImage) {
            LogUtils.e(TAG, "onSendThumbFailed");
            processFailed(CinUtils.CinImageTxt, mUuid);
        }

        @Override
        public void onSendPackageOK(ClientImage clientImage, int index) {
            LogUtils.d(TAG, "onSendPackageOK: " + (this.index + 1) + "/"
                    + clientImage.getPackageTotalCount());
            // Example: with a total count of 4, the OK for package 2 raises index to 3 and package
            // 3 is sent. The OK for package 3 raises it to 4, which is not below 4, so the
            // analytics event is recorded and the row gets status 2.
            this.index = this.index + 1;
            if (this.index < clientImage.getPackageTotalCount()) {
                LogUtils.d(TAG, "sendPackage->index:" + String.valueOf(this.index));
                this.clientImage.sendPackage(this.index);
            } else {
                MobclickAgent.onEvent(mContext, "smsTalkScreen_sent_onlinePic");

                CinUtils.updateMsgInfo(mMsgID, 2,
                        0, null, mContext, false);
            }
        }

        @Override
        public void onSendPackageFailed(ClientImage clientImage, int index) {
            LogUtils.e(TAG, "onSendPackageFailed");
            processFailed(CinUtils.CinImageTxt, mUuid);
        }

        @Override
        public void onSendIndexOK(ClientImage clientImage) {
            LogUtils.d(TAG, "onSendIndexOK");

            // If the library returns a message id, it replaces the UUID and is registered in the
            // shared map. This lets processPeerOfflineMsg find this callback later. With no id,
            // the callback is not registered.
            byte[] msgIDArray = clientImage.getMessageId();
            if (msgIDArray != null) {
                mUuid = new String(msgIDArray);
                LogUtils.d(TAG, "onSendIndexOK mUuid " + mUuid);
                addInMap(mUuid, this);
            }
            // The thumbnail is sent only after the index is accepted; its OK callback then starts
            // the packages.
            this.clientImage.sendThumb(thumbNailData);
        }

        @Override
        public void onSendIndexFailed(ClientImage clientImage) {
            LogUtils.e(TAG, "onSendIndexFailed");
            processFailed(CinUtils.CinImageTxt, mUuid);
        }

        @Override
        public void onSendImageFailedOverQuota(ClientImage clientimage) {
            LogUtils.e(TAG, "onSendImageFailedOverQuota");
            processFailed(CinUtils.CinImageTxt, mUuid);
        }

        @Override
        public void onSendImageFailedNeedPicVerify(ClientImage clientimage) {
            LogUtils.e(TAG, "onSendImageFailedNeedPicVerify");
            processFailed(CinUtils.CinImageTxt, mUuid);
        }

        @Override
        public void onSendMessageFailedNeedPicVerify(ClientMessage clientMessage) {
            processFailed(CinUtils.CinImageTxt, mUuid);
        }

        @Override
        public void onSendMessagePeerOffline(ClientMessage clientMessage) {
            LogUtils.d(TAG, "onSendMessagePeerOffline");
            // Reached directly from the library or through CinIMSender.processPeerOfflineMsg.
            // processFailed also removes mUuid from the map.
            processFailed(CinUtils.CinImageTxt, mUuid);
        }

        @Override
        public void sendFailed() {
            processFailed(CinUtils.CinImageTxt, mUuid);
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
