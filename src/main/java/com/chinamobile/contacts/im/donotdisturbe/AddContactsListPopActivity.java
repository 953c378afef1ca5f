/*
 * Offers, in a list-style popup, the two ways to save a number: a new contact, or adding it to an
 * existing one. createIntent builds the launch intent with the number under NUMBER_KEY and
 * FLAG_ACTIVITY_NEW_TASK. onCreate reads the number, stops outside touches from finishing the
 * window on API 11 and above, builds a two-label adapter, and wires the list and both buttons.
 * Picking an item starts the matching contact screen through the application context and closes
 * the popup; either button just finishes it.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.Intents.Insert;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.AddToContactActivity;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

public class AddContactsListPopActivity extends Activity implements
        AdapterView.OnItemClickListener {
    private static String numberKey = "NUMBER_KEY";
    private String number;
    private Context context;
    private LinearLayout dialogLayout;
    private TextView titleView;
    private ListView listView;
    private Button negativeButton;
    private Button positiveButton;
    private IcloudActionBarPopNavi popNavi;
    private ContextAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_dialog);
        // The application context is not an Activity, so each startActivity through it needs
        // FLAG_ACTIVITY_NEW_TASK, which both item branches set.
        context = getApplicationContext();
        Intent intent = getIntent();
        number = intent.getStringExtra(numberKey);

        // setFinishOnTouchOutside exists from API level 11, so older systems skip it.
        if (AppUtils.getSdkVersion() >= 11) {
            setFinishOnTouchOutside(false);
        }

        initAdapter();
        initViews();

    }

    /**
     * Index 0 is the new-contact label and index 1 the existing-contact label, matching the cases
     * in onItemClick.
     */
    private void initAdapter() {
        String[] sexItem = { getResources().getString(
                R.string.add_to_contacts_dialog_new_contact),
                getResources().getString(
                        R.string.add_to_contacts_dialog_renew_contact) };

        adapter = new ContextAdapter(context, sexItem);
    }

    private void initViews() {
        // Inflates list_dialog again; every view looked up below comes from this inflation.
        setContentView(R.layout.list_dialog);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(
                R.string.add_to_contacts_dialog_title));

        negativeButton = (Button) findViewById(R.id.dialog_btn_negative);
        positiveButton = (Button) findViewById(R.id.dialog_btn_positive);
        listView = (ListView) findViewById(R.id.datalist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddContactsListPopActivity.this.finish();
            }
        });

        // Neither button does anything but close the popup.
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddContactsListPopActivity.this.finish();
            }
        });
        
        dialogLayout = (LinearLayout) findViewById(R.id.all_list_dialog);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Sets the width on the window's attribute object to span the screen.
        layoutParams.width = LayoutParams.MATCH_PARENT;
        
        try {
            popNavi.showAsDropDown(dialogLayout, 0, 0 - popNavi.getHeight() - AppUtils.dip2px(context, 50), Gravity.CENTER);
        } catch(Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which,
            long id) {
        // which is the row position in the adapter, so only 0 and 1 occur with the two labels.
        switch (which) {
        case 0:
            Intent intent = EditContactActivity.createIntent(context);
            intent.setAction(Intent.ACTION_INSERT);
            if (!TextUtils.isEmpty(number)) {
                intent.putExtra(Insert.PHONE, number);
            }
            // Needed because the context is the application context rather than this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            onBackPressed();
            break;

        case 1:
            Intent i = AddToContactActivity.createIntent(context, number);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            onBackPressed();
            break;
        }
        
        // Reached for every position, so the popup closes even if neither case matched.
        finish();
    }
    
    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers that hold only a non-Activity context, such as
     * AddContactsPopMain, start this popup.
     */
    public static Intent createIntent(Context context, String number){
        Intent intent = new Intent(context,AddContactsListPopActivity.class);
        intent.putExtra(numberKey, number);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
