/*
 * Receives a scan status as a plain integer code from whoever drives the scan.
 */
package com.evledex.scanlib.interfaces.webbridge;

public interface ScanStatusListener {
    void notifyStatus(int status);
}
