/*
 * Receives either a finished scan request or an error message to display.
 */
package com.evledex.scanlib.interfaces.webbridge;

import com.evledex.scanlib.network.request.BaseScanRequest;

public interface WebBridgeListener {

    void onResponse(BaseScanRequest type);

    void showError(String errorMsg);

}
