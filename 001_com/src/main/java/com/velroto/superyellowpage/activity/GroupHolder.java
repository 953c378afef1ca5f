package com.velroto.superyellowpage.activity;

import android.widget.TextView;

final class GroupHolder {
    TextView nameView;
    TextView infoView;
    final CategoryAdapter adapter;

    GroupHolder(final CategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
