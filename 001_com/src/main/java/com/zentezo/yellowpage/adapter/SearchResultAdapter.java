package com.zentezo.yellowpage.adapter;

public class SearchResultAdapter {
}
