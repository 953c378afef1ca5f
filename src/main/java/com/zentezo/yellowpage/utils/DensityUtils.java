package com.zentezo.yellowpage.utils;

import android.content.Context;

/** Converts density-independent pixels to pixels of this screen. */
public final class DensityUtils {

	private DensityUtils() {
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
