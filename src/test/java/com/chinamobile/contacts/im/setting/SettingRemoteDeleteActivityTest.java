package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.chinamobile.contacts.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Remote wipe: the clear command goes by SMS to the lost phone once number and password pass. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingRemoteDeleteActivityTest {

    @Test
    public void theClearCommandIsTextedOnlyAfterTheChecksAndTheConfirmation() {
        SettingRemoteDeleteActivity page = Robolectric.buildActivity(SettingRemoteDeleteActivity.class).setup().get();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        EditText number = (EditText) page.findViewById(R.id.input_destination_phone_number);
        EditText password = (EditText) page.findViewById(R.id.input_remote_password);

        number.setText("13800138000");
        password.setText("12345");
        page.findViewById(R.id.btn_sure).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        password.setText("123456");
        page.findViewById(R.id.btn_sure).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNull(sms.getLastSentTextMessageParams());
        confirm.findViewById(R.id.dialog_btn_positive).performClick();

        assertEquals("13800138000", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("#CLEAR#123456", sms.getLastSentTextMessageParams().getText());
    }
}
