/*
 * Shows one contact from a time-machine entry and lets the user save it into the phone's contacts.
 * The SyncItem passed under the "timeDetailChild" extra holds JSON, which initViews parses into a
 * VCardContact and uses to fill the name, phone and email rows. The parsed contact is kept in a
 * field, and the recovery button hands it to saveContact. saveContact asks for confirmation, then
 * SaveContactTask writes the contact through a BatchOperation in doInBackground, with a progress
 * dialog before the write and a result dialog after it.
 */
package com.chinamobile.contacts.im.sync;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.mms2.ContactDetailsListener;
import com.chinamobile.contacts.im.sync.model.SyncItem;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.contact.BatchOperation;
import com.chinamobile.icloud.im.sync.contact.ContactWriter;
import com.chinamobile.icloud.im.sync.contact.SyncResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 时光机联系人详情
 */

public class TimeMachineContactsDetail extends ICloudActivity implements View.OnClickListener {

    private IcloudActionBar actionBar;
    private TextView nameOrTimeText;
    private TextView timeText;
    private LinearLayout phoneLayout;
    private TextView phoneText;
    private LinearLayout emailLayout;
    private TextView emailText;
    private LinearLayout typeLayout;
    /**
     * Item read from the intent in initViews. Its getJson string is the only source of the contact
     * shown here.
     */
    private SyncItem detailChild;
    private List<SyncItem> children = new ArrayList<SyncItem>();
    private Button recoveryButton;
    private ProgressDialog progressDialog;
    private boolean isSaving = false;
    /**
     * Set to this in initViews. SaveContactTask and every dialog use it, so initViews must run
     * before any save starts.
     */
    private Context context;
    private ImageView bottomImage;
    /**
     * Parsed once in initViews and read by the name, phone and email sections. The recovery button
     * passes this same object to saveContact.
     */
    private VCardContact contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_time_machine_contacts_detail_activity);
        initActionBar();
        initViews();
    }

    private void initActionBar(){
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("联系人变更详情");
        // Passing this as the listener sends the back control's clicks to onClick. There the id
        // iab_back_area leads to onBackPressed.
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleIBAction(-1, null);
        actionBar.setDisplayAsUpTitleIBMore(-1, null);
    }

    private void initViews() {
        context = this;
        recoveryButton = (Button) findViewById(R.id.sync_time_contact_detail_recovery_btn);
        bottomImage = (ImageView) findViewById(R.id.sync_time_contact_detail_bottom);
        // The bottom image is hidden on every entry to this screen. Nothing else in this class
        // makes it visible.
        bottomImage.setVisibility(View.GONE);
        recoveryButton.setOnClickListener(this);

        nameOrTimeText = (TextView) findViewById(R.id.sync_time_contact_detail_name_or_time);
        timeText = (TextView) findViewById(R.id.sync_time_contact_detail_time);
        phoneText = (TextView) findViewById(R.id.sync_time_contact_detail_phone);
        emailText = (TextView) findViewById(R.id.sync_time_contact_detail_email);

        typeLayout = (LinearLayout) findViewById(R.id.sync_time_contact_detail_type_lly);
        phoneLayout = (LinearLayout) findViewById(R.id.sync_time_contact_detail_phone_lly);
        emailLayout = (LinearLayout) findViewById(R.id.sync_time_contact_detail_email_lly);

        // Read as a Parcelable, so the sender must put a SyncItem under this exact key.
        detailChild = getIntent().getParcelableExtra("timeDetailChild");

        // The name is written to timeText, not to this view, which stays empty.
        nameOrTimeText.setText("");
        typeLayout.setVisibility(View.GONE);

        // data analyzing
        try {
            // A parse error is only printed. In that case contact keeps the value it had before,
            // which is null on first creation.
            contact = SyncResponseParser.parseContact(context, new JSONObject(detailChild.getJson()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //1.name
        if (contact.getStructuredName() != null && !TextUtils.isEmpty(contact.getStructuredName().getDisplayName())) {
            String name = contact.getStructuredName().getDisplayName();
            // Names longer than 12 characters keep their first 11 plus "...". A 15-character name
            // becomes 14 characters, while a 12-character name is shown whole.
            if (name.length() > 12) {
                timeText.setText(name.substring(0, 11) + "...");
            } else {
                timeText.setText(name);
            }
        } else if (contact.getStructuredName() != null) {
            // Without a display name, the family, middle and given names are joined with no
            // separator. If all three are empty, "未命名" is shown.
            String mFamayName = contact.getStructuredName().getFamilyName();
            String mMididleName = contact.getStructuredName().getMiddleName();
            String mGivenName = contact.getStructuredName().getGivenName();
            // Parts are appended in family, middle, given order. For example, family "Li" and
            // given "Ming" with no middle name give "LiMing".
            String mDisplayName = "";
            if (!TextUtils.isEmpty(mFamayName)) {
                mDisplayName += mFamayName;
            }
            if (!TextUtils.isEmpty(mMididleName))
                mDisplayName += mMididleName;
            if (!TextUtils.isEmpty(mGivenName)) {
                mDisplayName += mGivenName;
            }
            if (TextUtils.isEmpty(mDisplayName)) {
                mDisplayName = "未命名";
            }
            // Same truncation rule as the display name: more than 12 characters becomes the first
            // 11 plus "...".
            if (mDisplayName.length() > 12) {
                timeText.setText(mDisplayName.substring(0, 11) + "...");
            } else {
                timeText.setText(mDisplayName);
            }
        } else {
            // Reached only when the contact has no structured name at all.
            timeText.setText("未命名");
        }

        //2.phone
        List<ActivatableItem> phoneDetail = contact.getPhones();
        // An empty list hides the whole phone row rather than showing an empty label.
        if (phoneDetail.size() == 0) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            // Each number gets its own "号码：" prefix, in the order getPhones returns them.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < phoneDetail.size(); i++) {
                sb.append("号码：");
                sb.append(phoneDetail.get(i).getValue());
                // A newline goes between entries only, never after the last one. Two numbers give
                // "号码：a\n号码：b".
                if (phoneDetail.size() != 1 && i != phoneDetail.size() - 1) {
                    sb.append("\n");
                }
            }
            phoneText.setText(sb.toString());
        }
        //3.email
        List<NamedSyncItem> emailDetail = contact.getEmails();
        if (emailDetail.size() == 0) {
            emailLayout.setVisibility(View.GONE);
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < emailDetail.size(); i++) {
                // Each address is shortened on its own, before it is appended, so the limit
                // applies per entry and not to the whole text.
                String emailAddress = emailDetail.get(i).getValue();
                sb.append("邮箱：");
                // Addresses over 30 characters keep the first 28 plus "...". A 40-character
                // address therefore becomes 31 characters.
                if (emailAddress.length() > 30) {
                    emailAddress = emailAddress.substring(0, 28) + "...";
                }
                sb.append(emailAddress);
                if (emailDetail.size() != 1 && i != emailDetail.size() - 1) {
                    sb.append("\n");
                }
            }

            emailText.setText(sb.toString());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            // Saves the contact parsed in initViews, not a copy read again from the intent.
            case R.id.sync_time_contact_detail_recovery_btn:
                saveContact(contact);
                break;
            default:
                break;
        }
    }

    /**
     * Writes one contact off the UI thread. It shows a blocking progress dialog, then a success or
     * permission-hint dialog.
     */
    private class SaveContactTask extends MainExecutorTask {

        @Override
        protected Object doInBackground(Object[] arrayOfObject) {

            // The cast works only if the array passed in is itself a VCardContact[]. saveContact
            // creates exactly that kind of array.
            return saveContactData(
                    (VCardContact[]) arrayOfObject);
        }

        @Override
        protected void onPostExecute(Object object) {
            // Goes through onSaveResult, which also calls super.onPostExecute with the boolean.
            onSaveResult((Boolean) object);
        }

        protected Boolean saveContactData(VCardContact... contacts) {
            // Only the first element is saved. saveContact always passes a one-element array.
            BatchOperation batch = new BatchOperation(context, context.getContentResolver());
            // writeContact only adds operations to the batch. Nothing reaches the content resolver
            // until execute runs on the next line.
            ContactWriter.writeContact(context, contacts[0], batch);
            batch.execute();
            // The result is true whenever writeContact and execute return without throwing.
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Any earlier progress dialog is dismissed first, so only one is on screen.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // A new dialog is built for each save, so the isShowing check below applies to a
                // dialog that has not been shown yet.
                progressDialog = new ProgressDialog(context, "正在保存...");
                // Not cancelable, so the user cannot leave mid-save without seeing the result.
                progressDialog.setCancelable(false);

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        protected void onSaveResult(Boolean bResult) {
            super.onPostExecute(bResult);
            try {
                // Dismissing first and clearing the field lets a later onPreExecute start from a
                // null dialog.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // True leads to a one-button confirmation. False leads to a permission hint whose
                // extra button opens contact details through ContactDetailsListener.
                if (bResult) {
                    HintsDialog regDialog = new HintsDialog(context, "保存成功",
                            "已成功保存到手机联系人");
                    regDialog.setpositive("确定");
                    regDialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
                    regDialog.show();
                } else {
                    HintsDialog dialog = new HintsDialog(
                            context,
                            context.getString(R.string.competence_contact_save_title),
                            context.getString(R.string.competence_contact_save));
                    dialog.setButton(new ContactDetailsListener(
                            context,
                            1),
                            R.string.competence_details);
                    // Touching outside does not close the hint, so the user has to pick one of its
                    // buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The save starts only after the user confirms. The tracking event is logged on the first tap
     * even if the user later cancels.
     */
    public void saveContact(final VCardContact contact) {
        EventTracker.onEvent(context, "time_machine_add_to_contacts_btn");
        HintsDialog dialog = new HintsDialog(context, "存为联系人", "确定保存此联系人到手机通讯录?");
        dialog.setpositive("保存");
        // Only the positive button is overridden here. Any other button falls back to
        // HintsDialog's own behaviour.
        dialog.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String button) {
                // Each confirmation creates and runs a new task, so confirming twice saves the
                // contact twice. The one-element array matches the contacts[0] read in
                // saveContactData.
                new SaveContactTask().executeOnMainExecutor(new VCardContact[]{contact});
            }
        });
        dialog.show();
    }
}
