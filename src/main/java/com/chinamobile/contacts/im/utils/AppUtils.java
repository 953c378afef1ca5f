package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorEvent;
import android.provider.Settings;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.view.DualSimCallDialog;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.view.BaseToast;

import java.io.IOException;

/**
 * The app helpers ({@link ApplicationUtils2}, some of {@link ApplicationUtils}) under the names
 * the newer screens call them by.
 */
public class AppUtils extends ApplicationUtils2 {

	/** Sets up what the screens opened from outside the main screen need. */
	public static void initialize(Context context) {
		ServerUrls.init(context);
		AppConfig.initialized = true;
	}

	// Sizes.
	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int getSdkInt() {
		return getSdkVersion();
	}

	public static String getDeviceModel() {
		return getModel();
	}

	public static boolean isSdCardAvailable() {
		return isSdCardMounted();
	}

	// The app and the device.
	public static String getChannel(Context context) {
		return ApplicationUtils.getChannel(context);
	}

	/** Changes with every release, so what is tied to one version can tell a new one. */
	public static String getVersionKey(Context context) {
		return getVersionName(context) + "_" + getVersionCode(context);
	}

	public static String getDeviceId(Context context) {
		return getSavedDeviceId(context);
	}

	public static String getEndpointId(Context context) {
		return getSavedDeviceId(context);
	}

	public static String getFrom(Context context) {
		return getClientType();
	}

	public static String getApkMd5(Context context) {
		return getSignatureMd5(context);
	}

	public static String digest(String algorithm, String input) {
		return hashString(algorithm, input);
	}

	public static String generateId(int count) {
		return randomNumberString(count);
	}

	public static String getDefaultSmsApp(Context context) {
		return getDefaultSmsPackage(context);
	}

	public static String getSmsPackageName(Context context) {
		return getDefaultSmsPackage(context);
	}

	public static String getSimPhoneNumber(Context context) {
		return getSimCardNumber(context);
	}

	public static boolean isServerReachable(Context context) {
		return isNetworkAvailable(context);
	}

	public static void showNetworkTip(Context context) {
		BaseToast.makeText(context, R.string.netword_error, Toast.LENGTH_SHORT).show();
	}

	public static void showNetworkSettings(Context context) {
		context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Shows the build's channel, version and device in a toast (debug builds). */
	public static void showDebugInfo(Context context) {
		BaseToast.makeText(context, getChannel(context) + " " + getVersionKey(context) + " "
				+ getModel(), Toast.LENGTH_LONG).show();
	}

	public static boolean isShortcutCreationBlocked() {
		return isSpecialRom();
	}

	public static boolean isFastClick(long delayMillis) {
		return ApplicationUtils.isFastDoubleClick(delayMillis);
	}

	// The account.
	public static String getCurrentAccount(Context context) {
		return LoginInfoSP.getUserName(context);
	}

	public static String getLocalAccount(Context context) {
		return LoginInfoSP.getUserName(context);
	}

	public static String getAccountKey(Context context) {
		return LoginInfoSP.getUserName(context);
	}

	public static void cacheMobile(Context context, String mobile) {
		LoginInfoSP.saveMobile(context, mobile);
	}

	public static void saveLoginMobile(Context context, String mobile) {
		LoginInfoSP.saveMobile(context, mobile);
		saveLocation(context, mobile);
	}

	public static boolean isPhoneBound(Context context) {
		return ApplicationUtils.isUserPhoneBunded(context);
	}

	/** The privacy space is open to the account (privacy VIP). */
	public static boolean isPrivacySpaceValid(Context context) {
		return isFlagEnabled(context);
	}

	/** The message count of a quick-send is shown to VIP accounts. */
	public static boolean isFeatureMsgCountEnabled(Context context) {
		return isFlagEnabled(context);
	}

	/** The login the ad's page takes its token from is registered with the push service. */
	public static void prepareLogin(Context context) {
		if (!isRegistered(context)) {
			registerAccount(context);
		}
	}

	public static boolean hasContactPermission(Context context) {
		return PermissionUtils.hasContactsPermission(context);
	}

	public static boolean isContactAvailable(Context context) {
		return PermissionUtils.hasContactsPermission(context);
	}

	// Numbers.
	public static boolean isOperatorNumber(String number) {
		return isChinaMobileNumber(number);
	}

	public static boolean isPhoneNumber(String number) {
		return ApplicationUtils.isPhoneNumber(number);
	}

	public static boolean isEmergencyNumber(String number) {
		return ApplicationUtils.isEmergencyNumber(number);
	}

	/** The number without separators and without the +86 country code. */
	public static String formatPhoneNumber(String number) {
		if (number == null) {
			return null;
		}
		String digits = number.replace(" ", "").replace("-", "");
		return digits.startsWith("+86") ? digits.substring(3) : digits;
	}

	public static String formatNumber(String number) {
		return formatPhoneNumber(number);
	}

	public static String normalizeNumber(String number) {
		return formatPhoneNumber(number);
	}

	public static String getNumberArea(String number) {
		return getNumberLocation(number);
	}

	public static String getNumberRegion(String number) {
		return getNumberLocation(number);
	}

	public static String getAreaCode(String number) {
		return getNumberLocation(number);
	}

	public static String getAttribution(String number) {
		return getNumberLocation(number);
	}

	public static String getNumberLabel(String number) {
		return getNumberLocation(number);
	}

	// Calls.
	public static void dial(Context context, CharSequence number) {
		callNumber(context, number);
	}

	public static void call(Context context, CharSequence number, int simId,
			DualSimCallDialog.DualSimCallListener listener) {
		dialNumber(context, number, simId, listener);
	}

	/** Records the call for the daily call statistics before a SIM places it. */
	public static void prepareCall(Context context, String number) {
		recordCallLog(context, number);
	}

	// Text.
	public static boolean isGarbled(String text) {
		return ApplicationUtils.isGarbled(text);
	}

	public static String decodeString(String text, int times) {
		return fixGarbledText(text, times);
	}

	/** The words of an asset dictionary, searched by prefix. */
	public static PrefixMatchMap<String, String> openDictionary(Context context, String assetName) throws IOException {
		return readAssetLines(context, assetName);
	}

	public static PrefixMatchMap<String, String> loadDictionary(Context context, String assetName) throws IOException {
		return readAssetLines(context, assetName);
	}

	// Images.
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		return toCircleBitmapSimple(bitmap);
	}

	public static Bitmap toRoundBitmap(Bitmap bitmap, boolean isPublicAccount) {
		return toCircleBitmap(bitmap, isPublicAccount);
	}

	public static Bitmap getRoundedBitmap(Bitmap bitmap, boolean isPublicAccount) {
		return toCircleBitmap(bitmap, isPublicAccount);
	}

	/** The photo at the size of the contact's QR card. */
	public static Bitmap resizeBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, 200, 200, true);
	}

	public static void shareImage(Context context, Bitmap bitmap) {
		shareBitmap(context, bitmap);
	}

	// Shake.
	public static boolean isShake(SensorEvent event, SensorData detector) {
		return detectShake(event, detector);
	}

	public static boolean isShaking(SensorEvent event, SensorData detector) {
		return detectShake(event, detector);
	}
}
