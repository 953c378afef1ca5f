/*
 * Bundles a skin's Context, display name and thumbnail Drawable in one mutable holder with plain
 * getters and setters. Nothing is loaded or checked here, so each field stays null until set.
 */
package com.chinamobile.contacts.im.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SkinPackageInfo {
	
	private Context mSkinContext;
	private String mSkinName;
	private Drawable mThumbnail;
	
	public Context getSkinContext() {
		return mSkinContext;
	}
	public String getSkinName() {
		return mSkinName;
	}
	public Drawable getThumbnail() {
		return mThumbnail;
	}
	public void setSkinContext(Context mSkinContext) {
		this.mSkinContext = mSkinContext;
	}
	public void setSkinName(String mSkinName) {
		this.mSkinName = mSkinName;
	}
	public void setThumbnail(Drawable mThumbnail) {
		this.mThumbnail = mThumbnail;
	}

}
