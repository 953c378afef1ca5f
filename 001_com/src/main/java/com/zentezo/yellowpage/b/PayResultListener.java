package com.zentezo.yellowpage.b;

public interface PayResultListener {
}
