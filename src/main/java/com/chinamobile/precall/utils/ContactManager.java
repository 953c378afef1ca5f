/*
 * Answers questions about the device's address book through the Android contacts provider: whether
 * a number is present, whether its contact has a photo and how wide that photo is, the display
 * name for a number, and the raw contact id for a contact id. The cursor-based lookups query
 * ContactsContract Data or RawContacts through the context's ContentResolver, read the first row
 * or scan all rows, and close the cursor in a finally block via IOUtils.closeQuietly. Most
 * failures are caught and printed, and the method then falls back to false, 0, an empty string or
 * null. The big-photo check combines getRawContactIdFromContactId with BitMapUtils and
 * DisplayUtils to compare photo width with half the screen width. A separate helper reads system
 * build properties by reflection.
 */
package com.chinamobile.precall.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Contact管理。
 */
public class ContactManager {

    /**
     * 根据 contact id 找到 raw id
     *
     * @param contactId id
     * @return raw id
     */
    public static int getRawContactIdFromContactId(Context context, long contactId) {
        // The query has no sort order, so a contact with several raw contacts yields whichever row
        // the provider returns first. If nothing matches, the cursor is null, or the query throws,
        // rawId stays 0, so 0 means not found.
        Cursor cursor = null;
        int rawId = 0;
        String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";
        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts._ID},
                    selection, new String[]{String.valueOf(contactId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the column is absent, and that exception is
                // caught below, leaving the result at 0.
                rawId = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return rawId;
    }

    /**
     * Returns true when at least one Data row's NUMBER matches phone under the provider's
     * PHONE_NUMBERS_EQUAL function rather than exact string equality. An exception or null cursor
     * gives false.
     */
    public static boolean isEqualNumberCompareWithLocal(Context context, String phone) {
        Cursor cursr = null;
        try {
            cursr = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    null,
                    "PHONE_NUMBERS_EQUAL(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",?)",
                    new String[]{phone}, ContactsContract.Contacts._ID + " asc"
            );
            if (cursr != null) {
                if (cursr.getCount() > 0) {
                    // Returning from inside the try still runs the finally block, so the cursor is
                    // closed on this path too.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(cursr);
        }
        return false;
    }

    /**
     * 返回本地联系人中是否存在该号码
     *
     * @param context
     * @param phone
     * @return
     */
    public static boolean isExistSelfPhone(Context context, String phone) {
        Cursor cursr = null;
        boolean flag = false;
        try {
            // Unlike the PHONE_NUMBERS_EQUAL lookups, this loads every phone row and compares each
            // NUMBER with TextUtils.equals, so only an identical string counts: "123-456" and
            // "123456" do not match here. The cost grows with the whole phone table.
            cursr = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    null,
                    Data.MIMETYPE + "='" + "vnd.android.cursor.item/phone_v2" + "'",
                    null,
                    ContactsContract.Contacts._ID + " asc"
            );
            if (cursr != null) {
                if (cursr.getCount() > 0 && !cursr.isClosed()) {
                    int rawContractColumeIndex = cursr.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
                    int dateColumeIndex = cursr.getColumnIndex(Phone.NUMBER);
                    int typeColumeIndex = cursr.getColumnIndex(Phone.TYPE);
                    // The scan stops at the first exact match. An empty cursor or no match leaves
                    // flag false.
                    while (cursr.moveToNext()) {
                        int rawContractId = cursr.getInt(rawContractColumeIndex);
                        if (TextUtils.equals(phone, cursr.getString(dateColumeIndex))) {
                            flag = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(cursr);
        }
        return flag;
    }

    /**
     * 返回本地联系人中是否存在该号码
     *
     * @param context
     * @param tel
     */
    public static boolean isExistoLocalTelPhone(Context context, String tel) {
        //#region 遍历本地存在用户信息

        ContentResolver cr = context.getContentResolver();
        // This is the same test as isEqualNumberCompareWithLocal, just without a sort order. Any
        // matching row gives true, and a null or empty cursor gives false.
        Cursor mCursor = null;
        try {
            String selectionName = "PHONE_NUMBERS_EQUAL("
                    + Phone.NUMBER + ",?)";
            mCursor = cr.query(//查询数据库返回Cursor
                    ContactsContract.Data.CONTENT_URI,//相当于扫描的区域
                    null,
                    selectionName,//号码的位置
                    new String[]{tel},
                    null);
            if (mCursor != null && mCursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(mCursor);
        }

        //#endregion
        return false;
    }

    /**
     * 返回是否存在本地有照片
     *
     * @param context
     * @param tel
     * @return
     */
    public static boolean isExistPhotoLocalTelPhone(Context context, String tel) {
        // Takes the first matching row by ascending _ID, opens that contact's photo stream, and
        // treats a non-null stream as "has a photo". The stream is closed at once because only its
        // existence matters. Only the first matching contact is examined.
        Cursor mCursor = null;
        try {
            String selectionName = "PHONE_NUMBERS_EQUAL("
                    + Phone.NUMBER + ",?)";
            mCursor = context.getContentResolver().query(//查询数据库返回Cursor
                    ContactsContract.Data.CONTENT_URI,//相当于扫描的区域
                    null,
                    selectionName,//号码的位置
                    new String[]{tel},
                    ContactsContract.Contacts._ID + " asc");
            if (mCursor != null) {
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    // CONTACT_ID on the Data row links the number to its aggregate contact, whose
                    // URI openContactPhotoInputStream needs.
                    Long contactId = mCursor.getLong(mCursor.getColumnIndex(Phone.CONTACT_ID));
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
                    if (input != null) {
                        IOUtils.closeQuietly(input);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(mCursor);
        }
        return false;
    }

    /**
     * @param context
     * @param contactId 本地ID
     * @return
     */
    public static Bitmap loadContactPhoto(Context context, long contactId) {
        //加载相应的联系人头像
        try {
            // Builds the URI under the legacy android.provider.Contacts.People table, so contactId
            // must be an id in that table's space. It passes 0 as the placeholder resource and
            // null decode options. A null photo or any exception makes the method return null.
            Uri dataUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, contactId);
            Bitmap photo = null;
            photo = Contacts.People.loadContactPhoto(context, dataUri, 0, null);

            if (photo != null) {

                Log.e("rcs", "loadSqlContactPhoto is Ok" + contactId);
                return photo;
            } else {
                Log.e("rcs", "loadSqlContactPhoto null" + contactId);
                return null;
            }
        } catch (Exception e) {
            Log.e("rcs", "loadSqlContactPhoto Exception" + contactId);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回是否存在大头像。
     *
     * @param context
     * @param tel     电话
     * @return
     */
    public static boolean isExistBigPhotoLocalByPhone(Context context, String tel) {
        // Two passes decide the result. First, the first matching row's contactId is set, temp
        // becomes true, and the photo BitMapUtils loads for that id sets temp to false if it is
        // narrower than half the screen width or if loading throws. Then the id is mapped to a raw
        // contact id, and if a photo loads for that, its width decides by the same rule; otherwise
        // temp is returned. For example, on a 1080-pixel screen the threshold is 540, so a
        // 540-pixel photo is big and a 539-pixel one is not.
        Cursor mCursor = null;
        Long contactId = null;
        boolean temp = false;
        try {
            String selectionName = "PHONE_NUMBERS_EQUAL("
                    + Phone.NUMBER + ",?)";
            mCursor = context.getContentResolver().query(//查询数据库返回Cursor
                    ContactsContract.Data.CONTENT_URI,//相当于扫描的区域
                    null,
                    selectionName,//号码的位置
                    new String[]{tel},
                    ContactsContract.Contacts._ID + " asc");
            if (mCursor != null) {
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    contactId = mCursor.getLong(mCursor.getColumnIndex(Phone.CONTACT_ID));
                    // contactId is boxed from a primitive getLong, so once assigned it is
                    // non-null, and only the photo checks can turn temp back to false.
                    if (contactId != null) {
                        temp = true;
                        try {
                            Bitmap bp = BitMapUtils.loadContactOriginalPhoto(contactId, context);
                            Log.e("Big", "====" + bp.getWidth());
                            //原始图片宽度是否小于手机屏幕宽度的一半
                            if (bp != null) {
                                if ((DisplayUtils.getScreenWidth(context) / 2) > bp.getWidth()) {
                                    temp = false;
                                } else {
                                    temp = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            temp = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(mCursor);
        }

        // contactId stays null when the query throws before reading, returns no rows, or gives a
        // null cursor, and the answer is then false.
        if (contactId != null) {
            // raw id 对应的原始头像优先，取不到时沿用上面的结果
            int rawId = getRawContactIdFromContactId(context, contactId);
            // getRawContactIdFromContactId returns 0 when it finds nothing, and that 0 is still
            // passed to the loader here.
            Bitmap bp = BitMapUtils.loadContactOriginalPhoto(rawId, context);
            if (bp != null) {
                Log.e("Big", "====" + bp.getWidth());
                //原始图片宽度是否小于手机屏幕宽度的一半
                return (DisplayUtils.getScreenWidth(context) / 2) <= bp.getWidth();
            }
            return temp;
        } else {
            return false;
        }
    }

    /**
     * 返回联系人名字
     *
     * @param context
     * @param tel
     * @return
     */
    public static String getContactNameByTelPhone(Context context, String tel) {
        // Returns DISPLAY_NAME from the first matching Data row ordered by _ID. That column is the
        // aggregate contact's display name, not a first name. No match or an exception returns "".
        Cursor mCursor = null;
        try {
            String selectionName = "PHONE_NUMBERS_EQUAL("
                    + Phone.NUMBER + ",?)";
            mCursor = context.getContentResolver().query(//查询数据库返回Cursor
                    ContactsContract.Data.CONTENT_URI,//相当于扫描的区域
                    null,
                    selectionName,//号码的位置
                    new String[]{tel},
                    ContactsContract.Contacts._ID + " asc");
            if (mCursor != null) {
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    Long contactId = mCursor.getLong(mCursor.getColumnIndex(Phone.CONTACT_ID));

                    String firstName = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    return firstName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(mCursor);
        }
        return "";
    }

    /**
     * 是否是低版本的华为 emui
     *
     * @return
     */
    public static boolean isHuaweiEMUI_LowerVersion() {
        // Calls android.os.SystemProperties.get(String) by reflection. It is a static method, so
        // the receiver passed to invoke is ignored. If ro.build.version.emui is empty, ver stays
        // at Integer.MAX_VALUE and the result is false. Otherwise ro.build.hw_emui_api_level is
        // parsed, and a value of 9 or less gives true: "9" gives true, "10" gives false. An empty
        // or non-numeric level makes parseInt throw, which is caught and gives false.
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = null;
            method = spClz.getDeclaredMethod("get", String.class);
            String emui = (String) method.invoke(spClz, "ro.build.version.emui");
            int ver = 0x7FFFFFFF;
            if (!TextUtils.isEmpty(emui)) {
                ver = Integer.parseInt((String) method.invoke(spClz, "ro.build.hw_emui_api_level"));
            }
            if (ver <= 9) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
