/*
 * Listener a download reports to: first the total size, then running progress, then a result
 * holding the saved file, or an error code from the constants below.
 */
package com.jaldedor.vvmsdk.keep;

public interface FileDownloadListener {

    //总的字节回调
    void onBegin(String path, long total);
    //下载进度回调
    void onProgress(String path, long totalProgress);

    //结果
    void onResult(String path, String file, int errorCode);

    void onErr(int errorCode);

    //无网络
    int CODE_NETWORK_ERROR = 0x33;
    //没有内置sd卡
    int CODE_NO_SD_CARD = 0x28;
    //取消
    int CODE_CANCEL = 0x63;
    //更多情况
    int CODE_OTHERS_ERROR = 0x62;

    int CODE_NONE = 200005;

}
