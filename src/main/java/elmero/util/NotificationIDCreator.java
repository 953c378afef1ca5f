/*
 * Builds Android notification IDs by packing a category string into the top byte and a
 * per-category number into the low 24 bits.
 */
package elmero.util;

import android.text.TextUtils;

/**
 * NotificationIDCreator 添加Notification ID的辅助类,用户可以根据不同的Notification分类创建对应的ID
 *
 */
public final class NotificationIDCreator {
	/**
	 * Category strings passed as notifyClass. Each maps to the low byte of its character sum, for
	 * example "1" to 49 (0x31) and "91" to 106.
	 */
	public static String NTCLS_DOWNLOAD = "1";
	public static String NTCLS_UPGRADE = "2";
	public static String NTCLS_RECOMMEND = "3";
	public static String NTCLS_CLIENTUPGRADE = "4";
	public static String NTCLS_SMS = "5";
	public static String NTCLS_GENIUS = "6";
	public static String NTCLS_SERVICE = "7";
	public static String NTCLS_CMCC_FREE_MM = "8";
    public static String NTCLS_FLOW = "9";
    public static String NTCLS_GENERAL = "10";
	public static String NTCLS_FLOW_GPRS = "91";
	public static String NTCLS_FLOW_REPORT = "92";
	public static String NTCLS_FLOW_ALARM = "93";
    public static String NTCLS_FLOW_N = "94";
	
	/**
	 * @param notifyClass 分类字符串
	 * @param id 在指定分类下的ID号
	 * @return 不同的Notification分类产生不同的ID
	 */
	public static int generateNotificationID(String notifyClass, int id) {
		// A null or empty class falls back to this class's simple name.
		if (TextUtils.isEmpty(notifyClass)) {
			notifyClass = NotificationIDCreator.class.getSimpleName();
		}
		int classValue = 0;
		for (int i = 0; i < notifyClass.length(); i++) {
			classValue += notifyClass.charAt(i);
		}
        int factor = 0x00ffffff;
        // Shifting by 24 keeps only the sum's low eight bits, so sums that differ by 256 share a
        // top byte, and a top byte of 0x80 or more makes the ID negative. Example: class "1" with
        // id 5 gives 0x31000005.
        int notifyId = (id&factor) | (classValue <<24);
		AspLog.i("NotificationIDCreator", "generateNotificationID--notifyClass=" + notifyClass
				+ ", id=" + id + ", notifyId=" + notifyId);
		return notifyId;
	}
			
	/**
	 * 只使用 id 的低 24 位
	 * @param notifyClass 分类字符串
	 * @param id 在指定分类下的ID号
	 * @return 不同的Notification分类产生不同的ID
	 */
	public static int generateNotificationID(String notifyClass, long id) {
		// The cast to int happens before the mask, so only the long's low 24 bits reach the int
		// overload.
		return generateNotificationID(notifyClass, (int) id & 0x00FFFFFF);
	}
}
