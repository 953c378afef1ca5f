package com.chinamobile.contacts.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact editor's 来电秀: a style picked on the call-show screen is saved with the contact. */
@RunWith(RobolectricTestRunner.class)
public class EditCallShowActivityTest {

    @Test
    public void theStylePickedIsSavedWithTheContact() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(context, true);
        ContactsTestProvider.install();
        long id = ContactsTestProvider.addContact(context, "李四", "13900139000");
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
                ContactDetailActivity.createIntent(context, id)).setup().get();
        detail.findViewById(R.id.contact_detail_edit).performClick();
        EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        View callShowRow = editor.findViewById(R.id.edit_contact_callshow_layout);
        callShowRow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        callShowRow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent opened = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditCallShowActivity.class.getName(), opened.getComponent().getClassName());
        EditCallShowActivity callShow = Robolectric.buildActivity(EditCallShowActivity.class, opened).setup().get();

        ViewGroup styles = (ViewGroup) callShow.findViewById(R.id.edit_contact_call_show_layout);
        assertEquals(4, styles.getChildCount());
        ((ViewGroup) styles.getChildAt(2)).getChildAt(0).performClick();
        callShow.findViewById(R.id.iab_tv_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, shadowOf(callShow).getResultIntent().getIntExtra("callshow", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(callShow).getResultCode());
        Cursor style = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {"data1"}, "raw_contact_id=? AND mimetype=?",
                new String[] {String.valueOf(id), "vnd.android.cursor.item/comingcall.style"}, null);
        assertEquals(1, style.getCount());
        style.moveToFirst();
        assertEquals("2", style.getString(0));
        style.close();
    }
}
