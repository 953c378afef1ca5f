/*
 * Shows a help page: on creation it reads an HTML asset decoded as GB2312, renders it into a
 * TextView with Html.fromHtml, and sets up an action bar whose back area, handled by onClick,
 * closes the screen.
 */
package com.chinamobile.contacts.im.enterpriseContact;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class VnethelpActivity extends ICloudActivity implements View.OnClickListener {
	
	private IcloudActionBar actionBar;
	
	private TextView helpTextView;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scontact_help);
		
		context = this;
		
		helpTextView = (TextView) findViewById(R.id.vnet_help);
		String text = readHelpText(context);
		helpTextView.setText(Html.fromHtml(text));
		
		setupActionBar();
	}

	/**
	 * Reads the whole asset line by line and joins the lines with no separator, so newlines are
	 * dropped and only the HTML tags shape the layout. On an IOException it prints the trace and
	 * returns whatever was read so far, which may be empty.
	 */
	public String readHelpText(Context context) {
		String text = "";
		try {
			InputStream in = context.getAssets().open("scontact_help.htm");
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"gb2312"));
			while (true) {
				String line = br.readLine();
				if (line == null)
					break;
				text += line;
			}
			br.close();
			in.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return text;
	}
	
	private void setupActionBar() {
		actionBar = this.getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("V网帮助");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Calls finish after the default back handling, so the screen closes either way.
		super.onBackPressed();
		finish();
	}
}
