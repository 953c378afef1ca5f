package com.evrovan.hmt.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.a.c.d.a_2;
import com.evrovan.hmt.sdk.c.d;
import com.evrovan.hmt.sdk.c.e;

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
        a_2 parsed = com.evrovan.hmt.sdk.b.a.g().f(number);
        return com.evrovan.hmt.sdk.a.b.c().e(parsed.P());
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
            a_2 parsed = com.evrovan.hmt.sdk.b.a.g().f(number);
            return com.evrovan.hmt.sdk.a.b.c().b(parsed.P(), mark);
        }
        throw new Exception("no initialize");
    }

    public boolean cancelMark(String number, String mark) throws Exception {
        if (isInit()) {
            a_2 parsed = com.evrovan.hmt.sdk.b.a.g().f(number);
            boolean cancelled = new d(this.mContext).c(parsed.P(), mark);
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
                com.evrovan.hmt.sdk.a.b.c().d();
                a_2 parsed = com.evrovan.hmt.sdk.b.a.g().f(number);
                String userMark = com.evrovan.hmt.sdk.a.b.c().getUserMark(parsed.P());
                if (!TextUtils.isEmpty(userMark)) {
                    return new HMTNumber(number, userMark);
                }
                HMTNumber hmtNumber = com.evrovan.hmt.sdk.b.a.g().a(parsed);
                if (hmtNumber != null) {
                    com.evrovan.hmt.sdk.a.b.c().e();
                } else {
                    hmtNumber = com.evrovan.hmt.sdk.b.a.g().b(parsed);
                    if (hmtNumber != null) {
                        com.evrovan.hmt.sdk.a.b.c().e();
                    }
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
            com.evrovan.hmt.sdk.a.b.c().d();
            a_2 parsed = com.evrovan.hmt.sdk.b.a.g().f(number);
            HMTNumber hmtNumber = new com.evrovan.hmt.sdk.c.a_2(this.mContext).g(parsed.P());
            if (hmtNumber != null) {
                com.evrovan.hmt.sdk.a.b.c().f();
            }
            return hmtNumber;
        }
        throw new Exception("no initialize");
    }

    public Map getAllUserMark() throws Exception {
        if (isInit()) {
            return com.evrovan.hmt.sdk.a.b.c().getAllUserMark();
        }
        throw new Exception("no initialize");
    }

    public ArrayList getHint(String keyword, String region) throws Exception {
        if (isInit()) {
            new com.evrovan.hmt.sdk.c.a.a(this.mContext);
            return com.evrovan.hmt.sdk.c.a.a.getHint(keyword, region);
        }
        throw new Exception("no initialize");
    }

    public String getLocalNumberVersion() throws Exception {
        if (isInit()) {
            return com.evrovan.hmt.sdk.b.a.g().getLocalNumberVersion();
        }
        throw new Exception("no initialize");
    }

    public ArrayList getPartLocalNumber() throws Exception {
        if (isInit()) {
            return com.evrovan.hmt.sdk.b.a.g().getPartLocalNumber();
        }
        throw new Exception("no initialize");
    }

    public String getUserMark(String number) throws Exception {
        if (isInit()) {
            a_2 parsed = com.evrovan.hmt.sdk.b.a.g().f(number);
            return com.evrovan.hmt.sdk.a.b.c().getUserMark(parsed.P());
        }
        throw new Exception("no initialize");
    }

    public void init(Context context) {
        try {
            this.mPool.execute(new b(this, context));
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
                return com.evrovan.hmt.sdk.b.a.g().isNeedUpdate();
            }
            throw new Exception("no initialize");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public ArrayList search(String keyword, String region, double lat, double lng, int count) throws Exception {
        if (isInit()) {
            return new com.evrovan.hmt.sdk.c.a.b(this.mContext).search(keyword, region, lat, lng, count);
        }
        throw new Exception("no initialize");
    }

    public boolean startUpdate() {
        try {
            if (isInit()) {
                return com.evrovan.hmt.sdk.b.a.g().startUpdate();
            }
            throw new Exception("no initialize");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public boolean uploadMark(String number, String mark) throws Exception {
        if (isInit()) {
            a_2 parsed = com.evrovan.hmt.sdk.b.a.g().f(number);
            boolean uploaded = new e(this.mContext).d(parsed.P(), mark);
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
