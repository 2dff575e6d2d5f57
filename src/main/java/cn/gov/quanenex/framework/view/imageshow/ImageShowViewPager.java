/*
 * Lets the pager page only when the current zoomable image allows it. It checks the drag from the
 * press point against the image's state. When mCurrentView.pagerCanScroll() is false, a drag still
 * reaches the ViewPager if it moves the finger away from the image edge that was reached.
 * mCurrentView must be set before the first touch arrives, because both touch handlers call it.
 */
package cn.gov.quanenex.framework.view.imageshow;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager {

	public TouchImageView mCurrentView;

	public ImageShowViewPager(Context context) {
		super(context);
	}

	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set only on ACTION_DOWN, so every later difference measures the whole drag since the press,
	 * not the step since the last move.
	 */
	PointF last;

	/**
	 * Returns {dx, dy} of the first pointer for MOVE and UP, and null for DOWN and any other
	 * action. For example, a press at x=100 and a move to x=70 give dx=-30.
	 */
	private float[] handleMotionEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(event.getX(0), event.getY(0));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			PointF curr = new PointF(event.getX(0), event.getY(0));
			float[] diff = new float[] { curr.x - last.x, curr.y - last.y };
			return diff;
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// ACTION_UP always reaches the ViewPager here, whatever the checks below decide.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
			super.onTouchEvent(event);
		float[] difference = handleMotionEvent(event);
		boolean result = false;
		// With onRightSide and dx=-30 the second branch forwards the event. On DOWN (difference
		// null), the event is forwarded only while the image touches either side.
		if (mCurrentView.pagerCanScroll())
			result = super.onTouchEvent(event);
		else if (difference != null && mCurrentView.onRightSide
				&& difference[0] < 0)
			result = super.onTouchEvent(event);
		else if (difference != null && mCurrentView.onLeftSide
				&& difference[0] > 0)
			result = super.onTouchEvent(event);
		else if (difference == null
				&& (mCurrentView.onLeftSide || mCurrentView.onRightSide))
			result = super.onTouchEvent(event);

		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
			super.onInterceptTouchEvent(event);
		// Interception uses the same four rules, so the pager takes the gesture from the child
		// only in the same cases.
		float[] difference = handleMotionEvent(event);
		boolean result = false;
		if (mCurrentView.pagerCanScroll())
			result = super.onInterceptTouchEvent(event);
		else if (difference != null && mCurrentView.onRightSide
				&& difference[0] < 0)
			result = super.onInterceptTouchEvent(event);
		else if (difference != null && mCurrentView.onLeftSide
				&& difference[0] > 0)
			result = super.onInterceptTouchEvent(event);
		else if (difference == null
				&& (mCurrentView.onLeftSide || mCurrentView.onRightSide))
			result = super.onInterceptTouchEvent(event);

		return result;
	}
}
