/*
 * Lets the user choose a name for a sub phone number, either one of three preset labels or a
 * custom text, then applies for that number and uploads the name. Which row is chosen is kept only
 * in the enabled state of the four selection buttons: the row click listeners enable one and
 * disable the rest, and the positive button reads them in a fixed order. Confirming dismisses the
 * dialog, shows a progress dialog and runs the apply, the reload and the alias upload on
 * Main.executor. Results come back as messages to mHandler, which closes the progress dialog and
 * opens the next screen. setSeleteNumber must be called before confirming, because the background
 * work sends mSeletedNumber.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController;
import com.chinamobile.contacts.im.mobilecard.controller.ApplicationNumberController;
import com.chinamobile.contacts.im.mobilecard.controller.UpLoadSubPhoneAliasController;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.mobilecard.view.ManageSIMMActivity;
import com.chinamobile.contacts.im.setting.UsingHelpActivity;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.OneCardUtils;

import java.util.ArrayList;

/**
 * Also registered as the TextWatcher of the custom edit box, so typing there toggles the positive
 * button.
 */
public class DeputyNumberNameDialog extends BaseDialog implements TextWatcher, OneCardLoginController.OnLoadCompletedListener {
    Context mContext;
    private String mTitle;
    Button positiveBtn;
    private Button negativeBtn;
    private RelativeLayout word;
    private RelativeLayout shopping;
    private RelativeLayout friend;
    private RelativeLayout custom;
    
    
    
    TextView word_number;
    TextView shopping_number;
    TextView friend_number;
    private TextView custom_number;
    
    ListDialogEx.OnPositiveListener mPositiveListener;
    LinearLayout all_list_dialog;
    EditText custom_number_edit;
    private TextView business_note;
    
    Button word_seleted;
    Button shopping_seleted;
    Button friend_seleted;
    Button custom_seleted;
  	
    String mSeletedNumber;//所选中的要添加备注的号码
    /**
     * Later overwritten by the reload check, which sets it true only if the reloaded list grew.
     */
    boolean isAppay = false;//申请副号成功失败
    /**
     * Result of uploading the name; when false it is reported to mHandler with what 2.
     */
    boolean isAliaSuccess = false;
    
    /**
     * Created anew on each confirm by showProgessDialog and closed by dismissProgressDialog when
     * mHandler gets what 1.
     */
    private ProgressDialog progressDialog;

    /**
     * The listener is called only after a successful apply, and only when LoginInfoSP reports a
     * sub phone. initView runs here, so all views exist once the constructor returns.
     */
    public DeputyNumberNameDialog(Context context, String title,
            ListDialogEx.OnPositiveListener listener) {
        super(context);
        mContext = context;
        mTitle = title;
        this.mPositiveListener = listener;
        
        initView();
    }
      
    private void initView() {
        setContentView(R.layout.deputy_number_notes_dialog);
        all_list_dialog=(LinearLayout)findViewById(R.id.all_list_dialog);
	    // Returning false lets the touch continue to the child views, so taps still reach the rows
	    // while the keyboard is hidden.
	    all_list_dialog.setOnTouchListener(new View.OnTouchListener() {  
	        public boolean onTouch(View v, MotionEvent event) {  
	        	hideSoftInput(all_list_dialog);//隐藏软键盘
	           return false;
	        } 
	    });   
        
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(mTitle);
        
        
        word_number = (TextView)findViewById(R.id.word_number);
        word_seleted = (Button)findViewById(R.id.word_seleted);
        shopping_number = (TextView)findViewById(R.id.shopping_number);
        shopping_seleted = (Button)findViewById(R.id.shopping_seleted);
        friend_number = (TextView)findViewById(R.id.friend_number);
        friend_seleted = (Button)findViewById(R.id.friend_seleted);
        custom_number = (TextView)findViewById(R.id.custom_number);
        custom_seleted = (Button)findViewById(R.id.custom_seleted);
        custom_number_edit = (EditText)findViewById(R.id.custom_number_edit);
        custom_number_edit.addTextChangedListener(this);
        business_note = (TextView)findViewById(R.id.business_note);
        business_note.setVisibility(View.GONE);
        
        word = (RelativeLayout)findViewById(R.id.word2);
        shopping = (RelativeLayout)findViewById(R.id.shopping);
        friend = (RelativeLayout)findViewById(R.id.friend);
        custom = (RelativeLayout)findViewById(R.id.custom);
        
        positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
        negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
        
        // Each preset button starts disabled when its row's text already equals a saved alias of
        // some cached sub phone. These states are computed once, from the text the layout holds at
        // construction, before any setter below can change it.
        setRadioButton(word_seleted,word_number);
        setRadioButton(shopping_seleted,shopping_number);
        setRadioButton(friend_seleted,friend_number);
        // Leaves at most one button enabled, preferring word, then shopping, then friend, so the
        // dialog opens with a single selection.
        checkOneRadioBtn();
        
        // Selecting a preset row enables its button alone and hides the custom box. If the label
        // is already a saved alias, the current selection is left unchanged and a toast reports it
        // in use. The shopping and friend rows below follow the same rule.
        word.setOnClickListener(new View.OnClickListener() {               
            @Override
            public void onClick(View v) {           	 
            	String temp = word_number.getText().toString();
            	if (!isNameSelected(temp)) {
	                word_seleted.setEnabled(true);
	            	shopping_seleted.setEnabled(false);
	            	friend_seleted.setEnabled(false);
	            	custom_seleted.setEnabled(false);
	            	custom_number_edit.setVisibility(View.GONE);
	            	positiveBtn.setEnabled(true);
            	} else {
            		Toast.makeText(mContext, "已被使用!", Toast.LENGTH_SHORT).show();
            	}
            }
		});
        shopping.setOnClickListener(new View.OnClickListener() {               
            @Override
            public void onClick(View v) {           	 
            	String temp = shopping_number.getText().toString();
            	if (!isNameSelected(temp)) {
	                word_seleted.setEnabled(false);
	            	shopping_seleted.setEnabled(true);
	            	friend_seleted.setEnabled(false);
	            	custom_seleted.setEnabled(false);
	            	custom_number_edit.setVisibility(View.GONE);
	            	positiveBtn.setEnabled(true);
	            } else {
            		Toast.makeText(mContext, "已被使用!", Toast.LENGTH_SHORT).show();
            	}
            }
		});
        friend.setOnClickListener(new View.OnClickListener() {               
            @Override
            public void onClick(View v) {           	 
            	String temp = friend_number.getText().toString();
            	if (!isNameSelected(temp)) {
	                word_seleted.setEnabled(false);
	            	shopping_seleted.setEnabled(false);
	            	friend_seleted.setEnabled(true);
	            	custom_seleted.setEnabled(false);
	            	custom_number_edit.setVisibility(View.GONE);
	            	positiveBtn.setEnabled(true);
	            } else {
            		Toast.makeText(mContext, "已被使用!", Toast.LENGTH_SHORT).show();
            	}
            }
		});
        // The custom row is always selectable, but the positive button stays disabled until the
        // box holds non-blank text, the same rule afterTextChanged keeps while typing.
        custom.setOnClickListener(new View.OnClickListener() {               
            @Override
            public void onClick(View v) {	            	 
            	word_seleted.setEnabled(false);
            	shopping_seleted.setEnabled(false);
            	friend_seleted.setEnabled(false);
            	custom_seleted.setEnabled(true);
            	custom_number_edit.setVisibility(View.VISIBLE);
            	if (custom_number_edit.getText().toString().trim().length()>0) {
	            	positiveBtn.setEnabled(true);
            	} else {
            		positiveBtn.setEnabled(false);
            	}
            }
		});
            
        // Only the first enabled button in the order word, shopping, friend, custom is read. A
        // name that matches the order label of a cached sub phone is refused with a toast;
        // otherwise applay starts the request.
        positiveBtn.setOnClickListener(new View.OnClickListener() {        	
            @Override
            public void onClick(View v) {
            	  
            	if (word_seleted.isEnabled()) {
            		
            		if (!isRepeat(word_number.getText().toString())) {
            			applay(word_number.getText().toString());
            		} else {
            			BaseToast.makeText(mContext, "已有备注名不能重复!", Toast.LENGTH_SHORT).show();
            		}
            					
            	} else if (shopping_seleted.isEnabled()) {
            		if (!isRepeat(shopping_number.getText().toString())) {
            			applay(shopping_number.getText().toString());
            		} else {
            			BaseToast.makeText(mContext, "已有备注名不能重复!", Toast.LENGTH_SHORT).show();
            		}
            	} else if (friend_seleted.isEnabled()) {
            		if (!isRepeat(friend_number.getText().toString())) {
            			applay(friend_number.getText().toString());
            		} else {
            			BaseToast.makeText(mContext, "已有备注名不能重复!", Toast.LENGTH_SHORT).show();
            		}
            	} else if (custom_seleted.isEnabled()) {
            		// The custom text is passed on as typed, without trimming.
            		String name = custom_number_edit.getText().toString();
            		if (!TextUtils.isEmpty(name)) {
            			if (!isRepeat(name)) {
            				applay(name);
            			} else {
            				BaseToast.makeText(mContext, "已有备注名不能重复!", Toast.LENGTH_SHORT).show();
            			}
        
            		} else {
            			BaseToast.makeText(mContext, "自定义内容不能为空", Toast.LENGTH_LONG).show();
            		}
            	}
            }
            
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {        	
            @Override
            public void onClick(View v) {
            	 dismiss();
            }
        });
    }
    
    /**
     * This returns true when num equals the name that OneCardUtils derives from the order of
     * any cached sub phone. A null cache list counts as no repeat.
     */
    final boolean isRepeat(String num) {

		boolean repeat = false;
		ArrayList<SubPhone> subPhones = SubPhonesCache.getInstance()
				.getSubPhones();
		if (subPhones != null) {
			int count = subPhones.size();
			for (int i = 0; i < count; i++) {
				// equals makes this an exact, case-sensitive match against the label text.
				String name = OneCardUtils.getOrderLabel(String.valueOf(subPhones.get(i).getOrder()));
				if (num.equals(name)) {
					repeat = true;
					break;
				}
			}
		}
		return repeat;

	}
	/**
	 * 设置副号备注方法
	 */
	final void applay(final String name) {
		
		// Both flags are reset before each attempt, so a result from an earlier confirm does not
		// carry into this one.
		isAppay = false;
		isAliaSuccess = false;
		// This dialog closes before the work starts, so the progress dialog is the only feedback
		// until mHandler receives what 1.
		this.dismiss();
		showProgessDialog();
		// Everything in run happens off the main thread; results reach the UI only through
		// mHandler messages.
		Main.executor.execute(new Runnable() {

			@Override
			public void run() {
				// 申请副号
				isAppay = ApplicationNumberController.applyFor(mSeletedNumber);
				// If the apply call fails, the reload is skipped and what 1 is sent at once with
				// false.
				if (isAppay) {

					// The size is taken before the reload so growth can be detected. With 1 cached
					// sub phone before and 2 after, the apply counts as done; if the count stays
					// 1, isAppay becomes false even though applyFor returned true.
					final int subPhoneCount = SubPhonesCache.getInstance()
							.getSubPhones().size();
					// 同步副号
					SubPhonesCache.getInstance().loadSubPhonesFromNet(
							new OneCardLoginController.OnLoadCompletedListener() {
								@Override
								public void onLoadCompleted(
										String errorMessage) {
									LogUtils.info("su", "errorMsg---->>" + errorMessage);
									// A non-empty error message from the reload also marks the
									// attempt failed.
									if (TextUtils.isEmpty(errorMessage)) {
										ArrayList<SubPhone> subPhones = SubPhonesCache
												.getInstance().getSubPhones();
										if (subPhones.size() > subPhoneCount) {
											isAppay = true;
										}else{
											isAppay = false;
										}

									} else {
										isAppay = false;
									}
									if (isAppay) {
										// The name is uploaded only after the new number shows up
										// in the reloaded list.
										isAliaSuccess = UpLoadSubPhoneAliasController
												.upLoadAlias(mSeletedNumber,
														name, null);
										if (isAliaSuccess) {
											// On success the group id found for the name's group
											// name is stored with the alias in AppPrefs2, keyed by
											// the selected number; that saved alias is what
											// isNameSelected later reads.
											String groupName = OneCardUtils.toGroupName(name);
											int groupId = (int) ContactAccessor.getInstance()
													.isExistGroup(groupName);
											AppPrefs2.setSubPhoneGroupId(mContext, mSeletedNumber, groupId);
											AppPrefs2.saveSubPhoneAlias(mContext,mSeletedNumber, name);
										} else {
											// An alias failure is reported with what 2 first. what
											// 1 still follows with the apply result, so the user
											// can see the alias failure toast and then the success
											// toast.
											Message msg = Message.obtain();
											msg.what = 2;
											msg.obj = isAliaSuccess;
											mHandler.sendMessage(msg);
										}
									}
									Message msg = Message.obtain();
									msg.what = 1;
									msg.obj = isAppay;
									mHandler.sendMessage(msg);
								}
							});
				} else {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = isAppay;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that builds the dialog. what 1 carries the overall result and what 2 the alias result, each
     * as a Boolean in obj.
     */
    Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1:
				dismissProgressDialog();
				// Every message sent by applay puts a boxed boolean in obj, so this cast holds.
				boolean isSuccess = (Boolean) msg.obj;
				LogUtils.debug("whj", "设置结果----"+isSuccess);
				if (isSuccess) {					
					// 成功处理
					Toast.makeText(App.getAppContext(),
							"已成功设置,具体设置情况请以短信为准。",
							Toast.LENGTH_LONG).show();
					// After success, the listener fires and the SIM management screen opens with
					// isApplayed set, but only when LoginInfoSP reports a sub phone; otherwise the
					// help screen opens instead.
					if (LoginInfoSP.isHaveSubPhone(mContext)) {
						if (mPositiveListener != null) {
							mPositiveListener.OnPositived();
						}
						Intent intent = new Intent(mContext,ManageSIMMActivity.class);
						intent.putExtra("isApplayed", true);
						mContext.startActivity(intent);
						
					} else {
						Intent i = new Intent(mContext,UsingHelpActivity.class);
						mContext.startActivity(i);
						
					}

				} else {

					BaseToast.makeText(App.getAppContext(), "设置失败，请稍后重试。", 1000)
							.show();
				}
				break;
			// Only a false alias result shows the toast; case 2 then runs into default, which just
			// breaks.
			case 2:
				boolean isAliSuc = (Boolean)msg.obj;
				if (!isAliSuc) {
					BaseToast.makeText(App.getAppContext(), "上传副号名称失败，请手动创建副号分组！", 1500).show();
				}
			default:
				break;
			}
		}    	
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * tvTitle is set in initView, so after construction the new title shows at once.
     */
    public void setDialogTitle(String title) {
        mTitle = title;

        if (tvTitle != null) {
            tvTitle.setText(mTitle);
        }
    }
    
    /**
     * A null value is stored but leaves the row's text as it was. Changing the text here does not
     * recompute the row's enabled state, which initView set.
     */
    public void setWordNumber(String num) {
    	mWordNumber = num;
    	if (mWordNumber != null) {
    		word_number.setText(mWordNumber);
    	}
    }
    public void setmShoppingNumber(String num) {
    	mShoppingNumber = num;
    	if (mShoppingNumber != null) {
    		
    		shopping_number.setText(mShoppingNumber);
    	}
    }
    public void setFriendNumber(String num) {
    	mFriendNumber = num;
    	if (mFriendNumber != null) {
    		
    		friend_number.setText(mFriendNumber);
    	}
    }
    public void setCustomNumber(String num) {
    	mCustomNumber = num;
    	if (mCustomNumber != null) {
    		
    		custom_number.setText(mCustomNumber);
    	}
    }
    
    public EditText getEditText() {
    	return custom_number_edit;
    }
    /**
     * applay sends this number to applyFor and uses it as the key for the saved alias and group
     * id.
     */
    public void setSeleteNumber(String seleteNumber) {
    	mSeletedNumber = seleteNumber; 
    }
    public void showPositiveBtn() {
       positiveBtn.setVisibility(View.VISIBLE);
    }
    private String mWordNumber;
    private String mShoppingNumber;
    private String mFriendNumber;
    private String mCustomNumber;
	private TextView tvTitle;
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	/**
	 * Applies the same rule as the custom row click: a trimmed length above zero enables the
	 * positive button, otherwise it is disabled.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
		if (custom_number_edit.getText().toString().trim().length()>0) {
        	positiveBtn.setEnabled(true);
    	} else {
    		positiveBtn.setEnabled(false);
    	}
	}
	/**
	 * Left empty; the reload in applay passes its own anonymous listener instead of this one.
	 */
	@Override
	public void onLoadCompleted(String arg0) {
		
	}
	 /**
	  * Focus is requested on the given view first. The keyboard is then hidden through the window
	  * token of whichever view holds focus afterwards, and nothing happens if none does.
	  */
	 public void hideSoftInput(View view){  
     InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);   
     view.requestFocus();  
     View v = getCurrentFocus();
     if (v != null) {
    	 imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
     }
 }

	private void showProgessDialog() {
		progressDialog = new ProgressDialog(mContext, "设置中...");
		// Not cancelable, so the user cannot close it; only dismissProgressDialog, called for what
		// 1, removes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	final void dismissProgressDialog() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}
 
	/**
	 * Compares the given text with the saved alias of each cached sub phone, looked up in
	 * AppPrefs2 by sub phone number. Empty aliases never match.
	 */
	final boolean isNameSelected(String name) {
		boolean isSelect = false;
		ArrayList<SubPhone> subPhones = SubPhonesCache.getInstance()
				.getSubPhones();
		int count = subPhones.size();
		for (int i = 0; i < count; i++) {
			String num = subPhones.get(i).getSubphone();
			String temp = AppPrefs2.getSubPhoneAlias(mContext, num);
			if (
					!TextUtils.isEmpty(temp) && temp.equals(name)) {
				isSelect = true;
				break;
			}
		}
		return isSelect;
	}
	/**
	 * When the text is null the button is left as the layout set it.
	 */
	private void setRadioButton (Button bt,TextView view) {
		if (view.getText() != null) {
			if (isNameSelected(view.getText().toString())) {
				bt.setEnabled(false);
			} else {
				bt.setEnabled(true);
			}
		}
	}
	/**
	 * If no preset button is enabled, custom keeps the state the layout gave it.
	 */
	private void checkOneRadioBtn () {
		if (word_seleted.isEnabled()) {
			shopping_seleted.setEnabled(false);
	    	friend_seleted.setEnabled(false);
	    	custom_seleted.setEnabled(false);
		} else if (shopping_seleted.isEnabled()) {
			friend_seleted.setEnabled(false);
	    	custom_seleted.setEnabled(false);
		} else if (friend_seleted.isEnabled()) {
			custom_seleted.setEnabled(false);
		}
		
	}
}
