/*
 * Shows a dialog with a title, an optional sub-heading, a list fed by an adapter the caller
 * supplies, a default-choice radio row and two buttons. Setters store values in fields, and
 * onCreate inflates the layout and copies those fields into the views. Setters called after
 * creation also update the views that already exist, though a few of them only store the value. A
 * ChooseDialogAdapter is also made the list's item click handler, and each toggle of the radio row
 * is reported to an OnDefaultListener.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ChooseDialog extends BaseDialog
{

    /**
     * Tags that onCreate puts on the buttons, so that one shared listener can tell which button
     * was pressed by calling getTag(); setButtonVisibility also takes them to pick a button.
     */
    public static final int BUTTON_NEGATIVE = 0;
    
    public static final int BUTTON_POSITIVE = 1;

    private static final String TAG = "ChooseDialog";
    
    private String mPositiveName;
    
    private Button mBtn_Positive;
    
    private String mNegativeName;
    
    private Button mBtn_Negative;
    
    
    private View.OnClickListener nlistener;
    
    private View.OnClickListener plistener;
    
    /**
     * Visibility values that onCreate hands to the buttons; setButtonVisibility and
     * resetButtonVisibility keep them in step with the live buttons.
     */
    private int mNegativeVisiable = 1;
    
    private int mPositiveVisiable = 1;
    
    
    private ListAdapter mAdapter;
    
    private ListView mListView;
    
    /**
     * 窗口的标题
     */
    private String mTitle;
    
    /**
     * 窗口的子标题 没有子标题则不显示
     */
    private String mSubContent;

    private TextView mTitleView;
    
    /**
     * -1 means no gravity was set, and onCreate then leaves the title's gravity as the layout has
     * it.
     */
    private int mGravity = -1;
    
    private int mCustomWidth = 0;
    
    
    
    /**
     * Flipped on every click of the radio row; the dialog keeps this flag as the source of truth
     * rather than reading the RadioButton.
     */
    private boolean isChecked = false;
    
    /**
     * Visibility of the default-choice row, read only in onCreate, so setDefaultView has to be
     * called before the dialog is first created.
     */
    private int defaultLayoutValue = View.GONE;
    
    

    public ChooseDialog(Context context)
    {
	super(context);
    }
    
    
    
    public ChooseDialog(Context context, int defStyle) {
	super(context, defStyle);
    }
    
    
    
    public ChooseDialog(Context context, String title)
    {
	super(context);
	mTitle = title;
	Logger2.error(TAG, "ChooseDialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// The no-title feature must be requested before any content view is set, so it comes ahead
    	// of super.onCreate and setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.choose_dialog);
	
	mTitleView = (TextView) findViewById(R.id.title);
	TextView subContentView = (TextView) findViewById(R.id.dialog_subContent);
	View subContentLine = findViewById(R.id.subContentTitle_line);
	mListView = (ListView) findViewById(R.id.choose_view);
	// mAdapter is still null here if setAdapter was not called yet; a later setAdapter call fills
	// the list.
	mListView.setAdapter(mAdapter);
	// Other adapters are set without an item click handler.
	if (mAdapter instanceof ChooseDialogAdapter)
	{
	    mListView.setOnItemClickListener((ChooseDialogAdapter)mAdapter);
	}
	
	mBtn_Negative = (Button) findViewById(R.id.dialog_btn_negative);
	mBtn_Negative.setText(mNegativeName);
	mBtn_Negative.setOnClickListener(nlistener);
	mBtn_Negative.setVisibility(mNegativeVisiable);
	mBtn_Negative.setTag(BUTTON_NEGATIVE); // 设置Negative按钮的属性
	
	mBtn_Positive = (Button) findViewById(R.id.dialog_btn_positive);
	mBtn_Positive.setText(mPositiveName);
	mBtn_Positive.setOnClickListener(plistener);
	mBtn_Positive.setVisibility(mPositiveVisiable);
	mBtn_Positive.setTag(BUTTON_POSITIVE); // 设置Positive按钮的属性
	
	LinearLayout defaultNumberView = (LinearLayout) findViewById(R.id.defaultNumber_ly);
	defaultNumberView.setVisibility(defaultLayoutValue);
	
	if (mTitle != null)
	{
	    mTitleView.setText(mTitle);
	}
	
	if (mGravity != -1)
	{
	    mTitleView.setGravity(mGravity);
	}
	
	if (!TextUtils.isEmpty(mSubContent))
	{
	    subContentLine.setVisibility(View.VISIBLE);
	    subContentView.setVisibility(View.VISIBLE);
	    subContentView.setText(mSubContent);
	}
	else
	{
	    subContentView.setVisibility(View.GONE);
	    subContentLine.setVisibility(View.GONE);
	}
	
	Logger2.error(TAG, "ChooseDialog onCreate");
	
	final RadioButton radioBtn = (RadioButton) findViewById(R.id.defaultNumber_selected);
	radioBtn.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// A RadioButton does not uncheck itself when clicked again, so the flag is toggled here
		// and forced back onto the button, making the row act like a checkbox. The listener sees
		// the new value before the button is updated.
		isChecked = !isChecked;

		if (defaultListener != null) {
		    defaultListener.onCheck(isChecked);
		}
		radioBtn.setChecked(isChecked);
		NBSEventTraceEngine.onClickEventExit();
	    }
	});
	
    }
    
    /**
     * Writes straight into the window attributes, so it works before or after onCreate; width
     * takes a pixel size or a LayoutParams constant such as MATCH_PARENT.
     */
    public void setDialogWidth(int width)
    {
	Window win = getWindow();
	WindowManager.LayoutParams lp = win.getAttributes();
	lp.width = width;
	win.setAttributes(lp);
    }

    public String getTitle()
    {
	return mTitle;
    }
    
    /**
     * The size is not stored, so before onCreate the title view is null and the size is dropped.
     */
    public void setTitleSize(int size)
    {
	if (mTitleView != null)
	{
	    mTitleView.setTextSize(size);
	}
    }
    
    public void setTitle(String title)
    {
	mTitle = title;
	if (mTitleView != null)
	{
	    mTitleView.setText(mTitle);
	}
    }
    
    /**
     * Only stored, and onCreate applies it, so a call made after the dialog was created does not
     * change the title.
     */
    public void setTitleGravity(int gravity)
    {
	mGravity = gravity;
    }

    /**
     * Only read in onCreate: a null or empty value hides both the sub-heading and its divider
     * line.
     */
    public void setSubContent(String content)
    {
	mSubContent = content;
    }
    
    public ListAdapter getAdapter()
    {
	return mAdapter;
    }

    /**
     * Keeps the adapter for onCreate, and once the list exists swaps it in at once, also making a
     * ChooseDialogAdapter the item click handler.
     */
    public void setAdapter(ListAdapter adapter)
    {
	mAdapter = adapter;
	
	if (mListView != null)
	{
	    mListView.setAdapter(this.mAdapter);
	}
	
	if (mListView != null && adapter instanceof ChooseDialogAdapter)
	{
	    mListView.setOnItemClickListener((ChooseDialogAdapter)adapter);
	}
	
    }
    
    public void setPositive(String text)
    {
	setPositive(text, null);
    }
    
    public void setPositive(String text, View.OnClickListener listener)
    {
	mPositiveName = text;
	if (mBtn_Positive != null)
	{
	    mBtn_Positive.setText(mPositiveName);
	}
	
	setPositiveListener(listener);
	
    }
    
    /**
     * A null listener is stored but leaves any listener already on a created button in place, so
     * on a created dialog setPositive(text) changes only the label.
     */
    public void setPositiveListener(View.OnClickListener listener)
    {
	plistener = listener;
	if(mBtn_Positive != null && plistener != null)
	{
	    mBtn_Positive.setOnClickListener(plistener);
	}
    }
    
    public void setNegative(String text)
    {
	setNegative(text, null);
    }
    
    public void setNegative(String text, View.OnClickListener listener)
    {
	mNegativeName = text;
	if (mBtn_Negative != null)
	{
	    mBtn_Negative.setText(mNegativeName);
	}
	setNegativeListener(listener);
    }
    
    public void setNegativeListener(View.OnClickListener listener)
    {
	nlistener = listener;
	if(mBtn_Negative != null && nlistener != null)
	{
	    mBtn_Negative.setOnClickListener(nlistener);
	}
    }

    
    private OnDefaultListener defaultListener;
    
    public void setDefaultListener(OnDefaultListener defaultListener) {
	this.defaultListener = defaultListener;
    }
    
    public void setDefaultView(int visibility) {
	defaultLayoutValue = visibility;
    }
    
    public boolean isChecked() {
	return isChecked;
    }
    
    
    /**
     * A which value other than BUTTON_NEGATIVE or BUTTON_POSITIVE is ignored.
     */
    public void setButtonVisibility(int which, int visiable)
    {
	if(which == BUTTON_NEGATIVE)
	{
	    mNegativeVisiable = visiable;
	    if (mBtn_Negative != null)
	    {
		mBtn_Negative.setVisibility(visiable);
	    }
	}
	else if(which == BUTTON_POSITIVE)
	{
	    mPositiveVisiable = visiable;
	    if (mBtn_Positive != null)
	    {
		mBtn_Positive.setVisibility(visiable);
	    }
	}
    }
    
    public void resetButtonVisibility()
    {
	mNegativeVisiable = View.VISIBLE;
	mPositiveVisiable = View.VISIBLE;
	if (mBtn_Positive != null)
	{
	    mBtn_Positive.setVisibility(View.VISIBLE);
	}
	
	if (mBtn_Negative != null)
	{
	    mBtn_Negative.setVisibility(View.VISIBLE);
	}

    }
    public interface OnDefaultListener {
	
	public void onCheck(boolean isChecked);
	
    }
    
    /**
     * 设置两个按钮的点击事件
     * 
     * @param listener
     *            button click listener
     */
    public void setOnClickListener(View.OnClickListener listener) {
	// Both buttons get the same listener, which can tell them apart by their tags.
	setNegativeListener(listener);
	setPositiveListener(listener);
    }
    
    
    /**
     * Base for list adapters that are their own view click and item click handlers; a subclass
     * supplies getView and the click logic.
     */
    public static abstract class ChooseDialogAdapter extends BaseAdapter 
	implements View.OnClickListener, AdapterView.OnItemClickListener
    {
	/**
	 * Position of the chosen row, -1 for none; setSelected sets it and returns the adapter so
	 * calls can be chained.
	 */
	public int selected = -1;
	public int mode;
	/* item interface */
	protected OnItemSelectedListener listener;
	protected String[] title;
	
	
	protected ChooseDialogAdapter(String[] title, int mode)
	{
	    this.title = title;
	    this.mode = mode;
	}
	
	public ChooseDialogAdapter setItemSelectedListener(OnItemSelectedListener listener)
	{
	    this.listener = listener;
	    return this;
	}
	
	public ChooseDialogAdapter setSelected(int position)
	{
	    selected = position;
	    return this;
	}
	
	
	/* ListAdapter Implement */
	@Override
	public int getCount() {
	    // One row per title string, so three titles give three rows.
	    return title.length;
	}
	@Override
	public Object getItem(int position) {
	    // Rows expose no data object, and each item id is simply its position.
	    return null;
	}
	@Override
	public long getItemId(int position) {
	    return position;
	}
    }
    
    public interface OnItemSelectedListener { 
	void onSelected(int arg, int type);
    }
    
    
}
