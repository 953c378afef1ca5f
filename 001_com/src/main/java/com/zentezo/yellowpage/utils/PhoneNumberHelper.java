package com.zentezo.yellowpage.utils;

public class PhoneNumberHelper {
}
