/*
 * Shows sync progress with a title, percent text, a progress bar and a cancel button. The views
 * exist only after onCreate, which Dialog runs on the first show, so setPercentTxt and setProgress
 * do nothing before then. setInterruptListener must be called before that first show, because
 * initview attaches the listener only once. setTitle only stores the text, and show() copies it
 * into the title view.
 */
package com.chinamobile.contacts.im.sync.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

public class SyncDialog extends Dialog {
	public Button cancelSyncBtn;
	private View.OnClickListener listener;
	public SyncDialog(Context context) {
		super(context, R.style.dialog);
	}
	public ProgressBar sync_prg_bar;
	public TextView prg_txt;
	public TextView prg_title;
	private  String title;
	
	private void initview(){
		cancelSyncBtn.setOnClickListener(listener);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.prgdialog);
		prg_txt =(TextView)findViewById(R.id.prg_txt);
		prg_title =(TextView)findViewById(R.id.prg_title);
		sync_prg_bar = (ProgressBar)findViewById(R.id.sync_prg_bar);
		cancelSyncBtn = (Button)findViewById(R.id.cancle_sync);
		initview();
	}
	public void setInterruptListener(View.OnClickListener l){
		this.listener = l;
	}
	
	public void setPercentTxt(String count){
		if(prg_txt!=null){
			prg_txt.setText(count);
		}
	}
	
	public void setProgress(int count){
		if(sync_prg_bar!=null){
			sync_prg_bar.setProgress(count);
		}
	}
	public void setTitle(String t){
		title = t;
	}
	@Override
	public void show() {
		super.show();
		if(prg_title!=null){
			prg_title.setText(title);
		}
	}
	
	
}
