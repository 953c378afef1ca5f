package com.chinamobile.precall.common;

/** Told when a video show has played to its end, or could not play. */
public interface OnCompleteListener {
    void onComplate();

    void onError();
}
