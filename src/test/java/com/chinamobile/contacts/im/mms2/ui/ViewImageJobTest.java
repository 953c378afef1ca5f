package com.chinamobile.contacts.im.mms2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.Telephony.Sms;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.feiliao.FeiliaoHelper;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.io.FileOutputStream;

/** 查看图片: a picture message of a thread opens full screen, and "保存" copies it to the card's Icloud folder. */
@RunWith(RobolectricTestRunner.class)
public class ViewImageJobTest {

    @Test
    public void pictureOfAThreadOpensAndIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        SettingsPrefs.setFirstAgree(app, true);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File received = new File(Environment.getExternalStorageDirectory(), "Icloud/Received/1/photo.jpg");
        received.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(received);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues v = new ContentValues();
        v.put(Sms.ADDRESS, "13800138000");
        v.put(Sms.BODY, FeiliaoHelper.IMAGE_INFO);
        v.put(Sms.SUBJECT, FeiliaoHelper.HE_PIC_PREFIX + received.getPath());
        v.put(Sms.READ, 1); // already read: no new-message notice or popup
        app.getContentResolver().insert(Sms.Inbox.CONTENT_URI, v);
        Cursor c = app.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.THREAD_ID }, null, null, null);
        c.moveToFirst();
        long threadId = c.getLong(0);
        c.close();

        ComposeMessageActivity thread = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, threadId)).setup().get();
        final ListView history = (ListView) thread.findViewById(R.id.history);
        for (int i = 0; i < 100 && history.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(history).populateItems();
        history.getChildAt(0).findViewById(R.id.net_im_view).performClick();
        Intent shown = shadowOf(thread).getNextStartedActivity();
        assertEquals(DisplayImage.class.getName(), shown.getComponent().getClassName());
        assertEquals(received.getPath(), shown.getStringExtra("File"));

        DisplayImage image = Robolectric.buildActivity(DisplayImage.class, shown).setup().get();
        image.findViewById(R.id.save_btn).performClick();
        File[] saved = received.getParentFile().getParentFile().getParentFile().listFiles(
                f -> f.getName().endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertEquals(received.length(), saved[0].length());
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("图片已保存至"));
    }
}
