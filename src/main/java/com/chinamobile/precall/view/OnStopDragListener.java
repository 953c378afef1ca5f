/*
 * Callback contract that reports the position at which a drag stopped.
 */
package com.chinamobile.precall.view;

public interface OnStopDragListener {

    /**
     * 停止移动
     */
    void onStopDrag(int position);

}
