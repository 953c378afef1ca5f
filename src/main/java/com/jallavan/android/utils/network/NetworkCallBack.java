/*
 * Two callbacks for a network-error prompt: open the settings, or cancel.
 */
package com.jallavan.android.utils.network;

public interface NetworkCallBack {
    // 网络异常，点击去设置
    public void goSetting();

    // 取消
    public void goCancel();
}
