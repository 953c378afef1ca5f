package com.chinamobile.contacts.im.contacts.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A contact's QR card: the dialog's image decodes to a vCard with the contact's name and number. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeDialogTest {

    @Test
    public void theCodeCarriesTheContactsVCard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactsTestProvider.install();
        long id = ContactsTestProvider.addContact(activity, "张三", "13800138000");
        DetailContact contact = ContactAccessor.getInstance().getDetailContact((int) id);

        QrCodeDialog dialog = new QrCodeDialog(activity, contact, null);
        dialog.show();
        ImageView image = (ImageView) dialog.findViewById(R.id.img_only);
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();

        assertTrue(text, text.startsWith("BEGIN:VCARD"));
        assertTrue(text, text.contains("N:张三"));
        assertTrue(text, text.contains("13800138000"));
    }
}
