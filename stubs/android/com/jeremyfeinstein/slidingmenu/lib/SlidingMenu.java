// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu): a left menu behind the
// activity's content, shown by shifting the content right. Written for this project, not the original.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind, above;
	private final View shadow;
	private int behindWidth, shadowWidth, touchModeAbove;
	private boolean showing;
	private float downX;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Activity activity) {
		super(activity);
		behind = new FrameLayout(activity);
		above = new FrameLayout(activity);
		shadow = new View(activity);
		behind.setVisibility(GONE);
		shadow.setVisibility(GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	// only a left menu exists; the fade needs a sliding animation, which this stand-in does not have
	public void setMode(int mode) {
	}

	public void setFadeDegree(float degree) {
	}

	/**
	 * The mode is stored but never read, so a drag opens only from the left edge, unlike
	 * SlidingMenu, where the mode sets where a drag may start.
	 */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidthRes(int res) {
		shadowWidth = getResources().getDimensionPixelSize(res);
		shadow.getLayoutParams().width = shadowWidth;
		shadow.requestLayout();
	}

	public void setShadowDrawable(int res) {
		shadow.setBackgroundResource(res);
	}

	public void setBehindWidthRes(int res) {
		behindWidth = getResources().getDimensionPixelSize(res);
		behind.getLayoutParams().width = behindWidth;
		behind.requestLayout();
		if (showing)
			showMenu();
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		inflate(getContext(), layoutRes, behind);
	}

	// moves the views of setContentView into the content container and takes their place
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View v = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(v);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnOpenedListener(OnOpenedListener l) {
		openedListener = l;
	}

	public void setOnClosedListener(OnClosedListener l) {
		closedListener = l;
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public boolean isSecondaryMenuShowing() {
		return false;
	}

	/**
	 * Jumps open at once, unlike SlidingMenu, which animates the slide.
	 */
	public void showMenu() {
		showing = true;
		behind.setVisibility(VISIBLE);
		shadow.setVisibility(VISIBLE);
		above.setTranslationX(behindWidth);
		shadow.setTranslationX(behindWidth - shadowWidth);
		if (openedListener != null)
			openedListener.onOpened();
	}

	// no secondary menu is ever set: nothing to show
	public void showSecondaryMenu() {
	}

	public void showContent() {
		showing = false;
		behind.setVisibility(GONE);
		shadow.setVisibility(GONE);
		above.setTranslationX(0);
		if (closedListener != null)
			closedListener.onClosed();
	}

	// a tap on the shifted content closes the menu; a drag from the left edge opens it
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX(), edge = 20 * getResources().getDisplayMetrics().density;
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = x;
			if (showing && x >= behindWidth) {
				showContent();
				return true;
			}
		} else if (action == MotionEvent.ACTION_MOVE && !showing && downX < edge && x - downX > edge) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			showMenu();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
