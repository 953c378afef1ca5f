package com.zentezo.yellowpage.db;

public class ServiceDao {
}
