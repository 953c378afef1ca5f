/*
 * Shows a modal text-entry dialog with a title, a hint or preset text, an optional highlighted
 * line, and save and cancel buttons. Callers configure it through setters before it is shown.
 * onCreate inflates input_dialog, applies those values, installs the default listener and labels,
 * wires the buttons and raises the soft keyboard. The dialog is its own TextWatcher:
 * afterTextChanged keeps the positive button enabled only while the text meets the length rule and
 * can trim it to a maximum. A positive click passes the trimmed text to the ButtonListener and
 * closes; a negative click notifies the optional NegativeButtonListener and closes.
 */
package com.chinamobile.contacts.im.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.lang.reflect.Field;

public class InputDialog extends BaseDialog implements TextWatcher{
    private String mTitle;
    private String mHints;
    private String hotContent;
    private TextView hotView;
    private String negativeName;
    private Context mContext;
    private EditText etContent;
    private Button negativeBtn,positiveBtn;
    private String positiveName;     //正按钮名
    private ButtonListener mListener;//确认按钮的回调监听
    private NegativeButtonListener mNegativeButtonListener;//取消按钮的回调监听
    /**
     * -1 means keep the input type set by the layout.
     */
    private int inputType = -1;
    private String editContent;
    /**
     * When true, the positive button's text colour follows its enabled state.
     */
    private boolean isDisablePostionBtnWhenoutLimit;
    
    /**
     * When true, minSize and maxSize from setLimitedSize decide the enabled state and the
     * truncation; when false, any non-empty text enables the button.
     */
    private boolean limitSize = false;
    private int minSize;
	private int maxSize;
    
    public InputDialog(Context context,String title, String hints ) {
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mHints = hints;
    }
    
    public void setDisablePostionBtnWhenoutLimit(boolean value) {
    	isDisablePostionBtnWhenoutLimit = value;
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.input_dialog);
        hotView = (TextView) findViewById(R.id.hot);
        if (!TextUtils.isEmpty(hotContent)) {
        	hotView.setText(hotContent);
        	hotView.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(mTitle);
        positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
        negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
        // The button stays disabled until afterTextChanged sees acceptable text.
        positiveBtn.setEnabled(false);
        etContent = (EditText) findViewById(R.id.content);
        // The watcher is attached before the preset text is set below, so a preset value enables
        // the button immediately.
        etContent.addTextChangedListener(this);
        if(inputType != -1) {
            etContent.setInputType(inputType);
        }
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Resets the background both when the field gains focus and when it loses it.
                etContent.setBackgroundResource(R.drawable.edittext_normal);
            }
            
        });
        // The title takes focus here, but showSoftKeyBord at the end of onCreate moves focus back
        // to the field and requests the keyboard.
        title.setFocusableInTouchMode(true);
        title.setFocusable(true);
        title.requestFocus();
        etContent.clearFocus();
        if(TextUtils.isEmpty(editContent)) {
            etContent.setHint(mHints);
        } else {
            etContent.setText(editContent);
        }
        init();
        setButton();
        showSoftKeyBord(etContent);
        super.onCreate(savedInstanceState);
    }

    private void init(){
        setDefaultListenerIfNeed();
        setDefaultButtonNameIfNeed();
    }
    
    private void setDefaultListenerIfNeed(){
        // Only used when no listener was set; the positive handler dismisses after the callback
        // anyway.
        if(mListener == null){
            setButton(new ButtonListener() {    
                @Override
                public void OnPositiveButtonClickListener(String input) {
                    dismiss();
                }
            });
        }
    }
    
    private void setDefaultButtonNameIfNeed(){
        if(TextUtils.isEmpty(positiveName)){
            positiveName = mContext.getString(R.string.dialog_btn_save);
        }
        if(TextUtils.isEmpty(negativeName)){
            negativeName = mContext.getString(R.string.cancel);
        }
    }
    
    /**
     * 设置按钮监听事件,可以设置按钮名字
     * @param listener
     * @param pos
     * @param neg
     */
    public void setButton(ButtonListener listener,int pos,int neg){
        // Both ids must be valid string resources, because getString throws
        // Resources.NotFoundException for an unknown id such as 0.
        this.mListener = listener;
        positiveName = mContext.getString(pos);
        negativeName = mContext.getString(neg);
    }
    
    public void setButton(ButtonListener listener){
        this.mListener = listener;
    }
    
    public void setNegativeButton(NegativeButtonListener listener){
    	this.mNegativeButtonListener = listener;
    }
    
    private void setButton(){
        positiveBtn.setText(positiveName);
        negativeBtn.setText(negativeName);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Input is trimmed, so "  abc " is passed on as "abc"; "   " enables the button
                // (length 3) but is rejected here with a toast, and the dialog stays open.
                String newFolderName = etContent.getText().toString().trim();
                if(TextUtils.isEmpty(newFolderName)){
                    BaseToast.makeText(mContext, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    hideSoftInput(InputDialog.this.getCurrentFocus());
                    mListener.OnPositiveButtonClickListener(newFolderName);  //回调信息传递
                    // Clearing the field runs afterTextChanged again, which disables the positive
                    // button before the dialog closes.
                    etContent.setText(null);
                    dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
            	if(mNegativeButtonListener!=null){
            		mNegativeButtonListener.OnNegativeButtonClickListener();    //回调信息传递
            	}
                if(getCurrentFocus() != null) {
                    hideSoftInput(InputDialog.this.getCurrentFocus());
                }
            	dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
    
    private void showSoftKeyBord(View editText) {
        if(editText != null) {
        // Any failure, such as a ClassCastException for a view that is not an EditText, is printed
        // and ignored.
        try{
            EditText edit = (EditText)editText;
            edit.setFocusableInTouchMode(true);
            edit.requestFocus();
            InputMethodManager inputManager =  
                    (InputMethodManager)edit.getContext().getSystemService(  
                    Context.INPUT_METHOD_SERVICE);  
            inputManager.showSoftInput(edit, 0);
            }catch(Exception e){
            	e.printStackTrace();
            }
        }
    }
    
    public void hideSoftInput(View view) {
        InputMethodManager inputManager =  
                (InputMethodManager)mContext.getSystemService(  
                Context.INPUT_METHOD_SERVICE);  
        // Hides the keyboard for the given view, falling back to the edit field when it is null.
        View target = view != null ? view : etContent;
        // target can only be null when nothing has focus and onCreate has not yet found the field.
        if (target != null) {
            inputManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
    
    public EditText getInputEditText() {
        return etContent;
    }
    
    public Button getNegativeButton() {
        return negativeBtn;
    }
    
    // 通过反射修改Dialog的mShowing标志，使dismiss不真正关闭对话框
    public void setDialogNotClosing(boolean notclose) {
        try {
            Field field = Dialog.class.getDeclaredField("mShowing");  
            
            field.setAccessible(true);
            // Passing true writes false into the flag and passing false restores true; if
            // reflection fails, the exception is printed and the flag is left as it was.
            if(notclose) {
                field.set(this, false);
            } else {
                field.set(this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();  
        }

    }
    
    public void setEditInputType(int type) {
        this.inputType = type;
    }
    
    public void setEditContent(String string) {
        // Null or empty input is ignored, so this cannot clear earlier preset text; the value is
        // only read in onCreate.
        if(!TextUtils.isEmpty(string)) {
            this.editContent = string;
        }
    }
    
    public void setLimitedSize(boolean limit, int minSize, int maxSize) {
 	   // The rule takes effect on the next text change; for example, (true, 6, 16) requires 6 to
 	   // 16 characters.
 	   this.limitSize = limit;
 	   this.minSize = minSize;
 	   this.maxSize = maxSize;
    }

	@Override
	public void afterTextChanged(Editable s) {
		if (limitSize) {
			// length > minSize - 1 is the same as length >= minSize: with minSize 6, five
			// characters disable the button and six enable it; with minSize 0, even empty text
			// enables it.
			if (s != null && s.length() > minSize - 1) {
				positiveBtn.setEnabled(true);
			} else {
				positiveBtn.setEnabled(false);
			}
			// Pasting 20 characters with maxSize 16 deletes the last 4; that delete runs
			// afterTextChanged again, which then sees 16 characters and leaves them.
			if (s != null && s.length() > maxSize) {
				s.delete(maxSize, s.length());
			}
		} else {
			if (s != null && s.length() > 0) {
				positiveBtn.setEnabled(true);
			} else {
				positiveBtn.setEnabled(false);
			}
		}
		// The colour reflects the enabled state set just above.
		if (isDisablePostionBtnWhenoutLimit) {
			positiveBtn
					.setTextColor(Color
							.parseColor(positiveBtn.isEnabled() ? "#02B6FF"
									: "#a6a6a6"));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void setHotText(String hotText) {
		hotContent = hotText;
	}
	
	private void resetlistener(Editable s){
		if (s.length() < 6) {
			positiveBtn.setEnabled(false);
			positiveBtn.setTextColor(Color.RED);
		} else {
			positiveBtn.setEnabled(true);
			positiveBtn.setTextColor(Color.parseColor("#00c966"));
		}
	}
	
}
