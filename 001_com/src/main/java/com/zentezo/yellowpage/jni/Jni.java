package com.zentezo.yellowpage.jni;

public class Jni {
}
