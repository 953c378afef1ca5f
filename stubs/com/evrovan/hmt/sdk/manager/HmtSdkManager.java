// Stand-in for the number-mark SDK's entry point (HMT SDK, not served): the calls the app makes
// (MarkNumberInfoCache), answered from the phone's marks and library (HmtLocalStore) and the
// number-mark service (HmtServer).
package com.evrovan.hmt.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.hmt.sdk.HmtLocalStore;
import com.evrovan.hmt.sdk.HmtServer;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HmtSdkManager {
    private static HmtSdkManager instance;
    Context mContext;
    private ExecutorService mPool;

    private HmtSdkManager() {
        this.mPool = Executors.newSingleThreadExecutor();
    }

    private boolean deleteUserMark(String number) throws Exception {
        if (!isInit()) {
            throw new Exception("no initialize");
        }
        return HmtLocalStore.getInstance().deleteUserMark(HmtLocalStore.normalize(number));
    }

    public static HmtSdkManager getInstance() {
        HmtSdkManager hmtSdkManager;
        synchronized (HmtSdkManager.class) {
            if (instance == null) {
                instance = new HmtSdkManager();
            }
            hmtSdkManager = instance;
        }
        return hmtSdkManager;
    }

    private boolean insertUserMark(String number, String mark) throws Exception {
        if (isInit()) {
            return HmtLocalStore.getInstance().saveUserMark(HmtLocalStore.normalize(number), mark);
        }
        throw new Exception("no initialize");
    }

    public boolean cancelMark(String number, String mark) throws Exception {
        if (isInit()) {
            boolean cancelled = new HmtServer().cancelMark(HmtLocalStore.normalize(number), mark);
            if (cancelled) {
                deleteUserMark(number);
            }
            return cancelled;
        }
        throw new Exception("no initialize");
    }

    public HMTNumber checkNumberFromLocal(String number) {
        try {
            if (!isInit()) {
                throw new Exception("no initialize");
            } else if (TextUtils.isEmpty(number)) {
                return null;
            } else {
                HmtLocalStore store = HmtLocalStore.getInstance();
                store.count("query");
                String parsed = HmtLocalStore.normalize(number);
                String userMark = store.getUserMark(parsed);
                if (!TextUtils.isEmpty(userMark)) {
                    return new HMTNumber(number, userMark);
                }
                HMTNumber hmtNumber = store.findInLibrary(parsed);
                if (hmtNumber != null) {
                    store.count("local");
                }
                return hmtNumber;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public HMTNumber checkNumberFromNet(String number) throws Exception {
        if (isInit()) {
            if (TextUtils.isEmpty(number)) {
                return null;
            }
            HmtLocalStore.getInstance().count("query");
            HMTNumber hmtNumber = new HmtServer().query(HmtLocalStore.normalize(number));
            if (hmtNumber != null) {
                HmtLocalStore.getInstance().count("net");
            }
            return hmtNumber;
        }
        throw new Exception("no initialize");
    }

    public Map getAllUserMark() throws Exception {
        if (isInit()) {
            return HmtLocalStore.getInstance().getAllUserMarks();
        }
        throw new Exception("no initialize");
    }

    public ArrayList getHint(String keyword, String region) throws Exception {
        if (isInit()) {
            return new HmtServer().getHint(keyword, region);
        }
        throw new Exception("no initialize");
    }

    public String getLocalNumberVersion() throws Exception {
        if (isInit()) {
            return HmtLocalStore.getInstance().getLibraryVersion();
        }
        throw new Exception("no initialize");
    }

    public ArrayList getPartLocalNumber() throws Exception {
        if (isInit()) {
            return HmtLocalStore.getInstance().getLibraryNumbers();
        }
        throw new Exception("no initialize");
    }

    public String getUserMark(String number) throws Exception {
        if (isInit()) {
            return HmtLocalStore.getInstance().getUserMark(HmtLocalStore.normalize(number));
        }
        throw new Exception("no initialize");
    }

    public void init(Context context) {
        try {
            final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.mPool.execute(new Runnable() {
                @Override
                public void run() {
                    HmtLocalStore.init(appContext);
                    mContext = appContext;
                }
            });
            this.mPool.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isInit() {
        return this.mContext != null;
    }

    public boolean isNeedUpdate() {
        try {
            if (isInit()) {
                return HmtLocalStore.getInstance().isNeedUpdate();
            }
            throw new Exception("no initialize");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public ArrayList search(String keyword, String region, double lat, double lng, int count) throws Exception {
        if (isInit()) {
            return new HmtServer().search(keyword, region, lat, lng, count);
        }
        throw new Exception("no initialize");
    }

    public boolean startUpdate() {
        try {
            if (isInit()) {
                return HmtLocalStore.getInstance().startUpdate();
            }
            throw new Exception("no initialize");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public boolean uploadMark(String number, String mark) throws Exception {
        if (isInit()) {
            boolean uploaded = new HmtServer().uploadMark(HmtLocalStore.normalize(number), mark);
            if (uploaded) {
                insertUserMark(number, mark);
            }
            return uploaded;
        }
        throw new Exception("no initialize");
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
