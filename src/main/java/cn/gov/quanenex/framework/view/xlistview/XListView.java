/*
 * ListView with a text header that grows as the user pulls down at the top, and a text footer that
 * loads more on tap or on a long upward drag at the bottom. onTouchEvent measures the drags and
 * grows the header by a damped amount. On release it either starts a refresh or collapses the
 * header. The listener's onRefresh and onLoadMore start the work. The caller must then call
 * stopRefresh or stopLoadMore to clear the busy flag before another request can fire.
 */
package cn.gov.quanenex.framework.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.quanenex.R;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的 ListView
 */
public class XListView extends ListView implements View.OnClickListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this, so 90 px of drag grows the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;
    private TextView mHeader;
    private TextView mFooter;
    private int mHeaderHeight;
    /**
     * Header height beyond which release starts a refresh, and upward pull distance beyond which
     * release loads more. The header is held at this height while refreshing.
     */
    private int mThreshold;
    private int mFooterHeight;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoad = true;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * -1 means no move has been seen since the last release.
     */
    private float mLastY = -1;
    private float mPullUp;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels; at density 2 the threshold is 120 px and the footer 96 px.
        mThreshold = (int) (60 * density);
        mFooterHeight = (int) (48 * density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        setHeaderHeight(0);
        // Header and footer are added as not selectable.
        addHeaderView(mHeader, null, false);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setHeight(mFooterHeight);
        mFooter.setText(R.string.xlistview_footer_hint_normal);
        mFooter.setOnClickListener(this);
        addFooterView(mFooter, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnableRefresh = enable;
        // A running refresh keeps its header until stopRefresh.
        if (!enable && !mRefreshing)
            setHeaderHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnableLoad = enable;
        // Disabling shrinks the footer to height 0 rather than removing it, and startLoadMore also
        // checks the flag.
        mFooter.setHeight(enable ? mFooterHeight : 0);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooter.setText(R.string.xlistview_footer_hint_normal);
    }

    private void setHeaderHeight(int height) {
        // An upward drag can ask for a negative height; it is clamped to 0.
        mHeaderHeight = Math.max(height, 0);
        mHeader.setHeight(mHeaderHeight);
        // Label: loading while refreshing, ready past the threshold, normal otherwise.
        mHeader.setText(mRefreshing ? R.string.xlistview_header_hint_loading
                : mHeaderHeight > mThreshold ? R.string.xlistview_header_hint_ready
                : R.string.xlistview_header_hint_normal);
    }

    private void startLoadMore() {
        // mLoading blocks repeat loads until stopLoadMore. Without a listener nothing happens.
        if (mEnableLoad && !mLoading && mListener != null) {
            mLoading = true;
            mFooter.setText(R.string.xlistview_footer_hint_loading);
            mListener.onLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        startLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded start uses itself as the start, giving dy 0.
                if (mLastY == -1)
                    mLastY = ev.getRawY();
                // Raw screen coordinates keep the delta independent of the list's own layout
                // changes.
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header changes while the list is at the top and it is either already open or
                // being pulled down, so an upward drag shrinks it. Example: header 40 px, drag up
                // 36 px gives 40 + (int)(-36 / 1.8) = 20.
                if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderHeight > 0 || dy > 0)) {
                    // 列表在顶部: 拉出头部
                    setHeaderHeight(mHeaderHeight + (int) (dy / OFFSET_RADIO));
                } else if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
                    // 列表在底部: 记录上拉距离
                    mPullUp -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // With the header open, a release past the threshold with a listener enters
                // refreshing, holding the header at threshold height; any other release collapses
                // it. Otherwise an upward pull at the bottom longer than the threshold loads more.
                if (!mRefreshing && mHeaderHeight > 0) {
                    if (mHeaderHeight > mThreshold && mListener != null) {
                        mRefreshing = true;
                        setHeaderHeight(mThreshold);
                        mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (mPullUp > mThreshold) {
                    startLoadMore();
                }
                mPullUp = 0;
                break;
        }
        // The event still reaches ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }
}
