// Stand-in for the iFlytek speech SDK (a cloud speech service, not served): the result of a lexicon upload.
package com.iflytek.cloud;

public interface LexiconListener {
    void onLexiconUpdated(String lexiconId, SpeechError error);
}
