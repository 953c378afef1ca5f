/*
 * Holds the constants that name a content provider's authority, its two tables and their columns,
 * so callers build URIs, MIME types, sort orders and projections from one place. Each nested
 * holder pairs a table name with its content URI, two integer codes and a dir and item MIME type.
 * Several column names reuse the platform Data column names, so rows line up with the system
 * contacts data layout.
 */
package com.chinamobile.contacts.im.provider;

import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract.Data;

/**
 * 和通讯簿数据库对应的内容提供者，以自有联系人格式存储数据
 * 
 */
public final class IContacts {

	/**
	 * Not instantiable; only the static constants are meant to be used.
	 */
	private IContacts() {
	}

	public static final String AUTHORITY = "com.chinamobile.icontacts.im.rms";

	public static final class iContacts implements BaseColumns {

		private iContacts() {
		}

		public static final String TABLE_NAME = "contacts";

		public static final int CONTACTS = 1;
		public static final int CONTACTS_ID = 2;

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/contacts");

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.contacts";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.contacts";

		/**
		 * _ID comes from BaseColumns, so contact rows sort by ascending row id.
		 */
		public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

		/*
		 * 联系人姓名
		 */
		public static final String DISPLAY_NAME = "display_name";
		
		/*
		 * 手机号码
		 */
		public static final String NUMBER = Data.DATA1;

		/*
		 * 联系人头像
		 */
		public static final String PHOTO = "photo";

		/**
		 * 账号id
		 */
		public static final String ACCOUNT_ID = "account_id";

		/**
		 * 账号名称
		 */
		public static final String ACCOUNT_NAME = "account_name";

		/**
		 * 性别
		 */
		public static final String GENDER = "gender";

		/**
		 * 生日
		 */
		public static final String BIRTHDAY = "birthday";
		
		/*
		 * 铃声
		 */
		public static final String RINGTONE = "ringtone";
		
		/*
		 * 风格
		 */
		public static final String STYLE = "style";
		
		
		/*
		 * 版本号
		 */
		public static final String VERSION = "version";
		
		/*
		 * 头像id
		 */
		public static final String PHOTO_ID = "photo_id";
		
		
		/*
		 * 联系次数
		 */
		public static final String TIMES_CONTACTED = "times_contacted";
		
		/*
		 * 同步标记
		 */
		public static final String SYNC_FLAG = "sync_flag";
		
		
		public static final String SEND_TO_VOICEMAIL = "send_to_voicemail";
	}

	public static final class iData implements BaseColumns {

		private iData() {
		}

		public static final String TABLE_NAME = "data";

		/**
		 * Codes 3 and 4 follow 1 and 2 in iContacts, so all four codes stay distinct within one
		 * matcher.
		 */
		public static final int DATAS = 3;
		public static final int DATA_ID = 4;

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/data");

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.data";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.data";

		/**
		 * Ordering by the owning contact id keeps all data rows of one contact next to each other.
		 */
		public static final String DEFAULT_SORT_ORDER = Data.CONTACT_ID + " ASC";

		/**
		 * These aliases of the platform Data constants let a projection for this table use the
		 * same column names as the system data table.
		 */
		public static final String CONTACT_ID = Data.CONTACT_ID;

		public static final String MIMETYPE = Data.MIMETYPE;

		public static final String DATA1 = Data.DATA1;

		public static final String DATA2 = Data.DATA2;

		public static final String DATA3 = Data.DATA3;

		public static final String DATA4 = Data.DATA4;
		
		/**
		 * 是否主要信息
		 */
		public static final String IS_PRIMARY = Data.IS_PRIMARY;

		public static final String DATA15 = Data.DATA15;
	}

}
