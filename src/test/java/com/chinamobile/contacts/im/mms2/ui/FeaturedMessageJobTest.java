package com.chinamobile.contacts.im.mms2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.model.FeaturedMessageInfo;
import com.chinamobile.contacts.im.mms2.model.FeaturedMessagelistInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * 精选短信: the first visit imports the bundled templates, the categories are listed, a category
 * lists its texts, and the text picked from the compose box's 精选短信 button lands in its editor.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturedMessageJobTest {

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void firstVisitImportsTemplatesAndAPickedTextGoesBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.chinamobile.contacts.im.mms2.FakeTelephonyProvider.install();
        Intent to = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:13700137000"));
        ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class,
                to.setClass(context, ComposeMessageActivity.class)).setup().get();
        ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(compose.mmsView, "mFeaturemms")).performClick();
        ShadowActivity.IntentForResult featured = shadowOf(compose).getNextStartedActivityForResult();
        FeaturedMessageMainActivity main = Robolectric.buildActivity(FeaturedMessageMainActivity.class,
                featured.intent).setup().get();
        final ListView categories = (ListView) main.findViewById(R.id.listview);
        idleUntil(() -> categories.getAdapter().getCount() == 3);
        assertEquals(3, categories.getAdapter().getCount());
        FeaturedMessagelistInfo birthday = (FeaturedMessagelistInfo) categories.getAdapter().getItem(1);
        assertEquals("生日祝福", birthday.name);

        shadowOf(categories).populateItems();
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FeatureMessage.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("2", opened.intent.getStringExtra("list_id"));

        FeatureMessage texts = Robolectric.buildActivity(FeatureMessage.class, opened.intent).setup().get();
        final ListView list = (ListView) texts.findViewById(R.id.listview);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        String first = ((FeaturedMessageInfo) list.getAdapter().getItem(0)).sms;
        assertTrue(first.startsWith("生日快乐"));

        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(texts).getResultCode());
        Intent picked = shadowOf(texts).getResultIntent();
        assertEquals(first, picked.getStringExtra("selectedsms"));

        // The main screen hands the pick on to the compose box and closes.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, picked);
        assertEquals(first, shadowOf(main).getResultIntent().getStringExtra("selectedsms"));
        assertTrue(main.isFinishing());
        shadowOf(compose).receiveResult(featured.intent, Activity.RESULT_OK, shadowOf(main).getResultIntent());
        assertEquals(first, ((android.widget.EditText) compose.findViewById(R.id.embedded_text_editor)).getText().toString());
    }
}
