package com.chinamobile.contacts.im.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.view.ListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Links in a message body: a number becomes a link whose menu calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class PhoneLinkMenuTest {

    @Test
    public void aNumberInAMessageOpensTheMenuWhoseFirstItemCallsIt() {
        Activity thread = Robolectric.buildActivity(Activity.class).setup().get();
        SpannableString body = new SpannableString("话费查询请拨打10086，谢谢");
        assertTrue(LinkifyHelper.addLinks(thread, body, Linkify.ALL));
        PhoneLinkSpan[] links = body.getSpans(0, body.length(), PhoneLinkSpan.class);
        assertEquals(1, links.length);
        assertEquals("10086", body.subSequence(body.getSpanStart(links[0]), body.getSpanEnd(links[0])).toString());

        links[0].onClick(new TextView(thread));
        ListDialog menu = (ListDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals(4, items.getAdapter().getCount());
        items.performItemClick(null, 0, 0);

        Intent call = shadowOf(thread).getNextStartedActivity();
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void aRecycledMenuRowShowsTheItemItIsReusedFor() {
        Activity thread = Robolectric.buildActivity(Activity.class).setup().get();
        SpannableString body = new SpannableString("话费查询请拨打10086，谢谢");
        LinkifyHelper.addLinks(thread, body, Linkify.ALL);
        body.getSpans(0, body.length(), PhoneLinkSpan.class)[0].onClick(new TextView(thread));
        ListView items = ((ListDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).populateItems();

        // A scrolled-off row comes back to the adapter for another position.
        View row = items.getAdapter().getView(0, items.getChildAt(1), items);
        assertEquals(thread.getString(R.string.action_call),
                ((TextView) row.findViewById(R.id.context_menu_title)).getText().toString());
        assertEquals(thread.getString(R.string.copy_telephone),
                ((TextView) items.getChildAt(3).findViewById(R.id.context_menu_title)).getText().toString());
    }
}
