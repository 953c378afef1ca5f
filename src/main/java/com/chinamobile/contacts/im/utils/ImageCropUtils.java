package com.chinamobile.contacts.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picking a picture from the gallery, cropping it square for a contact photo and reading or
 * writing the result, as the contact and card editors do.
 */
public class ImageCropUtils {

	public static void startPhotoPicker(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** The file path of a picked picture (its content Uri resolved), or the Uri's own path. */
	public static String getPath(Context context, Uri uri) {
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst() && cursor.getString(0) != null) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return uri.getPath();
	}

	/** The system cropper: an aspectX:aspectY cut, scaled to outputX x outputY, written to output. */
	public static void startCrop(Activity activity, Uri source, Uri output, int aspectX, int aspectY,
			int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}

	/** The cropped picture, or null when it cannot be read. */
	public static Bitmap decodeUriAsBitmap(Uri uri, Context context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtils.e("ImageCropUtils", "decode " + uri + ": " + e);
			return null;
		}
	}

	/** Writes a camera thumbnail to the file as JPEG. */
	public static void saveBitmap(Bitmap bitmap, File file) {
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LogUtils.e("ImageCropUtils", "save " + file + ": " + e);
		}
	}
}
