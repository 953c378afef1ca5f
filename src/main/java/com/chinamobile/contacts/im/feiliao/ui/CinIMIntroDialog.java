/*
 * Shows a one-button introduction dialog whose title and five hint lines come from string
 * resources. Callers set the listener, button label and tag before the dialog is shown. onCreate
 * then fills the texts, lets init() supply a dismiss-only listener and the ok label where nothing
 * was set, and only after that wires the button. The button text is read once in onCreate, so
 * later label changes do not reach the screen, while the listener is read again on each click.
 */
package com.chinamobile.contacts.im.feiliao.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.view.BaseDialog;

public class CinIMIntroDialog extends BaseDialog {
	private String positiveName;	
	private ButtonListener mListener;
	private Button positiveBtn;
	private Context mContext;
	/**
	 * Caller-defined integer, only stored by setTag and returned by getTag.
	 */
	private int Tag;

	public CinIMIntroDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public void setTag(int tag)
	{
		Tag = tag;
	}
	public int getTag()
	{
		return Tag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_im_intro);
		TextView mTitle = (TextView) findViewById(R.id.title);
		TextView mHints = (TextView) findViewById(R.id.hints1);
		TextView mHints2 = (TextView) findViewById(R.id.hints2);
		TextView mHints3 = (TextView) findViewById(R.id.hints3);
		TextView mHints4 = (TextView) findViewById(R.id.hints4);
		TextView mHints5 = (TextView) findViewById(R.id.hints5);
		mTitle.setText(mContext.getString(R.string.feiliao_intro_title));
		mHints.setText(mContext.getString(R.string.feiliao_intro_hint1));
		mHints2.setText(mContext.getString(R.string.feiliao_intro_hint2));
		mHints3.setText(mContext.getString(R.string.feiliao_intro_hint3));
		mHints4.setText(mContext.getString(R.string.feiliao_intro_hint4));
		mHints5.setText(mContext.getString(R.string.feiliao_intro_hint5));
		positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);

		// init() must run before setButton() so that positiveName is already filled when it is
		// written to the button.
		init();
		setButton();
	}


	/**
	 * 初始化
	 */
	private void init(){
		setDefaultListenerIfNeed();
		setDefaultButtonNameIfNeed();
	}
	
	private void setDefaultListenerIfNeed(){
		if(mListener == null){
			setButton(new ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(
						String EditString) {
					dismiss();					
				}

			});
		}
	}
	
	/**
	 * 设置按钮名字,如果没有添加
	 */
	private void setDefaultButtonNameIfNeed(){
		// An empty string counts like null here, so setpositive("") also falls back to the ok
		// label.
		if(TextUtils.isEmpty(positiveName)){
			positiveName = mContext.getString(R.string.ok);
		}
	}

	/**
	 * 设置按钮监听器
	 * @param listener 监听器。为null时使用默认。
	 * @param positive 确定按钮名字的资源ID，为0时保持不变。
	 * @param CancelName 未使用。
	 */
	public void setButton(ButtonListener listener,int positive,
			int CancelName){
		mListener = listener;
		// With two int arguments this overload is chosen over the varargs one, so setButton(l, id,
		// 0) lands here and its third value is ignored.
		if(positive != 0){
			this.positiveName = mContext.getString(positive);
		}		
	}
	
	/**
	 * 设置按钮监听器
	 * @param listener 监听器。为null时使用默认。
	 * @param params 0:确定名字的资源ID。
	 */
	public void setButton(ButtonListener listener,int ...params){
		mListener = listener;
		// A call with a listener and a single resource ID, such as setButton(l, id), resolves
		// here; any values after the first are ignored.
		if(params.length > 0){
			positiveName = mContext.getString(params[0]);			
		}
	}
	
	public void setButton(ButtonListener listener){
		mListener = listener;
	}

	/**
	 * 设置按钮文本和点击监听器。
	 */
	private void setButton(){
		positiveBtn.setText(positiveName);
		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// The listener can be null if one was cleared after onCreate; the dialog still
					// closes either way.
					if(mListener != null){
						mListener.OnPositiveButtonClickListener("");
					}
					dismiss();
			}
		});
	}

	/**
	 * 设置确定的按钮名字
	 * @param mName 按钮名字
	 */
	public void setpositive(String mName){
		positiveName = mName;
	}

}
