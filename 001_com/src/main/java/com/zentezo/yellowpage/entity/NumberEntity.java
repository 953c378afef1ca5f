package com.zentezo.yellowpage.entity;

public class NumberEntity {
}
