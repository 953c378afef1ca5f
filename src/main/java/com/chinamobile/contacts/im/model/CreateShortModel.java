package com.chinamobile.contacts.im.model;

/** One entry of the home-screen shortcut chooser: its id, name and icon resource. */
public class CreateShortModel {
	private long c_id;
	private String name;
	private int drawables;

	public CreateShortModel() {
	}

	public CreateShortModel(long id, String name, int drawableResId) {
		this.c_id = id;
		this.name = name;
		this.drawables = drawableResId;
	}

	public long getC_id() {
		return c_id;
	}

	public void setC_id(long id) {
		this.c_id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The icon's drawable resource id. */
	public int getDrawables() {
		return drawables;
	}

	public void setDrawables(int drawableResId) {
		this.drawables = drawableResId;
	}
}
