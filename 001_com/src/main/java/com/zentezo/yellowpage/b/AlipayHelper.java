package com.zentezo.yellowpage.b;

public class AlipayHelper {
}
