// Stand-in for the iFlytek speech SDK (a cloud speech service, not served): the recogniser. The service is not reachable from here, so each
// session ends at once (on the main thread) with ERROR_NETWORK.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SpeechRecognizer createRecognizer(Context context, String params) {
        return new SpeechRecognizer();
    }

    public void startListening(final RecognizerListener listener, String grammar, String params, String extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEnd(new SpeechError(SpeechError.ERROR_NETWORK, "语音服务不可用"));
            }
        });
    }
}
