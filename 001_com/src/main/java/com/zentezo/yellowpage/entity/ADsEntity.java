package com.zentezo.yellowpage.entity;

public class ADsEntity {
}
