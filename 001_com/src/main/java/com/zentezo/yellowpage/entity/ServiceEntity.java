package com.zentezo.yellowpage.entity;

public class ServiceEntity {
}
