package com.velroto.superyellowpage.activity;

import com.velroto.superyellowpage.lib.view.MyListView;

final class ChildHolder {
    MyListView listView;
    final CategoryAdapter adapter;

    ChildHolder(final CategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
