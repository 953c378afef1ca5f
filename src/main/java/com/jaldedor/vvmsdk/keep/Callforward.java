/*
 * Keeps an integer on/off state for each call-forward type in a map, where 1 means enabled. The
 * constructor seeds BUSY, MISSCALL and UNREACH with 0. The init and set methods overwrite entries,
 * and no check limits them to 0 or 1.
 */
package com.jaldedor.vvmsdk.keep;

import java.util.HashMap;
import java.util.Map;

public final class Callforward {

    Map<CallforwardType, Integer> stateMap = new HashMap<>();

    @Override
    public String toString() {
        return "Callforward{" +
                "stateMap=" + stateMap +
                '}';
    }

    public Callforward() {
        stateMap.put(CallforwardType.BUSY, 0);
        stateMap.put(CallforwardType.MISSCALL, 0);
        stateMap.put(CallforwardType.UNREACH, 0);
    }

    public void initWithState(int busy, int missCall, int unreach) {
        stateMap.put(CallforwardType.BUSY, busy);
        stateMap.put(CallforwardType.MISSCALL, missCall);
        stateMap.put(CallforwardType.UNREACH, unreach);
    }

    public void initState(CallforwardType type, int state) {
        stateMap.put(type, state);
    }

    /**
     * 是否打开某类型
     *
     * @param type 来电类型
     * @return 当前来电转移类型是否开启
     */
    public boolean isEnable(CallforwardType type) {
        // Compares the unboxed value with 1, so 0, 2 or -1 all read as disabled.
        return stateMap.get(type) == 1;
    }

    public void setEnable(CallforwardType type, int state) {
        stateMap.put(type, state);
    }
}
