/*
 * Adds an opt-in right-swipe-to-go-back gesture to activities. A subclass calls
 * setNeedBackGesture. dispatchTouchEvent then shows each touch to the detector before any child
 * view sees it, and a qualifying fling calls onBackPressed.
 */
package cn.gov.quanenex.framework.ui;

import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Activity 基类: 可开启右滑返回
 */
public class BaseActivity extends FragmentActivity {

    private GestureDetector mGestureDetector;

    protected void setNeedBackGesture(boolean need) {
        // Passing false drops the detector, which turns the gesture off again.
        mGestureDetector = need ? new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null)
                    return false;
                // Example: a fling 150 px right and 40 px vertical passes, since 150 > 100 and 150
                // > 80, provided the horizontal speed is more than twice the vertical speed.
                float dx = e2.getX() - e1.getX(), dy = Math.abs(e2.getY() - e1.getY());
                // 向右滑动, 水平方向明显大于竖直方向
                if (dx > 100 && dx > 2 * dy && velocityX > 2 * Math.abs(velocityY)) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        }) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An event the detector reports as handled is not passed on to the activity's views.
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev))
            return true;
        return super.dispatchTouchEvent(ev);
    }
}
