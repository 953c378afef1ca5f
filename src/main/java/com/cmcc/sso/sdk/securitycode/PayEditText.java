package com.cmcc.sso.sdk.securitycode;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The security-code field: six digits, typed on the screen's own keyboard (no system keyboard);
 * the listener hears the code once all six are in.
 */
public class PayEditText extends EditText {
    static final int CODE_LENGTH = 6;

    public interface OnInputFinishedListener {
        void onInputFinished(String code);
    }

    private OnInputFinishedListener inputFinishedListener;

    public PayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(CODE_LENGTH) });
        setShowSoftInputOnFocus(false);
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && inputFinishedListener != null) {
                    inputFinishedListener.onInputFinished(s.toString());
                }
            }
        });
    }

    public void setOnInputFinishedListener(OnInputFinishedListener listener) {
        inputFinishedListener = listener;
    }

    public void clearInput() {
        setText("");
    }
}
