/*
 * Callback contract that receives the index of a newly selected pager page.
 */
package com.chinamobile.precall.view;

public interface PagerSelectedListener {
    void onPagerSelected(int position);
}
