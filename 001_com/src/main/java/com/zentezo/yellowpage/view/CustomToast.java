package com.zentezo.yellowpage.view;

public class CustomToast {
}
