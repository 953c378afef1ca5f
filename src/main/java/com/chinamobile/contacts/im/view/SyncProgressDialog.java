/*
 * Wraps a customized ProgressDialog that shows a title, a progress bar and a status text for
 * restore, update and card-adding work. Callers choose a layout with show(displayCase, msg), where
 * msg.arg1 and msg.arg2 carry the numbers. The inner dialog finds its views only in onCreate,
 * which runs on the first show, so branches that touch them directly need the dialog shown first;
 * RECOVERY shows it itself. The dialog cannot be cancelled with the back key.
 */
package com.chinamobile.contacts.im.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/* 
 * Description :进度条弹出框
 */
public class SyncProgressDialog 
{
	public Context mContext;
	public myDialog prgAlertDialog;
	private String prgtxt;
	private float current_Count;
	private onExitSync onsync;
	
	//show() 的显示类型
	public static final int RECOVERY = 0;
	public static final int VERSION = 1;
	public static final int CARDS = 2;
	
	public interface onExitSync
	{
		void onExitSync();
	}
	
	public SyncProgressDialog(Context context,onExitSync onsync)
	{
		mContext = context;
		this.onsync = onsync;
		initDialog();
	}
	
	public void initDialog()
	{
		prgAlertDialog = new myDialog(mContext);
		prgAlertDialog.setCancelable(false);
	}
	
	public void show(int displayCase,Message msg)
	{
		int totalCount = msg.arg1;
		int currentCount = msg.arg2;
		switch (displayCase)
		{
			// arg1 is the percent, the text is formatted with arg2 and then arg1, and the spinner
			// is hidden.
			case CARDS:
				prgAlertDialog.setTitle("添加名片");
				float percent = msg.arg1;
				prgAlertDialog.prg_title.setText("添加名片");
				prgAlertDialog.setProgress((int)percent);
				prgAlertDialog.setCancelable(false);
				prgAlertDialog.progressBarYuan.setVisibility(View.GONE);
				prgtxt= String.format(mContext.getString(R.string.add_cards_dialog_text),
		        		msg.arg2,msg.arg1);
				prgAlertDialog.setPercentTxt(prgtxt);
				break;
			case VERSION:
				prgAlertDialog.setTitle("正在更新");
				float updataPercent = msg.arg1;
				prgAlertDialog.prg_title.setText("正在更新");
				prgAlertDialog.setProgress((int)updataPercent);
				prgAlertDialog.setCancelable(false);
				prgtxt=String.format(mContext.getString(R.string.version_manager_download_text))+"  "+msg.arg1+"%";
				prgAlertDialog.setPercentTxt(prgtxt);
				break;
			case RECOVERY:
				prgAlertDialog.setTitle("正在还原");
				prgAlertDialog.show();
				prgAlertDialog.setPercentTxt("正在还原通讯录");
				prgAlertDialog.setProgress(0);
				break;
			// Example: arg1 3 and arg2 12 give 3/12*100 = 25 percent and the text "3/12". With
			// arg2 0, the float division gives infinity or NaN, which the int cast turns into
			// Integer.MAX_VALUE or 0.
			case 16:
				current_Count = (((float)msg.arg1/(float)msg.arg2)*100);
				prgAlertDialog.setProgress((int)current_Count);
	        	prgtxt= String.format(mContext.getString(R.string.sync_rate4),
	        			msg.arg1+"/"+msg.arg2);
	        	prgAlertDialog.setPercentTxt(prgtxt);
	        	prgAlertDialog.setTitle("正在更新");
				break;
		}
	}

	public void show()
	{
		prgAlertDialog.show();
	}
	
	public void setAction(int action)
	{
		
	}

	/** Titles the dialog with {@code message} for the given action (backup, restore ...). */
	public void setMessage(int action, String message)
	{
		// Stores the title and also sets the visible one, if the dialog has already been created.
		prgAlertDialog.setTitle(message);
		if (prgAlertDialog.prg_title != null) {
			prgAlertDialog.prg_title.setText(message);
		}
	}
	
	public void dismiss()
	{
		prgAlertDialog.dismiss();
	}

	public boolean isShowing() {
		return prgAlertDialog.isShowing();
	}

	class myDialog extends ProgressDialog
	{
		public ProgressBar sync_prg_bar;
		public TextView prg_txt,prg_title;
		public Button cancelSync;
		private String title;
		private ProgressBar progressBarYuan;
		public myDialog(Context context) 
		{
			super(context,R.style.iclouddialog);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.prgdialog);
			prg_txt = (TextView) findViewById(R.id.prg_txt);
			prg_title = (TextView)findViewById(R.id.prg_title);
			sync_prg_bar = (ProgressBar) findViewById(R.id.sync_prg_bar);
			progressBarYuan = (ProgressBar) findViewById(R.id.progressBar1);
		}
		
		private void initview()
		{
			cancelSync.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					dismiss();
					if(onsync != null){
						onsync.onExitSync();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		@Override
		public void setProgress(int progress) {
			// Drives the layout's own bar rather than ProgressDialog's built-in one.
			sync_prg_bar.setProgress(progress);
		}	
		
		public void setPercentTxt(String txt)
		{
			prg_txt.setText(txt);
		}
		
		/**
		 * Only stores the title, which show() copies into prg_title; a title set while the dialog
		 * is showing appears only through a direct prg_title update or the next show.
		 */
		public void setTitle(String title)
		{
			this.title=title;
		}
		
		@Override
		public void show() {
			super.show();
			prg_title.setText(title);
		}
	}
	
}
