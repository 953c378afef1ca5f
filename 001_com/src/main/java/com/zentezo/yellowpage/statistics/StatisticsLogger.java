package com.zentezo.yellowpage.statistics;

public class StatisticsLogger {
}
