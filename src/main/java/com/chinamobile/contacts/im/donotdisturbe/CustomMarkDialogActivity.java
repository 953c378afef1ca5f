/*
 * Hosts a CustomMarkDialog for a number passed under NUMBER_KEY by createIntent. It sets no layout
 * of its own, and the activity finishes when the dialog reports it has closed. createIntent adds
 * FLAG_ACTIVITY_NEW_TASK so callers without an Activity context can start it.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chinamobile.contacts.im.call.view.CustomMarkDialog;

public class CustomMarkDialogActivity extends Activity implements View.OnClickListener {

    private static String numberKey = "NUMBER_KEY";
    private String number;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        number = intent.getStringExtra(numberKey);
        
        // The close callback ends the host activity, so no empty window stays behind the dialog.
        CustomMarkDialog mDialog = new CustomMarkDialog(CustomMarkDialogActivity.this, number, new CustomMarkDialog.CustomMarkListener(){

            @Override
            public void onDialogClosed() {
                CustomMarkDialogActivity.this.finish();
            }
            
        });
        mDialog.show();
    }
    
    public static Intent createIntent(Context context, String number){
        Intent intent = new Intent(context,CustomMarkDialogActivity.class);
        intent.putExtra(numberKey, number);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Registered as a click listener by interface only; the body does nothing.
     */
    @Override
    public void onClick(View v) {
    }

}
