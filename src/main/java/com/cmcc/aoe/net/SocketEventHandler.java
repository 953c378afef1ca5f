/*
 * Translates socket callbacks into states on the shared StateHolder.stateMachine. A connect sets
 * AOE_SOCK_CONNECTED, and every disconnect sets AOE_SOCK_DISCONNECTED together with a
 * DisconnectReason chosen from the error code. Codes are grouped into ranges: connect errors 2–6,
 * write errors 16–19, read errors 32–35 and close errors 48–49. Codes 0 and 1 each map to a reason
 * of their own.
 */
package com.cmcc.aoe.net;

import com.cmcc.aoe.datastore.DisconnectReason;
import com.cmcc.aoe.datastore.SocketState;
import com.cmcc.aoe.datastore.StateHolder;

/**
 * 本地Socket状态处理器。
 * 
 * 处理Socket连接状态，包含连接成功、连接失败、连接断开。
 * 
 */
public final class SocketEventHandler implements SocketEventListener {

    private final String TAG;

    /**
     * 构造方法。
     */
    public SocketEventHandler() {
        TAG = "Aoe" + "SocketEventHandler";
    }
    /**
     * 处理连接成功事件。
     */
    @Override
    public final void onConnected() {
        // The single-argument form is used, so no DisconnectReason accompanies the connected
        // state.
        StateHolder.stateMachine.setSocketState(SocketState.AOE_SOCK_CONNECTED);
    }


    @Override
    /**
     * 处理连接断开事件。
     */
    public final void onDisconnected(int paramInt) {
        // Any code outside the listed values, such as 7, 20 or -1, falls to default and is
        // reported as AOE_SOCK_UNKNOWN. A new code needs its own case here to get a specific
        // reason.
        switch (paramInt) {
            case 0:
            {
                StateHolder.stateMachine.setSocketState(SocketState.AOE_SOCK_DISCONNECTED,
                        DisconnectReason.AOE_SOCK_CONNECT_MUCH);
                break;
            }
            case 1:
            {
                StateHolder.stateMachine.setSocketState(SocketState.AOE_SOCK_DISCONNECTED,
                        DisconnectReason.AOE_SOCK_CONNECT_ILLEGALARG_EXCEPTION);
                break;
            }
            // 连接异常。
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            {
                StateHolder.stateMachine.setSocketState(SocketState.AOE_SOCK_DISCONNECTED,
                        DisconnectReason.AOE_SOCK_CONNECT_EXCEPTION);
                break;
            }
            // 写异常。
            case 16:
            case 17:
            case 18:
            case 19:
            {
                StateHolder.stateMachine.setSocketState(SocketState.AOE_SOCK_DISCONNECTED,
                        DisconnectReason.AOE_SOCK_WRITE_EXCEPTION);
                break;
            }
            // 读异常。
            case 32:
            case 33:
            case 34:
            case 35:
            {
                StateHolder.stateMachine.setSocketState(SocketState.AOE_SOCK_DISCONNECTED,
                        DisconnectReason.AOE_SOCK_READ_EXCEPTION);
                break;
            }
            // 连接关闭异常。
            case 48:
            case 49:
            {
                StateHolder.stateMachine.setSocketState(SocketState.AOE_SOCK_DISCONNECTED,
                        DisconnectReason.AOE_SOCK_CLOSED_EXCEPTION);
                break;
            }
            default:
            {
                StateHolder.stateMachine.setSocketState(SocketState.AOE_SOCK_DISCONNECTED,
                        DisconnectReason.AOE_SOCK_UNKNOWN);
            }
        }
    }
}
