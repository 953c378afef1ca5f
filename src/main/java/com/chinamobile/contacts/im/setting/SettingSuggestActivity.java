/*
 * A feedback form where the content limit is 1000 units, and each cased letter (upper or lower
 * case) counts as half a unit, rounded up over all letters. A text watcher tracks how many such
 * letters the content holds by comparing the replaced and inserted ranges of each edit. It uses
 * that count to update the length filter and the remaining-count label. The draft text and letter
 * count are kept in SettingsPrefs across pauses unless a submission succeeded. Submitting runs
 * FeedbackTask, which posts a JSON-RPC request through postFeedback. handleResult then sets the
 * submitted flag from the returned body and the stored HTTP status.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.util.HttpUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class SettingSuggestActivity extends ICloudActivity implements View.OnClickListener{
    private Context context;
    private EditText contentEdit,mobileEdit;
    private TextView remainCountText;
    /**
     * Running number of cased letters in the content. It is loaded from and saved to SettingsPrefs
     * so it matches the restored draft text.
     */
    private int letterCount;
    /**
     * Written by postFeedback on the background thread and read by handleResult on completion. It
     * stays -1 until a response code has been read.
     */
    private int responseCode = -1;
    
    /**
     * When true, the next afterTextChanged does not add to letterCount, because a text restored
     * from prefs is already covered by the saved count.
     */
    private boolean ignoreNextChange;
    
    private IcloudActionBar actionBar;
    private Button submitButton;
    
    private String savedMobile;
    private String savedContent;
    
    /**
     * True only after a 200 response with a body. onPause uses it to clear the saved draft instead
     * of storing it, then resets it.
     */
    private boolean submitted = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_suggest_activity);

        initActionBar();
        context = this;
        remainCountText = (TextView)findViewById(R.id.remaintext_back);
        contentEdit = (EditText)findViewById(R.id.setting_suggest_et_suggest);
        mobileEdit = (EditText)findViewById(R.id.setting_back_mobile_edit);
        
        submitButton = (Button)findViewById(R.id.suggest_submit_back);
        submitButton.setOnClickListener(this);
        
        String content = SettingsPrefs.getSuggestText(context);
        if(TextUtils.isEmpty(content)){
            contentEdit.setText(content);
        }
        
        letterCount = SettingsPrefs.getInputCharacterNum(context);
        
        // The first text change after creation is skipped, so restored text is not counted on top
        // of the letterCount loaded just above.
        ignoreNextChange = true;
        
        contentEdit.addTextChangedListener(new TextWatcher() {
            // num counts the cased letters inserted by the current edit, and oldNum counts those
            // in the range being replaced. Both are reset at the start of each count.
            int num = 0;
            int oldNum = 0;
            char tempStr;
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                num = 0;
                for(int i=0;i<count;i++){
                    tempStr = s.charAt(start+i);
                    if(Character.isUpperCase(tempStr)
                            || Character.isLowerCase(tempStr)){
                        num++;
                    }
                    
                    
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                oldNum = 0;
                // Only the count characters about to be replaced are scanned. Typing one letter
                // over a selected "ab" gives oldNum 2 and num 1, so letterCount drops by 1.
                for(int i=0;i<count;i++){
                    tempStr = s.charAt(start+i);
                    if(Character.isUpperCase(tempStr)
                            || Character.isLowerCase(tempStr)){
                        oldNum++;
                    }
                    
                    
                }
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
                LogUtils2.e("SettingSuggest", "num = " + letterCount);
                
                if(!ignoreNextChange){
                    // Net change in letters. For example, typing "ab" into an empty field gives
                    // num 2 and oldNum 0, so letterCount rises by 2.
                    letterCount = letterCount + num - oldNum;
                }else{
                    ignoreNextChange = false;
                }

                // sublen is letterCount / 2 rounded up, so 5 letters give 3.
                int sublen = letterCount/2;
                if(letterCount%2>0){
                    sublen++;
                }                
                // This works out to 1000 plus half the letters, rounded down. With 5 letters the
                // field accepts up to 1002 characters.
                int maxCount = 1000 + letterCount - sublen;
                contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                        maxCount) });
                
                savedContent = s.toString();
                
                if(letterCount < 0){
                    letterCount = 0;
                }
                // Letters count as half, rounded up over all letters. Five letters plus three
                // other characters give length 8, so the result is 1000 - (8 - 5 + 3) = 994.
                int remainCount = 1000 - (s.length() - letterCount + sublen); // 剩余多少字
                // An empty field gives remainCount 1000, and the label then reads "0/1000".
                String counterText = remainCount >= 1000 ? "0" : (remainCount + ""); // 显示剩余字数
                counterText += "/1000";// 剩余字数/总字数
                // The count is grey while room is left and turns red at zero or below.
                if(remainCount>0){
                    remainCountText.setText(counterText);
                    remainCountText
                            .setTextColor(Color.parseColor("#b9b9b9"));
                }else{
                    remainCountText.setText(counterText);
                    remainCountText.setTextColor(Color.RED);
                }
            }
        });
    }
    
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("问题反馈");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleIBMoreVisibility(View.GONE);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        if(!submitted){
            // Leaving without a successful send keeps the draft and letter count, so onResume can
            // restore both together.
            SettingsPrefs.setSuggestNumber(context, savedMobile);
            SettingsPrefs.setSuggestText(context, savedContent);
            SettingsPrefs.setInputCharacterNum(context, letterCount);
        } else {
            // After a successful send, the stored draft and count are cleared, and the flag is
            // reset so later pauses save drafts again.
            SettingsPrefs.setSuggestNumber(context, "");
            SettingsPrefs.setSuggestText(context, "");
            SettingsPrefs.setInputCharacterNum(context, 0);
            
            submitted = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The number field is refilled on every resume, from the account if logged in and
        // otherwise with "".
        String mobile = "";
        boolean isLoggedIn = ContactAccessor.getEntity(context).isResult();
        if (isLoggedIn) {
            mobile = ContactAccessor.getAuth(context).getMobile();
        }
        mobileEdit.setText(mobile);
        mobileEdit.setSelection(mobile.length());
        
        String content = SettingsPrefs.getSuggestText(context);
        // letterCount is reloaded and the flag set before this setText triggers the watcher,
        // and the flag is cleared afterwards so the user's next edit is counted.
        letterCount = SettingsPrefs.getInputCharacterNum(context);
        
        ignoreNextChange = true;
        if(content!=null){
            contentEdit.setText(content);
        }
        ignoreNextChange = false;
    };
    
    private boolean validateInput(){
        String content = contentEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();
        // The checks run in order: content, then number, then network. The first failure shows its
        // toast and stops. trim() also rejects whitespace-only input.
        if(TextUtils.isEmpty(content) || content.trim().length()==0){
            showToast(getString(R.string.setting_suggest_input_msg));
            return false;
        }
        
        if(TextUtils.isEmpty(mobile) || mobile.trim().length()==0){
            showToast(getString(R.string.setting_suggest_input_phone));
            return false;
        }
        
        if(!AppUtils.isNetworkAvailable(context)){
            showToast(getString(R.string.current_network_cannot_use_text));
            return false;
        }
        
        return true;
    }
    
    /**
     * Sends the logged-in account's number, or the number typed into mobileEdit when logged
     * out.
     */
    private synchronized void submitFeedback(){ 
        String mobile = mobileEdit.getText().toString();
        boolean isLoggedIn = ContactAccessor.getEntity(context).isResult();
        if (isLoggedIn) {
            mobile = ContactAccessor.getAuth(context).getMobile();
        }
        String msg = contentEdit.getText().toString();
        
        // The content check is repeated here, so an empty message never starts a task.
        if(TextUtils.isEmpty(msg) || msg.trim().length()==0){
            return;
        }
        
        // The click is recorded only when a task is actually started.
        ClickStatistics.recordEvent(context, "feedback");
        FeedbackTask task = new FeedbackTask();
        task.executeOnMainExecutor(new String[]{mobile, msg});
    } 
    
    private void showToast(String message){
        BaseToast.makeText(context, message, 1000).show();
    }
    
    class FeedbackTask extends MainExecutorTask{

        
        private ProgressDialog progressDialog;
        

        @Override
        protected Object doInBackground(Object[] params) {
            // Unpacks the executor's Object[] as the String[] built by submitFeedback, with mobile
            // at index 0 and content at index 1.
            return requestFeedback((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created before the request starts, and handleResult dismisses
            // it.
            progressDialog = new ProgressDialog(context, "提交中...");
            progressDialog.show();
        };
        
        protected String requestFeedback(String... params) {
            return postFeedback(params[0], params[1]);
        }
        
        protected void handleResult(String result) {
            super.onPostExecute(result);

            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            // Success requires both a body and status 200. A body with another status gets the
            // network-state toast, and a null result, from being offline or from any exception,
            // gets the failure toast.
            if(result!=null && responseCode==200){
                submitted = true;
                
                showToast(getString(R.string.setting_suggest_send_success));
                // finish() leads to onPause with submitted true, which clears the stored draft.
                finish();
            }else if(result!=null){
                submitted = false;
                
                BaseToast.makeText(context, R.string.please_check_internet_state, Toast.LENGTH_SHORT).show();
            }else{
                submitted = false;
                BaseToast.makeText(context, R.string.setting_suggest_send_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public String postFeedback(String mobile, String content){
        // Returns null right away when there is no network, and handleResult treats that as a
        // failed send.
        if(!AppUtils.isNetworkAvailable(context)){
            return null;
        }
        
        InputStream inStream = null;
        ByteArrayOutputStream outStream = null;
        
        HttpURLConnection conn = null;
        String response = null;
        try {
            conn = HttpUtils.openConnection(ServerUrls.FEEDBACK_URL);
            conn.setDoOutput(true);
            conn.setDoInput(true);

            // Connecting and reading each have a 3000 ms limit. A timeout throws, is caught below,
            // and the method returns null.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            
            conn.connect();
            
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(conn.getOutputStream());
            
            JSONObject mainJsonObj = new JSONObject();
            JSONObject paramsJsonObj = new JSONObject();
            mainJsonObj.put("jsonrpc", "2.0");
            mainJsonObj.put("method", "log/feedback");
            
            paramsJsonObj.put("feed", content);
            paramsJsonObj.put("mobile", mobile);
            paramsJsonObj.put("from", AppUtils.getChannel(App.getAppContext()));
            paramsJsonObj.put("version", AppUtils.getVersionName(App.getAppContext()));
            paramsJsonObj.put("brand", Build.BRAND);
            paramsJsonObj.put("model", Build.MODEL);
            paramsJsonObj.put("device_id", AppUtils.getDeviceId(App.getAppContext()));
            
            mainJsonObj.put("params", paramsJsonObj);
            // The id is the digits of a random double after "0.", so 0.4271 gives "4271".
            mainJsonObj.put("id", String.valueOf(Math.random()).substring(2));
            
            LogUtils2.e("SettingSuggest", "意见反馈2 " + mainJsonObj.toString());
            
            outputStreamWriter.write(mainJsonObj.toString());
            outputStreamWriter.close();
            
            inStream = conn.getInputStream();
            outStream = new ByteArrayOutputStream();
            
            int readed;
            byte[] buffer = new byte[128];
            readed = inStream.read(buffer);
            
            // The status is read only after the first read of the body, and it is stored in the
            // activity field for handleResult.
            responseCode = conn.getResponseCode();
            
            // Reads in 128-byte chunks until read returns -1. The bytes are then decoded as UTF-8.
            while (readed >= 0) {
                if (readed > 0) {
                    outStream.write(buffer, 0, readed);
                }
                readed = inStream.read(buffer);
            }
            byte[] data = outStream.toByteArray();
            
            response = new String(data,"UTF-8");
            
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // The connection is disconnected and both streams are closed whether the request
            // succeeded or threw.
            if(conn!=null){
                conn.disconnect();
            }

            try {
                if(inStream!=null){
                    inStream.close();
                }
                if(outStream!=null){
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.suggest_submit_back:
                // submitFeedback runs only when validation passes. Otherwise the flag is kept
                // false, so onPause still saves the draft.
                if(validateInput()){
                    submitFeedback();
                }else{
                    submitted = false;
                }
                break;
            default:
                break;
        }  
    }
}
