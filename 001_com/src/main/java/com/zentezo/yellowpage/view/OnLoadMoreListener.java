package com.zentezo.yellowpage.view;

public interface OnLoadMoreListener {
}
