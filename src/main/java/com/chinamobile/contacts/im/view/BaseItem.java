package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * A list row that is its own view: the constructor inflates the row layout into this view and then
 * calls {@link #initVar()} and {@link #initView()}. Adapters create one per row and call
 * {@link #bind(Object, int, Object)} with the row's data (the third argument is whatever the
 * owner passes, usually the dialog or list that holds the selection state).
 */
public abstract class BaseItem<T> extends LinearLayout {

	public BaseItem(Context context, int layoutResId) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(layoutResId, this, true);
		initVar();
		initView();
	}

	/** Sets up fields that do not depend on views. */
	protected abstract void initVar();

	/** Looks up the child views of the inflated layout. */
	protected abstract void initView();

	/** Shows {@code data} as the row at {@code position}. */
	public abstract void bind(T data, int position, Object arg);

	/** Releases what {@link #bind} set up. */
	public abstract void unbind();
}
