/*
 * Base for the main tab fragments. It shows one shared promotional popup, held in Main.circlePop,
 * on the tab whose position matches both the configured popup position and the current time slot.
 * showFloatPop runs a chain of guards, creates the popup with its callbacks, and asks the subclass
 * to place it through reAllocateFloatPop, which can use setPopLocation. Following or closing the
 * popup stores today's stamp for that tab, so the popup stays hidden for the rest of the day.
 */
package com.chinamobile.contacts.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.view.CirclePopWindow;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

import java.util.Calendar;

public abstract class ICloudMainFragment extends ICloudFragment {
	private final String AND_MARK = "&";
	private final String QUESTION_MARK = "?";
	private final String PREFIX = "pageName=";
	private final String TOKEN_PREFIX = "&token=";
	private final String DIAL_PAGE = "khdbh";
	private final String CONTACT_PAGE = "khdlxr";
	private final String SMS_PAGE = "khdxx";
	private final String HELPER_PAGE = "khdhy";
	private final String VERSION = "&version=";
	private final String CHANNEL = "&channel=";
	/**
	 * Vertical drop-down offset, 25 dp converted to pixels in onActivityCreated.
	 */
	private int mYOffset ;
	
	// 当前显示浮动弹窗的fragment位置，-1表示没有
	private int mFragmentThatPopExist = -1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mYOffset = ApplicationUtils2.dpToPx(getActivity(), 25.0F);
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * 子类实现重新定位FloatPop的方法
	 */
	public abstract void reAllocateFloatPop();

	public void showFloatPop(final int position) {
		// Returns early unless all of these hold: this tab is the chosen one, popups are enabled,
		// the network is up, a ticket URL other than empty or "0" is stored, the user has not
		// closed the popup today on this tab, and the time slot equals the position. The last two
		// cases also dismiss an existing popup.
		if (position != Main.popPosition || Main.popDisabled) {
			return;
		}
		if (!ApplicationUtils2.isNetworkAvailable(getActivity())) {
			return;
		}
		final String url = SideBarPrefs.getUpticket(getActivity());
		if (TextUtils.isEmpty(url) || url.equals("0")) {
			return;
		}
		if (checkIfUserHaveClosedToday(position)) {
			dismiss();
			return;
		}
		if (ApplicationUtils2.getTimeSlot() != position) {
			dismiss();
			return;
		}
		
		// A popup from any tab blocks creating another.
		if(Main.circlePop != null) {
			return;
		}
		
		mFragmentThatPopExist = position;
		Main.circlePop = new CirclePopWindow(App.getAppContext(),
				new CirclePopWindow.ButtonCallBack() {
					@Override
					public void onNextCallBack() {
						// Appends ? or & depending on whether the path already has a query, then
						// the tab's page name, version and channel, plus the token only when
						// logged in. Example: path p on the contacts tab becomes
						// p?pageName=khdlxr&version=....
						String path = SideBarPrefs.getUpticket(getActivity());
						String shareURI = "";
						if (!path.contains(QUESTION_MARK)) {
							shareURI = path + QUESTION_MARK;
						} else {
							shareURI = path + AND_MARK;
						}

						if (mFragmentThatPopExist == 0) {
							shareURI += PREFIX + DIAL_PAGE;
						} else if (mFragmentThatPopExist == 1) {
							shareURI += PREFIX + CONTACT_PAGE;
						} else if (mFragmentThatPopExist == 2) {
							shareURI += PREFIX + SMS_PAGE;
						} else if (mFragmentThatPopExist == 3) {
							shareURI += PREFIX + HELPER_PAGE;
						}
						
						shareURI += VERSION+ApplicationUtils2.getVersionName(App.getAppContext());
						shareURI += CHANNEL+ApplicationUtils2.getMobileChannel(App.getAppContext());
						String targetUrl = shareURI;
						if (LoginPrefs.isLoggedIn(getActivity())) {
							targetUrl += TOKEN_PREFIX + ContactAccessor.getAuth(App.getAppContext()).getToken();
						}
						
						Intent intent = BrowserActivity.createIntent(getActivity(), targetUrl, "新年上上签", 1);
						startActivity(intent);
						// Following the link counts as closing for today; the shared popup is then
						// dismissed.
						saveCloseDateStatus(position);
						dismissFloatPop(position);
					}
				}, new CirclePopWindow.CloseCallback() {
					@Override
					public void close() {
						saveCloseDateStatus(position);
					}

				});

		reAllocateFloatPop();
	}

	public void dismissFloatPop(int position) {
		if (Main.circlePop != null) {
			Main.circlePop.dismissCircle();
			Main.circlePop = null;
			mFragmentThatPopExist = -1;
		}
	}

	public void setPopLocation(final View anchor) {
		if (Main.circlePop != null) {
			// 等anchor完成布局后再按其宽度定位弹窗
			anchor.post(new Runnable() {
				@Override
				public void run() {
					// Checked again because the popup may be dismissed before the posted task
					// runs.
					if (Main.circlePop != null) {
						// Right-aligns the popup with the anchor. Example: an anchor 300 wide and
						// a popup 120 wide give an x offset of 180.
						int mXOffset = anchor.getWidth() - Main.circlePop.getWidth();
						Main.circlePop.showAsDropDown(anchor, mXOffset, mYOffset);
					}
				}
			});
		}
	}

	private boolean checkIfUserHaveClosedToday(int position) {
		int closedIndex = -1;
		// Positions 0 to 3 map to the dial, contacts, message and yellow page stamps. Any other
		// position compares -1 with a stamp that is always positive, so it returns false.
		if (position == 0) {
			closedIndex = DialerPrefs.getDialTabTicket(getActivity());
		} else if (position == 1) {
			closedIndex = DialerPrefs.getContactsTabTicket(getActivity());
		} else if (position == 2) {
			closedIndex = DialerPrefs.getMessageTabTicket(getActivity());
		} else if (position == 3) {
			closedIndex = DialerPrefs.getYellowPageTabTicket(getActivity());
		}

		int currentIndex = getDayOfToday();

		return closedIndex == currentIndex;
	}

	private void saveCloseDateStatus(int position) {
		int number = getDayOfToday();

		if (position == 0) {
			DialerPrefs.setDialTabTicket(getActivity(), number);
		} else if (position == 1) {
			DialerPrefs.setContactsTabTicket(getActivity(), number);
		} else if (position == 2) {
			DialerPrefs.setMessageTabTicket(getActivity(), number);
		} else if (position == 3) {
			DialerPrefs.setYellowPageTabTicket(getActivity(), number);
		}
	}

	/**
	 * The stamp is week of year times 100 plus day of month. Example: week 10, day 7 gives 1007.
	 */
	private int getDayOfToday() {
		Calendar c = Calendar.getInstance();
		int week = c.get(Calendar.WEEK_OF_YEAR);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int yearNumber = week * 100 + day;
		return yearNumber;
	}

	/**
	 * Unlike dismissFloatPop, this only hides the popup and leaves Main.circlePop set, so later
	 * showFloatPop calls stop at the existing-popup check.
	 */
	private void dismiss() {
		if (Main.circlePop != null) {
			try {
				Main.circlePop.dismissCircle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
