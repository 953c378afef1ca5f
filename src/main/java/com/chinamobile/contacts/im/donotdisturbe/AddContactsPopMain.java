/*
 * Shows a popup prompt for a number from the NUMBER_KEY extra, with a hint built from the number
 * and its label. The add button hands the number to AddContactsListPopActivity through that
 * class's createIntent and finishes. Cancel finishes, and a timer posted in onResume finishes
 * after 10 seconds. On API 11 and above, touches outside do not close the window. An ACTION_DOWN
 * outside the window plus the touch slop is consumed, so the popup stays until a button, the back
 * key or the timer closes it.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

public class AddContactsPopMain extends Activity implements View.OnClickListener {
    private static String numberKey = "NUMBER_KEY";
    private TextView hintsView;
    private Button addButton;
    private Button cancelButton;
    private Context context;

    private LinearLayout bgLayout;

    private String number;
    private IcloudActionBarPopNavi popNavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donot_disturbe_add_contacts_list_activity);
        // The application context is used for the label lookup's px conversion and for starting
        // the next popup; the intent from createIntent already carries FLAG_ACTIVITY_NEW_TASK.
        context = getApplicationContext();
        Intent intent = getIntent();
        number = intent.getStringExtra(numberKey);

        if (AppUtils.getSdkVersion() >= 11) {
            setFinishOnTouchOutside(false);
        }

        initViews();
        showHints();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // close the dialog automatically after ten seconds
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (AddContactsPopMain.this.isFinishing()) {
                    return;
                }
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10000);
    }

    private void initViews() {
        hintsView = (TextView) findViewById(R.id.hints);
        addButton = (Button) findViewById(R.id.btn_add_black);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        addButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        bgLayout = (LinearLayout) findViewById(R.id.add_contacts_bg);
        // Sets the width on the window's attribute object to span the screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = LayoutParams.MATCH_PARENT;

        try {
            popNavi.showAsDropDown(bgLayout, 0, 0 - popNavi.getHeight()
                    - AppUtils.dip2px(context, 50), Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHints() {
        Intent intent = getIntent();
        // Reads the same extra as onCreate, so number is unchanged.
        number = intent.getStringExtra(numberKey);
        String name = "";
        // A failing label lookup is caught, leaving name empty so only the number is shown.
        try {
            name = AppUtils.getNumberLabel(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(number);
        if (!TextUtils.isEmpty(name)) {
            sb.append("(");
            sb.append(name);
            sb.append(")");
        }
        hintsView.setText(getString(R.string.setting_maybe_disturbe_contacts,
                sb.toString()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_cancel:
            finish();
            break;
        case R.id.btn_add_black:
            // Starts the list popup first, then closes this prompt so only the list stays on
            // screen.
            context.startActivity(AddContactsListPopActivity.createIntent(context,
                    number));
            finish();
            break;
        }
    }
    
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // Returning true consumes an outside ACTION_DOWN; every other event, including outside
        // MOVE or UP, goes to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(this, event)) {  
            return true;
        }  
        return super.onTouchEvent(event);
    } 
    /**
     * Event coordinates are relative to the window, so outside means beyond its edges by more than
     * the window touch slop. With slop 8 and a decor width of 600, x = -5 and x = 605 count as
     * inside, while x = -9 and x = 609 count as outside.
     */
    private boolean isOutsideTouch(final Activity activity, final MotionEvent event) {  
        final int x = (int) event.getX();  
        final int y = (int) event.getY();  
        final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();  
        final View decorView = activity.getWindow().getDecorView();

        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))  
                || (y > (decorView.getHeight() + slop));
    } 
}
