package com.zentezo.yellowpage.entity;

public class BaseResponse<T> {
}
