/*
 * Holds the nested shop list view of one category child row, with its owning adapter.
 */
package com.velroto.superyellowpage.activity;

import com.velroto.superyellowpage.lib.view.MyListView;

final class ChildHolder {
    MyListView listView;
    final MoreCatListActivity.CategoryAdapter adapter;

    ChildHolder(final MoreCatListActivity.CategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
