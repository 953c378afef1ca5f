/*
 * An EditText for dial digits that keeps the soft keyboard from showing. The constructor turns off
 * suggestions and, through reflection, the show-on-focus behaviour. Focus changes and touches each
 * hide the input method again whenever it is active for this view. Accessibility text-change
 * events are rewritten to announce one character added at, or removed from, the end of the text.
 * Focus events are dropped.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

/**
 * EditText for dialing digits that never shows the soft keyboard.
 */
public class DigitsEditText extends EditText {
    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // OR-ing keeps whatever input type the XML attributes set and only adds the no-suggestions
        // flag.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setSoftInputOnFocus();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hiding only when the input method is active for this view avoids closing a keyboard that
        // belongs to another field.
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Super runs first so cursor placement and focus happen as usual; the keyboard that this
        // may raise is then hidden.
        boolean res = super.onTouchEvent(event);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                getContext().INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }

        return res;
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
            // Change the event to record an addition to the end of the text field if anything was
            // appended in string, or a removal of the last character if anything was removed.
            int addedCount = event.getAddedCount();
            int removedCount = event.getRemovedCount();
            // The old text length gives the position. For example, with before-text "123", adding
            // digits reports one addition at index 3, and deleting reports one removal at index 2.
            int currentLength = event.getBeforeText().length();
            if (addedCount > removedCount) {
                event.setRemovedCount(0);
                event.setAddedCount(1);
                event.setFromIndex(currentLength);
            } else if (removedCount > addedCount){
                event.setRemovedCount(1);
                event.setAddedCount(0);
                event.setFromIndex(currentLength - 1);
            } else {
                // Equal added and removed counts, such as a same-length replacement, drop the
                // event entirely.
                return;
            }
        } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
            // Focus events are not sent
            return;
        }
        super.sendAccessibilityEventUnchecked(event);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
    };

    private void setSoftInputOnFocus() {
        try {
            // Any failure to find or call the method is caught and printed, and the default
            // keyboard behaviour stays.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
