/*
 * Declares one query that maps a constraint to a list.
 */
package com.chinamobile.contacts.im.call.calllog;

import java.util.List;

public interface SequenceQuery {
    List<?> query(CharSequence constraint);
}
