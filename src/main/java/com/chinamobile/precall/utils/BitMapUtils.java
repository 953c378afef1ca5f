/*
 * Decodes bitmaps from Base64 text and loads contact photos from the contacts provider.
 * loadContactOriginalPhoto tries the full-size display photo through the raw-contact URI first,
 * then through the contact URI. On an error in the second step it falls back to the People photo
 * loader. Devices whose model contains "Coolpad" skip the raw-contact attempt and refuse photo
 * descriptors with a nonzero start offset. Failures come back as null rather than as exceptions,
 * except in stringtoBytes.
 */
package com.chinamobile.precall.utils;

import android.util.Base64;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.InputStream;

@NBSInstrumented
public class BitMapUtils {

	/**
	 * Base64字符串转Bitmap，失败返回null
	 */
	public static Bitmap stringtoBitmap(String decodeString) {
		Bitmap bitmap = null;
		try {
			// Flag 0 is Base64.DEFAULT; invalid Base64 throws IllegalArgumentException, which is
			// caught so the method returns null.
			byte[] bytes = Base64.decode(decodeString, 0);

			bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static byte[] stringtoBytes(String decodeString) {

		// Unlike stringtoBitmap, invalid Base64 throws IllegalArgumentException to the caller
		// here.
		return Base64.decode(decodeString, 0);
	}

	// 读取联系人原图，失败时回退到 loadContactPhoto
	public static Bitmap loadContactOriginalPhoto(long contactID, Context context) {
		// Ids of zero or below return null at once.
		if (contactID <= 0) {
			return null;
		}
		String currentphoneModel = Build.MODEL;

		if (!currentphoneModel.contains("Coolpad")) {
			try {
				// The ID is used as a raw-contact id here; any failure, such as no photo, is
				// swallowed and the contact URI is tried next.
				Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, contactID);

				uri = Uri.withAppendedPath(uri, "display_photo");
				AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
				InputStream input = fd.createInputStream();
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// A sample size of 1 decodes the photo at full resolution.
				opt.inSampleSize = 1;

				Bitmap originalImg = NBSBitmapFactoryInstrumentation.decodeStream(input, null, opt);
				input.close();
				fd.close();// 关闭头像的流

				return originalImg;
			} catch (Throwable t) {
				t.printStackTrace();
			}

		}
		try {
			Uri uri = ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, contactID);
			// 根据联系人的ID，获取联系人的uri 然后再根据要获取的联系人的类型，
			// 查找到它的uri，然后再根据查找到的uri,获取到它对应的文件流
			uri = Uri.withAppendedPath(uri, "display_photo");
			// 查询联系人的头像
			AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
			if (!currentphoneModel.contains("Coolpad")) {
				InputStream input = fd.createInputStream();
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = 1;

				Bitmap originalImg = NBSBitmapFactoryInstrumentation.decodeStream(input, null, opt);
				input.close();
				fd.close();
				return originalImg;
			} else {
				// On Coolpad, a descriptor that starts partway into its file is refused with null
				// instead of being decoded.
				if (fd.getStartOffset() != 0) {
					return null;
				}
				InputStream input = fd.createInputStream();
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = 1;

				Bitmap originalImg = NBSBitmapFactoryInstrumentation.decodeStream(input, null, opt);
				input.close();
				fd.close();
				return originalImg;

			}

		} catch (Throwable t) {
			t.printStackTrace();
			// Any error in this second attempt falls back to the People API loader.
			return loadContactPhoto(contactID, context);
		}

	}

	public static Bitmap loadContactPhoto(long contactID, Context context) {
		try {
			// Uses the Contacts.People API with a default resource of 0 and null options, and logs
			// at error level whether or not a photo came back.
			Bitmap icon = Contacts.People.loadContactPhoto(context,
					ContentUris.withAppendedId(Contacts.People.CONTENT_URI, contactID), 0,
					null);
			if (null != icon) {
				Log.e("rcs", "loadSqlContactPhoto is Ok" + contactID);
			} else {
				Log.e("rcs", "loadSqlContactPhoto null" + contactID);
			}
			return icon;
		} catch (Exception e) {
			Log.e("rcs", "loadSqlContactPhoto Exception" + contactID);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 加载联系人头像，出错时返回null
	 * 
	 * @param context
	 * @param contactID
	 * @return
	 */

	public static Bitmap loadContactPhoto(Context context, long contactID) {
		// Same body as the (long, Context) overload above, with the parameters in the other order.
		try {
			Bitmap icon = Contacts.People.loadContactPhoto(context,
					ContentUris.withAppendedId(Contacts.People.CONTENT_URI, contactID), 0,
					null);
			if (null != icon) {
				Log.e("rcs", "loadSqlContactPhoto is Ok" + contactID);
			} else {
				Log.e("rcs", "loadSqlContactPhoto null" + contactID);
			}
			return icon;
		} catch (Exception e) {
			Log.e("rcs", "loadSqlContactPhoto Exception" + contactID);
			e.printStackTrace();
			return null;
		}
	}

}
