package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.PlugInCellEntity;
import com.chinamobile.contacts.im.cloudserver.PlugInDbManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** "Add function": the plug-ins not yet enabled, each opening its detail page, where "启用" enables it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class FunctionSettingActivityTest {

    private static PlugInCellEntity plugIn(int id, String name, String flag) {
        PlugInCellEntity p = new PlugInCellEntity();
        p.setId(id);
        p.setName(name);
        p.setFlag(flag);
        return p;
    }

    @Test
    public void theTappedPlugInsDetailEnablesItAndThenOpensIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The store is a singleton that keeps the first test's context and database.
        org.robolectric.util.ReflectionHelpers.setStaticField(PlugInDbManager.class, "instance", null);
        PlugInDbManager.getInstance(ctx).insertPlugIns(Arrays.asList(
                plugIn(10002, "通讯录体检", "off"), plugIn(5, "群发助手", "on")));

        FunctionSettingActivity page = Robolectric.buildActivity(FunctionSettingActivity.class).setup().get();
        for (int i = 0; i < 200 && ((ListView) page.findViewById(R.id.list_plugins)).getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ListView list = (ListView) page.findViewById(R.id.list_plugins);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("通讯录体检", ((TextView) row.findViewById(R.id.name)).getText().toString());

        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FunctionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10002, next.getIntExtra("plugId", 0));

        FunctionDetailActivity detail = Robolectric.buildActivity(FunctionDetailActivity.class, next).setup().get();
        TextView name = detail.findViewById(R.id.tv_name);
        for (int i = 0; i < 200 && name.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        TextView button = detail.findViewById(R.id.btn_switch);
        assertEquals("启用", button.getText().toString());
        button.performClick();
        assertEquals("打开", button.getText().toString());
        assertEquals("on", PlugInDbManager.getInstance(ctx).getPlugIn(10002).getFlag());
        assertEquals(0, PlugInDbManager.getInstance(ctx).getPlugInsByFlag("off").size());

        button.performClick();
        assertEquals(com.chinamobile.contacts.im.contacts.ContactsCheckActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
