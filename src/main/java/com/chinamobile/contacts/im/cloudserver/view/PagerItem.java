/*
 * Lays out feature tiles in a three-column grid and routes a tap on a tile to the matching screen.
 * The constructor fixes the cell size at one third of the screen width, and onMeasure and onLayout
 * both place children by that size. Each child must carry a PlugsManager.Plugs tag; onClick
 * switches on it, often checking login, a bound phone or the network first. After routing, onClick
 * clears the tile's notice and new flags in SettingManager and saves them only if one was set.
 * Activities are started through the fragment that was current when the view was built.
 */
package com.chinamobile.contacts.im.cloudserver.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.Alumniactivity;
import com.chinamobile.contacts.im.cloudserver.CloudServerFragment;
import com.chinamobile.contacts.im.cloudserver.util.PlugsManager;
import com.chinamobile.contacts.im.conference.ConferenceActivity;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.contacts.RepeatMainActivity;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseMainActivity;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.privacyspace.InputPasswordActivity;
import com.chinamobile.contacts.im.privacyspace.PrivacySpaceActivity;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.setting.FunctionSettingActivity;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.chinamobile.contacts.im.sync.model.SessionInfo;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.voicemail.VoiceMailActivity;
import com.chinamobile.contacts.im.voicemail.VoiceMailListActivity;
import com.umeng.analytics.MobclickAgent;

class PagerItem extends LinearLayout implements View.OnClickListener {
    private final String TAG = PagerItem.class.getSimpleName();

    /**
     * Host activity; it stays null, and mWidth stays 0, when the view is built with any other
     * Context, because the constructor only fills the fields inside the instanceof check.
     */
    private Main mContext;

    /**
     * Side of one square cell in pixels, used as the column width and as the measure limit for
     * both child width and child height.
     */
    private int mWidth;

    /**
     * Fragment captured once at construction from Main.getCurrentFragment(); later fragment
     * changes are not seen, and most tile actions start activities through it.
     */
    private Fragment currentFragment;

    public PagerItem(Context context) {
        super(context);
        if (context instanceof Main) {
            mContext = (Main) context;
            currentFragment = mContext.getCurrentFragment();
            setGravity(Gravity.CENTER);
            // Example: a 1080-pixel-wide screen gives mWidth = 360, so three cells fill one row.
            mWidth = context.getResources().getDisplayMetrics().widthPixels
                    / 3;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int cl = 0, ct = 0, cr = 0, cb = 0;
        // horizontal offset of the current cell; three cells per row
        int offset = 0;
        // Click listeners are attached here, during layout, so a child only reacts to taps once it
        // has been laid out at least once.
        for (int i = 0; i < count; i++) {
            final View v = getChildAt(i);
            v.setOnClickListener(this);
            int cWidth = v.getMeasuredWidth();
            int cHeight = v.getMeasuredHeight();

            // Centres the child in its column. Example with mWidth 360 and a child 200 wide: i=0
            // gives cl 80, i=1 gives 440, i=2 gives 800.
            cl = offset + (mWidth - cWidth) / 2;

            // Every third child (i = 3, 6, ...) starts a new row in the first column; the next
            // line moves the row down by this child's own height plus 30 pixels, not by the
            // tallest child in the previous row.
            if (i > 0 && i % 3 == 0) {
                cl = (mWidth - cWidth) / 2;
                ct += v.getMeasuredHeight() + 30;
                offset = 0;
            }

            cr = cl + cWidth;
            cb = ct + cHeight;
            v.layout(cl, ct, cr, cb);
            // The column offset advances after each child, so the next child lands one cell to the
            // right unless the row-wrap branch resets it.
            offset += mWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children may be at most one cell wide and one cell tall; AT_MOST lets smaller tiles keep
        // their own size.
        int cWidth = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.AT_MOST);
        int cHeight = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.AT_MOST);

        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View v = getChildAt(i);
            v.measure(cWidth, cHeight);
        }

        int row = 0;

        // Ceiling division for the row count: 6 children give 2 rows, 7 give 3.
        if (count % 3 == 0) {
            row = count / 3;
        } else {
            row = count / 3 + 1;
        }

        // The wanted width is mWidth times the child count; resolveSize returns it as is when the
        // spec is UNSPECIFIED, caps it at the spec size under AT_MOST, and replaces it with the
        // spec size under EXACTLY. Example: 7 children and mWidth 360 want 2520 wide and 1080
        // tall.
        int w = resolveSize(mWidth * count, widthMeasureSpec);
        int h = resolveSize(row * mWidth, heightMeasureSpec);

        setMeasuredDimension(w, h);
    }

    /**
     * Returns the result flag of the session from ContactAccessor.
     */
    public boolean checkLogin() {
        SessionInfo entity = ContactAccessor.getEntity(mContext);
        return entity.isResult();
    }

    /**
     * True only when the session result flag is set and its mobile number is non-null and
     * non-empty.
     */
    public boolean hasMobile() {
        SessionInfo entity = ContactAccessor.getEntity(mContext);
        if (entity.isResult() && entity.getMobile() != null
                && entity.getMobile().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void goLoginView() {
        Intent intent =
                new Intent().setClass(mContext,
                        SettingNewLoginMainActivity.class);
        // Started from the activity with request code 99, so the result is delivered to Main
        // rather than to the fragment.
        mContext.startActivityForResult(intent, 99);
    }

    private void jumpMarketingView() {
        // The URL carries the current session token and this device's UUID as query parameters for
        // the browser page.
        StringBuilder builder = new StringBuilder();
        builder.append("https://pim.example/proShow.action");
        builder.append("?token=");
        builder.append(ContactAccessor.getAuth(mContext).getSession());
        builder.append("&endpointId=");
        builder.append(ApplicationUtils.getUUID(mContext));
        String url = builder.toString();
        LogUtils.i("king", "PagerItem jumpMarketingView");
        Intent intent = new Intent(mContext, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "发现");
        // BrowserActivity reads the page address from the "url" extra and its heading from the
        // "title" extra.
        currentFragment.startActivity(intent);
    }

    public void showDialogTips(String title, String txt) {
        HintsDialog dailog = new HintsDialog(mContext, title, txt);
        dailog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
        dailog.show();
    }

    @Override
    public void onClick(View v) {
        try {
            // A missing tag makes the switch throw on null, and a tag of another type fails the
            // cast; the catch below swallows both, so neither a screen opens nor the flags are
            // updated.
            PlugsManager.Plugs plugs = (PlugsManager.Plugs) v.getTag();
            switch (plugs) {
            case CONTACT:
                if (currentFragment != null) {
                    Intent intent =
                            new Intent(mContext, RepeatMainActivity.class);
                    // Each login or result request from this method uses its own request code
                    // (102, 1231, 1111, 1232, 2211, 7666), so the fragment's result handler can
                    // tell which tile started it.
                    currentFragment.startActivityForResult(intent, 102);
                }
                break;
            case DONOTDISTURBE:
                int phoneUnreadNum = PhoneInterceptDBManager.getPhoneInterceptUnReadCount();
                int smsUnreadNum = KeyWordListDBManager.getInterceptUnReadSmsCount();
                Intent disturbIntent =
                        new Intent(mContext,
                                DonotDistrubeMainActivity.class);
                int type = 0;
                // Combines the two unread counts into the "type" extra: both above 0 gives 1, only
                // calls above 0 gives 2, anything else gives 0. Example: 3 unread calls and 0 SMS
                // give 2; 0 calls and 5 SMS give 0.
                if (phoneUnreadNum <= 0 || smsUnreadNum <= 0) {
                    if (phoneUnreadNum > 0) {
                        type = 2;
                    } else {
                        type = 0;
                    }
                } else {
                    type = 1;
                }
                disturbIntent.putExtra("type", type);
                currentFragment.startActivity(disturbIntent);
                break;

            case MORE:
                Intent setting =
                        new Intent(mContext, FunctionSettingActivity.class);
                currentFragment.startActivity(setting);
                break;

            case ENTERPRISE:
                // Logged-in users without a bound phone only get a toast; users who are not logged
                // in are sent to login with code 1231 instead.
                if (LoginInfoSP.isLogin(mContext)) {
                    if (ApplicationUtils.isUserPhoneBunded(mContext)) {
                        Intent enterprise =
                                new Intent(mContext,
                                        EnterpriseMainActivity.class);
                        currentFragment.startActivity(enterprise);
                    } else {
                        BaseToast.makeText(mContext,
                                R.string.not_bind_phone_warning, 2000).show();
                    }
                } else {
                    Intent silentIntent =
                            new Intent(mContext,
                                    SettingNewLoginMainActivity.class);
                    currentFragment.startActivityForResult(silentIntent, 1231);
                }
                break;

            case FIND:
                // When offline, a dialog offers the system wireless settings and its negative
                // button does nothing; the return below also skips the notice and new bookkeeping
                // at the end of this method.
                if (!ApplicationUtils.isNetworkAvailable(mContext)) {
                    HintsDialog hint =
                            new HintsDialog(mContext,
                                    "温馨提醒",
                                    "无法连接网络，请检查网络设置");
                    hint.setButton(new BaseDialog.ButtonListener() {

                        @Override
                        public void OnPositiveButtonClickListener(String text) {
                            mContext.startActivity(new Intent(
                                    Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }, R.string.setting);
                    hint.setNegtiveButton(new BaseDialog.ButtonListener() {

                        @Override
                        public void OnPositiveButtonClickListener(String text) {

                        }
                    });
                    hint.show();
                    return;
                }
                // Opened only when the network check above passes.
                jumpMarketingView();
                break;

            case PRIVACY:
                // With a privacy password already set, the password entry screen opens first;
                // otherwise the privacy space opens directly.
                boolean flag = PrivacySP.isHavePassword(mContext);
                if (flag) {
                    Intent inputpasswordintent =
                            new Intent(mContext,
                                    InputPasswordActivity.class);
                    currentFragment.startActivity(inputpasswordintent);
                } else {
                    Intent privacyintent =
                            new Intent(mContext,
                                    PrivacySpaceActivity.class);
                    currentFragment.startActivity(privacyintent);
                }
                break;

            case VOICEMAIL:
                // The analytics event is sent on every tap, before any network or login check
                // decides which screen opens.
                MobclickAgent.onEvent(mContext, "VoiceMail_enter");
                // Offline users go to VoiceMailActivity; online users must be logged in (login
                // uses code 1111), and only a stored mobile network value of "CM" opens the list,
                // while any other value shows a toast.
                if (ApplicationUtils.isNetworkAvailable(mContext)) {
                    if (LoginInfoSP.isLogin(mContext)) {
                        String netStr =
                                LoginInfoSP.getMobileNet(mContext);
                        if ("CM".equals(netStr)) {
                            Intent voiceMailIntent =
                                    new Intent(mContext,
                                            VoiceMailListActivity.class);
                            currentFragment.startActivity(voiceMailIntent);
                        } else {
                            Toast.makeText(mContext,
                                    "语音信箱目前只支持中国移动用户！",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Intent loginIntent =
                                new Intent(mContext,
                                        SettingNewLoginMainActivity.class);
                        currentFragment.startActivityForResult(loginIntent,
                                1111);
                    }
                } else {
                    Intent intent =
                            new Intent(mContext,
                                    VoiceMailActivity.class);
                    currentFragment.startActivity(intent);
                }
                break;

            case ALUMNI:
                if (LoginInfoSP.isLogin(mContext)) {
                    if (ApplicationUtils.isUserPhoneBunded(mContext)) {
                        Intent alumniIntent =
                                new Intent(mContext,
                                        Alumniactivity.class);
                        currentFragment.startActivity(alumniIntent);
                    } else {
                        BaseToast.makeText(mContext,
                                R.string.not_bind_phone_warning, 2000).show();
                    }
                } else {
                    Intent loginIntent =
                            new Intent(mContext,
                                    SettingNewLoginMainActivity.class);
                    currentFragment.startActivityForResult(loginIntent, 1232);
                }
                break;

            case QUICKGROUP:
                MobclickAgent.onEvent(mContext, "QuickSend_enter");
                if (LoginInfoSP.isLogin(mContext)) {
                    // Logged-in users are handed to CloudServerFragment.showQuickAfterLogin with
                    // the captured fragment; others log in first with code 2211.
                    CloudServerFragment.showQuickAfterLogin(mContext, currentFragment);
                } else {
                    Intent sbIntent =
                            new Intent().setClass(mContext,
                                    SettingNewLoginMainActivity.class);
                    currentFragment.startActivityForResult(sbIntent, 2211);
                }
                break;

            case CONFERENCE:
                MobclickAgent.onEvent(mContext, "Conference_enter");
                // Not logged in goes to login with code 7666; logged in goes straight to
                // ConferenceActivity.
                if (!LoginInfoSP.isLogin(mContext)) {
                    Intent conferenceIntent =
                            new Intent(mContext,
                                    SettingNewLoginMainActivity.class);
                    currentFragment.startActivityForResult(conferenceIntent, 7666);
                } else {
                    Intent conferenceIntent =
                            new Intent(mContext,
                                    ConferenceActivity.class);
                    currentFragment.startActivity(conferenceIntent);
                }
                break;

            }

            // The notice flag is read once, before clearing, so the save check below still knows
            // whether anything changed. Every tile except the one whose id is 10 has its notice
            // flag cleared on tap.
            boolean isNotice =
                    SettingManager.getIntance().getItemIsNotice(plugs.getId());
            if (plugs.getId() != 10) {
                if (isNotice) {
                    SettingManager.getIntance().setItemIsNotice(plugs.getId(),
                            false, "");
                }
            }
            if (plugs.getId() != 10) {
                if (isNotice) {
                    SettingManager.getIntance().setItemIsNotice(plugs.getId(),
                            false, "");
                }
            }

            // The new flag is cleared for every tile, including id 10.
            boolean isNew =
                    SettingManager.getIntance().getItemIsNew(plugs.getId());
            if (isNew) {
                SettingManager.getIntance().setItemIsNew(plugs.getId(), false);
            }
            // Preferences are written only when at least one flag was set, so taps on tiles with
            // neither flag cause no write.
            if (isNotice || isNew) {
                SettingManager.getIntance().saveDataInSharedPreference();
            }
        } catch (Exception e) {
            // Any failure while routing the tap is printed and the tap is dropped, and flags not
            // yet cleared stay as they were.
            e.printStackTrace();
        }
    }
}
