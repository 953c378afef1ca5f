package com.zentezo.yellowpage.utils;

/** The number recorded on this device for queries (the logged-in number), when the SIM does not give the line number. */
public class PhoneNumberHelper {

	private static final PhoneNumberHelper instance = new PhoneNumberHelper();

	public static PhoneNumberHelper getInstance() {
		return instance;
	}

	public String getPhoneNumber() {
		return LoginManager.getInstance().getPhoneNumber();
	}
}
