/*
 * Subclasses inflate their layout and call setContentView, then call showNear. showNear runs
 * preShow, measures the root view without limits, and picks a screen position and an animation
 * from the anchor's on-screen rectangle. The chosen left edge and side stay in mXPos and mOnTop,
 * so a subclass can place extra decorations, such as an arrow, after showing.
 */
package com.vallanix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the app's anchored popups: owns the PopupWindow and places it above or below an anchor.
 */
public class PopupWindows {
	protected Context mContext;
	protected PopupWindow mWindow;
	protected View mRootView;
	protected WindowManager mWindowManager;
	/** Left edge of the popup and whether it went above the anchor, as placed by the last showNear. */
	protected int mXPos;
	protected boolean mOnTop;

	public PopupWindows(Context context) {
		mContext = context;
		mWindow = new PopupWindow(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/** Readies the window before it is shown; the background lets a tap outside dismiss it. */
	protected void preShow() {
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setContentView(mRootView);
	}

	public void setContentView(View root) {
		mRootView = root;
		mWindow.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	public void dismiss() {
		mWindow.dismiss();
	}

	/**
	 * Shows the popup below the anchor, or above it when there is more room above. animStyle 1
	 * grows from the left, 2 from the right, anything else from the centre.
	 */
	protected void showNear(View anchor, int animStyle) {
		preShow();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());
		// Measuring before showing gives the popup's natural size, which the x and y choices below
		// need; it also measures child views such as an arrow.
		mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

		// Too little room to the right, so the popup's right edge is aligned with the anchor's,
		// clamped at 0: screen 720, anchor 600 to 700 and width 200 give 500.
		if (anchorRect.left + rootWidth > screenWidth) {
			mXPos = Math.max(0, anchorRect.right - rootWidth);
		} else if (anchor.getWidth() > rootWidth) {
			// The anchor is wider than the popup, so the popup is centred on it: anchor 100 to 400
			// with width 200 gives 250 minus 100 = 150.
			mXPos = anchorRect.centerX() - rootWidth / 2;
		} else {
			mXPos = anchorRect.left;
		}
		// The popup goes above when there is more room over the anchor than under it: anchor top
		// 900 and bottom 1000 on a 1280 screen give 900 > 280, so y = max(0, 900 minus popup
		// height).
		mOnTop = anchorRect.top > screenHeight - anchorRect.bottom;
		int yPos = mOnTop ? Math.max(0, anchorRect.top - rootHeight) : anchorRect.bottom;

		if (animStyle == 1) {
			mWindow.setAnimationStyle(mOnTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
		} else if (animStyle == 2) {
			mWindow.setAnimationStyle(mOnTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
		} else {
			mWindow.setAnimationStyle(mOnTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
		}
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, mXPos, yPos);
	}
}
