package com.evrovan.hmt.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The call log's number marks: a number is looked up in the downloaded library of marked numbers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HmtSdkManagerTest {

    @Test
    public void aNumberOfTheLibraryIsFoundWithItsMarkAndCountWhateverItsPrefix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File library = app.getDatabasePath("hmt_numbers.db");
        library.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(library, null);
        db.execSQL("create table numbers (number text, type integer, mark text, count integer)");
        db.execSQL("insert into numbers values ('13912345678', 1, '房产中介', 37)");
        db.close();
        HmtSdkManager manager = HmtSdkManager.getInstance();
        manager.init(app);
        for (int i = 0; i < 100 && !manager.isInit(); i++) {
            Thread.sleep(20);
        }

        HMTNumber found = manager.checkNumberFromLocal("+86 139-1234-5678");

        assertEquals("房产中介", found.getMarkContent());
        assertEquals(37, found.getMarkNumber());
        assertNull(manager.checkNumberFromLocal("10086"));
    }
}
