package com.jaldedor.vvmsdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaldedor.vvmsdk.keep.FileDownloadListener;
import com.jaldedor.vvmsdk.keep.FileLoader;
import com.jaldedor.vvmsdk.keep.SDK;
import com.jaldedor.vvmsdk.util.HttpUtils;

import java.io.File;
import java.io.IOException;

/**
 * Loads one voicemail audio file: asks the server for the file's address (SDK.queryVoiceUrl), then
 * downloads it to filePath, reporting begin, progress and the result to the listener on the main
 * thread. An existing file is reported at once.
 */
public class FileLoaderImpl implements FileLoader {
    private final SDK sdk;
    private final String token;
    private final String uid;
    private final String id;
    private final String filePath;
    private volatile boolean cancelled;

    public FileLoaderImpl(SDK sdk, String token, String uid, String id, String filePath) {
        this.sdk = sdk;
        this.token = token;
        this.uid = uid;
        this.id = id;
        this.filePath = filePath;
    }

    @Override
    public void load(final FileDownloadListener listener) {
        cancelled = false;
        final File file = new File(filePath);
        if (file.exists() && file.length() > 0) {
            listener.onResult(filePath, filePath, 0);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread("vvm-file-" + id) {
            @Override
            public void run() {
                final String url;
                try {
                    url = sdk.queryVoiceUrl(uid, token, id).getFileUrl();
                } catch (IOException e) {
                    post(handler, listener, FileDownloadListener.CODE_NETWORK_ERROR);
                    return;
                } catch (Exception e) {
                    post(handler, listener, FileDownloadListener.CODE_OTHERS_ERROR);
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    post(handler, listener, FileDownloadListener.CODE_OTHERS_ERROR);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            listener.onErr(FileDownloadListener.CODE_CANCEL);
                            return;
                        }
                        file.getParentFile().mkdirs();
                        HttpUtils.asyncDownloadFile(url, null, file, new HttpUtils.asyncDownloadFileListener() {
                            @Override
                            public void onBeginDownload(String u, long totalFileSize) {
                                listener.onBegin(filePath, totalFileSize);
                            }

                            @Override
                            public void onDownloadProgress(String u, long alreadFileSize) {
                                listener.onProgress(filePath, alreadFileSize);
                            }

                            @Override
                            public void onDownloadResult(String u, File f, int rst) {
                                if (cancelled) {
                                    listener.onErr(FileDownloadListener.CODE_CANCEL);
                                } else {
                                    listener.onResult(filePath, f.getAbsolutePath(), rst);
                                }
                            }
                        });
                    }
                });
            }
        }.start();
    }

    private void post(Handler handler, final FileDownloadListener listener, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onErr(cancelled ? FileDownloadListener.CODE_CANCEL : errorCode);
            }
        });
    }

    @Override
    public void cancelLoad() {
        cancelled = true;
    }
}
