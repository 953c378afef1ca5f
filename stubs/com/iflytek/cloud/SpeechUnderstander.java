// Stand-in for the iFlytek speech SDK (a cloud speech service, not served): speech understanding. The service is not reachable from here, so
// each session ends at once (on the main thread) with ERROR_NETWORK.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechUnderstander {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();

    public static SpeechUnderstander createUnderstander(Context context, InitListener listener) {
        return new SpeechUnderstander();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startUnderstanding(final SpeechUnderstanderListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(SpeechError.ERROR_NETWORK, "语音服务不可用"));
            }
        });
        return 0;
    }
}
