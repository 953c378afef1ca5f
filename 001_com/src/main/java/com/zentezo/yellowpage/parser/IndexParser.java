package com.zentezo.yellowpage.parser;

public class IndexParser {
}
