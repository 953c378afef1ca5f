package com.chinamobile.contacts.im.mms2.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The send bar's pager: each page is matched to the view it was given, and to no other. */
@RunWith(RobolectricTestRunner.class)
public class SentBarAdapterTest {

    @Test
    public void aPageBelongsToItsOwnViewOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        SentBarAdapter adapter = new SentBarAdapter(activity, SentBarAdapter.MODE_ONLY_GROUP);
        Object page = adapter.instantiateItem(pager, 0);
        assertTrue(adapter.isViewFromObject((View) page, page));
        assertFalse(adapter.isViewFromObject(new View(activity), page));
    }
}
