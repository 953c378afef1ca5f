// Stand-in for the iFlytek speech SDK (a cloud speech service, not served): engine initialisation result.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
