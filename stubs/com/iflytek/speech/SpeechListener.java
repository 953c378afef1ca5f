// Stand-in for the iFlytek speech SDK (a cloud speech service, not served): data and end of a service request.
package com.iflytek.speech;

import android.os.Bundle;

public interface SpeechListener {
    void onEvent(int event, Bundle params);

    void onData(byte[] data);

    void onEnd(SpeechError error);
}
