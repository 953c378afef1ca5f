// Stand-in for the iFlytek speech SDK (a cloud speech service, not served): an error code and its description.
package com.iflytek.speech;

public class SpeechError {
    /** The service cannot be reached (the code callers show as a network failure). */
    public static final int ERROR_NETWORK = 20001;

    private final int errorCode;
    private final String errorDesc;

    public SpeechError(int errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    @Override
    public String toString() {
        return errorDesc + " (" + errorCode + ")";
    }
}
