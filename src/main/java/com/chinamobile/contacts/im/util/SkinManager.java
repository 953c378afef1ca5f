/*
 * Keeps one shared SkinManager that tracks the active skin, finds installed skin packages, saves
 * the chosen skin's package name in shared preferences and tells registered listeners when a skin
 * is applied. getInstance builds the instance lazily from the AutoSyncNotifier context unless init
 * ran first, and init replaces any existing instance. applySkinTheme notifies listeners, saves the
 * package name, then caches the skin. getThemeSkinInfo reads that cache first, then the saved
 * package name, and finally falls back to a default skin built from the app's own resources. The
 * listener set is guarded by a lock on the set itself.
 */
package com.chinamobile.contacts.im.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.model.SkinPackageInfo;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SkinManager {
	private final String TAG = SkinManager.class.getSimpleName();
	/**
	 * getSkinList treats any installed package whose name contains this string as a skin.
	 */
	private static final String THEME_PACKAGE = "com.chinamobile.contacts.im.skin";
	/**
	 * Preference key under which saveApplyTheme stores the skin context's package name and
	 * getThemeSkinInfo reads it back.
	 */
	private static final String SKIN_KEY = "SKIN_KEY";
	private static SkinManager mSkinManager = null;
	/**
	 * Being a set, adding the same listener twice keeps a single entry, and removing it once drops
	 * it.
	 */
	private final HashSet<OnSkinChangeListener> mListeners;
	private Context mContext;
	private SharedPreferences mSharedPreferences;
	/**
	 * Skin last applied in this process. It stays null until applySkinTheme accepts a skin, and
	 * while null, getThemeSkinInfo reads preferences instead.
	 */
	private SkinPackageInfo mCurrentSkinPackageInfo;

	public interface OnSkinChangeListener {
		void onSkinChanged(SkinPackageInfo skinPackageInfo);
	}

	public static class SkinTheme {
		public static final String SEA_BLUE_PACKAGE = "com.chinamobile.contacts.im.skin.seablue";

		public static final String DEFAULT_NAME = "默认";
		public static final String SEA_BLUE_NAME = "蓝色海洋";

		/**
		 * Compares without regard to case, and any other package name, including unknown skins,
		 * maps to the default name.
		 */
		public static String getSkinName(String packageName) {
			if (packageName.equalsIgnoreCase(SEA_BLUE_PACKAGE)) {
				return SEA_BLUE_NAME;
			} else {
				return DEFAULT_NAME;
			}
		}
	}

	private SkinManager(Context context) {
		this.mContext = context;
		this.mListeners = new HashSet();
		this.mSharedPreferences = ApplicationUtils
				.getSettingNamePreferences(this.mContext);
	}

	/**
	 * Copies the set under the lock and iterates the copy outside it, so callbacks run without
	 * holding the lock and may add or remove listeners without a ConcurrentModificationException.
	 */
	private void callbackSkinChanged(SkinPackageInfo skinPackageInfo) {
		HashSet<OnSkinChangeListener> tmpListeners = null;
		synchronized (this.mListeners) {
			tmpListeners = (HashSet) this.mListeners.clone();
		}
		Iterator<OnSkinChangeListener> localIterator = tmpListeners.iterator();
		while (localIterator.hasNext()) {
			OnSkinChangeListener tmpListener = localIterator.next();
			tmpListener.onSkinChanged(skinPackageInfo);
		}
	}

	/**
	 * Uses the application's own context, so its name and thumbnail come from the app's own
	 * resources.
	 */
	private SkinPackageInfo getDefaultSkinInfo() {
		SkinPackageInfo skinPackageInfo = new SkinPackageInfo();
		skinPackageInfo.setSkinContext(this.mContext);
		skinPackageInfo.setSkinName(this.mContext
				.getString(R.string.a_skin_name));
		skinPackageInfo.setThumbnail(this.mContext
				.getResources().getDrawable(R.drawable.a_skin_thumbnail));
		return skinPackageInfo;
	}

	/**
	 * Only builds an instance when none exists, so an earlier init call decides which context is
	 * used.
	 */
	public static synchronized SkinManager getInstance() {
		if (mSkinManager == null) {
			Context context = AutoSyncNotifier.getInstance().getContext();
			init(context);
		}
		return mSkinManager;
	}

	/**
	 * Unconditionally replaces any existing instance, discarding its listeners and cached skin.
	 */
	public static void init(Context applicationContext) {
		mSkinManager = new SkinManager(applicationContext);
	}

	/**
	 * Only the package name is stored, and getThemeSkinInfo rebuilds a package context from it.
	 * commit writes synchronously.
	 */
	private void saveApplyTheme(SkinPackageInfo skinPackageInfo) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(SKIN_KEY, skinPackageInfo.getSkinContext()
				.getPackageName());
		editor.commit();
	}

	public void addSkinChangeListener(OnSkinChangeListener onSkinChangeListener) {
		synchronized (mListeners) {
			mListeners.add(onSkinChangeListener);
		}
	}

	/**
	 * Input that is null or has no skin context is ignored silently. Otherwise listeners are
	 * called before the choice is saved and cached.
	 */
	public void applySkinTheme(SkinPackageInfo skinPackageInfo) {
		if ((skinPackageInfo != null)
				&& (skinPackageInfo.getSkinContext() != null)) {
			callbackSkinChanged(skinPackageInfo);
			saveApplyTheme(skinPackageInfo);
			mCurrentSkinPackageInfo = skinPackageInfo;
		}
	}

	/**
	 * When defaultUserd is true, the default skin is at index 0. For each matching package, the
	 * app's own resource IDs for name and thumbnail are resolved against that package's resources.
	 * A package whose context cannot be created is logged and left out.
	 */
	public ArrayList<SkinPackageInfo> getSkinList(boolean defaultUserd) {
		ArrayList<SkinPackageInfo> skinInfoList = new ArrayList();
		PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> packageInfoList = packageManager
				.getInstalledPackages(0);
		if (defaultUserd) {
			skinInfoList.add(getDefaultSkinInfo());
		}
		for (PackageInfo info : packageInfoList) {
			if (info.packageName.contains(THEME_PACKAGE)) {
				SkinPackageInfo skinPackageInfo = new SkinPackageInfo();
				try {
					Context skinContext = mContext.createPackageContext(
							info.packageName,
							Context.CONTEXT_IGNORE_SECURITY);
					skinPackageInfo.setSkinContext(skinContext);
					skinPackageInfo.setSkinName(skinPackageInfo.getSkinContext()
							.getResources().getString(R.string.a_skin_name));
					skinPackageInfo
							.setThumbnail(skinPackageInfo.getSkinContext()
									.getResources()
									.getDrawable(R.drawable.a_skin_thumbnail));
					skinInfoList.add(skinPackageInfo);
				} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
					localNameNotFoundException.printStackTrace();
					Logger2.errorWithCause("SkinManager", "", localNameNotFoundException);
				}
			}
		}
		return skinInfoList;
	}

	/**
	 * Resolution order: cached skin, then the saved package name, then the default.
	 */
	public SkinPackageInfo getThemeSkinInfo() {
		if (mCurrentSkinPackageInfo != null) {
			return mCurrentSkinPackageInfo;
		} else {
			SkinPackageInfo skinPackageInfo = null;
			String packageName = mSharedPreferences.getString(SKIN_KEY, null);
			if (packageName != null) {
				try {
					Context createPackageContext = mContext
							.createPackageContext(packageName,
									Context.CONTEXT_IGNORE_SECURITY);
					skinPackageInfo = new SkinPackageInfo();
					skinPackageInfo.setSkinContext(createPackageContext);
					// The name here comes from the SkinTheme mapping, not from the package's
					// resources, and no thumbnail is set.
					skinPackageInfo
							.setSkinName(SkinTheme.getSkinName(packageName));
					return skinPackageInfo;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					Logger2.errorWithCause("SkinManager", "", e);
				}
			}

			// Reached when nothing is saved or the saved package can no longer be opened.
			return getDefaultSkinInfo();
		}
	}

	public void removeSkinChangeListener(
			OnSkinChangeListener onSkinChangeListener) {
		synchronized (mListeners) {
			mListeners.remove(onSkinChangeListener);
		}
	}
}
