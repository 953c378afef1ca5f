package com.chinamobile.contacts.im.utils;

import android.graphics.Bitmap;

public class YuvConverter {

	/**
	 * width and height must match the bitmap. The buffer is width*height*3/2, so 4x2 gives 12
	 * bytes: 8 Y, then 4 interleaved V,U. The bitmap is recycled only on success. Any exception
	 * returns the buffer as filled so far.
	 */
	public static byte[] toNv21(int width, int height, Bitmap bitmap) {
		
		byte[] yuv = new byte[width * height * 3 / 2];
		try {
			int[] argb = new int[width * height];
			bitmap.getPixels(argb, 0, width, 0, 0, width, height);
			convertArgbToYuv(yuv, argb, width, height);
			bitmap.recycle();
		} catch (Exception e) {
			
		}
		return yuv;
	}

	private static void convertArgbToYuv(byte[] yuv, int[] argb, int width,
			int height) {
		int frameSize = width * height;
		int yIndex = 0;
		int uvIndex = frameSize;
		int R, G, B, Y, U, V;
		int index = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				try {
				// Alpha is dropped.
				R = (argb[index] & 0xff0000) >> 16;
				G = (argb[index] & 0xff00) >> 8;
				B = (argb[index] & 0xff) >> 0;
				++index;

				// well known RGB to YUV algorithm
				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

				// NV21 has a plane of Y and interleaved planes of VU each
				// sampled by a factor of 2
				// meaning for every 4 Y pixels there are 1 V and 1 U. Note the
				// sampling is every other
				// pixel AND every other scanline.
				// ---Y---
				yuv[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
				// Chroma is taken only at even rows and even columns. The length check stops
				// writes past the buffer for odd sizes.
				if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < yuv.length) {
					yuv[uvIndex++] = (byte) ((V < 0) ? 0
							: ((V > 255) ? 255 : V));
					yuv[uvIndex++] = (byte) ((U < 0) ? 0
							: ((U > 255) ? 255 : U));
				}
				} catch(Exception e) {
					return;
				}
			}
		}
	}

}
