/*
 * Horizontal tab strip kept in step with a ViewPager. setViewPager must come before setTabAdapter,
 * because the tab count is read from the pager's adapter. Both a tab click and a page change go
 * through selectTab. selectTab asks the TabAdapter to restyle the tabs and scrolls the chosen tab
 * toward the centre.
 */
package cn.gov.quanenex.framework.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 可横向滚动的标签栏, 与 ViewPager 联动
 */
public class ScrollingTabs extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface TabAdapter {
        View getView(int position);

        View getSeparator();

        void onTabSelected(int position, ViewGroup container);

        void onTabUnSelected(int position, ViewGroup container);
    }

    public interface PageSelectedListener {
        void onPageSelected(int index);
    }

    /**
     * Holds one tab per page in page order, so child index equals page position.
     */
    private LinearLayout mContainer;
    private ViewPager mViewPager;
    private TabAdapter mAdapter;
    private boolean mEqualWidth;

    public ScrollingTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        // HorizontalScrollView takes a single direct child, so all tabs go into this LinearLayout.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Call before setTabAdapter: tab widths are fixed when the tabs are added.
     */
    public void setEqualWidth(boolean equalWidth) {
        mEqualWidth = equalWidth;
        // 等宽时标签铺满整行
        setFillViewport(equalWidth);
    }

    public void setViewPager(ViewPager pager) {
        mViewPager = pager;
        // This replaces any page change listener already set on the pager.
        pager.setOnPageChangeListener(this);
    }

    public void setTabAdapter(TabAdapter adapter) {
        mAdapter = adapter;
        mContainer.removeAllViews();
        // With no pager, or a pager without an adapter, the strip stays empty.
        int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab = adapter.getView(i);
            // Each click listener captures its own final copy of the index.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                    selectTab(position);
                }
            });
            // With equal width, width 0 and weight 1 split the strip evenly. Otherwise each tab
            // wraps its content.
            mContainer.addView(tab, mEqualWidth
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void selectTab(int position) {
        // Positions at or past the tab count, and calls made before an adapter is set, are
        // ignored.
        if (mAdapter == null || position >= mContainer.getChildCount())
            return;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            if (i != position)
                mAdapter.onTabUnSelected(i, mContainer);
        }
        mAdapter.onTabSelected(position, mContainer);
        final View tab = mContainer.getChildAt(position);
        // Posting waits until after layout, so the tab's position and width are measured. Example:
        // strip width 400 and tab at left 500 with width 100 give scroll 500 - 150 = 350, which
        // puts the tab at 150..250, centred. HorizontalScrollView clamps the target, so the first
        // tabs stay at 0.
        post(new Runnable() {
            @Override
            public void run() {
                // 把选中的标签滚到中间
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
