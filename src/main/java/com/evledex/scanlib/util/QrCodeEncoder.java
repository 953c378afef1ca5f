package com.evledex.scanlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.evledex.scanlib.data.bean.VCardInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/** Draws a business card as a vCard QR code, in the given size and colours, with an optional centred logo. */
public class QrCodeEncoder {

    public static Bitmap encodeVCard(Context context, VCardInfo info, int width, int height, int backColor,
            int foreColor, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new MultiFormatWriter().encode(toVCard(info), BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? foreColor : backColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                Bitmap withLogo = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                new Canvas(withLogo).drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
                return withLogo;
            }
            return bitmap;
        } catch (Exception e) {
            Logger2.error("QrCodeEncoder", "encode failed: " + e);
            return null;
        }
    }

    /** The card as vCard 3.0 text. */
    static String toVCard(VCardInfo info) {
        StringBuilder v = new StringBuilder("BEGIN:VCARD\nVERSION:3.0\n");
        line(v, "FN", info.getName());
        line(v, "ORG", info.getCompany() != null ? info.getCompany() : info.getOrg());
        line(v, "TITLE", info.getTitle());
        line(v, "TEL;TYPE=CELL", info.getTelPhone());
        line(v, "TEL;TYPE=WORK", info.getTelWork());
        line(v, "TEL;TYPE=HOME", info.getTelHome());
        line(v, "EMAIL;TYPE=PREF", info.getEmailPref());
        line(v, "EMAIL;TYPE=WORK", info.getEmailWork());
        line(v, "EMAIL;TYPE=HOME", info.getEmailHome());
        line(v, "ADR", info.getAddress());
        return v.append("END:VCARD").toString();
    }

    private static void line(StringBuilder v, String key, String value) {
        if (value != null && value.length() > 0) {
            v.append(key).append(':').append(value).append('\n');
        }
    }
}
