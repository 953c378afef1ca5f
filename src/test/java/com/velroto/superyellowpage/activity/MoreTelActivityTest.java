package com.velroto.superyellowpage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.entity.TelephoneNum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A merchant's further numbers: the list shows them and a tapped one is called. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MoreTelActivityTest {

    @Test
    public void tappedNumberOfTheMerchantIsCalled() {
        Application app = RuntimeEnvironment.getApplication();
        ShopItem shop = new ShopItem();
        shop.setId("42");
        shop.setName("城南餐厅");
        TelephoneNum first = new TelephoneNum();
        first.setTelNum("020-12345678");
        TelephoneNum second = new TelephoneNum();
        second.setTelNum("020-87654321");
        shop.setTels(new TelephoneNum[] { first, second });
        MoreTelActivity page = Robolectric.buildActivity(MoreTelActivity.class,
                new Intent(app, MoreTelActivity.class).putExtra("shopItem", shop)).setup().get();
        int title = app.getResources().getIdentifier("velroto_superyellowpage_tv_topbar_title", "id", app.getPackageName());
        assertEquals("城南餐厅", ((TextView) page.findViewById(title)).getText().toString());
        ListView list = page.findViewById(app.getResources().getIdentifier("velroto_superyellowpage_mListView", "id", app.getPackageName()));
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:020-87654321", call.getDataString());
    }
}
