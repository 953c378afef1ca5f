/*
 * Single-method listener that receives an integer progress value.
 */
package com.evledex.scanlib.interfaces.inside;

public interface IProgressListener {
    void onProgressChanged(int newProgress);
}
