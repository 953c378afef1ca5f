package com.chinamobile.contacts.im.sync;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.model.SyncItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** One contact of a backup version: its name is shown, and rows it has no data for are hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeMachineContactsDetailTest {

    @Test
    public void theContactOfTheVersionIsShown() {
        SyncItem item = new SyncItem();
        item.setItemId("501");
        item.setJson("{\"contact_id\":\"501\",\"name\":\"李四\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeMachineContactsDetail.class)
                .putExtra("timeDetailChild", item);

        TimeMachineContactsDetail page = Robolectric.buildActivity(TimeMachineContactsDetail.class, intent)
                .setup().get();

        assertEquals("李四", ((TextView) page.findViewById(R.id.sync_time_contact_detail_time)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.sync_time_contact_detail_phone_lly).getVisibility());
    }
}
