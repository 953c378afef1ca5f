// Stand-in for the number-mark SDK's (HMT SDK, not served) answer about a number.
package com.evrovan.hmt.sdk.manager;

/**
 * What the number-mark SDK knows about a number: its kind (TYPE_*), the mark text and how many
 * users gave that mark. A mark the user set himself has count 0.
 */
public class HMTNumber {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_USER_MARK = 0;
    public static final int TYPE_MARKED = 1;

    private String number;
    private int type = TYPE_UNKNOWN;
    private String markContent;
    private int markNumber;

    /** A number that the user marked himself. */
    public HMTNumber(String number, String userMark) {
        this(number, TYPE_USER_MARK, userMark, 0);
    }

    public HMTNumber(String number, int type, String markContent, int markNumber) {
        this.number = number;
        this.type = type;
        this.markContent = markContent;
        this.markNumber = markNumber;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public String getMarkContent() {
        return markContent;
    }

    public int getMarkNumber() {
        return markNumber;
    }

    @Override
    public String toString() {
        return number + "|" + markContent + "|" + markNumber;
    }
}
