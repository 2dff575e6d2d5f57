/*
 * Takes motion events, reports whether a scale is under way, and notifies one registered listener.
 */
package cn.gov.quanenex.framework.view.zoomimageview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
