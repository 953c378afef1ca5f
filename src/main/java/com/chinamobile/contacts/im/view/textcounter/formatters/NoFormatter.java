/*
 * Joins the prefix, the float as Java prints it and the suffix, so 5f shows as "5.0".
 */
package com.chinamobile.contacts.im.view.textcounter.formatters;

import com.chinamobile.contacts.im.view.textcounter.Formatter;

public class NoFormatter implements Formatter {

    @Override
    public String format(String source, String endTag, float input) {

        return source + input + endTag;
    }

}
