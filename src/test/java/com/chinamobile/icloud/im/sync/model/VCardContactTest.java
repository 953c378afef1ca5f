package com.chinamobile.icloud.im.sync.model;

import static org.junit.Assert.assertEquals;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.chinamobile.icloud.im.sync.contact.SyncResponseParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A cloud contact as the sync service sends it, read into the vCard model and written back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VCardContactTest {

    @Test
    public void aServerContactKeepsItsIdNameAndNumbersByType() throws Exception {
        JSONObject server = new JSONObject("{\"contact_id\":\"42\",\"name\":\"张三\","
                + "\"mobile\":[\"13800138000\"],\"home_tel\":[\"01012345678\"]}");
        VCardContact contact = SyncResponseParser.parseContact(RuntimeEnvironment.getApplication(), server);

        assertEquals(42, contact.getServerContactId());
        assertEquals("张三", contact.getStructuredName().getDisplayName());
        assertEquals(2, contact.getPhones().size());
        for (ActivatableItem phone : contact.getPhones()) {
            assertEquals(phone.getNumber().startsWith("138") ? Phone.TYPE_MOBILE : Phone.TYPE_HOME, phone.getType());
        }

        JSONObject back = contact.toJSONObject();
        assertEquals("42", back.getString("contact_id"));
        assertEquals("13800138000", back.getJSONArray("mobile").getString(0));
        assertEquals("01012345678", back.getJSONArray("home_tel").getString(0));
    }

    @Test
    public void aServerContactsGivenAndMiddleNamesAreWrittenBackUnderTheirOwnKeys() throws Exception {
        JSONObject server = new JSONObject("{\"contact_id\":\"43\",\"name\":\"John Quincy Adams\","
                + "\"family_name\":\"Adams\",\"given_name\":\"John\",\"middle_name\":\"Quincy\"}");
        VCardContact contact = SyncResponseParser.parseContact(RuntimeEnvironment.getApplication(), server);

        JSONObject back = contact.toJSONObject();
        assertEquals("Adams", back.getString("family_name"));
        assertEquals("John", back.getString("given_name"));
        assertEquals("Quincy", back.getString("middle_name"));
    }
}
