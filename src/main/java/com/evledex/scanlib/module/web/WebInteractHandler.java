/*
 * Turns interaction JSON posted by a web page into native actions in the hosting activity.
 * handleInteractData parses the message into InteractData, and dispatchInteract routes it by
 * scene. Scene "2" sets up the activity's tv_more view to save a contact and scene "4" sets it up
 * to share, in both cases only when the type is "0". A later tap on tv_more then either parses the
 * value with ZXing's contact parsers and shows a save popup, or sends the value's title and
 * pageUrl as text through a system chooser. Both scenes rebind the same view, so the last message
 * received decides what a tap does.
 */
package com.evledex.scanlib.module.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookAUResultParser;
import com.google.zxing.client.result.AddressBookDoCoMoResultParser;
import com.google.zxing.client.result.BizcardResultParser;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.VCardResultParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.evledex.scanlib.R;
import com.evledex.scanlib.util.Logger2;
import com.evledex.scanlib.util.StringUtil2;
import com.evledex.scanlib.zxing.contact.ContactSaver;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class WebInteractHandler {
    private Activity activity;
    /**
     * The most recent save popup, kept so that either option can dismiss it before saving.
     */
    private Dialog popupDialog;

    WebInteractHandler(Activity activity) {
        this.activity = activity;
    }


    /**
     * The two options differ only in the integer passed to ContactSaver.saveContact; ContactSaver
     * decides what each value means.
     */
    private void showSavePopup(final ParsedResult result) {
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.sc_show_edit_vcard_save_popview, null, false);
        contentView.findViewById(R.id.tv_save_insert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
                new ContactSaver(activity, result).saveContact(1);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        contentView.findViewById(R.id.tv_save_insert_or_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
                new ContactSaver(activity, result).saveContact(0);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setView(contentView);
        this.popupDialog = builder.create();
        // getWindow can return null, so the rounded background is applied only when a window
        // exists.
        if (this.popupDialog.getWindow() != null) {
            this.popupDialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.sc_pop_bg));
        }
        this.popupDialog.show();
    }

    private void dispatchInteract(final InteractData data) {
        // A message missing any of the three fields is ignored, and so is any scene other than the
        // two handled below.
        if (data == null || StringUtil2.isEmpty(data.getSceneId()) || StringUtil2.isEmpty(data.getActionType()) || StringUtil2.isEmpty(data.getActionValue())) {
            return;
        }
        switch (data.getSceneId()) {
            case "2":       //更多
                showMoreMenu(data);
                return;
            case "4":       //通过系统文件分享
                showShareMenu(data);
                return;
        }
    }

    private void showShareMenu(final InteractData data) {
        if (data == null) {
            return;
        }
        if ("0".equals(data.getActionType())) {
            // The activity's layout must contain R.id.tv_more as a TextView, because its result is
            // used without a null check.
            TextView textView = (TextView) activity.findViewById(R.id.tv_more);
            textView.setText(R.string.sc_web_more_share_menu);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    shareText(data.getActionValue());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * 以文本分享文本
     */
    private void shareText(String value) {
        // The value must be a JSON object whose optional "title" and "pageUrl" keys fill
        // EXTRA_TITLE and EXTRA_TEXT. A missing key leaves that extra null; for example,
        // {"title":"T"} shares title T with null text.
        if (StringUtil2.isEmpty(value)) {
            Logger2.error("shareByFileSendScene", "value is empty or null");
            Toast.makeText(activity, activity.getString(R.string.sc_web_more_share_error_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(value);
            String mTitle = null;
            if (json.has("title")) {
                mTitle = json.getString("title");
            }
            String mResource = null;
            if (json.has("pageUrl")) {
                mResource = json.getString("pageUrl");
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, mResource);
            intent.putExtra(Intent.EXTRA_TITLE, mTitle);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.sc_web_more_share_menu_title)));
        } catch (JSONException | ActivityNotFoundException e) {
            Logger2.error("shareByFileSendScene", e.toString());
            Toast.makeText(activity, activity.getString(R.string.sc_web_more_share_error_tip), Toast.LENGTH_SHORT).show();
        }
    }

    private void showMoreMenu(final InteractData data) {
        if (data == null) {
            return;
        }
        if ("0".equals(data.getActionType())) {
            TextView textView = (TextView) activity.findViewById(R.id.tv_more);
            textView.setText(R.string.sc_show_edit_vcard_more);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    parseVCardResult(data.getActionValue());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * Tries the vCard, DoCoMo address book, AU address book and Bizcard parsers in that order, and
     * the first non-null result wins. The text is wrapped in a Result with null raw bytes and
     * result points so these ZXing parsers can read it. If no parser accepts the text, the user
     * sees a save-failed toast and no popup appears.
     */
    private void parseVCardResult(String vcardContent) {
        ParsedResult result = null;
        Result result2 = null;
        ResultParser[] parsers = new ResultParser[]{
                new VCardResultParser(),
                new AddressBookDoCoMoResultParser(),
                new AddressBookAUResultParser(),
                new BizcardResultParser()
        };
        for (ResultParser parser : parsers) {
            result2 = new Result(vcardContent, null, null, BarcodeFormat.QR_CODE);
            result = parser.parse(result2);
            if (result != null) {
                break;
            }
        }
        if (result == null) {
            Toast.makeText(activity, activity.getString(R.string.sc_vcard_save_failed_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        showSavePopup(result);
    }

    /**
     * Entry point for page messages, which look like {"sceneId":"4","type":"0","value":"..."}.
     * Absent keys stay null, which makes dispatchInteract drop the message. Invalid JSON is only
     * logged.
     */
    void handleInteractData(String value) {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(value);
            InteractData data = new InteractData();
            if (json.has("sceneId")) {
                data.setSceneId(json.getString("sceneId"));
            }
            if (json.has("type")) {
                data.setActionType(json.getString("type"));
            }
            if (json.has("value")) {
                data.setActionValue(json.getString("value"));
            }

            dispatchInteract(data);
        } catch (JSONException e) {
            Logger2.error("interactData", e.getLocalizedMessage());
        }
    }

}
