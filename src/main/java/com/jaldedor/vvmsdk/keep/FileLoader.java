/*
 * Starts or cancels one file download, with progress and results going to a FileDownloadListener.
 */
package com.jaldedor.vvmsdk.keep;

public interface FileLoader {

    /**
     * 开始加载文件
     *
     * @param listener 加载器加载回调
     */
    void load(FileDownloadListener listener);

    /**
     * 取消加载文件
     */
    void cancelLoad();
}
