// Stand-in for the iFlytek speech SDK (a cloud speech service, not served): the recogniser's lexicon upload. The service is not reachable from
// here, so the upload is refused with ERROR_NETWORK.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> parameters = new HashMap<String, String>();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int updateLexicon(String lexiconName, String lexiconContent, LexiconListener listener) {
        return SpeechError.ERROR_NETWORK;
    }
}
