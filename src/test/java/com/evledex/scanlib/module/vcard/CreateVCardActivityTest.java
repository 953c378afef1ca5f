package com.evledex.scanlib.module.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evledex.scanlib.R;
import com.evledex.scanlib.data.bean.CodeStyle;
import com.evledex.scanlib.data.bean.VCardInfo;
import com.evledex.scanlib.sdk.ScanManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The scan SDK makes a card's QR code; the code shown holds the card as a vCard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateVCardActivityTest {

    @Test
    public void theCardsQrCodeReadsBackAsItsVCard() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VCardInfo card = new VCardInfo();
        card.setName("王五");
        card.setTelPhone("13800138000");
        ScanManager.getInstance(host).createVCardQRCode(host, new CodeStyle(), card, null);
        Intent next = shadowOf(host).getNextStartedActivity();

        Activity screen = Robolectric.buildActivity(CreateVCardActivity.class, next).setup().get();
        for (int i = 0; i < 200 && ((ImageView) screen.findViewById(R.id.img_code)).getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("王", ((TextView) screen.findViewById(R.id.tv_name_first_char)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertTrue(text, text.startsWith("BEGIN:VCARD") && text.contains("FN:王五")
                && text.contains("TEL;TYPE=CELL:13800138000"));
    }
}
