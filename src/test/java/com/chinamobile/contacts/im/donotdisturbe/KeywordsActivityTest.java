package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** SMS keyword filter list: a keyword typed into the add dialog is stored and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KeywordsActivityTest {

    @Test
    public void anAddedKeywordIsStoredAndADeletedOneIsGone() {
        DatabaseHelper.init(RuntimeEnvironment.getApplication());
        KeywordsActivity page = Robolectric.buildActivity(KeywordsActivity.class).setup().get();
        page.findViewById(R.id.iab_ib_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("贷款");
        dialog.findViewById(R.id.dialog_btn_positive).performClick();

        assertEquals(1, KeyWordListDBManager.checkKeyWordByKeyWord("贷款", 0));

        page.deleteKeyword("贷款", 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals(0, KeyWordListDBManager.checkKeyWordByKeyWord("贷款", 0));
    }
}
