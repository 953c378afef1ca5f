/*
 * Builds counter text by placing the float as a whole number between a prefix and a suffix.
 */
package com.chinamobile.contacts.im.view.textcounter.formatters;

import com.chinamobile.contacts.im.view.textcounter.Formatter;

/**
 * 整数格式化类
 */
public class IntegerFormatter implements Formatter {

    /*
     * （非Javadoc）
     * @see com.chinamobile.contacts.im.view.textcounter.Formatter#format(java.lang.String, java.lang.String, float)
     */
    @Override
    public String format(String source, String endTag, float input) {

        // The int cast truncates toward zero, so 9.9f shows as 9 and -2.7f as -2.
        return source + (int) input + endTag;
    }

}
