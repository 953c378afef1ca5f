package com.evledex.scanlib.view.decoration;

import android.content.Context;

import com.evledex.scanlib.R;

/** The divider of the card's field list: a hairline in the SDK's grey, not under the last row. */
public class ContactDividerDecoration extends ColorDividerDecoration {
    public ContactDividerDecoration(Context context) {
        super(context.getResources().getColor(R.color.sc_gray_dedede), 1, false);
    }
}
