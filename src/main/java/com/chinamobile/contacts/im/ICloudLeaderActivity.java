/*
 * Runs the first-launch guide: a single-page ViewPager with a declaration checkbox, links to the
 * agreement and privacy pages, and a button that completes the guide. onCreate first compares the
 * stored version with the current version name. When they match and the guide can be skipped, it
 * goes straight to Main. Otherwise it builds a full-screen layout, marks the guide unfinished,
 * wires the page buttons and shows a consent dialog that cannot be cancelled; declining exits the
 * process. completeGuide marks the guide finished, starts ContactsStartup and opens Main. Each
 * time the activity is destroyed, onDestroy copies the trustee preference into three per-system
 * settings and sends them to TrusteeService.
 */
package com.chinamobile.contacts.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.common.ContactsFlags;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.common.PrivacyPrefs;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper;
import com.chinamobile.contacts.im.service.TrusteeService;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.startup.ContactsStartup;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.VersionUtil;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;

import java.util.ArrayList;
import java.util.List;

public class ICloudLeaderActivity extends Activity implements OnClickListener {
	/**
	 * Set by PageChangeListener.onPageSelected; compared with the last page index to decide
	 * whether a left swipe reopens the consent dialog.
	 */
	private int currentPage;
	private ImageView pointOne;
	private ImageView pointTwo;
	private ImageView pointThree;
	/**
	 * Swipe tracking for dispatchTouchEvent: the start x is taken on ACTION_DOWN, and the offset
	 * is recomputed as x minus start on every ACTION_MOVE.
	 */
	private float swipeStartX;
	private int swipeOffset = 0;
	private boolean fromDirectory = false;
	private ArrayList<View>  pages;
	private ViewGroup rootView;
	private Context appContext;
	/**
	 * Positions of the last ACTION_DOWN and ACTION_UP; a drop of more than 50 pixels from down to
	 * up counts as a left swipe.
	 */
	float downX = 0;
	float upX = 0;
	private CheckBox readDeclarationBox;
	private LinearLayout readDeclarationLayout;
	private LinearLayout leaderButton;
	/**
	 * Request code matched in onActivityResult, where RESULT_OK completes the guide and any other
	 * result shows a toast.
	 */
	private final int REQUEST_AGREE = 43707;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A stored version of 0.0 skips the whole check, so nothing is saved on that path. For
		// example, a stored 5.2 against a version name "5.2" compares equal. A name such as
		// "5.2.1" makes Float.valueOf throw, so 0.0 is saved and the guide is shown.
		float old_version = AppPrefs2.getSavedVersion(this);
		float new_version = 0.0F;
		if (old_version != 0.0) {
			try {
				new_version = Float.valueOf(VersionUtil.getInstance(this).getVersionName()).floatValue();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			LogUtils2.debug("devtester","version = " + new_version + ", old_version = " +old_version);
			AppPrefs2.saveVersion(this,new_version);
			// Finishing and returning here happens before any layout is set, so nothing else in
			// onCreate runs.
			if (AppPrefs2.canSkipGuide(this) && new_version == old_version) {
				goToMain();
				finish();
				return;
			}
		}
		// The title feature must be requested before setContentView, which comes further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	            WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    
		appContext = ICloudLeaderActivity.this;
		LayoutInflater inflater = getLayoutInflater();
		fromDirectory = getIntent().getBooleanExtra("isDirectory", false);
		pages = new ArrayList<View>();
		// pages holds a single view, so every pages.size() - 1 lookup in this class resolves to
		// index 0.
		pages.add(inflater.inflate(R.layout.item03, null));
		rootView = (ViewGroup) inflater.inflate(R.layout.icloud_leader, null);
		pointOne = (ImageView) rootView.findViewById(R.id.pointOne);
		// All three page dots start hidden; onPageSelected is the only code that changes their
		// visibility.
		pointOne.setVisibility(View.INVISIBLE);
		pointTwo = (ImageView) rootView.findViewById(R.id.pointTwo);
		pointTwo.setVisibility(View.INVISIBLE);
		pointThree = (ImageView) rootView.findViewById(R.id.pointThree);
		pointThree.setVisibility(View.INVISIBLE);
		ViewPager guidePages = (ViewPager) rootView.findViewById(R.id.guidePages);
		setContentView(rootView);
		guidePages.setAdapter(new GuidePagerAdapter());
		guidePages.addOnPageChangeListener(new PageChangeListener());
		// Stays false until completeGuide sets it to true.
		AppPrefs2.setGuideFinished(appContext, false);
		bindPageButtons();
		initReadDeclaration();
		// The disturb flag is only ever copied as true here; a disabled setting leaves
		// ContactsFlags untouched.
		if ( BlackListHelper.DisturbSettings.isDisturbEnabled(this)) {
			ContactsFlags.setDisturbEnabled(ICloudLeaderActivity.this, true);
		}
		
		// The consent dialog appears on every creation that gets past the version check.
		showAgreementDialog();
	}
	
	private void initReadDeclaration() {
		// On API 21 and later, the declaration box on the last page starts checked, and that
		// layout's params are read and set back unchanged.
		if(AppUtils.getSdkInt() >= 21){
		readDeclarationBox = (CheckBox) pages.get(pages.size() - 1).findViewById(R.id.cb_switch_copy);
		readDeclarationLayout = (LinearLayout) pages.get(pages.size() - 1).findViewById(R.id.read_declaration_layout);
		readDeclarationBox = (CheckBox) pages.get(pages.size() - 1).findViewById(R.id.read_declaration);
		readDeclarationBox.setChecked(true);
		RelativeLayout.LayoutParams li = (RelativeLayout.LayoutParams) readDeclarationLayout.getLayoutParams();
			readDeclarationLayout.setLayoutParams(li);
			return;
		}
		if("M031".equals(AppUtils.getModel())){
			RelativeLayout.LayoutParams li = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			li.setMargins(164, 624, 0, 0);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from BrowserActivity, so the guide closes once
		// isGuidePending reports false unless AppConfig.keepGuideOpen is set.
		if (!AppPrefs2.isGuidePending(this) && !AppConfig.keepGuideOpen) {
			finish();
		}
	}

	private void bindPageButtons() {
		// All three views are looked up on the last page and used without null checks, so each id
		// must exist in that layout.
		leaderButton = (LinearLayout) pages.get(pages.size() - 1).findViewById(R.id.leader_btn);
		leaderButton.setOnClickListener(this::onLeaderButtonClick);
		((TextView) pages.get(pages.size() - 1).findViewById(R.id.tv_declaration)).setOnClickListener(this::openDeclaration);
		((TextView) pages.get(pages.size() - 1).findViewById(R.id.tv_privacy)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the same privacy page as the privacy link in the consent dialog.
				openBrowser(DeclarationOfCompetenceActivity.secondTitle,DeclarationOfCompetenceActivity.privacyUrl);
			}
		});
	}

	private void onLeaderButtonClick(View view) {
		completeGuide();
	}
	
	private void openDeclaration(View view) {
		openBrowser(DeclarationOfCompetenceActivity.firstTitle,DeclarationOfCompetenceActivity.protocolUrl);
	}
	
	/**
	 * Passes the page title and URL to BrowserActivity, with type 2 and add_user_info false; how
	 * these are used is up to BrowserActivity.
	 */
	private void openBrowser(String title,String urlAddress){
		Intent intent = new Intent(appContext, BrowserActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("title", title);
		intent.putExtra("url", urlAddress);
		intent.putExtra("add_user_info",false);
		startActivity(intent);
	}
	private void showAgreementDialog(){
		// Builds seven spans in reading order: plain text, protocol link, joiner, privacy link,
		// plain text, privacy summary link and closing text. The three links each open a page
		// through openBrowser.
		List <SpannableString> contents = new ArrayList<SpannableString>();
		String content_one = "和通讯录十分重视用户隐私并遵循相关法律法规，在使用和通讯录前，请您详细阅读和通讯录";
		SpannableString content_one_span = new SpannableString(content_one);
		String protocol = "《使用协议声明》";
		SpannableString protocol_span = new SpannableString(protocol);
		protocol_span.setSpan(new ClickableSpan(){

			@Override
			public void onClick(View widget) {
				openBrowser(DeclarationOfCompetenceActivity.firstTitle,DeclarationOfCompetenceActivity.protocolUrl);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Link spans are drawn light blue with the underline removed; the same style is
				// repeated for each link.
				ds.setColor(getResources().getColor(R.color.light_blue));
				ds.setUnderlineText(false);
			}
		}, 0, protocol_span.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		String and_content = "和";
		SpannableString and_content_span = new SpannableString(and_content);
		String privacy = "《隐私政策》";
		SpannableString privacy_span = new SpannableString(privacy);
		privacy_span.setSpan(new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				openBrowser(DeclarationOfCompetenceActivity.secondTitle,DeclarationOfCompetenceActivity.privacyUrl);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.light_blue));
				ds.setUnderlineText(false);
			}
		}, 0, privacy_span.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		String content_two = "中的详细条款，如需快速、扼要了解我们如何收集您的信息，您可以参考";
		SpannableString content_two_span = new SpannableString(content_two);

		String privacy_abstract = "《隐私协议指引摘要》";
		SpannableString privacy_abstract_span = new SpannableString(privacy_abstract);
		privacy_abstract_span.setSpan(new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				openBrowser(DeclarationOfCompetenceActivity.thirdTitle,DeclarationOfCompetenceActivity.privacyAbstractUrl);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.light_blue));
				ds.setUnderlineText(false);
			}
		}, 0, privacy_abstract_span.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		String content_three = "。如您同意，请点击“同意”开始接受我们的服务。\n" +
				" 后续您可以通过和通讯录客户端：【设置】>>【关于和通讯录】>>【隐私政策】查看我们最新的隐私政策";
		SpannableString content_three_span = new SpannableString(content_three);

		contents.add(content_one_span);
		contents.add(protocol_span);
		contents.add(and_content_span);
		contents.add(privacy_span);
		contents.add(content_two_span);
		contents.add(privacy_abstract_span);
		contents.add(content_three_span);


		// HintsDialog receives the list in the order it was added, so that order controls how the
		// text reads.
		HintsDialog dialog = new HintsDialog(this, HintsDialog.STYLE_DEFAULT, "温馨提示", contents);
		dialog.setpositive("同意");
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String message) {
				// Agreeing only dismisses the dialog; nothing is stored, so it appears again on
				// the next creation.
				dialog.dismiss();
			}
		});
		dialog.setnegativeName("不同意");
		// Declining calls exitApp, which ends the process through System.exit(0).
		dialog.setNegtiveButton(ICloudLeaderActivity::exitApp);
		// With both cancel paths disabled, only the two buttons can close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * The single String parameter lets this method serve as the negative-button listener through a
	 * method reference.
	 */
	private static void exitApp(String message){
		System.exit(0);
	}

	// a left swipe on the last page shows the agreement dialog again
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		readDeclarationBox = (CheckBox) pages.get(pages.size() - 1).findViewById(R.id.read_declaration);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
				downX = event.getX();
					// On the last page, ACTION_DOWN resets the start point only when no swipe is
					// under way, meaning swipeStartX is at most 0 and swipeOffset is at least
					// -100. For example, an earlier move giving -150 keeps the old start point.
					if (currentPage == pages.size() - 1) {
						if(!(swipeStartX > 0 || swipeOffset < -100)){
							swipeStartX = x;
						}
					} else {
						swipeStartX = x;
					}
			break;
		case MotionEvent.ACTION_MOVE:
			int offset = (int) (x - swipeStartX);
			swipeOffset = offset;
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			// For example, down at 400 and up at 320 gives 80, which is over 50. Because the only
			// page is index 0 and currentPage starts at 0, the dialog reopens.
			if(downX-upX > 50){
					if (currentPage == pages.size() - 1) {
						showAgreementDialog();
						 }
			  }
			break;
		}
		
		// Events are always passed on to super, so the ViewPager and its buttons still receive
		// every touch.
		return super.dispatchTouchEvent(event);
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		/**
		 * Positions 0 and 1 show all dots, marking the selected one with point_two; position 2
		 * hides them all.
		 */
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			if (position == 0) {
				pointOne.setVisibility(View.VISIBLE);
				pointTwo.setVisibility(View.VISIBLE);
				pointThree.setVisibility(View.VISIBLE);
				pointOne.setBackgroundResource(R.drawable.point_two);
				pointTwo.setBackgroundResource(R.drawable.point_one);
				pointThree.setBackgroundResource(R.drawable.point_one);
			}else if(position == 1){
				pointOne.setVisibility(View.VISIBLE);
				pointTwo.setVisibility(View.VISIBLE);
				pointThree.setVisibility(View.VISIBLE);
				pointOne.setBackgroundResource(R.drawable.point_one);
				pointTwo.setBackgroundResource(R.drawable.point_two);
				pointThree.setBackgroundResource(R.drawable.point_one);
			} else if (position == 2) {
				pointOne.setVisibility(View.INVISIBLE);
				pointTwo.setVisibility(View.INVISIBLE);
				pointThree.setVisibility(View.INVISIBLE);
				pointOne.setBackgroundResource(R.drawable.point_one);
				pointTwo.setBackgroundResource(R.drawable.point_one);
				pointThree.setBackgroundResource(R.drawable.point_two);
			}
		}
	}

	/**
	 * Serves the pre-inflated views from pages, adding and removing them on the pager. A view
	 * matches its item by identity, and saveState returns null, so no pager state is kept.
	 */
	class GuidePagerAdapter extends PagerAdapter{

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Marks the guide finished before starting ContactsStartup and opening Main, then closes the
	 * guide.
	 */
	private void completeGuide() {
		AppPrefs2.setGuideFinished(appContext, true);
		ContactsStartup.start();
		goToMain();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Persists the cb_switch_copy state on each click that reaches this listener; all other
		// ids are ignored.
		case R.id.cb_switch_copy:
			PrivacyPrefs.setSwitchCopy(this,Boolean.valueOf(((CheckBox) v).isChecked()));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also runs after the early finish in onCreate, so TrusteeService is started even when the
		// guide was skipped. The single trustee value is copied into all three system settings
		// first.
		boolean isTrustee = PrivacyPrefs.isTrustee(this);
		PrivacyPrefs.setTrusteeSystemContact(this, Boolean.valueOf(isTrustee));
		PrivacyPrefs.setTrusteeSystemMsg(this, Boolean.valueOf(isTrustee));
		PrivacyPrefs.setTrusteeSystemDialer(this, Boolean.valueOf(isTrustee));
		Intent intent = new Intent(this, TrusteeService.class);
		
		intent.putExtra("isTrusteeAction", true);
		intent.putExtra("isTrusteeSystemContact", PrivacyPrefs.isTrusteeSystemContact(this));
		intent.putExtra("isTrusteeSystemMsg", PrivacyPrefs.isTrusteeSystemMsg(this));
		intent.putExtra("isTrusteeSystemDialer", PrivacyPrefs.isTrusteeSystemDialer(this));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On Android O and later, App.receiverFlags is added to the intent before the
			// service is started.
			intent.addFlags(App.receiverFlags);
		}
		startService(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// onActivityResult only reacts to REQUEST_AGREE; results for other request codes are
		// ignored.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_AGREE) {
			if (resultCode == RESULT_OK) {
				completeGuide();
			}else {
				BaseToast.makeText(appContext, "请阅读并同意《使用协议声明》和《隐私政策》", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Starts Main with no extras; every caller finishes this activity right after.
	 */
	private void goToMain(){
	    startActivity(new Intent(this,Main.class));
    }
}
