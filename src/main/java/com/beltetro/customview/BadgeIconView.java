/*
 * Shows a small image over a corner of another view. The constructor puts a FrameLayout in the
 * target's place, with the same child index and layout params, then adds the target and the badge
 * to it in that order, so the badge is drawn on top. setBadgePosition moves the badge by changing
 * its FrameLayout gravity, and toggle shows or hides it.
 */
package com.beltetro.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A small picture over a corner of the target view. The target is put in a frame with the badge,
 * in the target's place; the badge starts hidden.
 */
public class BadgeIconView extends ImageView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;

	public BadgeIconView(Context context, View target) {
		super(context);
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			// The target must leave its parent first: a view can have only one parent, and adding
			// it to the frame would otherwise throw.
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(context);
			parent.addView(frame, index, params);
			frame.addView(target);
			frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Zero matches no constant, so a new badge starts at the bottom right.
		setBadgePosition(0);
	}

	// Any other position is the bottom right corner
	public void setBadgePosition(int position) {
		int gravity;
		switch (position) {
		case POSITION_TOP_LEFT:
			gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case POSITION_TOP_RIGHT:
			gravity = Gravity.TOP | Gravity.RIGHT;
			break;
		case POSITION_BOTTOM_LEFT:
			gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		default:
			gravity = Gravity.BOTTOM | Gravity.RIGHT;
		}
		// If the target had no parent, the badge never got FrameLayout params, and positioning
		// does nothing.
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
			requestLayout();
		}
	}

	public void toggle() {
		// Any state but VISIBLE, INVISIBLE included, becomes VISIBLE.
		setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
