package com.zentezo.yellowpage.data;

public class DataModel {
}
