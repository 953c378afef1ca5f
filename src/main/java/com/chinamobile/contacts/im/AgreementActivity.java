package com.chinamobile.contacts.im;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shows the user agreement from an HTML asset under an action bar whose back area closes the
 * screen.
 */
public class AgreementActivity extends ICloudActivity implements View.OnClickListener {

	private TextView agreement;
	private Context mContext;
	private IcloudActionBar iActionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		mContext = this;
		agreement = (TextView)findViewById(R.id.agreement);
		String str = initAgreement(mContext);
		str.indexOf("本《协议》");
		agreement.setText(Html.fromHtml(str));
		initActionBar();
	}
	private void initActionBar() {
		iActionBar = getIcloudActionBar();
		iActionBar.setNavigationMode(2);
		iActionBar.setDisplayAsUpTitle("用户使用协议");
		iActionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		iActionBar.setDisplayAsUpTitleBtn("", null);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			finish();
		default:
			break;
		}
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		this.finish();
	}
	
	/**
	 * Reads assets/ag2.htm as GB2312 text and joins the lines with no separator, so the layout
	 * comes only from the HTML tags. On an IOException the text read so far, possibly empty, is
	 * returned.
	 */
	public String initAgreement(Context context) {
		String result="";
		try {
			InputStream in = context.getAssets().open("ag2.htm");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in, "gb2312"));
			String line = "";
			while ((line = reader.readLine()) != null) {
				result += line;
			}
			reader.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

}
