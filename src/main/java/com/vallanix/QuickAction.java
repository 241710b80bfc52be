/*
 * Builds the popup_horizontal layout once, then each addActionItem inflates one button into the
 * tracks container and wires its click. show places the popup through showNear and then uses
 * mOnTop and mXPos to hide or aim the up arrow. Every dismissal, from a button or from an outside
 * tap, goes through the window's listener to onDismiss and on to the listener set here.
 */
package com.vallanix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup with a horizontal row of action buttons, anchored to the view it is shown for. A click
 * reports (this, position in add order, action id) and dismisses the popup unless the item is
 * sticky.
 */
public class QuickAction extends PopupWindows implements PopupWindow.OnDismissListener {
	private LayoutInflater mInflater;
	private ImageView mArrowUp;
	private ViewGroup mTrack;
	private List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;
	private int mAnimStyle;

	public QuickAction(Context context, int orientation) {
		this(context, orientation, 0);
	}

	/** orientation: only 0 (horizontal) exists; animStyle: 1 grow from left, 2 from right, else centre. */
	public QuickAction(Context context, int orientation, int animStyle) {
		super(context);
		mAnimStyle = animStyle;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = mInflater.inflate(R.layout.popup_horizontal, null);
		mArrowUp = (ImageView) root.findViewById(R.id.arrow_up);
		mTrack = (ViewGroup) root.findViewById(R.id.tracks);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		// The explicit super call registers this object with the PopupWindow. The overload below
		// only stores the caller's listener, which onDismiss forwards to.
		super.setOnDismissListener(this);
	}

	public void addActionItem(ActionItem action) {
		// The position is fixed when the item is added, as the list size before adding: the first
		// item reports 0, the second 1.
		final int pos = actionItems.size();
		final ActionItem item = action;
		actionItems.add(action);
		// mTrack is passed only to get matching layout params (attach is false); addView at the
		// end attaches the button.
		View container = mInflater.inflate(R.layout.action_item_horizontal, mTrack, false);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);
		if (item.getIcon() != null)
			img.setImageDrawable(item.getIcon());
		else
			img.setVisibility(View.GONE);
		if (item.getTitle() != null)
			text.setText(item.getTitle());
		else
			text.setVisibility(View.GONE);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onItemClick is always called before the dismiss of a non-sticky item.
				if (mItemClickListener != null)
					mItemClickListener.onItemClick(QuickAction.this, pos, item.getActionId());
				if (!item.isSticky())
					dismiss();
			}
		});
		container.setFocusable(true);
		container.setClickable(true);
		mTrack.addView(container);
	}

	public ActionItem getActionItem(int pos) {
		return actionItems.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	public void show(View anchor) {
		showNear(anchor, mAnimStyle);
		// The only arrow points up, so it shows when the popup is below the anchor.
		mArrowUp.setVisibility(mOnTop ? View.INVISIBLE : View.VISIBLE);
		if (mArrowUp.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mArrowUp.getLayoutParams();
			// Centres the arrow on the anchor's middle, relative to the popup's left edge: anchor
			// at x 100 with width 300, mXPos 150 and arrow width 20 give 250 minus 150 minus 10 =
			// 90.
			param.leftMargin = location[0] + anchor.getWidth() / 2 - mXPos - mArrowUp.getMeasuredWidth() / 2;
			mArrowUp.requestLayout();
		}
	}

	@Override
	public void onDismiss() {
		if (mDismissListener != null)
			mDismissListener.onDismiss();
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}
