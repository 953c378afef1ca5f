/*
 * Shows a titled list backed by a caller-supplied adapter; tapping a row forwards the click to the
 * listener, when one is given, and then dismisses the dialog. The negative and positive buttons
 * both only dismiss. showNegativeBtn and showPositiveBtn make the button bar, the line under the
 * list and the chosen button visible, remove the list's margins, and show the divider between the
 * buttons once both are visible. setSingleBtnHighlight restyles one of the two buttons.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ListDialog extends BaseDialog implements AdapterView.OnItemClickListener{
	
	private ListView mListview;
	private View lineunderview;
	private AdapterView.OnItemClickListener mListener;
	private Button negativeBtn,positiveBtn;
	private LinearLayout btnLy;
	private LinearLayout divider;
	
	private TextView tvTitle;
	private String mTitle;

	private BaseAdapter mAdapter;
	
	private Context mContext;
	/**
	 * Views are built in the constructor, so getListView and the setters can be used right after
	 * construction.
	 */
	public ListDialog(Context context,BaseAdapter adapter,AdapterView.OnItemClickListener listener,String title) {
		super(context);
		mTitle = title;
		mListener = listener;
		mAdapter = adapter;
		mContext = context;
        initView();
	}

	private void initView() {
		setContentView(R.layout.list_dialog);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(mTitle);
        negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
        positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		mListview = (ListView) findViewById(R.id.datalist);
		mListview.setAdapter(mAdapter);
		lineunderview = findViewById(R.id.line_under_calllog);
		divider = (LinearLayout) findViewById(R.id.divider);
		btnLy = (LinearLayout) findViewById(R.id.btn_ly);
		mListview.setOnItemClickListener(this);
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public ListView getListView(){
		return mListview;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// A null listener is allowed; the dialog still dismisses after the tap.
		if(mListener != null){
			mListener.onItemClick(parent, view, position, id);
		}
		this.dismiss();
		NBSEventTraceEngine.onItemClickExit();
	}
	
	/**
	 * Updates the stored title and the shown text when the title view exists.
	 */
	public void setDialogTitle(String title){
		mTitle = title;
		if(tvTitle != null){
			tvTitle.setText(mTitle);
		}
	}
	
	public void setUnderLine(){
		lineunderview.setVisibility(View.VISIBLE);
	}
	
	public void showNegativeBtn(){
		btnLy.setVisibility(View.VISIBLE);
		negativeBtn.setVisibility(View.VISIBLE);
		setUnderLine();
		setMarging();

		// Each show method checks the other button, so the divider appears once both are visible,
		// in either call order.
		if(positiveBtn.getVisibility() == View.VISIBLE){
			divider.setVisibility(View.VISIBLE);
		}
	}
	
	public void showPositiveBtn(){
		btnLy.setVisibility(View.VISIBLE);
		positiveBtn.setVisibility(View.VISIBLE);
		setUnderLine();
		setMarging();

		if(negativeBtn.getVisibility() == View.VISIBLE){
			divider.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * true restyles the positive button, false the negative one; the other button is left
	 * unchanged.
	 */
	public void setSingleBtnHighlight(boolean isHighLight){
		if(isHighLight){
			positiveBtn.setBackground(mContext.getResources().getDrawable(R.drawable.hint_dialog_btn_background));
			positiveBtn.setTextColor(mContext.getResources().getColor(R.color.dialog_btn_ok));
		}else{
			negativeBtn.setBackground(mContext.getResources().getDrawable(R.drawable.hint_dialog_btn_background));
			negativeBtn.setTextColor(mContext.getResources().getColor(R.color.dialog_btn_ok));
		}
	}

	/**
	 * Zeroes all list margins when the button bar is shown; the cast requires the list's parent to
	 * be a LinearLayout.
	 */
	private void setMarging(){
		ViewGroup.LayoutParams param = mListview.getLayoutParams();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) param;
		layoutParams.setMargins(0,0,0,0);
		mListview.setLayoutParams(layoutParams);
	}
}
