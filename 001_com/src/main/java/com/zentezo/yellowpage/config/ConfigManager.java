package com.zentezo.yellowpage.config;

public class ConfigManager {
}
