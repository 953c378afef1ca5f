package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.widget.GridView;

import java.util.List;

/** 表情面板的分页：每页一个表情格子。 */
public class EmoticonPagerAdapter extends OptionPagerAdapter {

    public EmoticonPagerAdapter(Context context, List<GridView> pages) {
        super(pages);
    }
}
