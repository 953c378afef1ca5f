// Stand-in for the iFlytek speech SDK (a cloud speech service, not served): recognition progress and results.
package com.iflytek.speech;

import java.util.ArrayList;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onResults(ArrayList<RecognizerResult> results, boolean isLast);

    void onEndOfSpeech();

    void onCancel();

    void onVolumeChanged(int volume);

    void onEnd(SpeechError error);
}
