package com.chinamobile.precall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hang-up card shown after a call: the caller's name, number, company and "department-duty". */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardDialogAcTest {

    private static CardDialogAc open(String callinfo) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CardDialogAc.class).putExtra("callinfo", callinfo);
        return Robolectric.buildActivity(CardDialogAc.class, i).setup().get();
    }

    private static String text(CardDialogAc card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCallersCard() {
        CardDialogAc card = open("{\"cardId\":7,\"callName\":\"张三\",\"phone\":\"13800138000\","
                + "\"company\":\"某某科技\",\"department\":\"销售部\",\"duty\":\"经理\"}");
        assertEquals("张三", text(card, R.id.name));
        assertEquals("13800138000", text(card, R.id.phone));
        assertEquals("某某科技", text(card, R.id.company));
        assertEquals("销售部-经理", text(card, R.id.department));
    }

    @Test
    public void aDutyWithoutDepartmentStandsAloneAndNoCardClosesAtOnce() {
        assertEquals("经理", text(open("{\"callName\":\"李四\",\"duty\":\"经理\"}"), R.id.department));
        assertTrue(open("").isFinishing());
    }
}
