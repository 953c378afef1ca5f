/*
 * Shows a dialog for choosing the alias of a secondary number, either one of three preset labels
 * or custom text of at most 8 weighted characters, and then uploads it. The constructor stores the
 * title, number, current notes and order, and initView checks the matching row. Row clicks switch
 * the radio buttons by hand. The positive button validates the choice and hands it to
 * setDeputyNoteResult, which runs the upload on Main.executor. onUpLoadCompleted returns to the UI
 * thread, so mContext must be an Activity. On success it writes the alias to SettingsPrefs and
 * OneCardDao, refreshes the notification and calls the tab title listener, so that listener is
 * expected to be set first.
 */
package com.chinamobile.contacts.im.mobilecard.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.mobilecard.controller.UpLoadSubPhoneAliasController;
import com.chinamobile.contacts.im.mobilecard.dao.OneCardDao;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@NBSInstrumented
public class DeputyNumberNotesDialog1 extends BaseDialog implements TextWatcher, View.OnClickListener, View.OnTouchListener, UpLoadSubPhoneAliasController.UpLoadSubPhoneAliasListener{

	/**
	 * Progress dialog shown by setDeputyNoteResult while the upload runs, and dismissed in
	 * onUpLoadCompleted.
	 */
	private ProgressDialog dialog;
	
	// 标题
	private TextView mTvTitle;
	/**
	 * These four radio buttons have no group; every row click and the initial selection check
	 * exactly one of them in code.
	 */
	private RadioButton word_seleted, shopping_seleted, friend_seleted, custom_seleted;
	private RelativeLayout custom, word, shopping, friend;	
	private TextView word_number, shopping_number, friend_number, business_note,custom_number;
	private EditText custom_number_edit;
	private String mDeputyNotes;
	private Context mContext;
    /**
     * Only the first three entries are compared with the incoming notes; any other value,
     * including null, selects the custom row.
     */
    private String[] mDeputyNotesArray = new String[] { "工作号", "购物号", "朋友号", "自定义" };
    private String mNumber;
    
    private Button positiveBtn;
    private Button negativeBtn;
    
    private String mTitle;
    /**
     * Order of the secondary number; it is parsed with Integer.parseInt as the notification id and
     * passed to the tab title listener.
     */
    private String mOrder;
    /**
     * Label picked at the last confirm; isRepeat compares it with mDeputyNotes.
     */
    private String mAlias;
    
    /**
     * Latest custom text, kept by afterTextChanged so that re-selecting the custom row restores
     * it.
     */
    private String mCustomContent;

	/**
     * 控制Edittext的输入字数：8个字节的字，包括中文和英文
     */
	private final int maxLen = 8;
	/**
	 * Weights characters below 128 as 1 and all others as 2, against maxLen 8. With dest "abcd"
	 * (weight 4) and source "中文字", the running totals are 6, 8 and 10, so only "中文" is kept. With
	 * dest "ab", the totals are 4, 6 and 8, so all of the source is accepted.
	 */
	private InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
                    int end, Spanned dest, int dstart, int dend) {
                int destLength = 0;//原字符串长度
                // Measures the whole existing text in dest, not only the part outside the replaced
                // range.
                for (int i = 0; i < dest.length(); i++) {
                    char c = dest.charAt(i);
                    if (c < 128) {
                        destLength++;
                    } else {
                    	destLength += 2;
                    }
                    if (destLength > maxLen) {
                        return dest.subSequence(0, i);
                    }
                }
                int sourceLength = 0;//输入的字符串长度
                for (int i = 0; i < source.length(); i++) {
                    char c = source.charAt(i);
                    if (c < 128) {
                        sourceLength++;
                    } else {
                    	sourceLength += 2;
                    }
                    // Cuts the input just before the first character that would push the combined
                    // weight past maxLen.
                    if (destLength + sourceLength > maxLen) {
                        return source.subSequence(0, i);
                    }
                }
                return source.subSequence(0, source.length());
            }
        };
        
    private OnUpdateTabTitleListener mOnUpdateTabTitleListener;
    
    /**
     * Removes everything except ASCII letters, digits and CJK ideographs U+4E00 to U+9FA5, then
     * trims. onClick rejects custom text when this result differs from it, for example "ab c"
     * becomes "abc", which differs, so it is refused.
     */
    public static  String stringFilter(String str) throws PatternSyntaxException{
		// 只允许字母、数字和汉字  
		String regEx  =  "[^a-zA-Z0-9\u4E00-\u9FA5]";
		Pattern p   =   Pattern.compile(regEx);
		Matcher m   =   p.matcher(str);
		return   m.replaceAll("").trim();
    }

	/**
	 * initView runs at once and calls mTitle.equals, so title must not be null.
	 */
	public DeputyNumberNotesDialog1(Context context, String title, String number, String deputyNotes, String order) {
		super(context);
		mContext = context;
		mNumber = number;
		mDeputyNotes = deputyNotes;
		mOrder = order;
		mTitle = title;
		initView();
	}

	private void initView() {
		setContentView(R.layout.deputy_number_notes_dialog);
		mTvTitle = (TextView) findViewById(R.id.title);
		
		mTvTitle.setText(mTitle);
		word_number = (TextView) findViewById(R.id.word_number);
		word_seleted = (RadioButton) findViewById(R.id.word_seleted);
		shopping_number = (TextView) findViewById(R.id.shopping_number);
		shopping_seleted = (RadioButton) findViewById(R.id.shopping_seleted);
		friend_number = (TextView) findViewById(R.id.friend_number);
		friend_seleted = (RadioButton) findViewById(R.id.friend_seleted);
		custom_number = (TextView) findViewById(R.id.custom_number);
		custom_seleted = (RadioButton) findViewById(R.id.custom_seleted);
		custom_number_edit = (EditText) findViewById(R.id.custom_number_edit);
		business_note = (TextView) findViewById(R.id.business_note);
		word = (RelativeLayout) findViewById(R.id.word2);
		shopping = (RelativeLayout) findViewById(R.id.shopping);
		friend = (RelativeLayout) findViewById(R.id.friend);
		custom = (RelativeLayout) findViewById(R.id.custom);
		word.setOnClickListener(this);
		shopping.setOnClickListener(this);
		friend.setOnClickListener(this);
		custom.setOnClickListener(this);
		// Hides the business note only when the title is exactly the literal 副号名字.
		if(mTitle.equals("副号名字")){
			business_note.setVisibility(View.GONE);
		}
		custom_number_edit.setFilters(new InputFilter[]{filter});
		
		custom_number_edit.addTextChangedListener(this);
		if (mDeputyNotesArray[0].equals(mDeputyNotes)) {
			word_seleted.setChecked(true);
			shopping_seleted.setChecked(false);
			friend_seleted.setChecked(false);
			custom_seleted.setChecked(false);
			custom_number_edit.setVisibility(View.GONE);
		} else if (mDeputyNotesArray[1].equals(mDeputyNotes)) {
			word_seleted.setChecked(false);
			shopping_seleted.setChecked(true);
			friend_seleted.setChecked(false);
			custom_seleted.setChecked(false);
			custom_number_edit.setVisibility(View.GONE);
		} else if (mDeputyNotesArray[2].equals(mDeputyNotes)) {
			word_seleted.setChecked(false);
			shopping_seleted.setChecked(false);
			friend_seleted.setChecked(true);
			custom_seleted.setChecked(false);
			custom_number_edit.setVisibility(View.GONE);
		} else {
			word_seleted.setChecked(false);
			shopping_seleted.setChecked(false);
			friend_seleted.setChecked(false);
			custom_seleted.setChecked(true);
			
			custom_number_edit.setVisibility(View.VISIBLE);
			custom_number_edit.setText(mDeputyNotes);
			mDeputyNotes = custom_number_edit.getText().toString();
			
			// The cursor is moved to the end only when the note contains no space; any
			// setSelection failure is printed and ignored.
			if (mDeputyNotes != null && !mDeputyNotes.contains(" ")) {
				try {
					custom_number_edit.setSelection(mDeputyNotes.length());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			custom_number_edit.setFilters(new InputFilter[]{filter});
		}
		
		positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
		
		positiveBtn.setOnClickListener(this);
		negativeBtn.setOnClickListener(this);
	}
	
	/**
	 * Installs a 6-character length limit plus a space-removing filter. Kept characters are
	 * compacted, and the unused tail slots stay '\0', which trim then strips. For example, "a b"
	 * becomes {'a','b','\0'}, which becomes "ab". An empty source returns null, so deletions pass
	 * unchanged.
	 */
	public static void inputFilterSpace(EditText usercheck){
    	usercheck.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new InputFilter (){

            @Override
            public CharSequence filter(CharSequence source, int start,
                    int end, Spanned dest, int dstart, int dend) {
                if (source.length()<1){
                    return null;
                }
                char[]   s=source.toString().toCharArray();
                char[]   s1=new char[s.length];
                int j=0;
                for (int i=0;i<s.length;i++){
                    if (s[i] != ' '){
                        s1[j]=s[i];
                        j++;
                    }
                }
                return String.valueOf(s1).trim();
            }
        }
        });
    }
	
	/**
	 * Returns true only when the trimmed name equals the order label of some cached sub-phone and
	 * the current notes differ from mAlias. Confirming the label already held therefore passes. A
	 * null cache gives false.
	 */
	private boolean isRepeat(String name){
		List<SubPhone> subPhones = SubPhonesCache.getInstance().getSubPhones();
		if(subPhones != null){
			for(int i = 0; i < subPhones.size(); i++){
				String nameOther = OneCardUtils.getOrderLabel(subPhones.get(i).getOrder());
				if(name.trim().equals(nameOther)   &&  !mDeputyNotes.equals(mAlias)){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	
	/**
	 * mDeputyNotes is set before the upload because onUpLoadCompleted persists this field. The
	 * controller gets this dialog as its listener.
	 */
	private void setDeputyNoteResult(final String deputyNotes) {
		mDeputyNotes = deputyNotes;
		
		dialog = new ProgressDialog(mContext, "正在设置，请稍候");
		dialog.show();
		
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				UpLoadSubPhoneAliasController.upLoadAlias(mNumber, deputyNotes, DeputyNumberNotesDialog1.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Opens trace bracketing that every exit path must close with onClickEventExit, including
		// the early return below.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		// Each preset row checks only its own radio, hides the custom edit and closes the
		// keyboard.
		case R.id.word2:
			word_seleted.setChecked(true);
			shopping_seleted.setChecked(false);
			friend_seleted.setChecked(false);
			custom_seleted.setChecked(false);
			custom_number_edit.setVisibility(View.GONE);
			
			hideSoftKeybord(custom_number_edit);
			break;

		case R.id.shopping:
			word_seleted.setChecked(false);
			shopping_seleted.setChecked(true);
			friend_seleted.setChecked(false);
			custom_seleted.setChecked(false);
			custom_number_edit.setVisibility(View.GONE);
			
			hideSoftKeybord(custom_number_edit);
			break;

		case R.id.friend:
			word_seleted.setChecked(false);
			shopping_seleted.setChecked(false);
			friend_seleted.setChecked(true);
			custom_seleted.setChecked(false);
			custom_number_edit.setVisibility(View.GONE);
			
			hideSoftKeybord(custom_number_edit);
			break;

		// Restores the last custom text with the cursor at the end, then focuses the edit and
		// opens the keyboard.
		case R.id.custom:
			word_seleted.setChecked(false);
			shopping_seleted.setChecked(false);
			friend_seleted.setChecked(false);
			
			custom_seleted.setChecked(true);
			custom_number_edit.setVisibility(View.VISIBLE);
			custom_number_edit.setText(mCustomContent);
			try {
				if (mCustomContent != null) {
					custom_number_edit.setSelection(mCustomContent.length());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			showSoftKeyBord(custom_number_edit);
			custom_number_edit.setFilters(new InputFilter[]{filter});
			break;
		
		// For each choice, mAlias is assigned before isRepeat, because isRepeat compares it with
		// mDeputyNotes. A repeat only shows a toast and leaves the dialog open.
		case R.id.dialog_btn_positive:
			ClickStatistics.recordEvent(mContext,"managesimm_alias");
			 if (word_seleted.isChecked()) {	
				 mAlias = word_number.getText().toString();
				 if(isRepeat(word_number.getText().toString())){
					 	BaseToast.makeText(mContext, R.string.oncard_name_toast, Toast.LENGTH_SHORT).show();
				 }else{
					 setDeputyNoteResult(word_number.getText().toString());
				 }
		        } 
			 else if (shopping_seleted.isChecked()) {	
				 mAlias = shopping_number.getText().toString();
				 if(isRepeat(shopping_number.getText().toString())){
					 	BaseToast.makeText(mContext, R.string.oncard_name_toast, Toast.LENGTH_SHORT).show();
				 }else{
					 setDeputyNoteResult(shopping_number.getText().toString());
				 }
		        } 
			 else if (friend_seleted.isChecked()) {	
				 mAlias = friend_number.getText().toString();
				 if(isRepeat(friend_number.getText().toString())){
					 	BaseToast.makeText(mContext, R.string.oncard_name_toast, Toast.LENGTH_SHORT).show();
				 }else{
					 setDeputyNoteResult(friend_number.getText().toString());
				 }
		        }
			 else if (custom_seleted.isChecked()) 	
			 {
				 // Empty custom text shows a toast and clears the edit. Text containing disallowed
				 // characters shows a toast and returns before any upload.
				 mAlias = custom_number_edit.getText().toString().trim();
				 final String text = custom_number_edit.getText().toString().trim();
				 if (!TextUtils.isEmpty(text)) {
					 if (!text.equals(stringFilter(text.toString()))) {
						BaseToast.makeText(mContext, "仅支持数字、英文、汉字输入", Toast.LENGTH_SHORT).show();
						NBSEventTraceEngine.onClickEventExit();
						return;
					 }
					 if(isRepeat(text)){
						 BaseToast.makeText(mContext, R.string.oncard_name_toast, Toast.LENGTH_SHORT).show();
					 }else{
					 	setDeputyNoteResult(text);
					 }
				 } else {
					 BaseToast.makeText(mContext, "自定义内容不能为空", Toast.LENGTH_LONG).show();
					 custom_number_edit.setText("");
				 }
			}
			break;
			
		case R.id.dialog_btn_negative:
			dismiss();
			break;
			
		case R.id.iab_back_area:
			onBackPressed();
			break;

		default:
			break;
		}
		
		NBSEventTraceEngine.onClickEventExit();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the edit rather than s; both refer to the same text, which is stored for later
		// restore.
		mCustomContent = custom_number_edit.getText().toString();
	}
	
	/**
	 * The view must be an EditText; it gets touch focus before the input method is asked to show,
	 * and failures are printed.
	 */
	private void showSoftKeyBord(View view) {
		if(view != null){
			try {
				EditText edtFilter = (EditText) view;				
				edtFilter.setFocusableInTouchMode(true);
				edtFilter.requestFocus();
				InputMethodManager inputManager = (InputMethodManager)edtFilter.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);				
				inputManager.showSoftInput(edtFilter, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Hides the keyboard using the view's window token; a null view does nothing.
	 */
	private void hideSoftKeybord(View view) {
		InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(view != null){
			m.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Posts to the UI thread through an Activity cast. Success persists the alias, reposts the
	 * notification if its notice state is on, updates the tab, toasts and dismisses. Failure
	 * leaves the dialog open for a retry.
	 */
	@Override
	public void onUpLoadCompleted(final boolean success, String message) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				 if(success) {
					SettingsPrefs.setPreferenceString(mContext,
							mNumber, mDeputyNotes);
					
					saveNoteToDb(mNumber, mDeputyNotes);	//保存名称
					
					boolean flag = SettingsPrefs.isNoticeState(mContext, mOrder, mNumber);
					if(flag){
						ManageSIMMNotificationUtils.getInstance(mContext).OpenOrCloseNotificationBar(Integer.parseInt(mOrder), mDeputyNotes, mNumber);

					}
					
					mOnUpdateTabTitleListener.updateTabTitle(mOrder);
					
					BaseToast.makeText(mContext, "设置成功！",
							1000).show();
					dismiss();
		         } else {
					BaseToast.makeText(mContext,
							"设置失败，请重试！", 1000).show();
		         }
			}});
	}
	
	/**
	 * Loads every stored sub-phone and saves the new alias on each one whose number equals
	 * phoneNumber. A null or empty list saves nothing.
	 */
	private void saveNoteToDb(String phoneNumber, String deputyNote){
		OneCardDao onecardDao = new OneCardDao(App.getAppContext());
		ArrayList<SubPhone> datas = (ArrayList<SubPhone>) onecardDao.getAll();
		if(datas != null && datas.size() > 0){
			for(int j = 0; j < datas.size(); j++){
				SubPhone subPhone = datas.get(j);
				String phn = subPhone.getSubphone();
				if(phn.equals(phoneNumber)){
					subPhone.setAlias(deputyNote);
					onecardDao.save(subPhone);
				}
			}
		}
	}
	
	/**
	 * Implemented by the host to refresh its tab after a successful upload, keyed by order.
	 */
	public interface OnUpdateTabTitleListener{
		public void updateTabTitle(String order);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideSoftKeybord(v);
		return false;
	}
	
	public void showPositiveBtn(){
		positiveBtn.setVisibility(View.VISIBLE);
	}
	
	public void setOnUpdateTabTitleListener(OnUpdateTabTitleListener onUpdateTabTitleListener){
		mOnUpdateTabTitleListener = onUpdateTabTitleListener;
	}

}
