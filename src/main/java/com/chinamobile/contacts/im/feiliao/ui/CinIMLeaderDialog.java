/*
 * Shows a two-button dialog with a caller-supplied title and two hint lines. The constructor only
 * stores the texts. onCreate writes them to the layout, lets init() install a dismiss-only
 * positive listener and the ok and cancel labels where none were set, and then wires both buttons.
 * Texts and labels are read only in onCreate, so setHits, setpositive and setnegativeName take
 * effect only when called before the dialog is shown. Both listeners are read again on each click.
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

public class CinIMLeaderDialog extends BaseDialog {
	private String positiveName;
	private String negativeName;
	private ButtonListener mListener;
	/**
	 * Listener for the negative button, set through setNegtiveButton; unlike mListener, no default
	 * is installed for it.
	 */
	private ButtonListener mListener1;
	private Button negativeBtn;
	private Button positiveBtn;
	private Context mContext;
	/**
	 * Caller-defined integer, only stored by setTag and returned by getTag.
	 */
	private int Tag;
	private String mHints;
	private String mHints1;
	private String mTitle;

	public CinIMLeaderDialog(Context context,String title,String hits1,String hits2) {
		super(context);
		mContext = context;
		mTitle = title;
		mHints = hits1;
		mHints1 = hits2;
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
		setContentView(R.layout.net_im_leader);
		TextView mTitle1 = (TextView) findViewById(R.id.title);
		TextView mHints2 = (TextView) findViewById(R.id.hints);
		TextView mHints3 = (TextView) findViewById(R.id.hints1);
		mTitle1.setText(mTitle);
		mHints2.setText(mHints);
		mHints3.setText(mHints1);
		positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);

		// init() runs first so that both labels are filled before setButton() writes them to the
		// buttons.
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
		if(TextUtils.isEmpty(positiveName)){
			positiveName = mContext.getString(R.string.ok);
		}
		
		if(TextUtils.isEmpty(negativeName)){
			negativeName = mContext.getString(R.string.cancel);
		}
	}

	/**
	 * 设置按钮监听器
	 * @param listener 监听器。为null时使用默认。
	 * @param positive 确定按钮名字的资源ID，为0时保持不变。
	 * @param CancelName 取消按钮名字的资源ID，为0时保持不变。
	 */
	public void setButton(ButtonListener listener,int positive,
			int CancelName){
		mListener = listener;
		if(positive != 0){
			this.positiveName = mContext.getString(positive);
		}		
		// Zero keeps the current label or the later default; for example, setButton(l, id, 0)
		// changes only the positive label.
		if(CancelName != 0){
			this.negativeName = mContext.getString(CancelName);
		}
	}
	
	/**
	 * 设置按钮监听器
	 * @param listener 监听器。为null时使用默认。
	 * @param params 0:确定名字 1:取消名字。
	 */
	public void setButton(ButtonListener listener,int ...params){
		mListener = listener;
		if(params.length > 0){
			positiveName = mContext.getString(params[0]);			
		}
		// With a single value only the positive label changes; a second value also sets the
		// negative label.
		if(params.length > 1){			
			negativeName = mContext.getString(params[1]);
		}
	}
	
	public void setButton(ButtonListener listener){		
		mListener = listener;		
	}
	
	public void setNegtiveButton(ButtonListener listener){		
		mListener1 = listener;		
	}
	
	/**
	 * 设置按钮文本和点击监听器。
	 */
	private void setButton(){
		positiveBtn.setText(positiveName);
		negativeBtn.setText(negativeName);
		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					if(mListener != null){
						mListener.OnPositiveButtonClickListener("");
					}
					dismiss();
			}
		});
		
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The negative listener is called through the same OnPositiveButtonClickListener
				// method with an empty string, and the dialog closes in both branches.
				if(mListener1 != null){
					mListener1.OnPositiveButtonClickListener("");
				}else{
					dismiss();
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
	
	public void setnegativeName(String name){
		negativeName = name;
	}
	/**
	 * Replaces only the first hint line, and only if called before onCreate writes it to the view.
	 */
	public void setHits(String str){
		mHints = str;
	}

}
