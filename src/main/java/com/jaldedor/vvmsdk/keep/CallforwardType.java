/*
 * Maps each call-forward type to its numeric protocol code and back again.
 */
package com.jaldedor.vvmsdk.keep;

/**
 * 呼叫转移类型
 */
public enum CallforwardType {
    // 未接通
    UNREACH(4),

    // 未接听
    MISSCALL(5),

    // 遇忙
    BUSY(2),

    /**
     * 未接通 + 未接听
     */
    @Deprecated
    UNREACH_AND_MISSCALL(3);

    final int type;

    CallforwardType(int type) {
        this.type = type;
    }

    /**
     * Reverse lookup by code: 5 gives MISSCALL, and anything outside 2 to 5 throws
     * IllegalArgumentException. It overloads the enum's built-in valueOf(String) rather than
     * replacing it.
     */
    public static CallforwardType valueOf(int type) {
        switch (type) {
            case 2: {
                return BUSY;
            }
            case 3: {
                return UNREACH_AND_MISSCALL;
            }
            case 4: {
                return UNREACH;
            }
            case 5: {
                return MISSCALL;
            }
            default: {
                throw new IllegalArgumentException("不支持此种类型");
            }
        }
    }

    public int getType() {
        return type;
    }
}
