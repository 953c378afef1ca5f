/*
 * An AdapterView selection listener whose callbacks have empty bodies, so selecting an item or
 * clearing the selection does nothing.
 */
package com.chinaMobile;

import android.view.View;
import android.widget.AdapterView;

final class NoopItemSelectedListener implements AdapterView.OnItemSelectedListener {
    @Override public final void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
    	
    }

    @Override public final void onNothingSelected(AdapterView<?> parent) {
    	
    }
}
