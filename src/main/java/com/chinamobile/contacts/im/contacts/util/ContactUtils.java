/*
 * Contact helpers. The first part sorts names: it classifies a name's first character as CJK,
 * ASCII letter or other, and orders PinyinContact entries so that the "#" group comes last. Three
 * AsyncTasks delete contacts, or add and remove group members. Each closes the ContactsObserver
 * and shows a non-cancelable progress dialog in onPreExecute, works off the UI thread, then
 * reopens the observer after 500 ms and refreshes the relevant cache in onPostExecute. The
 * mergerRawContact overloads load raw contacts, deduplicate every data kind through HashSets into
 * one new VCardContact, and turn differing names into notes. The remaining helpers build Chinese
 * labels and a text card for phone and email types.
 */
package com.chinamobile.contacts.im.contacts.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.chinamobile.contacts.im.contacts.view.ContactListFragment;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.data.GroupsCache;
import com.chinamobile.contacts.im.contacts.model.PinyinContact;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.TaggedSyncItem;
import com.chinamobile.icloud.im.sync.model.VersionedSyncItem;
import com.chinamobile.icloud.im.sync.model.DualKeySyncItem;
import com.chinamobile.icloud.im.sync.model.CompositeSyncItem;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.model.KeyedItem;
import com.chinamobile.icloud.im.sync.model.DefaultItem;
import com.chinamobile.icloud.im.sync.model.PostalAddress;
import com.chinamobile.icloud.im.sync.model.SingleValue;

import java.io.Serializable;
import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public final class ContactUtils {

	/**
	 * Log tag used by DeleteContactsTask when it finishes.
	 */
	private static String TAG = ContactUtils.class.getSimpleName();

	public static final boolean DEBUG = false;

	// 名字首字母为英文
	public static final int FIRST_WORD_IS_ENGLISH = 0;
	// 名字首字母为中文
	public static final int FIRST_WORD_IS_CHINESE = 1;
	// 名字首字母为其他字符
	public static final int FIRST_WORD_IS_OTHER = 2;

	// 是否在删除的标识
	public static boolean isDeleting = false;

	/**
	 * First letter given to contacts in the FIRST_WORD_IS_OTHER group; ContactComparator places
	 * every entry with this letter after all lettered entries.
	 */
	public static final String INDEX_OTHER_KEY_WORD = "#";

	/**
	 * Only entries whose group index is FIRST_WORD_IS_OTHER are rewritten to "#"; English and
	 * Chinese entries keep their first letter. Run this before sorting with ContactComparator,
	 * which recognises the other group only by the "#" letter.
	 */
	public static void updateIndexKey(PinyinContact contactName) {
		if (contactName.getPinyin().getGroupIndex() == FIRST_WORD_IS_OTHER) {
			contactName.getPinyin().setFirstLetter((INDEX_OTHER_KEY_WORD));
		}
	}

	/**
	 * 名字的首字母分类的整体排序
	 * 
	 */
	public static final class ContactComparator implements
			Comparator<PinyinContact>, Serializable {
		/**
		 * BIGGER, SMALLER and EQUALS are the fixed results the comparator returns when it decides
		 * by rule rather than by a string or char comparison.
		 */
		private static final long serialVersionUID = 1L;
		private final static int BIGGER = 1;
		private final static int SMALLER = -1;
		private final static int EQUALS = 0;

		/**
		 * Tie-breakers in order: "#" entries last, then first letter, then group index, then first
		 * syllable, then the first char of the name, then syllable count, then second syllable.
		 * For example, "Alice" (letter "A", group 0) sorts before "安" (letter "A", group 1)
		 * because English has the lower group index. Both contacts need at least one syllable and
		 * a non-empty name, or the [0] and charAt(0) accesses throw.
		 */
		@Override
		public int compare(PinyinContact contactNameEntity,
				PinyinContact contactNameEntity1) {

			if ((contactNameEntity.getPinyin().getFirstLetter()
					.equals(INDEX_OTHER_KEY_WORD) && contactNameEntity1
					.getPinyin().getFirstLetter().equals(INDEX_OTHER_KEY_WORD))) {
				return EQUALS;
			} else if (contactNameEntity.getPinyin().getFirstLetter()
					.equals(INDEX_OTHER_KEY_WORD)
					&& !contactNameEntity1.getPinyin().getFirstLetter()
							.equals(INDEX_OTHER_KEY_WORD)) {
				return BIGGER;
			} else if (!contactNameEntity.getPinyin().getFirstLetter()
					.equals(INDEX_OTHER_KEY_WORD)
					&& contactNameEntity1.getPinyin().getFirstLetter()
							.equals(INDEX_OTHER_KEY_WORD)) {
				return SMALLER;
			}

			// A plain String.compareTo on the first letters, so uppercase letters sort before
			// lowercase if both occur.
			int indexKeyCompareResult = contactNameEntity.getPinyin()
					.getFirstLetter()
					.compareTo(contactNameEntity1.getPinyin().getFirstLetter());
			if (indexKeyCompareResult == 0) {
				// Group index is FIRST_WORD_IS_ENGLISH (0) < FIRST_WORD_IS_CHINESE (1) <
				// FIRST_WORD_IS_OTHER (2), so within one letter English names come first.
				if (contactNameEntity.getPinyin().getGroupIndex() > contactNameEntity1
						.getPinyin().getGroupIndex()) {
					return BIGGER;
				} else if (contactNameEntity.getPinyin().getGroupIndex() != contactNameEntity1
						.getPinyin().getGroupIndex()) {
					return SMALLER;
				} else {
					int namesCompareResult_1 = contactNameEntity.getPinyin()
							.getSyllables()[0].compareTo(contactNameEntity1
							.getPinyin().getSyllables()[0]);
					if (namesCompareResult_1 != 0) {
						return namesCompareResult_1;
					} else {
						// Difference of two UTF-16 code units; both are 0..65535, so the int
						// subtraction cannot overflow and its sign gives the order.
						int changchongCompareResult = contactNameEntity
								.getName().charAt(0)
								- contactNameEntity1.getName().charAt(0);

						if (changchongCompareResult != 0) {
							return changchongCompareResult;
						} else {
							// Same first syllable and first character: a name with a single
							// syllable sorts before one with two or more.
							if (contactNameEntity.getPinyin().getSyllables().length < 2
									&& contactNameEntity1.getPinyin()
											.getSyllables().length >= 2) {
								return SMALLER;
							} else if (contactNameEntity.getPinyin()
									.getSyllables().length >= 2
									&& contactNameEntity1.getPinyin()
											.getSyllables().length < 2) {
								return BIGGER;
							} else if (contactNameEntity.getPinyin()
									.getSyllables().length >= 2
									|| contactNameEntity1.getPinyin()
											.getSyllables().length >= 2) {
								return contactNameEntity.getPinyin()
										.getSyllables()[1]
										.compareTo(contactNameEntity1
												.getPinyin().getSyllables()[1]);
							} else {
								return EQUALS;
							}
						}
					}
				}
			} else {
				return indexKeyCompareResult;
			}

		}
	}

	/**
	 * 判断是否是中文
	 */
	public static boolean isChinese(char c) {
		// Only the basic CJK block, Extension A and the compatibility block count. A single char
		// cannot hold supplementary-plane ideographs, and their surrogate halves return false.
		UnicodeBlock ub = UnicodeBlock.of(c);
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否是英文
	 */
	public static boolean isEnglish(char c) {
		// ASCII letters only; full-width Latin letters fall into the other group.
		if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断字符串中是否有中文
	 * 
	 * @param str
	 */
	public static boolean isContainChinese(String str) {

		// Both null and "" throw NullPointerException, so callers must check for an empty string
		// before calling.
		if (TextUtils.isEmpty(str)) {
			throw new NullPointerException("string is null");
		}

		boolean result = false;
		for (int i = 0; i < str.length(); ++i) {
			if (isChinese(str.charAt(i))) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 判断字符串中是否有英文
	 * 
	 * @param str
	 */
	public static boolean isContainEnglish(String str) {

		// Same contract as isContainChinese: a null or empty input throws instead of returning
		// false.
		if (TextUtils.isEmpty(str)) {
			throw new NullPointerException("string is null");
		}

		boolean result = false;
		for (int i = 0; i < str.length(); ++i) {
			if (isEnglish(str.charAt(i))) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * The Chinese and English sets do not overlap, so the check order does not change the result.
	 * Digits, punctuation and everything else map to FIRST_WORD_IS_OTHER.
	 */
	public static int getFirstWordType(char c) {
		if (isChinese(c)) {
			return FIRST_WORD_IS_CHINESE;
		} else if (isEnglish(c)) {
			return FIRST_WORD_IS_ENGLISH;
		} else {
			return FIRST_WORD_IS_OTHER;
		}
	}

	/**
	 * Deletes the given raw contacts through ContactsCache off the UI thread. onPreExecute closes
	 * the observer and sets the static isDeleting flag. onPostExecute force-refreshes the cache,
	 * clears the flag, reopens the observer and notifies the list screen. When finishWhenDeleted
	 * is true the context must be an Activity, because it is cast and finished at the end.
	 */
	public static class DeleteContactsTask extends
			AsyncTask<Void, Integer, Void> {
		private Context context;
		private List<Integer> rawContactIds;
		private ProgressDialog waittingDialog;
		private boolean finishWhenDeleted;

		public DeleteContactsTask(Context context,
				List<Integer> rawContactIds, boolean finishWhenDeleted) {
			this.context = context;
			this.rawContactIds = rawContactIds;
			this.finishWhenDeleted = finishWhenDeleted;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the background thread between onPreExecute and onPostExecute; the observer
			// stays closed throughout, so the cache's own changes do not trigger observer
			// callbacks during the batch.
			ContactsCache.getInstance().deleteContacts(rawContactIds);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// 强制刷新ContactsCache
			ContactsCache.getInstance().forceRefresh();
			isDeleting = false;
			ContactsObserver.getInstance().reopenAfter(500L);
			ContactsObserver.getInstance().triggerImmediate();
			// Dismiss errors are swallowed so that the notification and the optional finish()
			// below still run.
			try {
				waittingDialog.setCancelable(true);
				waittingDialog.dismiss();
			} catch (Exception e) {
				// nothing to do
			}
			AutoSyncNotifier.getInstance().notifyObservers(
					ContactListFragment.class);
			LogUtils.e(TAG, "DeleteContactsTask finished");
			if (finishWhenDeleted) {
				((Activity) context).finish();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ContactsObserver.getInstance().close();
			// finishWhenDeleted also chooses the message: "clearing contacts" for a full clear,
			// "deleting contacts" otherwise.
			if (finishWhenDeleted) {
				waittingDialog = new ProgressDialog(context,
						"正在清空联系人...");
			} else {
				waittingDialog = new ProgressDialog(context,
						"正在删除联系人...");
			}
			waittingDialog.setCancelable(false);
			waittingDialog.show();
			// Set only after the dialog is shown; it stays true until onPostExecute runs.
			isDeleting = true;
		}
	}

	/**
	 * Adds every raw contact id to every group id. The caller supplies the dialog and toast, and
	 * either may be null. The observer is closed for the duration and reopened 500 ms after
	 * completion, followed by a reload of GroupsCache.
	 */
	public static class AddContactsIntoGroupTask extends
			AsyncTask<Void, Integer, Void> {
		private Context context;
		private List<Integer> rawContactIds;
		private List<Integer> groupIds;
		private Toast toast;
		private Dialog waittingDialog;

		public AddContactsIntoGroupTask(Context context,
				List<Integer> rawContactIds, List<Integer> groupIds,
				Toast toast, ProgressDialog waittingDialog) {
			this.context = context;
			this.rawContactIds = rawContactIds;
			this.groupIds = groupIds;
			this.toast = toast;
			this.waittingDialog = waittingDialog;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// One ContactAccessor call per group; each call receives the full rawContactIds list.
			for (Integer groupId : groupIds) {
				com.chinamobile.contacts.im.data.ContactAccessor.getInstance()
						.addContactsIntoGroup(groupId, rawContactIds);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ContactsObserver.getInstance().reopenAfter(500L);
			// Reloads groups so member counts reflect the additions made above.
			GroupsCache.getInstance().startLoading();
			// A null dialog passed by the caller makes dismiss() throw here; the catch absorbs it,
			// so the toast still shows.
			try {
				waittingDialog.dismiss();
			} catch (Exception e) {
				// nothing to do
			}

			if (toast != null) {
				toast.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ContactsObserver.getInstance().close();
			// The dialog is optional here, unlike in the two other tasks, which always create
			// their own.
			if (waittingDialog != null) {
				waittingDialog.setCancelable(false);
				waittingDialog.show();
			}
		}
	}

	/**
	 * TYPE_MOBILE and any unlisted type both give "手机". TYPE_CUSTOM maps to a fixed label rather
	 * than the contact's own custom label text.
	 */
	public static String getPhoneLabel(int type) {
		String label = "手机";
		switch (type) {
		case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
			label = "家庭手机";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
			label = "手机";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
			label = "工作手机";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
			label = "单位传真";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
			label = "住宅传真";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
			label = "寻呼机";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
			label = "其他电话";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
			label = "自定义电话";
			break;
		default:
			label = "手机";
			break;
		}
		return label;
	}

	/**
	 * TYPE_OTHER and unlisted types share the default "电子邮箱" label.
	 */
	public static String getEmailLabel(int type) {
		String label = "电子邮箱";
		switch (type) {
		case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
			label = "家庭邮箱";
			break;
		case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
			label = "工作邮箱";
			break;
		case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
			label = "电子邮箱";
			break;
		case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
			label = "自定义邮箱";
			break;
		default:
			label = "电子邮箱";
			break;
		}
		return label;
	}

	/**
	 * Removes the given raw contacts from each group off the UI thread, with a dialog it creates
	 * itself. On completion it reopens the observer and tells GroupsCache listeners to update
	 * instead of reloading the cache.
	 */
	public static class DeleteContactsFromGroupTask extends
			AsyncTask<Void, Integer, Void> {
		private Context context;
		private List<Integer> rawContactIds;
		private List<Integer> groupIds;
		private Toast toast;
		private Dialog waittingDialog;

		public DeleteContactsFromGroupTask(Context context,
				List<Integer> rawContactIds, List<Integer> groupIds,
				Toast toast) {
			this.rawContactIds = rawContactIds;
			this.context = context;
			this.groupIds = groupIds;
			this.toast = toast;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Each group gets one removal call covering all rawContactIds.
			for (Integer groupId : groupIds) {
				com.chinamobile.contacts.im.data.ContactAccessor.getInstance()
						.deleteContactsFromGroup(groupId, rawContactIds);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ContactsObserver.getInstance().reopenAfter(500L);
			try {
				waittingDialog.dismiss();
			} catch (Exception e) {
				// nothing to do
			}
			if (toast != null) {
				toast.show();
			}
			// Runs after the dialog and toast, so listeners refresh once the user-visible feedback
			// is shown.
			GroupsCache.getInstance().notifyListener(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ContactsObserver.getInstance().close();
			waittingDialog = new ProgressDialog(context,
					"正在移出联系人...");
			waittingDialog.setCancelable(false);
			waittingDialog.show();
		}
	}

	/**
	 * 把这些联系人的所有信息合并到一个联系人上，其他的名字放到备注中。
	 * 
	 * @param resolver
	 *            ContentResolver
	 * @param rawContactsIdsMerge
	 *            List<VCardContact>
	 * @return 合并后的RawContact
	 */
	public static VCardContact mergerRawContact(ContentResolver resolver,
			List<com.chinamobile.contacts.im.model.RawContact> rawContactsIdsMerge) {
		// Each entry is loaded from the resolver by raw contact id, and its structured name is
		// overwritten with the name held by the list model before merging. An empty input list
		// leaves mMergeContacts null, and the delegate then fails on get(0).
		List<VCardContact> mMergeContacts = null;

		for (com.chinamobile.contacts.im.model.RawContact mergerrawContact : rawContactsIdsMerge) {
			if (mMergeContacts == null) {
				mMergeContacts = new ArrayList<VCardContact>();
			}
			VCardContact rawContact = com.chinamobile.icloud.im.sync.data.ContactAccessor
					.getInstance().loadContact(resolver,
							mergerrawContact.getRawContactId());
			rawContact.getStructuredName()
					.setValue(mergerrawContact.getName());
			mMergeContacts.add(rawContact);
		}

		return mergerRawContact(mMergeContacts);
	}

	/**
	 * 把这些联系人的所有信息合并到一个联系人上，名字设为filterName，其他的名字放到备注中。
	 * 
	 * @param resolver
	 *            ContentResolver
	 * @param rawContactsIdsMerge
	 *            List<VCardContact>
	 * @param filterName
	 *            合并后的姓名
	 * @return 合并后的RawContact
	 */
	public static VCardContact mergerRawContact(ContentResolver resolver,
			List<com.chinamobile.contacts.im.model.RawContact> rawContactsIdsMerge, String filterName) {
		// Works like the overload without filterName, but also collects every name that differs
		// from filterName. Each distinct name is kept once, judged by SimpleSyncItem's equals and
		// hashCode. After the merge those names are appended to the notes.
		List<VCardContact> mMergeContacts = null;
		List<SimpleSyncItem> list = null;
		HashSet<SimpleSyncItem> hashSet = null;
		for (com.chinamobile.contacts.im.model.RawContact mergerrawContact : rawContactsIdsMerge) {
			if (mMergeContacts == null) {
				mMergeContacts = new ArrayList<VCardContact>();
			}
			VCardContact rawContact = com.chinamobile.icloud.im.sync.data.ContactAccessor
					.getInstance().loadContact(resolver,
							mergerrawContact.getRawContactId());
			rawContact.getStructuredName()
					.setValue(mergerrawContact.getName());
			// hashSet and list are created only for a non-empty filterName; otherwise list stays
			// null and the final block is skipped.
			if (!TextUtils.isEmpty(filterName)) {
				if (hashSet == null) {
					hashSet = new HashSet<SimpleSyncItem>();
				}

				if (!filterName.equals(mergerrawContact.getName())) {// 名字不同的放到备注中
					SimpleSyncItem noteKind = new SimpleSyncItem();
					noteKind.setValue(mergerrawContact.getName());
					if (hashSet.add(noteKind)) {
						if (list == null) {
							list = new ArrayList<SimpleSyncItem>();
						}
						list.add(noteKind);
					}
				}
			}

			mMergeContacts.add(rawContact);
		}
		VCardContact mRawContact = mergerRawContact(mMergeContacts);

		// With a non-empty filterName the merged name is replaced by it and the differing names
		// are added to the merged notes. With an empty or null filterName the result of the
		// overload with no filterName is kept as is.
		if (!TextUtils.isEmpty(filterName)) {
			mRawContact.getStructuredName().setValue(filterName);
			if (list != null) {
				for (SimpleSyncItem noteKind : list) {
					// The delegate may already have turned the same name into a note, because it
					// compares against the first contact's name. The contains check keeps such a
					// name from appearing twice.
					if (!mRawContact.getNotes().contains(noteKind)) {
						mRawContact.getNotes().add(noteKind);
					}
				}
			}
		}
		return mRawContact;
	}

	/*
	 * 将List<VCardContact>合并成新的RawContact
	 */
	public static VCardContact mergerRawContact(List<VCardContact> rawContacts) {
		// Name, avatar URL and contact id come from the first element only, so the list must be
		// non-empty and its order decides which contact wins. Every data kind is deduplicated
		// across all contacts with its own HashSet, which keeps the first occurrence in input
		// order. Each surviving item object is added to the new contact.
		VCardContact newRawContact = new VCardContact();
		newRawContact.getStructuredName().setValue(
				rawContacts.get(0).getStructuredName().getValue());
		newRawContact.setAvatarUrl(rawContacts.get(0).getAvatarUrl());
		newRawContact.setContactId(rawContacts.get(0).getContactId());

		HashSet<NamedSyncItem> emailHashSet = null;
		HashSet<TaggedSyncItem> eventHashSet = null;
		HashSet<VersionedSyncItem> groupMembershipHashSet = null;
		HashSet<DualKeySyncItem> identityHashSet = null;
		HashSet<CompositeSyncItem> imKindHashSet = null;
		HashSet<SimpleSyncItem> noteHashSet = null;
		HashSet<OrganizationInfo> organizationKindHashSet = null;
		HashSet<ActivatableItem> phoneKindHashSet = null;
		HashSet<KeyedItem> relationKindHashSet = null;
		HashSet<DefaultItem> sipaddressKindHashSet = null;
		HashSet<PostalAddress> structuredPostalKindHashSet = null;
		HashSet<SingleValue> websiteKindHashSet = null;

		// Marks the first contact with a non-empty name; its name is skipped when notes are built.
		// For names ["Tom", "Tommy", "Tom"], the merged name is "Tom", "Tommy" becomes one note,
		// and the second "Tom" equals the merged name, so it is dropped.
		boolean isFirstRawContsct = true;
		for (VCardContact rawContact : rawContacts) {
			// email
			if (!rawContact.getEmails().isEmpty()) {
				if (emailHashSet == null) {
					emailHashSet = new HashSet<NamedSyncItem>();
				}
				for (NamedSyncItem emailKind : rawContact.getEmails()) {
					if (emailHashSet.add(emailKind)) {
						newRawContact.getEmails().add(emailKind);
					}
				}
			}
			// event
			if (!rawContact.getEvents().isEmpty()) {
				if (eventHashSet == null) {
					eventHashSet = new HashSet<TaggedSyncItem>();
				}
				for (TaggedSyncItem eventKind : rawContact.getEvents()) {
					if (eventHashSet.add(eventKind)) {
						newRawContact.getEvents().add(eventKind);
					}
				}
			}
			// group
			if (!rawContact.getGroups().isEmpty()) {
				if (groupMembershipHashSet == null) {
					groupMembershipHashSet = new HashSet<VersionedSyncItem>();
				}
				for (VersionedSyncItem groupMembershipKind : rawContact
						.getGroups()) {
					if (groupMembershipHashSet.add(groupMembershipKind)) {
						newRawContact.getGroups().add(groupMembershipKind);
					}
				}
			}
			// identity
			if (!rawContact.getIdentitys().isEmpty()) {
				if (identityHashSet == null) {
					identityHashSet = new HashSet<DualKeySyncItem>();
				}
				for (DualKeySyncItem identityKind : rawContact.getIdentitys()) {
					if (identityHashSet.add(identityKind)) {
						newRawContact.getIdentitys().add(identityKind);
					}
				}
			}
			// im
			if (!rawContact.getIms().isEmpty()) {
				if (imKindHashSet == null) {
					imKindHashSet = new HashSet<CompositeSyncItem>();
				}
				for (CompositeSyncItem imKind : rawContact.getIms()) {
					if (imKindHashSet.add(imKind)) {
						newRawContact.getIms().add(imKind);
					}
				}
			}
			// note
			if (!rawContact.getNotes().isEmpty()) {
				if (noteHashSet == null) {
					noteHashSet = new HashSet<SimpleSyncItem>();
				}
				for (SimpleSyncItem noteKind : rawContact.getNotes()) {
					if (noteHashSet.add(noteKind)) {
						newRawContact.getNotes().add(noteKind);
					}
				}
			}
			// organization
			if (!rawContact.getOrganizations().isEmpty()) {
				if (organizationKindHashSet == null) {
					organizationKindHashSet = new HashSet<OrganizationInfo>();
				}
				for (OrganizationInfo organizationKind : rawContact
						.getOrganizations()) {
					if (organizationKindHashSet.add(organizationKind)) {
						newRawContact.getOrganizations().add(organizationKind);
					}
				}
			}
			// phone
			if (!rawContact.getPhones().isEmpty()) {
				if (phoneKindHashSet == null) {
					phoneKindHashSet = new HashSet<ActivatableItem>();
				}
				for (ActivatableItem phoneKind : rawContact.getPhones()) {
					// getNumber() must be non-null here, since replace is called on it directly.
					String oldNumber = phoneKind.getNumber();
					oldNumber = oldNumber.replace("-", "");
					oldNumber = oldNumber.replace(" ", "");
					// Phones are deduplicated on the number with dashes and spaces removed and a
					// leading prefix cut off, so "138-0000 0000" and the same digits written
					// plainly collapse into one entry. The ActivatableItem objects of the source
					// contacts are rewritten in place, so the callers' lists see the shortened
					// numbers too.
					int prefixLength = MergerContactsUtil
							.getExsitsPrefixPhoneLength(oldNumber);
					String newPhoneNumber = oldNumber.replace("-", "");
					newPhoneNumber = newPhoneNumber.replace(" ", "");
					newPhoneNumber = newPhoneNumber.substring(prefixLength);
					phoneKind.setNumber(newPhoneNumber);
					// Dedup happens after the number is rewritten, so two phones that differ only
					// in formatting or prefix compare on the shortened number.
					if (phoneKindHashSet.add(phoneKind)) {
						newRawContact.getPhones().add(phoneKind);
					}
				}
			}
			// relation
			if (!rawContact.getRelations().isEmpty()) {
				if (relationKindHashSet == null) {
					relationKindHashSet = new HashSet<KeyedItem>();
				}
				for (KeyedItem relationKind : rawContact.getRelations()) {
					if (relationKindHashSet.add(relationKind)) {
						newRawContact.getRelations().add(relationKind);
					}
				}
			}
			// sipaddress
			if (!rawContact.getSipAddress().isEmpty()) {
				if (sipaddressKindHashSet == null) {
					sipaddressKindHashSet = new HashSet<DefaultItem>();
				}
				for (DefaultItem sipAddressKind : rawContact.getSipAddress()) {
					if (sipaddressKindHashSet.add(sipAddressKind)) {
						newRawContact.getSipAddress().add(sipAddressKind);
					}
				}
			}
			// postal
			if (!rawContact.getStructuredPostals().isEmpty()) {
				if (structuredPostalKindHashSet == null) {
					structuredPostalKindHashSet = new HashSet<PostalAddress>();
				}
				for (PostalAddress structuredPostalKind : rawContact
						.getStructuredPostals()) {
					if (structuredPostalKindHashSet.add(structuredPostalKind)) {
						newRawContact.getStructuredPostals().add(
								structuredPostalKind);
					}
				}
			}
			// website
			if (!rawContact.getWebsites().isEmpty()) {
				if (websiteKindHashSet == null) {
					websiteKindHashSet = new HashSet<SingleValue>();
				}
				for (SingleValue websiteKind : rawContact.getWebsites()) {
					if (websiteKindHashSet.add(websiteKind)) {
						newRawContact.getWebsites().add(websiteKind);
					}
				}
			}

			// The name check comes after all kinds are merged, so the continue below skips only
			// the name-to-note step for the first named contact. With names ["", "Bob", "Ann"],
			// the merged name is "" and "Bob" is treated as the first named contact and skipped.
			// "Ann" differs from "" and becomes a note.
			if (!TextUtils.isEmpty(rawContact.getStructuredName().getValue())) {
				if (isFirstRawContsct) {
					isFirstRawContsct = false;
					continue;
				}
				// Names share noteHashSet with the note kind, so a name equal to an existing note
				// is not added again.
				if (noteHashSet == null) {
					noteHashSet = new HashSet<SimpleSyncItem>();
				}
				if (!rawContact.getStructuredName().getValue()
						.equals(newRawContact.getStructuredName().getValue())) {// 名字不同的放到备注中
					SimpleSyncItem noteKind = new SimpleSyncItem();
					noteKind.setValue(rawContact.getStructuredName().getValue());
					if (noteHashSet.add(noteKind)) {
						newRawContact.getNotes().add(noteKind);
					}
				}
			}
		}
		return newRawContact;
	}

	/**
	 * Builds one line of "label：value;" segments: the name if it is non-null, then the phones,
	 * then the emails, each in list order. A name "Li" with one mobile number 13800000000 gives
	 * "姓名：Li;移动电话：13800000000;". The StringBuilder is returned so the caller can append more text.
	 */
	public static StringBuilder createContactCard(DetailContact detailContact) {

		StringBuilder text = new StringBuilder();

		String name = detailContact.getStructuredName().getValue();
		List<ActivatableItem> numbers = detailContact.getPhones();
		List<NamedSyncItem> emails = detailContact.getEmails();

		if (name != null) {
			text.append("姓名：").append(name).append(";");
		}

		// Labels here differ from getPhoneLabel; TYPE_HOME, for example, reads "住宅电话" here and
		// "家庭手机" there.
		for (int i = 0; i < numbers.size(); i++) {
			switch (numbers.get(i).getType()) {
			case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
				text.append("自定义电话：").append(numbers.get(i).getValue()).append(";");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
				text.append("住宅电话：").append(numbers.get(i).getValue()).append(";");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
				text.append("移动电话：").append(numbers.get(i).getValue()).append(";");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
				text.append("单位电话：").append(numbers.get(i).getValue()).append(";");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
				text.append("单位传真：").append(numbers.get(i).getValue()).append(";");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
				text.append("住宅传真：").append(numbers.get(i).getValue()).append(";");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
				text.append("寻呼机：").append(numbers.get(i).getValue()).append(";");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
				text.append("其他电话：").append(numbers.get(i).getValue()).append(";");
				break;
			// Phone types not listed, such as assistant or callback numbers, are left out of the
			// card entirely.
			default:
				break;
			}
		}
		for (int i = 0; i < emails.size(); i++) {
			switch (emails.get(i).getType()) {
			case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
				text.append("自定义邮箱：").append(emails.get(i).getValue()).append(";");
				break;
			case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
				text.append("住宅邮箱：").append(emails.get(i).getValue()).append(";");
				break;
			case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
				text.append("工作邮箱：").append(emails.get(i).getValue()).append(";");
				break;
			case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
				text.append("其他邮箱：").append(emails.get(i).getValue()).append(";");
				break;
			// Unlisted email types are left out of the card, as with phones.
			default:
				break;
			}
		}

		return text;
	}
}
