/*
 * Dialog that asks the user to grant a permission, styled with iclouddialog. Views are inflated in
 * the constructor, so callers can attach the permission and cancel listeners before showing it.
 * The underlined help link gets its ContactGroupAction listener only in onCreate, which runs when
 * the dialog is first created for display.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.ContactGroupAction;

public class PermissionConfirmDialog extends Dialog{
    private Activity activity;
    private Button setPermissionButton;
    private Button cancelButton;
    private TextView moreHelpView;

    public PermissionConfirmDialog(@NonNull Activity context) {
        super(context, R.style.iclouddialog);
        activity=context;
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindListeners();
    }

    private void initViews(){
        this.setContentView(R.layout.user_confirm_read_contact_permission_dialog);
        setPermissionButton = (Button) this.findViewById(R.id.btn_goto_set_permission);
        cancelButton = (Button) this.findViewById(R.id.btn_user_cancel);
        moreHelpView =  (TextView) this.findViewById(R.id.more_help_declaration);
        // setFlags replaces all paint flags, which clears anti-aliasing, so the next line turns it
        // back on.
        moreHelpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        moreHelpView.getPaint().setAntiAlias(true);
        moreHelpView.setClickable(true);
    }

    /**
     * Works right after construction because initViews has already bound the button; the dialog
     * sets no handler of its own on either button.
     */
    public void setPermissionClickListener(View.OnClickListener listener){
        setPermissionButton.setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener){
        cancelButton.setOnClickListener(listener);
    }

    private void bindListeners(){
        moreHelpView.setOnClickListener(new ContactGroupAction(activity, 0, 1));
    }
}
