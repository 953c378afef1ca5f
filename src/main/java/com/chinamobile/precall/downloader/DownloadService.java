package com.chinamobile.precall.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chinamobile.precall.downloader.callback.DownloadListener;
import com.chinamobile.precall.downloader.callback.DownloadManager;
import com.chinamobile.precall.downloader.config.Config;
import com.chinamobile.precall.downloader.domain.DownloadInfo;
import com.chinamobile.precall.downloader.exception.DownloadException;
import com.chinamobile.precall.downloader.exception.DownloadPauseException;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The call-show SDK's downloads of show media: HTTP GET to the file the DownloadInfo names, at most
 * Config.getDownloadThread() at a time, resuming a paused or failed download from the bytes the
 * file already has (HTTP Range). One manager for the process.
 */
public final class DownloadService {

    private static DownloadManagerImpl manager;

    private DownloadService() {
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        return getDownloadManager(context, null);
    }

    /** The first call's config is kept; a later config is ignored. */
    public static synchronized DownloadManager getDownloadManager(Context context, Config config) {
        if (manager == null) {
            manager = new DownloadManagerImpl(config != null ? config : new Config());
        }
        return manager;
    }

    private static final class DownloadManagerImpl implements DownloadManager {

        private final Config config;
        private final ExecutorService executor;
        private final Map<Integer, DownloadInfo> downloads = new ConcurrentHashMap<Integer, DownloadInfo>();
        private final Handler main = new Handler(Looper.getMainLooper());

        DownloadManagerImpl(Config config) {
            this.config = config;
            this.executor = Executors.newFixedThreadPool(Math.max(1, config.getDownloadThread()));
        }

        @Override
        public void download(DownloadInfo info) {
            downloads.put(info.getId(), info);
            start(info);
        }

        @Override
        public synchronized void pause(DownloadInfo info) {
            int s = info.getStatus();
            if (s == DownloadInfo.STATUS_PREPARE_DOWNLOAD || s == DownloadInfo.STATUS_DOWNLOADING
                    || s == DownloadInfo.STATUS_WAIT) {
                info.setStatus(DownloadInfo.STATUS_PAUSED);
                post(info, new Runnable() {
                    public void run() {
                        listenerOf(info).onPaused();
                    }
                });
            }
        }

        @Override
        public void resume(DownloadInfo info) {
            int s = info.getStatus();
            if (s == DownloadInfo.STATUS_NONE || s == DownloadInfo.STATUS_PAUSED || s == DownloadInfo.STATUS_ERROR) {
                downloads.put(info.getId(), info);
                start(info);
            }
        }

        @Override
        public synchronized void remove(final DownloadInfo info) {
            info.setStatus(DownloadInfo.STATUS_REMOVED);
            downloads.remove(info.getId());
            if (info.getPath() != null) {
                new File(info.getPath()).delete();
            }
            post(info, new Runnable() {
                public void run() {
                    listenerOf(info).onRemoved();
                }
            });
        }

        @Override
        public DownloadInfo getDownloadById(int id) {
            return downloads.get(id);
        }

        private void start(final DownloadInfo info) {
            info.setStatus(DownloadInfo.STATUS_WAIT);
            post(info, new Runnable() {
                public void run() {
                    listenerOf(info).onWaited();
                }
            });
            executor.execute(new Runnable() {
                public void run() {
                    if (info.getStatus() != DownloadInfo.STATUS_WAIT) {
                        return;
                    }
                    try {
                        fetch(info);
                        info.setStatus(DownloadInfo.STATUS_COMPLETED);
                        post(info, new Runnable() {
                            public void run() {
                                listenerOf(info).onDownloadSuccess();
                            }
                        });
                    } catch (DownloadPauseException paused) {
                        // paused or removed while it ran
                    } catch (final DownloadException e) {
                        info.setStatus(DownloadInfo.STATUS_ERROR);
                        post(info, new Runnable() {
                            public void run() {
                                listenerOf(info).onDownloadFailed(e);
                            }
                        });
                    }
                }
            });
        }

        private void fetch(final DownloadInfo info) throws DownloadException {
            HttpURLConnection conn = null;
            RandomAccessFile out = null;
            InputStream in = null;
            try {
                info.setStatus(DownloadInfo.STATUS_PREPARE_DOWNLOAD);
                post(info, new Runnable() {
                    public void run() {
                        listenerOf(info).onStart();
                    }
                });
                File file = new File(info.getPath());
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long have = file.exists() ? file.length() : 0;
                conn = (HttpURLConnection) new URL(info.getUri()).openConnection();
                conn.setConnectTimeout(config.getConnectTimeout());
                conn.setReadTimeout(config.getReadTimeout());
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    have = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new DownloadException(code, "HTTP " + code);
                }
                long length = conn.getContentLength();
                info.setSize(length < 0 ? -1 : have + length);
                synchronized (this) {
                    if (info.getStatus() != DownloadInfo.STATUS_PREPARE_DOWNLOAD) {
                        throw new DownloadPauseException(code);
                    }
                    info.setStatus(DownloadInfo.STATUS_DOWNLOADING);
                }
                out = new RandomAccessFile(file, "rw");
                out.setLength(have);
                out.seek(have);
                in = conn.getInputStream();
                byte[] buf = new byte[8192];
                int n;
                long progress = have;
                while ((n = in.read(buf)) > 0) {
                    if (info.getStatus() != DownloadInfo.STATUS_DOWNLOADING) {
                        throw new DownloadPauseException(code);
                    }
                    out.write(buf, 0, n);
                    progress += n;
                    info.setProgress(progress);
                    final long p = progress;
                    post(info, new Runnable() {
                        public void run() {
                            listenerOf(info).onDownloading(p, info.getSize());
                        }
                    });
                }
            } catch (DownloadException e) {
                throw e;
            } catch (Exception e) {
                throw new DownloadException(0, e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception ignored) {
                    // nothing to do
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void post(DownloadInfo info, Runnable r) {
            if (info.getDownloadListener() != null) {
                main.post(r);
            }
        }

        private static DownloadListener listenerOf(DownloadInfo info) {
            return info.getDownloadListener();
        }
    }
}
