/*
 * Plain value holder read by QuickAction.addActionItem. A null icon or title hides that part of
 * the button, and the sticky flag, false until set, is checked on every click.
 */
package com.vallanix;

import android.graphics.drawable.Drawable;

/**
 * One button of a QuickAction: id reported to the listener, title and icon. A sticky item keeps
 * the popup open after a click.
 */
public class ActionItem {
	private int actionId;
	private String title;
	private Drawable icon;
	private boolean sticky;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public boolean isSticky() {
		return sticky;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
