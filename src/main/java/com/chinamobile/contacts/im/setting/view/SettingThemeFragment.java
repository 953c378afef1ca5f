/*
 * A settings screen for picking the app theme from four radio buttons mapped to the ICLOUD_THEME_*
 * numbers 0 to 3, which are stored in the settings preferences. onCreateView runs initView,
 * initvar, addListener and initSelected in that order: the button list must exist before anything
 * indexes it, and the broadcast manager must be set before a click uses it. When a click leaves a
 * theme checked that differs from the stored one, onClick sends a local ICLOUD_REFRESH_THEME
 * broadcast, shows a progress dialog and saves the new number. The dialog is dismissed on pause or
 * destroy.
 */
package com.chinamobile.contacts.im.setting.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.view.ProgressDialog;

import java.util.ArrayList;

public class SettingThemeFragment extends Fragment implements View.OnClickListener {

	private ArrayList<RadioButton> mRadioBoxs = new ArrayList<RadioButton>();
	private View mView;

	private static final String ICLOUD_THEME_KEY = "ICLOUD_THEME";
	public final static int ICLOUD_THEME_DEFAULT = 0;
	public final static int ICLOUD_THEME_JEAN = 1;
	public final static int ICLOUD_THEME_SPRING = 2;
	public final static int ICLOUD_THEME_3 = 3;
	public final static int ICLOUD_THEME_4 = 4;
	public final static String ICLOUD_REFRESH_THEME = "refresh_icloud_theme";
	private LocalBroadcastManager lbm;
	private ProgressDialog pDialog;

	private void addListener() {
		for (int i = 0; i < mRadioBoxs.size(); i++) {
			RadioButton checkBox = mRadioBoxs.get(i);
			checkBox.setOnClickListener(this);
		}
	}

	// 获得应用当前主题
	private int getAppTheme() {
		// Returns the theme number of the first checked button, or ICLOUD_THEME_DEFAULT when none
		// is checked or its id matches no case.
		for (int i = 0; i < mRadioBoxs.size(); i++) {
			RadioButton radioBox = mRadioBoxs.get(i);
			if (radioBox.isChecked()) {
				switch (radioBox.getId()) {
				case R.id.check_conv_bg_default:
					return ICLOUD_THEME_DEFAULT;
				case R.id.check_conv_bg_01:
					return ICLOUD_THEME_JEAN;
				case R.id.check_conv_bg_02:
					return ICLOUD_THEME_SPRING;
				case R.id.check_conv_bg_03:
					return ICLOUD_THEME_3;
				}
				break;
			}
		}
		return ICLOUD_THEME_DEFAULT;
	}

	// 读取应用主题存的key
	public static int getAppThemeConfig(Context context) {

		SharedPreferences sp = ApplicationUtils
				.getSettingNamePreferences(context);
		// Falls back to ICLOUD_THEME_DEFAULT when no theme has been saved.
		return sp.getInt(ICLOUD_THEME_KEY, ICLOUD_THEME_DEFAULT);
	}

	/**
	 * Any number without a case here, ICLOUD_THEME_4 included, selects the first button.
	 */
	private RadioButton getRadioButtonByTheme(int themeConfig) {
		RadioButton checkBox = mRadioBoxs.get(0);
		switch (themeConfig) {
		case ICLOUD_THEME_DEFAULT:
			checkBox = mRadioBoxs.get(0);
			break;
		case ICLOUD_THEME_JEAN:
			checkBox = mRadioBoxs.get(1);
			break;
		case ICLOUD_THEME_SPRING:
			checkBox = mRadioBoxs.get(2);
			break;
		case ICLOUD_THEME_3:
			checkBox = mRadioBoxs.get(3);
			break;
		}
		return checkBox;
	}

	private void initSelected() {
		RadioButton checkBox = getRadioButtonByTheme(getAppThemeConfig(getActivity()));
		checkBox.setChecked(true);
		for (int i = 0; i < mRadioBoxs.size(); i++) {
			RadioButton c = mRadioBoxs.get(i);
			if (c.getId() != checkBox.getId()) {
				c.setChecked(false);
			}
		}
	}

	private void initView() {
		// The order here (default, 01, 02, 03) is the one the index lookups in
		// getRadioButtonByTheme and onClick expect.
		mRadioBoxs.add((RadioButton) mView
				.findViewById(R.id.check_conv_bg_default));
		mRadioBoxs.add((RadioButton) mView.findViewById(R.id.check_conv_bg_01));
		mRadioBoxs.add((RadioButton) mView.findViewById(R.id.check_conv_bg_02));
		mRadioBoxs.add((RadioButton) mView.findViewById(R.id.check_conv_bg_03));

		mView.findViewById(R.id.layout_conv_bg_default).setOnClickListener(
				this);
		mView.findViewById(R.id.layout_conv_bg_01).setOnClickListener(this);
		mView.findViewById(R.id.layout_conv_bg_02).setOnClickListener(this);
		mView.findViewById(R.id.layout_conv_bg_03).setOnClickListener(this);
	}

	private void initvar() {
		this.lbm = LocalBroadcastManager.getInstance(this.getActivity());
	}

	// 主题刷新广播
	private void refreshThemeBroadcast() {
		// Goes only to receivers registered with the same LocalBroadcastManager in this process;
		// the dialog stays up until onPause or onDestroy dismisses it.
		this.lbm.sendBroadcast(new Intent(ICLOUD_REFRESH_THEME));
		pDialog = new ProgressDialog(getActivity(), "正在应用...");
		pDialog.show();
	}

	private void saveThemeConfig(int id) {
		SharedPreferences.Editor edit = ApplicationUtils
				.getSettingNamePreferences(
						App.getAppContext().getApplicationContext()).edit();
		edit.putInt(ICLOUD_THEME_KEY, id);
		edit.commit();

	}

	@Override
	public void onClick(View v) {
		// A row tap calls performClick on its radio button, which checks it and re-enters this
		// method with the button's id, so the save logic runs only in the default branch.
		switch (v.getId()) {
		case R.id.layout_conv_bg_default:
			mRadioBoxs.get(0).performClick();
			break;
		case R.id.layout_conv_bg_01:
			mRadioBoxs.get(1).performClick();
			break;
		case R.id.layout_conv_bg_02:
			mRadioBoxs.get(2).performClick();
			break;
		case R.id.layout_conv_bg_03:
			mRadioBoxs.get(3).performClick();
			break;
		// Taps on the top bar's left button are ignored here.
		case R.id.btn_top_bar_left:
			break;
		default:
			// Direct radio button clicks land here; the other buttons are unchecked by hand so
			// only the clicked one stays checked.
			for (int i = 0; i < mRadioBoxs.size(); i++) {
				RadioButton checkBox = mRadioBoxs.get(i);
				if (v.getId() != checkBox.getId()) {
					checkBox.setChecked(false);
				}
			}

			// 主题有更改
			if (getAppTheme() != getAppThemeConfig(getActivity())) {
				// Re-selecting the stored theme does nothing. For example, with 0 stored, tapping
				// layout_conv_bg_02 checks button 2 and getAppTheme gives 2, so the broadcast goes
				// out and 2 is saved.
				refreshThemeBroadcast();
				saveThemeConfig(getAppTheme());
			}
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.setting_theme_preview_frag, container,
				false);
		initView();
		initvar();
		addListener();
		initSelected();
		return mView;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (pDialog != null) {
			pDialog.dismiss();
		}

	}
}
