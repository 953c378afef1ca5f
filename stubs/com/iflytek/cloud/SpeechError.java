// Stand-in for the iFlytek speech SDK (a cloud speech service, not served): an error code and its description.
package com.iflytek.cloud;

public class SpeechError {
    /** The service cannot be reached. */
    public static final int ERROR_NETWORK = 20001;

    private final int errorCode;
    private final String errorDescription;

    public SpeechError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return errorDescription + " (" + errorCode + ")";
    }
}
