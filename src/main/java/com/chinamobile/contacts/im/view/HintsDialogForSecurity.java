/*
 * Builds a modal hint dialog from the hints_dialog_security layout. Callers set the title, icon,
 * style, button names and listeners before it is shown, and onCreate applies them. The style value
 * picks which of the positive and negative buttons stay visible, or reveals the name field. init
 * then supplies a dismissing positive listener and OK/Cancel labels when none were given, and the
 * private setButton writes labels and click handlers onto the buttons. A second pair of buttons
 * (btn1, btn2) shares one caller listener and is told apart by view tag. Setters that touch views
 * directly need onCreate to have run, while setters that only store fields must be called before
 * it.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class HintsDialogForSecurity extends BaseDialog {
    public static final int STYLEDEFAULT = 0;// 默认提示框。不含edittext，点击两个按钮的提示dialog
    public static final int STYLESINGLEBUTTON = 1;// 提示框单独按钮（只含正按钮）
    public static final int CHANGE_CONTACT_NAME = 2;
    public static final int SYTLESINGLEBUTTONEGATIVE = 3;// 单一负按钮
    public static final int SYTLENOBUTTON = 5;// 没有按钮    
    private Button positiveBtn;
    private Button negativeBtn;
    private String positiveName;//正按钮名
    private String negativeName;//负按钮名
    private Context mContext;
    private LinearLayout mContainer;
    private LinearLayout mDefaultCenterView;
    private View mOtherConterView;
    private String mTitle;
    private EditText name_ed;
    private Button btn1;
    private Button btn2;
    private CheckBox exCb;
    private ButtonListener mListener;
    private ButtonListener mListener1;
    ImageButton close;
    ImageView imageView;
    /**
     * Icon resource handed to the image view in onCreate, so setRes only has an effect when called
     * before the dialog is shown.
     */
    private int res;
    private int style;
    /**
     * Plain int kept for the caller through setTag/getTag; it is not a View tag.
     */
    private int Tag;
    private LinearLayout mBtnLine;
    /**
     * View visibility constant for the divider under the buttons. It starts at 0, which equals
     * View.VISIBLE, and is kept so that a setBtnLine call made before onCreate is still applied.
     */
    private int showDeliver;
   
    public HintsDialogForSecurity(Context context,String title, String hints ) {
    	super(context);
    	this.mContext = context;
    	this.mTitle = title;
    	// Style starts at STYLEDEFAULT, so both buttons show unless setStyle is called before the
    	// dialog is shown.
    	this.style = STYLEDEFAULT;
    }
    
    public void setTag(int tag) {
    	this.Tag = tag;
    }
    
    public int getTag() {
    	return Tag;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hints_dialog_security);
        imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(res);
        close =(ImageButton) findViewById(R.id.close);
        TextView title1 = (TextView) findViewById(R.id.title);
        exCb = (CheckBox) findViewById(R.id.merger_contacts_dialog_show);
        title1.setText(mTitle);
        name_ed = (EditText)findViewById(R.id.new_contact_ed);
        positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
        negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
        mBtnLine = (LinearLayout) findViewById(R.id.dialog_line_divideimag);
        mContainer = (LinearLayout) findViewById(R.id.center_container);
        mDefaultCenterView = (LinearLayout) findViewById(R.id.default_content_layout);      
        // A view stored by setCenterContainerView before creation is added here; one set after
        // creation is added by that method itself.
        if(mOtherConterView != null){
            //套用其他View，需要去掉默认内容窗口，否则既会有默认内容窗口，还有其他套用的View
            mDefaultCenterView.setVisibility(View.GONE);
            mContainer.addView(mOtherConterView);
        }
        btn1= (Button) findViewById(R.id.dialog_btn_one);
        btn2 = (Button) findViewById(R.id.dialog_btn_two);
        // Tags 0 and 1 let the single listener from setButtonClick tell which button was pressed
        // via v.getTag().
        btn1.setTag(0);
        btn2.setTag(1);
        // Any value not matched below, STYLEDEFAULT included, falls to the last branch and shows
        // both buttons.
        if(style == STYLESINGLEBUTTON) {
        	
        	negativeBtn.setVisibility(View.GONE);
        	positiveBtn.setGravity(Gravity.CENTER);
        	positiveBtn.setBackground(mContext.getResources().getDrawable(
                    R.drawable.hint_dialog_btn_background));
        }
        else if (style == CHANGE_CONTACT_NAME) {
        	name_ed.setVisibility(View.VISIBLE);
        }
        else if (style == SYTLESINGLEBUTTONEGATIVE) {
        	positiveBtn.setVisibility(View.GONE);
        	negativeBtn.setGravity(Gravity.CENTER);
        	negativeBtn.setBackground(mContext.getResources().getDrawable(
                    R.drawable.hint_dialog_btn_background));
        }
        else if (style == SYTLENOBUTTON){
        	positiveBtn.setVisibility(View.GONE);
        	negativeBtn.setVisibility(View.GONE);
        }
        else {
        	positiveBtn.setVisibility(View.VISIBLE);
        	negativeBtn.setVisibility(View.VISIBLE);
        }
        // init must run before setButton so that default labels and the default listener exist
        // when they are written onto the buttons.
        init();
        setButton();
    }

    private void init() {
    	int dialogStyle = style;
        setDefaultListenerIfNeed();
        setDefaultButtonNameIfNeed();
    }
    
    private void setDefaultListenerIfNeed(){
        // Only fills in a listener when the caller gave none, so a listener set before show is
        // kept; the default just closes the dialog.
        if(mListener == null){
            // A single-argument call resolves to setButton(ButtonListener), not to the varargs
            // overload.
            setButton(new ButtonListener() {    
                @Override
                public void OnPositiveButtonClickListener(String input) {
                    dismiss();
                }
            });
        }
    }

    public void setButtonOne(String name) {
    	// btn1 is only looked up in onCreate, so calling this earlier throws NullPointerException;
    	// the name is parsed as HTML, so "<b>Yes</b>" shows in bold.
    	btn1.setText(Html.fromHtml(name));
    }
    
    public void setButtonTwo(String name) {
    	btn2.setText(Html.fromHtml(name));
    }
    
    public void setHits(String hits) {
    }
    
    public void setCloseVisibility (boolean visibility) {
    	// Swaps the whole content for the hints_dialog_ex layout; views found in onCreate still
    	// refer to the earlier layout, and if this runs before show, onCreate sets its own layout
    	// again.
    	setContentView(R.layout.hints_dialog_ex);
    	close = (ImageButton) findViewById(R.id.close);
    	if(visibility) {
    		close.setVisibility(View.VISIBLE);
    		
    	}
    	else {
    		close.setVisibility(View.GONE);
    	}
    }
    
    private void setDefaultButtonNameIfNeed(){
        // A null or empty name falls back to the OK or Cancel string; because this runs in
        // onCreate, names set earlier take priority.
        if(TextUtils.isEmpty(positiveName)){
            positiveName = mContext.getString(R.string.ok);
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
        this.mListener = listener; 
        // A zero id leaves that name unchanged, so setButton(l, 0, someId) keeps the positive
        // label and renames only the negative one.
        if(pos!=0)
            positiveName = mContext.getString(pos); 
        if(neg!=0)
            negativeName = mContext.getString(neg);
    }
    
    /**
     * 设置按钮监听事件,可以设置按钮名字
     * @param listener
     * @param strId
     */
    public void setButton(ButtonListener listener,int... strId){
        // The first id renames the positive button, the second the negative, and any further ids
        // are ignored; calls with exactly two ints match the (int, int) overload instead.
        this.mListener = listener; 
        if(strId.length>0)
            positiveName = mContext.getString(strId[0]); 
        if(strId.length>1)
            negativeName = mContext.getString(strId[1]);
    }
    
    public void setButton(ButtonListener listener){
        this.mListener = listener;
    }
    /**
     * 负按钮触发
     * @param listener
     */
    public void setNegtiveButton(ButtonListener listener) {
    	// mListener1 receives an empty string on a negative click, and the dialog closes
    	// afterwards whether or not it is set.
    	this.mListener1 = listener;
    }
    
    private void setButton(){
    	// Labels and divider visibility are copied from fields once, while both click handlers
    	// read mListener and mListener1 at click time, so replacing a listener after show still
    	// works.
    	positiveBtn.setText(positiveName);
        negativeBtn.setText(negativeName);
        setBtnLine(showDeliver);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if(mListener != null){
                    // Passes an empty string rather than the name field's text; callers read that
                    // through getTextName.
                    mListener.OnPositiveButtonClickListener("");
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
            	if(mListener1 != null) {
            		mListener1.OnPositiveButtonClickListener("");
            	} else {
                    dismiss();
            	}
            	dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
    
    public void setpositive(String positive) {
    	// Updates the button at once when it already exists and stores the name for onCreate
    	// otherwise; a null or empty name stored before show is replaced by the default.
    	if (null != positiveBtn) {
    		positiveBtn.setText(positive);
    	}
    	this.positiveName = positive;
    }
    
    public void setnegativeName(String negative) {
    	if(null != negativeBtn) {
    		negativeBtn.setText(negative);
    	}
    	this.negativeName = negative;
    }
    
    /**
     * 自定义的Dialog，可以套用不同的View
     * @param view   View要套用的View
     */
    public void setCenterContainerView(View view,int style){
        mOtherConterView = view;
        // Before onCreate mContainer is null, so the view is only stored; afterwards the default
        // content is hidden and the view is added at once.
        if(mContainer != null ){
            mDefaultCenterView.setVisibility(View.GONE);
            mContainer.addView(mOtherConterView);
        }
    }
    
    public void setStyle(int style) {
    	this.style = style;
    }
    
    public void setRes(int res) {
    	this.res = res;
    }
    
    public String getTextName() {
    	
    	// Reads the name field, which is only made visible in the CHANGE_CONTACT_NAME style; it
    	// needs onCreate to have run.
    	return name_ed.getText().toString();
    }
    
    public void setButtonClick(View.OnClickListener mOnClickListener) {
    	// The null checks make this call do nothing if it is made before onCreate has looked the
    	// buttons up.
    	if(btn1 != null) {
    		btn1.setOnClickListener(mOnClickListener);
    	}
    	if (btn2 != null) {
    		btn2.setOnClickListener(mOnClickListener);
    	}
    }
    
    public void setCheckBoxClick(View.OnClickListener mOnClickListener) {
    	// exCb has no null check, so this needs onCreate to have run.
    	exCb.setOnClickListener(mOnClickListener);
    }
    
    public void setBtnLine(int vis) {
    	// Takes a View visibility constant: View.GONE (8) hides the divider at once if it exists
    	// and is stored so that onCreate applies it otherwise.
    	if (mBtnLine != null) {
    		mBtnLine.setVisibility(vis);
    	}
    	showDeliver = vis;
    }
    
}
