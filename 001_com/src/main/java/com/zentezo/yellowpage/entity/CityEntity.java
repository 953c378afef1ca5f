package com.zentezo.yellowpage.entity;

public class CityEntity {
}
