/*
 * Declares a callback that turns a constraint into a list of results.
 */
package com.chinamobile.contacts.im.call.adapter;

import java.util.List;

public interface FilterQueryProvider {

    public List<?> runQuery(CharSequence constraint);

}
