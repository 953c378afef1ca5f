/*
 * Base for presenters that tie one Model to one ViewInterface. The constructor registers the
 * presenter as the model's change observer, so subclasses receive model change callbacks, and each
 * subclass implements present() to push model state into the view.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;

import com.chinamobile.contacts.im.mms2.model.IModelChangedObserver;
import com.chinamobile.contacts.im.mms2.model.Model;

/**
 * 呈现器
 *
 */
public abstract class Presenter implements IModelChangedObserver {
	protected final Context mContext;
	protected Model mModel;
	protected ViewInterface mView;

	public Presenter(Context c, ViewInterface view, Model model) {
		mContext = c;
		mView = view;
		mModel = model;
		mModel.registerModelChangedObserver(this);
	}
	
	public Model getModel() {
		return mModel;
	}
	
	public ViewInterface getView() {
		return mView;
	}
	
	public abstract void present();
	
	/**
	 * Swaps only the view; the observer registration made by the constructor is kept.
	 */
	public void setView(ViewInterface view) {
        mView = view;
    }
}
