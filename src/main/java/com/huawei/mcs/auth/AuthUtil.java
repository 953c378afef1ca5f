/*
 * Classifies an account string as phone number, pass card, email or unsupported by its characters
 * and length.
 */
package com.huawei.mcs.auth;

public class AuthUtil {

	public static final int IS_PHONE_NUM = 1;
	public static final int IS_EMAIL = 2;

	public static final int IS_PASS_CARD = 3;

	public static final int IS_NO_SUPPORT_TYPE = -1;

	/**
	 * <p>getMsisdnType method.</p>
	 *
	 * @param msisdn a {@link java.lang.String} object.
	 * @return a int.
	 */
	public static int getMsisdnType(String msisdn){
		int retNum = 0;
		// All digits: exactly 11 is a phone number, any other length a pass card, e.g. "12345"
		// gives 3. A null input throws.
		if(msisdn.matches("\\d*")){
			if(msisdn.length() == PHONE_NUM_LENGTH){
				retNum = IS_PHONE_NUM;
			}else{
				retNum = IS_PASS_CARD ;
			}			
		}else if(msisdn.contains("@")){
			retNum = IS_EMAIL;
		}else{
			retNum =  IS_NO_SUPPORT_TYPE;
		}
		return retNum;
	}
	private static final int PHONE_NUM_LENGTH = 11;
}
