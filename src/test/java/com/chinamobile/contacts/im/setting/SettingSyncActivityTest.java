package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.view.ChooseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Backup settings: the upload mode chosen here is what the backup screen uses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingSyncActivityTest {

    @Test
    public void theChosenUploadModeIsKeptAndShown() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingSyncActivity page = Robolectric.buildActivity(SettingSyncActivity.class).setup().get();
        assertEquals(2, SyncPreferences.getUploadStatus(ctx));
        assertEquals(View.GONE, page.findViewById(R.id.sync_upload_title).getVisibility());

        page.findViewById(R.id.setting_upload_switch).performClick();
        ChooseDialog dialog = (ChooseDialog) ShadowDialog.getLatestDialog();
        ListView modes = (ListView) dialog.findViewById(R.id.choose_view);
        shadowOf(modes).populateItems();
        modes.getChildAt(1).findViewById(R.id.radio_button_select).performClick();
        dialog.findViewById(R.id.dialog_btn_positive).performClick();

        assertEquals(1, SyncPreferences.getUploadStatus(ctx));
        TextView title = (TextView) page.findViewById(R.id.sync_upload_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("手机通讯录与云端合并", title.getText().toString());
    }
}
