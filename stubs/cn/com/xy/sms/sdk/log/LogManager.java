/*
 * Stand-in for the SMS-parse host SDK's log switch (not in this tree): debug output is off.
 */
package cn.com.xy.sms.sdk.log;

public class LogManager {
	public static boolean debug = false;
}
