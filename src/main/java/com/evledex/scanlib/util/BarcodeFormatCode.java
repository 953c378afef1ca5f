/*
 * Maps a ZXing BarcodeFormat to a numeric code string, giving "-1" for null and for any format not
 * listed.
 */
package com.evledex.scanlib.util;

import com.google.zxing.BarcodeFormat;

public class BarcodeFormatCode {
    public static String toCode(BarcodeFormat dataBean) {
        if (dataBean == null) {
            return "-1";
        }

        // The codes are not in enum order and some numbers are not used; for example, QR_CODE
        // gives "13" while UPC_E gives "14". A new enum constant falls to default and gives "-1"
        // until a case is added, and changing a value changes the string every consumer receives.
        switch (dataBean) {
            case AZTEC:
                return "1";
            case CODABAR:
                return "2";
            case CODE_128:
                return "3";
            case CODE_39:
                return "4";
            case CODE_93:
                return "6";
            case DATA_MATRIX:
                return "7";
            case EAN_8:
                return "8";
            case EAN_13:
                return "9";
            case ITF:
                return "10";
            case MAXICODE:
                return "15";
            case PDF_417:
                return "12";
            case QR_CODE:
                return "13";
            case RSS_14:
                return "16";
            case RSS_EXPANDED:
                return "17";
            case UPC_A:
                return "18";
            case UPC_E:
                return "14";
            case UPC_EAN_EXTENSION:
                return "19";
            default:
                return "-1";
        }

    }
}
