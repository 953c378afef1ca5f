package com.zentezo.yellowpage.db;

public class CacheDao {
}
