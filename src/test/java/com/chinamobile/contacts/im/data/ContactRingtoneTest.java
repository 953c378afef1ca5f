package com.chinamobile.contacts.im.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.EditContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A ringtone picked in the contact's editor is stored on the contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactRingtoneTest {

    @Test
    public void theRingtonePickedInTheEditorIsSavedOnTheContact() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(context, true);
        ContactsTestProvider.install();
        long id = ContactsTestProvider.addContact(context, "李四", "13900139000");
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
                ContactDetailActivity.createIntent(context, id)).setup().get();
        detail.findViewById(R.id.contact_detail_edit).performClick();
        EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        View ringtoneRow = editor.findViewById(R.id.edit_contact_ringtone_layout);
        ringtoneRow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ringtoneRow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri song = Uri.parse("content://media/internal/audio/media/12");
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, song));
        editor.findViewById(R.id.iab_tv_finish).performClick();

        String saved = null;
        for (int i = 0; i < 100 && saved == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Cursor raw = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[] {ContactsContract.RawContacts.CUSTOM_RINGTONE}, "_id=" + id, null, null);
            raw.moveToFirst();
            saved = raw.getString(0);
            raw.close();
            Thread.sleep(20);
        }
        assertEquals(song.toString(), saved);
    }
}
