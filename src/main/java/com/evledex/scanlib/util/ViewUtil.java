package com.evledex.scanlib.util;

import android.content.Context;
import android.widget.EditText;

public class ViewUtil {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Whether the text box holds more lines than it shows, so it scrolls itself. */
    public static boolean canScroll(EditText editText) {
        int scrollRange = editText.getLayout() == null ? 0 : editText.getLayout().getHeight();
        int visible = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        return scrollRange > visible;
    }
}
