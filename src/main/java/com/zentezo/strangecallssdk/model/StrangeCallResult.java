package com.zentezo.strangecallssdk.model;

/**
 * What the SDK knows about one phone number: the mark (label) that the user or other users gave
 * it, how many marked it, where the mark comes from, and the caller's "purpose" data (slogan,
 * photo, goal) that the server may send.
 */
public class StrangeCallResult {
    /** labelType of a mark the user set on this phone. */
    public static final String LABEL_SELF_MARKED = "self";
    /** labelType of a mark that comes from other users, the server or a downloaded database. */
    public static final String LABEL_OTHER = "other";
    /** Mark content reported for a number found among the user's own stored marks. */
    public static final String LABEL_CACHED = "cached";
    /** source value of a mark that the user set. */
    public static final String SOURCE_SELF_MARKED = "self";
    public static final String DEFAULT_MARK_TYPE = LABEL_OTHER;
    /** Upload status of a stored user mark. */
    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_FAILURE = "0";
    /** type of a result: marked by the user, or by others. */
    public static final int USER_MARK = 1;
    public static final int OTHER_MARK = 0;

    public String id;
    public int kind;
    public int type = OTHER_MARK;
    public String number;
    public String phone;
    public String name;
    public String tag;
    public String mark;
    public String label;
    public String labelType = LABEL_OTHER;
    public String markType = LABEL_OTHER;
    public String markContent;
    public int count;
    public int markNum;
    public int markCount;
    public int markTotal;
    public String source;
    /** The kind of business behind the number (e.g. "快递送餐", "出租车"), when the server knows it. */
    public String category;
    public String logo;
    public String time;
    public String markTime;
    public String status;
    public String slogan;
    public String sloganText;
    public String photo;
    public String goalType;
    public String goalSubType;
    public String goalContent;
    public String aimPhone;
    public String aimToPhone;
    public String aimType;
    public String aimContent;
}
