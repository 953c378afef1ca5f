package com.zentezo.yellowpage.entity;

public class ProvinceEntity {
}
