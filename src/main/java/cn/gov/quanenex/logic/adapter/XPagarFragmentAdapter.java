/*
 * Pager adapter built from recorded tab entries of title, fragment class and arguments. addTab and
 * cleanTabs change the list and notify the pager. getItem creates the fragment class by name with
 * its arguments, and getPageTitle gives each tab's title.
 */
package cn.gov.quanenex.logic.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页的 Fragment 适配器
 */
public class XPagarFragmentAdapter extends FragmentPagerAdapter {

    /**
     * support-v4 r7 以 "android:switcher:<pager id>:<位置>" 为标签查找页面, 并把页面放进
     * Activity.findViewById(pager id) 找到的视图. 几个页面共用一个 FragmentManager 且 pager 的 id
     * 相同, 所以每个适配器给它的 pager 一个新 id: 页面只属于这个 pager 和这个适配器.
     */
    private static int sNextPagerId = 0x7e000000;

    private final Activity mActivity;
    private final List<Tab> mTabs = new ArrayList<Tab>();

    private static class Tab {
        final String title;
        final Class<?> clss;
        final Bundle args;

        Tab(String title, Class<?> clss, Bundle args) {
            this.title = title;
            this.clss = clss;
            this.args = args;
        }
    }

    public XPagarFragmentAdapter(Activity activity, FragmentManager fm, ViewPager pager) {
        super(fm);
        mActivity = activity;
        // Each new adapter takes the next value of the shared counter, so pagers set up through
        // this adapter in the same process get distinct ids.
        pager.setId(++sNextPagerId);
    }

    public void addTab(String title, Class<?> clss, Bundle args) {
        mTabs.add(new Tab(title, clss, args));
        // Each add notifies, so adding n tabs refreshes the pager n times.
        notifyDataSetChanged();
    }

    public void cleanTabs() {
        mTabs.clear();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Tab tab = mTabs.get(position);
        // The class must be a Fragment with a public no-argument constructor.
        return Fragment.instantiate(mActivity, tab.clss.getName(), tab.args);
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).title;
    }
}
