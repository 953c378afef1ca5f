package com.chinamobile.contacts.im.cloudserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.view.ContactListView;
import com.chinamobile.contacts.im.login.SignInSteps;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIns;

/**
 * The daily cloud-card sync at the start: a contact whose number has a cloud card is marked with it
 * in the contacts list, and shows the card's picture.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCardSyncTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    @Test
    public void aContactWhoseNumberHasACloudCardShowsItAfterTheStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(app, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.READ_PHONE_STATE);
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "王五", "13900001111");
        ContactsTestProvider.addContact(app, "赵六", "13700002222");
        ContactCache.getInstance().reload();
        // 王五 made his cloud card, with a 96 x 96 picture, on his own phone; 赵六 has none
        String wang = standIns.accounts.open("13900001111");
        standIns.alumni.addOwnCard(wang, "王五", "13900001111");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        standIns.alumni.setOwnCardAvatar(wang, standIns.avatars.upload(wang, jpeg.toByteArray()));
        Main main = SignInSteps.signInFromTheCloudTab(app, "13800000001");

        // back on Main, the user opens its contacts tab
        assertTrue(main.findViewById(R.id.tab_contacts_container).isShown());
        main.findViewById(R.id.tab_contacts_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ContactListView contacts = (ContactListView) main.findViewById(R.id.contact_list_view);
        ListView list = contacts.getListView();
        // the sync runs some seconds after the start; rows drawn after it show the card's mark and picture
        for (int i = 0; i < 300 && !(contacts.getContactList().size() == 2 && cloudMarkShown(list, 0)
                && photoWidth(list, 0) == 96); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(cloudMarkShown(list, 0));
        assertEquals(96, photoWidth(list, 0));
        assertFalse(cloudMarkShown(list, 1));
    }

    private static View row(ListView list, int contact) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + contact, null, list);
    }

    private static int photoWidth(ListView list, int contact) {
        Drawable photo = ((ImageView) row(list, contact).findViewById(R.id.contact_icon)).getDrawable();
        return photo instanceof BitmapDrawable ? ((BitmapDrawable) photo).getBitmap().getWidth() : 0;
    }

    private static boolean cloudMarkShown(ListView list, int contact) {
        return row(list, contact).findViewById(R.id.contact_cloud).getVisibility() == View.VISIBLE;
    }
}
