package com.zentezo.yellowpage.view;

public class AdsSlideView {
}
