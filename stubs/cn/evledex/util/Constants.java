// Stand-in for the 139-mail client library's session holder (see cn.evledex.business.EvledexSms):
// keeps the sign-in session (sid, partid) the app hands over.
package cn.evledex.util;

public class Constants {

    public static String sid;
    public static String partid;

    public static void setSSOInfo(String sid, String partid) {
        Constants.sid = sid;
        Constants.partid = partid;
    }
}
