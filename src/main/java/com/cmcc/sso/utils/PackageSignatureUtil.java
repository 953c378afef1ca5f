/*
 * Looks up an installed package by exact name and returns the bytes of its first signing
 * certificate, or null when no installed package has that name.
 */
package com.cmcc.sso.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.Iterator;
import java.util.List;

public final class PackageSignatureUtil {
	public static byte[] getPackageSignature(Context context, String packageName) {
		byte retByte[] = null;

		PackageManager mPackageManager = context.getPackageManager();
		List<PackageInfo> packageList = mPackageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
		for (Iterator<PackageInfo> it = packageList.iterator(); it.hasNext();) {
			PackageInfo next = it.next();
			if (next.packageName.equals(packageName) == true) {
				Signature[] signature = next.signatures;
				// Only signatures[0] is returned, so any further signers are ignored.
				retByte = signature[0].toByteArray();
				break;
			}
		}

		return retByte;
	}
}
