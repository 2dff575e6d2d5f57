/*
 * Base fragment that inflates base_xlistview and routes the XListView's item clicks and
 * pull-refresh and load-more callbacks back to itself. It then calls initView for subclass setup.
 * Subclasses override the empty onRefresh, onLoadMore and onItemClick, and wrap data loads in
 * showLoadingView and hideLoadingView.
 */
package cn.gov.quanenex.framework.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.gov.quanenex.R;
import cn.gov.quanenex.framework.view.xlistview.XListView;

/**
 * 带下拉刷新列表、空提示和加载框的 Fragment 基类
 */
public abstract class BaseXListViewFragment extends Fragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    protected XListView mXListView;
    protected TextView mEmptyText;
    private View mLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_xlistview, container, false);
        mXListView = (XListView) view.findViewById(R.id.xlistview_list);
        mEmptyText = (TextView) view.findViewById(R.id.xlistview_empty);
        mLoadingView = view.findViewById(R.id.xlistview_loading);
        mXListView.setEmptyView(mEmptyText);
        mXListView.setOnItemClickListener(this);
        mXListView.setXListViewListener(this);
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(true);
        // initView runs after every view is found and wired, so subclasses can use mXListView and
        // mEmptyText there.
        initView();
        return view;
    }

    /**
     * Called from onCreateView each time the fragment's view is created.
     */
    public abstract void initView();

    protected void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        // The empty text is hidden directly so it does not show under the loading view while the
        // list is still empty.
        mEmptyText.setVisibility(View.INVISIBLE);
    }

    protected void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        // 重新按列表是否为空显示空提示
        mXListView.setEmptyView(mEmptyText);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
