/*
 * Image view that fits its drawable centred in the view, then allows pinch-zooming up to four
 * times and dragging the enlarged image. One Matrix holds the whole transform. fit resets it, and
 * the scale and drag handlers post changes onto it. apply re-clamps the translation after each
 * change and updates onLeftSide and onRightSide. Together with pagerCanScroll, these tell callers
 * whether the image is zoomed and whether its edges are reached.
 */
package cn.gov.quanenex.framework.view.imageshow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的 ImageView (用于 ImageShowViewPager)
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    /** 图片已拖到左边缘 (或未放大) */
    public boolean onLeftSide = true;
    /** 图片已拖到右边缘 (或未放大) */
    public boolean onRightSide = true;

    private final Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    /** 相对适屏大小的缩放倍数 */
    private float mScale = 1f;
    /**
     * Last position of the tracked finger; the next move is measured from it.
     */
    private float mLastX, mLastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Clamping keeps mScale between 1 and MAX_SCALE. Example: at mScale 3, a
                        // gesture factor of 1.5 is cut to 4/3, giving exactly 4. At mScale 1, a
                        // factor of 0.8 becomes 1, so the image cannot shrink below fit.
                        float factor = Math.max(1f / mScale,
                                Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
                        mScale *= factor;
                        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        apply();
                        return true;
                    }
                });
    }

    public boolean pagerCanScroll() {
        // The small margin above 1 absorbs float rounding after zooming back out.
        return mScale <= 1.01f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new drawable resets to the fitted view at scale 1.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** 图片居中适应视图 */
    private void fit() {
        Drawable d = getDrawable();
        // Does nothing until the view has a size and the drawable a real size; onSizeChanged calls
        // fit again once the size is known.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mScale = 1f;
        apply();
    }

    /** 限制平移范围并更新边缘标志 */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null)
            return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(r);
        float w = getWidth(), h = getHeight(), dx, dy;
        // Per axis: an image smaller than the view is centred; otherwise a gap at either edge is
        // closed. Example: view width 1000, image mapped to 50..1550; 1500 > 1000 and left > 0, so
        // dx = -50.
        dx = r.width() <= w ? (w - r.width()) / 2 - r.left : r.left > 0 ? -r.left : r.right < w ? w - r.right : 0;
        dy = r.height() <= h ? (h - r.height()) / 2 - r.top : r.top > 0 ? -r.top : r.bottom < h ? h - r.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        // The 1 px margin absorbs rounding; at fit, both flags are true.
        onLeftSide = r.left + dx >= -1;
        onRightSide = r.right + dx <= w + 1;
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, and dragging is skipped while a pinch is in
        // progress.
        mScaleDetector.onTouchEvent(event);
        int action = event.getActionMasked(), index = 0;
        if (action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0) {
            // 第一个手指抬起, 以剩下的手指为拖动基准
            index = 1;
        } else if (action == MotionEvent.ACTION_MOVE && !mScaleDetector.isInProgress() && !pagerCanScroll()) {
            // Panning happens only when zoomed past fit; at fit, moves are left alone here.
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            apply();
        }
        mLastX = event.getX(index);
        mLastY = event.getY(index);
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
