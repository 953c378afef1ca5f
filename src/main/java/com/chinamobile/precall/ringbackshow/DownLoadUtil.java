/*
 * Downloads ringback files into a "ringback" folder under external storage through one shared
 * DownloadManager. start looks a download up by the url's hashCode. With no record, createDownload
 * builds and queues a new one. With a record, downLoad pauses or resumes it by its status, or
 * removes it and starts over when the target file is gone. createDownload only queues a path whose
 * canonical form lies inside the ringback folder. The isExists/isDownOk checks test whether a file
 * exists at the name's path, and isDownOk also needs the recorded size to equal the file length.
 */
package com.chinamobile.precall.ringbackshow;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.chinamobile.precall.downloader.DownloadService;
import com.chinamobile.precall.downloader.callback.DownloadListener;
import com.chinamobile.precall.downloader.callback.DownloadManager;
import com.chinamobile.precall.downloader.config.Config;
import com.chinamobile.precall.downloader.domain.DownloadInfo;
import com.chinamobile.precall.downloader.exception.DownloadException;
import com.chinamobile.precall.entity.DisplayVo;

import java.io.File;
import java.io.IOException;

public class DownLoadUtil {

    /**
     * The single instance is created lazily under the class lock, so only the context passed on
     * the first call is used and later contexts are ignored.
     */
    public static synchronized DownLoadUtil getInstance(Context context) {
        if (downLoadUtil == null) {
            downLoadUtil = new DownLoadUtil(context);
        }
        return downLoadUtil;
    }

    private static DownLoadUtil downLoadUtil;
    private DownloadManager downloadManager;

    /**
     * Three download threads, two threads per download, and 10,000 ms connect and read timeouts;
     * the application context is passed so the manager does not hold the caller's context.
     */
    private DownLoadUtil(Context context) {
        Config builder = new Config();
        builder.setDownloadThread(3);
        builder.setEachDownloadThread(2);
        builder.setConnectTimeout(10 * 1000);
        builder.setReadTimeout(10 * 1000);
        downloadManager = DownloadService.getDownloadManager(context.getApplicationContext(), builder);

    }

    public void start(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return;
        }
        // The lookup key is the url's hashCode; a fresh download is created only when no record
        // exists for it.
        DownloadInfo downloadInfo = downloadManager.getDownloadById(url.hashCode());
        if (downloadInfo == null) {
            createDownload(url, name);
        } else {
            downLoad(downloadInfo, url, name);
        }
    }


    /**
     * The file path comes from the name, not the record, so a missing file always discards the
     * record and redownloads; otherwise status 1, 2 or 3 pauses, 0, 4 or 6 resumes, and any other
     * status leaves the download as it is.
     */
    private void downLoad(DownloadInfo downloadInfo, String url, String name) {
        String filePathForRingBack = getFilePathForRingBack(name);
        File file = new File(filePathForRingBack);
        boolean isDownLoadAgain = false;
        if (!file.exists()) {
            isDownLoadAgain = true;
        }
        if (!isDownLoadAgain) {
            switch (downloadInfo.getStatus()) {
                case 1:
                case 2:
                case 3:
                    downloadManager.pause(downloadInfo);
                    break;
                case 0:
                case 4:
                case 6:
                    downloadManager.resume(downloadInfo);
                    break;
                default:
                    break;

            }
        } else {
            downloadManager.remove(downloadInfo);
            createDownload(url, name);
        }
    }

    /**
     * Returns without queuing on an empty url or name, or when the name escapes the folder; for
     * example "../x" resolves outside the base and is rejected. All listener callbacks are empty,
     * so no progress or result is reported from here.
     */
    private void createDownload(String url, final String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return;
        }
        String path = createFilePathForRingBack(name);
        if (!isInsideRingBackFolder(path)) {
            return;
        }
        final DownloadInfo downloadInfo = new DownloadInfo.Builder().setUrl(url).setPath(path).build();
        downloadInfo.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onWaited() {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onDownloading(long progress, long size) {
            }

            @Override
            public void onRemoved() {
            }

            @Override
            public void onDownloadSuccess() {

            }

            @Override
            public void onDownloadFailed(DownloadException state) {
            }
        });
        downloadManager.download(downloadInfo);
    }

    /**
     * Creates the folder if needed and ignores the mkdirs result; name "a.mp4" gives "<external
     * absolute path>/ringback/a.mp4".
     */
    public static String createFilePathForRingBack(String name) {
        File filePathFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ringback");
        if (!filePathFolder.exists()) {
            filePathFolder.mkdirs();
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(filePathFolder.getAbsolutePath()).append("/");
        stringBuilder.append(name + "");
        String filePath = stringBuilder.toString();
        return filePath;
    }

    /**
     * Canonical forms resolve ".." and symbolic links, and the separator appended to the base
     * means neither the folder itself nor a sibling such as "ringback2" matches; any IOException
     * counts as outside.
     */
    private static boolean isInsideRingBackFolder(String path) {
        try {
            File base = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ringback").getCanonicalFile();
            File target = new File(path).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same folder layout as createFilePathForRingBack but built from getPath, and the folder is
     * not created.
     */
    public String getFilePathForRingBack(String name) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Environment.getExternalStorageDirectory().getPath()).append("/ringback/").append(name);
        String filePath = stringBuilder.toString();
        return filePath;
    }

    /**
     * 是否存在缓存文件
     *
     * @return 存在 返回true, 不存在返回 false
     */
    public boolean isExistsCacheFile(String name) {
        // Existence alone decides, so a partly written file also counts as cached.
        String pathForRingBack = getFilePathForRingBack(name);
        File file = new File(pathForRingBack);
        if (file != null && file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否下载完成对应路径
     */
    public static boolean isDownOkRingBack(String ringBackName) {
        // Static counterpart of isExistsCacheFile, usable without the instance; it also does not
        // check size.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Environment.getExternalStorageDirectory().getPath()).append("/ringback/").append(ringBackName);
        String downLoadPath = stringBuilder.toString();
        File file = new File(downLoadPath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    // 是否已经下载完成
    public boolean isDownOk(DisplayVo displayVo) {
        if (downloadManager == null || displayVo == null) {
            return false;
        }
        String originalPicLink = displayVo.getOriginalPicLink();
        DownloadInfo downloadInfo = null;
        // The record is found by the hash of the original pic link, matching start's key when that
        // link was the url passed there; a null link leaves the record null and the result false.
        if (originalPicLink != null) {
            int hashcode = originalPicLink.hashCode();
            downloadInfo = downloadManager.getDownloadById(hashcode);
        }
        // 验证是否有缓存文件
        if (isExistsCacheFile(displayVo.getName())) {
            // For example, a recorded size of 2048 and a file length of 2048 give true, while a
            // file of 1024 bytes gives false.
            String targetfilePath = getFilePathForRingBack(displayVo.getName());
            File file = new File(targetfilePath);
            // 数据库中记录和目标文件长度一致，说明文件已经下载完毕，可以直接播放
            if (downloadInfo != null && file != null && (downloadInfo.getSize() == file.length())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
