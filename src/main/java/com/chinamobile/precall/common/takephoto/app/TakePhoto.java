package com.chinamobile.precall.common.takephoto.app;

import com.chinamobile.precall.common.takephoto.compress.CompressConfig;
import com.chinamobile.precall.common.takephoto.model.TResult;

/** Picks a picture from the gallery for a screen, compressing it when asked to. */
public interface TakePhoto {

    void onPickFromGallery();

    /** showCompressDialog: whether the screen shows progress while compressing. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    /** Where the outcome goes. */
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
