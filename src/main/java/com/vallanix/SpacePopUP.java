/*
 * Inflates space_horizontal once. Each show fills the popup's text and progress bar from the
 * preferences and then places it with showNear in the centred style. Dismissals reach onDismiss
 * through the window's listener and are forwarded to the QuickAction.OnDismissListener set here.
 */
package com.vallanix;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Popup showing the used and allotted space stored in the preferences at login
 * (space_consumed / space_alloted, and the raw MB values for the bar).
 */
public class SpacePopUP extends PopupWindows implements PopupWindow.OnDismissListener {
	private QuickAction.OnDismissListener mDismissListener;

	public SpacePopUP(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.space_horizontal, null);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		super.setOnDismissListener(this);
	}

	/** Read on every show, so a popup kept by a screen shows the latest values. */
	public void show(View anchor) {
		SharedPreferences sp = mContext.getSharedPreferences("vallanix_preference", 0);
		String consumed = sp.getString("space_consumed", "");
		String alloted = sp.getString("space_alloted", "");
		((TextView) mRootView.findViewById(R.id.space_text_view)).setText(consumed + " of " + alloted + " used");
		((TextView) mRootView.findViewById(R.id.space_allocated)).setText(alloted);
		ProgressBar bar = (ProgressBar) mRootView.findViewById(R.id.data_progress_bar);
		// setMax comes first, so the progress is applied against the new maximum rather than
		// clamped to the old one.
		bar.setMax(raw(sp, "space_allocated_raw"));
		bar.setProgress(raw(sp, "space_consumed_raw"));
		// The views are filled before showNear, so its measurement includes the new text widths.
		showNear(anchor, 0);
	}

	static int raw(SharedPreferences sp, String key) {
		try {
			// Parses as a double and truncates: "12.7" gives 12, a missing key gives 0, and text
			// that is not a number gives 0.
			return (int) Double.parseDouble(sp.getString(key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setOnDismissListener(QuickAction.OnDismissListener listener) {
		mDismissListener = listener;
	}

	@Override
	public void onDismiss() {
		if (mDismissListener != null)
			mDismissListener.onDismiss();
	}
}
