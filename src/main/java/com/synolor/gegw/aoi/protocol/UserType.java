package com.synolor.gegw.aoi.protocol;

/**
 * How a client registers: by its mobile number, without a number, or by a bound account.
 */
public enum UserType {
	Mobile, NoneNumber, account, email, bindEmail, bindMobile
}
