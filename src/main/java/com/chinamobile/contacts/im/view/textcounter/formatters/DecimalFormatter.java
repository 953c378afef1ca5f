/*
 * Builds counter text by placing a float, formatted to two decimal places, between a prefix and a
 * suffix.
 */
package com.chinamobile.contacts.im.view.textcounter.formatters;

import com.chinamobile.contacts.im.view.textcounter.Formatter;

import java.text.DecimalFormat;

/**
 * 小数格式化类
 */
public class DecimalFormatter implements Formatter {

    /**
     * The pattern "#.00" always prints two fraction digits but drops a zero integer part, so
     * 3.14159f becomes "3.14" and 0.5f becomes ".50".
     */
    private final DecimalFormat format = new DecimalFormat("#.00");

    /*
     * （非Javadoc）
     * @see com.chinamobile.contacts.im.view.textcounter.Formatter#format(java.lang.String, java.lang.String, float)
     */
    @Override
    public String format(String source, String endTag, float input) {

        return source + format.format(input) + endTag;
    }
}
