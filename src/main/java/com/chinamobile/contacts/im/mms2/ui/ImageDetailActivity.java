/*
 * Shows a "loading image" progress dialog each time the activity resumes, sleeps about half a
 * second on a MainExecutorTask, then dismisses the dialog and finishes. The String parameter is
 * never read, and loadImage always returns null.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.app.Activity;

import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.ProgressDialog;

public class ImageDetailActivity extends Activity {
	ProgressDialog progressDialog;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		new MainExecutorTask() {

			@Override
			protected Object doInBackground(Object[] params) {
				return loadImage((String[])params);
			}

			@Override
			protected void onPostExecute(Object result) {
				dismissAndFinish((String)result);
			}
			@Override
		      protected void onPreExecute() {
				progressDialog = new ProgressDialog(ImageDetailActivity.this, "正在加载图片");
				progressDialog.show();
			}
			protected String loadImage(String... params) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				return null;
			}
			protected void dismissAndFinish(String text) {
				// The guard skips dismiss when onPreExecute never created the dialog or it is
				// already gone.
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				finish();
			}
		}.executeOnMainExecutor(new String[]{""});
	}
}
