/*
 * Holds the name and info text views of one category group row, with its owning adapter.
 */
package com.velroto.superyellowpage.activity;

import android.widget.TextView;

final class GroupHolder {
    TextView nameView;
    TextView infoView;
    final MoreCatListActivity.CategoryAdapter adapter;

    GroupHolder(final MoreCatListActivity.CategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
