package com.chinamobile.contacts.im.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

/** Decoding and shaping the app's pictures (backgrounds, plug-in icons, notification images). */
public class BitmapUtils {

	/** A resource picture decoded no larger than needed for reqWidth x reqHeight. */
	public static Bitmap decodeBitmap(Resources resources, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resId, options);
		int sampleSize = 1;
		while (reqWidth > 0 && reqHeight > 0
				&& options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeResource(resources, resId, options);
	}

	/** The picture with its corners rounded to the radius (px). */
	public static Bitmap toRoundedCorners(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** A picture stored as Base64 text (a plug-in's icon) as a bitmap, or null for none. */
	public static Bitmap toBitmap(String base64) {
		if (base64 == null || base64.length() == 0) {
			return null;
		}
		try {
			byte[] data = Base64.decode(base64, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** A bitmap as Base64 text of its PNG bytes (how plug-in icons are stored), "" for none. */
	public static String toBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
